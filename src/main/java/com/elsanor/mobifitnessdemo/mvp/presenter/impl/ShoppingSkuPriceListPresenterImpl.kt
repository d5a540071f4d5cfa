/*
 * Lists the price options of the selected SKU and filters them by text. setData stores a cancel
 * under the caller's key, then loads the prices and the money format. The prices are cached so
 * that filterItems can rebuild the visible items on every filter change without reloading.
 * Selecting a price records it in the shop logic and opens the price details with this screen's
 * own key. When those details report success, the same result is forwarded under the caller's key
 * and the screen finishes.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.SkuPriceDto
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuPriceListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingSkuPriceListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingSkuPricesViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ShoppingSkuPriceListPresenterImpl(
        accountLogic: AccountLogic,
        private val shoppingLogic: ShoppingLogic,
        private val countryLogic: CountryLogic,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<ShoppingSkuPriceListView>(accountLogic), ShoppingSkuPriceListPresenter {

    /**
     * The key the price details screen answers under. It is routed to handlePriceDetailsResult
     * while the view is attached.
     */
    private val priceDetailsResultKey = "shopping-sku-price-list-details"

    private var resultKey: String? = null
    /**
     * The unfiltered list from the last load. Both setData and updateFilter derive the visible
     * items from it.
     */
    private var prices: List<SkuPriceDto> = emptyList()
    private val modelSubject = BehaviorSubject.create(ShoppingSkuPricesViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    // [data] is the key the result of the choice goes under
    override fun setData(data: String) {
        // The same key with a model that has already loaded is a no-op. Before storing the new
        // key, a cancel result is stored under it, which a success later overwrites.
        if (resultKey == data && !modelSubject.value.isEmpty) return
        resultKey = data
        if (data.isNotBlank()) resultStorage.putResult(data, ResultDto.cancel())
        val model = shoppingLogic.getModel()
        if (model.args.customerId.isNotBlank())
            pinnableInfoSender.put(PinnableInfo("pinnable_account_info", AccountPinnedInfoArgs(model.args.customerId, "shop")))
        Observable.zip(
                shoppingLogic.loadSkuPrices(),
                countryLogic.getMoneyFormatForClub(model.args.clubId)
        ) { list, moneyFormat -> list to moneyFormat }
                .doOnSubscribe { modelSubject.update { it.copy(skuId = model.sku.id, isLoading = true) } }
                .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .doOnNext { (list, moneyFormat) ->
                    prices = list
                    // The items are filtered with whatever filter is already in the state, so text
                    // typed before the prices arrived still applies.
                    modelSubject.update { it.copy(moneyFormat = moneyFormat, items = filterItems(it.filter), isLoading = false) }
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * The query and each title are both normalised with prepareForSearch and then compared
     * case-insensitively with contains. A blank query keeps every price. For example, "pro" keeps
     * "Pro 12" and "Promo".
     */
    internal fun filterItems(filter: String): List<ShoppingSkuPricesViewModel.Item> {
        val query = filter.prepareForSearch()
        return prices
                .filter { query.isBlank() || it.title.prepareForSearch().contains(query, ignoreCase = true) }
                .map { ShoppingSkuPricesViewModel.Item(it.id, it.title, it.description, it.price) }
    }

    override fun updateFilter(filter: String) {
        // An unchanged filter is skipped, which avoids rebuilding the items and emitting an
        // identical model.
        if (filter == modelSubject.value.filter) return
        modelSubject.update { it.copy(filter = filter, items = filterItems(filter)) }
    }

    /**
     * The filter drops false results, so the view navigates only when the shop logic confirms the
     * selection.
     */
    override fun selectSkuPrice(skuPrice: String) {
        shoppingLogic.selectSkuPrice(skuPrice)
                .filter { it }
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToPriceDetails(priceDetailsResultKey) } }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Non-success results are ignored, so the list stays open and the caller keeps the stored
     * cancel.
     */
    private fun handlePriceDetailsResult(dto: ResultDto<*>) {
        if (!dto.isSuccess()) return
        Observable.just(true)
                .handleThreads()
                .doOnNext {
                    // The details' result is forwarded unchanged, so the caller receives the
                    // ShoppingResult built by the price details screen.
                    resultKey?.takeIf { it.isNotBlank() }?.let { resultStorage.putResult(it, dto) }
                    runViewAction { view?.finishWithSuccess() }
                }
                .subscribe(PresenterRxObserver())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataChanged(it) }
        resultStorage.subscribe(ResultStorage.Handler(priceDetailsResultKey, ::handlePriceDetailsResult))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
        resultStorage.unsubscribe(priceDetailsResultKey)
    }
}
