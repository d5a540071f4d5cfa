/*
 * Presents a list of rentable resources, sorted by title, and keeps the user's selection in one
 * BehaviorSubject of view state that every action reads and replaces. Attaching the view
 * subscribes it to that subject on the main thread and starts loading the recent rent template
 * together with the resource list. Toggle and clear actions emit copies of the current state.
 * Commit sends the selection to the rent logic and closes the view with a positive result.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentSelectResourcesPresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentSelectResourcesView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectResourcesViewState
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject

class RentSelectResourcesPresenterImpl(accountLogic: AccountLogic, private val rentLogic: RentLogic) : BaseAppPresenter<RentSelectResourcesView>(accountLogic), RentSelectResourcesPresenter {

    /**
     * Starts from a default state, so value is never null before loading finishes.
     */
    private val viewSubject = BehaviorSubject.create<RentSelectResourcesViewState>(RentSelectResourcesViewState())
    private var viewSubjectSub: Subscription? = null

    var subscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()

        // Backpressure keeps only the newest state, so a slow view skips intermediate selections.
        viewSubjectSub = viewSubject
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state -> view?.onDataLoaded(state) }

        loadData()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        viewSubjectSub?.unsubscribe()
        // Cancelling the load fires doOnUnsubscribe, which clears the loading flag. The next
        // attach then reloads.
        subscription?.unsubscribe()
    }

    private fun loadData() {
        // Skips reloading while a previous load is still active.
        if (subscription?.isUnsubscribed == false) return

        val templateObservable = rentLogic.getRecentTemplate()
        val resourcesObservable = rentLogic.getResourcesList()

        subscription = Observable
                .combineLatest(templateObservable, resourcesObservable) { template, list ->
                    val resources = list.sortedBy { it.title }
                    // A template without a service yields 0.
                    val maxItemsCount = template.service?.resourcesCount ?: 0
                    val selectedResources = template.resources ?: emptyList()
                    createViewState(resources, maxItemsCount, selectedResources)
                }
                .doOnUnsubscribe { viewSubject.update { it.copy(isLoading = false) } }
                .doOnSubscribe { viewSubject.update { it.copy(isLoading = true) } }

                .doOnNext { template -> viewSubject.onNext(template) }
                .subscribe(PresenterRxObserver())
    }

    override fun onShowDetailsClicked() {
        view?.showResourceDetailsDialog(viewSubject.value)
    }

    override fun commit() {
        // The subscription is not stored, so detaching the view does not cancel it.
        rentLogic.setResources(viewSubject.value.selectedResources)
                .handleThreads()

                .doOnNext { view?.finishWithResult(true) }
                .subscribe(PresenterRxObserver())
    }

    override fun onAllItemsToggled() {
        val state = viewSubject.value
        viewSubject.onNext(
                state.copy(
                        selectedItems = if (state.isAllSelected()) emptySet()
                        else state.resources.map { it.id }.toSet()
                )
        )
    }

    override fun onItemToggled(id: String) {
        // An empty id goes to the all-items toggle.
        if (id == "") {
            onAllItemsToggled()
            return
        }

        val state = viewSubject.value

        val selectedItems = state.selectedItems.let {
            // Selection {a}: toggling b gives {a, b}, while toggling a gives {}.
            if (it.contains(id)) it - id
            else it + id
        }
        viewSubject.onNext(state.copy(selectedItems = selectedItems))
    }

    override fun clearAll() {
        val state = viewSubject.value
        viewSubject.onNext(state.copy(selectedItems = emptySet()))
    }

    private fun createViewState(
            resources: List<RentTemplate.Resource>,
            maxItemsCount: Int,
            selectedResources: List<RentTemplate.Resource>
    ): RentSelectResourcesViewState =
            RentSelectResourcesViewState(
                    resources.map { createRentItemViewState(it) },
                    selectedResources.map { it.id }.toSet(),
                    maxItemsCount
            )

    private fun createRentItemViewState(item: RentTemplate.Resource): RentSelectResourcesViewState.Item =
            RentSelectResourcesViewState.Item(item.id, item.title, item)
}
