/*
 * Shows the logged-in customer's referral codes and navigates on with the chosen one. Every change
 * goes through updateState, which keeps the last state and pushes it to the view. Attaching shows
 * the held state first and then reloads from the account settings.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ReferralCodeListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ReferralCodeListView
import com.elsanor.mobifitnessdemo.mvp.viewstate.PromoCodeListViewState

class ReferralCodeListPresenterImpl(accountLogic: AccountLogic) :
        BaseAppPresenter<ReferralCodeListView>(accountLogic), ReferralCodeListPresenter {

    private var state = PromoCodeListViewState()

    override fun onViewAttached() {
        super.onViewAttached()
        // Shows the held state at once, so a re-attached view sees the last list while the reload
        // runs.
        view?.onDataLoaded(state)
        loadData()
    }

    override fun loadData() {
        updateState(state.copy(isLoading = true))
        accountLogic.getAccountSettings()
                .map { settings -> settings.customer.referralCodes.filter { it.code.isNotBlank() } }
                .handleThreads()
                .doOnNext { updateState(PromoCodeListViewState(items = it, isLoading = false)) }
                .doOnError { updateState(state.copy(isLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    override fun onReferralCodeSelected(position: Int) {
        // A position outside the current list is ignored.
        val code = state.items.getOrNull(position)?.code ?: return
        runViewAction { view?.navigateToGetPoint(code) }
    }

    private fun updateState(newState: PromoCodeListViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }
}
