/*
 * Shows the user's referral promo code and the points a friend's code brings. loadData zips the
 * account settings with that points value into a new state. updateState stores the state and
 * passes it to the view, and the stored state is sent again to each view that attaches.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.domain.model.dto.PointsCode
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsGettingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsGettingView
import com.elsanor.mobifitnessdemo.mvp.viewstate.PointsGettingViewState
import rx.Observable

class PointsGettingPresenterImpl(accountLogic: AccountLogic) :
        BaseAppPresenter<PointsGettingView>(accountLogic), PointsGettingPresenter {

    private var state = PointsGettingViewState()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
    }

    /**
     * [refresh]: the points a friend's code brings are asked for too (bonuses enabled).
     */
    override fun loadData(refresh: Boolean) {
        updateState(state.copy(isLoading = true))
        val friendPoints: Observable<String> = if (refresh) {
            // A missing promo-code entry or a failed request yields an empty string, so the points
            // part never fails the zip.
            accountLogic.getPointsInfo()
                    .map { list -> list.firstOrNull { it.code == PointsCode.CODE_SHARE_PROMO_CODE }?.let(::formatCredits).orEmpty() }
                    .onErrorReturn { "" }
        } else Observable.just("")

        // promoCode is the first referral code whose code is not blank, or null when there is
        // none.
        Observable.zip(accountLogic.getAccountSettings(), friendPoints) { settings, points ->
            PointsGettingViewState(
                    promoCode = settings.customer.referralCodes.firstOrNull { it.code.isNotBlank() },
                    friendPoints = points,
                    isLoading = false
            )
        }
                .handleThreads()
                .doOnNext { updateState(it) }
                .doOnError { updateState(state.copy(isLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    private fun formatCredits(info: PointsInfo): String {
        val credits = info.credits
        // Whole numbers drop the decimal part: 50.0 shows as 50, while 12.5 stays 12.5.
        return if (credits % 1.0 == 0.0) credits.toLong().toString() else credits.toString()
    }

    private fun updateState(newState: PointsGettingViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }
}
