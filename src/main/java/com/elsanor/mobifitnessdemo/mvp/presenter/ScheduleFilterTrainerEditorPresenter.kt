/*
 * Presenter contract for a trainer selection: a keyed TrainersState stream, updates for one
 * trainer or for all, a no-trainer flag, and a search filter.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import rx.Observable

interface ScheduleFilterTrainerEditorPresenter : Presenter<MvpView> {
    fun observeState(key: String): Observable<ScheduleFilterViewModel.TrainersState>
    fun updateTrainer(id: String, selected: Boolean)
    /**
     * Unlike the rooms editor, this filter parameter is nullable, so null is a valid argument
     * here.
     */
    fun setSearchFilter(filter: String?)
    fun updateAll(selected: Boolean)
    fun updateNoTrainer(selected: Boolean)
}
