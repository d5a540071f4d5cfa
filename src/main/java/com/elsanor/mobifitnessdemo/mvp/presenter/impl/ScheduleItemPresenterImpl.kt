/*
 * Builds the detail-screen state for one schedule item and runs the user's actions on it:
 * reserving, cancelling, favorites, waiting list and reminders. All screen state lives in
 * modelSubject. Loads and actions yield a ScheduleItem, which updateViewModel caches and maps
 * through getUpdatedModelData into new state data. The attached view gets only the latest model
 * after a 50 ms debounce. loadData fetches the money format, then the account settings, then the
 * item, so the format and account are in place before the item is mapped. Comments the user types
 * are kept per customer id and outlive reloads until setData receives different arguments.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.os.Bundle
import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerRelative
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleItemCustomer
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ScheduleItemArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleItemPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleItemView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemDetailsViewModel
import org.joda.time.Interval
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * Extends the blocking base presenter, whose setExecutingRequest, runViewAction and
 * PresenterRxObserver wrap the action requests below.
 */
@Suppress("TooManyFunctions")
class ScheduleItemPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleLogic: ScheduleLogic,
    private val trainingLogic: PersonalTrainingLogic,
    private val notificationLogic: NotificationLogic,
    private val countryLogic: CountryLogic,
    private val franchisePrefs: FranchisePrefs,
    private val customerProperties: CustomerProperties,
    private val argsStorage: ArgsStorage,
    private val coursesLogic: CoursesLogic
) : BaseBlockingPresenter<ScheduleItemView>(accountLogic), ScheduleItemPresenter {

    /**
     * Starts with an empty model, so viewModel has a value before any load; new states are pushed
     * with onNext or built from the current value through update.
     */
    private val modelSubject = BehaviorSubject.create(ScheduleItemDetailsViewModel())
    /**
     * Reads the latest model synchronously; setComment, toggleUserSchedule, reserve and
     * onSectionClicked use it instead of subscribing.
     */
    private val viewModel get() = modelSubject.value

    /**
     * Stays null until loadMoneyFormat succeeds; while null, priceText is empty.
     */
    private var moneyFormat: MoneyFormat? = null

    /**
     * Typed but unsent comments keyed by customer id; getPreEntryRunningState prefers them over
     * the server comment, so a reload does not overwrite the user's text. Only setData clears it,
     * and only when the args change.
     */
    private var inputCommentMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Last item mapped into the model; selectCustomer and cancelReserve return early while it is
     * null, that is, before the first successful mapping.
     */
    private var cachedScheduleItem: ScheduleItem? = null
    /**
     * Filled by loadAccount; its relatives and name shape the customer list, so it must be loaded
     * before an item is mapped.
     */
    private var account = AccountSettings.newInstance()
    private var args: ScheduleItemArgsDto = ScheduleItemArgsDto()
    /**
     * True only between saveState and the next onViewDetached; onViewAttached keeps the current
     * model only while it is true.
     */
    private var useCache: Boolean = false
    /**
     * Exists only while a view is attached.
     */
    private var modelSubscription: Subscription? = null

    /**
     * Stops delivery to the detached view; the subject keeps its state for the next attach.
     */
    override fun onViewDetached() {
        super.onViewDetached()
        useCache = false
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Without a saved state, the view first gets an empty model instead of data from a
        // previous session.
        if (!useCache) modelSubject.onNext(ScheduleItemDetailsViewModel())
        // The debounce merges bursts, such as the isLoading change and the data update of one
        // load, so the view gets only the last model within 50 ms.
        modelSubscription = modelSubject
            .debounce(MODEL_UPDATE_DEBOUNCE_TIME_MS, TimeUnit.MILLISECONDS)
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
        // Runs even when the cached model was kept, so the item is always refreshed on attach.
        loadData()
    }

    /**
     * Rebuilds the model from the cached item so it carries the comments typed since the last
     * update, because setComment writes only to the map.
     */
    override fun saveState(): Bundle? {
        useCache = true
        cachedScheduleItem?.let { updateViewModel(it) }
        return super.saveState()
    }

    /**
     * Args are compared with equals. The same args only reload. Different args drop the cached
     * item, the typed comments and the model first, so nothing from the previous item leaks into
     * the new one.
     */
    override fun setData(args: ScheduleItemArgsDto) {
        if (this.args != args) {
            this.args = args
            cachedScheduleItem = null
            inputCommentMap.clear()
            modelSubject.onNext(ScheduleItemDetailsViewModel())
        }
        loadData()
    }

    /**
     * The booleans from the first two steps are ignored; they only sequence the calls. Their
     * errors are swallowed, so only getItem errors reach handleModelUpdate. isLoading is set on
     * subscribe and cleared when the subscription ends, including after completion or error.
     */
    private fun loadData() {
        loadMoneyFormat(args.clubId)
            .flatMap { loadAccount() }
            .flatMap { scheduleLogic.getItem(id = args.id, club = args.clubId) }
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
            .handleModelUpdate()
    }

    /**
     * On failure it emits false and leaves moneyFormat unchanged; nothing reads the boolean.
     */
    private fun loadMoneyFormat(id: String): Observable<Boolean> {
        return countryLogic.getMoneyFormatForClub(id)
            .doOnNext { moneyFormat = it }
            .map { true }
            .onErrorReturn { false }
    }

    /**
     * On error it still replaces account, with a fresh default instance, so the chain never fails
     * here.
     */
    private fun loadAccount(): Observable<Boolean> {
        return accountLogic.getSettingsDbFirst()
            .onErrorReturn { AccountSettings.newInstance() }
            .doOnNext { account = it }
            .map { true }
    }

    /**
     * Stores the text under the customer selected at this moment; null becomes an empty string.
     * The model is not re-emitted, so nothing re-renders.
     */
    override fun setComment(comment: String?) {
        inputCommentMap[viewModel.data.selectedCustomerId] = comment.orEmpty()
    }

    /**
     * Takes the current model once and skips if the customer is already selected. Otherwise it
     * sets the selection and recomputes the data from the cached item, so the reserve, pre-entry
     * and waiting-list blocks follow the new customer. An id missing from the customer list falls
     * back to the first customer in getUpdatedModelData.
     */
    override fun selectCustomer(customerId: String) {
        val item = cachedScheduleItem ?: return
        modelSubject.first()
            .filter { it.data.selectedCustomerId != customerId }
            .map {
                val selected = it.copy(data = it.data.copy(selectedCustomerId = customerId))
                selected.copy(data = getUpdatedModelData(selected, item))
            }
            .doOnNext { model -> modelSubject.onNext(model) }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    /**
     * The returned item goes through handleModelUpdate like a load; both flags are passed to
     * scheduleLogic as given.
     */
    override fun updateReminder(notificationEnable: Boolean, hours: Boolean) {
        val args = args
        val modelUpdate = scheduleLogic.updateReminder(args.id, notificationEnable, hours)
        modelUpdate.handleModelUpdate()
    }

    /**
     * subscriptionId is non-null only when the item is subscribed (see getUpdatedModelData), so
     * null means add and non-null means remove with that id.
     */
    override fun toggleUserSchedule() {
        val viewModelData = viewModel.data
        val subscriptionId = viewModelData.subscriptionId
        if (subscriptionId == null) {
            handleToggleUserScheduleResult(scheduleLogic.addToUserSchedule(args.id), true)
        } else {
            val itemId = args.id
            val modelUpdate = scheduleLogic.removeFromUserSchedule(itemId, subscriptionId)
            handleToggleUserScheduleResult(modelUpdate, false)
        }
    }

    /**
     * On success the model is rebuilt before the view is told whether it was an add. On failure
     * the model stays unchanged and the view gets onUserScheduleUpdateFailed.
     */
    private fun handleToggleUserScheduleResult(source: Observable<ScheduleItem>, isAdd: Boolean) = source
        .map { updateViewModel(it) }
        .handleThreads()
        .doOnNext { runViewAction { view?.changeUserScheduleStateSuccessful(isAdd) } }
        .doOnError { runViewAction { view?.onUserScheduleUpdateFailed() } }
        .subscribe(SimpleRxSubscriber())

    /**
     * Needs a loaded item. modelSubject.first() gives a one-shot start, so requestId is marked
     * executing on subscribe and cleared when the subscription ends. Success goes on to
     * onReserveCancelSuccess.
     */
    override fun cancelReserve(requestId: Int) {
        val item = cachedScheduleItem ?: return
        modelSubject
            .first()
            .flatMap { scheduleLogic.cancelReserve(item) }
            .handleThreads()
            .doOnSubscribe { setExecutingRequest(true, requestId) }
            .doOnUnsubscribe { setExecutingRequest(false) }
            .doOnNext { onReserveCancelSuccess(args.id) }
            .subscribe(PresenterRxObserver())
    }

    /**
     * Re-reads the item from the local database to choose the next step: an item of type
     * "personal" leads to the user schedule, and any other type reloads through loadData, which
     * calls getItem.
     */
    private fun onReserveCancelSuccess(itemId: String) {
        scheduleLogic.getItemFromDb(itemId)
            .handleThreads()
            .doOnNext {
                runViewAction { view?.onReserveCanceled() }
                if (it.type == "personal") {
                    // personal item: go back to the user schedule
                    runViewAction { view?.navigateToUserSchedule() }
                } else {
                    // otherwise refresh UI
                    loadData()
                }
            }
            .subscribe(PresenterRxObserver())
    }

    /**
     * Delegates entirely to notificationLogic.
     */
    override fun updateNotifications() {
        notificationLogic.manageAllNotifications()
    }

    /**
     * Common sink for loads and actions: each emitted item is mapped into the model. An error is
     * stored in the model only while the model is empty; once data is shown, the base observer
     * handles it.
     */
    private fun Observable<ScheduleItem>.handleModelUpdate() {
        map { updateViewModel(it) }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onError(error: Throwable) {
                    when {
                        // no data yet: keep the error in the model
                        this@ScheduleItemPresenterImpl.viewModel.isEmpty -> {
                            modelSubject.update { it.copy(error = error) }
                        }
                        // data already shown: default error handling
                        else -> super.onError(error)
                    }
                }
            })
    }

    /**
     * Caches the item, then rebuilds id and data from the current model. It always returns true so
     * it can be used inside map on Observable<Boolean> chains.
     */
    internal fun updateViewModel(item: ScheduleItem): Boolean {
        cachedScheduleItem = item
        modelSubject.update { it.copy(id = item.id, data = getUpdatedModelData(it, item)) }
        return true
    }

    /**
     * Builds the state from the item and reads moneyFormat, account, franchisePrefs,
     * customerProperties and inputCommentMap. Fields of model.data not listed below keep their old
     * values because of copy.
     */
    @Suppress("CyclomaticComplexMethod")
    internal fun getUpdatedModelData(
        model: ScheduleItemDetailsViewModel,
        item: ScheduleItem
    ): ScheduleItemDetailsViewModel.StateData {
        // Built once and used both for the instructors block and for the instructor titles in
        // changes.
        val instructorsInfo = item.getInstructors()

        // Depends on account, which is why loadData loads it before the item.
        val customersInfo = item.getCustomerInfoList(item.isCourseActivity)
        // The selection is kept if still present, else the first customer, else an empty string.
        // Example: selected "42" with customers "", "3" gives ""; with customers "3", "42" it
        // stays "42"; with no customers it gives "".
        val customerId = model.data.selectedCustomerId
            .let { id -> customersInfo.find { it.id == id } }
            ?.id
            ?: customersInfo.firstOrNull()?.id
            ?: ""
        // A default CustomerInfo lets the state builders below run when no customer matches.
        val selectedCustomerInfo = customersInfo.find { it.id == customerId }
            ?: ScheduleItemDetailsViewModel.CustomerInfo()

        // True when the group title is present or the workout type is null or empty; it drives
        // hasGroupTitleBlock. Example: group title "Yoga" gives true; no group title and a
        // non-empty type give false.
        val hideWorkoutTitle = !item.workout?.group?.title.isNullOrBlank() || item.workout?.type.isNullOrEmpty()

        // Reserve and calendar depend on the item not being canceled, and calendar also requires a
        // future start. subscriptionId is kept only for subscribed items, which toggleUserSchedule
        // relies on.
        return model.data.copy(
            hasQuickInfoBlock = true,

            // Schedule Data
            workoutColor = item.workout?.color ?: 0,
            workoutTitle = item.workout?.title ?: "",
            startTime = item.dateInCurrentTimeZone,
            duration = item.duration,
            isNew = item.isNew,
            roomTitle = item.room?.title ?: "",
            level = item.level ?: "",
            age = item.age ?: "",
            hasReserveBlock = !item.isCanceled,
            canAddToCalendar = !item.isCanceled && item.realDate.isAfterNow,
            price = item.price,
            priceText = moneyFormat?.format(item.price, true) ?: "",
            hasCapacity = item.availableSlots != null,
            capacity = item.totalSlots ?: 0,
            capacityLeft = item.availableSlots ?: 0,

            // Customer data
            selectedCustomerId = customerId,
            customers = customersInfo,
            hookMessage = selectedCustomerInfo.hookMessage,
            reservedState = item.getReservedState(selectedCustomerInfo, item.isCourseActivity),
            preEntryLaterState = item.getPreEntryLaterState(item.isCourseActivity),
            preEntryRunningState = item.getPreEntryRunningState(selectedCustomerInfo, item.isCourseActivity),
            schedulePreEntryEnded = item.getPreEntryEndedState(),
            waitingRecord = selectedCustomerInfo.waitingRecord,
            changes = item.getChanges(instructorsInfo),

            // Class favorite
            hasActionsBlock = true,
            isFavorite = item.isSubscribed,
            canEditFavorites = franchisePrefs.isAddToFavouritesEnabled,

            // Instructors
            hasInstructorsBlock = instructorsInfo.isNotEmpty(),
            instructors = instructorsInfo,
            hasGroupTitleBlock = hideWorkoutTitle,

            labels = getLabels(item),
            groupTitle = item.workout.group.title ?: "",
            workoutType = item.workout?.type ?: "",
            hasDescriptionBlock = item.workout?.description.isNullOrBlank().not(),
            description = item.workout?.description ?: "",
            hasVideoBlock = item.workout?.youtubeUrl.isNullOrBlank().not(),
            videoUrl = item.workout?.youtubeUrl ?: "",
            videoPreviewUrl = item.workout?.youtubePreviewUrl ?: "",
            pictures = item.workout?.pictures.orEmpty(),

            // Others
            subscriptionId = if (item.isSubscribed) item.subscriptionId else null,
            clubTitle = item.club.title ?: "",
            clubAddress = item.club.address ?: "",

            realDateTimeInterval = Interval(item.realDate, item.realEndTime),

            courseId = item.isCourseId,
            isCourseActivity = item.isCourseActivity
        )
    }

    /**
     * Null trainers give an empty list; a null photo or name gives an empty string.
     */
    private fun ScheduleItem.getInstructors(): List<ScheduleItemDetailsViewModel.Instructor> = trainers
        ?.map { trainer ->
            ScheduleItemDetailsViewModel.Instructor(
                id = trainer.id,
                photo = trainer.coverPhotoUrl.orEmpty(),
                title = trainer.name.orEmpty()
            )
        } ?: listOf()

    /**
     * Returns null when labels are disabled or none of the four flags is set, so the view can skip
     * the block. isPreEntry maps to isReserveOnly and isFirstFree to isFreeTrial.
     */
    private fun getLabels(item: ScheduleItem): ScheduleItemDetailsViewModel.Labels? {
        if (!customerProperties.isScheduleItemLabelsEnabled) return null
        val hasLabels = listOf(item.isPopular, item.isCommercial, item.isPreEntry, item.isFirstFree).any { it }
        return if (hasLabels) {
            ScheduleItemDetailsViewModel.Labels(
                isPopular = item.isPopular,
                isCommercial = item.isCommercial,
                isReserveOnly = item.isPreEntry,
                isFreeTrial = item.isFirstFree
            )
        } else null
    }

    /**
     * No change gives Changes with showChanges false; a silent change is also hidden. Title and
     * note are trimmed, and null becomes empty.
     */
    private fun ScheduleItem.getChanges(
        instructors: List<ScheduleItemDetailsViewModel.Instructor>
    ) = change?.let { change ->
        ScheduleItemDetailsViewModel.Changes(
            type = change.type,
            showChanges = change.isSilent.not(),
            title = change.title?.trim().orEmpty(),
            note = change.note?.trim().orEmpty(),
            date = change.dateInCurrentTimeZone,
            workoutTitle = workout?.title.orEmpty(),
            instructorTitles = instructors.map { it.title }
        )
    } ?: ScheduleItemDetailsViewModel.Changes(showChanges = false)

    /**
     * Item customers are keyed by customerId; with duplicate ids the last entry wins. Relatives
     * found among those keys are sorted by id as strings, and the account holder with id "" is put
     * first. Pairs without a customer entry are dropped, so customers matching neither a relative
     * nor "" never appear. Example: customers "", "7", "3" with relatives 3, 7 and 9 give the
     * order "", "3", "7".
     */
    private fun ScheduleItem.getCustomerInfoList(
        isCourseActivity: Boolean
    ): List<ScheduleItemDetailsViewModel.CustomerInfo> {

        return customers
            .associateBy { it.customerId }
            .run {
                account.relatives.values.asSequence()
                    .filter { containsKey(it.id) }
                    .sortedBy { it.id }
                    .toMutableList()
                    .also { it.add(0, getDefaultCustomerRelative()) }
                    .mapNotNull { this[it.id]?.let { info -> it to info } }
            }
            .map { (relative, customer) ->
                ScheduleItemDetailsViewModel.CustomerInfo(
                    id = relative.id,
                    title = relative.getLocalisedFullName(),
                    subtitle = relative.relationship,
                    isReserved = customer.reserved,
                    isTemporarilyReserved = customer.temporarilyReserved,
                    comment = customer.comment,
                    bookingStatus = customer.bookingStatus,
                    hookMessage = customer.hook.message,
                    waitingRecord = createWaitingListState(customer, isCourseActivity),
                    isDefaultCustomer = relative.id.isBlank()
                )
            }
            .filter {
                // Group trainings list every matched customer; other items list only customers
                // holding a reserve or a temporary reserve.
                isGroupTraining ||
                    it.isReserved ||
                    it.isTemporarilyReserved
            }
    }

    /**
     * The blank id matches customer entries with a blank customerId and sets isDefaultCustomer.
     */
    private fun getDefaultCustomerRelative(): CustomerRelative {
        return CustomerRelative(
            id = "",
            fullName = account.getLocalisedFullName()
        )
    }

    /**
     * Visible only when all six conditions hold: pre-entry is enabled, the customer's waiting
     * record is enabled, pre-entry is running, the customer holds no reserve of either kind, and
     * free slots are exactly 0, so null slots never count as full. isRecorded is set from a
     * non-blank waiting record id outside course activities.
     */
    private fun ScheduleItem.createWaitingListState(
        customer: ScheduleItemCustomer,
        isCourseActivity: Boolean
    ): ScheduleItemDetailsViewModel.WaitingRecordState {
        val isVisible = franchisePrefs.isPreEntryEnabled &&
            customer.waitingRecord.enabled &&
            this.isPreEntryRunning &&
            customer.temporarilyReserved.not() &&
            customer.reserved.not() &&
            availableSlots == 0
        val isAddButtonEnabled = customer.waitingRecord.id.isNotBlank() && !isCourseActivity
        return ScheduleItemDetailsViewModel.WaitingRecordState(
            enabled = isVisible,
            isRecorded = isAddButtonEnabled,
            comment = customer.waitingRecord.comment
        )
    }

    /**
     * Null unless pre-entry has ended and the franchise enables pre-entry.
     */
    private fun ScheduleItem.getPreEntryEndedState(): ScheduleItemDetailsViewModel.PreEntryEnded? {
        val isVisible = isPreEntryEnded && franchisePrefs.isPreEntryEnabled
        return when {
            isVisible.not() -> null
            else -> ScheduleItemDetailsViewModel.PreEntryEnded(false)
        }
    }

    /**
     * Null unless pre-entry is running and enabled. Course activities can never start or continue
     * a reserve, but canComment ignores the course flag.
     */
    private fun ScheduleItem.getPreEntryRunningState(
        customerInfo: ScheduleItemDetailsViewModel.CustomerInfo,
        isCourseActivity: Boolean
    ): ScheduleItemDetailsViewModel.PreEntryRunningState? {
        val isVisible = isPreEntryRunning && franchisePrefs.isPreEntryEnabled
        return when {
            isVisible.not() -> null
            else -> {
                // free slots left (or unlimited) and the customer holds no reserve yet
                val isReserveButtonEnabled = !customerInfo.isReserved &&
                    !customerInfo.isTemporarilyReserved &&
                    (availableSlots ?: 1) > 0
                // temporary reserve without a hook message
                val isPreEntryButtonEnabled = !customerInfo.isReserved &&
                    customerInfo.isTemporarilyReserved &&
                    customerInfo.hookMessage.isBlank()
                ScheduleItemDetailsViewModel.PreEntryRunningState(
                    isTemporarilyReserved = customerInfo.isTemporarilyReserved,
                    canStartReserve = isReserveButtonEnabled && !isCourseActivity,
                    canContinueReserve = isPreEntryButtonEnabled && !isCourseActivity,
                    canComment = makeCommentInputVisibilityFlag(isPreEntryButtonEnabled, isReserveButtonEnabled, club),
                    comment = inputCommentMap[customerInfo.id] ?: customerInfo.comment
                )
            }
        }
    }

    /**
     * Null unless the item has pre-entry, it starts later, and the franchise enables it.
     */
    private fun ScheduleItem.getPreEntryLaterState(
        isCourseActivity: Boolean
    ): ScheduleItemDetailsViewModel.PreEntryLaterState? {
        val isVisible = isPreEntry && isPreEntryStartsLater && franchisePrefs.isPreEntryEnabled
        return when {
            isVisible.not() -> null
            else -> ScheduleItemDetailsViewModel.PreEntryLaterState(
                shouldNotifyPreEntryStarted = shouldNotifyPreEntryStarted() && !isCourseActivity,
                preEntryStartAt = preEntryStartDateInCurrentTimeZone
            )
        }
    }

    /**
     * Personal items use the personal cancellation intervals and the rest use the group ones. The
     * lookup key is the start's time of day in milliseconds, not the date. The result is null for
     * a customer without a reserve. isCancellationLost ignores the course flag, unlike
     * isCancellationAvailable.
     */
    private fun ScheduleItem.getReservedState(
        customerInfo: ScheduleItemDetailsViewModel.CustomerInfo,
        isCourseActivity: Boolean
    ): ScheduleItemDetailsViewModel.ReservedState? {
        val cancelIntervals =
            if (this.isPersonal) franchisePrefs.personalCancellationIntervals
            else franchisePrefs.groupCancellationIntervals
        val cancellationTimeInfo = cancelIntervals.getInfo(realDate.millisOfDay.toLong())
        val isCancellationAllowed = isCancellationAvailable(cancellationTimeInfo.hours)
        return when {
            customerInfo.isReserved -> ScheduleItemDetailsViewModel.ReservedState(
                isCancellationAvailable = isCancellationAllowed && !isCourseActivity,
                isCancellationLost = isCancellationAllowed.not(),
                cancellationHours = cancellationTimeInfo.hours
            )
            else -> null
        }
    }

    /**
     * True only if a reserve button is enabled and the club allows comments; a null club gives
     * false.
     */
    private fun makeCommentInputVisibilityFlag(
        isPreEntryButtonEnabled: Boolean,
        isReserveButtonEnabled: Boolean,
        club: Club?
    ): Boolean = (isPreEntryButtonEnabled || isReserveButtonEnabled) && (club?.isReserveCommentEnabled ?: false)

    override fun reserve() {
        val data = viewModel.data
        val customerId = data.selectedCustomerId
        // The comment is sent only when the comment input is allowed, trimmed; otherwise an empty
        // string.
        val comment = when {
            data.preEntryRunningState?.canComment ?: false -> inputCommentMap[customerId]?.trim().orEmpty()
            else -> ""
        }

        // Reads the item from the local database and builds group reserve args: a missing club id
        // becomes 0L and only the first trainer is sent. The args are stored in argsStorage, and
        // the view navigates with the returned key.
        scheduleLogic.getItemFromDb(args.id)
            .map { item ->
                ClubReserveArgs.group(
                    clubId = item.club?.id ?: 0L,
                    scheduleItemId = item.id,
                    activityId = item.workout?.id,
                    dateTime = item.realDate,
                    trainerId = item.trainers?.firstOrNull()?.id,
                    comment = comment,
                    customerId = customerId
                )
            }
            .flatMap { argsStorage.putArgs(it) }
            .handleThreads()
            .doOnSubscribe { setExecutingRequest(true) }
            .doOnUnsubscribe { setExecutingRequest(false) }
            .doOnNext { onDataKey -> runViewAction { view?.navigateToReserve(onDataKey) } }
            .subscribe(PresenterRxObserver())
    }

    /**
     * Uses model.id, set by updateViewModel. On error, doOnError starts a reload and the error
     * still reaches handleModelUpdate, which hands it to the base observer unless the model is
     * empty.
     */
    override fun addToWaitingList() {
        modelSubject.first()
            .flatMap { model ->
                scheduleLogic.addToScheduleItemWaitingList(
                    id = model.id,
                    model.data.selectedCustomerId
                )
            }
            // Reload data when the request fails
            .doOnError { loadData() }
            .handleThreads()
            .doOnSubscribe { setExecutingRequest(true) }
            .doOnUnsubscribe { setExecutingRequest(false) }
            .handleModelUpdate()
    }

    /**
     * Same flow as addToWaitingList for removal, including the reload on error.
     */
    override fun removeFromWaitingList() {
        modelSubject.first()
            .flatMap { model ->
                scheduleLogic.removeFromScheduleItemWaitingList(
                    id = model.id,
                    model.data.selectedCustomerId
                )
            }
            // Reload data when the request fails
            .doOnError { loadData() }
            .handleThreads()
            .doOnSubscribe { setExecutingRequest(true) }
            .doOnUnsubscribe { setExecutingRequest(false) }
            .handleModelUpdate()
    }

    /**
     * Stores the course id in coursesLogic before navigating to the course details.
     */
    override fun onSectionClicked() {
        coursesLogic.setTargetCourseId(viewModel.data.courseId)
        view?.navigateToCourseDetails()
    }

    private companion object {

        /**
         * The debounce window for model updates sent to the view.
         */
        const val MODEL_UPDATE_DEBOUNCE_TIME_MS = 50L
    }
}
