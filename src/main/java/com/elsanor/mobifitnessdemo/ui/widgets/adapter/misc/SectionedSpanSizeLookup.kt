/*
 * Tells a grid which rows fill a whole line: section headers and footers take every span, all
 * other items take one.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter.misc

import androidx.recyclerview.widget.GridLayoutManager
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.SectionedRecyclerViewAdapter

class SectionedSpanSizeLookup(var adapter: SectionedRecyclerViewAdapter<*, *, *>?,
                              var layoutManager: GridLayoutManager?) :
        GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // Both properties are nullable but dereferenced with !!, so they must be set before layout
        // starts.
        return if (adapter!!.isSectionHeaderPosition(position) || adapter!!.isSectionFooterPosition(position))
            layoutManager!!.spanCount
        else
            1
    }
}
