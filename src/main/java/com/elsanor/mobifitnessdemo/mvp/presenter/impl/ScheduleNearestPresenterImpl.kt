/*
 * Builds the list of nearest classes for the default club. loadData asks for the schedule one day
 * at a time, starting today, keeps the classes that have not ended, caps their number and groups
 * them by day into view models. Every result goes into modelSubject, which holds the latest model.
 * The view receives models only between onViewAttached and onViewDetached, and a view attaching
 * later gets the last stored model at once.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleRequestProperties
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleNearestPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleNearestView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleNearestViewModel
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class ScheduleNearestPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleLogic: ScheduleLogic,
    private val clubLogic: ClubLogic,
    private val customerProperties: CustomerProperties
) : BaseAppPresenter<ScheduleNearestView>(accountLogic), ScheduleNearestPresenter {

    /**
     * Starts with a default model, so an attached view receives a state before any load.
     */
    private val modelSubject = BehaviorSubject.create(ScheduleNearestViewModel())
    private var modelSubscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        // Each attach makes a new subscription, which detach cancels; the subject keeps its value
        // while no view is attached.
        modelSubscription = modelSubject
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    // The classes of the default club that have not ended yet, from today on across days, grouped by day; days is the most classes shown
    override fun loadData(days: Int) {
        // The default club is read once per call; the same id labels the resulting model.
        val clubId = clubLogic.defaultPrefs.id
        // NEAREST_DAYS is 7, so the shifts are 0 to 6. concatMap keeps the days in order.
        Observable.range(0, NEAREST_DAYS)
            .concatMap { shift ->
                val day = DateTime.now().plusDays(shift)
                // Each day is requested by week-year, week of the week-year and day of week.
                scheduleLogic.getSchedule(ScheduleRequestProperties(clubId, day.weekyear, day.weekOfWeekyear, day.dayOfWeek), false)
            }
            .concatMapIterable { list -> list.sortedBy { it.date } }
            .filter { it.realEndTime.isAfterNow }
            .take(days)
            .toList()
            .map { list -> createDays(clubId.toString(), list) }
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnNext { list -> modelSubject.onNext(ScheduleNearestViewModel(false, clubId.toString(), list)) }
            .doOnError { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    private fun createDays(clubId: String, list: List<ScheduleItem>): List<ScheduleItemListViewModel> {
        // Grouping is by the start of the day in the current time zone, on a list already sorted
        // by date, so groups and their items come out in time order. Example: classes at 09:00 and
        // 18:00 today and 10:00 tomorrow give two entries.
        return list
            .filter { it.realDate.isAfterNow || it.realEndTime.isAfterNow }
            .sortedBy { it.date }
            .groupBy { it.dateInCurrentTimeZone.withTimeAtStartOfDay() }
            .map { (date, items) ->
                ScheduleItemListViewModel(
                    clubId = clubId,
                    date = date,
                    items = items.map { createItem(it) },
                    isLoading = false
                )
            }
    }

    private fun createItem(item: ScheduleItem): ScheduleItemListViewModel.Item {
        // The customer setting gates four badges: first free, commercial, popular and pre-entry;
        // isNew and isCourseActivity are always passed through.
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
            hasCall = labels && item.isPreEntry,
            isCourseActivity = item.isCourseActivity,
            hasSlotsCapacity = item.availableSlots != null,
            slots = item.availableSlots ?: 0,
            totalSlots = item.totalSlots ?: 0
        )
    }

    private companion object {
        const val NEAREST_DAYS = 7
    }
}
