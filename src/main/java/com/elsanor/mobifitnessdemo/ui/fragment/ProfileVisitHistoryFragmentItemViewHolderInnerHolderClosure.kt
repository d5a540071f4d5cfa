package com.elsanor.mobifitnessdemo.ui.fragment

import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to ItemViewHolder.getData
internal class ProfileVisitHistoryFragmentItemViewHolderInnerHolderClosure(receiver: Any?) : FunctionReferenceImpl(
        1, receiver, ProfileVisitHistoryFragment.ItemViewHolder::class.java,
        "getData", "getData(I)Lcom/elsanor/mobifitnessdemo/mvp/viewmodel/ProfileNewViewModel\$Visit;", 0
), Function1<Int, ProfileNewViewModel.Visit?> {
    override fun invoke(p1: Int): ProfileNewViewModel.Visit? =
        (boundReceiver as ProfileVisitHistoryFragment.ItemViewHolder).getData(p1)
}
