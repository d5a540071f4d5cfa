/*
 * Loads the prize catalogue together with the account balance, pairs each prize with how many
 * credits the user still lacks, and hands that list to the view. Sending a prize form marks a
 * request as running for the life of the subscription, and on success reloads the list and tells
 * the view the form was sent.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.Prize
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PrizesPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PrizesView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PrizeListViewModel
import rx.Observable

class PrizesPresenterImpl(accountLogic: AccountLogic,
                          private val formLogic: FormLogic,
                          private val clubLogic: ClubLogic) : BaseBlockingPresenter<PrizesView>(accountLogic), PrizesPresenter {

    override fun loadSettings() = loadModel()

    private fun loadModel() {
        // zip emits only after both sources have emitted, pairing their items in order, so a view
        // model is never built from a balance without prizes or prizes without a balance.
        Observable.zip(accountLogic.getAccountSettings(), clubLogic.prizes, { settings, list: List<Prize> -> createViewModel(settings, list) })
            .handleThreads()
            .doOnNext { model -> runViewAction { view?.onDataLoaded(model) } }
            .subscribe(PresenterRxObserver())
    }

    fun createViewModel(settings: AccountSettings, list: List<Prize>): PrizeListViewModel {

        val credits = settings.balance.credits.toDouble()
        
        return PrizeListViewModel(credits, list.map {
            // The last value is the shortfall: with a balance of 120, a 150-credit prize gives
            // 30.0, while a 100-credit prize gives 0.0 instead of a negative number.
            PrizeListViewModel.Item(it.id, it.title, it.image, it.credits, if (it.credits > credits) it.credits - credits else 0.0)
        })
    }

    override fun sendForm(prizeId: Long) {
        formLogic.sendPrizeForm(prizeId)
            .handleThreads()
            .doOnSubscribe { executingRequest = true }
            .doOnUnsubscribe { executingRequest = false }
            .doOnNext { loadSettings(); runViewAction { view?.onFormSent() } }
            .subscribe(PresenterRxObserver())
    }
}
