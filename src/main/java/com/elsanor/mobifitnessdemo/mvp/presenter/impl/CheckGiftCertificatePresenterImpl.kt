/*
 * Checks a gift certificate code for a customer, then activates it. setData loads stored arguments
 * by paramId, which supply the customer id and the profile screen param id, and sends the customer
 * id to the pinnable sender. checkCertificate combines the club's money format with the
 * certificate lookup and writes the result into a view state subject. While a view is attached,
 * that subject is delivered to it through a 50 ms debounce. activateCertificate reuses the code
 * and certificate held in that state, so it depends on an earlier successful check.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.database.CertificateType
import com.elsanor.mobifitnessdemo.database.GiftCertificate
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.GiftCertificateLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.GiftCertificateParamsArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.CheckGiftCertificatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.CheckGiftCertificateView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CheckGiftCertificateViewState
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class CheckGiftCertificatePresenterImpl(
    accountLogic: AccountLogic,
    private val countryLogic: CountryLogic,
    private val giftCertificateLogic: GiftCertificateLogic,
    private val clubPrefs: ClubPrefs,
    private val pinnableInfoSender: PinnableInfoSender,
    private val argsStorage: ArgsStorage,
) :
    BaseAppPresenter<CheckGiftCertificateView>(accountLogic), CheckGiftCertificatePresenter {

    /**
     * Seeded with a default state, so value is never null and a new subscriber gets the current
     * state at once.
     */
    private val viewStateSubject =
        BehaviorSubject.create(CheckGiftCertificateViewState())
    /**
     * Set on attach and cleared on detach, so state updates stop reaching a detached view.
     */
    private var viewStateSubscription: Subscription? = null

    private var profileScreenParamId: String = ""
    private var customerId: String = ""
    private var paramId: String = ""

    override fun onViewAttached() {
        super.onViewAttached()
        // Debounce turns a burst of updates into one render of the last state, e.g. loading=true
        // followed by the result within 50 ms.
        viewStateSubscription = viewStateSubject
            .debounce(50, TimeUnit.MILLISECONDS)
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
        // Sends the customer info again on each attach; it does nothing until customerId has been
        // loaded.
        putCustomerInfo()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        viewStateSubscription?.unsubscribe()
        viewStateSubscription = null
    }

    override fun setData(paramId: String) {
        if (this.paramId != paramId) {
            this.paramId = paramId
        }

        // Subscribing starts the args load; the emitted true only completes the stream for the
        // observer.
        prepareParams(paramId)
            .doOnNext { putCustomerInfo() }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    private fun prepareParams(paramId: String): Observable<Boolean> {
        this.paramId = paramId
        // The fields copied below become the customerId sent by checkCertificate and
        // activateCertificate, and the param id passed to the success view.
        return argsStorage.getArgs(paramId, GiftCertificateParamsArgs())
            .doOnNext {
                profileScreenParamId = it.profileScreenParamId
                customerId = it.customerId
                putCustomerInfo()
            }
            .map { true }
    }

    private fun putCustomerInfo() {
        // A blank id is skipped, so nothing is sent before real arguments have loaded.
        if (customerId.isNotBlank()) {
            pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", customerId))
        }
    }

    override fun checkCertificate(code: String) {
        val moneyFormat =
            countryLogic.getMoneyFormatForClub(clubPrefs.id.toString())

        // Money format is subscribed first, then the certificate check
        Observable
            .zip(
                moneyFormat,
                giftCertificateLogic.checkCertificate(code, customerId)
            ) { format: MoneyFormat, certificate: GiftCertificate ->
                Pair(certificate, format.currencySign)
            }.doOnSubscribe {
                // Runs at subscription, before either source emits, so loading shows for the whole
                // request.
                viewStateSubject.update {
                    it.copy(isLoading = true)
                }
            }
            .doOnNext { pair ->
                val certificate = pair.component1()
                val currencySign = pair.component2()
                // Stores the code in the state so activateCertificate can read it later.
                updateViewState(certificate, code, currencySign, isLoading = false)
                view?.showBottomSheet(certificate, currencySign)
            }
            .onErrorResumeNext {
                // A handled API error ends the stream empty, so the observer gets no error;
                // doOnTerminate still clears loading, because it runs on completion as well as on
                // error.
                if (it.handleErrors()) {
                    Observable.empty()
                } else {
                    throw it
                }
            }
            .doOnTerminate {
                viewStateSubject.update {
                    it.copy(isLoading = false)
                }
            }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }


    override fun clearData() {
        viewStateSubject.update {
            it.copy(currentCertificateCode = "", giftCertificate = null)
        }
    }

    override fun activateCertificate(doOnError: () -> Unit) {
        // Code from the last successful check; after clearData it is empty.
        val code = viewStateSubject.value.currentCertificateCode

        giftCertificateLogic
            .activateCertificate(code, customerId)
            .doOnNext {
                if (it) {
                    // Read here because doOnTerminate clears giftCertificate afterwards; falls
                    // back to NONE when no certificate is stored.
                    val certificateType = viewStateSubject.value.giftCertificate?.type
                        ?: CertificateType.NONE
                    view?.showSuccessView(certificateType, profileScreenParamId)
                }
            }
            .onErrorReturn {
                // Runs for every error, handled or not, before it is classified.
                doOnError.invoke()
                if (it.handleErrors()) {
                    // A handled error reaches the observer as false instead of as an error.
                    false
                } else {
                    throw it
                }
            }
            .doOnTerminate {
                viewStateSubject.update {
                    // Runs after any outcome, so a second activation without a new check finds no
                    // certificate type.
                    it.copy(giftCertificate = null, isLoading = false)
                }
            }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    /**
     * Replaces the code, certificate, currency sign and loading flag in a single copy, so
     * subscribers never see a partly updated state.
     */
    fun updateViewState(
        certificate: GiftCertificate?,
        code: String,
        currencySign: String,
        isLoading: Boolean,
    ) {
        viewStateSubject.update {
            it.copy(
                currentCertificateCode = code,
                giftCertificate = certificate,
                currencySign = currencySign,
                isLoading = isLoading
            )
        }
    }

    private fun Throwable.handleErrors(): Boolean {
        // Three error types show the message in a dialog and return true; every other type returns
        // false, and the caller then rethrows it.
        when ((this as ApiException).errorType) {
            ApiErrorType.CERTIFICATE_ATTEMPTS_EXCEEDED -> {
                view?.showErrorDialog(this.message)
            }
            ApiErrorType.WRONG_FRANCHISE_CODE -> {
                view?.showErrorDialog(this.message)
            }
            ApiErrorType.EXTERNAL_SERVICE_ISSUE -> {
                view?.showErrorDialog(this.message)
            }
            else -> return false
        }
        return true
    }
}
