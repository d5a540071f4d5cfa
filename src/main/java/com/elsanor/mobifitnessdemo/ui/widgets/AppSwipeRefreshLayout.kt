/*
 * A SwipeRefreshLayout whose spinner colors come from the app's color palette. The attribute
 * constructor reads a backgroundTint palette slot and, in the layout editor, styles the view at
 * once with SchemePreviewHelper's palette; otherwise the colors wait for an applyStyle call.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppSwipeRefreshLayout: SwipeRefreshLayout, ColorStyler.Styleable {

    private var bgTintEnum = ColorPalette.NONE

    /**
     * Without attributes nothing is read and no edit-mode preview is applied.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppBackgroundView)
        this.bgTintEnum = typedArray.getInt(R.styleable.AppBackgroundView_backgroundTint, 0)
        typedArray.recycle()
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // The spinner cycles between primary and primaryDark, drawn over a circle in the palette's
        // background color.
        setColorSchemeColors(colorPalette.primary, colorPalette.primaryDark)
        setProgressBackgroundColorSchemeColor(colorPalette.background)
    }

}
