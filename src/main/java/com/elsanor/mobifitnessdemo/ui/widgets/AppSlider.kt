/*
 * A Material Slider whose background, thumb and track colors each come from a palette slot chosen
 * in XML. initAttrs reads the three slot choices and creates the ColorProcessor. Later, applyStyle
 * turns the palette colors into state lists, dims some states with a fixed alpha, and then
 * redraws. In the layout editor applyStyle runs at once with preview values.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat

import com.google.android.material.slider.Slider
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppSlider : Slider, ColorStyler.Styleable {
    private var bgTintEnum: Int = ColorPalette.NONE
    private var thumbTintEnum: Int = ColorPalette.NONE
    private var trackTintEnum: Int = ColorPalette.NONE
    /**
     * Alpha byte (0–255) for dimmed colors; for example, setAlphaComponent(0xFF2196F3, 62) gives
     * 0x3E2196F3.
     */
    private val inactiveAlpha: Int = 62
    /**
     * Assigned only in initAttrs, so applyStyle needs an instance built through one of the
     * AttributeSet constructors.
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
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.AppSlider)?.let {
                // Passing the current value as the default keeps NONE for any attribute left out
                // of the XML.
                bgTintEnum = it.getInt(R.styleable.AppSlider_bgTint, bgTintEnum)
                thumbTintEnum = it.getInt(R.styleable.AppSlider_thumbTintE, thumbTintEnum)
                trackTintEnum = it.getInt(R.styleable.AppSlider_trackTintE, trackTintEnum)
                it.recycle()
            }
        }

        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {

        colorPalette.applyValidColor(bgTintEnum) { color ->
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
        }
        // The thumb uses the color for the first two states and a dimmed copy for the third.
        colorPalette.applyValidColor(thumbTintEnum) { color ->
            thumbTintList = colorProcessor.getColorStateList(
                color,
                color,
                ColorUtils.setAlphaComponent(color, inactiveAlpha)
            )
        }
        colorPalette.applyValidColor(trackTintEnum) { color ->
            trackActiveTintList = colorProcessor.getColorStateList(
                color,
                color,
                colorPalette.textSecondary
            )
            // The inactive part of the track repeats the active list's colors, each with its alpha
            // set to inactiveAlpha.
            trackInactiveTintList = colorProcessor.getColorStateList(
                ColorUtils.setAlphaComponent(color, inactiveAlpha),
                ColorUtils.setAlphaComponent(color, inactiveAlpha),
                ColorUtils.setAlphaComponent(colorPalette.textSecondary, inactiveAlpha)
            )
        }
        invalidate()
    }
}
