/*
 * Loads the customer's debt summary for a preview and forwards it to the attached view. Every
 * result passes through a subject that starts empty and is debounced by 50 ms, so a burst of
 * updates reaches the view as one. loadData publishes the empty model when profile debt info is
 * disabled. Otherwise it zips the debt size with the default club's money format into the model,
 * and falls back to empty on error. selectDebts stores arguments and navigates to the debts screen
 * with what that store emits.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.DebtInfo
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.DebtPreviewPresenter
import com.elsanor.mobifitnessdemo.mvp.view.DebtPreviewView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.DebtPreviewViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class DebtPreviewPresenterImpl(accountLogic: AccountLogic,
                               private val franchisePrefs: FranchisePrefs,
                               private val debtLogic: DebtLogic,
                               private val countryLogic: CountryLogic,
                               private val customerProperties: CustomerProperties,
                               private val argsStorage: ArgsStorage
) : BaseAppPresenter<DebtPreviewView>(accountLogic), DebtPreviewPresenter {

    private val modelSubject = BehaviorSubject.create(DebtPreviewViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The subject keeps its latest value, so a newly attached view receives the current model
        // once on subscribe and then every later change.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }

    override fun loadData() {
        if(!customerProperties.isProfileDebtInfoEnabled){
            modelSubject.onNext(DebtPreviewViewModel.EMPTY)
        }else {
            // zip pairs the first debt value with the first money format. updateModel writes into
            // the subject as a side effect, and its true result only reaches the observer.
            Observable.zip(
                    debtLogic.getDebtSize(),
                    countryLogic.moneyFormatForDefaultClub,
                    ::updateModel
            )
                    .handleThreads()
                    .doOnError {
                        modelSubject.update { DebtPreviewViewModel.EMPTY }
                    }
                    .subscribe(PresenterRxObserver())
        }
    }

    private fun updateModel(debtInfo: DebtInfo, moneyFormat: MoneyFormat): Boolean {
        modelSubject.update {
            // The new model is a copy of the current one. Example: a total debt of 0 sets the
            // second field to false, so no debt is flagged, while the amount is still formatted.
            it.copy(
                    moneyFormat.format(debtInfo.totalDebt),
                    debtInfo.totalDebt > 0,
                    franchisePrefs.features.isPaymentsEnabled
            )
        }
        return true
    }

    override fun selectDebts() {
        argsStorage.putArgs("")
                .handleThreads()
                .doOnNext {
                    view?.navigateToDebts(it)
                }
                .subscribe(PresenterRxObserver())
    }

}
