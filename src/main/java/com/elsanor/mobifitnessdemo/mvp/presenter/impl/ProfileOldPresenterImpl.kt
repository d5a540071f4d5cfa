/*
 * Shows the account's own profile on the older screen; every call here is made without a customer
 * id. It also handles saving, card renewal, deletion and logout. loadData turns each settings
 * value, cached and then from the server, into a complete model from the card, the documents flag
 * and the phone mask. It pushes that model into modelSubject, which the attached view reads
 * debounced. saveData reloads everything after a save.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ProfileOldProlongateArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileOldPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ProfileOldPresenterImpl(
        accountLogic: AccountLogic,
        private val countryLogic: CountryLogic,
        private val accountDocumentDataSource: AccountDocumentDataSource,
        private val clubPrefs: ClubPrefs,
        private val franchisePrefs: FranchisePrefs,
        private val argsStorage: ArgsStorage
) : BaseBlockingPresenter<ProfileOldView>(accountLogic), ProfileOldPresenter {

    /**
     * Passed to the renew screen as its resultKey, so that screen writes its outcome under this
     * key.
     */
    private val renewCardResultKey = "profile-old-renew-card"

    private val modelSubject = BehaviorSubject.create(ProfileOldViewModel())
    private var modelSubscription: Subscription? = null

    // The cached settings first, then the ones the server gives
    override fun loadData() {
        // flatMap runs one zip per settings value, and each zip waits for one card, one documents
        // flag and one mask. A documents error counts as having no documents, while a card or mask
        // error ends the load and goes to PresenterRxObserver.
        accountLogic.getSettingsDbFirst()
                .concatWith(accountLogic.getAccountSettings(forceUpdate = true).onErrorResumeNext(Observable.empty()))
                .flatMap { account ->
                    Observable.zip(
                            accountLogic.getCardBarcode(),
                            accountDocumentDataSource.hasDocuments().onErrorReturn { false },
                            countryLogic.getPhoneMaskForProfile()
                    ) { card, hasDocuments, phoneMask ->
                        val statuses = franchisePrefs.statuses.orEmpty().sortedBy { it.totalCredits }
                        // Statuses are sorted by totalCredits, lowest first, before the current
                        // one is picked. The title stays empty when statuses are off.
                        val isStatusesEnabled = franchisePrefs.features.isStatusesEnabled
                        // Every field is built anew, so a model from a later settings value fully
                        // replaces an earlier one.
                        ProfileOldViewModel(
                                clubTitle = clubPrefs.title.orEmpty(),
                                card = card,
                                points = account.balance.credits.toInt(),
                                statusTitle = if (isStatusesEnabled) account.getCurrentStatusText(statuses) else "",
                                isCardSuspensionAllowed = franchisePrefs.isCardSuspensionAllowed,
                                isCardProlongationAllowed = franchisePrefs.isCardProlongationAllowed,
                                isDocumentsAllowed = hasDocuments,
                                isBonusesEnabled = franchisePrefs.features.isBonusesEnabled,
                                customer = account.customer,
                                scheme = franchisePrefs.customerScheme,
                                phoneMask = phoneMask
                        )
                    }
                }
                .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .doOnNext { modelSubject.onNext(it) }
                .subscribe(PresenterRxObserver())
    }

    override fun selectRenewCard() {
        // The key is returned by argsStorage, and the renew screen reads its args by that key.
        argsStorage.putArgs(ProfileOldProlongateArgs(resultKey = renewCardResultKey))
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToRenewCard(it) } }
                .subscribe(PresenterRxObserver())
    }

    override fun saveData(customer: Customer) {
        accountLogic.setProfileData(customer)
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .doOnNext {
                    runViewAction { view?.onSaveSuccess() }
                    // The view hears of success first, then the whole profile reloads from cached
                    // and server settings.
                    loadData()
                }
                .subscribe(PresenterRxObserver())
    }

    override fun deleteAccount() {
        // There is no relative check, since this screen only handles the account. App data is
        // reset only after the delete succeeds.
        accountLogic.deleteAccount()
                .flatMap { accountLogic.resetAppData() }
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .subscribe({ runViewAction { view?.onLogoutSuccess() } }, { error ->
                    runViewAction { view?.onLogoutFailure() }
                    PresenterRxObserver<Any>().onError(error)
                })
    }

    // the documents of the account itself
    override fun selectDocuments() {
        runViewAction { view?.navigateToDocuments("") }
    }

    override fun logout() {
        // A false result and an error both end in onLogoutFailure.
        accountLogic.logout()
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .subscribe({ success ->
                    runViewAction { if (success) view?.onLogoutSuccess() else view?.onLogoutFailure() }
                }, { runViewAction { view?.onLogoutFailure() } })
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The 50 ms debounce keeps only the last of quick updates, such as the isLoading flag
        // followed by the new model.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }
}
