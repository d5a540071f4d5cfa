/*
 * Lists franchises with a text filter and saves the one the user picks. The fetched franchises are
 * cached, and updateModel rebuilds the visible items from that cache and the filter stored in the
 * model. That way the filter still applies after a reload. A selection sends the franchise's code,
 * not its id, and executingRequest stays set while the request is subscribed.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.dto.FranchiseDto
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FranchiseListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FranchiseListViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Subscription

class FranchiseListPresenterImpl(
    accountLogic: AccountLogic,
    private val franchiseSelectionLogic: FranchiseSelectionLogic
) : BaseBlockingPresenter<FranchiseListView>(accountLogic), FranchiseListPresenter {

    private var franchises: List<FranchiseDto> = emptyList()
    private var model = FranchiseListViewModel()
    private var subscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(model)
    }

    override fun loadData() {
        // A repeated load replaces the earlier one.
        subscription?.unsubscribe()
        subscription = franchiseSelectionLogic.getFranchises()
            .handleThreads()
            .doOnNext {
                franchises = it
                updateModel(model)
            }
            .subscribe(PresenterRxObserver())
    }

    override fun setFilter(filter: String) {
        updateModel(model.copy(filter = filter))
    }

    override fun selectItem(franchise: String) {
        // The view passes an id. An id not in the loaded list does nothing, and so does any id
        // before loading has delivered franchises.
        val code = franchises.firstOrNull { it.id == franchise }?.code ?: return
        franchiseSelectionLogic.setFranchise(code)
            .handleThreads()
            .doOnSubscribe { executingRequest = true }
            .doOnUnsubscribe { executingRequest = false }
            .doOnNext { runViewAction { view?.onItemSelectSuccessful() } }
            .subscribe(PresenterRxObserver())
    }

    override fun destroy() {
        super.destroy()
        subscription?.unsubscribe()
        subscription = null
    }

    // A franchise is found by its title or by one of its tags
    private fun updateModel(newModel: FranchiseListViewModel) {
        // An empty query keeps every franchise; otherwise the prepared query must be a substring
        // of the prepared title or of any prepared tag.
        val query = newModel.filter.prepareForSearch()
        model = newModel.copy(items = franchises
            .filter { franchise ->
                query.isEmpty() || franchise.title.prepareForSearch().contains(query)
                        || franchise.tags.any { it.prepareForSearch().contains(query) }
            }
            .map { FranchiseListViewModel.Item(it.id, it.code, it.title, it.logo) })
        // Copied to a local so the view action carries this model rather than reading the field
        // later.
        val current = model
        runViewAction { view?.onDataLoaded(current) }
    }
}
