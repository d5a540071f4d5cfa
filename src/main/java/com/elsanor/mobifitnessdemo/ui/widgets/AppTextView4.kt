/*
 * A text view that maps up to four ColorPalette enums, all NONE by default, to its background,
 * text, link and hint colors. The enums are read from XML during inflation and resolved against a
 * palette when applyStyle runs. Only in the layout editor is a preview palette from
 * SchemePreviewHelper applied automatically. setTextTintEnum lets callers change the text color
 * enum later and see it straight away.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppTextView4 : AppCompatTextView, ColorStyler.Styleable {

    var bgTintEnum: Int = ColorPalette.NONE
    var textTintEnum: Int = ColorPalette.NONE
    var textLinkTintEnum: Int = ColorPalette.NONE
    var hintTintEnum: Int = ColorPalette.NONE

    /**
     * Instances built from code keep every enum at NONE until a field or setTextTintEnum is set.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            // Any attribute left out keeps its current field value, because that value is the
            // getInt fallback.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppTextView4)

            bgTintEnum = typedArray.getInt(R.styleable.AppTextView4_bgTint, bgTintEnum)
            textTintEnum = typedArray.getInt(R.styleable.AppTextView4_textTint, textTintEnum)
            textLinkTintEnum = typedArray.getInt(R.styleable.AppTextView4_textLinkTint, textLinkTintEnum)
            hintTintEnum = typedArray.getInt(R.styleable.AppTextView4_hintTint, hintTintEnum)

            typedArray.recycle()
        }
        if (isInEditMode()) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    /**
     * The new enum is stored first, so later applyStyle calls with another palette reuse it; the
     * caller supplies the palette used for the immediate repaint.
     */
    fun setTextTintEnum(colorPalette: ColorPalette, textTintEnum: Int) {
        this.textTintEnum = textTintEnum
        colorPalette.applyValidColor(textTintEnum) { setTextColor(it) }
        invalidate()
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // A null or plain-color background is replaced through setBackgroundColor, while any other
        // drawable, such as a shaped one, keeps its shape and is tinted; for example, a view with
        // no background ends up with a solid ColorDrawable.
        colorPalette.applyValidColor(bgTintEnum) { color ->
            when (background) {
                is ColorDrawable, null -> setBackgroundColor(color)
                else -> ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
            }
        }
        colorPalette.applyValidColor(textTintEnum) { setTextColor(it) }
        colorPalette.applyValidColor(textLinkTintEnum) { setLinkTextColor(it) }
        colorPalette.applyValidColor(hintTintEnum) { setHintTextColor(it) }
    }

}
