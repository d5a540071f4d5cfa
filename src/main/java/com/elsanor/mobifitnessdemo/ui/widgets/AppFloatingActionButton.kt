/*
 * A material FloatingActionButton whose background, icon and ripple colors follow three palette
 * selectors, each starting as NONE. The selectors come from XML in initAttrs or can be set through
 * the public properties. applyStyle resolves each selector to a color and applies it to the
 * matching part of the button.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppFloatingActionButton : FloatingActionButton, ColorStyler.Styleable {

    /**
     * These are public so code can change a selector before calling applyStyle; setting one does
     * not restyle the button by itself.
     */
    var backgroundTintEnum = ColorPalette.NONE
    var iconTintEnum = ColorPalette.NONE
    var rippleTintEnum = ColorPalette.NONE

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

        val ta = context.obtainStyledAttributes(attrs, R.styleable.AppFloatingActionButton)

        // An absent attribute keeps the current value, which is NONE at this point.
        backgroundTintEnum = ta.getInt(R.styleable.AppFloatingActionButton_backgroundTint, backgroundTintEnum)
        iconTintEnum = ta.getInt(R.styleable.AppFloatingActionButton_iconTint, iconTintEnum)
        rippleTintEnum = ta.getInt(R.styleable.AppFloatingActionButton_rippleTint, rippleTintEnum)

        ta.recycle()

        if (isInEditMode) applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
    }

    /**
     * Lint's NewApi check is suppressed for the tint and ripple setters below.
     */
    @SuppressLint("NewApi")
    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // Background and icon get single-color state lists, so every state shows the same color,
        // while the ripple takes the raw color int.
        colorPalette.applyValidColor(backgroundTintEnum) { backgroundTintList = ColorStateList.valueOf(it) }
        colorPalette.applyValidColor(iconTintEnum) { imageTintList = ColorStateList.valueOf(it) }
        colorPalette.applyValidColor(rippleTintEnum) { rippleColor = it }
    }
}
