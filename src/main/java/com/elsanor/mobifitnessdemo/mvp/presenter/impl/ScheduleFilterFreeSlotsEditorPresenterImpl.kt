/*
 * Drives one switch of the schedule filter editor, the free-slots flag. observeState stores the
 * club key, streams that club's flag from the editor model and caches each value it sees; toggle
 * writes the opposite of the cached value back through the club's editor. toggle does nothing
 * until observeState has been called with a non-blank key.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterFreeSlotsEditorPresenter
import rx.Observable

class ScheduleFilterFreeSlotsEditorPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic
) : BaseAppPresenter<MvpView>(accountLogic), ScheduleFilterFreeSlotsEditorPresenter {

    private var clubId: String = ""
    /**
     * Cached by observeState's stream; before the first emission it is false, so an early toggle
     * writes true.
     */
    private var isChecked: Boolean = false

    override fun observeState(key: String): Observable<Boolean> {
        // Stored before the blank check, so a blank key also leaves toggle disabled.
        clubId = key
        if (key.isBlank()) {
            return Observable.error(MobiException(3, "club id must be specified"))
        }
        return scheduleFilterEditorLogic.observeModel(key)
            .map { it.filter.availableSlots }
            .distinctUntilChanged()
            .doOnNext { isChecked = it }
            .handleThreads()
    }

    override fun toggle() {
        if (clubId.isBlank()) {
            return
        }
        scheduleFilterEditorLogic.getEditor(clubId)
            .setAvailableSlots(!isChecked)
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }
}
