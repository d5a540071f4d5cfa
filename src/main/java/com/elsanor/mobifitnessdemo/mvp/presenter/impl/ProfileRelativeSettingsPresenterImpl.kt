/*
 * Loads and displays one relative's profile settings (name, sortable permissions, deposits, money
 * format) and handles permission toggles and navigation to deposit or profile screens. loadData
 * resolves stored arguments by id, then zips account settings, money format and deposits into one
 * view model pushed through a BehaviorSubject. The attached view subscribes to that subject on the
 * main thread, so it gets the latest model on attach and each later update. The relative,
 * arguments and id held in fields are shared by the reload, toggle and navigation methods, so
 * loadData must run before those act on real data.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.PermissionFormJson
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerRelative
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.RelativeSettingsArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileRelativeSettingsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileRelativeSettingsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRelativeSettingsViewModel
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject

class ProfileRelativeSettingsPresenterImpl(
        accountLogic: AccountLogic,
        private val serverApi: ServerApi,
        private val depositLogic: DepositLogic,
        private val countryLogic: CountryLogic,
        private val argsStorage: ArgsStorage
) : BaseBlockingPresenter<ProfileRelativeSettingsView>(accountLogic), ProfileRelativeSettingsPresenter {

    /**
     * Starts at EMPTY so a view attaching before any load still receives a model immediately.
     */
    private var modelSubject: BehaviorSubject<ProfileRelativeSettingsViewModel> = BehaviorSubject.create(ProfileRelativeSettingsViewModel.EMPTY)
    /**
     * Held only while a view is attached; cleared on detach so the detached view gets no further
     * models.
     */
    private var modelSubscription: Subscription? = null

    private var paramId: String = ""
    private var args: RelativeSettingsArgs = RelativeSettingsArgs.EMPTY
    private var relative: CustomerRelative = CustomerRelative()

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Because the subject replays its latest value, a re-attached view is redrawn at once
        // without reloading.
        modelSubscription = modelSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { model -> view?.onDataLoaded(model) }
    }

    override fun loadData(paramId: String) {
        prepareData(paramId).flatMap { loadViewModel() }
        .doOnError {
            // Any failure in arguments or loading resets the screen to the empty model.
            modelSubject.onNext(ProfileRelativeSettingsViewModel.EMPTY)
        }
        .handleThreads()
        .doOnSubscribe {
            // The loading flag is set when the chain starts and cleared when it is unsubscribed.
            modelSubject.update { it.copy(isLoading = true) }
        }
        .doOnUnsubscribe {
            modelSubject.update { it.copy(isLoading = false) }
        }
        .subscribe(PresenterRxObserver())
    }

    private fun prepareData(paramId: String): Observable<Boolean> {
        // A different id clears the previous relative's data; reloading the same id keeps the
        // current model visible while it refreshes.
        if (this.paramId != paramId) {
            modelSubject.onNext(ProfileRelativeSettingsViewModel.EMPTY)
        }
        this.paramId = paramId
        // The stored arguments are kept in a field that the later loading, toggle and navigation
        // calls read.
        return argsStorage.getArgs(paramId, RelativeSettingsArgs.EMPTY).doOnNext { args = it }.map { true }
    }

    private fun loadViewModel(): Observable<Boolean> {
        // Settings come from the parent customer, whose relatives map holds this relative, keyed
        // by the relative's customer id.
        val settings = accountLogic.getAccountSettings(true, args.parentCustomerId)
        val moneyFormat = getMoneyFormat()
        val deposits = getDeposits()

        // zip emits only once all three sources have emitted, so one failing source fails the
        // whole load except deposits, which fall back to an empty list.
        return Observable.zip(settings, moneyFormat, deposits, ::updateViewModel)
    }

    private fun getDeposits(): Observable<List<ProfileNewViewModel.Deposit>> {
        val deposits = depositLogic.getAccountDeposits(args.customerId)
            .map { deposits -> deposits.map { createDeposit(it) } }

        // A deposits failure yields an empty list, so the screen still loads without deposits.
        return deposits.onErrorReturnDefault(emptyList())
    }

    // Advance deposits are the only ones shown as unavailable
    private fun createDeposit(deposit: AccountDeposit) = ProfileNewViewModel.Deposit(
            id = deposit.id,
            title = deposit.name,
            balance = deposit.balance.toFloatOrNull() ?: 0f,
            type = deposit.type,
            isSelectEnabled = deposit.type != "advance"
    )

    private fun <T : Any> Observable<T>.onErrorReturnDefault(defaultValue: T): Observable<T> {
        return onErrorReturn {
            // The error is still passed to the presenter observer on its own subscription before
            // the default is returned.
            Observable.error<Any>(it).handleThreads().subscribe(PresenterRxObserver())
            defaultValue
        }
    }

    private fun getMoneyFormat(): Observable<MoneyFormat> =
            accountLogic.getSettingsDbFirst(args.customerId)
                    .flatMap { countryLogic.getMoneyFormatForClub(it.defaultClubId) }

    private fun updateViewModel(settings: AccountSettings, moneyFormat: MoneyFormat, deposits: List<ProfileNewViewModel.Deposit>): Boolean {
        // A missing relative gives an empty CustomerRelative, so the screen shows blank fields
        // instead of failing.
        relative = settings.relatives[args.customerId] ?: CustomerRelative()
        modelSubject.update {
            it.copy(
                    customerId = relative.id,
                    title = relative.getLocalisedFullName(),
                    permissions = getPermissions(relative),
                    deposits = deposits,
                    moneyFormat = moneyFormat
            )
        }
        // The Boolean only marks completion; the real result is the subject update.
        return true
    }

    /**
     * One entry per permission, ordered by title rather than by the map's order.
     */
    private fun getPermissions(relative: CustomerRelative) =
            relative.permissions.values
                    .map { ProfileRelativeSettingsViewModel.Permission(it.name, it.title, it.value) }
                    .sortedBy { it.title }

    override fun togglePermission(permissionId: String) {
        // Sends the inverted current value, e.g. true becomes false; unknown ids do nothing. The
        // view model is then reloaded so the relative field and the permission list reflect the
        // server.
        relative.permissions[permissionId]?.let { permission ->
            val json = PermissionFormJson(permission.name, !permission.value)
            serverApi.updateCustomerPermission(args.customerId, json)
                    .flatMap { loadViewModel() }
                    .handleThreads()
                    .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
                    .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
                    .subscribe(PresenterRxObserver())
        }
    }

    /**
     * Deposit
     */

    override fun selectDeposit(depositId: String) {
        // Looks only at deposits in the current model, so an id not yet loaded is ignored.
        val deposit = modelSubject.value.deposits.firstOrNull { it.id == depositId } ?: return
        // Marks the deposit as bonus only when its type is exactly "bonus".
        val args = DepositDetailsArgs(args.customerId, deposit.id, deposit.title, deposit.type == "bonus")
        argsStorage.putArgs(args).handleThreads().doOnNext { view?.navigateToDeposit(it) }.subscribe(PresenterRxObserver())
    }

    override fun selectProfile() {
        argsStorage.putArgs(args.customerId).handleThreads().doOnNext { view?.navigateToProfile(it) }.subscribe(PresenterRxObserver())
    }
}
