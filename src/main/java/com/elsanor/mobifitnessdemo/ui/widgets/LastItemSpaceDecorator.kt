package com.elsanor.mobifitnessdemo.ui.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds [space] after the last item: below it in a vertical list, to its right in a horizontal one,
 * so that the last item can be scrolled out from under buttons lying over the list.
 * The orientation is taken from the list's layout manager; [orientation] is used when it has none.
 */
class LastItemSpaceDecorator(
    private val orientation: Int = RecyclerView.VERTICAL,
    private val space: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position != state.itemCount - 1) return
        if (listOrientation(parent, orientation) == RecyclerView.HORIZONTAL) {
            outRect.right = space
        } else {
            outRect.bottom = space
        }
    }
}
