/*
 * Lists the rents that can be booked, with prices formatted for the current club, and creates a
 * rent template from the chosen one. loadData combines the list of rents and the club's money
 * format into one view state. Every change goes through updateState, which stores the state and
 * pushes it to the view. Selecting a room creates a template for that item's id and tells the view
 * to start a new rent.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.AvailableRent
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentCreateTemplatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentCreateTemplateView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentCreateTemplateViewState
import rx.Observable

class RentCreateTemplatePresenterImpl(
        accountLogic: AccountLogic,
        private val rentLogic: RentLogic,
        private val countryLogic: CountryLogic,
        private val clubPrefs: ClubPrefs
) : BaseAppPresenter<RentCreateTemplateView>(accountLogic), RentCreateTemplatePresenter {

    private var state = RentCreateTemplateViewState()

    override fun onViewAttached() {
        super.onViewAttached()
        // Shows the held state before the reload, so a re-attached view keeps its last list.
        view?.onDataLoaded(state)
        loadData()
    }

    override fun loadData() {
        // Clears any earlier error when a new load starts.
        updateState(state.copy(isLoading = true, exception = null))
        // zip emits only once both sources have emitted, pairing their first values, so the list
        // never appears without its money format.
        Observable.zip(
                rentLogic.getAvailableRentsList(),
                countryLogic.getMoneyFormatForClub(clubPrefs.id.toString())
        ) { rents, moneyFormat ->
            RentCreateTemplateViewState(items = rents.map(::mapItem), moneyFormat = moneyFormat, isLoading = false)
        }
                .handleThreads()
                .subscribe({ updateState(it) }, { error ->
                    updateState(state.copy(isLoading = false, exception = error as? Exception))
                    // The error is also passed to the base presenter's observer for its usual
                    // error handling.
                    PresenterRxObserver<Any>().onError(error)
                })
    }

    private fun mapItem(rent: AvailableRent) = RentCreateTemplateViewState.Item(
            id = rent.id,
            title = rent.title,
            description = rent.description,
            cost = rent.cost,
            area = if (rent.area > 0) rent.area.toString() else "",
            capacity = rent.capacity,
            pictures = rent.pictures,
            resourcesUsed = rent.resourcesUsed,
            photo = rent.photo,
            resources = rent.resources
    )

    override fun onRoomSelected(position: Int) {
        // A position outside the current list does nothing.
        val item = state.items.getOrNull(position) ?: return
        rentLogic.createRentTemplate(item.id)
                .handleThreads()
                .doOnNext { runViewAction { view?.startNewRent() } }
                .subscribe(PresenterRxObserver())
    }

    private fun updateState(newState: RentCreateTemplateViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }
}
