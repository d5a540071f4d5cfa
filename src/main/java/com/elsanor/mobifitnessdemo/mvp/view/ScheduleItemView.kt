/*
 * Blocking screen contract for one schedule item: it receives details and opens the reservation,
 * the user schedule or course details. It also reports a schedule update failure, a canceled
 * reserve and the new user schedule flag.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemDetailsViewModel

interface ScheduleItemView : BlockingView {
    fun onDataLoaded(model: ScheduleItemDetailsViewModel)
    fun navigateToReserve(paramId: String)
    fun navigateToUserSchedule()
    fun onUserScheduleUpdateFailed()
    fun onReserveCanceled()
    fun changeUserScheduleStateSuccessful(isUserScheduleActivity: Boolean)
    fun navigateToCourseDetails()
}
