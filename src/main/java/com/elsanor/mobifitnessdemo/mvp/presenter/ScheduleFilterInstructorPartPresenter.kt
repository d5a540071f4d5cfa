/*
 * Presenter contract on the plain MvpView that streams ScheduleFilterPartViewModel values for a
 * given key; clear is its only command.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterPartViewModel
import rx.Observable

interface ScheduleFilterInstructorPartPresenter : Presenter<MvpView> {
    fun observeState(key: String): Observable<ScheduleFilterPartViewModel>
    fun clear()
}
