/*
 * Declares a presenter bound to the generic MvpView that exposes two RxJava Observables keyed by
 * record id, one of SalonRescheduleViewModel states and one of commands, plus reschedule().
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRescheduleViewModel
import rx.Observable

interface SalonReschedulePresenter : Presenter<MvpView> {
    fun observeState(recordId: String): Observable<SalonRescheduleViewModel>
    /**
     * Commands are typed as Any, so subscribers must check each emitted value's type themselves.
     */
    fun observeCommands(recordId: String): Observable<Any>
    fun reschedule()
}
