/*
 * A SwitchCompat whose background, text, link, hint, track and thumb colors come from palette
 * slots named in XML attributes. initAttrs stores those slot numbers and a track alpha, and in the
 * layout editor it applies a preview palette at once. applyStyle later resolves each slot through
 * applyValidColor and sets the matching color in that callback.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppSwitch: SwitchCompat, ColorStyler.Styleable {

    private var bgTintEnum: Int = ColorPalette.NONE
    private var textTintEnum: Int = ColorPalette.NONE
    /**
     * Starts from textTintEnum, which is NONE here, and initAttrs then fills it from the same
     * textTint attribute as textTintEnum.
     */
    private var textLinkTintEnum = textTintEnum
    private var hintTintEnum: Int = ColorPalette.NONE
    private var trackTintEnum: Int = ColorPalette.NONE
    private var thumbTintEnum: Int = ColorPalette.NONE
    /**
     * Factor given to getColorWithMultiAlpha for all three track colors; the trackTintAlpha
     * attribute can override it.
     */
    private var trackTintAlpha = 0.125f

    /**
     * No attributes are read here, so every slot stays NONE and no preview style is applied.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppSwitch)
        this.bgTintEnum = typedArray.getInt(R.styleable.AppSwitch_bgTint, bgTintEnum)
        this.textTintEnum = typedArray.getInt(R.styleable.AppSwitch_textTint, textTintEnum)
        this.textLinkTintEnum = typedArray.getInt(R.styleable.AppSwitch_textTint, textLinkTintEnum)
        this.hintTintEnum = typedArray.getInt(R.styleable.AppSwitch_hintTint, hintTintEnum)
        this.trackTintEnum = typedArray.getInt(R.styleable.AppSwitch_trackTintE, trackTintEnum)
        this.thumbTintEnum = typedArray.getInt(R.styleable.AppSwitch_thumbTintE, thumbTintEnum)
        this.trackTintAlpha = typedArray.getFloat(R.styleable.AppSwitch_trackTintAlpha, trackTintAlpha)
        typedArray.recycle()
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // A new ColorProcessor is made on each call. The idle color is textSecondary, and the
        // disabled color is textSecondary passed through getColorWithMultiAlpha with 0.4.
        val colorProcessor = ColorProcessor(context)
        val idleColor = colorPalette.textSecondary
        val disabledColor = colorProcessor.getColorWithMultiAlpha(idleColor, 0.4f)
        colorPalette.applyValidColor(bgTintEnum) { ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(it)) }
        colorPalette.applyValidColor(textTintEnum) { setTextColor(it) }
        colorPalette.applyValidColor(textLinkTintEnum) { setLinkTextColor(it) }
        colorPalette.applyValidColor(hintTintEnum) { setHintTextColor(it) }
        // The track list receives the idle, palette and disabled colors in that order, each first
        // passed through getColorWithMultiAlpha with trackTintAlpha, which is 0.125 by default.
        colorPalette.applyValidColor(trackTintEnum) {
            setTrackTintList(colorProcessor.getColorStateList(
                colorProcessor.getColorWithMultiAlpha(idleColor, trackTintAlpha),
                colorProcessor.getColorWithMultiAlpha(it, trackTintAlpha),
                colorProcessor.getColorWithMultiAlpha(disabledColor, trackTintAlpha)))
        }
        // The thumb uses the same three colors without the track alpha.
        colorPalette.applyValidColor(thumbTintEnum) { setThumbTintList(colorProcessor.getColorStateList(idleColor, it, disabledColor)) }
    }

}
