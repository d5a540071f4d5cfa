/*
 * An edit text that colors itself from a palette. Six tint slots name the palette colors used for
 * the text, links, hint, highlight and background. The slots come from layout attributes or from
 * setters. applyStyle turns the slots into colors. Each setter stores its slot and restyles at
 * once through the palette found for this view. setPaddings adds to the padding the view was
 * inflated with instead of replacing it.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

open class AppMaterialEditText4 : AppCompatEditText, ColorStyler.Styleable {

    /**
     * Each tint is a palette slot id, not a color. applyStyle resolves it through the given
     * palette. The defaults hold until a layout attribute or a setter replaces them.
     */
    private var bgTint: Int = ColorPalette.NONE
    private var textTint: Int = ColorPalette.TEXT_PRIMARY
    private var textLinkTint: Int = ColorPalette.LINK
    private var hintTint: Int = ColorPalette.TEXT_SECONDARY
    private var primaryTint: Int = ColorPalette.PRIMARY
    private var baseTint: Int = ColorPalette.TEXT_SECONDARY

    val bgTintEnum: Int get() = bgTint
    val textTintEnum: Int get() = textTint
    val textLinkTintEnum: Int get() = textLinkTint
    val hintTintEnum: Int get() = hintTint
    val primaryTintEnum: Int get() = primaryTint
    val baseTintEnum: Int get() = baseTint

    /**
     * Padding as inflated, captured once in initAttrs. setPaddings offsets from these values.
     */
    private var basePaddingStart = 0
    private var basePaddingTop = 0
    private var basePaddingEnd = 0
    private var basePaddingBottom = 0

    constructor(context: Context) : super(context) {
        initAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Read before anything else changes the padding, so later setPaddings calls stay relative
        // to the layout's own values.
        basePaddingStart = paddingStart
        basePaddingTop = paddingTop
        basePaddingEnd = paddingEnd
        basePaddingBottom = paddingBottom
        if (attrs != null) {
            // An attribute missing from the layout keeps the field's current default. recycle
            // releases the typed array once it has been read.
            context.obtainStyledAttributes(attrs, R.styleable.AppTextInputEditText).apply {
                bgTint = getInt(R.styleable.AppTextInputEditText_bgTint, bgTint)
                textTint = getInt(R.styleable.AppTextInputEditText_textTint, textTint)
                textLinkTint = getInt(R.styleable.AppTextInputEditText_textLinkTint, textLinkTint)
                hintTint = getInt(R.styleable.AppTextInputEditText_hintTint, hintTint)
                primaryTint = getInt(R.styleable.AppTextInputEditText_primaryTint, primaryTint)
                baseTint = getInt(R.styleable.AppTextInputEditText_baseTint, baseTint)
                recycle()
            }
        }
        // In the layout editor no scheme is loaded, so the preview palette styles the view at
        // once.
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    fun setBgTintEnum(tintEnum: Int) {
        bgTint = tintEnum
        restyle()
    }

    fun setTextTintEnum(tintEnum: Int) {
        textTint = tintEnum
        restyle()
    }

    fun setTextLinkTintEnum(tintEnum: Int) {
        textLinkTint = tintEnum
        restyle()
    }

    fun setHintTintEnum(tintEnum: Int) {
        hintTint = tintEnum
        restyle()
    }

    fun setPrimaryTintEnum(tintEnum: Int) {
        primaryTint = tintEnum
        restyle()
    }

    fun setBaseTintEnum(tintEnum: Int) {
        baseTint = tintEnum
        restyle()
    }

    /** Paddings added to the ones the view was inflated with. */
    fun setPaddings(start: Int, top: Int, end: Int, bottom: Int) {
        // Example: inflated with start padding 16 and called twice with start 8, the start padding
        // is 24 both times, because the base never changes.
        setPaddingRelative(
            basePaddingStart + start,
            basePaddingTop + top,
            basePaddingEnd + end,
            basePaddingBottom + bottom
        )
    }

    private fun restyle() {
        // In preview, or before the view is attached, a setter only stores its slot. The new tint
        // shows at the next applyStyle. Scheme properties are passed empty here.
        if (isInEditMode) return
        if (isAttachedToWindow) applyStyle(ColorStyler.getPalette(this), SchemeProperties.EMPTY)
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(textTint) { setTextColor(it) }
        colorPalette.applyValidColor(textLinkTint) { setLinkTextColor(it) }
        colorPalette.applyValidColor(hintTint) { setHintTextColor(it) }
        colorPalette.applyValidColor(primaryTint) { highlightColor = it }
        // Normal color is bg, or else base; with neither, no tint is set. Active states use bg
        // when set, else primary. Example: bg null, base gray and primary blue give a gray tint
        // that turns blue when focused, pressed or selected.
        colorPalette.applyColor(bgTint, baseTint, primaryTint) { bg, base, primary ->
            val normal = bg ?: base ?: return@applyColor
            val active = if (bg != null) bg else primary
            // No disabled color is passed, so the disabled state falls back to the normal color.
            ViewCompat.setBackgroundTintList(this, ColorProcessor(context).getColorStateList(normal, active, null))
        }
    }
}
