/*
 * A plain View whose background color comes from a palette selector read from XML. initAttrs
 * stores the selector when attributes are given; with none it stays NONE. applyStyle later
 * resolves the selector to a color and paints the background with it.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppDivider : View, ColorStyler.Styleable {

    private var bgTintEnum = ColorPalette.NONE

    constructor(context: Context) : super(context) { }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) return

        var ta = context.obtainStyledAttributes(attrs, R.styleable.AppDivider)

        // Reads 0 when the attribute is absent from the XML.
        bgTintEnum = ta.getInt(R.styleable.AppDivider_backgroundTint, 0)

        ta.recycle()

        // In the layout editor preview a sample palette is applied right away.
        if (isInEditMode) applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) {
            applyBackgroundColor(it)
        }
    }

    /**
     * When the current background is a ColorDrawable, a tinted version from DrawableProcessor is
     * installed in its place. Any other background, or none, is replaced through
     * setBackgroundColor with a plain color.
     */
    private fun applyBackgroundColor(@ColorInt color: Int) {
        val currentDrawable = background
        if ((currentDrawable == null || currentDrawable is ColorDrawable) && background != null) {
            ViewCompat.setBackground(this, DrawableProcessor(context).setTint(background, color))
        } else setBackgroundColor(color)
    }
}
