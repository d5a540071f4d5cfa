/*
 * Fills the card renewal request from one customer's settings, lets the user edit name, phone and
 * card, and sends it. setData reads the args, marks the caller's result as cancelled, and builds
 * the model from the settings and phone mask. The setters then change the model field by field,
 * and confirm checks the model and sends it. The model goes back to the view through
 * onDataChanged, debounced, and a successful confirm turns the result into success.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ProfileOldProlongateArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileOldProlongatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldProlongateView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldProlongateViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * The request to renew the card, filled in from the customer's settings.
 */
class ProfileOldProlongatePresenterImpl(
        accountLogic: AccountLogic,
        private val countryLogic: CountryLogic,
        private val formLogic: FormLogic,
        private val franchisePrefs: FranchisePrefs,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<ProfileOldProlongateView>(accountLogic), ProfileOldProlongatePresenter {

    /**
     * The last param given to setData. The same param never reloads, so fields the user edited are
     * kept.
     */
    private var paramId: String? = null
    /**
     * Read later by confirm for its resultKey.
     */
    private var args = ProfileOldProlongateArgs()
    private val modelSubject = BehaviorSubject.create(ProfileOldProlongateViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    override fun setData(data: String) {
        if (paramId == data) return
        paramId = data
        argsStorage.getArgs(data, ProfileOldProlongateArgs())
                .doOnNext {
                    args = it
                    // Cancel is written first, so leaving without confirming gives the caller a
                    // cancelled result. A successful confirm overwrites it with success.
                    if (it.resultKey.isNotBlank()) resultStorage.putResult(it.resultKey, ResultDto.cancel())
                    if (it.customerId.isNotBlank())
                        pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", it.customerId))
                }
                .flatMap { Observable.zip(accountLogic.getSettingsDbFirst(it.customerId), countryLogic.getPhoneMaskForProfile()) { account, mask -> account to mask } }
                .handleThreads()
                .doOnNext { (account, phoneMask) ->
                    val card = account.card
                    // The card field is enabled only when the customer has a card and the scheme
                    // allows cards.
                    modelSubject.onNext(ProfileOldProlongateViewModel(
                            name = account.getLocalisedFullName(),
                            card = card,
                            isCardEnabled = card.isNotBlank() && franchisePrefs.customerScheme.isCardEnabled(),
                            phone = account.phone,
                            phoneMask = phoneMask
                    ))
                }
                .subscribe(PresenterRxObserver())
    }

    override fun setCountryCode(countryCode: String) {
        // Blank codes are ignored. A new mask replaces only phoneMask and leaves the typed phone
        // as it is.
        if (countryCode.isBlank()) return
        countryLogic.getPhoneMask(countryCode)
                .handleThreads()
                .doOnNext { mask -> modelSubject.update { it.copy(phoneMask = mask) } }
                .subscribe(PresenterRxObserver())
    }

    /**
     * The setters only change the model. The change reaches the view through onDataChanged after
     * the debounce.
     */
    override fun setPhone(phone: String) = modelSubject.update { it.copy(phone = phone) }

    override fun setName(name: String) = modelSubject.update { it.copy(name = name) }

    override fun setCard(card: String) = modelSubject.update { it.copy(card = card) }

    override fun confirm() {
        val model = modelSubject.value
        // Name and phone are required, but the card may be blank. If one is missing, a message is
        // shown and nothing is sent.
        if (model.name.isBlank() || model.phone.isBlank()) {
            runViewAction { view?.showSnackbar(R.string.become_member_form_all_fields_required_message) }
            return
        }
        // Values are trimmed only for sending; the model keeps exactly what was typed.
        formLogic.sendRenewCardForm(model.name.trim(), model.card.trim(), model.phone.trim())
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .doOnNext {
                    // No result is written when the screen was opened without a resultKey.
                    if (args.resultKey.isNotBlank()) resultStorage.putResult(args.resultKey, ResultDto.success(true))
                    runViewAction { view?.finishWithSuccess() }
                }
                .subscribe(PresenterRxObserver())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // the fields hand back what they show: the empty starting model would blank the loaded one
        modelSubscription = modelSubject
                .filter { it != ProfileOldProlongateViewModel.EMPTY }
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataChanged(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // After detach no onDataChanged call reaches the view, and the model keeps its edits for
        // the next attach.
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }
}
