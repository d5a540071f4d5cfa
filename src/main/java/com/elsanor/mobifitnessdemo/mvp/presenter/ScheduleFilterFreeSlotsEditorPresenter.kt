/*
 * Presenter contract on the plain MvpView: it exposes a Boolean stream chosen by key, and toggle
 * flips the state behind it.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import rx.Observable

interface ScheduleFilterFreeSlotsEditorPresenter : Presenter<MvpView> {
    fun observeState(key: String): Observable<Boolean>
    fun toggle()
}
