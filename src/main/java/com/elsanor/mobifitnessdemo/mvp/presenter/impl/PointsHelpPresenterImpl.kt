/*
 * When loadData is called, points info is fetched from the account logic and handed to the
 * attached view as a mutable list. If no view is attached when the items arrive, nothing is
 * delivered.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsHelpPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsHelpView

class PointsHelpPresenterImpl(
    accountLogic: AccountLogic
) : BaseAppPresenter<PointsHelpView>(accountLogic), PointsHelpPresenter {

    override fun loadData() {
        accountLogic.getPointsInfo()
            .subscribe(object : PresenterRxObserver<List<PointsInfo>>() {
                override fun onNext(items: List<PointsInfo>) {
                    view?.onDataLoaded(items.toMutableList())
                }
            })
    }
}
