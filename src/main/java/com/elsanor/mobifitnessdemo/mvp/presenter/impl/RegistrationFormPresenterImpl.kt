/*
 * Drives a registration form by merging account settings and franchise preferences into a view
 * model held in a BehaviorSubject. An attached view receives that model through a debounced
 * subscription. loadData fills the model from settings, and register submits the card and
 * customer, then on success reloads settings into the model before notifying the view. The subject
 * keeps the latest model while no view is attached.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RegistrationFormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.RegistrationFormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.RegistrationFormViewModel
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class RegistrationFormPresenterImpl(accountLogic: AccountLogic, private val loginLogic : LoginLogic, private val franchisePrefs: FranchisePrefs)
    : BaseBlockingPresenter<RegistrationFormView>(accountLogic), RegistrationFormPresenter {

    /**
     * Seeded with an empty model, so a view attached before any load still receives a value, and
     * it replays the latest model to each new subscription.
     */
    private val modelSubject = BehaviorSubject.create<RegistrationFormViewModel>(RegistrationFormViewModel())
    private var modelSubscription: Subscription? = null

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // A debounce of 50 ms means several updates in quick succession reach the view as one
        // onDataLoaded call carrying the last model.
        modelSubscription = modelSubject.debounce(50, TimeUnit.MILLISECONDS).handleThreads().subscribe {
            view?.onDataLoaded(it)
        }
    }

    override fun loadData() {
        accountLogic.getSettingsDbFirst().map(::updateViewModel).handleThreads().subscribe(PresenterRxObserver())
    }

    private fun updateViewModel(settings: AccountSettings): Boolean {
        modelSubject.update { it.copy(hasWelcomeScreenInfo = franchisePrefs.welcomeScreenInfo != null, customer = settings.customer.copy(), scheme = franchisePrefs.customerScheme) }
        // Always true, so a completed model update counts as success downstream.
        return true
    }

    override fun register(card: String, customer: Customer) {
        loginLogic.register(card, customer)
                .flatMap { success ->
                    if (success)
                        // Only a true result reloads settings; false passes straight through, so
                        // onRegisterSuccess is skipped.
                        accountLogic.getAccountSettings().map(::updateViewModel)
                    else  Observable.just(success)
                }
                .handleThreads()
                .doOnSubscribe { setExecutingRequest(true) }
                .doOnUnsubscribe { setExecutingRequest(false) }
                .doOnNext {
                    if (it)
                        runViewAction { view?.onRegisterSuccess() }
                }
                .subscribe(PresenterRxObserver())
    }

}
