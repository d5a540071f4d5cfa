/*
 * A ConstraintLayout that builds, in code, an edit field with a prefix text and icon laid over its
 * start, and keeps the field's start padding matched to the prefix width. Every constructor runs
 * initAttrs. It creates and constrains the child views, reads XML attributes into the tint enum
 * fields, then pushes those enums down to the children. A blank press view over the prefix
 * forwards touches to the icon, and the icon's click calls the listener set through
 * setOnPrefixClickListener. applyStyle hands a palette and scheme to each child that is Styleable.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.utils.getResIdForAttribute

class AppPrefixedEditTextLayout : ConstraintLayout, ColorStyler.Styleable {

    constructor(context: Context) : super(context) { initAttrs(null) }
    constructor(context: Context, set: AttributeSet?) : super(context, set) { initAttrs(set) }
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int)
            : super(context, set, defStyleAttr) { initAttrs(set) }

    /**
     * Assigned in createViews during construction, so it is ready once any constructor returns.
     */
    lateinit var fieldView: AppMaterialEditText4
        private set

    private lateinit var prefixTextView: AppTextView4
    private lateinit var prefixIconView: AppIconView
    private lateinit var prefixPressView: View

    private var onPrefixClickListener: (() -> Unit)? = null

    fun setOnPrefixClickListener(listener: (() -> Unit)?) { onPrefixClickListener = listener }

    /**
     * These defaults only stand when no AttributeSet is given; otherwise applyAttributes
     * overwrites all of them.
     */
    private var bgTintEnum = ColorPalette.NONE
    private var textTintEnum = ColorPalette.TEXT_PRIMARY
    private var hintTintEnum = ColorPalette.TEXT_SECONDARY
    private var textLinkTintEnum = ColorPalette.LINK
    private var primaryTintEnum = ColorPalette.PRIMARY
    private var baseTintEnum = ColorPalette.TEXT_SECONDARY
    private var iconTintEnum = ColorPalette.TEXT_SECONDARY

    /**
     * The order matters: views must exist before applyAttributes reads fieldView's enums and sets
     * texts, and the enums are pushed to the children only after the attributes are read.
     */
    private fun initAttrs(set: AttributeSet?) {
        configureViews(set)
        if (set != null) { applyAttributes(set) }
        applyColorEnumsToViews()
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    private fun configureViews(set: AttributeSet?) {
        val standardIconSize = resources.getDimensionPixelOffset(R.dimen.icon_size_base)
        val padding = resources.getDimensionPixelOffset(R.dimen.small_padding)
        // Clears any existing children so that only the four views created next are present.
        removeAllViewsInLayout()
        createViews(set)
        initViewsLayoutParams(padding, standardIconSize)
        initConstraintSet()
        // Re-runs on each layout of the prefix, so the field's text starts after the prefix. The
        // measured width already includes the end padding that reserves room for the icon. For
        // example, a 96px prefix with 8px padding gives 104px.
        prefixTextView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val prefixWidth = v.measuredWidth + padding
            fieldView.setPaddings(prefixWidth, 0, 0, 0)
        }
    }

    private fun createViews(set: AttributeSet?) {
        // The field and the prefix text receive the same AttributeSet, so both pick up the XML
        // styling attributes.
        fieldView = AppMaterialEditText4(context, set)
        prefixPressView = View(context)
        prefixTextView = AppTextView4(context, set)
        prefixIconView = AppIconView(context)
        // Ids are required because ConstraintSet connects views by id. Views added later draw
        // above fieldView.
        arrayOf<View>(fieldView, prefixTextView, prefixPressView, prefixIconView).forEach {
            it.id = ViewCompat.generateViewId()
            addView(it)
        }
        prefixTextView.setTextIsSelectable(false)
        prefixTextView.isFocusable = false
        prefixIconView.setBackgroundResource(context.getResIdForAttribute(android.R.attr.selectableItemBackgroundBorderless))
        prefixIconView.setOnClickListener { onPrefixClickListener?.invoke() }
        // Touches over the prefix area are forwarded to the icon
        prefixPressView.setOnTouchListener { _, ev -> prefixIconView.dispatchTouchEvent(ev) }
    }

    private fun initViewsLayoutParams(margin: Int, iconSize: Int) {
        fieldView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        fieldView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        // A size of 0 means match-constraint, so the press view spans exactly the prefix text
        // horizontally and the field vertically.
        prefixPressView.layoutParams.width = 0
        prefixPressView.layoutParams.height = 0

        // Keeps a tappable prefix area even when the prefix text is empty.
        prefixTextView.minWidth = resources.getDimensionPixelOffset(R.dimen.icon_size_large)
        prefixTextView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        prefixTextView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The end padding reserves margin plus icon width; the icon is pinned to the prefix text's
        // end, so it sits inside this space.
        prefixTextView.setPaddingRelative(0, 0, margin + iconSize, 0)

        prefixIconView.layoutParams.height = iconSize
        prefixIconView.layoutParams.width = iconSize
    }

    /**
     * The field fills the parent. The prefix text sits at the field's start, aligned on the text
     * baseline. The press view covers the prefix area. The icon is centred vertically at the
     * prefix's end.
     */
    private fun initConstraintSet(): ConstraintSet {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.connect(fieldView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(fieldView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(fieldView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(fieldView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        constraintSet.connect(prefixTextView.id, ConstraintSet.START, fieldView.id, ConstraintSet.START)
        constraintSet.connect(prefixTextView.id, ConstraintSet.BASELINE, fieldView.id, ConstraintSet.BASELINE)

        constraintSet.connect(prefixPressView.id, ConstraintSet.TOP, fieldView.id, ConstraintSet.TOP)
        constraintSet.connect(prefixPressView.id, ConstraintSet.BOTTOM, fieldView.id, ConstraintSet.BOTTOM)
        constraintSet.connect(prefixPressView.id, ConstraintSet.START, prefixTextView.id, ConstraintSet.START)
        constraintSet.connect(prefixPressView.id, ConstraintSet.END, prefixTextView.id, ConstraintSet.END)

        constraintSet.connect(prefixIconView.id, ConstraintSet.END, prefixTextView.id, ConstraintSet.END)
        constraintSet.connect(prefixIconView.id, ConstraintSet.TOP, prefixTextView.id, ConstraintSet.TOP)
        constraintSet.connect(prefixIconView.id, ConstraintSet.BOTTOM, prefixTextView.id, ConstraintSet.BOTTOM)
        constraintSet.applyTo(this)
        return constraintSet
    }

    private fun applyAttributes(set: AttributeSet) {
        val a = context.obtainStyledAttributes(set, R.styleable.AppPrefixedEditTextLayout)

        // Each missing attribute falls back to the field's own current enum, which it already
        // derived from the same AttributeSet. The icon tint falls back to its own default instead.
        bgTintEnum = a.getInt(R.styleable.AppPrefixedEditTextLayout_bgTint, fieldView.bgTintEnum)
        textTintEnum = a.getInt(R.styleable.AppPrefixedEditTextLayout_textTint, fieldView.textTintEnum)
        textLinkTintEnum = a.getInt(R.styleable.AppPrefixedEditTextLayout_textLinkTint, fieldView.textLinkTintEnum)
        hintTintEnum = a.getInt(R.styleable.AppPrefixedEditTextLayout_hintTint, fieldView.hintTintEnum)
        primaryTintEnum = a.getInt(R.styleable.AppPrefixedEditTextLayout_primaryTint, fieldView.primaryTintEnum)
        baseTintEnum = a.getInt(R.styleable.AppPrefixedEditTextLayout_baseTint, fieldView.baseTintEnum)
        iconTintEnum = a.getInt(R.styleable.AppPrefixedEditTextLayout_iconTintE, iconTintEnum)

        // getString returns null for an absent attribute, and that null is passed on to the views.
        prefixTextView.setHint(a.getString(R.styleable.AppPrefixedEditTextLayout_prefixHint))
        prefixTextView.setText(a.getString(R.styleable.AppPrefixedEditTextLayout_prefixValue))
        fieldView.setHint(a.getString(R.styleable.AppPrefixedEditTextLayout_android_hint))
        fieldView.setText(a.getString(R.styleable.AppPrefixedEditTextLayout_android_text))

        // A resource id of 0 means the attribute is absent, and the icon is then left without an
        // image.
        val iconResId = a.getResourceId(R.styleable.AppPrefixedEditTextLayout_prefixIcon, 0)
        if (iconResId != 0) {
            prefixIconView.setImageResource(iconResId)
        }
        a.recycle()
    }

    /**
     * The prefix gets only the text, hint and link tints; the background, primary and base tints
     * apply only to the field.
     */
    private fun applyColorEnumsToViews() {
        prefixTextView.textTintEnum = textTintEnum
        prefixTextView.hintTintEnum = hintTintEnum
        prefixTextView.textLinkTintEnum = textLinkTintEnum

        fieldView.setTextTintEnum(textTintEnum)
        fieldView.setHintTintEnum(hintTintEnum)
        fieldView.setTextLinkTintEnum(textLinkTintEnum)

        fieldView.setBgTintEnum(bgTintEnum)
        fieldView.setPrimaryTintEnum(primaryTintEnum)
        fieldView.setBaseTintEnum(baseTintEnum)

        prefixIconView.setIconTintEnum(iconTintEnum)
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // The plain press view is not Styleable, so the check skips it.
        arrayOf<View>(fieldView, prefixPressView, prefixTextView, prefixIconView).forEach {
            if (it is ColorStyler.Styleable) {
                it.applyStyle(colorPalette, properties)
            }
        }
    }

    /**
     * Left empty, so any background set on this layout, from XML or from code, is dropped.
     */
    override fun setBackground(background: Drawable?) {}

    override fun setBackgroundResource(resId: Int) {}

    val prefixView: AppTextView4 get() = prefixTextView

    /**
     * A null field text yields an empty string.
     */
    fun getFieldText() = fieldView.text?.toString() ?: ""

    /**
     * Joins the prefix text and the field text with no separator; for example, "+1" and "5550100"
     * give "+15550100".
     */
    fun getFullText() =
            buildString {
                append(prefixTextView.text)
                append(getFieldText())
            }

    /**
     * Clears both texts but not the icon; the prefix layout listener then recomputes the field
     * padding.
     */
    fun clear() {
        prefixTextView.setText("")
        fieldView.setText("")
    }
}
