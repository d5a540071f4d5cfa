package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel

import kotlin.jvm.internal.FunctionReferenceImpl

internal class GroupScheduleRecyclerAdapterOnCreateViewHolderClosure(receiver: Any?):
    FunctionReferenceImpl(1, receiver, GroupScheduleRecyclerAdapter::class.java, "getItemData",
        "getItemData(I)Lcom/elsanor/mobifitnessdemo/mvp/viewmodel/ScheduleItemListViewModel\$Item;", 0),
    Function1<Int, ScheduleItemListViewModel.Item> {

    override fun invoke(p1: Int): ScheduleItemListViewModel.Item {
        return (receiver as GroupScheduleRecyclerAdapter).getItemData(p1)
    }
}
