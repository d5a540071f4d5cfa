package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.GroupScheduleView
import org.joda.time.DateTime

/**
 * Loads a club's group schedule; the day defaults to the current time at each call and the
 * instructor defaults to empty.
 */
interface GroupSchedulePresenter : Presenter<GroupScheduleView> {
    fun loadData(clubId: Long, day: DateTime = DateTime.now(), instructorId: String = "")
}
