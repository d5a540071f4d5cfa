/*
 * An image view whose tint follows one palette entry. iconTintEnum selects the ColorPalette entry,
 * and both applyStyle from ColorStyler and setIconTintEnum route through applyIconTint. In the
 * layout editor, the palette from SchemePreviewHelper is used instead.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppIconView : AppCompatImageView, ColorStyler.Styleable {

    /**
     * Stays at the ICON entry until setIconTintEnum changes it.
     */
    private var iconTintEnum: Int = ColorPalette.ICON

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    fun setIconTintEnum(iconTintEnum: Int) {
        this.iconTintEnum = iconTintEnum
        // Re-tints at once with the palette ColorStyler returns for this view, or with the preview
        // palette in the editor.
        val palette = if (isInEditMode) SchemePreviewHelper.colorPalette() else ColorStyler.getPalette(this)
        applyIconTint(palette)
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        applyIconTint(colorPalette)
    }

    private fun applyIconTint(colorPalette: ColorPalette) {
        // The tint changes only if applyValidColor invokes the callback with a color for this
        // entry.
        colorPalette.applyValidColor(iconTintEnum) {
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(it))
        }
    }
}
