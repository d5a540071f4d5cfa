/*
 * Lets the user choose a personal-training date and time slot. getDates loads the available dates
 * and opens one of them. getSlots loads that day's slots and splits them into morning, afternoon
 * and evening. selectSlot toggles a choice and commitSlot sends it to the training logic. All
 * state lives in modelSubject, which the view receives, debounced, only while attached.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.SlotTime
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSlotsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSlotsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel.Slots
import org.joda.time.DateTime
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class PersonalTrainingSlotsPresenterImpl(
        accountLogic: AccountLogic,
        private val trainingLogic: PersonalTrainingLogic,
        private val franchisePrefs: FranchisePrefs
) : BaseAppPresenter<PersonalTrainingSlotsView>(accountLogic), PersonalTrainingSlotsPresenter {

    private val modelSubject = BehaviorSubject.create(Slots.EMPTY)
    private var modelSubscription: Subscription? = null
    /**
     * Only the newest day's request is kept: a new getSlots cancels the previous one, so an older
     * response cannot overwrite a newer day.
     */
    private var slotsSubscription: Subscription? = null

    // The dates with free slots; the first of them (or the one of the chosen slot) is opened.
    override fun getDates() {
        trainingLogic.observeTemplate().first()
                .flatMap { summary ->
                    trainingLogic.getDates().map { dates -> dates.sorted() to summary.slotTime?.dateTime }
                }
                .doOnSubscribe { modelSubject.update { it.copy(isDatesLoading = true, noDatesAlert = false) } }
                .doOnUnsubscribe { modelSubject.update { it.copy(isDatesLoading = false) } }
                .handleThreads()
                .doOnNext { (dates, selectedSlot) ->
                    val selectedDate = selectedSlot?.withTimeAtStartOfDay()
                            ?.takeIf { day -> dates.any { it.withTimeAtStartOfDay() == day } }
                            ?: dates.firstOrNull()?.withTimeAtStartOfDay()
                    // The template's chosen slot opens its own day if that day is still listed;
                    // otherwise the earliest date opens. Example: with a chosen slot on the 5th
                    // and dates on the 3rd and 5th, the 5th opens.
                    modelSubject.update {
                        it.copy(dates = dates, selectedSlot = selectedSlot, noDatesAlert = dates.isEmpty(), isDatesLoading = false)
                    }
                    // Without any dates no slot request is made, and noDatesAlert stays set.
                    if (selectedDate != null) getSlots(selectedDate)
                }
                .subscribe(PresenterRxObserver())
    }

    override fun getSlots(date: DateTime) {
        slotsSubscription?.unsubscribe()
        val day = date.withTimeAtStartOfDay()
        modelSubject.update {
            // Reloading the same day keeps the current lists on screen; a different day clears
            // them first.
            if (it.isSameDaySelected(day)) it.copy(isSlotsLoading = true)
            else it.copy(selectedDate = day, morningSlots = emptyList(), afternoonSlots = emptyList(), eveningSlots = emptyList(), isSlotsLoading = true)
        }
        slotsSubscription = trainingLogic.getSlots(day)
                .handleThreads()
                .doOnUnsubscribe { modelSubject.update { it.copy(isSlotsLoading = false) } }
                .doOnNext { slots -> modelSubject.update { splitSlots(it, slots) } }
                .subscribe(PresenterRxObserver())
    }

    internal fun splitSlots(model: Slots, slots: List<SlotTime>): Slots {
        // Sorting first keeps each of the three parts in time order.
        val times = slots.map { it.dateTime }.sorted()
        // Hours before 12 are morning, 12 to 16 are afternoon, and 17 or later is evening.
        // Example: 11:30 goes to morning, 16:45 to afternoon and 17:00 to evening.
        return model.copy(
                morningSlots = times.filter { it.hourOfDay < MORNING_END },
                afternoonSlots = times.filter { it.hourOfDay in MORNING_END until AFTERNOON_END },
                eveningSlots = times.filter { it.hourOfDay >= AFTERNOON_END },
                isSlotsLoading = false
        )
    }

    override fun selectSlot(date: DateTime) {
        // Selecting the slot that is already chosen clears the selection.
        modelSubject.update { it.copy(selectedSlot = if (it.selectedSlot == date) null else date) }
    }

    override fun commitSlot() {
        // Nothing is committed while no slot is selected.
        val slot = modelSubject.value.selectedSlot ?: return
        trainingLogic.setSlot(slot)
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
        // The running slot request is cancelled too, and its doOnUnsubscribe clears the loading
        // flag.
        slotsSubscription?.unsubscribe()
    }

    companion object {
        private const val MORNING_END = 12
        private const val AFTERNOON_END = 17
    }
}
