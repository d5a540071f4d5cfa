/*
 * Lists the available sign-in types and lets the user pick one. The current screen state lives in
 * a BehaviorSubject that starts as EMPTY. Each load or selection writes a changed copy into it
 * through update, and while a view is attached every state is forwarded to onDataLoaded. loadData
 * pairs the full list of types with the stored choice to build marked items. selectType saves the
 * choice through loginLogic and only then moves the isSelected flag locally.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthTypeSelectingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AuthTypeSelectingView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthTypeSelectingViewState
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class AuthTypeSelectingPresenterImpl(
    accountLogic: AccountLogic,
    private val loginLogic: LoginLogic
) : BaseAppPresenter<AuthTypeSelectingView>(accountLogic), AuthTypeSelectingPresenter {

    /**
     * A BehaviorSubject replays its latest state, so a view that attaches later gets the current
     * list without a reload.
     */
    private val stateSubject = BehaviorSubject.create(AuthTypeSelectingViewState.EMPTY)
    private var stateSubscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        stateSubscription = stateSubject
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Unsubscribing on detach keeps states from reaching a view that is gone. Clearing the
        // field lets the next attach subscribe again.
        stateSubscription?.unsubscribe()
        stateSubscription = null
    }

    override fun loadData() {
        // zip waits for both sources and pairs their first values. On error, only isLoading is
        // reset, so the items shown before stay.
        Observable.zip(loginLogic.getAuthTypes(), loginLogic.getSelectedAuthType()) { types, selected ->
            createItems(types, selected)
        }
            .doOnSubscribe { stateSubject.update { it.copy(isLoading = true) } }
            .doOnNext { items -> stateSubject.update { it.copy(isLoading = false, items = items) } }
            .doOnError { stateSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    override fun selectType(type: String) {
        loginLogic.setSelectedAuthType(type)
            .doOnNext {
                // This runs only after the save emits, so a failed save leaves the flags as they
                // were. Every item whose id equals type becomes selected, and all others are
                // cleared.
                stateSubject.update { state ->
                    state.copy(items = state.items.map { it.copy(isSelected = it.id == type) })
                }
            }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    private fun createItems(
        types: AuthTypes,
        selected: AuthTypes.SelectedAuthType
    ): List<AuthTypeSelectingViewState.AuthType> {
        // When the lookup yields null, no item with a non-null id matches, so nothing is marked
        // selected.
        val selectedId = types.getPreferredAuthTypeOrNull(selected.data.id)?.id
        return types.types.map {
            AuthTypeSelectingViewState.AuthType(it.id, it.title, it.id == selectedId)
        }
    }
}
