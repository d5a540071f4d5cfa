/*
 * Presents barrier gate state and lets the user open the gate. Loading reads account settings,
 * configures the data source with the default club id and card, and fetches barrier properties.
 * The result is pushed as a view state into a behavior subject, which reaches the view only while
 * it is attached. Opening the gate shows any non-blank message from the response.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.BarrierGateDataSource
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.BarrierGatePresenter
import com.elsanor.mobifitnessdemo.mvp.view.BarrierGateView
import com.elsanor.mobifitnessdemo.mvp.viewstate.BarrierGateViewState

import rx.Subscription
import rx.subjects.BehaviorSubject

class BarrierGatePresenterImpl(accountLogic: AccountLogic, private val barrierGateDataSource: BarrierGateDataSource) :
        BaseAppPresenter<BarrierGateView>(accountLogic), BarrierGatePresenter {

    /**
     * Starts with EMPTY and replays the latest state, so a view attached after loading still gets
     * the last result.
     */
    private val viewStateSubject = BehaviorSubject.create<BarrierGateViewState>(BarrierGateViewState.EMPTY)
    private var viewStateSub: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        viewStateSub = viewStateSubject.handleThreads().subscribe {
            view?.onDataChanged(it)
        }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Stops delivery to a detached view; the subject keeps its value for the next attach.
        viewStateSub?.unsubscribe()
        viewStateSub = null
    }

    override fun loadData() {
        val accountObservable = accountLogic.getSettingsDbFirst()
        val dataObservable = accountObservable.flatMap {
            // Arguments are set inside flatMap, so each emitted settings value configures the
            // source before properties are requested.
            barrierGateDataSource.setArgs(it.defaultClubId, it.card)
            barrierGateDataSource.getBarrierProperties()
        }
        dataObservable.handleThreads().doOnNext {
            viewStateSubject.onNext(BarrierGateViewState(it.isBarrierGate))
        }.subscribe(PresenterRxObserver())
    }

    override fun openBarrierGate() {
        val observable = barrierGateDataSource.openBarrier().handleThreads()
        observable.doOnNext {
            if (!it.message.isBlank()) runViewAction { view?.showBarrierMessage(it.message) }
        }.subscribe(PresenterRxObserver())
    }
}
