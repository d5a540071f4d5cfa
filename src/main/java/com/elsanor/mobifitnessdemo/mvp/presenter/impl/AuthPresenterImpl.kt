/*
 * Drives an authentication screen by holding one AuthViewModel in a BehaviorSubject, changing it
 * only through update(...) and sending debounced snapshots to the attached view. loadData combines
 * auth types, club count, the default club and that club's phone mask into a single model update.
 * setCountryCode swaps in a different phone mask. recoverAccount stores the chosen auth type,
 * requests recovery and then moves the view to SMS code entry. The view subscription lives only
 * between onViewAttached and onViewDetached, while the subject keeps the latest model across a
 * detach.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.PhoneMask
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AuthView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthViewModel.Companion.EMPTY
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observable.just
import rx.Subscription
import rx.subjects.BehaviorSubject
import rx.subjects.BehaviorSubject.create

class AuthPresenterImpl(accountLogic: AccountLogic,
                        private val franchisePrefs: FranchisePrefs,
                        private val loginLogic: LoginLogic,
                        private val clubLogic: ClubLogic,
                        private val countryLogic: CountryLogic)
    : BaseBlockingPresenter<AuthView>(accountLogic),
        AuthPresenter {

    /**
     * Seeded with EMPTY so value is never null; loadData compares against EMPTY to decide whether
     * the stored auth type selection must be cleared first.
     */
    private val modelSubject: BehaviorSubject<AuthViewModel> = create(EMPTY)
    private var modelSubscription: Subscription? = null
    private var recoverAccountSubscription: Subscription? = null

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
        // Cancelling an in-flight recovery also triggers its doOnUnsubscribe, which sets isLoading
        // back to false.
        recoverAccountSubscription?.unsubscribe()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Without saved view state the model is reset to EMPTY, so a fresh screen does not show a
        // model kept from an earlier attach.
        if (!hasSavedViewState()) {
            modelSubject.onNext(EMPTY)
        }

        // The 50 ms debounce merges bursts of updates, such as an isLoading toggle followed by
        // loaded data, into one onDataLoaded call carrying the latest model.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }


    override fun loadData() {
        // With a model already loaded the chain starts at once; otherwise loading waits for the
        // selected auth type to be cleared.
        val ready = if (modelSubject.value != EMPTY) {
            just(true)
        } else {
            // clear selection
            loginLogic.setSelectedAuthType("")
        }
        // doOnSubscribe and doOnUnsubscribe bracket the load with isLoading, and any error falls
        // back to state_no_variants.
        ready.flatMap { loadAndUpdateViewModel() }
                .doOnSubscribe { update(modelSubject) { it.copy(isLoading = true) } }
                .doOnUnsubscribe { update(modelSubject) { it.copy(isLoading = false) }}
                .doOnError{ update(modelSubject) { it.copy(state = "state_no_variants", isLoading = false) } }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    private fun loadAndUpdateViewModel(): Observable<Boolean> {
        // The default club id feeds both the database lookup and, as a string, the phone mask
        // request.
        val id = clubLogic.getDefaultPrefs().id
        // zip emits only after all four sources have emitted, passing each combined set to
        // updateViewModel.
        return Observable.zip(
                loginLogic.getAuthTypes(),
                clubLogic.getClubsCount(),
                clubLogic.getClubFromDb(id),
                countryLogic.getPhoneMaskForClub(
                        id.toString()
                )
        ) {authTypes, clubCount, club, phoneMask -> updateViewModel(authTypes, clubCount, club, phoneMask)}
    }

    private fun updateViewModel(authTypes: AuthTypes, clubCount: Int, club: Club, clubPhoneMask: PhoneMask): Boolean {
        val loyaltyRulesUrl = franchisePrefs.loyaltyRulesUrl ?: ""
        // A mask set earlier with a non-blank prefix, for example through setCountryCode, is kept;
        // only a blank-prefix mask is replaced by the club's mask.
        val phoneMask = modelSubject.value.phoneMask.takeIf { it.phonePrefix.isNotBlank() } ?: clubPhoneMask
        // rulesAccepted becomes true when there is no loyalty rules URL, and isPhonePatternChanged
        // is set whenever the chosen mask differs from the previous model's mask.
        update(modelSubject) { model ->
            model.copy(
                    state = getViewState(authTypes),
                    authTypes = authTypes,
                    registrationUrl = club.registrationUrl ?: "",
                    loyaltyRulesUrl = loyaltyRulesUrl,
                    rulesAccepted = model.rulesAccepted || loyaltyRulesUrl.isBlank(),
                    clubTitle = club.title ?: "",
                    isSingleClub = clubCount == 1,
                    phoneMask = phoneMask,
                    isPhonePatternChanged = phoneMask != model.phoneMask
            )
        }
        return true
    }

    // Ingoing auth types take precedence over outgoing ones
    private fun getViewState(authTypes: AuthTypes): String {
        return when {
            // An empty types list matches neither branch and yields state_no_variants.
            authTypes.types.any { AuthTypes.INGOINGS.contains(it.id) } -> "state_form_ingoing"
            authTypes.types.any { AuthTypes.OUTGOINGS.contains(it.id)} -> "state_form_outgoing"
            else -> "state_no_variants"
        }
    }

    override fun setRuledAccepted(accepted: Boolean) {
        update(modelSubject, AuthPresenterImplSetRuledAcceptedClosure(accepted))
    }

    override fun setCountryCode(countryCode: String) {
        // Blank codes are ignored, so no mask request is made for them.
        if (countryCode.isBlank()) return
        countryLogic.getPhoneMask(countryCode)
                .doOnNext { update(modelSubject, AuthPresenterImplSetCountryCodeClosure1x1(it)) }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun recoverAccount(phone: String, type: String) {
        // The auth type is stored before recovery is requested, and each recovery emission opens
        // SMS code entry through runViewAction. The subscription is kept so that onViewDetached
        // can cancel it.
        recoverAccountSubscription = loginLogic.setSelectedAuthType(type)
            .flatMap { loginLogic.recoverAccount(phone) }
            .handleThreads()
            .doOnSubscribe { update(modelSubject) { it.copy(isLoading = true) } }
            .doOnUnsubscribe { update(modelSubject) { it.copy(isLoading = false) } }
            .doOnNext { runViewAction { view?.goToSmsCode() } }
            .subscribe(PresenterRxObserver())
    }
}
