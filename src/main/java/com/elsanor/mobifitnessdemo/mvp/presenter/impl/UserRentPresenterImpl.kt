/*
 * Lists the user's rentals for the current club: loadData zips the rental list with the club's
 * money format, sorts the rentals by datetime and maps each one to a view item. State is stored
 * through updateState and replayed on attach. Selecting a rental only records its id as the target
 * rental in RentLogic.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.UserRentPresenter
import com.elsanor.mobifitnessdemo.mvp.view.UserRentView
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserRentViewState
import rx.Observable

class UserRentPresenterImpl(
        accountLogic: AccountLogic,
        private val rentLogic: RentLogic,
        private val countryLogic: CountryLogic,
        private val clubPrefs: ClubPrefs
) : BaseAppPresenter<UserRentView>(accountLogic), UserRentPresenter {

    private var state = UserRentViewState()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
    }

    override fun loadData() {
        updateState(state.copy(isLoading = true))
        // A non-positive club id goes to the rent list as null but to the money format lookup as
        // its string, e.g. 0 gives null and "0".
        val clubId = clubPrefs.id
        Observable.zip(
                rentLogic.getUserRentList(clubId.takeIf { it > 0 }),
                countryLogic.getMoneyFormatForClub(clubId.toString())
        ) { rents, moneyFormat ->
            UserRentViewState(items = rents.sortedBy { it.datetime }.map(::mapItem), moneyFormat = moneyFormat, isLoading = false)
        }
                .handleThreads()
                .doOnNext { updateState(it) }
                .doOnError { updateState(state.copy(isLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * The cost accepts a comma decimal separator, and an unparseable value becomes 0.
     */
    private fun mapItem(rent: UserRent) = UserRentViewState.Item(
            scheduleId = rent.scheduleId,
            id = rent.id,
            title = rent.title,
            roomTitle = rent.roomTitle,
            resourcesTitle = rent.resourcesTitle,
            cost = rent.cost.replace(',', '.').toDoubleOrNull() ?: 0,
            datetime = rent.datetime,
            length = rent.length,
            description = rent.description,
            color = rent.color,
            cancelReason = rent.cancelReason
    )

    override fun onRentSelected(rent: String) {
        // Only stores the id; nothing is loaded here.
        rentLogic.setTargetUserRentId(rent)
    }

    private fun updateState(newState: UserRentViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }
}
