package com.elsanor.mobifitnessdemo.ui.fragment

import org.joda.time.DateTime

// Loads the rent slots of the day chosen in the week view
internal class CurrentDayChangedListener(
    private val fragment: RentSelectSlotsFragment,
    private val viewBinding: RentSelectSlotsFragment.ViewBinding
) : (DateTime) -> Unit {
    override fun invoke(day: DateTime) {
        fragment.presenter.setDate(viewBinding.weekView.getCurrentDay().withTimeAtStartOfDay())
    }
}
