/*
 * Confirms a phone number with a one-time code sent by SMS, call, Telegram or WhatsApp. The form
 * state lives in a BehaviorSubject and is pushed to the attached view. loadData and resendSms both
 * go through requestCode, which reads the selected auth type, sets the form state and code length,
 * issues the request and starts the resend timer. sendCode(code) checks the code and sends the
 * view either to registration or to success. Resending is refused while resendAllowedAt is still
 * in the future.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.ConfirmSmsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ConfirmSmsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthConfirmViewState
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class ConfirmSmsPresenterImpl(
    accountLogic: AccountLogic,
    private val loginLogic: LoginLogic
) : BaseBlockingPresenter<ConfirmSmsView>(accountLogic), ConfirmSmsPresenter {

    private val stateSubject = BehaviorSubject.create(AuthConfirmViewState.EMPTY)
    private var stateSubscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        stateSubscription = stateSubject
            .handleThreads()
            .subscribe { view?.onDataChanged(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        stateSubscription?.unsubscribe()
        stateSubscription = null
    }

    override fun loadData(phone: String) {
        val state = stateSubject.value
        // the form of this phone is shown again as it was: a new code is sent only on resend
        if (state.phone == phone && state.state != AuthConfirmViewState.STATE_PREPARE) {
            // Re-emitting the unchanged state makes the view render it again without a new
            // request.
            stateSubject.onNext(state)
            return
        }
        requestCode(phone, false)
    }

    override fun resendSms(phone: String) {
        // Resending is ignored until the timer set in requestCode has passed.
        if (stateSubject.value.resendAllowedAt.isAfterNow) {
            return
        }
        requestCode(phone, true)
    }

    private fun requestCode(phone: String, isResend: Boolean) {
        loginLogic.getSelectedAuthType()
            .flatMap { selected ->
                val formState = getFormState(selected.data.id)
                stateSubject.update {
                    // A non-positive code length falls back to 4, and any earlier error is
                    // cleared.
                    it.copy(
                        state = formState,
                        phone = phone,
                        codeLength = selected.data.codeLength.takeIf { length -> length > 0 } ?: DEFAULT_CODE_LENGTH,
                        exception = null,
                        isResendRequested = isResend
                    )
                }
                // With no supported auth type no request is made and the resend timer is left as
                // it is.
                if (formState == AuthConfirmViewState.STATE_NO_VARIANTS) {
                    Observable.just(formState)
                } else {
                    // a refused request leaves the form as it was
                    sendCode(phone, selected.data.id, isResend).map { sent ->
                        if (!sent) throw ApiException(ApiErrorType.UNKNOWN_ERROR)
                        formState
                    }
                }
            }
            .doOnSubscribe { stateSubject.update { it.copy(isLoading = true) } }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<String>() {
                override fun onNext(t: String) {
                    stateSubject.update {
                        it.copy(
                            state = t,
                            isLoading = false,
                            resendAllowedAt = if (t == AuthConfirmViewState.STATE_NO_VARIANTS) {
                                it.resendAllowedAt
                            } else {
                                // The resend timer starts now, pushed forward by RESEND_DELAY
                                // milliseconds.
                                DateTime.now().plusMillis(AuthConfirmViewState.RESEND_DELAY)
                            }
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    // Loading is cleared and the error is stored before the view is told.
                    stateSubject.update { it.copy(isLoading = false, exception = e) }
                    runViewAction { view?.onGetSmsError() }
                }
            })
    }

    // A Telegram code comes from the bot the customer is sent to; the first code was requested by the sign-in screen
    private fun sendCode(phone: String, type: String, isResend: Boolean): Observable<Boolean> {
        // Only a resend calls recoverAccount; the first pass emits true without a request.
        val request = if (isResend) loginLogic.recoverAccount(phone) else Observable.just(true)
        return if (type == AuthTypes.TELEGRAM) {
            // For Telegram, the bot link is fetched after the request and stored with its time,
            // and the request's own result is passed on.
            request.flatMap { sent ->
                loginLogic.getTelegramBot(IntentUtils.getAuthConfirmDeepLink())
                    .doOnNext { bot ->
                        stateSubject.update {
                            it.copy(telegramBotLink = bot.link, telegramBotLinkUpdatedAt = DateTime.now())
                        }
                    }
                    .map { sent }
            }
        } else request
    }

    override fun sendCode(code: String) {
        // The phone saved by requestCode is used, and it is empty if no code was ever requested.
        val phone = stateSubject.value.phone
        loginLogic.confirmCode(phone, code)
            .doOnSubscribe { stateSubject.update { it.copy(isLoading = true, exception = null) } }
            .doOnUnsubscribe { stateSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    // A true result means registration is needed. The cached card is passed along,
                    // or null when it is blank.
                    if (t) {
                        val card = accountLogic.getSettingsFromCache().card.takeIf { it.isNotBlank() }
                        runViewAction { view?.onRegistrationRequired(card) }
                    } else {
                        runViewAction { view?.onConfirmSuccess() }
                    }
                }

                override fun onError(e: Throwable) {
                    stateSubject.update { it.copy(isLoading = false, exception = e) }
                    runViewAction { view?.onConfirmError() }
                }
            })
    }

    override fun onTelegramBotNavigated() {
        stateSubject.update { it.copy(telegramBotNavigatedAt = DateTime.now()) }
    }

    /**
     * An empty type counts as SMS, and any unknown type gives STATE_NO_VARIANTS.
     */
    private fun getFormState(type: String): String = when (type) {
        "", AuthTypes.SMS -> AuthConfirmViewState.STATE_FORM_SMS
        AuthTypes.CALL -> AuthConfirmViewState.STATE_FORM_CALL
        AuthTypes.TELEGRAM -> AuthConfirmViewState.STATE_FORM_TELEGRAM
        AuthTypes.WHATSAPP -> AuthConfirmViewState.STATE_FORM_WHATSAPP
        else -> AuthConfirmViewState.STATE_NO_VARIANTS
    }

    companion object {
        /**
         * Used when the selected auth type gives no positive code length.
         */
        private const val DEFAULT_CODE_LENGTH = 4
    }
}
