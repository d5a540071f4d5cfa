/*
 * Shows one rental booking and cancels it. load zips the target rental with the club's money
 * format and replaces the state with the combined result; a failure keeps the old data but clears
 * loading and records the exception. Every state change passes through updateState, whose stored
 * state is replayed on attach, and each attach also starts a fresh remote load. cancelRent reads
 * the schedule id from the stored state, so it needs a completed load to have a real id.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.UserRentDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.UserRentDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserRentDetailsViewState
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrNull
import org.joda.time.Interval
import rx.Observable

class UserRentDetailsPresenterImpl(
        accountLogic: AccountLogic,
        private val rentLogic: RentLogic,
        private val countryLogic: CountryLogic,
        private val clubPrefs: ClubPrefs
) : BaseAppPresenter<UserRentDetailsView>(accountLogic), UserRentDetailsPresenter {

    private var state = UserRentDetailsViewState()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
        // Each attach first shows what is already held, then refreshes it.
        loadData()
    }

    override fun loadData() {
        load(true)
    }

    private fun load(fetchFromRemote: Boolean) {
        // A stale exception is cleared at the start, so an old error is not shown during a retry.
        updateState(state.copy(isLoading = true, exception = null))
        Observable.zip(
                rentLogic.getTargetRentDetails(fetchFromRemote),
                countryLogic.getMoneyFormatForClub(clubPrefs.id.toString())
        ) { rent, moneyFormat -> createState(rent).copy(moneyFormat = moneyFormat) }
                .handleThreads()
                .subscribe({ updateState(it) }, { error ->
                    updateState(state.copy(isLoading = false, exception = error as? Exception))
                    // The shared observer's error handling still runs after the state update.
                    PresenterRxObserver<Any>().onError(error)
                })
    }

    internal fun createState(rent: UserRent): UserRentDetailsViewState {
        // A comma decimal separator is accepted: "1500,50" becomes 1500.5; an unparseable cost
        // becomes 0.0.
        val cost = rent.cost.replace(',', '.').toDoubleOrNull() ?: 0.0
        val start = rent.datetime.parseDateTimeOrNull()
        // An unparseable date gives no item; otherwise one item spans length minutes from the
        // start, e.g. 10:00 with length 90 gives 10:00–11:30, and it is enabled only while the
        // cancel reason is empty.
        val items = if (start == null) emptyList() else listOf(
                UserRentDetailsViewState.Item(
                        interval = Interval(start, start.plusMinutes(rent.length)),
                        serviceTitle = rent.title,
                        resourcesTitle = rent.resourcesTitle,
                        cost = cost,
                        isEnabled = rent.cancelReason.isEmpty()
                )
        )
        // The title prefers the room title and falls back to the service title when the room title
        // is blank.
        return UserRentDetailsViewState(
                items = items,
                rentItemInfo = UserRentDetailsViewState.Info(
                        scheduleId = rent.scheduleId,
                        id = rent.id,
                        title = rent.roomTitle.ifBlank { rent.title },
                        cost = cost,
                        area = rent.area,
                        capacity = rent.capacity,
                        pictures = rent.pictures,
                        description = rent.description,
                        cancelReason = rent.cancelReason
                ),
                isLoading = false
        )
    }

    override fun cancelRent() {
        if (state.isCancelled) return
        // A blank schedule id is passed as null.
        rentLogic.cancelRent(state.rentItemInfo.scheduleId.ifBlank { null })
                .handleThreads()
                .doOnNext { success ->
                    if (success) {
                        runViewAction { view?.onCancelSuccess() }
                        // After a successful cancel the rental is reloaded from the server, so the
                        // view shows its new state; a false result triggers neither callback nor
                        // reload.
                        load(true)
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    private fun updateState(newState: UserRentDetailsViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }
}
