/*
 * Lets the user pick time slots for a rent one day at a time and saves the chosen slots back to
 * the rent template. All state lives in stateSubject; each change goes through update, and the
 * view receives it through a 50 ms debounce while attached. loadTemplate fills the slots already
 * chosen and the money format, then opens a day through setDate, which fetches that day's slots.
 * The user toggles slots or clears an interval or everything, and commit saves the selection
 * sorted by time.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentSelectSlotsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentSelectSlotsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectSlotsViewState
import org.joda.time.DateTime
import org.joda.time.Interval
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class RentSelectSlotsPresenterImpl(
        accountLogic: AccountLogic,
        private val rentLogic: RentLogic,
        private val countryLogic: CountryLogic,
        private val clubPrefs: ClubPrefs
) : BaseAppPresenter<RentSelectSlotsView>(accountLogic), RentSelectSlotsPresenter {

    /**
     * A single source of state; the state getter below reads its current value synchronously.
     */
    private val stateSubject = BehaviorSubject.create(RentSelectSlotsViewState())
    private var stateSubscription: Subscription? = null
    /**
     * Only one day's slot request is kept, so a newer setDate can cancel the older one.
     */
    private var slotsSubscription: Subscription? = null

    private val state: RentSelectSlotsViewState get() = stateSubject.value

    override fun onViewAttached() {
        super.onViewAttached()
        stateSubscription = stateSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
        // The template is loaded only while the state is still a stub, so a re-attached view keeps
        // the user's selection.
        if (state.isStub()) loadTemplate()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        stateSubscription?.unsubscribe()
        stateSubscription = null
    }

    // The slots already chosen for the rent; the day of the first of them (else today) is opened.
    private fun loadTemplate() {
        Observable.zip(
                rentLogic.getRecentTemplate(),
                countryLogic.getMoneyFormatForClub(clubPrefs.id.toString())
        ) { template, moneyFormat -> template to moneyFormat }
                .handleThreads()
                .doOnNext { (template, moneyFormat) ->
                    val selected = template.slots.orEmpty()
                    stateSubject.update {
                        // minLength is the service's seance length, or 0 when the template has no
                        // service.
                        it.copy(selectedItems = selected.toSet(), moneyFormat = moneyFormat, minLength = template.service?.seanceLength ?: 0)
                    }
                    // Opens the day of the earliest chosen slot, or today when none are chosen.
                    setDate(selected.minByOrNull { it.dateTime.millis }?.dateTime ?: DateTime.now())
                }
                .subscribe(PresenterRxObserver())
    }

    override fun setDate(date: DateTime) {
        // Cancels the previous day's request, so a late answer for that day cannot overwrite the
        // new one.
        slotsSubscription?.unsubscribe()
        val day = date.withTimeAtStartOfDay()
        // The day is cut to its start. Reopening the same day keeps the old slots visible while
        // refreshing, while another day clears them, so 10:30 and 18:00 on one date both give that
        // date's midnight and keep the list.
        stateSubject.update { it.copy(date = day, slots = if (it.date == day) it.slots else emptyList(), isLoading = true) }
        slotsSubscription = rentLogic.getSlotsList(day)
                .handleThreads()
                .doOnUnsubscribe { stateSubject.update { it.copy(isLoading = false) } }
                .doOnNext { slots -> stateSubject.update { it.copy(slots = slots.sortedBy { slot -> slot.dateTime.millis }, isLoading = false) } }
                .subscribe(PresenterRxObserver())
    }

    override fun onSlotClicked(position: Int) {
        val slot = state.slots.getOrNull(position) ?: return
        stateSubject.update { toggleSlot(it, slot) }
    }

    internal fun toggleSlot(state: RentSelectSlotsViewState, slot: RentTemplate.Slot): RentSelectSlotsViewState {
        // Matches by instant with isEqual rather than full equality, so a slot already chosen is
        // found even when it is a different object. Clicking a chosen slot removes it and clicking
        // any other slot adds it.
        val selected = state.selectedItems.firstOrNull { it.dateTime.isEqual(slot.dateTime) }
        return state.copy(selectedItems = if (selected != null) state.selectedItems - selected else state.selectedItems + slot)
    }

    override fun clearInterval(interval: Interval) {
        stateSubject.update { withoutInterval(it, interval) }
    }

    internal fun withoutInterval(state: RentSelectSlotsViewState, interval: Interval): RentSelectSlotsViewState =
            state.copy(selectedItems = state.selectedItems.filterNot { interval.contains(it.dateTime) }.toSet())

    override fun onShowDetailsClicked() {
        runViewAction { view?.showSlotDetailsDialog(state) }
    }

    override fun clearAll() {
        stateSubject.update { it.copy(selectedItems = emptySet()) }
    }

    override fun commit() {
        // Saves the selection ordered by time and closes the view only when the save emits.
        rentLogic.setSlots(state.selectedItems.sortedBy { it.dateTime.millis })
                .handleThreads()
                .doOnNext { runViewAction { view?.finishWithResult(true) } }
                .subscribe(PresenterRxObserver())
    }
}
