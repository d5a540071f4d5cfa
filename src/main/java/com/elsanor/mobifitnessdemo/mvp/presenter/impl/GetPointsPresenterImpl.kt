/*
 * Starts a request for the account's points information; nothing here hands the result to the
 * view.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.GetPointsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.GetPointsView

class GetPointsPresenterImpl(accountLogic: AccountLogic) :
        BaseAppPresenter<GetPointsView>(accountLogic), GetPointsPresenter {

    // refreshes the ways of earning points kept for the loyalty screens
    override fun loadData() {
        // Each call starts a new request, and earlier ones are not cancelled.
        accountLogic.getPointsInfo()
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }
}
