/*
 * Builds color state lists for widget tints from one base color. Pressed and disabled shades are
 * made by scaling the color's alpha. The first matching row of each list wins, so the disabled row
 * comes first and overrides every other state. The empty row comes last and serves as the default.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.annotation.ColorInt

class ColorProcessor(private val context: Context?) {

    @ColorInt
    fun getColorWithMultiAlpha(@ColorInt color: Int, alpha: Float): Int {
        // Scales the existing alpha rather than setting it. Example: 255 with 0.5 gives 127,
        // truncated. The result is clamped to 0–255.
        val newAlpha = (Color.alpha(color) * alpha).toInt().coerceIn(0, 255)
        return Color.argb(newAlpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * A null active or disabled color falls back to the base color. Checked, activated, pressed,
     * selected and focused all share the active color.
     */
    fun getColorStateList(@ColorInt color: Int, @ColorInt activeColor: Int?, @ColorInt disabledColor: Int?): ColorStateList {
        val active = activeColor ?: color
        val disabled = disabledColor ?: color
        return ColorStateList(
            arrayOf(
                DISABLED_STATE,
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_activated),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf()
            ),
            intArrayOf(disabled, active, active, active, active, active, color)
        )
    }

    fun getColorStateList(
        base: ColorStateList?,
        @ColorInt color: Int,
        @ColorInt activeColor: Int? = null,
        @ColorInt disabledColor: Int? = null
    ): ColorStateList {
        // Missing colors come from base: active from its enabled-and-checked color, disabled from
        // its disabled color, and otherwise the plain color.
        val active = activeColor ?: base?.getColorForState(ACTIVE_STATE, color) ?: color
        val disabled = disabledColor ?: base?.getColorForState(DISABLED_STATE, color) ?: color
        return getColorStateList(color, active, disabled)
    }

    fun getSimpleColorStateList(@ColorInt color: Int, @ColorInt disabledColor: Int): ColorStateList {
        return ColorStateList(
            arrayOf(DISABLED_STATE, intArrayOf()),
            intArrayOf(disabledColor, color)
        )
    }

    fun getPressMoreTransparentColorStateList(@ColorInt color: Int): ColorStateList {
        // The disabled shade is the color at 30% of its alpha; pressed is at 50%.
        return getPressMoreTransparentColorStateList(color, getColorWithMultiAlpha(color, DISABLED_ALPHA))
    }

    fun getPressMoreTransparentColorStateList(@ColorInt color: Int, @ColorInt disabledColor: Int): ColorStateList {
        val pressedColor = getColorWithMultiAlpha(color, PRESSED_ALPHA)
        return ColorStateList(
            arrayOf(DISABLED_STATE, intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(disabledColor, pressedColor, color)
        )
    }

    fun getColorStateListWithAlphaStates(
        @ColorInt color: Int,
        disabledAlpha: Float,
        pressedAlpha: Float = PRESSED_ALPHA
    ): ColorStateList {
        // Example: opaque red with disabledAlpha 0.3 gives alpha 76 when disabled, 127 when
        // pressed, and full red otherwise.
        return ColorStateList(
            arrayOf(DISABLED_STATE, intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(
                getColorWithMultiAlpha(color, disabledAlpha),
                getColorWithMultiAlpha(color, pressedAlpha),
                color
            )
        )
    }

    companion object {
        private const val PRESSED_ALPHA = 0.5f
        private const val DISABLED_ALPHA = 0.3f
        private val DISABLED_STATE = intArrayOf(-android.R.attr.state_enabled)
        private val ACTIVE_STATE = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked)
    }
}
