/*
 * Maps a position to a schedule item by calling getItemData on the receiver. The receiver must be
 * a GroupScheduleRecyclerAdapter, or the cast throws ClassCastException.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel


internal class GroupScheduleRecyclerAdapterOnCreateViewHolderClosure(private val receiver: Any?):
    Function1<Int, ScheduleItemListViewModel.Item> {

    override fun invoke(p1: Int): ScheduleItemListViewModel.Item {
        return (receiver as GroupScheduleRecyclerAdapter).getItemData(p1)
    }
}
