/*
 * Loads the default club's load figures for the view, preferring the server and falling back to
 * the database copy.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubLoadInfoPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubLoadInfoView

class ClubLoadInfoPresenterImpl(
    private val clubLogic: ClubLogic,
    accountLogic: AccountLogic
) : BaseAppPresenter<ClubLoadInfoView>(accountLogic), ClubLoadInfoPresenter {

    override fun loadData() {
        val defId = clubLogic.defaultPrefs.id
        clubLogic.getFullClubFromServer(defId).map { it.club }
            .onErrorResumeNext { clubLogic.getClubFromDb(defId) }
            .handleThreads()
            .doOnNext { runViewAction { view?.onDataLoaded(it.loadSpelling, it.currentLoad ?: "") } }
            .doOnError { runViewAction { view?.onDataLoaded(0, "") } }
            .subscribe(PresenterRxObserver())
    }

}
