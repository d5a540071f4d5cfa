/*
 * Declares the course periods presenter: String input through setData, loading, a period given as
 * an Int through setSelectedPeriod, and an onPeriodSelected event.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.CoursePeriodsView

interface CoursePeriodsPresenter : Presenter<CoursePeriodsView> {
    fun setData(data: String)
    fun loadData()
    fun onPeriodSelected()
    fun setSelectedPeriod(period: Int)
}
