package com.elsanor.mobifitnessdemo.ui.utils

import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto

/**
 * A screen that knows the club its components show.
 */
interface ClubIdProvider {
    /**
     * Returns the id of the club whose data the screen's components show.
     */
    fun provideClubId(): Long
}

/**
 * A screen that holds the arguments of the group schedule it shows.
 */
interface GroupScheduleArgsProvider {
    fun getGroupScheduleArgs(): GroupScheduleArgsDto
}
