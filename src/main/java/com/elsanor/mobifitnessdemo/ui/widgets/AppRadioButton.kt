/*
 * Radio button whose background tint and button tint follow a color palette. XML attributes choose
 * the palette entries when the view is inflated, and applyStyle later turns them into tint lists.
 * In the layout preview the style is applied at once from SchemePreviewHelper's sample palette.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppRadioButton : AppCompatRadioButton, ColorStyler.Styleable {
    /**
     * These palette selectors stay ColorPalette.NONE when the view is built without attributes,
     * and an attribute missing from the XML reads as 0.
     */
    var bgTintEnum: Int = ColorPalette.NONE
    var iconTintEnum: Int = ColorPalette.NONE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.AppRadioButton)
            bgTintEnum = ta.getInt(R.styleable.AppRadioButton_bgTint, 0)
            iconTintEnum = ta.getInt(R.styleable.AppRadioButton_iconTintE, 0)
            ta.recycle()
            if (isInEditMode) {
                SchemePreviewHelper.apply { applyStyle(colorPalette(), schemeProperties()) }
            }
        }
    }

    /**
     * Lint's API-level check is silenced for this method, which reads and sets buttonTintList.
     */
    @SuppressLint("NewApi")
    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        //bg
        colorPalette.applyValidColor(bgTintEnum) { color: Int ->
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
        }
        //icon
        colorPalette.applyValidColor(iconTintEnum) { color: Int ->
            // for disabled state
            val buttonTintList = buttonTintList
            // Alpha 64 of 255 gives about 25% opacity. This is the disabled color only when the
            // button has no tint list or no entry in it matches the disabled state, so a later
            // call reuses whatever the list set here gives for that state.
            val defaultColor = ColorUtils.setAlphaComponent(color, 64)
            val disabledColor = buttonTintList?.getColorForState(intArrayOf(-android.R.attr.state_enabled), defaultColor) ?: defaultColor
            val colorProcessor = ColorProcessor(context)
            this.buttonTintList = colorProcessor.getColorStateList(
                /* normal state */ color, /* pressed state */ color, /* disable state */ disabledColor
            )
        }
    }
}
