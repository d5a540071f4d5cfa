package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppIconCheckableView : AppCompatImageView, ColorStyler.Styleable, Checkable {
    private var bgTintEnum: Int = ColorPalette.NONE
    private var iconTintActivatedEnum: Int = ColorPalette.NONE
    private var iconTintEnum: Int = ColorPalette.NONE
    private var iconTintDisabledEnum: Int = ColorPalette.NONE
    private var colorStateList: ColorStateList? = null
    private var isChecked = false
    private var checkedChangeListener: ((checked: Boolean) -> Unit)? = null
    fun setCheckedChangeListener(listener: ((checked: Boolean) -> Unit)?) { checkedChangeListener = listener }
    private val checkedStateSet = intArrayOf(android.R.attr.state_checked)

    constructor(context: Context): super(context) {
        setOnClickListener {
            toggle()
        }
    }
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        setOnClickListener {
            toggle()
        }
        initAttrs(attributeSet)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        setOnClickListener {
            toggle()
        }
        initAttrs(attrs)
    }

    private fun initAttrs(attributeSet: AttributeSet?) {
        attributeSet ?: return
        context.obtainStyledAttributes(attributeSet, R.styleable.AppIconCheckableView).apply {
            bgTintEnum = getInt(R.styleable.AppIconCheckableView_bgTint, 0)
            iconTintEnum = getInt(R.styleable.AppIconCheckableView_iconTintE, 0)
            iconTintActivatedEnum = getInt(R.styleable.AppIconCheckableView_iconTintActivated, iconTintEnum)
            iconTintDisabledEnum = getInt(R.styleable.AppIconCheckableView_iconTintDisabled, iconTintEnum)
            isChecked = getBoolean(R.styleable.AppIconCheckableView_android_checked, false)
            recycle()
        }
        if (isInEditMode) applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(bgTintEnum) {
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(it))
        }
        colorPalette.applyColor(iconTintEnum, iconTintActivatedEnum, iconTintDisabledEnum) { colorTint, colorActivated, colorDisabled ->
            colorTint ?: return@applyColor
            updateColorStateList(ColorProcessor(context).getColorStateList(colorTint, colorActivated, colorDisabled))
        }
    }

    fun setIconColorTint(color: Int) {
        updateColorStateList(ColorProcessor(context).getColorStateList(colorStateList, color))
    }

    fun setIconTintActivated(color: Int) {
        updateColorStateList(
            ColorProcessor(context).getColorStateList(colorStateList,
                colorStateList?.defaultColor ?: color,
                color)
        )
    }

    fun setIconTintDisabled(color: Int) {
        updateColorStateList(
            ColorProcessor(context).getColorStateList(colorStateList,
                colorStateList?.defaultColor ?: color,
                null,
                color)
        )
    }

    private fun updateColorStateList(colorStateList: ColorStateList?) {
        this.colorStateList = colorStateList
        ImageViewCompat.setImageTintList(this, colorStateList)
    }

    override fun isChecked() = isChecked

    override fun toggle() {
        setChecked(!isChecked)
    }

    override fun setChecked(checked: Boolean) {
        if (isChecked == checked) return
        isChecked = checked
        refreshDrawableState()
        checkedChangeListener?.invoke(checked)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) View.mergeDrawableStates(drawableState, checkedStateSet)
        return drawableState
    }

}
