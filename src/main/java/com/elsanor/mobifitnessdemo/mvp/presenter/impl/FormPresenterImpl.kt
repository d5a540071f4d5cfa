/*
 * Backs the feedback, card suspend and card renewal forms. It loads the customer's settings and a
 * phone mask into a BehaviorSubject of FormViewModel, shows each non-empty model to the attached
 * view, and sends the forms through the form logic. The subject outlives view attachments, so a
 * reattached view gets the latest model, and data is loaded only until the first settings arrive.
 * Every send keeps executingRequest set for the length of the request and calls onFormSent when
 * the request emits.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.api.models.PhoneMask
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FormViewModel
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

class FormPresenterImpl(
    accountLogic: AccountLogic,
    private val countryLogic: CountryLogic,
    private val formLogic: FormLogic,
    private val clubPrefs: ClubPrefs
) : BaseBlockingPresenter<FormView>(accountLogic), FormPresenter {

    /**
     * Starts at FormViewModel.EMPTY as the "nothing loaded" marker; subscribers skip that value,
     * and until loading ends the send methods read EMPTY's customer.
     */
    private val modelSubject = BehaviorSubject.create(FormViewModel.EMPTY)
    private var modelSubscription: Subscription? = null
    /**
     * Set once the settings arrive; until then every attach starts another load.
     */
    private var isLoaded = false

    // The form is filled in with the customer's data and the phone mask of the customer's country
    override fun onViewAttached() {
        super.onViewAttached()
        // Subscribed anew on each attach and dropped on detach, so updates made while no view is
        // attached reach the next view through the subject's latest value.
        modelSubscription = modelSubject
            .filter { it != FormViewModel.EMPTY }
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
        if (!isLoaded) {
            loadData()
        }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    private fun loadData() {
        // last() waits for the settings observable to complete and keeps only its final value, so
        // the form is filled once, with the newest settings.
        accountLogic.getSettingsDbFirst()
            .last()
            .observeOn(Schedulers.io())
            .flatMap { settings -> getPhoneMask(settings).map { settings to it } }
            .doOnNext { (settings, phoneMask) ->
                isLoaded = true
                // A mask with a non-blank prefix already in a non-empty model, such as one set by
                // setCountryCode before loading ended, wins over the fetched mask; starting from
                // EMPTY, the fetched mask is always taken.
                modelSubject.update { model ->
                    model.copy(
                        customer = createCustomer(settings),
                        phoneMask = model.phoneMask.takeIf { it.phonePrefix.isNotBlank() && model != FormViewModel.EMPTY }
                            ?: phoneMask
                    )
                }
            }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    private fun getPhoneMask(settings: AccountSettings): Observable<PhoneMask> {
        // a guest has only the club chosen on the device
        val clubId = settings.defaultClubId.ifBlank { clubPrefs.id.toString() }
        // Tries the profile mask first. A blank prefix falls back to the club's mask when a club
        // id is known, and any error yields PhoneMask.default, so the load never fails at this
        // step.
        return countryLogic.phoneMaskForProfile
            .flatMap { mask ->
                if (mask.phonePrefix.isBlank() && clubId.isNotBlank()) countryLogic.getPhoneMaskForClub(clubId)
                else Observable.just(mask)
            }
            .onErrorReturn { PhoneMask.default }
    }

    private fun createCustomer(settings: AccountSettings) = FormViewModel.Customer(
        name = settings.getLocalisedFullName().trim(),
        card = settings.card,
        email = settings.customer.email,
        phone = settings.phone
    )

    override fun setCountryCode(countryCode: String) {
        // A blank code is ignored; otherwise the fetched mask replaces the model's mask, and a
        // later loadData keeps it.
        if (countryCode.isBlank()) return
        countryLogic.getPhoneMask(countryCode)
            .doOnNext { mask -> modelSubject.update { it.copy(phoneMask = mask) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    override fun sendFeedbackForm(
        email: String,
        phone: String,
        feedbackTopic: FeedbackTopic?,
        text: String,
        imagePath: String?
    ) {
        // The name comes from the loaded model, not the form; a missing topic is sent as an empty
        // FeedbackTopic and a missing image as an empty path.
        val name = modelSubject.value.customer.name
        // the image path goes as the form logic's first argument
        send(formLogic.sendFeedbackForm(imagePath.orEmpty(), name, feedbackTopic ?: FeedbackTopic(), text, email, phone))
    }

    override fun sendSuspendCardForm(
        cardNumber: String,
        name: String,
        phone: String,
        startDate: DateTime?,
        endDate: DateTime?
    ) {
        // the freeze screen passes the card, the customer's name and phone
        val from = startDate ?: DateTime.now().plusDays(1).withTimeAtStartOfDay()
        // Without dates, both ends default to tomorrow at the start of the day, giving a single
        // day; an end given without a start still starts tomorrow.
        val to = endDate ?: from
        send(formLogic.sendSuspendCardForm(name, phone, modelSubject.value.customer.email, from, to))
    }

    override fun sendRenewCardForm(cardNumber: String, surname: String, firstName: String) {
        val customer = modelSubject.value.customer
        // Blank parts are dropped before joining, so an empty surname and first name "A" give "A",
        // not " A".
        val fio = listOf(surname, firstName).filter { it.isNotBlank() }.joinToString(" ")
        // A blank card number falls back to the card from the loaded settings.
        send(formLogic.sendRenewCardForm(fio, cardNumber.ifBlank { customer.card }, customer.phone, customer.email))
    }

    private fun send(request: Observable<Boolean>) {
        // executingRequest is true from subscription until the request ends. Any emitted value,
        // true or false, reports onFormSent, and errors go to PresenterRxObserver.
        request
            .handleThreads()
            .doOnSubscribe { executingRequest = true }
            .doOnUnsubscribe { executingRequest = false }
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    runViewAction { view?.onFormSent() }
                }
            })
    }
}
