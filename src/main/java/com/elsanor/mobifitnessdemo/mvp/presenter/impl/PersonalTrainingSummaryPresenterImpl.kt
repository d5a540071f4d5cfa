/*
 * Drives a personal-training booking summary screen. On attach it subscribes to the training
 * template from PersonalTrainingLogic, starts a club selection when none is set, and folds each
 * summary into a BehaviorSubject of view models that reaches the view after a short debounce. Most
 * user edits go straight to the logic layer, but the comment is held locally until selectBooking
 * writes it. selectBooking then turns the latest model into reservation arguments tagged with
 * bookingResultKey, and the booking outcome returns through ResultStorage under that same key.
 * Subscriptions made in onViewAttached are released in onViewDetached, so the two calls must
 * alternate.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.PersonalTrainingSummary
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerRelative
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSummaryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSummaryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class PersonalTrainingSummaryPresenterImpl(
        accountLogic: AccountLogic,
        private val trainingLogic: PersonalTrainingLogic,
        private val clubLogic: ClubLogic,
        private val customerProperties: CustomerProperties,
        private val franchisePrefs: FranchisePrefs,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage
) : BaseAppPresenter<PersonalTrainingSummaryView>(accountLogic), PersonalTrainingSummaryPresenter {

    private var modelSubscription: Subscription? = null

    private var summarySubscription: Subscription? = null

    /**
     * Seeded with an empty model, so first() in selectBooking and every new subscriber get a value
     * even before any summary arrives.
     */
    private val modelSubject = BehaviorSubject.create(PersonalTrainingViewModel())

    /**
     * Text typed by the user; it reaches the logic layer only in selectBooking and is reset after
     * a successful booking.
     */
    private var inputComment = ""

    /**
     * The same string registers the result handler, unregisters it on detach and is passed inside
     * ClubReserveArgs, so all three must stay equal.
     */
    private val bookingResultKey = "personal_training_booking"

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null

        summarySubscription?.unsubscribe()
        summarySubscription = null

        // Removes the handler registered under the same key in onViewAttached.
        resultStorage.unsubscribe(bookingResultKey)
    }

    override fun onViewAttached() {
        super.onViewAttached()

        resultStorage.subscribe(ResultStorage.Handler(bookingResultKey, { handleBookingResult(it) }))

        // Summaries without a selected club trigger club selection and are skipped
        summarySubscription = trainingLogic.observeTemplate()
                .filter { checkClubSelection(it) }
                .map { updateViewModel(it) }
                .handleThreads()
                .subscribe(PresenterRxObserver())

        // Updates that arrive within 50 ms of each other, such as several setter calls in a row,
        // reach onDataLoaded once, carrying the last model.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { model ->
                    view?.onDataLoaded(model)
                }
    }

    /**
     * A "success" result clears the stored choices before onBookingSuccess is called. "error" only
     * calls onBookingError. Any other type emits true and leaves the view untouched.
     */
    internal fun handleBookingResult(data: ResultDto<*>) {
        val isSuccess = data.type == "success"
        val isError = data.type == "error"

        (if (isSuccess) clearBookingData() else Observable.just(true))
                .handleThreads()
                .doOnNext {
                    if (isSuccess) {
                        view?.onBookingSuccess()
                    } else if (isError) {
                        view?.onBookingError()
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * flatMap runs the setters one after another, each starting when the previous one emits. The
     * returned observable emits whatever setComment emits.
     */
    private fun clearBookingData(): Observable<Boolean> {
        inputComment = ""

        return trainingLogic.setCustomer("")
                .flatMap { trainingLogic.setTrainer(null) }
                .flatMap { trainingLogic.setSku(null) }
                .flatMap { trainingLogic.setSlot(null) }
                .flatMap { trainingLogic.setComment("") }
    }

    /**
     * Returns false when the summary has no club, so the filter in onViewAttached drops it. In
     * that case, or when the user's default club changed, it sets the club from the stored
     * settings. Example: with no club and a blank defaultClubId, setClub gets
     * clubLogic.defaultPrefs.id as a string.
     */
    internal fun checkClubSelection(summary: PersonalTrainingSummary): Boolean {
        val hasSelectedClub = summary.club != null
        val isDefaultClubChanged = trainingLogic.isUserDefaultClubChanged()

        if (!hasSelectedClub || isDefaultClubChanged) {
            accountLogic.getSettingsDbFirst(summary.customerId)
                    .map { settings ->
                        settings.defaultClubId.takeIfNotBlank()
                                ?: clubLogic.defaultPrefs.id.toString()
                    }
                    .flatMap { trainingLogic.setClub(it) }
                    .handleThreads()
                    .subscribe(PresenterRxObserver())
        }
        return hasSelectedClub
    }

    /**
     * A customerId missing from the list still yields a Customer holding just that id. It always
     * returns true, so the observer in onViewAttached receives true for each summary.
     */
    internal fun updateViewModel(summary: PersonalTrainingSummary): Boolean {
        val customers = createAvailableCustomers()
        val customer = customers.find { it.id == summary.customerId }
                ?: PersonalTrainingViewModel.Customer(summary.customerId)

        modelSubject.update { model ->
            model.copy(
                    customer = customer,
                    availableCustomers = customers,
                    club = summary.club?.let { createClubSummary(it) },
                    instructor = summary.trainer?.let { createTrainerSummary(it) },
                    sku = summary.sku?.let { createSkuSummary(it) },
                    slot = summary.slotTime,
                    comment = summary.comment)
        }
        return true
    }

    /**
     * Reads cached settings rather than the database. Sorting by !isSelf puts the account holder
     * first, since false orders before true, and the relatives follow by title. Example: self
     * "Zed" and relatives "Bob" and "Ann" give Zed, Ann, Bob.
     */
    private fun createAvailableCustomers(): List<PersonalTrainingViewModel.Customer> {
        val settings = accountLogic.getSettingsFromCache()

        return mutableListOf(settings.createCustomer()).apply {
            // relatives is iterated as map entries, and only the values become customers.
            for ((_, value) in settings.relatives) {
                add(value.createCustomer())
            }
        }.sortedWith(compareBy({ !it.isSelf }, { it.title })).toList()
    }

    private fun AccountSettings.createCustomer() = PersonalTrainingViewModel.Customer(
            id = "",
            title = getLocalisedFullName(),
            isSelf = true)

    private fun CustomerRelative.createCustomer() = PersonalTrainingViewModel.Customer(
            id = id,
            title = getLocalisedFullName(),
            relationship = relationship,
            isSelf = false)

    /**
     * A missing title or phone becomes an empty string. The id is turned into text here and parsed
     * back with toLong in selectBooking.
     */
    internal fun createClubSummary(club: Club) = PersonalTrainingViewModel.ClubSummary(
            id = club.id.toString(),
            title = club.title ?: "",
            phone = club.phone ?: "")

    internal fun createTrainerSummary(trainer: Trainer) = PersonalTrainingViewModel.InstructorSummary(
            id = trainer.id,
            title = trainer.name)

    internal fun createSkuSummary(sku: Sku) = PersonalTrainingViewModel.SkuSummary(
            id = sku.id,
            title = sku.title)

    override fun setCustomer(customerId: String) {
        trainingLogic.setCustomer(customerId)
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun setClub(clubId: String) {
        trainingLogic.setClub(clubId)
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    /**
     * Only stores the text, so typing starts no logic call and no template update.
     */
    override fun setComment(comment: String) {
        if (inputComment == comment) return
        inputComment = comment
    }

    override fun clearInstructor() {
        trainingLogic.setTrainer(null)
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun clearSku() {
        trainingLogic.setSku(null)
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun clearSlot() {
        trainingLogic.setSlot(null)
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    /**
     * Saves the comment first, then takes the current model once. When submitAllowed is false
     * nothing is emitted, so no arguments are stored and no navigation happens.
     */
    override fun selectBooking() {
        trainingLogic.setComment(inputComment)
                .flatMap { modelSubject.first() }
                .filter { it.submitAllowed }
                .map {
                    // A missing club becomes id 0 and a missing slot becomes DateTime(0). Example:
                    // a club id of "12" is passed as 12L.
                    ClubReserveArgs.personal(
                            it.club?.id?.toLong() ?: 0,
                            it.slot?.dateTime ?: DateTime(0),
                            it.sku?.id,
                            it.instructor?.id,
                            it.comment,
                            it.customer.id,
                            bookingResultKey)
                }
                .flatMap { argsStorage.putArgs(it) }
                .handleThreads()
                .doOnNext { s ->
                    runViewAction {
                        // Receives the value emitted by argsStorage.putArgs for the stored
                        // reservation arguments.
                        view?.navigateToBooking(s)
                    }
                }
                .subscribe(PresenterRxObserver())
    }
}
