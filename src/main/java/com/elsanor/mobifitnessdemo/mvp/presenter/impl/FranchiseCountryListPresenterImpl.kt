/*
 * Drives franchise country selection. It loads the countries, filters them by the typed text into
 * a CountryListViewModel, and sets either the chosen country or, from a scanned QR code, a
 * franchise. updateModel is the only place the model is rebuilt, always from the countries field,
 * so filter changes and loading flags both re-render the filtered list. QR handling pauses the
 * scanner during the check, then either dismisses it on success or resumes it with an error
 * message.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.net.Uri
import com.elsanor.mobifitnessdemo.BuildConfig
import com.elsanor.mobifitnessdemo.database.Country
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseCountryListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseCountryListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CountryListViewModel
import com.elsanor.mobifitnessdemo.ui.dialog.QrScanner
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Observable

class FranchiseCountryListPresenterImpl(
    accountLogic: AccountLogic,
    private val franchiseSelectionLogic: FranchiseSelectionLogic
) : BaseBlockingPresenter<FranchiseCountryListView>(accountLogic), FranchiseCountryListPresenter {

    /**
     * Full unfiltered list from the last load; it is empty until then, so setFilter before loading
     * shows nothing.
     */
    private var countries: List<Country> = emptyList()
    private var model = CountryListViewModel()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(model)
    }

    override fun loadData() {
        // isLoading is set on subscribe and cleared on a result or an error, so the loading flag
        // does not stay set after a failed load.
        franchiseSelectionLogic.getCountries()
            .handleThreads()
            .doOnSubscribe { updateModel(model.copy(isLoading = true)) }
            .doOnNext {
                countries = it
                updateModel(model.copy(isLoading = false))
            }
            .doOnError { updateModel(model.copy(isLoading = false)) }
            .subscribe(PresenterRxObserver())
    }

    override fun setFilter(filter: String) {
        updateModel(model.copy(filter = filter))
    }

    override fun selectItem(franchiseCountry: String) {
        // executingRequest covers the whole request; the view hears only of success, through
        // onItemSelectSuccessful.
        franchiseSelectionLogic.setCountry(franchiseCountry)
            .handleThreads()
            .doOnSubscribe { executingRequest = true }
            .doOnUnsubscribe { executingRequest = false }
            .doOnNext { runViewAction { view?.onItemSelectSuccessful() } }
            .subscribe(PresenterRxObserver())
    }

    override fun onQrCodeScanned(scanner: QrScanner, result: Uri) {
        val franchiseId = getFranchiseId(result)
        // A link without an id sends no request and keeps the scanner reading, with the error
        // message.
        if (franchiseId.isBlank()) {
            scanner.resumeScan(WRONG_CODE_MESSAGE)
            return
        }
        // Paused so that no further codes are read while the franchise is checked.
        scanner.pauseScan()
        franchiseSelectionLogic.checkFranchise(franchiseId)
            .flatMap { franchise ->
                if (franchise.code.isBlank()) {
                    Observable.just(false)
                } else {
                    franchiseSelectionLogic.setFranchise(franchise.code)
                }
            }
            .handleThreads()
            .doOnSubscribe { executingRequest = true }
            .doOnUnsubscribe { executingRequest = false }
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    if (t) {
                        scanner.dismissScanner()
                        runViewAction { view?.onFranchiseApplied() }
                    } else {
                        scanner.resumeScan(WRONG_CODE_MESSAGE)
                    }
                }

                // Resumed before the base handling so the scanner does not stay paused after a
                // failed check.
                override fun onError(e: Throwable) {
                    scanner.resumeScan(WRONG_CODE_MESSAGE)
                    super.onError(e)
                }
            })
    }

    // mobifitness://franchise?id=<id>, mobifitness://franchise/<id> or https://<host>/franchise/<id>
    private fun getFranchiseId(uri: Uri): String {
        // Opaque URIs skip this step, because Uri.getQueryParameter throws for them; a non-blank
        // id query parameter wins over the path.
        if (uri.isHierarchical) uri.getQueryParameter("id")?.takeIf { it.isNotBlank() }?.let { return it.trim() }
        // In the deep link scheme the host counts as the first segment: host DEEP_LINK_BASE with
        // path /42 gives [DEEP_LINK_BASE, 42]. For other schemes only the path counts.
        val segments = if (uri.scheme == BuildConfig.DEEP_LINK_SCHEME) {
            listOfNotNull(uri.host) + uri.pathSegments
        } else {
            uri.pathSegments
        }
        val index = segments.indexOf(BuildConfig.DEEP_LINK_BASE)
        // The id is the segment right after DEEP_LINK_BASE; a missing base, or nothing after it,
        // gives an empty id.
        return if (index >= 0) segments.getOrNull(index + 1).orEmpty().trim() else ""
    }

    private fun updateModel(newModel: CountryListViewModel) {
        val query = newModel.filter.prepareForSearch()
        // Both the query and each title go through prepareForSearch before the substring test; an
        // empty query keeps every country.
        model = newModel.copy(items = countries
            .filter { query.isEmpty() || it.title.prepareForSearch().contains(query) }
            .map { CountryListViewModel.Item(it.id.toString(), it.isoCode, it.title, it.phoneCode) })
        // The lambda reads this snapshot, not the mutable field.
        val current = model
        runViewAction { view?.onDataLoaded(current) }
    }

    companion object {
        /**
         * Message passed to resumeScan whenever a code yields no franchise.
         */
        private const val WRONG_CODE_MESSAGE = "Неверный QR-код"
    }
}
