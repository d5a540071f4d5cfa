/*
 * Combines an icon, a title, a thin divider and a value into one strip, and arranges them in one
 * of three ways chosen by a view type read from XML attributes. The constructors build the four
 * child views first and then read the attributes, storing sizes, visibility flags and colors in
 * fields. The children are added to the layout only by applyStyle. It re-applies the stored sizes,
 * rebuilds the arrangement for the view type and resolves scheme colors from a ColorPalette; in
 * the layout editor it runs at once with preview data. Each color lives in a field, and a matching
 * apply method pushes it to the children or to this view.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

/**
 * A share button showing an icon, a title and a value
 */
public class AppShareButton : LinearLayout, ColorStyler.Styleable {

    /**Current view type*/
    private var viewType: Int = FULL

    /**
     * Whether the divider between title and value is shown; when false it is made INVISIBLE rather
     * than GONE, so its width and margins still take space.
     */
    private var verticalLineVisible: Boolean = true

    /**
     * Visibility flags for the title, value and icon; updateViewsVisible applies them after every
     * layout rebuild, overriding the blank-text hiding done by setValueText.
     */
    private var titleVisible: Boolean = true
    private var valueVisible: Boolean = true
    private var iconVisible: Boolean = true

    /**Scheme color for the text*/
    private var textColorEnum: Int = NOT_FOUND

    /**Text color*/
    private var textColor: ColorStateList? = null

    /**Title text size in sp*/
    private var titleTextSize: Float = 14.0f

    /**Value text size in sp*/
    private var valueTextSize: Float = 14.0f

    /**Icon size in pixels*/
    private var iconSize: Int = 0

    /**Icon padding in pixels*/
    private var iconPadding: Int = 0

    /**Scheme color for the icon tint*/
    private var iconColorEnum: Int = NOT_FOUND

    /**Icon tint color*/
    internal var iconColor: ColorStateList? = null

    /**Scheme color for the component background*/
    private var bgColorEnum: Int = NOT_FOUND

    /**Background tint color of the component*/
    private var bgColor: ColorStateList? = null

    /**
     * Icon image and its optional background; every applyIconColor call sets both on iconView
     * again, and a non-null background changes how the icon is tinted.
     */
    private var iconDrawable: Drawable? = null

    private var iconBackground: Drawable? = null

    /**
     * Tint for the icon image when the icon has a background; it is set from the palette
     * background in applyStyle and is null until then.
     */
    private var windowColor: ColorStateList? = null

    /**
     * Child views made by createViews; being lateinit, they must exist before initAttrs runs,
     * because it already writes text into titleView and valueView.
     */
    private lateinit var iconView: ImageView

    private lateinit var valueView: TextView

    private lateinit var dividerView: View

    private lateinit var titleView: TextView


    /**
     * Each constructor builds the children before reading attributes, because initAttrs calls
     * setTitleText and setValueText on them.
     */
    public constructor(context: Context) : super(context) {
        createViews()
        initAttrs(null)
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        createViews()
        initAttrs(attrs)
    }

