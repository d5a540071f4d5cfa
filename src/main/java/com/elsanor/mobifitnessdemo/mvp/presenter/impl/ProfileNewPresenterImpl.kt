/*
 * Builds one customer's profile from cached and then server settings, plus seven parts that each
 * write their slice into modelSubject as it arrives. loadData resolves the screen's param into
 * customerId. For each settings value it rebuilds the base model with createModel and then runs
 * loadParts. Services and deposits are kept in fields because createModel derives the groups and
 * deposit items from them. The select and click handlers store navigation args through navigate
 * and pass the returned key to the view, or open screens directly.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.database.VisitHistoryRecord
import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.CardBarcodeDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositReplenishmentArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.GiftCertificateParamsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.RelativeSettingsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.VisitHistoryArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileNewPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileNewView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * The profile of the customer whose id the screen's param holds (blank for the account itself).
 * Each part is loaded on its own: a part that fails is left out, the rest is shown.
 */
class ProfileNewPresenterImpl(
        accountLogic: AccountLogic,
        private val purchaseLogic: PurchaseLogic,
        private val debtLogic: DebtLogic,
        private val depositLogic: DepositLogic,
        private val countryLogic: CountryLogic,
        private val clubLogic: ClubLogic,
        private val franchisePrefs: FranchisePrefs,
        private val customerProperties: CustomerProperties,
        private val accountDocumentDataSource: AccountDocumentDataSource,
        private val argsStorage: ArgsStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<ProfileNewView>(accountLogic), ProfileNewPresenter {

    /**
     * The last param passed to loadData. Repeating it skips argsStorage and reuses customerId.
     */
    private var paramId: String? = null
    /**
     * The resolved customer id. Blank means the account itself, and createModel uses that to
     * decide which own-account features to offer.
     */
    private var customerId = ""
    /**
     * The last settings and part lists, read by createModel on every rebuild.
     */
    private var account = AccountSettings()
    private var services: List<ActiveService> = emptyList()
    private var deposits: List<AccountDeposit> = emptyList()
    private val modelSubject = BehaviorSubject.create(ProfileNewViewModel())
    private var modelSubscription: Subscription? = null
    /**
     * The running load, cancelled by a new loadData and by destroy.
     */
    private var loadSubscription: Subscription? = null

    private val model: ProfileNewViewModel get() = modelSubject.value

    override fun loadData(section: String) {
        // Cancelling first means a stale load can no longer write into the model once the param
        // changes.
        loadSubscription?.unsubscribe()
        val customerSource = if (paramId == section) Observable.just(customerId)
        else argsStorage.getArgs(section, "")
        paramId = section
        loadSubscription = customerSource
                .doOnNext {
                    // A different customer starts from a fresh model, so parts copied over from
                    // the previous customer's model, such as card, debt and visits, are dropped.
                    if (it != customerId) modelSubject.onNext(ProfileNewViewModel())
                    customerId = it
                    if (it.isNotBlank()) pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", it))
                }
                .flatMap { id ->
                    accountLogic.getSettingsDbFirst(id)
                            .concatWith(accountLogic.getAccountSettings(true, id).onErrorResumeNext(Observable.empty()))
                }
                .concatMap { settings ->
                    account = settings
                    // Runs once per settings value. When the server call succeeds that is twice,
                    // cached first and then fresh, and concatMap makes the second round of parts
                    // wait until the first has ended.
                    modelSubject.update { createModel(it) }
                    loadParts(settings)
                }
                .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    /**
     * Completes only after every part completes. The true it emits carries no data, because the
     * parts write into modelSubject themselves.
     */
    private fun loadParts(settings: AccountSettings): Observable<Boolean> {
        // Captured at call time, so every part asks about the same customer.
        val id = customerId
        val card = accountLogic.getCardBarcode(id).doOnNext { card -> modelSubject.update { it.copy(card = card) } }
        val formats = Observable.zip(
                countryLogic.getMoneyFormatForClub(settings.defaultClubId),
                countryLogic.getPhoneMaskForProfile()
        ) { moneyFormat, phoneMask -> modelSubject.update { it.copy(moneyFormat = moneyFormat, phoneMask = phoneMask) } }
        // When debt info is off, a one-item placeholder keeps this part in the merge without
        // making a call.
        val debt = if (customerProperties.isProfileDebtInfoEnabled) debtLogic.getDebtSize(id)
                .doOnNext { info -> modelSubject.update { it.copy(debtSize = info.totalDebt) } }
        else Observable.just(null)
        // Stored in the field before the rebuild, since createModel reads deposits and services
        // from the fields rather than from the old model.
        val depositsSource = depositLogic.getAccountDeposits(id).doOnNext { list ->
            deposits = list
            modelSubject.update { createModel(it) }
        }
        val servicesSource = purchaseLogic.getAllServices(id).doOnNext { list ->
            services = list
            modelSubject.update { createModel(it) }
        }
        val documents = accountDocumentDataSource.hasDocuments(id).doOnNext { has ->
            modelSubject.update { it.copy(customerInfo = it.customerInfo.copy(hasDocuments = has)) }
        }
        // mapVisits caps the list at VISITS_COUNT again, because one record can expand into
        // several visits.
        val visits = purchaseLogic.getVisitHistory(id, null, null, 1, VISITS_COUNT.toLong()).doOnNext { records ->
            modelSubject.update { it.copy(visits = mapVisits(records)) }
        }
        // Each part maps its items to true and its error to false, so one failing part neither
        // stops the others nor fails the load. toList then waits for all of them. Example: if debt
        // fails, the other parts still update the model and the list just holds a false.
        return Observable.merge(listOf(card, formats, debt, depositsSource, servicesSource, documents, visits)
                .map { part -> part.map { true }.onErrorReturn { false } })
                .toList()
                .map { true }
    }

    /**
     * Keeps what the parts already put into old (card, formats, debt, visits, documents flag) and
     * recomputes everything derived from account, services and deposits.
     */
    internal fun createModel(old: ProfileNewViewModel): ProfileNewViewModel {
        val customer = account.customer
        val isOwnAccount = customerId.isBlank()
        val paymentsEnabled = franchisePrefs.features.isPaymentsEnabled
        val detailsEnabled = customerProperties.isProfileServiceDetailsEnabled
        fun group(type: ActiveService.ServiceType) = ProfileNewViewModel.GroupService(
                type = type,
                detailsEnabled = detailsEnabled,
                items = services.filter { it.type == type }
        )
        // Relatives and the gift certificate are offered only on the account itself. Relatives
        // with a blank id are dropped and the rest are sorted by name.
        return old.copy(
                customerId = customerId,
                customerInfo = old.customerInfo.copy(
                        phone = customer.phone,
                        name = account.getLocalisedFullName(),
                        card = account.card,
                        club = clubLogic.getDefaultPrefs().title.orEmpty(),
                        giftCertificateEnable = isOwnAccount && paymentsEnabled,
                        cards = customer.customerCards,
                        temporaryPass = customer.temporaryPass,
                        referralCodes = customer.referralCodes,
                        isCardEnabled = franchisePrefs.customerScheme.isCardEnabled()
                ),
                relatives = if (isOwnAccount) account.relatives.values
                        .filter { it.id.isNotBlank() }
                        .map { ProfileNewViewModel.CustomerRelative(it.id, it.getLocalisedFullName(), it.relationship, it.photo, it.debt) }
                        .sortedBy { it.name }
                else emptyList(),
                paymentsEnabled = paymentsEnabled,
                deposits = deposits.map {
                    // The balance text is read with the comma as decimal point: "150,75" gives
                    // 150.75, and text that still fails to parse gives 0. A deposit can be
                    // selected only if it has an id.
                    ProfileNewViewModel.Deposit(
                            id = it.id,
                            title = it.name,
                            balance = it.balance.replace(',', '.').toFloatOrNull() ?: 0f,
                            type = it.type,
                            isSelectEnabled = it.id.isNotBlank()
                    )
                },
                membershipServices = group(ActiveService.ServiceType.MEMBERSHIP),
                packageServices = group(ActiveService.ServiceType.PACKAGE),
                singleServices = group(ActiveService.ServiceType.SERVICE),
                logoutAllowed = isOwnAccount && account.isLoggedIn
        )
    }

    /**
     * A record without events becomes one visit. Otherwise each event becomes a visit that falls
     * back to the record's dates. Example: records with 2, 0 and 2 events give 5 visits, of which
     * the first 3 are kept: both events of the first record plus the second record.
     */
    private fun mapVisits(records: List<VisitHistoryRecord>): List<ProfileNewViewModel.Visit> =
            records.flatMap { record ->
                if (record.historyEvents.isEmpty()) listOf(ProfileNewViewModel.Visit(id = record.id, startDate = record.startDate, endDate = record.endDate))
                else record.historyEvents.map {
                    ProfileNewViewModel.Visit(
                            id = it.id,
                            startDate = it.startDate ?: record.startDate,
                            endDate = it.endDate ?: record.endDate,
                            trainer = it.trainer,
                            trainerPosition = it.trainerPosition,
                            workout = it.workout,
                            room = it.room,
                            count = it.count?.toFloat() ?: 0f,
                            status = it.status,
                            arrivalStatus = it.arrivalStatus
                    )
                }
            }.take(VISITS_COUNT)

    /**
     * Stores the args and passes the key it returns to the view action, which opens the target
     * screen with that key.
     */
    private fun navigate(args: Any, action: ProfileNewView.(String) -> Unit) {
        argsStorage.putArgs(args)
                .handleThreads()
                .doOnNext { key -> runViewAction { view?.action(key) } }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Here the args are just the customer id string.
     */
    override fun selectEdit() = navigate(customerId) { navigateToEdit(it) }

    override fun selectDeposit(deposit: String) {
        // An id that is not among the loaded deposits is ignored. The bonus flag is set when the
        // deposit's type is "bonus".
        val item = deposits.firstOrNull { it.id == deposit } ?: return
        navigate(DepositDetailsArgs(customerId, item.id, item.name, item.type == "bonus")) { navigateToDepositDetails(it) }
    }

    override fun selectVisitHistory() = navigate(VisitHistoryArgs(customerId)) { navigateToVisitHistory(it) }

    // One code opens at once, several are listed
    override fun selectPromoCode() {
        // Blank codes are dropped before counting, so codes "A" and "" open A directly.
        val codes = model.customerInfo.referralCodes.filter { it.code.isNotBlank() }
        runViewAction {
            when (codes.size) {
                0 -> Unit
                1 -> view?.navigateToPromoCode(codes.first().code)
                else -> view?.navigateToPromoCodesList()
            }
        }
    }

    override fun selectDebts() = navigate(customerId) { navigateToDebts(it) }

    override fun selectDocuments() {
        // No args are stored: the customer id itself is the param, blank for the account.
        runViewAction { view?.navigateToDocuments(customerId) }
    }

    override fun selectPurchaseHistory() {
        // Takes the purchase-history deposit if it has an id, else the first deposit of type
        // "regular", else does nothing.
        val deposit = model.purchaseHistory.deposit.takeIf { it.id.isNotBlank() }
                ?: model.deposits.firstOrNull { it.type == "regular" }
                ?: return
        navigate(DepositDetailsArgs(customerId, deposit.id, deposit.title)) { navigateToDepositDetails(it) }
    }

    override fun selectService(service: String) {
        val item = services.firstOrNull { it.id == service } ?: return
        navigate(ServiceDetailsArgs(customerId, item.id, item.type.name)) { navigateToServiceDetails(it) }
    }

    override fun selectRelative(relative: String) {
        if (relative.isBlank()) return
        // The relative becomes the opened customer, and the current customer becomes its parent.
        navigate(RelativeSettingsArgs(customerId = relative, parentCustomerId = customerId)) { navigateToCustomerRelative(it) }
    }

    /**
     * Passes the raw param alongside the resolved id.
     */
    override fun selectActivateGiftCertificate() =
            navigate(GiftCertificateParamsArgs(paramId.orEmpty(), customerId)) { navigateToActivateGiftCertificate(it) }

    /**
     * Uses the id passed in, which shadows the field, so the debts screen opens for that id rather
     * than for the screen's customer.
     */
    override fun onDebtClicked(customerId: String) = navigate(customerId) { navigateToDebts(it) }

    /**
     * All three barcode handlers show the given barcode for the screen's customer.
     */
    override fun onCardBarcodeClicked(barcode: String) = showBarcode(barcode, customerId)

    override fun onCustomerBarcodeClicked(barcode: String) = showBarcode(barcode, customerId)

    override fun onBarcodeClicked(barcode: String) = showBarcode(barcode, customerId)

    override fun onPromoClicked() = selectPromoCode()

    override fun onTrustedBadgeClicked() {
        runViewAction { view?.showTrustedBadgeInfo() }
    }

    override fun onDepositPayClicked(deposit: ProfileNewViewModel.Deposit) {
        if (deposit.id.isBlank()) return
        navigate(DepositReplenishmentArgs(customerId, deposit.id)) { navigateToDepositReplenishment(it) }
    }

    // The counter reads the deposit's owner from the customer's card
    override fun onDepositBarcodeClicked(deposit: ProfileNewViewModel.Deposit) = showBarcode("", customerId)

    /**
     * A relative's barcode opens empty with the relative's own id. A blank id is ignored.
     */
    override fun onRelativeBarcodeClicked(relative: ProfileNewViewModel.CustomerRelative) {
        if (relative.id.isBlank()) return
        showBarcode("", relative.id)
    }

    /**
     * The service type is not passed on; shopping opens with the customer id only.
     */
    override fun onPaidServiceBuyClicked(type: ActiveService.ServiceType) =
            navigate(ShoppingArgs(customerId = customerId)) { navigateToShopping(it) }

    override fun onVisitHistoryClicked() = selectVisitHistory()

    override fun onPurchaseHistoryClicked() = selectPurchaseHistory()

    private fun showBarcode(barcode: String, customer: String) {
        runViewAction { view?.navigateToBarcode(barcode, customer) }
    }

    /**
     * A false result and an error both end in onLogoutFailure, and the error is not handed to
     * PresenterRxObserver.
     */
    override fun logout() {
        accountLogic.logout()
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .subscribe({ success ->
                    runViewAction { if (success) view?.onLogoutSuccess() else view?.onLogoutFailure() }
                }, { runViewAction { view?.onLogoutFailure() } })
    }

    /**
     * The subject gives the new view the current model at once. The 50 ms debounce merges the
     * bursts of part updates into one onDataLoaded.
     */
    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }

    /**
     * Unsubscribing stops view calls after detach. Loading goes on, and the next attach receives
     * its latest model.
     */
    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun destroy() {
        // The load is cancelled only here, not on detach.
        super.destroy()
        loadSubscription?.unsubscribe()
    }

    companion object {
        /**
         * The number of visits the profile shows.
         */
        private const val VISITS_COUNT = 3
    }
}
