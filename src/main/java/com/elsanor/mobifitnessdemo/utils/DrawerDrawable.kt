/*
 * A drawable that draws a white-tinted icon centred in its bounds, with an optional rounded badge
 * near the icon's top-right corner. The badge appears when count is non-zero or showAlways is set.
 * When showCount is false, the badge is drawn as a smaller dot without text. setCount and
 * setShowCount redraw at once, but setAlwaysShowCounter waits for the next draw. Text size and
 * typeface come from a throwaway TextView styled with the caption appearance.
 */
package com.elsanor.mobifitnessdemo.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.elsanor.mobifitnessdemo.R

class DrawerDrawable(
    context: Context,
    @DrawableRes iconRes: Int,
    counterColor: Int,
    private var count: Int = 0,
    private var showAlways: Boolean = false
) : Drawable() {
    private val counterBackground = getNotificationCounterBackground(context, counterColor)
    /**
     * The resource must resolve, or !! throws. The icon is tinted white regardless of
     * counterColor.
     */
    private val iconDrawable = ContextCompat.getDrawable(context, iconRes)!!.apply { setTint(Color.WHITE) }
    private val textPaint = TextPaint().apply {
        // Created only to resolve the caption style's text size and typeface. It is never shown.
        val textView = TextView(context)
        TextViewCompat.setTextAppearance(textView, R.style.TextAppearance_AppTheme_Caption)
        textSize = textView.textSize
        typeface = textView.typeface
        color = Color.WHITE
        isAntiAlias = true
    }
    private val textBounds = Rect()
    private val counterHeight = context.resources.getDimensionPixelSize(R.dimen.notification_counter_height)
    private val counterSidePadding = context.resources.getDimensionPixelSize(R.dimen.notification_counter_side_padding)
    private val counterTopMargin = context.resources.getDimensionPixelSize(R.dimen.drawer_counter_top_margin)

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // Uses the icon's intrinsic size, so the icon is centred but not scaled to the bounds.
        val x = bounds.centerX() - iconDrawable.intrinsicWidth / 2
        val y = bounds.centerY() - iconDrawable.intrinsicHeight / 2
        iconDrawable.setBounds(x, y, x + iconDrawable.intrinsicWidth, y + iconDrawable.intrinsicHeight)
        iconDrawable.draw(canvas)

        if (count == 0 && showAlways.not()) {
            return
        }
        // With showCount off, or with count 0 under showAlways, correctCount is 0. That gives an
        // empty-text dot at 65% of counterHeight, for example 13 px when counterHeight is 20.
        val correctCount = if (showCount) count else 0
        val height = if (correctCount == 0) (0.65f * counterHeight).toInt() else counterHeight
        val counterText = if (correctCount == 0) "" else count.toString()
        val textWidth = textPaint.measureText(counterText).toInt()
        // A one-digit count gives a square whose side is the badge height. Longer text, or the
        // empty dot text, gives the text width plus padding on both sides. For example, a 14 px
        // text with 6 px padding is 26 px wide, and the dot is 12 px wide.
        val counterWidth = if (counterText.length == 1) height else textWidth + counterSidePadding * 2
        // Centred on the icon's right edge, then pulled left if it would overflow. With the edge
        // at 40 and width 20, left is 30. If bounds.right is 45, then 30 + 20 = 50 overflows, so
        // left becomes 25.
        val counterLeft = (x + iconDrawable.intrinsicWidth - counterWidth / 2).let {
            if (it + counterWidth > bounds.right) bounds.right - counterWidth
            else it
        }
        // Centred on the icon's top edge, then pushed down by counterTopMargin.
        val counterOffsetY = y - height / 2 + counterTopMargin
        counterBackground.setBounds(
            counterLeft,
            counterOffsetY,
            counterLeft + counterWidth,
            counterOffsetY + height
        )
        counterBackground.draw(canvas)
        if (showCount) {
            textPaint.getTextBounds(counterText, 0, counterText.length, textBounds)
            // Text starts after the side padding. The baseline sits half the glyph height below
            // the badge centre, which centres the glyphs vertically.
            canvas.drawText(
                counterText,
                (counterLeft + counterSidePadding).toFloat(),
                (counterOffsetY + height / 2 + textBounds.height() / 2f),
                textPaint
            )
        }
    }

    fun setCount(count: Int) {
        this.count = count
        invalidateSelf()
    }

    fun setAlwaysShowCounter(show: Boolean) {
        // Does not invalidate, so the change appears on the next draw.
        this.showAlways = show
    }

    /**
     * Declared after its use in draw. It defaults to true until setShowCount changes it.
     */
    private var showCount = true

    fun setShowCount(show: Boolean) {
        this.showCount = show
        invalidateSelf()
    }

    /**
     * Alpha and colour filter requests are ignored, so the drawable always draws at full opacity
     * and with its own colours.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    companion object {
        private fun getNotificationCounterBackground(context: Context, counterColor: Int): Drawable {
            return GradientDrawable().apply {
                setColor(counterColor)
                shape = GradientDrawable.RECTANGLE
                cornerRadius = context.resources.getDimension(R.dimen.notification_counter_radius)
            }
        }
    }
}
