/*
 * A Toolbar that maps palette enums to its background, title and subtitle text, and navigation
 * icon tint, while keeping its own navigation icon tint. setNavigationIconTint stores the tint and
 * then sets the current icon again. That call goes through the overridden setNavigationIcon, which
 * tints each icon with DrawableProcessor, so tint and icon can be set in either order. Icon tint
 * can come from the navigationIconTint XML attribute, from iconTintEnum in applyStyle, or from
 * direct calls.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppToolbar : Toolbar, ColorStyler.Styleable {

    private var bgTintEnum: Int = ColorPalette.NONE

    private var textTintEnum: Int = ColorPalette.NONE

    private var iconTintEnum: Int = ColorPalette.NONE

    /**
     * The tint given to DrawableProcessor for every icon passed to setNavigationIcon; when it is
     * null, that null is passed along as is.
     */
    private var iconTint: ColorStateList? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    @SuppressLint("RestrictedApi")
    private fun initAttrs(attrs: AttributeSet?) {
        // When there are no attributes, the navigation tint and the edit-mode preview styling are
        // both skipped.
        if (attrs == null) {
            return;
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppToolbar)

        bgTintEnum = typedArray.getInt(R.styleable.AppToolbar_bgTint, bgTintEnum)
        textTintEnum = typedArray.getInt(R.styleable.AppToolbar_textTint, textTintEnum)
        iconTintEnum = typedArray.getInt(R.styleable.AppToolbar_iconTint, iconTintEnum)

        // Both values are read from the same attribute before recycling; a state list takes
        // precedence, and the single color is used only when no list comes back and the color is
        // not transparent.
        val iconColorStateList = typedArray.getColorStateList(R.styleable.AppToolbar_navigationIconTint)
        val iconColor = typedArray.getColor(R.styleable.AppToolbar_navigationIconTint, Color.TRANSPARENT)
        typedArray.recycle()
        if (iconColorStateList != null) {
            setNavigationIconTint(iconColorStateList)
        } else if (iconColor != Color.TRANSPARENT) {
            setNavigationIconTint(iconColor)
        }
        if (isInEditMode()) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // A drawable background other than a ColorDrawable is tinted, which keeps its shape; a
        // null or plain-color background is swapped for a new ColorDrawable.
        colorPalette.applyValidColor(bgTintEnum) { color ->
            when {
                background != null
                        && background !is ColorDrawable -> ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
                else -> ViewCompat.setBackground(this, ColorDrawable(color))
            }
        }
        // This goes through the Int overload, so the palette color is turned into a state list by
        // ColorProcessor instead of being applied as a single color.
        colorPalette.applyValidColor(iconTintEnum) { setNavigationIconTint(it) }
        // Title and subtitle always get the same color.
        colorPalette.applyValidColor(textTintEnum) {
            setTitleTextColor(it)
            setSubtitleTextColor(it)
        }
    }

    @SuppressLint("RestrictedApi")
    fun setNavigationIconTint(integer: Int?) {
        // A null argument produces a null state list, which is stored and clears the tint for
        // later icons.
        val colorStateList = integer?.let { ColorProcessor(context).getPressMoreTransparentColorStateList(integer) }
        setNavigationIconTint(colorStateList)
    }

    @SuppressLint("RestrictedApi")
    fun setNavigationIconTint(iconTint: ColorStateList?) {
        this.iconTint = iconTint
        // Setting the current icon again sends it back through the overridden setNavigationIcon,
        // so an icon set earlier, such as one from XML, picks up the new tint.
        navigationIcon = navigationIcon
    }

    @SuppressLint("RestrictedApi")
    override fun setNavigationIcon(icon: Drawable?) {
        // Every icon, null included, passes through DrawableProcessor with whatever iconTint is
        // stored at that moment.
        super.setNavigationIcon(
                DrawableProcessor.with(context).setTintList(icon, iconTint)
        )
    }

}
