/*
 * Loads the club whose id is stored in clubLogic.defaultPrefs from the database and gives the view
 * its latitude and longitude as a LatLngLocation.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FitnessManiaBottomButtonsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FitnessManiaBottomButtonsView

class FitnessManiaBottomButtonsPresenterImpl(
    accountLogic: AccountLogic,
    private val clubLogic: ClubLogic
) : BaseAppPresenter<FitnessManiaBottomButtonsView>(accountLogic), FitnessManiaBottomButtonsPresenter {

    override fun loadData() {
        // The lookup always uses the default club's id, so the result depends only on what
        // defaultPrefs holds when this is called.
        clubLogic.getClubFromDb(clubLogic.defaultPrefs.id)
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Club>() {
                // super.onNext runs first so the base observer keeps its own handling before the
                // location goes to the view.
                override fun onNext(club: Club) {
                    super.onNext(club)
                    val cityCentre = LatLngLocation(
                        club.latitude,
                        club.longitude
                    )

                    runViewAction { view?.onDataLoaded(cityCentre) }
                }
            })
    }
}
