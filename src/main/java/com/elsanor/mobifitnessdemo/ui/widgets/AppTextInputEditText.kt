/*
 * An editable text field that stores ColorPalette enum values for its background, text, link, hint
 * and highlight colors instead of concrete colors. The enum values come from XML attributes at
 * inflation, and they become real colors only when a caller passes a palette to applyStyle. During
 * inflation the background tint is first cleared to transparent. In the layout editor the field
 * styles itself from SchemePreviewHelper's preview palette.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import com.google.android.material.textfield.TextInputEditText
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

open class AppTextInputEditText : TextInputEditText, ColorStyler.Styleable {

    /**
     * Each of these holds a ColorPalette enum value, not a color; the initial values stay in place
     * when an attribute is absent or the view is built from code.
     */
    var bgTintEnum: Int = ColorPalette.NONE
    var textTintEnum: Int = ColorPalette.TEXT_PRIMARY
    var textLinkTintEnum: Int = ColorPalette.LINK
    var hintTintEnum: Int = ColorPalette.TEXT_SECONDARY
    var primaryTintEnum: Int = ColorPalette.PRIMARY
    var baseTintEnum: Int = ColorPalette.TEXT_SECONDARY

    /**
     * Instances built from code skip initAttrs, so the enum defaults stand and the transparent
     * background tint is not applied.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            // getInt passes the field's current value as the fallback, so a missing attribute
            // keeps the default above.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppTextInputEditText)

            bgTintEnum = typedArray.getInt(R.styleable.AppTextInputEditText_bgTint, bgTintEnum)
            textTintEnum = typedArray.getInt(R.styleable.AppTextInputEditText_textTint, textTintEnum)
            textLinkTintEnum = typedArray.getInt(R.styleable.AppTextInputEditText_textLinkTint, textLinkTintEnum)
            hintTintEnum = typedArray.getInt(R.styleable.AppTextInputEditText_hintTint, hintTintEnum)
            primaryTintEnum = typedArray.getInt(R.styleable.AppTextInputEditText_primaryTint, primaryTintEnum)
            baseTintEnum = typedArray.getInt(R.styleable.AppTextInputEditText_baseTint, baseTintEnum)

            // The typed array is recycled only after all six reads and must not be touched
            // afterwards.
            typedArray.recycle()
        }
        // This runs whether or not attributes were given; applyStyle replaces it only through
        // bgTintEnum.
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(Color.TRANSPARENT))
        // isInEditMode is true only in layout preview tooling; at runtime applyStyle must be
        // called by whoever owns the palette.
        if (isInEditMode()) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    /**
     * Each stored enum is handed to applyValidColor together with the setter it feeds;
     * primaryTintEnum drives the text selection highlight.
     */
    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) { ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(it)) }
        colorPalette.applyValidColor(textTintEnum) { setTextColor(it) }
        colorPalette.applyValidColor(textLinkTintEnum) { setLinkTextColor(it) }
        colorPalette.applyValidColor(hintTintEnum) { setHintTextColor(it) }
        colorPalette.applyValidColor(primaryTintEnum) { setHighlightColor(it) }
    }

}
