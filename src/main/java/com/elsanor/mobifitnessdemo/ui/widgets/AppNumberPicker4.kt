/*
 * A number picker whose text takes the palette's primary text color. In the layout editor it uses
 * the preview palette.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.EditText
import android.widget.NumberPicker
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppNumberPicker4 : NumberPicker, ColorStyler.Styleable {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Keeps the inner edit text from taking focus, so touching the picker scrolls values
        // instead of opening a keyboard.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // The picker-wide text color setter exists only from API 29. Below that, only the inner
        // edit text is recolored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textColor = colorPalette.textPrimary
        }
        for (i in 0 until childCount) {
            (getChildAt(i) as? EditText)?.setTextColor(colorPalette.textPrimary)
        }
        // Redraws so the new color shows without waiting for a scroll.
        invalidate()
    }
}
