/*
 * Draws an icon as a single layer and overlays a filled circular badge, red unless badgeColor is
 * changed, in the top-right corner of the drawable's bounds.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.ColorInt

class BadgeWrapperDrawable(icon: Drawable?) : LayerDrawable(arrayOf(icon)) {

    private val paint = Paint()
    var icon: Drawable? = icon
        set(value) {
            field = value
            bounds = value?.bounds ?: Rect()
        }
    @get:ColorInt
    var badgeColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
        }
    var badgeSize = 8


    init {
        paint.color = Color.RED
        paint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val radius = badgeSize / 2f
        // With badgeSize 8 the radius is 4, so the circle's center sits 4px in from the right and
        // top edges and the circle touches both.
        canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, paint)
    }
}
