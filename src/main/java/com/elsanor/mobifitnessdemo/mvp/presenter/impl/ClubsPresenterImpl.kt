/*
 * Keeps the loaded clubs and an immutable club list view model, and rebuilds the model's city
 * list, offered sort types and grouped club items whenever clubs, filter, city, sort type or
 * customer location change. Each setter and each club emission only pushes true into a behavior
 * subject. While a view is attached, that stream is debounced and every settled burst reads
 * settings, recomputes the model and hands it to the view. loadClubs must run to supply any clubs
 * at all. The useCacheData flag is set after a rebuild or on saveState and cleared on detach; it
 * decides whether the current city is recomputed when a view attaches.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.os.Bundle
import com.elsanor.mobifitnessdemo.android.integration.MapManager
import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubListViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ClubsPresenterImpl(
        accountLogic: AccountLogic,
        private val clubLogic: ClubLogic,
        private val serverPrefs: ServerPrefs,
        private val pinnableInfoSender: PinnableInfoSender,
        private val mapManager: MapManager
) : BaseBlockingPresenter<ClubsView>(accountLogic), ClubsPresenter {

    /////////////// SORTING //////////////////////////
    private val comparatorByOrder: Comparator<ClubListViewModel.Item> = compareBy({ it.order }, { it.title })

    /**
     * Kotlin's compareBy puts null before any value, so clubs with no known distance sort ahead of
     * located ones; ties fall back to order, then title.
     */
    private val comparatorByDistance: Comparator<ClubListViewModel.Item> = compareBy({ it.distance?.toDouble() }, { it.order }, { it.title })

    /**
     * Starts with false, which the filter in onViewAttached drops, so attaching alone does not
     * rebuild. Because the subject replays its latest value, a true pushed while detached still
     * triggers one rebuild on the next attach.
     */
    private val dataChangesSubject: BehaviorSubject<Boolean> = BehaviorSubject.create(false)
    private var clubs: List<Club> = listOf()
    private var viewModel: ClubListViewModel = ClubListViewModel()

    /**
     * 0 stands for no default club, both when settings hold none and when their id is not numeric.
     */
    private var defaultClubId: Long = 0L
    private var useCacheData: Boolean = false
    private var dataChangesSubscription: Subscription? = null
    private var clubLoadSub: Subscription? = null

    override fun onViewDetached() {

        super.onViewDetached()

        // Stops rebuilds while no view is attached; onViewAttached creates a fresh subscription.
        dataChangesSubscription?.apply {
            unsubscribe()
            dataChangesSubscription = null
        }

        // A cancelled load reports isUnsubscribed, so the next loadClubs call starts a new one.
        clubLoadSub?.unsubscribe()
        useCacheData = false
    }

    override fun onViewAttached() {

        super.onViewAttached()
        if(!useCacheData) {
            // Without cached data, the city is picked again from the cities already in the model,
            // which can fall back to the default club's city.
            viewModel = viewModel.copy(city = getCurrentCity(viewModel.cities))
        }
        // Bursts of changes closer than 200 ms apart collapse into one rebuild.
        dataChangesSubscription = dataChangesSubject
                .filter { it }
                .debounce(200, TimeUnit.MILLISECONDS)
                .flatMap { updateViewModel() }
                .subscribe(SimpleRxSubscriber())

    }

    private fun updateViewModel(): Observable<Boolean> = accountLogic.getSettingsDbFirst()
            .map {
                defaultClubId = it.defaultClubId.toLongOrNull() ?: 0
                // Cities must be updated before club groups, because filterItem reads the city
                // chosen here.
                updateModelCities()
                updateModelClubGroups()
                useCacheData = true
                viewModel
            }
            .handleThreads()
            .doOnNext {
                view?.onDataLoaded(it)
            }
            .map {
                true
            }


    private fun updateModelCities() {

        val cities = getCities()
                .run { sortBySortType(this) }

        viewModel = viewModel.copy(city = getCurrentCity(cities), cities = cities, sortTypes = getSortTypes())

    }

    private fun getSortTypes(): List<String> {
        // Distance sorting is offered only with a known customer location and at least one club
        // whose coordinates are not both zero.
        val hasLocatedClub = !viewModel.customerLocation.isEmpty() && clubs.any {
            !(it.latitude == 0.0 && it.longitude == 0.0)
        }
        return mutableListOf<String>().apply {
            add("sort_by_order")
            if (hasLocatedClub) {
                add("sort_by_distance")
            }
        }.toList()
    }

    /**
     * Yields one City per title, carrying its nearest club's distance, with null ranked last via
     * MAX_VALUE. For example, clubs in A at 3 and 5 give A with 3.
     */
    private fun getCities() = clubs.map {
        val distance = distanceClubToCustomer(LatLngLocation(it.latitude, it.longitude))
        ClubListViewModel.City(it.city, distance)
    }.groupBy { it.title }.values.mapNotNull {
        it.minBy { it.distance?.toDouble() ?: Double.MAX_VALUE }
    }

    private fun sortBySortType(from: List<ClubListViewModel.City>): List<ClubListViewModel.City> {

        // The nearest city counts only if it has a real distance. With A=3, B=null and C=1, C
        // leads and A, B follow in comparator order.
        val nearestCity = from.minBy { it.distance?.toDouble() ?: Double.MAX_VALUE }?.takeIf { it.distance != null }

        val otherCities = nearestCity?.run {
            from.filter { it != this }
        } ?: from

        // filterNotNull removes the null slot left when no city has a distance.
        return mutableListOf(nearestCity).apply {
            addAll(otherCities.sortedWith(getCityComparator()))
        }.filterNotNull()
    }


    /**
     * Group titles are city names, and the groups are sorted alphabetically by them.
     */
    private fun groupItems(from: List<ClubListViewModel.Item>): List<ClubListViewModel.Group> =
            from.groupBy { it.city }
                    .map { (city, items) -> ClubListViewModel.Group(city, items) }
                    .sortedBy { it.title }


    private fun getCityComparator(): Comparator<ClubListViewModel.City> {
        return if (viewModel.sortType == "sort_by_distance") {
            compareBy({ it.distance?.toDouble() }, { it.title })
        } else {
            compareBy { it.title }
        }
    }

    /**
     * A single city is always selected. On an uncached load with no city chosen, the default
     * club's city is used; otherwise the current choice is kept.
     */
    private fun getCurrentCity(cities: List<ClubListViewModel.City>): String = cities.run {
        when {
            size == 1 -> {
                first().title
            }
            !useCacheData && viewModel.city.isBlank() -> {
                getDefaultClubCity()
            }
            else -> viewModel.city
        }
    }

    /**
     * Falls back from the default club's city to the club prefs city, then to the server prefs
     * city.
     */
    private fun getDefaultClubCity(): String = clubs.find { it.id == defaultClubId }?.city
            ?: (clubLogic.getDefaultPrefs().city ?: serverPrefs.city)


    private fun updateModelClubGroups() {

        val items = getFilteredItems().map { mapClubToModelItem(it) }.sortedWith(getClubComparator())

        val hasDifferentCities = items.distinctBy { it.city }.size > 1

        // Grouping by city happens only in order mode when the filtered clubs span more than one
        // city.
        val doGroupByCity = viewModel.sortType == "sort_by_order" && hasDifferentCities

        val groups = if (doGroupByCity) getGroupsByCity(items) else getGroupsSimple(items)

        viewModel = viewModel.copy(groups = groups)
    }

    private fun getFilteredItems() = clubs.filter { filterItem(it) }

    /**
     * A club passes when the prepared filter is empty or occurs case-insensitively in its title or
     * city, and no city is selected or the selected city equals the club's city.
     */
    private fun filterItem(item: Club) = viewModel.filter.prepareForSearch().let {
        (item.title?.prepareForSearch()?.contains(it, true) == true
                || item.city?.prepareForSearch()?.contains(it, true) == true
                || it.isEmpty())
                && (viewModel.city.isEmpty()
                || viewModel.city == item.city)
    }

    private fun mapClubToModelItem(it: Club): ClubListViewModel.Item {
        val location = LatLngLocation(it.latitude, it.longitude)
        // The order field is the negated position, so in the ascending comparators a higher
        // position sorts first.
        return ClubListViewModel.Item(
                it.id,
                it.title ?: "",
                it.address ?: "",
                it.logo ?: "",
                it.id == defaultClubId,
                distanceClubToCustomer(location),
                it.city,
                -it.position,
                location)
    }

    /**
     * The result is null when either location is empty, which removes the club from distance
     * ranking.
     */
    private fun distanceClubToCustomer(clubLocation: LatLngLocation): Number? {
        return if (!clubLocation.isEmpty() && !viewModel.customerLocation.isEmpty()) {
            mapManager.computeDistance(clubLocation, viewModel.customerLocation)
        } else null
    }

    private fun getClubComparator(): Comparator<ClubListViewModel.Item> =
            if (viewModel.sortType == "sort_by_distance") comparatorByDistance else comparatorByOrder

    /**
     * The default club gets its own untitled group ahead of the rest, and empty groups are
     * dropped.
     */
    private fun getGroupsSimple(items: List<ClubListViewModel.Item>): List<ClubListViewModel.Group> {

        val defaultClub = items.filter { it.isDefault }
        val otherClubs = items.filter { !it.isDefault }

        val allClubs = listOf(defaultClub, otherClubs).filter { it.isNotEmpty() }

        return allClubs.map { ClubListViewModel.Group("", it) }
    }

    private fun getGroupsByCity(items: List<ClubListViewModel.Item>): List<ClubListViewModel.Group> {

        // The default club forms its own group under its city, placed before all others, so that
        // city title can appear twice.
        val defaultCity = items.find { it.isDefault }?.let { groupItems(listOf(it)) } ?: listOf()

        val otherClubs = items.filter { !it.isDefault }
        val otherCities = groupItems(otherClubs)

        return defaultCity + otherCities
    }

    override fun setFilter(filter: String) {
        // The view model is updated and a rebuild triggered only when the value really changes.
        if (viewModel.filter != filter ?: "") {
            viewModel = viewModel.copy(filter = filter ?: "")
            dataChangesSubject.onNext(true)
        }
    }

    override fun setCity(city: String) {
        if (viewModel.city != city ?: "") {
            viewModel = viewModel.copy(city = city ?: "")
            dataChangesSubject.onNext(true)
        }
    }

    override fun setCustomerLocation(location: LatLngLocation) {

        val old = viewModel.customerLocation

        val distanceToRequestLocation = mapManager.computeDistance(old, location)

        // Moves smaller than 10, in the units computeDistance returns, are ignored and trigger no
        // rebuild.
        if (distanceToRequestLocation.toDouble() < 10) {
            return
        }

        // When the first known location arrives, the sort switches to distance automatically.
        val sortType = if (old.isEmpty() && !location.isEmpty() && viewModel.sortType != "sort_by_distance") {
            "sort_by_distance"
        } else viewModel.sortType

        viewModel = viewModel.copy(customerLocation = location, sortType = sortType)

        dataChangesSubject.onNext(true)
    }

    override fun setSortType(sortType: String) {
        // Sort types not currently offered by getSortTypes are ignored.
        if (sortType != viewModel.sortType && viewModel.sortTypes.contains(sortType)) {
            viewModel = viewModel.copy(sortType = sortType)
            dataChangesSubject.onNext(true)
        }
    }


    override fun setDefaultClub(clubId: Long, customerId: String) {
        // The executing-request flag is raised on subscribe and cleared on unsubscribe, and the
        // view is told through runViewAction.
        accountLogic.setDefaultClub(clubId, customerId)
                .handleThreads()
                .doOnSubscribe { setExecutingRequest(true) }
                .doOnUnsubscribe { setExecutingRequest(false) }
                .subscribe(object : PresenterRxObserver<Boolean>() {
                    override fun onNext(t: Boolean) {

                        runViewAction {
                            view?.onDefaultClubSet(clubId)
                        }

                    }
                })
    }

    override fun loadClubs(customerId: String) {

        // A load that is still subscribed is left running, and the call returns early.
        if(clubLoadSub?.isUnsubscribed == false) {
            return
        }

        putCustomerInfo(customerId)

        // Every emission replaces the whole club list and marks the data as changed.
        clubLoadSub = clubLogic.clubs
                .doOnNext {
                    clubs = it
                    dataChangesSubject.onNext(true)
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Customer info is sent only for a non-blank id.
     */
    private fun putCustomerInfo(customerId: String) = if (customerId.isNotBlank()) {
        pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", customerId))
    } else {
        Unit
    }

    override fun saveState(): Bundle? {
        // Marks the data as cached so the next attach keeps the current city, unless
        // onViewDetached clears the flag first.
        useCacheData = true
        return super.saveState()
    }

}
