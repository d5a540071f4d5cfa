/*
 * Presents the summary of a salon booking by watching the template held by salonRecordingLogic and
 * turning each emission into a SalonRecordViewModel that carries the club's money format. Each
 * user action is forwarded as a call on salonRecordingLogic. The resulting template change comes
 * back through the same observation, so the presenter never edits its model directly. The cached
 * model and isSubmitting gate adding records, editing the comment and submitting. Submitting
 * creates a reserve: a temporary reserve with a positive sum goes to the payment form, whose
 * outcome returns through resultStorage under paymentResultKey, and any other reserve reports
 * success at once.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.SalonReserveResult
import com.elsanor.mobifitnessdemo.database.SalonRecordSummary
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordSummaryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordSummaryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import java.util.UUID
import java.util.concurrent.TimeUnit

class SalonRecordSummaryPresenterImpl(
        accountLogic: AccountLogic,
        private val countryLogic: CountryLogic,
        private val salonRecordingLogic: SalonRecordingLogic,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val franchisePrefs: FranchisePrefs
) : BaseAppPresenter<SalonRecordSummaryView>(accountLogic), SalonRecordSummaryPresenter {

    /**
     * Ties the payment form's result to this presenter: it is placed in the payment args and is
     * also the key used to subscribe and unsubscribe in resultStorage.
     */
    private val paymentResultKey = "salon-record-summary-payment"

    /**
     * Kept so onViewDetached can stop the template observation; it is null while no view is
     * attached.
     */
    private var modelSubscription: Subscription? = null
    /**
     * Last model built from the template; until the first emission, the checks in addRecord,
     * setComment and submit read a default-constructed model.
     */
    private var model = SalonRecordViewModel()
    /**
     * True from the start of submit until the reserve stream is unsubscribed. It blocks a second
     * submit and feeds isSubmitAllowed and isLoading, but changing it does not rebuild the model:
     * the view sees the new value only on the next template emission.
     */
    private var isSubmitting = false

    override fun onViewAttached() {
        super.onViewAttached()
        // switchMap drops the money-format lookup of an older template when a newer one arrives,
        // so a model is never built from a stale pair. The debounce then passes on only the last
        // model of a burst arriving within 50 ms.
        modelSubscription = salonRecordingLogic.observeTemplate()
                .switchMap { template ->
                    val clubId = template.clubId
                    // With no club id there is nothing to look up. A failed lookup also yields
                    // null, so a missing format never ends the template stream.
                    val moneyFormat: Observable<MoneyFormat?> = if (clubId.isNullOrBlank()) Observable.just(null)
                    else countryLogic.getMoneyFormatForClub(clubId).map<MoneyFormat?> { it }.onErrorReturn { null }
                    moneyFormat.map { createViewModel(template, it) }
                }
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe({
                    // Stored even when no view is attached, so the later gates read the latest
                    // template.
                    model = it
                    view?.onDataLoaded(it)
                }, { PresenterRxObserver<Any>().onError(it) })
        // Payment results are received only between attach and detach.
        resultStorage.subscribe(ResultStorage.Handler(paymentResultKey, ::handlePaymentResult))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
        resultStorage.unsubscribe(paymentResultKey)
    }

    /**
     * Builds each record from the template. Staff is kept only with a non-blank id, using the face
     * photo or, when that is blank, the photo. Duration and price range are summed over the
     * record's services. Example: services of 30 and 45 minutes with min prices 500 and 700 and
     * max prices 800 and 1000 give duration 75, priceMin 1200 and priceMax 1800. Only the active
     * record is editable, and records are deletable only when there is more than one.
     */
    internal fun createViewModel(template: SalonRecordSummary, moneyFormat: MoneyFormat?): SalonRecordViewModel {
        val withoutStaffAllowed = franchisePrefs.isBookingWithoutTrainerAllowed
        val club = template.club
        val records = template.records.map { record ->
            val services = record.services.orEmpty()
            // Staff with a blank id is treated the same as no staff.
            val staff = record.staff?.takeIf { it.id.isNotBlank() }
            SalonRecordViewModel.RecordSummary(
                    staff = staff?.let { SalonRecordViewModel.StaffSummary(it.id, it.title, it.facePhoto.ifBlank { it.photo }) },
                    services = services.map { SalonRecordViewModel.ServiceSummary(it.id, it.title) },
                    slot = record.slotTime?.let { SalonRecordViewModel.SlotSummary(it.dateTime) },
                    duration = if (services.isEmpty()) null else SalonRecordViewModel.DurationSummary(
                            duration = services.sumOf { it.duration },
                            priceMin = services.sumOf { it.minPrice.toDouble() }.toFloat(),
                            priceMax = services.sumOf { it.maxPrice.toDouble() }.toFloat()
                    ),
                    isEditable = record.uuid == template.activeRecordId,
                    isDeletable = template.records.size > 1
            )
        }
        // Complete means at least one record, and every record has a service, a slot, and either
        // staff or franchise permission to book without one. Example: two records where the second
        // has no slot give false, which disables both submit and adding a record.
        val isComplete = records.isNotEmpty() && records.all {
            it.services.isNotEmpty() && it.slot != null && (it.staff != null || withoutStaffAllowed)
        }
        return SalonRecordViewModel(
                club = club?.let {
                    // The club id becomes a string here; handleReserveResult reads it back as the
                    // payment club id, or an empty string when there is no club.
                    SalonRecordViewModel.ClubSummary(it.id.toString(), it.title, it.address, it.phone, it.latitude, it.longitude, it.logo.orEmpty())
                },
                records = records,
                comment = template.comment,
                isSubmitAllowed = isComplete && !isSubmitting,
                isAddRecordAllowed = isComplete,
                isLoading = isSubmitting,
                moneyFormat = moneyFormat,
                withoutInstructorAllowed = withoutStaffAllowed
        )
    }

    override fun setClub(club: String) {
        // A blank club id is ignored and no call is made.
        if (club.isBlank()) return
        salonRecordingLogic.setClub(club)
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    // A new record is made with an id of its own and becomes the active one
    override fun addRecord() {
        // Adding a record is refused until every current record is complete.
        if (!model.isAddRecordAllowed) return
        salonRecordingLogic.setActiveRecord(UUID.randomUUID().toString())
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun removeService(service: String) {
        salonRecordingLogic.removeService(service)
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun clearStaff() {
        // Passes an empty id; createViewModel treats staff with a blank id as absent.
        salonRecordingLogic.setStaff("")
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    // No free slot starts at the epoch: the record is left without time
    override fun clearSlot() {
        salonRecordingLogic.setSlot(DateTime(0L))
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun deleteRecord() {
        salonRecordingLogic.removeActiveRecord()
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    // The record at the position becomes the active one and is removed
    override fun removeRecord(position: Int) {
        // first() takes one snapshot of the template, so this runs once and not on later changes.
        // A position outside the list emits false and changes nothing. Otherwise
        // removeActiveRecord is called for each value that setActiveRecord emits, so the record is
        // removed only after it has become active.
        salonRecordingLogic.observeTemplate()
                .first()
                .concatMap { template ->
                    val record = template.records.getOrNull(position) ?: return@concatMap Observable.just(false)
                    salonRecordingLogic.setActiveRecord(record.uuid).concatMap { salonRecordingLogic.removeActiveRecord() }
                }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun setComment(comment: String) {
        // Writing an unchanged comment is skipped, compared against the cached model.
        if (comment == model.comment) return
        salonRecordingLogic.setComment(comment)
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun submit() {
        // Login is checked first, so a logged-out user is sent to login even when the model would
        // not allow a submit.
        if (!accountLogic.isLoggedIn()) {
            runViewAction { view?.navigateToLogin() }
            return
        }
        // Stops a second tap while a reserve is in flight, and stops a submit the model does not
        // allow.
        if (isSubmitting || !model.isSubmitAllowed) return
        isSubmitting = true
        // doOnUnsubscribe resets the flag when the subscription is unsubscribed. doOnNext handles
        // each reserve result before the observer sees it.
        salonRecordingLogic.createReserve()
                .handleThreads()
                .doOnUnsubscribe { isSubmitting = false }
                .doOnNext(::handleReserveResult)
                .subscribe(PresenterRxObserver())
    }

    // A record to be paid for stays temporary until the payment is made
    private fun handleReserveResult(result: SalonReserveResult) {
        // Payment is needed only for a temporary reserve with a positive sum. For example,
        // isTemporarily true with a sum of 0 goes straight to success.
        if (result.isTemporarily && result.sum > 0f) {
            val args = PaymentFormArgsDto(
                    clubId = model.club?.id.orEmpty(),
                    flow = PaymentModel.Flows.BOOKING,
                    objectIds = listOf(result.bookingId),
                    paymentAmount = result.sum,
                    resultKey = paymentResultKey
            )
            // The args are stored first; the view then navigates with the value putArgs emits. The
            // args carry resultKey, so the payment outcome comes back to handlePaymentResult.
            argsStorage.putArgs(args)
                    .handleThreads()
                    .doOnNext { runViewAction { view?.navigateToPayment(it) } }
                    .subscribe(PresenterRxObserver())
        } else {
            runViewAction { view?.onReserveSuccess() }
        }
    }

    private fun handlePaymentResult(dto: ResultDto<*>) {
        // A result that is not a success is dropped with no call to the view.
        if (!dto.isSuccess()) return
        Observable.just(true)
                .handleThreads()
                .doOnNext { runViewAction { view?.onReserveSuccess() } }
                .subscribe(PresenterRxObserver())
    }
}
