package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import kotlin.jvm.internal.FunctionReferenceImpl

internal class GroupScheduleRecyclerAdapterOnCreateViewHolderClosure2(receiver: Any?): FunctionReferenceImpl(1, receiver, GroupScheduleRecyclerAdapter::class.java,
    "onItemClicked", "onItemClicked(I)V", 0), Function1<Int, Unit> {

    override fun invoke(pos: Int) {
        (receiver as GroupScheduleRecyclerAdapter).onItemClicked(pos)
    }
}
