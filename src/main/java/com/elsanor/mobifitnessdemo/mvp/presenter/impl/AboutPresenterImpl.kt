/*
 * Shows a test panel on the view once seven seconds have passed after startTimer, unless stopTimer
 * cancels it first. The one subscription field is the only state shared by the two methods.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AboutPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AboutView
import rx.Observable
import rx.Subscription
import java.util.concurrent.TimeUnit

class AboutPresenterImpl(
        accountLogic: AccountLogic
) : BaseAppPresenter<AboutView>(accountLogic), AboutPresenter {

    private var subscription: Subscription? = null

    override fun startTimer() {
        // Cancels any pending timer first, so repeated calls restart the seven-second delay
        // instead of stacking several panel displays.
        stopTimer()
        subscription = Observable.just(true)
                .delay(7000, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe {
                    // The view may be null if it was detached before the delay ended, in which
                    // case nothing is shown.
                    view?.showTestPanel()
                }
    }

    override fun stopTimer() {
        subscription?.unsubscribe()
        // Clearing the reference turns a second stop call, or the stop inside startTimer, into a
        // no-op.
        subscription = null
    }

}
