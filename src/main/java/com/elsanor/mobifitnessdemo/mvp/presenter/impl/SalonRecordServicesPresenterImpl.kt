/*
 * Drives a salon booking screen where the user picks services. It loads service groups and the
 * active booking record and keeps all screen state in one model subject. The list is narrowed by a
 * search query, free time and an express-only flag. Each user change updates the model and pushes
 * true into a change subject; a debounced pipeline then recomputes the visible groups and writes
 * them back into the model, which reaches the view through a second debounced subscription on the
 * main thread. Attaching the view sets up both subscriptions before loading data, and confirm
 * replaces the booking's services with the chosen set.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.os.Bundle
import com.elsanor.mobifitnessdemo.api.models.SalonService
import com.elsanor.mobifitnessdemo.api.models.SalonServicesGroup
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordServicesPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordServicesView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel.Services
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class SalonRecordServicesPresenterImpl(
        accountLogic: AccountLogic,
        private val countryLogic: CountryLogic,
        private val salonRecordingLogic: SalonRecordingLogic) :
        BaseAppPresenter<SalonRecordServicesView>(accountLogic), SalonRecordServicesPresenter {

    /**
     * When true, the next attach keeps the loaded groups, free duration and model instead of
     * clearing them and rereading the booking template; saveState sets it and detaching clears it.
     */
    private var useCacheData = false
    private var dataChangesSubscription: Subscription? = null

    /**
     * Starts with false, which the filter in onViewAttached drops, so groups are only recomputed
     * after onDataChanges emits true.
     */
    private var dataChangesSubject = BehaviorSubject.create<Boolean>(false)
    /**
     * Single source of screen state; each change emits a copied Services value, and getModel reads
     * the latest one.
     */
    private var modelSubject = BehaviorSubject.create<Services>(Services())

    private var modelSubscription: Subscription? = null

    /**
     * Free time of the active record; zero or less turns the duration filter off.
     */
    private var freeDuration = 0
    /**
     * Unfiltered groups from the last load; every filtering pass starts from this list.
     */
    private var serviceGroups: List<Services.Group> = emptyList()

    /**
     * Drops both subscriptions so nothing more reaches the view, and clears the cache flag so a
     * later attach starts from scratch unless the flag is set again.
     */
    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
        dataChangesSubscription?.unsubscribe()
        dataChangesSubscription = null
        this.useCacheData = false
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // Without cached data, state from an earlier attach is cleared before anything is shown.
        if (!useCacheData) {
            serviceGroups = emptyList()
            freeDuration = 0
            modelSubject.onNext(Services())
        }

        // Debouncing merges bursts of model updates, such as the loading flag followed by the
        // result, into fewer view updates within 100 ms.
        modelSubscription = modelSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view?.onDataLoaded(it)
                }

        // After 100 ms without a new change, express availability and the visible groups are
        // recomputed from serviceGroups and written into the model.
        dataChangesSubscription = dataChangesSubject
                .filter { it }
                .debounce(100, TimeUnit.MILLISECONDS)
                .doOnNext {
                    val isAllowedExpress = isExpressAllowed()
                    modelSubject.update {
                        it.copy(
                                expressAllowed = isAllowedExpress,
                                groups = prepareByFilter(getFilteredSalonServiceGroups())
                        )
                    }
                }
                .handleThreads()
                .subscribe(PresenterRxObserver())

        getData()
    }

    /**
     * True when at least one item in any group lists related services, which is what the express
     * filter intersects.
     */
    private fun isExpressAllowed(): Boolean = serviceGroups.isNotEmpty() && serviceGroups.any {
        it.items.any { it.relatedServices.isNotEmpty() }
    }

    override fun getData() {
        // Template setup runs first, so the selected ids, express flag and freeDuration are in
        // place before the first filtering pass that onDataChanges triggers.
        resetCachedDataIfNeeded().flatMap {
            salonRecordingLogic.getServices().map {
                it.map(::mapServiceGroup)
            }
        }
                .doOnSubscribe {
                    // The loading flag is set when the load is subscribed and cleared when it is
                    // unsubscribed.
                    modelSubject.onNext(getModel().copy(isLoading = true))
                }
                .doOnUnsubscribe {
                    modelSubject.onNext(getModel().copy(isLoading = false))
                }
                .handleThreads()
                .doOnNext {
                    serviceGroups = it
                    onDataChanges()
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * With cached data it emits true at once; otherwise it reads the current template once, looks
     * up the club's money format, and copies the active record's values into presenter state.
     */
    private fun resetCachedDataIfNeeded(): Observable<Boolean> {
        return if (useCacheData) {
            return Observable.just(true)
        } else salonRecordingLogic.observeTemplate()
                .first()
                .flatMap { template ->
                    countryLogic.getMoneyFormatForClub(template.clubId.orEmpty()).map {
                        template to it
                    }
                }
                .map { (template, moneyFormat) ->
                    val record = template.records.first {
                        it.uuid == template.activeRecordId
                    }

                    freeDuration = record.freeDuration
                    modelSubject.update {
                        it.copy(
                                selectedServiceIds = record.services.orEmpty().map { s -> s.id }.toSet(),
                                expressFlag = record.expressOnly,
                                moneyFormat = moneyFormat
                        )
                    }
                    return@map true
                }
    }

    private fun mapServiceGroup(serviceGroup: SalonServicesGroup): Services.Group {
        return Services.Group(
                id = serviceGroup.id,
                title = serviceGroup.title,
                items = serviceGroup.services.map(::mapService)
        )
    }

    private fun mapService(service: SalonService): Services.Item {
        return Services.Item(
                id = service.id,
                title = service.title,
                priceMin = service.minPrice,
                priceMax = service.maxPrice,
                duration = service.duration,
                relatedServices = service.anotherServices.toSet()
        )
    }

    private fun getModel(): Services = modelSubject.value

    private fun onDataChanges() = dataChangesSubject.onNext(true)

    /**
     * Тут сквозная фильтрация
     */
    internal fun prepareByFilter(groups: List<Services.Group>): List<Services.Group> {
        // With a non-empty query, matches from all groups are shown as one untitled group: two
        // groups of 2 and 3 items become one group of 5.
        return if (getModel().filter.isEmpty() || groups.isEmpty()) groups else listOf(
                Services.Group(
                        id = "",
                        title = "",
                        items = groups.fold(mutableListOf<Services.Item>()) { list, group ->
                            list.addAll(group.items)
                            return@fold list
                        }
                )
        )
    }

    internal fun getFilteredSalonServiceGroups(): List<Services.Group> {
        val model = getModel()
        // When there is no query, no express flag and no free-time limit, nothing needs narrowing
        // and the full list is returned.
        return if (serviceGroups.isEmpty()
                || (model.filter.isBlank()
                        && !model.expressFlag
                        && freeDuration <= 0)) {
            serviceGroups
        } else {
            // An item stays if it is already selected or passes every active filter; groups left
            // without items are dropped.
            getFilters().takeIf { it.isNotEmpty() }
                    ?.let { filters ->
                        serviceGroups.map {
                            val items = it.items
                            it.copy(
                                    items = items.filter {
                                        this.isSelectedService(it.id) || filters.all { fun1 -> fun1(it) }
                                    }
                            )
                        }.filter { it.items.isNotEmpty() }
                    } ?: serviceGroups
        }
    }

    /**
     * Builds only the filters that apply; null ones are skipped, so an empty result means no
     * narrowing.
     */
    private fun getFilters(): List<(Services.Item) -> Boolean> {
        val model = getModel()
        val allItems = serviceGroups.flatMap { it.items }
        val selections = allItems.filter { isSelectedService(it.id) }

        return listOfNotNull(
                this.getFilterByName(model.filter),
                this.getFilterByDuration(selections),
                this.getFilterByRelatedServices(selections, model.expressFlag)
        )
    }

    private fun getFilterByName(query: String): ((Services.Item) -> Boolean)? {
        // A blank query gives no filter. Otherwise both the query and each title go through
        // prepareForSearch, and matching is a substring test on the prepared forms.
        return if (query.isBlank()) null else {
            val prepareForSearch = query.prepareForSearch()
            val nameFilter = { it: Services.Item -> it.title.prepareForSearch().contains(prepareForSearch) }
            nameFilter
        }
    }

    private fun getFilterByDuration(selections: List<Services.Item>): ((Services.Item) -> Boolean)? {
        return if (freeDuration <= 0) null else {
            // In express mode each item is compared with the whole free time; otherwise with the
            // time left after the selected services. For example, 60 free minus selections of 20
            // and 15 leaves 25, so an unselected item of 30 is hidden.
            if (getModel().expressFlag) {
                { it: Services.Item -> it.duration <= freeDuration }
            } else {
                // remaining free time after the already selected services
                val remainingDuration = freeDuration - selections.sumBy(Services.Item::duration)
                val durationFilter = { it: Services.Item -> it.duration <= remainingDuration }
                durationFilter
            }
        }
    }

    private fun getFilterByRelatedServices(selections: List<Services.Item>, isExpressOnly: Boolean): ((Services.Item) -> Boolean)? {
        // The guard keeps reduce off an empty list. Allowed ids are the related services shared by
        // every selected item plus the selected ids: A relating to {B, C} and D relating to {C, E}
        // allow {C, A, D}.
        return if (isExpressOnly && selections.isNotEmpty()) {
            selections
                    .map { it.relatedServices.toMutableSet() }
                    .reduce { acc: MutableSet<String>, mutableSet: MutableSet<String> ->
                        acc.retainAll(mutableSet)
                        acc
                    }
                    .apply { addAll(selections.map { it.id }) }
                    .toSet()
                    .let { allowedIds -> { it: Services.Item -> allowedIds.contains(it.id) } }
        } else null
    }

    private fun isSelectedService(id: String): Boolean = getModel().selectedServiceIds.contains(id)

    override fun updateFilter(query: String) {
        // The same query again skips the recompute.
        if (getModel().filter == query) return
        modelSubject.update { it.copy(filter = query) }
        onDataChanges()
    }

    override fun addService(id: String) {
        // Adding an id already in the set leaves it unchanged but still triggers a recompute.
        modelSubject.update { it.copy(selectedServiceIds = it.selectedServiceIds + id) }
        onDataChanges()
    }

    override fun removeService(id: String) {
        modelSubject.update { it.copy(selectedServiceIds = it.selectedServiceIds - id) }
        onDataChanges()
    }

    override fun setOnlyExpressFlag(isExpressOnly: Boolean) {
        if (getModel().expressFlag == isExpressOnly) return
        modelSubject.update { it.copy(expressFlag = isExpressOnly) }
        onDataChanges()
    }

    /**
     * Uses the model as it is when confirm is called. The chain removes, one at a time, each
     * service id found in any template record, then sets the express flag, then adds each selected
     * id; all collapses each run into one boolean, and the next step starts whatever that value
     * is.
     */
    override fun confirm() {
        val model = getModel()

        salonRecordingLogic.observeTemplate()
                .first()
                .concatMapIterable { template -> template.records.flatMap { it.services.orEmpty().map { s -> s.id } } }
                .concatMap(salonRecordingLogic::removeService)
                .all { it }
                .concatMap { salonRecordingLogic.setExpressEnabled(model.expressFlag) }
                .concatMapIterable { model.selectedServiceIds }
                .concatMap(salonRecordingLogic::addService)
                .all { it }
                .handleThreads()
                .doOnNext {
                    // Runs for the final boolean of the add step, whether it is true or false.
                    view?.onConfirmed()
                }
                .subscribe(
                        this.PresenterRxObserver()
                )
    }

    override fun saveState(): Bundle? {
        // Marks that the next attach should reuse the current data instead of reloading the
        // template.
        useCacheData = true
        return super.saveState()
    }
}
