/*
 * Draws the button's icon itself in the top-right corner instead of using the MaterialButton icon
 * slot. setIcon keeps the button's own icon empty and stores a mutated copy. updateIcon tints that
 * copy with the button's icon tint and positions it, onLayout repositions it for the final size,
 * and onDraw paints it over the button.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.graphics.drawable.DrawableCompat

class AppMaterialButtonIconAngle : AppMaterialButton {

    private var srcIcon: Drawable? = null

    constructor(context: Context) : super(context) {
        // Moves whatever icon the superclass set from XML into srcIcon.
        setIcon(icon)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setIcon(icon)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setIcon(icon)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        applyIconPosition(right-left, bottom-top)
    }

    // Places the icon in the top-right corner, shifted slightly outwards
    private fun applyIconPosition(width:Int, height:Int) {
        srcIcon?: return
        val density = context.resources.displayMetrics.density
        // Falls back to half the height when no icon size is set. For example, width 200, height
        // 48, iconPadding 8, stroke 2 and density 2 give bounds (174, 18, 198, 42).
        val iconSize = if (iconSize > 0) iconSize else height / 2
        val iconPadding = iconPadding
        val right = width - iconPadding - strokeWidth + (density * 4).toInt()
        val top = iconPadding + strokeWidth + (4 * density).toInt()

        srcIcon?.bounds?.set(right - iconSize, top, right, iconSize + top)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        srcIcon?.draw(canvas)
    }

    override fun setIcon(icon: Drawable?) {
        super.setIcon(null)
        // The copy comes from the constant state and is mutated, so tint, alpha and bounds changes
        // stay on this copy; a drawable without a constant state leaves srcIcon null. Alpha is
        // truncated here, so 0.5 gives 127.
        srcIcon = icon?.constantState?.newDrawable()?.mutate()
        srcIcon?.bounds = Rect()
        srcIcon?.alpha = (255 * iconAlpha).toInt()
        updateIcon()
    }

    override fun setIconTint(iconTint: ColorStateList?) {
        super.setIconTint(iconTint)
        updateIcon()
    }

    private fun updateIcon() {
        srcIcon?.let {
            DrawableCompat.setTintList(it, iconTint)
            if (iconTintMode != null)
                DrawableCompat.setTintMode(it, iconTintMode)
        }
        // Width and height are zero before the first layout; onLayout then sets the real bounds.
        applyIconPosition(width, height)
    }
}
