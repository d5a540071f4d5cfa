/*
 * Gives a LinearLayout a background color taken from a ColorPalette. The constructors with
 * attributes read a bgTint key from the AppBackgroundView attributes, and applyStyle resolves that
 * key and colors the background.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppLinearLayout : LinearLayout, ColorStyler.Styleable {

    private var bgTintEnum = ColorPalette.NONE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Without attributes, the tint key stays NONE and the edit-mode preview is skipped as
        // well.
        if (attrs == null)
            return
        context.obtainStyledAttributes(attrs, R.styleable.AppBackgroundView).apply {
            bgTintEnum = getInt(R.styleable.AppBackgroundView_bgTint, bgTintEnum)
            recycle()
        }

        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // A plain ColorDrawable is created only when there is no background. Either way, the
        // background also receives the color as its tint list through ViewCompat, so an existing
        // drawable is kept and tinted.
        colorPalette.applyValidColor(bgTintEnum) {
            if (background == null)
                background = ColorDrawable(it)
            it.apply {
                ViewCompat.setBackgroundTintList(this@AppLinearLayout, ColorStateList.valueOf(it))
            }
        }
    }
}
