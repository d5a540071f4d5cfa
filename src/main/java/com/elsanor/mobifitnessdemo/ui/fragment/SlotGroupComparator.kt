package com.elsanor.mobifitnessdemo.ui.fragment

import com.elsanor.mobifitnessdemo.database.RentTemplate

// Orders the selected slot groups by their start time
internal class SlotGroupComparator : Comparator<RentTemplate.SlotGroup> {
    override fun compare(first: RentTemplate.SlotGroup, second: RentTemplate.SlotGroup): Int =
        first.interval.startMillis.compareTo(second.interval.startMillis)
}
