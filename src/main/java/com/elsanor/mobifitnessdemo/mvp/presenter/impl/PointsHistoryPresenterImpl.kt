/*
 * Loads the user's points history, orders it newest first and passes the sorted list to the view
 * through runViewAction.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.PointsHistory
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsHistoryView

class PointsHistoryPresenterImpl(accountLogic: AccountLogic) :
        BaseAppPresenter<PointsHistoryView>(accountLogic), PointsHistoryPresenter {

    override fun loadData() {
        // Sorting is done in the same chain as the request, before handleThreads is applied.
        accountLogic.getPointsHistory()
                .map { list -> list.sortedByDescending { it.date } }
                .handleThreads()
                .subscribe(object : PresenterRxObserver<List<PointsHistory>>() {
                    override fun onNext(t: List<PointsHistory>) {
                        runViewAction { view?.onHistoryLoaded(t) }
                    }
                })
    }
}
