/*
 * Lists rent bookings loaded by UserRentPresenter. When the screen is ready, the fragment asks the
 * presenter to load, and each UserRentViewState arrives through onDataLoaded. ViewBinding toggles
 * the progress and empty views and passes the items together with the money format to the adapter,
 * which uses DiffUtil so only changed rows rebind. A tap on a row first reports the row's
 * scheduleId to the presenter and then starts the details screen.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.presenter.UserRentPresenter
import com.elsanor.mobifitnessdemo.mvp.view.UserRentView
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserRentViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.TimeUtils

class UserRentFragment : DesignMvpFragment<UserRentView, UserRentPresenter>(), UserRentView {

    /**
     * Lives only between onViewCreated and onDestroyView; states that arrive outside that span are
     * dropped by the null-safe call.
     */
    private var viewBinding: ViewBinding? = null

    override fun getComponentName(): String = "my_rental"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_user_rent_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.loadData()
    }

    override fun onDataLoaded(data: UserRentViewState) {
        viewBinding?.applyState(data)
    }

    private fun onRentClicked(item: UserRentViewState.Item) {
        // The selection is reported before the activity starts. The intent is built from the
        // screen id alone and carries nothing about the item.
        presenter.onRentSelected(item.scheduleId)
        startActivity(requireContext().createScreenIntent(DesignId.SCREEN_ID_RENT_LIST_ITEM_DETAILS))
    }

    inner class ViewBinding(root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)
        private val emptyView: TextView = root.findViewById(R.id.empty_state_message)
        private val adapter = Adapter()

        init {
            recyclerView.adapter = adapter
            emptyView.text = spellingResHelper.getString(R.string.default_empty_list_message)
        }

        fun applyState(state: UserRentViewState) {
            progressIndicator.isVisible = state.isLoading && state.items.isEmpty()
            emptyView.isVisible = !state.isLoading && state.items.isEmpty()
            // The items and the format go in together, so the adapter can tell when a format
            // change must rebind rows that are otherwise equal.
            adapter.updateItems(state.items, state.moneyFormat)
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        /**
         * Private and replaced only in updateItems, so each diff compares against what the list
         * currently shows.
         */
        private var items: List<UserRentViewState.Item> = emptyList()
        /**
         * Each view holder reads this through a provider lambda, so a rebind picks up the current
         * format without creating new holders.
         */
        var moneyFormat: MoneyFormat? = null

        fun updateItems(newItems: List<UserRentViewState.Item>, moneyFormat: MoneyFormat?) {
            // Must be compared before the next line overwrites the field.
            val formatChanged = this.moneyFormat != moneyFormat
            this.moneyFormat = moneyFormat
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = items.size
                override fun getNewListSize() = newItems.size
                // A row counts as the same booking only when both scheduleId and id match; e.g. an
                // equal scheduleId with a different id becomes a removal plus an insertion.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    items[oldItemPosition].scheduleId == newItems[newItemPosition].scheduleId &&
                        items[oldItemPosition].id == newItems[newItemPosition].id

                // After a format change, every matched row reports changed contents, so all rows
                // rebind and redraw their cost; otherwise items are compared by equality.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    !formatChanged && items[oldItemPosition] == newItems[newItemPosition]
            })
            // Swapped after calculateDiff has read the old list and before dispatch, so the
            // resulting bind calls read rows from the new list.
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_user_rent_list_item_canvas, parent, false)
                .withPalette()
            // The holder gets a lambda rather than a value, so it reads the adapter's moneyFormat
            // at bind time.
            return RentViewHolder(view) { moneyFormat }
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    inner class RentViewHolder(
        view: View,
        private val moneyFormatProvider: () -> MoneyFormat?
    ) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val description: TextView = view.findViewById(R.id.description)
        private val value: TextView = view.findViewById(R.id.value)
        private var item: UserRentViewState.Item? = null

        init {
            view.setOnClickListener { item?.let(::onRentClicked) }
        }

        override fun applyData(position: Int, data: Any?) {
            if (data !is UserRentViewState.Item) return
            super.applyData(position, data)
            item = data
            title.text = data.title
            // parseColor throws on a color string it cannot read; runCatching turns that into
            // null, and the title color is then left unchanged.
            runCatching { Color.parseColor(data.color) }.getOrNull()?.let { title.setTextColor(it) }
            // Joins the formatted date and the room title with ", " after dropping blank parts;
            // e.g. a blank room title leaves just the date.
            subtitle.setTextOrHide(listOf(TimeUtils.getFullDateFormat(data.datetime), data.roomTitle).filter { it.isNotBlank() }.joinToString(", "))
            // A non-blank cancel reason is shown in place of the resources title.
            description.setTextOrHide(data.cancelReason.takeIf { it.isNotBlank() } ?: data.resourcesTitle)
            // A cost is shown only when it is above zero and a format is present; e.g. a cost of 0
            // or a null moneyFormat passes null to setTextOrHide.
            value.setTextOrHide(
                data.cost.toDouble().takeIf { it > 0.0 }?.let { moneyFormatProvider()?.format(it) }
            )
        }
    }

    companion object {
        fun newInstance(screenName: String): UserRentFragment {
            return UserRentFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
