/*
 * Separates RecyclerView rows with a solid bar of fixed thickness. getItemOffsets reserves that
 * thickness below every item. onDrawOver then paints a bar into each reserved gap except the one
 * under the last attached child. The bar is drawn after the children, so it lies on top of them.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

class VerticalDividerDecoration(
        private val marginStart: Int = 0,
        private val marginEnd: Int = 0,
        private val height: Int,
        @ColorInt val color: Int
) : RecyclerView.ItemDecoration() {

    private val bounds = Rect()
    private val paint = Paint().apply { color = this@VerticalDividerDecoration.color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // This overwrites whatever the superclass set. Every item, the last one included, gets
        // height pixels of bottom space.
        outRect.set(0, 0, 0, height)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        // get divider line params
        val startMargin = if(parent.clipToPadding) parent.paddingLeft + marginStart else marginStart
        val endMargin = (if(parent.clipToPadding) parent.width - parent.paddingRight else parent.width) - marginEnd

        // Stopping at childCount - 1 leaves no bar under the last attached child. With zero or one
        // child, nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            // The bounds include the decoration offsets, so bounds.bottom is the bottom of the
            // reserved gap. Adding translationY keeps the bar moving with its item during
            // animations.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // draw divider line
            canvas.drawRect(startMargin.toFloat(), (bounds.bottom + child.translationY.roundToInt() - height).toFloat(),
                    endMargin.toFloat(), (bounds.bottom + child.translationY.roundToInt()).toFloat(), paint)
        }
    }
}
