/*
 * Builds the booked-class schedule for the account holder or one of the relatives. loadData reads
 * the account settings once, refreshes the customer list, then fetches the schedule of the
 * customer selected when the call began, and turns it into day sections followed by a waiting-list
 * block. All state lives in one BehaviorSubject, so it survives detach and is replayed on attach.
 * selectCustomer changes the selection, clears the items and reloads. Each loadData cancels the
 * previous load, and a result for a customer who is no longer selected is dropped.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.UserScheduleDto
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.UserSchedulePresenter
import com.elsanor.mobifitnessdemo.mvp.view.UserScheduleView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.MyScheduleViewModel
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

class UserSchedulePresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleLogic: ScheduleLogic,
    private val customerProperties: CustomerProperties
) : BaseAppPresenter<UserScheduleView>(accountLogic), UserSchedulePresenter {

    private val modelSubject = BehaviorSubject.create(MyScheduleViewModel.EMPTY)
    private var modelSubscription: Subscription? = null
    /**
     * Only one load runs at a time; a new load unsubscribes the running one.
     */
    private var loadSubscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
            .handleThreads()
            .subscribe { view?.onDataChanged(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun loadData() {
        // Captured before the request, so the result can be matched against the selection when it
        // arrives.
        val customerId = modelSubject.value.selectedCustomerId
        loadSubscription?.unsubscribe()
        // last() waits for the settings source to complete and uses only its final value, so the
        // schedule is fetched once per load; an empty source makes last() signal an error.
        // Everything after observeOn runs on the io scheduler.
        loadSubscription = accountLogic.getSettingsDbFirst()
            .last()
            .observeOn(Schedulers.io())
            .doOnNext { settings -> modelSubject.update { it.copy(customers = createCustomers(settings)) } }
            .flatMap { scheduleLogic.getUserSchedule(customerId) }
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnNext { schedule ->
                // a result for a customer no longer selected is dropped
                modelSubject.update {
                    // When the selection has moved on, isLoading is left as it is for the newer
                    // load to clear.
                    if (it.selectedCustomerId == customerId) {
                        it.copy(items = createItems(schedule), isLoading = false)
                    } else it
                }
            }
            .doOnError { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    override fun selectCustomer(customer: String) {
        // Selecting the customer who is already selected does nothing and avoids a reload.
        if (modelSubject.value.selectedCustomerId == customer) {
            return
        }
        // Items are cleared before the reload, so the previous customer's classes never show under
        // the new selection.
        modelSubject.update { it.copy(selectedCustomerId = customer, items = emptyList()) }
        loadData()
    }

    // The account holder ("") comes first, then the relatives
    private fun createCustomers(settings: AccountSettings): List<MyScheduleViewModel.CustomerInfo> {
        val self = MyScheduleViewModel.CustomerInfo(
            id = "",
            title = settings.getLocalisedFullName().trim(),
            isDefaultCustomer = true
        )
        // Relatives with a blank id are left out, since a blank id could not be told apart from
        // the holder's empty id; the rest are sorted by localised full name.
        return listOf(self) + settings.relatives.values
            .filter { it.id.isNotBlank() }
            .sortedBy { it.getLocalisedFullName() }
            .map { MyScheduleViewModel.CustomerInfo(it.id, it.getLocalisedFullName(), it.relationship) }
    }

    // Booked classes by day, then the classes the customer waits for
    private fun createItems(schedule: UserScheduleDto): List<MyScheduleViewModel.GroupedItem> {
        val result = mutableListOf<MyScheduleViewModel.GroupedItem>()
        addDays(result, schedule.user)
        // With an empty waiting list no label is added.
        if (schedule.waitingList.isNotEmpty()) {
            result.add(MyScheduleViewModel.WaitingListLabel())
            addDays(result, schedule.waitingList)
        }
        return result
    }

    private fun addDays(result: MutableList<MyScheduleViewModel.GroupedItem>, list: List<ScheduleItem>) {
        // Items are sorted by date and grouped by start of day in the current time zone; groupBy
        // keeps first-seen order, so days stay in order. Mon 10:00, Mon 18:00 and Tue 09:00 give
        // Section Mon, two items, footer, then Section Tue, one item, footer.
        list.sortedBy { it.date }
            .groupBy { it.dateInCurrentTimeZone.withTimeAtStartOfDay() }
            .forEach { (day, items) ->
                result.add(MyScheduleViewModel.Section(TimeUtils.getDayWithMonthAndDayOfWeek(day)))
                items.forEach { result.add(createItem(it)) }
                result.add(MyScheduleViewModel.SectionFooter())
            }
    }

    private fun createItem(item: ScheduleItem): MyScheduleViewModel.Item {
        // The first-free, commercial, popular and pre-entry flags show only when labels are
        // enabled; the other flags ignore this setting.
        val labels = customerProperties.isScheduleItemLabelsEnabled
        val change = item.change
        // A change is visible only when it is present and not silent; a missing change gets an
        // empty title and the UNKNOWN type. isActive requires the class to be not cancelled and
        // its real end time still ahead.
        return MyScheduleViewModel.Item(
            id = item.id,
            color = item.workout?.color ?: 0,
            time = item.dateInCurrentTimeZone,
            duration = item.duration,
            title = item.workout?.title.orEmpty(),
            type = item.type.orEmpty(),
            club = item.club?.title.orEmpty(),
            room = item.room?.title.orEmpty(),
            trainers = item.trainers.orEmpty(),
            change = MyScheduleViewModel.Change(
                title = change?.title.orEmpty(),
                type = change?.type ?: ScheduleChangeType.UNKNOWN,
                isVisible = change != null && !change.isSilent
            ),
            isNew = item.isNew,
            hasFirstFree = labels && item.isFirstFree,
            isCommerce = labels && item.isCommercial,
            isActive = !item.isCanceled && item.realEndTime.isAfterNow,
            isFlame = labels && item.isPopular,
            hasCall = labels && item.isPreEntry,
            isPersonal = item.isPersonal,
            isCourseActivity = item.isCourseActivity
        )
    }
}
