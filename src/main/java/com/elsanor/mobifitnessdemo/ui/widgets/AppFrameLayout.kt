package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppFrameLayout : FrameLayout, ColorStyler.Styleable {
    private var bgTintEnum: Int = ColorPalette.NONE

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initAttrs(attributeSet)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attributeSet: AttributeSet?) {
        attributeSet ?: return
        context.obtainStyledAttributes(attributeSet, R.styleable.AppBackgroundView).apply {
            bgTintEnum = getInt(R.styleable.AppBackgroundView_backgroundTint, 0)
            recycle()
        }
        if (isInEditMode) applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        applyPalette(colorPalette)
    }

    private fun applyPalette(palette: ColorPalette) {
        palette.applyValidColor(bgTintEnum) {
            if (background == null) background = ColorDrawable(it)
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(it))
        }
    }

    fun setBackgroundTintEnum(colorPalette: ColorPalette, bgTintEnum: Int) {
        this.bgTintEnum = bgTintEnum
        applyPalette(colorPalette)
    }

}
