/*
 * Draws a thin underline under a text view and colors the view from a palette. Construction reads
 * tint selectors and alpha fractions from XML, and in the layout editor applies a preview scheme
 * at once. applyStyle turns each selector into a background, text, link or hint color and stores
 * the warning and primary colors. onDraw later uses those stored colors to pick the underline's
 * color and thickness, checking error, then disabled, then focus.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import kotlin.math.min

class AppUnderlinedTextView : AppCompatTextView, ColorStyler.Styleable {

    constructor(context: Context) : super(context) {
        initAttrs()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    var bgTintEnum = ColorPalette.NONE
    var textTintEnum = ColorPalette.NONE
    var textLinkTintEnum = ColorPalette.NONE
    var hintTintEnum = ColorPalette.NONE
    /**
     * Alphas are fractions from 0 to 1 that setAlphaComponent turns into an alpha byte; the
     * defaults give text 223, background 30 and disabled 68.
     */
    private var textAlpha = 0.8745f
    private var backgroundAlpha = 0.1171875f
    private var disabledAlpha = 0.265625f
    var hideUnderline = false
    private var errorColor = Color.RED
    /**
     * Color.WHITE is -1 as an Int, which getUnderlineColor treats as unset, so by default the
     * underline color is derived from the hint color.
     */
    private var underlineColor = Color.WHITE
    private var primaryColor = Color.BLACK

    private val underlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private fun initAttrs(attrs: AttributeSet? = null) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.AppUnderlinedTextView)

            bgTintEnum = array.getColor(R.styleable.AppUnderlinedTextView_bgTint, bgTintEnum)
            textTintEnum = array.getColor(R.styleable.AppUnderlinedTextView_textTint, textTintEnum)
            textLinkTintEnum = array.getColor(R.styleable.AppUnderlinedTextView_textTint, textLinkTintEnum)
            hintTintEnum = array.getColor(R.styleable.AppUnderlinedTextView_hintTint, hintTintEnum)

            textAlpha = array.getFloat(R.styleable.AppUnderlinedTextView_textAlpha, textAlpha)
            backgroundAlpha = array.getFloat(R.styleable.AppUnderlinedTextView_backgroundAlpha, backgroundAlpha)
            disabledAlpha = array.getFloat(R.styleable.AppUnderlinedTextView_disabledAlpha, disabledAlpha)

            array.recycle()
        }
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) { tint ->
            if (background is ColorDrawable || background == null) {
                setBackgroundColor(tint.setAlphaComponent(backgroundAlpha))
            } else {
                ViewCompat.setBackgroundTintList(
                    this, ColorProcessor(context).getColorStateList(
                        tint.setAlphaComponent(backgroundAlpha),
                        colorPalette.primary.setAlphaComponent(1f),
                        tint.setAlphaComponent(backgroundAlpha)
                    )
                )
            }
        }
        colorPalette.applyValidColor(textTintEnum) {
            setTextColor(it.getColorStateList(textAlpha))
        }
        colorPalette.applyValidColor(textLinkTintEnum) {
            setLinkTextColor(it.getColorStateList(textAlpha))
        }
        colorPalette.applyValidColor(hintTintEnum, ::setHintTextColor)

        // These are stored rather than applied, so they take effect when the underline is next
        // drawn; until applyStyle runs, red and black are used.
        errorColor = colorPalette.warning
        primaryColor = colorPalette.primary
    }


    private fun @receiver:ColorInt Int.getColorStateList(
        @FloatRange(from = 0.0, to = 1.0) alpha: Float
    ): ColorStateList {
        return ColorStateList.valueOf(setAlphaComponent(alpha))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!hideUnderline) {
            drawUnderline(canvas)
        }
    }

    private fun drawUnderline(canvas: Canvas) {
        val start = scrollX.toFloat()
        val end = scrollX + width.toFloat()
        // The underline sits 4dp above the bottom padding, shifted by scroll to stay at the
        // visible bottom; at density 2, height 100px and padding 10px, top is scrollY + 82.
        val top = (scrollY + height - paddingBottom - getPixel(4)).toFloat()
        val bottom = top + getUnderlineHeight()

        underlinePaint.color = getUnderlineColor()

        canvas.drawRect(start, top, end, bottom, underlinePaint)
    }

    private fun @receiver:ColorInt Int.setAlphaComponent(alpha: Float): Int {
        // Scaling by 256 and capping at 255 maps 1.0 to 255 and 0.5 to 128.
        val min = min(255, (256 * alpha).toInt())
        return ColorUtils.setAlphaComponent(this, min)
    }

    private fun getUnderlineColor(): Int {
        // -1 means no explicit underline color, so it is derived from the hint color
        return when {
            // Branch order sets priority: an error shows the warning color even when the view is
            // disabled or focused, and disabled beats focus.
            hasError() -> errorColor
            !isEnabled -> underlineColor.takeIf { it != -1 }
                ?: currentHintTextColor.setAlphaComponent(disabledAlpha)
            hasFocus() -> primaryColor
            else -> underlineColor.takeIf { it != -1 }
                ?: currentHintTextColor.setAlphaComponent(backgroundAlpha)
        }
    }

    private fun getUnderlineHeight(): Int {
        // Thickness follows the same priority: 2dp for error or focus, else 1dp. getPixel
        // truncates, so 1dp at density 1.5 is 1px.
        return when {
            hasError() -> getPixel(2)
            !isEnabled -> getPixel(1)
            hasFocus() -> getPixel(2)
            else -> getPixel(1)
        }
    }

    private fun hasError(): Boolean {
        return error != null
    }


    private fun getPixel(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

}
