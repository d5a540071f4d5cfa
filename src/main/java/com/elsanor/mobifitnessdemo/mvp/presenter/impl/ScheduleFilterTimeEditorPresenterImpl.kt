/*
 * Streams the day-interval part of the schedule filter for one club and switches single intervals
 * on or off through that club's filter editor. observeState records the club key, even a blank
 * one, and updatePeriod does nothing until that key is non-blank. Changes made by updatePeriod
 * reach the view through the observed model, not directly.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterTimeEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import rx.Observable

class ScheduleFilterTimeEditorPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic
) : BaseAppPresenter<MvpView>(accountLogic), ScheduleFilterTimeEditorPresenter {

    private var clubId: String = ""

    override fun observeState(key: String): Observable<ScheduleFilterViewModel.Time> {
        clubId = key
        if (key.isBlank()) {
            return Observable.error(MobiException(3, "club id must be specified"))
        }
        return scheduleFilterEditorLogic.observeModel(key)
            .map { ScheduleFilterViewModel.Time(it.filter.dayIntervals) }
            .distinctUntilChanged()
            .handleThreads()
    }

    override fun updatePeriod(id: Int, selected: Boolean) {
        if (clubId.isBlank()) {
            return
        }
        // The id is passed to the editor unchanged; the view gets the new state through
        // observeState.
        scheduleFilterEditorLogic.getEditor(clubId)
            .setDayInterval(id, selected)
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }
}
