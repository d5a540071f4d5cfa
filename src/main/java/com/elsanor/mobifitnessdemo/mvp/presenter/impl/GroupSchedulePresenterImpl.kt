/*
 * Loads one day of a club's group schedule and turns each class into a list item for the view.
 * Models flow through a BehaviorSubject: loadData pushes the loading flag and the results into it.
 * The view, subscribed only while attached, gets the latest model on attach and each later one.
 * The club's saved schedule filter is read once per load and decides both the request and the
 * filterIsActive flag.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleRequestProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.GroupSchedulePresenter
import com.elsanor.mobifitnessdemo.mvp.view.GroupScheduleView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel
import org.joda.time.DateTime
import rx.Subscription
import rx.subjects.BehaviorSubject

class GroupSchedulePresenterImpl(
    private val scheduleLogic: ScheduleLogic,
    accountLogic: AccountLogic,
    private val customerProperties: CustomerProperties,
    private val franchisePrefs: FranchisePrefs,
    private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic
) : BaseAppPresenter<GroupScheduleView>(accountLogic), GroupSchedulePresenter {

    /**
     * Starts with an empty model, so a view attached before any load receives that at once.
     */
    private val modelSubject = BehaviorSubject.create(ScheduleItemListViewModel())
    private var modelSubscription: Subscription? = null
    private var loadSubscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        // Each attach subscribes anew and detach drops it, so models emitted while detached reach
        // the view only as the latest value on the next attach.
        modelSubscription = modelSubject
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    // The club's classes of the day's week, narrowed by the club's schedule filter when it is set,
    // and to the trainer's own classes on a trainer's timetable
    override fun loadData(clubId: Long, day: DateTime, instructorId: String) {
        loadSubscription?.unsubscribe()
        // Only the first filter model is taken, so later edits to the filter don't reload this
        // list; a failure reading it falls back to the empty filter. The loading flag is raised on
        // subscribe and cleared on error with the previous items kept.
        loadSubscription = scheduleFilterEditorLogic.observeModel(clubId.toString())
            .first()
            .map { it.filter }
            .onErrorReturn { ScheduleFilter.EMPTY }
            .flatMap { filter ->
                val properties = ScheduleRequestProperties(
                    clubId = clubId,
                    year = day.weekyear,
                    week = day.weekOfWeekyear,
                    dayOfWeek = day.dayOfWeek,
                    customFilter = filter.takeIf { it.isActive() },
                    useDayInFilter = false,
                    date = day
                )
                // The request pairs weekyear with weekOfWeekyear, because in Joda-Time a day near
                // a year's edge can belong to a week of the adjacent week-year. The returned list
                // is kept to the trainer's classes when instructorId is set, sorted by start time,
                // and dated to the day's first moment.
                scheduleLogic.getSchedule(properties, false).map { list ->
                    ScheduleItemListViewModel(
                        clubId = clubId.toString(),
                        date = day.withTimeAtStartOfDay(),
                        items = list.filter { item -> instructorId.isBlank() || item.trainers.orEmpty().any { it.id == instructorId } }
                            .sortedBy { it.date }.map(::createItem),
                        isLoading = false,
                        filterIsActive = filter.isActive()
                    )
                }
            }
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnNext { modelSubject.onNext(it) }
            .doOnError { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    override fun destroy() {
        super.destroy()
        // modelSubscription is left to onViewDetached; here only a load still running is dropped.
        loadSubscription?.unsubscribe()
    }

    /**
     * The first free, commerce, flame and call badges each need the label switch in
     * customerProperties, and the call badge also needs pre-entry enabled for the franchise. A
     * change is shown only when present and not silent. A class without a slot count gets
     * hasSlotsCapacity false and slots 0; 3 free of 10 gives true, 3 and 10.
     */
    private fun createItem(item: ScheduleItem): ScheduleItemListViewModel.Item {
        val labels = customerProperties.isScheduleItemLabelsEnabled
        val change = item.change
        return ScheduleItemListViewModel.Item(
            id = item.id,
            color = item.workout?.color ?: 0,
            time = item.dateInCurrentTimeZone,
            duration = item.duration,
            title = item.workout?.title.orEmpty(),
            club = item.club?.title.orEmpty(),
            room = item.room?.title.orEmpty(),
            age = item.age.orEmpty(),
            level = item.level.orEmpty(),
            trainers = item.trainers.orEmpty(),
            change = ScheduleItemListViewModel.Change(
                title = change?.title.orEmpty(),
                type = change?.type ?: ScheduleChangeType.UNKNOWN,
                isVisible = change != null && !change.isSilent
            ),
            isNew = item.isNew,
            hasFirstFree = labels && item.isFirstFree,
            isCommerce = labels && item.isCommercial,
            isActive = !item.isCanceled,
            isFlame = labels && item.isPopular,
            hasCall = labels && item.isPreEntry && franchisePrefs.isPreEntryEnabled,
            canStar = franchisePrefs.isAddToFavouritesEnabled,
            isCourseActivity = item.isCourseActivity,
            hasSlotsCapacity = item.availableSlots != null,
            slots = item.availableSlots ?: 0,
            totalSlots = item.totalSlots ?: 0
        )
    }
}
