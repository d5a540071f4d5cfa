/*
 * A spinner that can show a hint as a fake first row and takes its row and underline colors from a
 * palette. Every adapter passed to setAdapter is wrapped in HintAdapter, which puts the hint at
 * index 0 whenever hintText is non-empty and shifts the wrapped items down by one. currentPosition
 * and isValidItemSelected hide that shift from callers. applyStyle stores the text and hint tints
 * that HintAdapter reads when it builds row views, and it tints the background. initAttrs reads
 * the XML values once and, in the layout editor, also applies preview colors and an empty adapter.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.view.ViewCompat

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppSpinner4 : AppCompatSpinner, ColorStyler.Styleable {

    private var hintText: CharSequence = ""
    private var hintTint: ColorStateList = ColorStateList.valueOf(Color.LTGRAY)
    private var textTint: ColorStateList = ColorStateList.valueOf(Color.BLACK)

    private var bgTintEnum: Int = ColorPalette.NONE
    private var hintTintEnum: Int = ColorPalette.NONE
    private var textTintEnum: Int = ColorPalette.NONE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Only the AttributeSet constructors call initAttrs, so the one-argument constructor gets
        // neither this background nor the XML tints.
        setBackgroundResource(R.drawable.selector_spinner_background)
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.AppSpinner4)?.let { ta ->
                bgTintEnum = ta.getInt(R.styleable.AppSpinner4_bgTint, bgTintEnum)
                textTintEnum = ta.getInt(R.styleable.AppSpinner4_textTint, textTintEnum)
                hintTintEnum = ta.getInt(R.styleable.AppSpinner4_hintTint, hintTintEnum)
                hintText = ta.getText(R.styleable.AppSpinner4_android_hint) ?: hintText
                // Falls back from a color state list to a plain color and then to the default; a
                // color of 0 counts as absent.
                textTint = ta.getColorStateList(R.styleable.AppSpinner4_android_textColor)
                    ?: ta.getColor(R.styleable.AppSpinner4_android_textColor, 0)
                        .takeIf { it != 0 }
                        ?.let { ColorStateList.valueOf(it) }
                            ?: textTint
                hintTint = ta.getColorStateList(R.styleable.AppSpinner4_android_textColorHint)
                    ?: ta.getColor(R.styleable.AppSpinner4_android_textColorHint, 0)
                        .takeIf { it != 0 }
                        ?.let { ColorStateList.valueOf(it) }
                            ?: hintTint
                ta.recycle()
            }
        }

        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(),SchemePreviewHelper.schemeProperties())
            val adapter = ArrayAdapter(
                context,
                R.layout.spinner_item,
                emptyList<String>()
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            // Goes through the overridden setAdapter, so the preview also gets the hint row.
            this.adapter = adapter
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // -1 marks that no hint tint was applied; the underline then uses the secondary text color
        var underlineColor = -1
        // The tints are only stored here; rows already on screen change color only when the
        // adapter binds them again.
        colorPalette.applyValidColor(textTintEnum) {
            textTint = ColorStateList.valueOf(it)
        }
        colorPalette.applyValidColor(hintTintEnum) { color ->
            underlineColor = color
            this.hintTint = ColorStateList.valueOf(color)
        }
        if (underlineColor == -1) {
            underlineColor = colorPalette.textSecondary
        }
        val colorActive = underlineColor
        val colorInactive = colorPalette.buttonBackground
        // The underline color fills the first and third slots and buttonBackground the second.
        ViewCompat.setBackgroundTintList(this, ColorProcessor(context)
            .getColorStateList(colorActive, colorInactive, colorActive))
        invalidate()
    }

    fun setHint(@StringRes resId: Int) = setHint(context.getString(resId))

    fun setHint(text: String) {
        // Read before hintText changes, so the index reflects the old hint offset. For example,
        // with no hint and item 2 selected, setting a hint adds a row, and assigning 2 back
        // selects row 3, which is the same item.
        val position = currentPosition
        hintText = text
        (adapter as? BaseAdapter)?.notifyDataSetChanged()
        // If the hint row was selected, position is -1 here and is not restored.
        if (adapter != null && position >= 0) currentPosition = position
        invalidate()
    }

    override fun setAdapter(adapter: SpinnerAdapter) {
        super.setAdapter(HintAdapter(adapter, context))
    }

    var currentPosition: Int
        get() {
            // With a hint, row 0 is the hint, so row 3 maps to item 2 and the hint itself maps to
            // -1.
            val position = selectedItemPosition
            return if (position != INVALID_POSITION && hasHint())
                position - 1 else position
        }
        set(position) {
            val index = if (hasHint()) position + 1 else position
            setSelection(index)
        }

    private fun hasHint() = hintText.isNotEmpty()

    /**
     * With a hint, row 0 does not count as a choice; without one, any real selection does.
     */
    fun isValidItemSelected() = (!hasHint() && selectedItemPosition >= 0) || selectedItemPosition > 0

    inner class HintAdapter(
        private val spinnerAdapter: SpinnerAdapter,
        private val context: Context
    ) : BaseAdapter() {
        private val hintViewTag = "hintViewTag"

        /**
         * hasHint is checked on every call, so changing hintText changes the row count at once.
         */
        override fun getCount() = spinnerAdapter.count.let {
            if (hasHint()) it + 1 else it
        }

        override fun getItem(position: Int): Any = if (hasHint()) {
            if (position == 0) hintText else spinnerAdapter.getItem(position - 1)
        } else spinnerAdapter.getItem(position)

        override fun getItemId(position: Int) = if (hasHint()) {
            // The hint row reports id -1.
            if (position == 0) -1L else spinnerAdapter.getItemId(position - 1)
        } else spinnerAdapter.getItemId(position)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return when {
                !hasHint() -> spinnerAdapter.getView(position, convertView, parent)
                    .applyColors()
                // The hint view is inflated anew each time, and convertView is ignored.
                position == 0 -> getHintView(parent).applyColors()
                else -> {
                    // A recycled hint view is dropped, so the wrapped adapter only gets back views
                    // it created itself.
                    val checkedConvertView = convertView.takeIf { !it.isHintView() }
                    spinnerAdapter.getView(position - 1, checkedConvertView, parent)
                        .applyColors()
                }
            }
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return when {
                !hasHint() -> spinnerAdapter.getDropDownView(position, convertView, parent)
                    .applyColors()
                position == 0 ->
                    (convertView.takeIf { it.isHintView() } ?: View(context).also {
                        it.tag = hintViewTag
                    }).applyColors()
                else -> {
                    val checkedConvertView = convertView.takeIf { !it.isHintView() }
                    spinnerAdapter.getDropDownView(position - 1, checkedConvertView, parent)
                        .applyColors()
                }
            }
        }

        private fun View.applyColors() = apply {
            // The hint tag tells the two kinds of view apart, and only TextViews are recolored.
            val color = if (this.isHintView()) hintTint else textTint
            if (this is TextView) this.setTextColor(color)
        }

        private fun View?.isHintView() = this != null && tag == hintViewTag

        private fun getHintView(parent: ViewGroup) =
            (LayoutInflater.from(context)
                .inflate(R.layout.spinner_item, parent, false) as TextView).also {
                it.text = hintText
                it.tag = hintViewTag
            }
    }
}
