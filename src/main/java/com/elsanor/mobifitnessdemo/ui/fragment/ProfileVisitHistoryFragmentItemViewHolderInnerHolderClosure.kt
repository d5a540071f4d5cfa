/*
 * Wraps a receiver so that invoke casts it to the visit history item holder and returns that
 * holder's visit for the given index.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel

// Bound reference to ItemViewHolder.getData
internal class ProfileVisitHistoryFragmentItemViewHolderInnerHolderClosure(private val receiver: Any?) : Function1<Int, ProfileNewViewModel.Visit> {
    override fun invoke(p1: Int): ProfileNewViewModel.Visit =
        (receiver as ProfileVisitHistoryFragment.ItemViewHolder).getData(p1)
}
