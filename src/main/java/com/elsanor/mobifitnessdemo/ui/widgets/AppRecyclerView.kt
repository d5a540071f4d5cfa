/*
 * RecyclerView whose background tint comes from a palette entry chosen by the backgroundTint
 * attribute of the AppBackgroundView styleable. applyStyle applies that tint and passes the
 * palette's primary color to EdgeEffectViewUtils for the overscroll glow. In the layout preview,
 * it runs at inflation with SchemePreviewHelper's sample palette.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.utils.EdgeEffectViewUtils

class AppRecyclerView : RecyclerView, ColorStyler.Styleable {
    private var bgTintEnum: Int = ColorPalette.NONE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) return
        context.obtainStyledAttributes(attrs, R.styleable.AppBackgroundView).apply {
            bgTintEnum = getInt(R.styleable.AppBackgroundView_backgroundTint, 0); recycle()
        }
        if (isInEditMode) {
            SchemePreviewHelper.apply { applyStyle(colorPalette(), schemeProperties()) }
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) { color: Int ->
            if (background == null) background = ColorDrawable(color)
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
        }
        //set edge glow color
        if (!isInEditMode) EdgeEffectViewUtils.setEdgeGlowColor(this, colorPalette.primary)
    }
}
