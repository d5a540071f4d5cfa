/*
 * A ConstraintLayout whose background color comes from a palette key, set either from the XML
 * attribute or by applyDesign for card and non-card layouts. applyStyle resolves the key against a
 * ColorPalette and tints the background with the result.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.applyCardMargins

class AppConstraintLayout : ConstraintLayout, ColorStyler.Styleable, CardAwareView {

    private var bgTintEnum = ColorPalette.NONE

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        attrs ?: return

        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.AppBackgroundView
        )

        // The key comes from the shared AppBackgroundView attribute set rather than one of this
        // class's own.
        bgTintEnum = ta.getInt(R.styleable.AppBackgroundView_backgroundTint, 0)

        ta.recycle()

        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        // Without a background there is nothing to tint, so a ColorDrawable is created first; an
        // existing background keeps its shape and only gets the tint.
        colorPalette.applyValidColor(bgTintEnum) { color ->
            if (background == null) {
                background = ColorDrawable(color)
            }
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
        }
    }

    /**
     * Cards get margins sized by the card corner radius and the card background; other layouts get
     * the default margins and the plain background. The choice is stored in bgTintEnum so later
     * applyStyle calls keep it, then applied at once with empty scheme properties.
     */
    override fun applyDesign(isCard: Boolean, palette: ColorPalette) {
        val color = if (isCard) {
            val radius = resources.getDimensionPixelSize(R.dimen.card_corner_radius)
            applyCardMargins(radius)
            palette.backgroundCard
        } else {
            applyCardMargins()
            palette.background
        }
        bgTintEnum = color
        applyStyle(palette, SchemeProperties.EMPTY)
    }
}
