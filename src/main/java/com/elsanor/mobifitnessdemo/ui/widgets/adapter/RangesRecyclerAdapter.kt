package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

/**
 * A list made of consecutive ranges, each with its own size and view holders. A holder is created
 * for its range and its index within the range, so a range may inflate a different layout per item;
 * it is bound with [SimpleRecyclerViewHolder.applyPosition] and that same index.
 */
class RangesRecyclerAdapter(private val ranges: List<RangeItem>) : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {

    class RangeItem(
        val size: () -> Int,
        val viewHolderProducer: (parent: ViewGroup, position: Int) -> SimpleRecyclerViewHolder
    )

    override fun getItemCount(): Int = ranges.sumOf { it.size() }

    override fun getItemViewType(position: Int): Int {
        val (rangeIndex, localPosition) = locate(position)
        return rangeIndex * VIEW_TYPES_PER_RANGE + localPosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
        val range = ranges[viewType / VIEW_TYPES_PER_RANGE]
        return range.viewHolderProducer(parent, viewType % VIEW_TYPES_PER_RANGE)
    }

    override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
        holder.applyPosition(locate(position).second)
    }

    /** The range holding the adapter [position] and the index within that range. */
    fun locate(position: Int): Pair<Int, Int> {
        var start = 0
        ranges.forEachIndexed { index, range ->
            val size = range.size()
            if (position < start + size) return index to position - start
            start += size
        }
        throw IndexOutOfBoundsException("Position $position is out of $start items")
    }

    private companion object {
        const val VIEW_TYPES_PER_RANGE = 100_000
    }
}
