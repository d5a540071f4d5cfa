/*
 * Presents a rental template screen. While a view is attached, it combines the stored rent
 * template with the club's money format into a view state held in a BehaviorSubject, and sends
 * debounced copies of that state to the view. The clear methods reset parts of the template
 * through RentLogic. createRent needs a logged-in account. Otherwise it sets a flag and opens
 * login, and the next attach with a logged-in account runs createRent again. A payment-required
 * error stores payment form args and opens the payment screen.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.RentTemplatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentTemplateView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentTemplateViewState

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class RentTemplatePresenterImpl(
    accountLogic: AccountLogic,
    private val argsStorage: ArgsStorage,
    private val rentLogic: RentLogic,
    private val countryLogic: CountryLogic,
    private val clubPrefs: ClubPrefs
) : BaseBlockingPresenter<RentTemplateView>(
    accountLogic
), RentTemplatePresenter {

    /**
     * Starts as EMPTY so its value is never null before the first template arrives. The click
     * handlers read it synchronously.
     */
    private val viewStateSubject = BehaviorSubject.create(RentTemplateViewState.EMPTY)
    private var summarySubscription: Subscription? = null
    private var viewStateSubscription: Subscription? = null
    /**
     * Set only when createRent redirected to login. It is consumed once on the next
     * onViewAttached.
     */
    private var checkAuthForRent = false

    override fun onViewAttached() {
        super.onViewAttached()

        // combineLatest first emits once both sources have emitted, then again each time either
        // changes. The combiner writes the view state as a side effect and returns true, so the
        // observer only ever sees true.
        var moneyFormatObservable = Observable.combineLatest(
            rentLogic.observeTemplate(),
            countryLogic.getMoneyFormatForClub(clubPrefs.id.toString())) { rentTemplate, format ->
            updateState(rentTemplate, format)
        }
            .handleThreads()
            .subscribe(PresenterRxObserver())

        summarySubscription = moneyFormatObservable

        // The 50 ms debounce merges bursts of state updates into one onDataLoaded call carrying
        // the latest state.
        viewStateSubscription = viewStateSubject
            .debounce(50, TimeUnit.MILLISECONDS)
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }

        if (checkAuthForRent) {
            // The flag is cleared before checking login, so a login that was abandoned does not
            // retry on later attaches.
            checkAuthForRent = false
            if (accountLogic.isLoggedIn()) {
                createRent()
            }
        }
    }

    override fun onViewDetached() {
        // Both subscriptions are recreated on every attach, so dropping them here prevents
        // duplicate observers after reattaching.
        summarySubscription?.unsubscribe()
        viewStateSubscription?.unsubscribe()
        super.onViewDetached()
    }

    override fun clearService() {
        // clearService and clearAll make the same rentLogic.clear() call. The result is subscribed
        // without handlers.
        rentLogic.clear().subscribe()
    }

    override fun clearResources() {
        rentLogic.setResources(emptyList()).subscribe()
    }

    override fun clearSlots() {
        rentLogic.setSlots(emptyList()).subscribe()
    }

    override fun clearAll() {
        rentLogic.clear().subscribe()
    }

    override fun createRent() {


        if (!accountLogic.isLoggedIn()) {
            checkAuthForRent = true
            view?.navigateToLogin()
            return
        }
        // executingRequest is true from subscription until unsubscription, whether that comes from
        // success, error or the observer being released.
        rentLogic.createRent()
            .doOnSubscribe { executingRequest = true }
            .doOnUnsubscribe { executingRequest = false }
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    view?.finishWithSuccess()
                }

                override fun onError(e: Throwable) {
                    if (e is ApiException) {
                        when (e.errorType) {
                            // This path does not set checkAuthForRent, so after this login the
                            // rent is not retried automatically.
                            ApiErrorType.NOT_AUTHORIZED -> view?.navigateToLogin()
                            ApiErrorType.PAYMENT_REQUIRED -> onNeedPayment()
                            else -> super.onError(e)
                        }
                    } else {
                        super.onError(e)
                    }
                }
            })
    }

    override fun onSelectResourcesClicked() {
        // Comparing with != true treats a null service, a null id and a blank id all as missing.
        if (viewStateSubject.value.service?.id?.isNotBlank() != true) {
            view?.informAboutServiceRequirement()
        } else {
            view?.navigationToSelectResources()
        }
    }

    override fun onSelectSlotsClicked() {
        if (viewStateSubject.value.service?.id?.isNotBlank() != true) {
            view?.informAboutServiceRequirement()
        } else {
            view?.navigateToSelectSlots()
        }
    }

    private fun onNeedPayment() {
        // putArgs stores the form args and emits a value, which doOnNext passes to
        // navigateToPayment.
        val dto = PaymentFormArgsDto(clubPrefs.id.toString(), "rental", resultKey = "rent-template-payment")
        argsStorage.putArgs(dto)
            .handleThreads()
            .doOnNext {
                view?.navigateToPayment(it)
            }
            .subscribe(PresenterRxObserver())
    }

    internal fun updateState(template: RentTemplate, format: MoneyFormat): Boolean {
        viewStateSubject.update {
            // Each template emission rebuilds the room info, service, resources and slots
            // together. For example, null resources or an empty list both give resourcesIsEmpty =
            // true.
            it.copy(
                RentTemplateViewState.RentItemInfo(
                    template.room.id,
                    template.room.title,
                    template.room.cost,
                    template.room.area.toString(),
                    template.room.capacity,
                    template.room.photo,
                    template.room.resourcesUsed,
                    template.room.description,
                    template.room.pictures
                ),
                format,
                service = template.service?.let { createService(it) },
                resources = template.resources,
                slots = template.slots,
                resourcesIsEmpty = template.resources?.isEmpty() ?: true
            )
        }
        // The value only exists so the combineLatest combiner has something to emit.
        return true
    }

    internal fun createService(service: RentTemplate.Service): RentTemplateViewState.ServiceSummary {
        return RentTemplateViewState.ServiceSummary(
            service.id,
            service.title,
            service.resourcesCount,
            service.seanceLength
        )
    }
}
