/*
 * Drives a shopping list screen: it loads the screen's arguments by paramId, then the account
 * settings, the club's money format and the nomenclatures, and builds sections and customer
 * choices from them. Results are pushed into a BehaviorSubject that is debounced to the view while
 * it is attached. The cached fields such as args, account, customers, clubId, nomenclatures and
 * moneyFormat are filled in a fixed order: setData → prepareParams → updateData → getMoneyFormat →
 * getNomenclatures → handleDataLoaded. Every later view update is rebuilt from them by
 * updateViewModel. Results from the SKU details screen come back through resultStorage under a
 * fixed key and are forwarded to the caller's result key when one is expected.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Nomenclature
import com.elsanor.mobifitnessdemo.database.NomenclatureType
import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.NomenclaturesArgs
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingResult
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CustomerListItemViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingListViewModel
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrNull
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import com.elsanor.mobifitnessdemo.utils.takeIfNotZero
import com.elsanor.mobifitnessdemo.utils.update
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ShoppingListPresenterImpl(
        accountLogic: AccountLogic,
        private val shoppingLogic: ShoppingLogic,
        private val countryLogic: CountryLogic,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<ShoppingListView>(accountLogic), ShoppingListPresenter {
    /**
     * Key used both to navigate to SKU details and to subscribe for their result, so the two must
     * stay equal.
     */
    private val skuDetailsResultKey = "shopping-sku-list-sku-details"

    private var paramId: String = ""
    private var args: ShoppingArgs = ShoppingArgs.EMPTY
    private var account: AccountSettings = AccountSettings.newInstance()
    private var customers: Map<String, CustomerListItemViewModel> = mapOf()
    private var clubId: String = ""
    private var nomenclatures: List<Nomenclature> = listOf()
    private var moneyFormat: MoneyFormat? = null

    /**
     * Created with an empty model, so viewState has a value even before any load.
     */
    private val modelSubject: BehaviorSubject<ShoppingListViewModel> = BehaviorSubject.create(ShoppingListViewModel())
    private var modelSubscription: Subscription? = null

    /**
     * Guards the read, transform and emit sequence, so two concurrent updates cannot both start
     * from the same old state and lose one change.
     */
    private val lock = Any()

    private val viewState: ShoppingListViewModel get() = modelSubject.value

    private fun updateViewState(transform: (ShoppingListViewModel) -> ShoppingListViewModel) {
        synchronized(lock) {
            modelSubject.onNext(transform(viewState))
        }
    }

    /**
     * Errors only clear the loading flag; the partially filled cached fields stay as they are.
     */
    override fun setData(paramId: String) {
        if (!needLoadData(paramId)) return
        prepareParams(paramId)
                .flatMap { updateData(account.defaultClubId, args.customerId) }
                .doOnError { updateViewState { it.copy(isLoading = false) } }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    /**
     * For example, a second call with the same non-blank "abc" after sections loaded returns
     * false, while a blank id always reloads.
     */
    private fun needLoadData(paramId: String) = this.paramId != paramId || paramId.isBlank() || viewState.isEmpty

    /**
     * Cached data is reset only when the id changes, but args and account are always fetched
     * again.
     */
    private fun prepareParams(paramId: String): Observable<Boolean> {
        if (this.paramId != paramId) {
            this.paramId = paramId
            args = ShoppingArgs.EMPTY
            customers = mapOf()
            nomenclatures = listOf()
            moneyFormat = null
            // Replaces the whole model so sections of the previous paramId are not shown during
            // the reload.
            updateViewState { ShoppingListViewModel() }
        }
        // args is assigned first because putCustomerInfo and prepareCancelResult both read it.
        return argsStorage.getArgs(paramId, ShoppingArgs.EMPTY)
                .doOnNext { args = it }
                .doOnNext { putCustomerInfo() }
                .doOnNext { prepareCancelResult() }
                .flatMap { accountLogic.getSettingsDbFirst(args.customerId) }
                .map {
                    account = it
                    clubId = it.defaultClubId
                    // createCustomers reads both args and account, so it must run after they are
                    // assigned.
                    customers = createCustomers()
                    true
                }
    }

    private fun putCustomerInfo() {
        if (args.customerId.isBlank()) return
        val infoArgs = AccountPinnedInfoArgs(args.customerId, "shop")
        pinnableInfoSender.put(PinnableInfo("pinnable_account_info", infoArgs))
    }

    /**
     * Stores a cancel result under the caller's key ahead of time; handleSkuDetailsResult later
     * overwrites the same key with the success dto.
     */
    private fun prepareCancelResult() {
        if (needReturnResult())
            resultStorage.putResult(args.resultKey, ResultDto.cancel())
    }

    private fun createCustomers(): Map<String, CustomerListItemViewModel> {
        // The customer list is built only when args are empty and the account has relatives;
        // otherwise the map stays empty and selectCustomer ignores every id.
        if (!args.isEmpty()) return mapOf()
        if (account.relatives.isEmpty()) return mapOf()

        // account
        val result = LinkedHashMap<String, CustomerListItemViewModel>()
        // The account holder takes the empty key. Relatives with blank ids are skipped, and a
        // duplicate relative id replaces the earlier entry.
        result[""] = CustomerListItemViewModel(id = "", title = account.getLocalisedFullName(), isDefault = true)

        // customers
        return account.relatives.values
                .filter { it.id.isNotBlank() }
                .map { CustomerListItemViewModel(it.id, it.getLocalisedFullName(), it.relationship) }
                .associateByTo(result) { it.id }
    }

    /**
     * Drops nomenclatures without SKUs and groups them by type id, with a null type grouped under
     * "". Groups are ordered by type priority, and each group becomes a type header followed by
     * its nomenclature sections.
     */
    private fun mapNomenclatures(list: List<Nomenclature>, filter: String): List<ShoppingListViewModel.Section> {
        val defaultNomenclatureType = NomenclatureType(title = "", id = "", priority = Int.MAX_VALUE)
        return list
                .filter { it.skuList.isNotEmpty() }
                .groupByTo(LinkedHashMap()) { it.type?.id.orEmpty() }
                .map { dir ->
                    val firstNomenclature = dir.value.firstOrNull()
                    // Groups without a type get a default with Int.MAX_VALUE priority, so they
                    // sort after typed groups.
                    val nomenclatureType = firstNomenclature?.type ?: defaultNomenclatureType
                    val nomenclatures = dir.value.sortedWith(compareBy<Nomenclature>({ it.title }, { it.id }))
                    nomenclatureType to nomenclatures
                }
                .sortedBy { it.first.priority }
                .fold(ArrayList<ShoppingListViewModel.Section>()) { acc, dir ->
                    val sections = dir.second
                            .sorted()
                            .map { mapNomenclature(it, filter) }
                            .filter { it.items.isNotEmpty() }
                    // A type header is emitted only if at least one of its nomenclatures still has
                    // items after filtering; if the filter matches nothing in a type, the whole
                    // type disappears.
                    val result = when {
                        sections.isEmpty() -> listOf()
                        else -> mutableListOf(mapNomenclatureType(dir.first)).apply { addAll(sections) }.toList()
                    }
                    acc.addAll(result)
                    acc
                }
    }

    /**
     * Records the club and the selected customer in the view state before loading, because
     * getNomenclatures reads selectedCustomerId from viewState.
     */
    private fun updateData(clubId: String, selectedCustomerId: String) = Observable.fromCallable {
        this.clubId = clubId
        nomenclatures = listOf()
        updateViewState { it.copy(clubId = clubId, selectedCustomerId = selectedCustomerId) }
        Unit
    }.flatMap { getMoneyFormat() }
            .flatMap { getNomenclatures() }
            .doOnNext { handleDataLoaded() }
            .doOnSubscribe { updateViewState { it.copy(isLoading = true) } }
            .doOnUnsubscribe { updateViewState { it.copy(isLoading = false) } }

    /**
     * moneyFormat is set here and copied into the model later by updateViewModel.
     */
    private fun getMoneyFormat(): Observable<Boolean> =
            countryLogic.getMoneyFormatForClub(clubId)
                    .doOnNext { moneyFormat = it }
                    .map { true }

    /**
     * initData is called before loadNomenclatures so the load uses this club and args. The date
     * becomes null when parsing fails or takeIfNotZero rejects it.
     */
    private fun getNomenclatures(): Observable<Boolean> {
        shoppingLogic.initData(NomenclaturesArgs(
                clubId = clubId,
                activityId = args.activityId,
                date = args.date?.parseDateTimeOrNull()?.takeIfNotZero(),
                trainerId = args.trainerId,
                prolongServiceId = args.prolongServiceId,
                customerId = viewState.selectedCustomerId,
                onlySelect = args.onlySelect,
                finishWhenSuccess = args.finishWhenSuccess,
                courseId = args.courseId,
                cycleId = args.cycleId
        ))
        return shoppingLogic.loadNomenclatures()
                .doOnNext { nomenclatures = it }
                .map { true }
    }

    /**
     * The dependent ids are comma-separated; for example " a, ,b" gives ["a","b"] and null gives
     * an empty list.
     */
    private fun mapSku(s: Sku) = ShoppingListViewModel.Item(
            id = s.id,
            title = s.title,
            hasPriceTypes = s.hasPriceTypes,
            price = s.price,
            dependentSkuIds = s.dependentSkuIds.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() },
            dependentPrice = s.dependentSkuPrice,
            isRecurrent = s.recurrent
    )

    private fun mapNomenclatureType(it: NomenclatureType) =
            ShoppingListViewModel.Section(
                    id = it.id,
                    title = it.title,
                    isSuperSection = true
            )

    /**
     * Each SKU title is prepared the same way as the filter in updateViewModel and matched by
     * case-insensitive containment; SKUs are sorted by title, then by id.
     */
    private fun mapNomenclature(nomenclature: Nomenclature, filter: String) =
            ShoppingListViewModel.Section(
                    id = nomenclature.id,
                    title = nomenclature.title,
                    items = nomenclature.skuList
                            .filter { it.title.prepareForSearch().contains(filter, ignoreCase = true) }
                            .sortedWith(compareBy<Sku>({ it.title }, { it.id }))
                            .map { mapSku(it) }
            )

    private fun handleDataLoaded() {
        updateViewState { updateViewModel(it) }
    }

    /**
     * Inside updateViewState, viewState is the same state passed as the lambda argument, because
     * both are read under the lock.
     */
    override fun toggleExpandSection(sectionId: String) = updateViewState {
        val state = viewState
        val contains = state.expandedSections.contains(sectionId)
        val newExpandedSections = state.expandedSections.update {
            if (contains) minus(sectionId) else plus(sectionId)
        }
        updateViewModel(state.copy(expandedSections = newExpandedSections))
    }

    /**
     * An unchanged query still re-emits the current state, but it skips the full rebuild.
     */
    override fun updateFilter(query: String) = updateViewState {
        val state = viewState
        if (query != state.filter)
            updateViewModel(state.copy(filter = query))
        else
            state
    }

    /**
     * Ignores unknown ids and the customer already selected, then reloads the data for the chosen
     * customer's default club.
     */
    override fun selectCustomer(customerId: String) {
        if (!customers.containsKey(customerId)) return
        if (customerId == viewState.selectedCustomerId) return
        accountLogic.getSettingsDbFirst(customerId)
                .doOnNext { }
                .flatMap { updateData(it.defaultClubId, customerId) }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    /**
     * Customers are sorted with the account holder first, because false sorts before true for a
     * non-empty id, and then by title.
     */
    private fun updateViewModel(model: ShoppingListViewModel = viewState): ShoppingListViewModel {
        val sortedCustomers: List<CustomerListItemViewModel> = customers.values
                .sortedWith(compareBy<CustomerListItemViewModel>({ it.id.isNotEmpty() }, { it.title }))
        val sortedNomList = nomenclatures
        val filter = model.filter.prepareForSearch()
        val categories: List<ShoppingListViewModel.Section> = mapNomenclatures(sortedNomList, filter)
        // Counts header and nomenclature sections together. For example, 3 sections, a blank
        // filter and 6 SKUs give false, while 2 sections give true.
        val collapseCategories: Boolean = !(categories.size > 2 && model.filter.isBlank() && sortedNomList.sumBy { it.skuList.size } > 5)
        val isActivityData = args.activityId.isNullOrBlank().not()
        // When the screen is opened for an activity and nothing was toggled yet, every
        // nomenclature starts expanded.
        val expandedSections = if (isActivityData && model.expandedSections.isEmpty()) sortedNomList.map { it.id }.toSet() else model.expandedSections

        return model.copy(
                clubId = clubId,
                isNotificationLabelVisible = sortedCustomers.isNotEmpty(),
                customers = sortedCustomers,
                data = categories,
                expandedSections = expandedSections,
                allExpanded = collapseCategories,
                moneyFormat = moneyFormat
        )
    }

    /**
     * Navigates only when selectSku emits true.
     */
    override fun selectSku(id: String) {
        shoppingLogic.selectSku(id)
                .filter { it }
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToSkuDetails(skuDetailsResultKey) } }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Stops model delivery and result handling while no view is attached.
     */
    override fun onViewDetached() {
        super<BaseBlockingPresenter>.onViewDetached()
        modelSubscription?.unsubscribe()
        resultStorage.unsubscribe(skuDetailsResultKey)
    }

    override fun onViewAttached() {
        super<BaseBlockingPresenter>.onViewAttached()
        // The debounce merges bursts of updates within 50 ms, and the BehaviorSubject replays the
        // latest model to a newly attached view.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
        resultStorage.subscribe(
                ResultStorage.Handler(skuDetailsResultKey, ::handleSkuDetailsResult)
        )
    }

    /**
     * Non-success results are ignored. A success either replaces the stored cancel result and
     * finishes the screen, or only reports the payment.
     */
    private fun handleSkuDetailsResult(dto: ResultDto<ShoppingResult>) {
        if (!dto.isSuccess()) return
        Observable.just(needReturnResult())
                .handleThreads()
                .doOnNext {
                    if (it) {
                        resultStorage.putResult(args.resultKey, dto)
                        runViewAction {
                            view?.finishWithSuccess()
                        }
                    } else {
                        runViewAction {
                            view?.paymentSuccessful()
                        }
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * For example, onlySelect = true with a blank resultKey gives false, so no result is stored.
     */
    private fun needReturnResult() = (args.finishWhenSuccess || args.onlySelect) && args.resultKey.isNotBlank()
}
