/*
 * A checked text view whose text, hint, background and check-mark colors come from palette keys
 * read from XML attributes. The constructors store the keys in fields, and applyStyle later
 * resolves them against a given ColorPalette; a view built with only a Context keeps every key at
 * NONE.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppCheckedTextView : AppCompatCheckedTextView, ColorStyler.Styleable {

    private var bgTintEnum = ColorPalette.NONE

    private var textTintEnum = ColorPalette.NONE
    private var hintTintEnum = ColorPalette.NONE

    private var iconTintEnum = ColorPalette.NONE
    private var iconTintActivatedEnum = ColorPalette.NONE
    private var iconTintDisabledEnum = ColorPalette.NONE
    private var iconColorStateList: ColorStateList? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initAttrs(attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        initAttrs(attrs)
    }

    /**
     * Without attributes nothing is read, which also skips the default check mark and the
     * edit-mode preview.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        attrs ?: return

        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.AppCheckedTextView
        )

        bgTintEnum = typedArray.getInt(R.styleable.AppCheckedTextView_backgroundTint, bgTintEnum)
        textTintEnum = typedArray.getInt(R.styleable.AppCheckedTextView_textTint, textTintEnum)
        hintTintEnum = typedArray.getInt(R.styleable.AppCheckedTextView_hintTint, hintTintEnum)

        iconTintEnum = typedArray.getInt(R.styleable.AppCheckedTextView_iconTint, iconTintEnum)
        // Activated and disabled icon keys fall back to the base icon key, so setting only
        // iconTint gives one tint for all states.
        iconTintActivatedEnum = typedArray.getInt(
            R.styleable.AppCheckedTextView_iconTintActivated,
            iconTintEnum
        )
        iconTintDisabledEnum = typedArray.getInt(
            R.styleable.AppCheckedTextView_iconTintDisabled,
            iconTintEnum
        )

        typedArray.recycle()

        // A check mark set in XML is kept; otherwise the default checkable rectangle is used so
        // there is a drawable to tint.
        if (checkMarkDrawable == null) {
            checkMarkDrawable = DrawableProcessor.with(context).getDrawable(R.drawable.selector_checkable_rect)
        }

        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        colorPalette.applyValidColor(textTintEnum) {
            setTextColor(it)
        }
        colorPalette.applyValidColor(hintTintEnum){
            setHintTextColor(it)
        }
        // A plain color or missing background is replaced with a solid color; any other drawable
        // is tinted instead so its shape is kept.
        colorPalette.applyValidColor(bgTintEnum) { backgroundColor ->
            when (background) {
                is ColorDrawable, null -> setBackgroundColor(backgroundColor)
                else -> ViewCompat.setBackgroundTintList(
                    this,
                    ColorStateList.valueOf(
                        backgroundColor
                    )
                )
            }
        }

        // Only when the base icon color resolves is a state list built from the three colors and
        // applied to the check mark; the tinted drawable returned is stored back.
        colorPalette.applyColor(iconTintEnum, iconTintActivatedEnum, iconTintDisabledEnum) { color, activatedColor, disabledColor ->
            color?.let {
                iconColorStateList = ColorProcessor(context).getColorStateList(it, activatedColor, disabledColor)
                val drawable = checkMarkDrawable
                checkMarkDrawable = DrawableProcessor.with(context).setTintList(drawable, iconColorStateList)
            }
        }
    }
}
