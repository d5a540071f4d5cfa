/*
 * Lists the services that can be rented, sorted by title, and stores the chosen one through
 * RentLogic before closing with success. Every state change goes through updateState, which stores
 * the state and pushes it to the view. Attaching shows the held state and then reloads.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentSelectServicePresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentSelectServiceView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectServiceViewState

class RentSelectServicePresenterImpl(
        accountLogic: AccountLogic,
        private val rentLogic: RentLogic
) : BaseAppPresenter<RentSelectServiceView>(accountLogic), RentSelectServicePresenter {

    private var state = RentSelectServiceViewState.EMPTY

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
        loadData()
    }

    private fun loadData() {
        rentLogic.getServicesList()
                .map { list ->
                    list.sortedBy { it.title }.map {
                        RentSelectServiceViewState.Item(it.id, it.title, it.resourcesCount, it.seanceLength)
                    }
                }
                .handleThreads()
                .doOnNext { updateState(RentSelectServiceViewState(items = it, isLoading = false)) }
                .doOnError { updateState(state.copy(isLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    override fun selectService(service: String) {
        // The view closes only after setService emits. If it fails, the error goes to the base
        // observer and the view stays open.
        rentLogic.setService(service)
                .handleThreads()
                .doOnNext { runViewAction { view?.finishWithResult(true) } }
                .subscribe(PresenterRxObserver())
    }

    private fun updateState(newState: RentSelectServiceViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }
}
