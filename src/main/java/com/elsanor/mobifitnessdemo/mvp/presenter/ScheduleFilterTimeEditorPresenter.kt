/*
 * Presenter contract on MvpView that streams ScheduleFilterViewModel.Time for a key and lets the
 * caller mark a single period, named by an Int id, selected or not.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import rx.Observable

interface ScheduleFilterTimeEditorPresenter : Presenter<MvpView> {
    fun observeState(key: String): Observable<ScheduleFilterViewModel.Time>
    fun updatePeriod(id: Int, selected: Boolean)
}
