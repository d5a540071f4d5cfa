/*
 * Visit history calendar contract that receives its calendar data as one
 * VisitHistoryCalendarViewModel.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VisitHistoryCalendarViewModel

interface VisitHistoryCalendarView : MvpView {
    fun onDataLoaded(data: VisitHistoryCalendarViewModel)
}
