/*
 * Rows come from itemsProvider, which is called again on every count, lookup and click, so they
 * always see the list the provider returns at that moment. Each row gets a ScheduleItemViewHolder
 * built from a view made by createDesignView of BaseDesignRecyclerAdapter, two closure objects
 * holding this adapter, and the spelling provider.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.schedule.ScheduleItemViewHolder

/**
 * The classes of the timetable's selected day, one row each.
 */
class GroupScheduleRecyclerAdapter(
    @LayoutRes private val itemLayoutId: Int,
    private val itemsProvider: () -> List<ScheduleItemListViewModel.Item>,
    private val spellingResProvider: () -> SpellingResHelper,
    private val onItemSelected: (ScheduleItemListViewModel.Item) -> Unit,
    isCardDesign: Boolean = false,
    paletteProvider: ColorStyler.PaletteProvider? = null
) : BaseDesignRecyclerAdapter(isCardDesign, paletteProvider) {

    /**
     * Every view type maps to the same itemLayoutId, so all rows share one layout.
     */
    override fun getLayoutId(viewType: Int): Int = itemLayoutId

    override fun getItemCount(): Int = itemsProvider().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder =
        ScheduleItemViewHolder(
            createDesignView(parent, viewType),
            GroupScheduleRecyclerAdapterOnCreateViewHolderClosure(this),
            spellingResProvider,
            GroupScheduleRecyclerAdapterOnCreateViewHolderClosure2(this)
        )

    /**
     * Indexes the current list directly, so a position past its end throws, unlike onItemClicked.
     */
    fun getItemData(position: Int): ScheduleItemListViewModel.Item = itemsProvider()[position]

    fun onItemClicked(position: Int) {
        // getOrNull drops a click on a position no longer in the list: position 5 when the
        // provider now returns 3 items gives null, and onItemSelected is not called.
        itemsProvider().getOrNull(position)?.let(onItemSelected)
    }
}
