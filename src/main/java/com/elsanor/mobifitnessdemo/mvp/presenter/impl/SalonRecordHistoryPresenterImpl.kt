/*
 * Shows a club's salon bookings, split into past and upcoming. Attaching a view subscribes to a
 * debounced change signal, which rebuilds a view model from the cached bookings and money format;
 * it then starts a load. getData runs three loaders that store their results in fields and report
 * success as a Boolean, and its subscription field doubles as the loading flag. Every state change
 * pushes to dataChangedSubject, so bursts of changes reach the view as one update. Delete, repeat
 * and reschedule do nothing until a non-blank club id is set.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.os.Bundle

import com.elsanor.mobifitnessdemo.api.models.SalonBooking
import com.elsanor.mobifitnessdemo.api.models.SalonBookingService
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordHistoryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordHistoryViewModel
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime
import org.joda.time.Period

import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class SalonRecordHistoryPresenterImpl(
        accountLogic: AccountLogic,
        private val countryLogic: CountryLogic,
        private val salonRecordingLogic: SalonRecordingLogic
) : BaseAppPresenter<SalonRecordHistoryView>(accountLogic), SalonRecordHistoryPresenter {

    /**
     * Seeded with false so a new subscriber gets a value at once and builds the view model. The
     * emitted value itself is ignored by the map.
     */
    private val dataChangedSubject = BehaviorSubject.create(false)
    private var dataChangedSubscription: Subscription? = null

    /**
     * Non-null while a load runs. createViewModel reads it as isLoading, and getData uses it to
     * refuse overlapping loads.
     */
    private var loadDataSubscription: Subscription? = null

    private var moneyFormat: MoneyFormat? = null

    /**
     * Reset to true on detach and cleared by saveState. displayPastFirst can be true only while
     * this is true.
     */
    private var firstAttachForView = true

    private var clubId = ""
    private var recordsPast: List<SalonBooking> = emptyList()
    private var recordsUpcoming: List<SalonBooking> = emptyList()

    override fun onViewDetached() {
        super.onViewDetached()
        firstAttachForView = true
        // Stops updates to the detached view. onViewAttached creates a fresh subscription each
        // time.
        dataChangedSubscription?.let { it.unsubscribe() }
        dataChangedSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // The 50 ms debounce merges the back-to-back onNext calls from getData, such as those on
        // subscribe and unsubscribe, into one rebuild.
        dataChangedSubscription = dataChangedSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .map { _ -> createViewModel() }
                .handleThreads()
                .doOnNext { view?.onDataLoaded(it) }
                .subscribe(PresenterRxObserver())

        getData()
    }

    private fun createViewModel(): SalonRecordHistoryViewModel {
        // Bookings whose startDate is at epoch 0 are dropped. Past bookings are ordered newest
        // first and upcoming ones oldest first. For example, on first attach with no upcoming
        // bookings and three past ones, displayPastFirst is true.
        return SalonRecordHistoryViewModel(
                isLoading = loadDataSubscription != null,
                moneyFormat = moneyFormat,
                displayPastFirst = firstAttachForView && recordsUpcoming.isEmpty() && recordsPast.any(),
                itemsPast = recordsPast.filter { it.startDate.millis != 0L }.sortedByDescending { it.startDate }.map { record -> mapRecordItem(record) },
                itemsUpcoming = recordsUpcoming.filter { it.startDate.millis != 0L }.sortedBy { it.startDate }.map { record -> mapRecordItem(record, true) }
        )
    }

    /**
     * rescheduleEnabled needs an upcoming booking whose services have at most one distinct
     * non-blank staffId. For example, ids "a", "a", "" give the set {a} of size 1, so it is
     * enabled; "a" and "b" disable it.
     */
    private fun mapRecordItem(record: SalonBooking, isUpcommingRecord: Boolean = false): SalonRecordHistoryViewModel.Item {
        return SalonRecordHistoryViewModel.Item(
                id = record.id,
                salonName = record.salonName,
                price = record.sum,
                start = record.startDate,
                staffName = record.services
                        .filter { it.staffName.isNotBlank() }
                        .joinToString ( ", " ) { it.staffName.trim() },
                duration = getTimeDuration(record.services),
                services = record.services
                        .filter { it.serviceName.isNotBlank() }
                        .map { it.serviceName },
                rescheduleEnabled = isUpcommingRecord && record.services.mapNotNull { it.staffId.takeIfNotBlank() }.toSet().size <= 1
        )
    }

    /**
     * Returns minutes from the earliest non-zero service start to the latest non-zero end. For
     * example, 10:00–10:30 and 10:30–11:15 give 75. If every start or every end is zero, min or
     * max yields null and the result is 0.
     */
    private fun getTimeDuration(references: List<SalonBookingService>): Int {
        return if (references.isEmpty())
            0
        else getTimeDuration(
                references.filter { it.startDate.millis != 0L }.map { it.startDate }.min(),
                references.filter { it.endDate.millis != 0L }.map { it.endDate }.max()
        )
    }

    private fun getTimeDuration(start: DateTime?, end: DateTime?) =
            if (start == null || end == null) 0
            else Period(start, end).toStandardMinutes().minutes

    override fun getData() {
        // A call made while a load is running is ignored.
        if (loadDataSubscription != null)
            return

        // With no club there is nothing to fetch, so only a view refresh is triggered.
        if (clubId.isBlank()){
            dataChangedSubject.onNext(true)
            return
        }

        // flatMap subscribes to all three loaders, and all emits whether each one returned true.
        // Loader errors arrive as false, so one failure does not cancel the others.
        loadDataSubscription = Observable.just(listOf(::getPastRecords, ::getUpcomingRecords, ::loadMoneyFormat))
                .flatMapIterable { it }
                .flatMap { it() }
                .all { task -> task }
                .doOnSubscribe { dataChangedSubject.onNext(true) }
                .doOnUnsubscribe {
                    // Cleared before the emit so the rebuilt view model reports isLoading as
                    // false.
                    loadDataSubscription = null
                    dataChangedSubject.onNext(true)
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Like the two booking loaders below, it reports an error to the view and turns it into false
     * instead of failing the chain.
     */
    private fun loadMoneyFormat(): Observable<Boolean> {
        return countryLogic
                .getMoneyFormatForClub(clubId)
                .handleThreads()
                .doOnNext { moneyFormat = it }
                .map { true }
                .onErrorReturn {
                    view?.onError(it)
                    false
                }
    }

    private fun getUpcomingRecords(): Observable<Boolean> {
        return salonRecordingLogic
                .getUpcomingBookings(clubId)
                .handleThreads()
                .doOnNext { recordsUpcoming = it }
                .map { true }
                .onErrorReturn {
                    view?.onError(it)
                    false
                }

    }

    private fun getPastRecords(): Observable<Boolean> {
        return salonRecordingLogic
                .getHistoryBookings(clubId)
                .handleThreads()
                .doOnNext { recordsPast = it }
                .map { true }
                .onErrorReturn {
                    view?.onError(it)
                    false
                }
    }

    override fun setClub(id: String) {
        // Setting the same id again does not reload.
        if (this.clubId == id)
            return

        this.clubId = id
        // Cached bookings are cleared so the previous club's items do not show during the new
        // load. moneyFormat is kept until it is reloaded.
        this.recordsPast = emptyList()
        this.recordsUpcoming = emptyList()

        getData()
    }

    override fun deleteRecord(id: String) {
        if (clubId.isBlank()) {
            return
        }

        // Once the cancellation completes, the list is reloaded.
        salonRecordingLogic
                .cancelReserve(clubId, id)
                .handleThreads()
                .doOnCompleted { getData() }
                .subscribe(PresenterRxObserver())
    }

    override fun repeatRecord(id: String) {
        if (clubId.isBlank()) {
            return
        }

        salonRecordingLogic
                .repeatRecord(clubId, id)
                .handleThreads()
                .doOnCompleted { view?.onRepeatRecordPrepared() }
                .subscribe(PresenterRxObserver())
    }

    override fun rescheduleRecord(id: String) {
        if (clubId.isBlank()) {
            return
        }

        // The navigation argument joins the club and booking ids with a colon, for example
        // "12:77". It is sent for each emitted item.
        salonRecordingLogic
                .prepareForReschedule(clubId, id)
                .handleThreads()
                .doOnNext { view?.navigateToReschedule("$clubId:$id") }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Sets firstAttachForView to false, so displayPastFirst stays false until onViewDetached
     * resets it.
     */
    override fun saveState(): Bundle? {
        firstAttachForView = false
        return super.saveState()
    }
}
