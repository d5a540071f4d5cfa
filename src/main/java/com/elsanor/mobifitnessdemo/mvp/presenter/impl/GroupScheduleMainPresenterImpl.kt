/*
 * Loads the club title and whether the club's schedule filter is active, and sends both to the
 * view as one GroupScheduleViewModel.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.GroupScheduleMainPresenter
import com.elsanor.mobifitnessdemo.mvp.view.GroupScheduleMainView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.GroupScheduleViewModel
import rx.Observable

class GroupScheduleMainPresenterImpl(
    accountLogic: AccountLogic,
    private val clubLogic: ClubLogic,
    private val scheduleFilterDataSource: ScheduleFilterDataSource
) : BaseAppPresenter<GroupScheduleMainView>(accountLogic), GroupScheduleMainPresenter {

    // The schedule is shown even when the club title or the filter can't be read
    override fun loadData(clubId: Long) {
        val title = clubLogic.getClubFromDb(clubId)
            .map { it.title.orEmpty() }
            .onErrorReturn { "" }
        // The filter is looked up by the club id turned into text.
        val filterIsActive = scheduleFilterDataSource.getFilter(clubId.toString())
            .map { it.isActive() }
            .onErrorReturn { false }
        // zip waits for one value from each source; since both fall back on error, a failing read
        // gives a blank title or an inactive filter instead of an error.
        Observable.zip(title, filterIsActive) { clubTitle, isActive -> GroupScheduleViewModel(clubTitle, isActive) }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<GroupScheduleViewModel>() {
                // Only onNext is overridden; errors and completion keep the base observer's
                // handling.
                override fun onNext(t: GroupScheduleViewModel) {
                    runViewAction { view?.onDataLoaded(t) }
                }
            })
    }
}
