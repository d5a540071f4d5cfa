/*
 * Feeds a RecyclerView with customer rows, each bound by a CustomerInfoViewHolder that receives
 * the click callback and this adapter as its card-style source. updateState diffs the current
 * items against the new list and dispatches the resulting change notifications. The card flag
 * fixed at construction decides card styling and rounded corners for every position.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseDetailsViewState
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

internal class CustomersAdapter(private val isCard: Boolean, private val onClickListener: (Int) -> Unit) :
        RecyclerView.Adapter<SimpleRecyclerViewHolder>(),
        CardAwareProvider {

    var items = listOf<CourseDetailsViewState.CustomerInfo>()
    private var backgroundTintColor: Int = 0

    fun updateState(list: List<CourseDetailsViewState.CustomerInfo>) {

        val update = ArrayList<CourseDetailsViewState.CustomerInfo>()
        update.addAll(list)

        // An old and a new entry count as the same item when their classes match, and as unchanged
        // when equals holds.
        val result = DiffUtil.calculateDiff(object: DiffUtil.Callback(){

            override fun getOldListSize() = items.size

            override fun getNewListSize() = update.size

            override fun areItemsTheSame(position: Int, newItemPosition: Int)  = items[position].javaClass == update[newItemPosition].javaClass

            override fun areContentsTheSame(oldPosition: Int, newItemPosition: Int) = items[oldPosition] == update[newItemPosition]

        })

        // The new list must be in place before dispatching, because the notifications make the
        // RecyclerView read getItemCount and bind from items.
        items = list
        result.dispatchUpdatesTo(this)
    }

    /**
     * There is a single view type, so every row is inflated from the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder =
            CustomerInfoViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.component_schedule_item_block_account_relatives_list_item_normal, parent, false),
                    onClickListener, this)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
        holder.applyData(position, items[position])
    }

    override fun isCard(position: Int) = isCard

    /**
     * In card mode every row has all corners rounded; otherwise no row has any.
     */
    override fun getCornersByPosition(position: Int) = if (isCard)
        CardAwareProvider.Corners.ALL_CORNERS
    else CardAwareProvider.Corners.NO_CORNERS

    override fun backgroundTintColor() = backgroundTintColor
}
