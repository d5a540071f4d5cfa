/*
 * Loads one personal-training SKU and shows it with a price formatted for the club of the current
 * training template, and records the SKU the user picks. getData zips the SKU details with a money
 * format, combines them in createModel and hands the model to the view.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSkuDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSkuDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel

import rx.Observable

class PersonalTrainingSkuDetailsPresenterImpl(accountLogic: AccountLogic,
                                               private val countryLogic: CountryLogic,
                                               private val trainingLogic: PersonalTrainingLogic)
    : BaseAppPresenter<PersonalTrainingSkuDetailsView>(accountLogic),
        PersonalTrainingSkuDetailsPresenter {

    override fun getData(id: String) {
        // zip needs an emission from both sources, so nothing reaches the view unless both the SKU
        // and the format arrive.
        Observable.zip(
                id.let(trainingLogic::getSkuDetails),
                moneyFormat,
                this::createModel)
                .handleThreads()
                .doOnNext { view?.onDataLoaded(it) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Computed on each access: takes only the first template, then asks for the money format of
     * its club; a missing club or id is passed as an empty string.
     */
    private val moneyFormat: Observable<MoneyFormat>
        get() {
            return trainingLogic.observeTemplate().first().flatMap {
                countryLogic.getMoneyFormatForClub(it.club?.id?.toString() ?: "")
            }
        }

    private fun createModel(sku: Sku, format: MoneyFormat): PersonalTrainingViewModel.Sku {
        // The price is kept raw and also formatted for display; a null description becomes an
        // empty string.
        return PersonalTrainingViewModel.Sku(sku.id, sku.title, sku.description ?: "", sku.price,
                format.format(sku.price, true))
    }

    override fun selectSku(id: String) {
        // onSkuSelected is called only after setSku emits.
        trainingLogic.setSku(id).handleThreads()
                .doOnNext { view?.onSkuSelected() }
                .subscribe(PresenterRxObserver())
    }
}
