/*
 * Click callback that passes a position to onItemClicked on the receiver, which is cast to
 * GroupScheduleRecyclerAdapter.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter


internal class GroupScheduleRecyclerAdapterOnCreateViewHolderClosure2(private val receiver: Any?): Function1<Int, Unit> {

    override fun invoke(pos: Int) {
        (receiver as GroupScheduleRecyclerAdapter).onItemClicked(pos)
    }
}
