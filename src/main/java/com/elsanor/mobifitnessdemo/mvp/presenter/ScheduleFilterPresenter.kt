/*
 * Presenter contract bound to ScheduleFilterView, with save and reset commands and an rx stream of
 * HeadInfo that is selected by both a type and a key.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleFilterView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import rx.Observable

interface ScheduleFilterPresenter : Presenter<ScheduleFilterView> {
    fun save()
    fun reset()
    fun observeState(type: String, key: String): Observable<ScheduleFilterViewModel.HeadInfo>
}
