/*
 * Adds a gap before each item but the first: a top offset in vertical lists, a left offset in
 * horizontal ones.
 */
package com.elsanor.mobifitnessdemo.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces between the items of a list: [horizontalSpace] between columns, [verticalSpace] between rows
 */
class SpaceItemDecoration(
    private val horizontalSpace: Int,
    private val verticalSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position == 0) return
        // A layout manager that is not a LinearLayoutManager, or none, gives null here, which
        // differs from HORIZONTAL and so counts as vertical.
        val isVertical = (parent.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)
            ?.orientation != RecyclerView.HORIZONTAL
        if (isVertical) outRect.top = verticalSpace else outRect.left = horizontalSpace
    }
}
