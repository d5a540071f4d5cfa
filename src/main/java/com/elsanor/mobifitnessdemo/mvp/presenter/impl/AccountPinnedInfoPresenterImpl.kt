/*
 * Builds view states for an account-pinned-info view from arguments stored under an id. setData
 * loads those arguments, turns the customer's localised full name into a title and visibility
 * flag, and pushes the result into a behavior subject. While a view is attached, the debounced
 * output of that subject goes to onStateChanged. Because the subject keeps the latest state, a
 * view that attaches after loading still gets the current state.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountPinnedInfoPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AccountPinnedInfoView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AccountPinnedInfoViewState
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class AccountPinnedInfoPresenterImpl(
        accountLogic: AccountLogic,
        private val argsStorage: ArgsStorage
) : BaseAppPresenter<AccountPinnedInfoView>(accountLogic),
        AccountPinnedInfoPresenter {

    /**
     * Starts at EMPTY and replays the latest state to each new subscriber, so a reattached view
     * receives the current state shortly after attaching.
     */
    private val modelSubject = BehaviorSubject.create<AccountPinnedInfoViewState>(AccountPinnedInfoViewState.EMPTY)
    private var modelSubscription: Subscription? = null
    private var paramId: String = ""
    private var args = AccountPinnedInfoArgs()

    override fun onViewAttached() {
        super.onViewAttached()
        // States emitted less than 50 ms apart reach the view only as the last of them.
        modelSubscription = modelSubject.debounce(50, TimeUnit.MILLISECONDS).handleThreads().subscribe {
            view?.onStateChanged(it)
        }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun setData(paramId: String) {
        // Only a changed id resets the view to EMPTY, so reloading the same id keeps the old
        // content visible until the new state arrives.
        if (this.paramId != paramId) {
            this.paramId = paramId
            modelSubject.onNext(AccountPinnedInfoViewState.EMPTY)
        }
        // args is stored before flatMap because createViewState and the type property read that
        // field rather than a parameter.
        argsStorage
                .getArgs(paramId, AccountPinnedInfoArgs())
                .doOnNext { args = it }
                .flatMap { createViewState() }
                .doOnNext { modelSubject.onNext(it) }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    /**
     * Any value other than "shop", including an empty or unknown type, maps to "profile".
     */
    private val type: String
        get() = when (args.type) {
            "shop" -> "shop"
            else -> "profile"
        }

    private fun createViewState(): Observable<AccountPinnedInfoViewState> {
        val hasCustomerId = args.customerId.isNotBlank()
        // A blank customer id yields EMPTY without querying accountLogic.
        return if (!hasCustomerId) {
            Observable.just(AccountPinnedInfoViewState.EMPTY)
        } else {
            accountLogic
                    .getSettingsDbFirst(args.customerId)
                    .map {
                        val fullName = it.getLocalisedFullName()
                        // A blank name hides the view, so a name made only of spaces gives visible
                        // = false while still carrying that title.
                        val hasName = fullName.isNotBlank()
                        val type = type
                        AccountPinnedInfoViewState(title = fullName, visible = hasName, type = type)
                    }
        }
    }
}
