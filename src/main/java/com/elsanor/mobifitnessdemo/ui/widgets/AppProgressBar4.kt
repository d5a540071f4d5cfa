/*
 * Progress bar that takes its tint colors from the app's color palette. Each of its four tints is
 * stored as a palette key, read from layout attributes when they are given. Keys become colors
 * only when applyStyle is called, so changing a key later has no visible effect until applyStyle
 * runs again.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppProgressBar4 : ProgressBar, ColorStyler.Styleable {

    /**
     * These fields hold palette keys, not colors; bgTintEnum drives both the view's background
     * tint and the progress background tint.
     */
    var bgTintEnum: Int = ColorPalette.NONE
    private var progressTintEnum: Int = ColorPalette.BUTTON_BACKGROUND
    var secondaryProgressTintEnum: Int = ColorPalette.BUTTON_BACKGROUND
    var indeterminateTintEnum: Int = ColorPalette.BUTTON_BACKGROUND

    constructor(context: Context) : super(context)

    /**
     * Only stores the key; applyStyle has to run again before the bar shows the new tint.
     */
    fun setProgressTintEnum(value: Int) { progressTintEnum = value }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // The single-argument constructor and a null attribute set keep the default keys.
        attrs ?: return
        // Each attribute falls back to the field's current value, so a missing attribute leaves
        // that key unchanged; the typed array is recycled once all four are read.
        context.obtainStyledAttributes(attrs, R.styleable.AppProgressBar4).apply {
            bgTintEnum = getInt(R.styleable.AppProgressBar4_bgTintE, bgTintEnum)
            progressTintEnum = getInt(R.styleable.AppProgressBar4_progressTintE, progressTintEnum)
            secondaryProgressTintEnum = getInt(R.styleable.AppProgressBar4_secondaryProgressTintE, secondaryProgressTintEnum)
            indeterminateTintEnum = getInt(R.styleable.AppProgressBar4_indeterminateTintE, indeterminateTintEnum)
            recycle()
        }
        // In the layout editor, the sample palette and properties from SchemePreviewHelper are
        // applied at once so the tints appear in the preview.
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    /**
     * The progress tint list setters used here exist from Lollipop on, while the background tint
     * goes through ViewCompat. Each key is passed to applyValidColor, and the color handed to its
     * callback is wrapped in a single-color ColorStateList.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) { color ->
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
            progressBackgroundTintList = ColorStateList.valueOf(color)
        }
        colorPalette.applyValidColor(progressTintEnum) { color ->
            progressTintList = ColorStateList.valueOf(color)
        }
        colorPalette.applyValidColor(secondaryProgressTintEnum) { color ->
            secondaryProgressTintList = ColorStateList.valueOf(color)
        }
        colorPalette.applyValidColor(indeterminateTintEnum) { color ->
            indeterminateTintList = ColorStateList.valueOf(color)
        }
    }
}