    public constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        createViews()
        initAttrs(attrs)
    }

    private fun createViews() {
        iconView = AppCompatImageView(context)
        valueView = AppCompatTextView(context)
        dividerView = View(context)
        titleView = AppCompatTextView(context).apply {
            // Links inside the title use the fixed DEFAULT_LINK_COLOR, which the scheme colors do
            // not change.
            setLinkTextColor(DEFAULT_LINK_COLOR)
        }
    }

    //----------------------------------------------------------------------------------------------

    private fun initAttrs(attributeSet: AttributeSet?) {
        val metrics = resources.displayMetrics
        val density = metrics.density
        // Defaults before any attribute is read: a 24dp icon with no padding, converted to pixels;
        // at density 2.0 the icon is 48px.
        iconSize = (24*density).toInt()
        iconPadding = (0*density).toInt()

        // Without an AttributeSet, as in the one-argument constructor, every field keeps its
        // default.
        attributeSet?.let {
            val styledAttributes =
                context.obtainStyledAttributes(it, R.styleable.AppShareButton)
            viewType =
                styledAttributes.getInt(R.styleable.AppShareButton_viewType, viewType)
            verticalLineVisible = styledAttributes.getBoolean(
                R.styleable.AppShareButton_verticalLineVisible,
                verticalLineVisible
            )
            iconVisible = styledAttributes.getBoolean(
                R.styleable.AppShareButton_iconVisible,
                iconVisible
            )
            titleVisible = styledAttributes.getBoolean(
                R.styleable.AppShareButton_titleVisible,
                titleVisible
            )
            valueVisible = styledAttributes.getBoolean(
                R.styleable.AppShareButton_valueVisible,
                valueVisible
            )

            textColorEnum = styledAttributes.getInt(
                R.styleable.AppShareButton_textColorEnum,
                textColorEnum
            )

            // Color of text
            textColor = styledAttributes.getColorStateList(
                R.styleable.AppShareButton_android_textColor
            )
            // If no ColorStateList comes back, the attribute is re-read as an int and wrapped; a
            // NOT_FOUND result leaves the field null, so no text color is forced on the children.
            if (textColor == null) {
                val color = styledAttributes.getColor(
                    R.styleable.AppShareButton_android_textColor,
                    NOT_FOUND
                )
                textColor = if (color == NOT_FOUND) null else ColorStateList.valueOf(color)
            }


            // Icon size, padding and tint
            iconSize = styledAttributes.getDimensionPixelSize(
                R.styleable.AppShareButton_shareIconSize,
                iconSize
            )
            iconPadding = styledAttributes.getDimensionPixelSize(
                R.styleable.AppShareButton_shareIconPadding,
                iconPadding
            )
            iconColorEnum = styledAttributes.getInt(
                R.styleable.AppShareButton_iconColorEnum,
                iconColorEnum
            )
            iconColor = styledAttributes.getColorStateList(R.styleable.AppShareButton_iconColor)
            // Same fallback as for the text color; a null result makes applyIconColor return
            // before it sets any tint.
            if (iconColor == null) {
                val color = styledAttributes.getColor(R.styleable.AppShareButton_iconColor, NOT_FOUND)
                iconColor = if (color == NOT_FOUND) null else ColorStateList.valueOf(color)
            }

            // Color component
            bgColorEnum = styledAttributes.getInt(
                R.styleable.AppShareButton_bgColorEnum,
                bgColorEnum
            )
            bgColor = styledAttributes.getColorStateList(R.styleable.AppShareButton_bgColor)
            // Same fallback again; when bgColor stays null, applyBackgroundColor passes null as
            // this view's background tint list.
            if (bgColor == null) {
                val color = styledAttributes.getColor(R.styleable.AppShareButton_bgColor, NOT_FOUND)
                bgColor = if (color == NOT_FOUND) null else ColorStateList.valueOf(color)
            }
            // Title text size
            titleTextSize = styledAttributes.getDimensionPixelSize(
                R.styleable.AppShareButton_android_textSize,
                (titleTextSize*metrics.density).toInt()
            ) / metrics.density
            // Title text
            setTitleText(styledAttributes.getText(R.styleable.AppShareButton_android_text))
            // Value text size
            valueTextSize = styledAttributes.getDimensionPixelSize(
                R.styleable.AppShareButton_valueTextSize,
                (titleTextSize*metrics.density).toInt()
            ) / metrics.density
            // Value text
            setValueText(styledAttributes.getText(R.styleable.AppShareButton_valueText))

            // Icon view
            val iconResId = styledAttributes.getResourceId(
                R.styleable.AppShareButton_shareIcon,
                NOT_FOUND
            )
            // A missing shareIcon resource keeps the drawable already stored instead of clearing
            // it; bgIcon below is handled the same way.
            iconDrawable =
                if (iconResId == NOT_FOUND) iconDrawable else ContextCompat.getDrawable(context, iconResId)
            val bgIconResId = styledAttributes.getResourceId(
                R.styleable.AppShareButton_bgIcon,
                NOT_FOUND
            )
            iconBackground =
                if (bgIconResId == NOT_FOUND) iconBackground else ContextCompat.getDrawable(context, bgIconResId)


            // Recycled only after every attribute, including the texts handed to the setters, has
            // been read.
            styledAttributes.recycle()
        }

        when {
            // In the layout editor there is no runtime scheme, so preview palette and properties
            // are applied at once, which also attaches the children; at runtime only the colors
            // are applied here, and the layout waits for applyStyle.
            isInEditMode -> SchemePreviewHelper.let {
                applyStyle(it.colorPalette(), it.schemeProperties())
            }

            else -> {
                applyTextColor()
                applyIconColor()
                applyBackgroundColor()
            }
        }
    }

    //----------------------------------------------------------------------------------------------

    public override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // Stored sizes are re-applied before setViewType, because the layout builders copy
        // iconView's existing LayoutParams and need them in place.
        setIconSize(iconSize)
        setIconPadding(iconPadding)

        // Both sizes are held in sp: initAttrs divides the pixel size by density, so 42px at
        // density 3.0 gives 14sp; when valueTextSize is absent, its default is the title size that
        // was read just before it.
        setTitleTextSize(titleTextSize)
        setValueTextSize(valueTextSize)
        // Removes and re-adds all children and resets their visibility on every call, so
        // applyStyle can run more than once.
        setViewType(viewType)

        // Scheme colors are looked up in the palette by the enum fields; the text color goes
        // through setTextColor, and the icon color goes through the
        // AppShareButtonApplyStyleClosure2 callback bound to this view.
        colorPalette.applyValidColor(textColorEnum) { color ->
            setTextColor(color)
        }
        colorPalette.applyValidColor(iconColorEnum, AppShareButtonApplyStyleClosure2(colorPalette, this))
        // Stored before the apply calls, so that applyIconColor can tint an icon that has a
        // background with the palette background.
        windowColor = ColorStateList.valueOf(colorPalette.background)

        // Pushes whatever colors are now stored, whether they came from XML attributes or from the
        // palette above, to the children and to this view.
        applyTextColor()
        applyIconColor()
        applyBackgroundColor()
    }

    /**Sets a color for the text*/
    public fun setTextColor(color: Int) {
        textColor = ColorStateList.valueOf(color)
        applyTextColor()
    }

    /**Sets a color for the text*/
    public fun setTextColor(textColor: ColorStateList?) {
        this.textColor = textColor
        applyTextColor()
    }

    private fun applyTextColor() {
        // A null text color leaves the children's current colors untouched.
        if (textColor == null) return
        titleView.setTextColor(textColor)
        valueView.setTextColor(textColor)
        // The divider has no text, so it takes the default-state color of the same list as a flat
        // background.
        dividerView.setBackgroundColor(textColor!!.defaultColor)
    }

    /**Sets a color for the icon*/
    public fun setIconColor(color: Int) {
        iconColor = ColorStateList.valueOf(color)
        // Delegates to the ColorStateList overload, so both paths end in applyIconColor.
        setIconColor(iconColor!!)
    }

    /**Sets the color for the icon*/
    public fun setIconColor(iconColor: ColorStateList) {
        this.iconColor = iconColor
        applyIconColor()
    }

    /**Sets an image for the icon*/
    public fun setIconDrawable(iconDrawable: Drawable) {
        this.iconDrawable = iconDrawable
        applyIconColor()
    }

    /**Sets an image for the icon background*/
    public fun setIconBackground(background: Drawable) {
        this.iconBackground = background
        applyIconColor()
    }

    private fun applyIconColor() {
        // The drawable and background are set before the null check, so a new image appears even
        // when no icon color is known.
        iconView.setImageDrawable(iconDrawable)
        ViewCompat.setBackground(iconView, iconBackground)
        val iconColor = iconColor ?: return
        // With a background, the image is tinted with windowColor and the background with
        // iconColor, so the glyph shows in the window color on a badge of the icon color; without
        // a background, the image itself gets iconColor. Before applyStyle, windowColor is null,
        // so the image gets no tint.
        val color = if (iconView.background != null) windowColor else iconColor
        ImageViewCompat.setImageTintList(iconView, color)
        ViewCompat.setBackgroundTintList(iconView, iconColor)
    }

    /**
     * Records a tint set from outside, so that later applyBackgroundColor calls reapply it instead
     * of the value read from XML.
     */
    public override fun setBackgroundTintList(tint: ColorStateList?) {
        bgColor = tint
        super.setBackgroundTintList(tint)
    }

    private fun applyBackgroundColor() {
        // A plain ColorDrawable background is replaced by a ColorDrawable of bgColor's default
        // color; any other background drawable is kept and only tinted below.
        if (background is ColorDrawable && bgColor != null) {
            background = ColorDrawable(bgColor!!.defaultColor)
        }
        ViewCompat.setBackgroundTintList(this, bgColor)
    }

    /**Sets the size for the icon*/
    public fun setIconSize(size: Int) {
        // Replaces the icon's LayoutParams with a square of the given pixel size; iconSize is not
        // updated, and the layout builders use that field, so a later applyStyle restores the
        // stored size.
        iconView.layoutParams = LayoutParams(size, size)
    }

    /**Sets the size for the icon padding*/
    public fun setIconPadding(padding: Int) {
        // Equal padding on all sides, in pixels, shrinks the image inside the icon square.
        iconView.setPadding(padding, padding, padding, padding)
    }


    /**Sets the text for the title*/
    public fun setTitleText(text: CharSequence?) {
        // Unlike setValueText, blank text does not hide the title.
        titleView.text = text
    }

    /**Sets a text size for the title*/
    public fun setTitleTextSize(textSize: Float) {
        // The size is read as sp, so it scales with the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    /**Sets a typeface for the title*/
    public fun setTypeface(style: Int) {
        // Only the style changes and the current typeface family is kept; each layout rebuild
        // overwrites this style again (BOLD for FULL, NORMAL otherwise).
        titleView.setTypeface(titleView.typeface, style)
    }

    /**Sets the text for the value; the value is hidden when the text is blank*/
    public fun setValueText(text: CharSequence?) {
        valueView.text = text
        // Hides the value when the text is null, empty or whitespace; a later updateViewsVisible
        // resets this from valueVisible.
        valueView.isVisible = !text.isNullOrBlank()
    }

    /**Sets a text size for the value*/
    public fun setValueTextSize(textSize: Float) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    /**
     * Any other number, such as 0 or 4, falls back to the MIDDLE arrangement, while viewType still
     * stores the number given.
     */
    private fun setViewType(@ViewType viewType: Int) {
        this.viewType = viewType
        when (viewType) {
            FULL -> makeViewTypeFull()
            MIDDLE -> makeViewTypeMiddle()
            SHORT -> makeViewTypeShort()
            else -> makeViewTypeMiddle()
        }
        updateViewsVisible()
    }

    private fun updateViewsVisible() {
        iconView.isVisible = iconVisible
        titleView.isVisible = titleVisible
        valueView.isVisible = valueVisible
    }

    public fun isVerticalLineVisible(): Boolean = verticalLineVisible

    public fun setVerticalLineVisible(isVisible: Boolean) {
        verticalLineVisible = isVisible
        // INVISIBLE instead of GONE keeps the divider's 1dp width and margins, so the value column
        // does not shift.
        dividerView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    private fun makeViewTypeFull() {
        // Each child must lose any previous parent first, because addView throws for a view that
        // already has one.
        detachViews()
        orientation = HORIZONTAL
        gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // Children are added before their LayoutParams are copied, because addView gives a view
        // without params default ones and the copy constructor needs a non-null source.
        addView(iconView)
        addView(titleView)
        addView(dividerView)
        addView(valueView)
        val density = resources.displayMetrics.density  // pixel density
        // Icon
        val pad = (16*density).toInt() // 16dp
        LayoutParams(iconView.layoutParams).apply {
            setMargins(0, 0, pad, 0)
            width = iconSize
            height = iconSize
            iconView.layoutParams = this
        }
        // Text
        LayoutParams(titleView.layoutParams).apply {
            // Zero width with weight 2 lets the title fill all the space left after the icon,
            // divider and fixed value column; it is the only weighted child.
            weight = 2.0f
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = 0
            titleView.layoutParams = this
        }
        // Typeface style
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        // Divider
        LayoutParams(dividerView.layoutParams).apply {
            setMargins(pad, 0, pad, 0)
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = (1*density).toInt()
            dividerView.layoutParams = this
        }
        dividerView.visibility = if (verticalLineVisible) View.VISIBLE else View.INVISIBLE
        // Value
        LayoutParams(valueView.layoutParams).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = (80*density).toInt()
            valueView.layoutParams = this
        }
        // Gravity
        valueView.gravity = Gravity.END
    }

    private fun makeViewTypeMiddle() {
        detachViews()
        orientation = HORIZONTAL
        gravity = (Gravity.START or Gravity.CENTER_VERTICAL)

        // A new inner LinearLayout is made on every rebuild to stack the title over the value
        // beside the icon; detachViews later takes them out of it.
        val layout = LinearLayout(context)
        layout.apply {
            addView(titleView)
            addView(valueView)
        }
        addView(iconView)
        addView(layout)

        val pad = (16*resources.displayMetrics.density).toInt() // 16dp

        // The inner layout's params are copied from titleView's params, which are the ones it kept
        // through the addView into the inner layout, and are then set to wrap content with
        // vertical orientation.
        LayoutParams(titleView.layoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            layout.layoutParams = this
            layout.orientation = VERTICAL
            layout.gravity = (Gravity.START or Gravity.CENTER_VERTICAL)
        }

        // Icon
        LayoutParams(iconView.layoutParams).apply {
            setMargins(0, 0, pad, 0)
            height = iconSize
            width = iconSize
            iconView.layoutParams = this
        }

        // Title
        LayoutParams(titleView.layoutParams).apply {
            // Weight is reset to 0 because the copied params may still carry weight 2 and zero
            // width from a FULL arrangement.
            weight = 0f
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            titleView.layoutParams = this
        }
        // Typeface style
        titleView.setTypeface(titleView.typeface, Typeface.NORMAL)

        // Value
        LayoutParams(valueView.layoutParams).apply {
            weight = 0f
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            valueView.layoutParams = this
        }

        // Gravity
        valueView.gravity = Gravity.START
    }

    private fun makeViewTypeShort() {
        detachViews()
        orientation = VERTICAL
        gravity = Gravity.CENTER

        addView(iconView)
        addView(titleView)
        addView(valueView)

        // 4dp vertical margins around the title, which is 8px at density 2.0.
        val padding = (4*resources.displayMetrics.density).toInt() // 4dp
        // Icon
        LayoutParams(titleView.layoutParams).apply {
            // The icon's params are copied from titleView's, not iconView's; width, height and
            // gravity are then overwritten, while any margins in those params carry over.
            width = iconSize
            height = iconSize
            gravity = Gravity.CENTER
            iconView.layoutParams = this
        }

        // Text
        LayoutParams(titleView.layoutParams).apply {
            setMargins(0, padding, 0, padding)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            titleView.layoutParams = this
        }
        // Typeface style
        titleView.setTypeface(titleView.typeface, Typeface.NORMAL)
        LayoutParams(valueView.layoutParams).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            valueView.layoutParams = this
        }
        // Typeface style
        valueView.setTypeface(valueView.typeface, Typeface.NORMAL)
    }

    private fun detachViews() {
        // removeAllViewsInLayout clears this view's own children without requesting a layout; the
        // loop then detaches any child still held by the nested layout of the MIDDLE arrangement.
        removeAllViewsInLayout()
        val list = arrayOf(iconView,titleView, dividerView, valueView)
        for (item in list) {
            (item.parent as? ViewGroup)?.removeView(item)
        }
    }

    public companion object {
        //button types
        /**Full type button*/
        public const val FULL: Int = 1

        /**medium type button*/
        public const val MIDDLE: Int = 2

        /**small type button*/
        public const val SHORT: Int = 3

        /**
         * Marks an absent int attribute, color or resource id while initAttrs reads attributes.
         */
        private const val NOT_FOUND: Int = -1

        /**
         * Link color given to the title in createViews.
         */
        private val DEFAULT_LINK_COLOR = Color.parseColor("#7bc9c2")

        /**
         * Marks view type parameters, such as the one of setViewType, and is kept at runtime.
         */
        @Retention(AnnotationRetention.RUNTIME)
        public annotation class ViewType
    }
}
