/*
 * Keeps the preview model of the customer's main deposit, membership and package, and sends it
 * again to every view that attaches. loadData fetches services, deposits and a money format
 * together and replaces the model. The select methods read the model to decide what to open. They
 * store args for that target and pass what putArgs emits to the view's navigate call.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.utils.NomenclatureHelper
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalInfoPreviewPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalInfoPreviewView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalInfoPreviewViewModel
import rx.Observable

/**
 * The customer's main deposit, membership and package shown on the start screens.
 */
class PersonalInfoPreviewPresenterImpl(
        accountLogic: AccountLogic,
        private val purchaseLogic: PurchaseLogic,
        private val depositLogic: DepositLogic,
        private val countryLogic: CountryLogic,
        private val argsStorage: ArgsStorage
) : BaseAppPresenter<PersonalInfoPreviewView>(accountLogic), PersonalInfoPreviewPresenter {

    /**
     * The last built model; the select methods rely on it, so they do nothing until loadData has
     * filled it.
     */
    private var model = PersonalInfoPreviewViewModel.EMPTY

    override fun onViewAttached() {
        super.onViewAttached()
        // The cached model is sent at once, so a view that attaches again does not wait for a
        // reload.
        view?.onDataLoaded(model)
    }

    override fun loadData() {
        if (!accountLogic.isLoggedIn()) {
            // A logged-out user gets the empty model, which hides any preview left from an earlier
            // account.
            updateModel(PersonalInfoPreviewViewModel.EMPTY)
            return
        }
        // A failing services or deposits request counts as an empty list, so one failing source
        // does not hide the others. A failing money format still fails the whole zip.
        Observable.zip(
                purchaseLogic.getAllServices().onErrorReturn { emptyList() },
                depositLogic.getAccountDeposits().onErrorReturn { emptyList() },
                countryLogic.getMoneyFormatForDefaultClub()
        ) { services, deposits, moneyFormat -> createModel(services, deposits).copy(moneyFormat = moneyFormat) }
                .handleThreads()
                .doOnNext { updateModel(it) }
                .subscribe(PresenterRxObserver())
    }

    internal fun createModel(services: List<ActiveService>, deposits: List<AccountDeposit>): PersonalInfoPreviewViewModel {
        // A deposit of type "regular" is preferred; otherwise the first deposit is used, or none
        // if the list is empty.
        val deposit = deposits.firstOrNull { it.type == "regular" } ?: deposits.firstOrNull()
        val membership = NomenclatureHelper.getPrimaryMembershipService(services)
        val pack = NomenclatureHelper.getPrimaryPackageService(services)
        // The block is visible when at least one of the three parts exists.
        return PersonalInfoPreviewViewModel(
                isVisible = deposit != null || membership != null || pack != null,
                deposit = deposit,
                membershipService = membership,
                packageService = pack
        )
    }

    override fun selectProfile() {
        argsStorage.putArgs("")
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToProfile(it) } }
                .subscribe(PresenterRxObserver())
    }

    override fun selectDeposit() {
        // Nothing happens when the current model holds no deposit.
        val deposit = model.deposit ?: return
        argsStorage.putArgs(DepositDetailsArgs(depositId = deposit.id, title = deposit.name))
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToDeposit(it) } }
                .subscribe(PresenterRxObserver())
    }

    // [serviceName] is the id of the membership or package shown
    override fun selectService(serviceName: String) {
        // Only a service that is currently shown can be opened; any other id is ignored.
        val service = listOfNotNull(model.membershipService, model.packageService).firstOrNull { it.id == serviceName } ?: return
        argsStorage.putArgs(ServiceDetailsArgs(serviceId = service.id, serviceType = service.type.name))
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToService(it) } }
                .subscribe(PresenterRxObserver())
    }

    private fun updateModel(newModel: PersonalInfoPreviewViewModel) {
        model = newModel
        runViewAction { view?.onDataLoaded(newModel) }
    }
}
