/*
 * Extends MaterialButton so its background, stroke, text, ripple and icon colors and its corner
 * radius follow a ColorPalette and SchemeProperties. The attribute constructors read one tint key
 * per part, plus icon visibility, icon alpha and a flag that locks the corner radius. applyStyle
 * later turns each key into a color list. setIcon and setIconVisible keep a hidden icon hidden and
 * reapply the alpha to each new drawable, and setCornerRadius drops every call while the lock flag
 * is set.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.button.MaterialButton
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import kotlin.math.roundToInt

open class AppMaterialButton : MaterialButton, ColorStyler.Styleable {

    private var bgTintEnum = ColorPalette.NONE

    private var strokeTintEnum = ColorPalette.NONE

    private var textTintEnum = ColorPalette.NONE

    private var iconTintEnum = ColorPalette.NONE

    private var iconVisible = true

    /**
     * A 0..1 fraction scaled to the drawable's 0..255 range with rounding, so 0.5 becomes 128. It
     * only reaches the icon present at assignment; setIcon reapplies it.
     */
    var iconAlpha = 1f
        set(value) {
            field = value
            icon?.alpha = (value * 255).roundToInt()
        }

    private var ignoreCornerRadius = false

    /**
     * Assigned only in initAttrs, so applyStyle relies on one of the attribute-taking constructors
     * having run.
     */
    private lateinit var colorProcessor: ColorProcessor

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        colorProcessor = ColorProcessor(context)
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.AppMaterialButton)?.apply {
                iconVisible = getBoolean(R.styleable.AppMaterialButton_iconVisible, true)
                iconAlpha = getFloat(R.styleable.AppMaterialButton_iconAlpha, iconAlpha)
                bgTintEnum = getInt(R.styleable.AppMaterialButton_bgTint, bgTintEnum)
                strokeTintEnum = getInt(R.styleable.AppMaterialButton_strokeTint, strokeTintEnum)
                textTintEnum = getInt(R.styleable.AppMaterialButton_textTint, textTintEnum)
                iconTintEnum = getInt(R.styleable.AppMaterialButton_iconTint, iconTintEnum)
                ignoreCornerRadius = getBoolean(R.styleable.AppMaterialButton_no_calc_radius, ignoreCornerRadius)
                recycle()
            }
        }

        // Re-run after the attributes are read, so a hidden icon is removed and the XML alpha
        // reaches the icon the superclass already holds.
        setIconVisible(iconVisible)
        iconAlpha = iconAlpha

        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) {
            // Background and stroke color lists are built by ColorProcessor from the tint and the
            // palette's textSecondary; the ripple uses the text color with its alpha scaled by
            // 0.1.
            backgroundTintList = colorProcessor.getSimpleColorStateList(it, colorPalette.textSecondary)
        }
        colorPalette.applyValidColor(strokeTintEnum) {
            strokeColor = colorProcessor.getSimpleColorStateList(it, colorPalette.textSecondary)
        }
        colorPalette.applyValidColor(textTintEnum) {
            setTextColor(ColorStateList.valueOf(it))
            rippleColor = ColorStateList.valueOf(colorProcessor.getColorWithMultiAlpha(it, 0.1f))
        }
        colorPalette.applyValidColor(iconTintEnum) {
            iconTint = ColorStateList.valueOf(it)
        }

        // buttonsRadius is in dp; for example, 8 at density 2.75 gives 22 px after truncation.
        // While no_calc_radius is set, the override below ignores this.
        cornerRadius = (properties.buttonsRadius * resources.displayMetrics.density).toInt()
    }

    open fun setIconVisible(visible: Boolean) {
        iconVisible = visible
        if (!iconVisible)
            super.setIcon(null)
    }

    override fun setIcon(icon: Drawable?) {
        // The drawable is wrapped before it is handed over, then visibility and alpha are
        // reapplied, so a hidden button clears even a newly set icon.
        super.setIcon(icon?.let { DrawableCompat.wrap(icon) })
        setIconVisible(iconVisible)
        iconAlpha = iconAlpha
    }

    override fun setCornerRadius(cornerRadius: Int) {
        if (ignoreCornerRadius)
            return
        super.setCornerRadius(cornerRadius)
    }
}
