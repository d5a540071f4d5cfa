/*
 * A DrawerLayout that tints its background from a palette selector read from XML. initAttrs stores
 * the selector, and applyStyle turns it into a color for the background.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppDrawerLayout : DrawerLayout, ColorStyler.Styleable {

    private var bgTintEnum = ColorPalette.NONE

    constructor(context: Context) : super(context)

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

        // Uses the AppBackgroundView styleable rather than a set of its own, so it reads that
        // set's backgroundTint attribute.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AppBackgroundView)

        bgTintEnum = ta.getInt(R.styleable.AppBackgroundView_backgroundTint, 0)

        ta.recycle()

        // In the layout editor preview a sample palette is applied right away.
        if (isInEditMode) applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) {
            // A tint list needs a drawable to act on, so when there is no background a
            // ColorDrawable of the same color is installed first. An existing background keeps its
            // drawable and is only tinted.
            if (background == null) {
                this.background = ColorDrawable(it)
            }
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(it))
        }
    }
}
