package com.elsanor.mobifitnessdemo.ui.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds [space] before the first item: above it in a vertical list, to its left in a horizontal one.
 * The orientation is taken from the list's layout manager; [orientation] is used when it has none.
 */
class FirstItemSpaceDecorator(
    private val orientation: Int = RecyclerView.VERTICAL,
    private val space: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.getChildAdapterPosition(view) != 0) return
        if (listOrientation(parent, orientation) == RecyclerView.HORIZONTAL) {
            outRect.left = space
        } else {
            outRect.top = space
        }
    }
}

internal fun listOrientation(parent: RecyclerView, default: Int): Int {
    return (parent.layoutManager as? LinearLayoutManager)?.orientation ?: default
}
