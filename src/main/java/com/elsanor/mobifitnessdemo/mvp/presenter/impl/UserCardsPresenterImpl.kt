/*
 * Shows the cards of a customer: loadData reads the account settings for a key, turns the
 * customer's cards into items and pushes each result to the view. Every state change goes through
 * updateState, which keeps the latest state so that onViewAttached can replay it to a newly
 * attached view. setData publishes a non-blank customer id through the pinnable info sender under
 * the pinnable_account_tiny_info key.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.UserCardsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.UserCardsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserCardsViewState

/**
 * The cards of the customer whose id the screen is opened with (blank for the account).
 */
class UserCardsPresenterImpl(
        accountLogic: AccountLogic,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseAppPresenter<UserCardsView>(accountLogic), UserCardsPresenter {

    private var state = UserCardsViewState()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
    }

    override fun setData(data: String) {
        if (data.isNotBlank()) pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", data))
    }

    override fun loadData(key: String) {
        // The loading flag is raised before the request starts; on error only the flag is cleared,
        // so cards that were already loaded stay visible.
        updateState(state.copy(isLoading = true))
        // Every settings emission is mapped and shown, so each value that arrives replaces the
        // whole card list.
        accountLogic.getSettingsDbFirst(key)
                .map(::createState)
                .handleThreads()
                .doOnNext { updateState(it) }
                .doOnError { updateState(state.copy(isLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    // The first card is the main one, the others are additional
    internal fun createState(account: AccountSettings): UserCardsViewState {
        val owner = account.getLocalisedFullName()
        // Cards with both numbers blank are dropped before indexing, so "primary" goes to the
        // first card that has a number, and the id falls back to the factory number; e.g. ("",""),
        // ("","F1"), ("C2","") gives F1 primary and C2 additional.
        val items = account.customer.customerCards
                .filter { it.card.isNotBlank() || it.factoryCard.isNotBlank() }
                .mapIndexed { index, card ->
                    UserCardsViewState.Item(
                            id = card.card.ifBlank { card.factoryCard },
                            type = if (index == 0) "primary" else "additional",
                            owner = owner,
                            cardNumber = card.card,
                            factoryCard = card.factoryCard
                    )
                }
        // A fresh state, so nothing from the previous state carries over.
        return UserCardsViewState(items = items, isLoading = false)
    }

    private fun updateState(newState: UserCardsViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }
}
