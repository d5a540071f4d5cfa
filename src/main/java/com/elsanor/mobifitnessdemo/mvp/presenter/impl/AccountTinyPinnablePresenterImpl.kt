package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountTinyPinnablePresenter
import com.elsanor.mobifitnessdemo.mvp.view.AccountTinyPinnableView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AccountShortPinnableViewModel
import rx.Observable

class AccountTinyPinnablePresenterImpl(
        accountLogic: AccountLogic,
        private val argsStorage: ArgsStorage
) : BaseAppPresenter<AccountTinyPinnableView>(accountLogic), AccountTinyPinnablePresenter {

    private var model = AccountShortPinnableViewModel.EMPTY

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(model)
    }

    override fun setData(data: String) {
        // The empty-string default makes a missing argument behave like a blank customer id,
        // giving the empty model.
        argsStorage.getArgs(data, "")
                .flatMap { customerId ->
                    if (customerId.isBlank()) Observable.just(AccountShortPinnableViewModel.EMPTY)
                    else accountLogic.getSettingsDbFirst(customerId).map {
                        val fullName = it.getLocalisedFullName()
                        // A customer whose localised name is blank gets a hidden header.
                        AccountShortPinnableViewModel(visible = fullName.isNotBlank(), title = fullName)
                    }
                }
                .handleThreads()
                .doOnNext {
                    model = it
                    runViewAction { view?.onDataLoaded(it) }
                }
                .subscribe(PresenterRxObserver())
    }
}
