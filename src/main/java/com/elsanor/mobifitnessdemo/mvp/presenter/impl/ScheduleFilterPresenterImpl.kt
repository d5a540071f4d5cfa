/*
 * Runs the header of the schedule filter screen for one club. observeState decides whether a new
 * editing session starts, discarding unsaved changes if so, then loads the club title and streams
 * header info built from every model update. save and reset act on the club stored by the last
 * accepted observeState call. Errors from cancelling changes or from loading the club are turned
 * into fallback values, so the header still appears.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleFilterView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import rx.Observable

class ScheduleFilterPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic,
    private val clubLogic: ClubLogic
) : BaseAppPresenter<ScheduleFilterView>(accountLogic), ScheduleFilterPresenter {

    /**
     * Both start blank, so the first accepted observeState call always counts as a new session.
     */
    private var clubId: String = ""
    private var sessionKey: String = ""

    // A new filter screen (a new key) starts from the saved filter, dropping changes left unsaved
    override fun observeState(type: String, key: String): Observable<ScheduleFilterViewModel.HeadInfo> {
        // Unlike the editor presenters, a blank type returns before clubId is stored, so save and
        // reset keep acting on the previously accepted club.
        if (type.isBlank()) {
            return Observable.error(MobiException(3, "club id must be specified"))
        }
        // Example: observeState("5", "a") twice keeps edits in progress; a call with ("5", "b") or
        // ("6", "a") cancels them first.
        val isNewSession = clubId != type || sessionKey != key
        clubId = type
        sessionKey = key
        val prepare = if (isNewSession) {
            scheduleFilterEditorLogic.cancelChanges(type).onErrorReturn { false }
        } else {
            Observable.just(true)
        }
        // A non-numeric type looks up club 0; a failed lookup gives an empty title instead of an
        // error.
        val clubTitle = clubLogic.getClubFromDb(type.toLongOrNull() ?: 0L)
            .map { it.title.orEmpty() }
            .onErrorReturn { "" }
        // prepare runs before the model is observed, so the first model seen already reflects any
        // cancelled changes; saveEnabled is true only when the model's clubId equals this screen's
        // club.
        return prepare
            .flatMap { clubTitle }
            .flatMap { title ->
                scheduleFilterEditorLogic.observeModel(type).map { model ->
                    ScheduleFilterViewModel.HeadInfo(
                        clubId = type,
                        clubTitle = title,
                        resetEnabled = model.filter.isActive(),
                        saveEnabled = model.clubId == type
                    )
                }
            }
            .handleThreads()
    }

    override fun save() {
        if (clubId.isBlank()) {
            return
        }
        scheduleFilterEditorLogic.applyFilter(clubId)
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                // Only a value reaching onNext reports success to the view; errors are left to the
                // base observer.
                override fun onNext(t: Boolean) {
                    runViewAction { view?.onSaveSuccess() }
                }
            })
    }

    override fun reset() {
        if (clubId.isBlank()) {
            return
        }
        scheduleFilterEditorLogic.resetFilter(clubId)
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }
}
