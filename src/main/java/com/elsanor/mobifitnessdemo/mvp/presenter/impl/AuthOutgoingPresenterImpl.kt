/*
 * Runs sign-in where the customer calls or messages out. loadData asks the server for an outgoing
 * request and keeps its id, method, number and link in a BehaviorSubject that is shown to the
 * attached view. A button press starts the call or opens the link. It then polls the server every
 * three seconds until registration is needed or the account is logged in, giving up after five
 * minutes. The polling subscription survives view detach and ends only on destroy or when a new
 * wait starts.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthOutgoingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AuthOutgoingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthOutgoingState
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class AuthOutgoingPresenterImpl(
    accountLogic: AccountLogic,
    private val loginLogic: LoginLogic
) : BaseAppPresenter<AuthOutgoingView>(accountLogic), AuthOutgoingPresenter {

    private val stateSubject = BehaviorSubject.create(AuthOutgoingState())
    private var stateSubscription: Subscription? = null
    private var waitingSubscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        stateSubscription = stateSubject
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        stateSubscription?.unsubscribe()
        stateSubscription = null
    }

    override fun destroy() {
        super.destroy()
        waitingSubscription?.unsubscribe()
        waitingSubscription = null
    }

    // id is the outgoing method, token the customer's phone
    override fun loadData(id: String, token: String) {
        val state = stateSubject.value
        // The same method and phone with a request id already obtained skip the request; after a
        // failure requestId is empty, so the call repeats.
        if (state.method == id && state.phone == token && state.requestId.isNotEmpty()) {
            return
        }
        // The state is reset first, so ids and links left from another method are gone before the
        // new request runs.
        stateSubject.onNext(AuthOutgoingState(phone = token, method = id))
        loginLogic.requestOutgoingAuth(token, id)
            .doOnSubscribe { stateSubject.update { it.copy(isLoading = true) } }
            .doOnNext { request ->
                stateSubject.update {
                    it.copy(
                        requestId = request.requestId,
                        method = request.method.ifBlank { id },
                        outgoingId = request.outgoingId,
                        link = request.link,
                        isLoading = false
                    )
                }
            }
            .doOnError { stateSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    override fun onButtonClicked(buttonId: String) {
        val state = stateSubject.value
        // Ignored until a request id exists and while a wait is running.
        if (state.requestId.isEmpty() || state.isButtonLoading) {
            return
        }
        // An outgoing call dials outgoingId; any other method opens the link if there is one, and
        // waiting starts in both cases.
        if (buttonId == AuthTypes.OUTGOING_CALL) {
            runViewAction { view?.performPhoneCall(state.outgoingId) }
        } else if (state.link.isNotBlank()) {
            runViewAction { view?.openLink(state.link) }
        }
        waitForConfirmation(state)
    }

    // The server confirms the request once the customer's call or message has come
    private fun waitForConfirmation(state: AuthOutgoingState) {
        // Cancelling the previous wait keeps one poll active; its unsubscribe clears
        // isButtonLoading before the new subscribe sets it again.
        waitingSubscription?.unsubscribe()
        // The first poll runs at once, then every 3 s; dropped ticks and concatMap mean a new
        // confirmation call never starts while one is still running.
        waitingSubscription = Observable.interval(0, POLL_INTERVAL_SECONDS, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .concatMap { loginLogic.confirmOutgoingAuth(state.phone, state.method, state.requestId) }
            .filter { registrationNeeded -> registrationNeeded || accountLogic.isLoggedIn() }
            .first()
            .timeout(WAITING_TIMEOUT_MINUTES, TimeUnit.MINUTES)
            .doOnSubscribe { stateSubject.update { it.copy(isButtonLoading = true) } }
            .doOnUnsubscribe { stateSubject.update { it.copy(isButtonLoading = false) } }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    // True means the customer must register; the cached card is passed when not
                    // blank, otherwise null.
                    if (t) {
                        val card = accountLogic.getSettingsFromCache().card.takeIf { it.isNotBlank() }
                        runViewAction { view?.onRegistrationRequired(card) }
                    } else {
                        runViewAction { view?.onTokenActivated() }
                    }
                }
            })
    }

    companion object {
        private const val POLL_INTERVAL_SECONDS = 3L
        private const val WAITING_TIMEOUT_MINUTES = 5L
    }
}
