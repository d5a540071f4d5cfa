/*
 * Lists franchise cities with a text filter and saves the city the user picks. loadData keeps the
 * fetched cities in a field. updateModel rebuilds the visible items from those cities and the
 * filter stored in the model, so a filter typed before the cities arrive is applied once they do.
 * A city selection runs with executingRequest set for as long as its request is subscribed.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.dto.CityDto
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseCityListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseCityListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CityListViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Subscription

class FranchiseCityListPresenterImpl(
    accountLogic: AccountLogic,
    private val franchiseSelectionLogic: FranchiseSelectionLogic
) : BaseBlockingPresenter<FranchiseCityListView>(accountLogic), FranchiseCityListPresenter {

    private var cities: List<CityDto> = emptyList()
    private var model = CityListViewModel()
    private var subscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(model)
    }

    override fun loadData() {
        // A repeated load replaces the earlier request.
        subscription?.unsubscribe()
        subscription = franchiseSelectionLogic.getCities()
            .handleThreads()
            .doOnNext {
                cities = it
                updateModel(model)
            }
            .subscribe(PresenterRxObserver())
    }

    override fun setFilter(filter: String) {
        updateModel(model.copy(filter = filter))
    }

    override fun selectItem(franchiseCity: String) {
        franchiseSelectionLogic.setCity(franchiseCity)
            .handleThreads()
            .doOnSubscribe { executingRequest = true }
            .doOnUnsubscribe { executingRequest = false }
            .doOnNext { runViewAction { view?.onItemSelectSuccessful() } }
            .subscribe(PresenterRxObserver())
    }

    override fun destroy() {
        super.destroy()
        // Only the loading stream is dropped here; a selection request already started is not
        // tracked.
        subscription?.unsubscribe()
        subscription = null
    }

    private fun updateModel(newModel: CityListViewModel) {
        // Both the query and each title go through prepareForSearch; a query that is empty after
        // that keeps every city.
        val query = newModel.filter.prepareForSearch()
        model = newModel.copy(items = cities
            .filter { query.isEmpty() || it.title.prepareForSearch().contains(query) }
            .map { CityListViewModel.Item(it.id, it.title) })
        // Taken into a local so the view action holds this model rather than reading the field
        // when it runs.
        val current = model
        runViewAction { view?.onDataLoaded(current) }
    }
}
