/*
 * A NestedScrollView that reads a background tint choice from XML and, when styled with a palette,
 * tints its background with the chosen palette color and colors its overscroll glow with the
 * palette's primary color. The XML is read once during construction, while applyStyle can run any
 * number of times afterwards; in the layout editor it runs right away with preview values.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.utils.EdgeEffectViewUtils

class AppScrollView : NestedScrollView, ColorStyler.Styleable {
    private var bgTintEnum: Int = ColorPalette.NONE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Without attributes the tint choice stays ColorPalette.NONE and no edit-mode preview is
        // applied.
        attrs ?: return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppBackgroundView)
        bgTintEnum = typedArray.getInt(R.styleable.AppBackgroundView_backgroundTint, 0)
        typedArray.recycle()

        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) { color ->
            if (background == null) {
                background = ColorDrawable(color)
            }
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
        }
        EdgeEffectViewUtils.setEdgeGlowColor(this, colorPalette.primary)
    }
}
