/*
 * Runs the splash startup sequence. It first asks whether a franchise must be selected; if so, the
 * view is sent to franchise selection. Otherwise the launch updates run, their InitChecksDto is
 * stored, and the view is asked to move on. needToSelectClub and needToShowRating read that stored
 * result, so they return values from the default InitChecksDto until the launch updates have
 * succeeded. Blocking errors show a dialog instead of the base error handling.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.dto.InitChecksDto
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.AppUsageLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SplashPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SplashView
import com.elsanor.mobifitnessdemo.utils.ErrorUtils

class SplashPresenterImpl(
        accountLogic: AccountLogic,
        private val launchPreparingLogic: LaunchPreparingLogic,
        private val appUsageLogic: AppUsageLogic,
        private val franchiseSelectionLogic: FranchiseSelectionLogic) : BaseAppPresenter<SplashView>(accountLogic), SplashPresenter {

    /**
     * Holds the default InitChecksDto until perform's onNext replaces it.
     */
    private var initialChecks: InitChecksDto = InitChecksDto()

    override fun loadData() {
        franchiseSelectionLogic
                .selectIsNeeded()
                .handleThreads()
                .doOnNext { needSelect ->
                    if (needSelect) {
                        runViewAction {
                            view?.selectFranchise()
                        }
                    } else perform()
                }
                .subscribe(PresenterRxObserver<Boolean>())
    }

    private fun perform() {
        launchPreparingLogic.performLaunchUpdates()
                .handleThreads()
                .subscribe(object : PresenterRxObserver<InitChecksDto>() {
                    override fun onNext(model: InitChecksDto) {
                        // Stored before the view is notified, so queries the view makes while
                        // launching the next activity see the new checks.
                        initialChecks = model
                        runViewAction { view?.launchNextActivityIfNeeded() }
                    }

                    override fun onError(e: Throwable) {
                        // Only errors that ErrorUtils classes as blocking get the dialog; all
                        // others go to the base observer's handling.
                        if (ErrorUtils.isErrorBlocking(e)) {
                            runViewAction { view?.showBlockingDialog() }
                        } else {
                            super.onError(e)
                        }
                    }
                })
    }

    override fun needToSelectClub(): Boolean = !initialChecks.isDefaultClubSet

    override fun needToShowRating(): Boolean = initialChecks.hasPendingRating

    override fun handleAppLaunch() {
        appUsageLogic.appLaunched()
    }
}
