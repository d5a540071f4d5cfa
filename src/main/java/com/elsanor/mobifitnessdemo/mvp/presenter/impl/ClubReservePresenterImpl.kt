/*
 * Runs a booking for a group class, a section or a personal training from arguments stored under a
 * key. setData loads those arguments, records a cancel result up front, pins the customer's
 * account info, loads the club header and then starts reserve. Sections go straight to shopping.
 * Other bookings are created through schedule or training logic, and payment errors divert to the
 * shopping or payment screen. Those screens report back through result handlers registered while
 * the view is attached; the handlers finish the booking, retry it or mark it canceled. The model
 * lives in a BehaviorSubject and is debounced to the view.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubReservePresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubReserveView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubReserveViewModel
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrNull
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ClubReservePresenterImpl(
        accountLogic: AccountLogic,
        private val scheduleLogic: ScheduleLogic,
        private val trainingLogic: PersonalTrainingLogic,
        private val clubLogic: ClubLogic,
        private val franchisePrefs: FranchisePrefs,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseAppPresenter<ClubReserveView>(accountLogic), ClubReservePresenter {

    /**
     * Result keys for the shopping and payment screens. Each is passed as resultKey in their
     * arguments and matched by the handlers registered in onViewAttached.
     */
    private val shoppingResultKey = "club-reserve-shopping"
    private val paymentResultKey = "club-reserve-payment"

    /**
     * The key of the arguments currently loaded, used to ignore a repeated setData.
     */
    private var paramId = ""
    private var args = ClubReserveArgs.EMPTY
    private val modelSubject = BehaviorSubject.create(ClubReserveViewModel.EMPTY)
    private var modelSubscription: Subscription? = null
    private var reserveSubscription: Subscription? = null

    override fun setData(data: String) {
        // The same key with a model that is not empty returns early, so calling setData again does
        // not book twice.
        if (paramId == data && !modelSubject.value.isEmpty) return
        paramId = data
        modelSubject.onNext(ClubReserveViewModel(state = ClubReserveViewModel.STATE_PREPARE))
        argsStorage.getArgs(data, ClubReserveArgs.EMPTY)
                .doOnNext {
                    args = it
                    // A cancel result is stored first, so the caller sees a cancel if the flow is
                    // left. onReserved later overwrites it with success.
                    if (it.resultKey.isNotBlank()) resultStorage.putResult(it.resultKey, ResultDto.cancel())
                    if (it.customerId.isNotBlank())
                        pinnableInfoSender.put(PinnableInfo("pinnable_account_info", AccountPinnedInfoArgs(it.customerId)))
                }
                .flatMap { args ->
                    clubLogic.getClubFromDb(args.clubId).map<Club?> { it }.onErrorReturn { null }
                }
                .handleThreads()
                .doOnNext { club ->
                    modelSubject.update { it.copy(clubTitle = club?.title.orEmpty(), clubLogo = club?.logo.orEmpty(), dateTime = args.dateTime?.parseDateTimeOrNull()) }
                    // Booking starts only after the arguments and the header are set. A failed
                    // club lookup gives an empty title and logo, not an error.
                    reserve()
                }
                .doOnError { error -> modelSubject.update { it.copy(state = ClubReserveViewModel.STATE_ERROR, error = error) } }
                .subscribe(PresenterRxObserver())
    }

    override fun retry() {
        // Before any arguments are loaded, retry does nothing.
        if (args.isEmpty()) return
        reserve()
    }

    private fun reserve() {
        // Cancelling the earlier attempt keeps two results from racing each other.
        reserveSubscription?.unsubscribe()
        // Sections are not booked here. The shopping result completes them in
        // handleShoppingResult.
        if (args.type == ClubReserveArgs.TYPE_SECTION) {
            navigateToShopping()
            return
        }
        modelSubject.update { it.copy(state = ClubReserveViewModel.STATE_BOOKING, error = null) }
        // A false result is turned into an UNKNOWN_ERROR so that it takes the same failure path.
        reserveSubscription = createReserve()
                .handleThreads()
                .subscribe({ success ->
                    if (success) onReserved()
                    else onReserveFailed(ApiException(ApiErrorType.UNKNOWN_ERROR))
                }, ::onReserveFailed)
    }

    private fun createReserve(): Observable<Boolean> = when (args.type) {
        // Group bookings use scheduleItemId, or an empty string when it is null. All other types
        // hand the full arguments to trainingLogic.
        ClubReserveArgs.TYPE_GROUP -> scheduleLogic.createReserve(args.scheduleItemId.orEmpty(), args.customerId, args.comment)
        else -> trainingLogic.createTraining(args)
    }

    private fun onReserved() {
        // A missing or unparsable dateTime gives 0 millis.
        val time = args.dateTime?.parseDateTimeOrNull()?.millis ?: 0L
        val intervals = if (args.type == ClubReserveArgs.TYPE_GROUP) franchisePrefs.groupCancellationIntervals
        else franchisePrefs.personalCancellationIntervals
        val info = intervals?.getInfo(time)
        // The booking-text state needs interval info with either hours >= 0 or non-blank text. For
        // example, hours -1 and blank text give plain success, and no info at all stores hours -1.
        val hasBookingText = info != null && (info.hours >= 0 || info.textCancellation.isNotBlank())
        modelSubject.update {
            it.copy(
                    state = if (hasBookingText) ClubReserveViewModel.STATE_SUCCESS_WITH_BOOKING_TEXT else ClubReserveViewModel.STATE_SUCCESS,
                    textAfterBooking = info?.textCancellation.orEmpty(),
                    cancellationHoursInterval = info?.hours ?: -1,
                    error = null
            )
        }
        // The cancel result stored in setData is replaced with success.
        if (args.resultKey.isNotBlank()) resultStorage.putResult(args.resultKey, ResultDto.success(true))
    }

    private fun onReserveFailed(error: Throwable) {
        // Errors that are not an ApiException have no type and end in the error state.
        val type = (error as? ApiException)?.errorType
        when (type) {
            ApiErrorType.PAYMENT_REQUIRED -> navigateToShopping()
            ApiErrorType.RESERVE_NEED_DEBIT -> navigateToPayment()
            else -> modelSubject.update { it.copy(state = ClubReserveViewModel.STATE_ERROR, error = error) }
        }
    }

    private fun navigateToShopping() {
        // finishWhenSuccess and shoppingResultKey make the shopping screen report back to
        // handleShoppingResult.
        val shoppingArgs = ShoppingArgs(
                clubId = args.clubId.toString(),
                activityId = args.activityId,
                date = args.dateTime,
                trainerId = args.trainerId,
                finishWhenSuccess = true,
                customerId = args.customerId,
                resultKey = shoppingResultKey,
                courseId = args.courseId,
                cycleId = args.cycleId
        )
        // The arguments are stored first, and the view navigates with the value putArgs emits.
        argsStorage.putArgs(shoppingArgs)
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToShopping(it) } }
                .subscribe(PresenterRxObserver())
    }

    private fun navigateToPayment() {
        // scheduleItemId is preferred over serviceId. When both are null, listOfNotNull gives an
        // empty list.
        val objectId = args.scheduleItemId ?: args.serviceId
        val paymentArgs = PaymentFormArgsDto(
                clubId = args.clubId.toString(),
                flow = PaymentModel.Flows.BOOKING,
                objectIds = listOfNotNull(objectId),
                customerId = args.customerId,
                resultKey = paymentResultKey
        )
        argsStorage.putArgs(paymentArgs)
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToPayment(it) } }
                .subscribe(PresenterRxObserver())
    }

    private fun handleShoppingResult(dto: ResultDto<*>) {
        // A failed purchase cancels the flow. For a section the purchase itself completes the
        // booking; for other types the reservation is tried again.
        when {
            !dto.isSuccess() -> modelSubject.update { it.copy(state = ClubReserveViewModel.STATE_CANCELED) }
            args.type == ClubReserveArgs.TYPE_SECTION -> onReserved()
            else -> reserve()
        }
    }

    private fun handlePaymentResult(dto: ResultDto<*>) {
        if (dto.isSuccess()) onReserved()
        else modelSubject.update { it.copy(state = ClubReserveViewModel.STATE_CANCELED) }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataChanged(it) }
        // Result handlers are bound only while a view is attached and are removed by key in
        // onViewDetached.
        resultStorage.subscribe(ResultStorage.Handler(shoppingResultKey, ::handleShoppingResult))
        resultStorage.subscribe(ResultStorage.Handler(paymentResultKey, ::handlePaymentResult))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
        resultStorage.unsubscribe(shoppingResultKey)
        resultStorage.unsubscribe(paymentResultKey)
    }

    override fun destroy() {
        super.destroy()
        // Only the reservation attempt is tracked here, so it is cancelled explicitly.
        reserveSubscription?.unsubscribe()
    }
}
