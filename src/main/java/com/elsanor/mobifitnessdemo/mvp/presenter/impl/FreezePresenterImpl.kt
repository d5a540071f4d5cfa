/*
 * Sends a service-kit freeze request for a customer through the purchase logic and tells the view
 * whether it succeeded, keeping the subscription so isFreezing can report a running request.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.FreezePresenter
import com.elsanor.mobifitnessdemo.mvp.view.FreezeView
import rx.Observable
import rx.Subscription

class FreezePresenterImpl(private val purchaseLogic: PurchaseLogic, accountLogic: AccountLogic)
    : BaseAppPresenter<FreezeView>(accountLogic), FreezePresenter {
    /**
     * Null until the first accepted freeze call.
     */
    private var freezingSubscription:Subscription? = null

    override fun freeze(serviceId: String, count: Int, customerId: String) {
        // Zero or negative counts return early: no request is made, the view gets no callback and
        // the previous subscription is kept.
        if (count <= 0) {
            return
        }
        // Errors are turned into a (false, error) pair so the view is always notified,
        // then the error (if any) is passed on to the observer as a value.
        freezingSubscription = purchaseLogic.freezeServiceKit(customerId, serviceId, count).handleThreads()
                .map { Pair<Boolean, Throwable?>(it, null) }
                .onErrorReturn { Pair<Boolean, Throwable?>(false, it) }
                .doOnNext({ runViewAction { view?.onFreezeFinished(it.first) } })
                .flatMap { if (it.second == null) Observable.just(it.first) else Observable.just(it.second) }
                .subscribe(PresenterRxObserver())
    }

    override fun isFreezing(): Boolean {
        // A null subscription compares unequal to false, so this is false before any request and
        // true only while the stored subscription is still subscribed.
        return freezingSubscription?.isUnsubscribed == false
    }
}
