/*
 * Lets the user choose one salon booking time. The presenter loads the days that have free time,
 * opens one day, and splits that day's slots into morning, afternoon and evening. All state lives
 * in modelSubject; each change goes through update, and the view receives it through a 50 ms
 * debounce while attached. setDate keeps only the newest day request, and setSlot toggles the
 * chosen time. confirmSlot stores the chosen time and tells the view.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordSlotsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordSlotsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel.Slots
import org.joda.time.DateTime
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class SalonRecordSlotsPresenterImpl(
        accountLogic: AccountLogic,
        private val franchisePrefs: FranchisePrefs,
        private val salonRecordingLogic: SalonRecordingLogic
) : BaseAppPresenter<SalonRecordSlotsView>(accountLogic), SalonRecordSlotsPresenter {

    private val modelSubject = BehaviorSubject.create(Slots())
    private var modelSubscription: Subscription? = null
    private var slotsSubscription: Subscription? = null

    // The dates with free time; the day of the chosen slot (else the first date) is opened.
    override fun getDates() {
        // first takes one template snapshot rather than following later changes.
        salonRecordingLogic.observeTemplate().first()
                .flatMap { template ->
                    salonRecordingLogic.getDates().map { dates -> dates.sorted() to template.startDateTime }
                }
                .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
                .handleThreads()
                .doOnNext { (dates, selectedSlot) ->
                    val selectedDay = selectedSlot?.withTimeAtStartOfDay()
                            ?.takeIf { day -> dates.any { it.withTimeAtStartOfDay() == day } }
                            ?: dates.firstOrNull()?.withTimeAtStartOfDay()
                    // isLoading stays true only when a day is about to load; setDate then loads
                    // it.
                    modelSubject.update { it.copy(items = dates, selectedSlot = selectedSlot, isLoading = selectedDay != null) }
                    if (selectedDay != null) setDate(selectedDay)
                }
                .doOnError { modelSubject.update { it.copy(isLoading = false, items = it.items ?: emptyList()) } }
                .subscribe(PresenterRxObserver())
    }

    override fun setDate(date: DateTime) {
        // Cancels the previous day's request, so a late answer for another day cannot replace
        // these slots.
        slotsSubscription?.unsubscribe()
        val day = date.withTimeAtStartOfDay()
        modelSubject.update {
            // Reloading the same day keeps its slots visible; another day clears all three lists
            // first.
            if (it.isSameDaySelected(day)) it.copy(isLoading = true)
            else it.copy(selectedDate = day, morningSlots = emptyList(), afternoonSlots = emptyList(), eveningSlots = emptyList(), isLoading = true)
        }
        slotsSubscription = salonRecordingLogic.getSlots(day)
                .handleThreads()
                .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
                .doOnNext { slots -> modelSubject.update { splitSlots(it, slots) } }
                .subscribe(PresenterRxObserver())
    }

    internal fun splitSlots(model: Slots, slots: List<DateTime>): Slots {
        // The boundaries by hour are morning before 12, afternoon from 12 up to before 17, and
        // evening from 17. For example, 11:59 is morning, 12:00 and 16:30 are afternoon, and 17:00
        // is evening.
        val times = slots.sorted()
        return model.copy(
                morningSlots = times.filter { it.hourOfDay < MORNING_END },
                afternoonSlots = times.filter { it.hourOfDay in MORNING_END until AFTERNOON_END },
                eveningSlots = times.filter { it.hourOfDay >= AFTERNOON_END },
                isLoading = false
        )
    }

    override fun setSlot(slot: DateTime) {
        // Choosing the already chosen time clears the choice.
        modelSubject.update { it.copy(selectedSlot = if (it.selectedSlot == slot) null else slot) }
    }

    override fun confirmSlot() {
        // Without a chosen time nothing is sent.
        val slot = modelSubject.value.selectedSlot ?: return
        salonRecordingLogic.setSlot(slot)
                .handleThreads()
                .doOnNext { runViewAction { view?.onSlotSelected() } }
                .subscribe(PresenterRxObserver())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
        // Cancels any running day request together with the view delivery.
        slotsSubscription?.unsubscribe()
    }

    companion object {
        private const val MORNING_END = 12
        private const val AFTERNOON_END = 17
    }
}
