/*
 * Turns a club's schedule filter into a summary of its trainer part and can reset that part.
 * observeState must run first because it stores the club id. clear uses that id and does nothing
 * while it is blank.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterInstructorPartPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterPartViewModel
import rx.Observable

class ScheduleFilterInstructorPartPresenterImpl(
        accountLogic: AccountLogic,
        private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic
) : BaseAppPresenter<MvpView>(accountLogic), ScheduleFilterInstructorPartPresenter {

    private var clubId = ""

    override fun observeState(clubId: String): Observable<ScheduleFilterPartViewModel> {
        // This is stored even when blank, so a blank call also disables clear.
        this.clubId = clubId
        // A blank id gives an error stream without querying the editor logic.
        return if (clubId.isBlank()) {
            Observable.error(MobiException(3, "club id must be specified"))
        } else {
            scheduleFilterEditorLogic.observeModel(clubId)
                    .map { createViewModel(it) }
        }
    }

    private fun createViewModel(model: ScheduleFilterModel): ScheduleFilterPartViewModel {
        val filter = model.filter
        // A summary is built only when the filter is restricted to certain trainers; otherwise
        // EMPTY is returned.
        if (!filter.allTrainers){
            // The title is the first enabled trainer in trainerList order, or "" if none match.
            // count is the size of filter.trainers, so two selected trainers give the first one's
            // name and a count of 2.
            val trainer = model.trainerList.firstOrNull { filter.isTrainerEnabled(it.id) }
            return ScheduleFilterPartViewModel(
                    isEnabled = !filter.allTrainers,
                    title = trainer?.name ?: "",
                    count = filter.trainers.size,
                    includeWithoutTrainer = filter.includeWithoutTrainer
            )
        } else {
            return ScheduleFilterPartViewModel.EMPTY
        }
    }

    override fun clear() {
        if (clubId.isBlank())
            return

        scheduleFilterEditorLogic.getEditor(clubId)
                .setAllTrainers(true)
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

}
