/*
 * Loads the future freezes of one customer's service and shows them as a view model. The presenter
 * also opens the freezing form and cancels single freezes. setData reads the arguments stored
 * under an id, then loadData fetches the service and maps it through createViewModel into
 * modelSubject. While a view is attached it receives modelSubject through a 50 ms debounce, and a
 * result from the form arrives through ResultStorage under freezingFormResultKey. loadData,
 * selectFreezingForm and removeFreeze read args, so they only see real ids once setData's storage
 * read has emitted.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.ServiceKit
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceFreezingFormArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceFreezingsArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileServiceFreezingsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileServiceFreezingsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileServiceFreezingsViewModel
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * The future freezes of a service; a new one is added through the freezing form.
 */
class ProfileServiceFreezingsPresenterImpl(
        accountLogic: AccountLogic,
        private val purchaseLogic: PurchaseLogic,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<ProfileServiceFreezingsView>(accountLogic), ProfileServiceFreezingsPresenter {

    /**
     * The same key goes into the form's arguments and into the ResultStorage subscribe and
     * unsubscribe calls, so the form's result reaches handleFreezingFormResult only while all
     * three match.
     */
    private val freezingFormResultKey = "profile-service-freezings-form"

    private var paramId: String? = null
    private var args = ServiceFreezingsArgs()
    /**
     * Holds the latest model, so selectFreezingForm can read it synchronously and a view that
     * attaches later gets the current value at once.
     */
    private val modelSubject = BehaviorSubject.create(ProfileServiceFreezingsViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    override fun setData(data: String) {
        // Skips a reload only when the id is unchanged and something other than EMPTY was loaded.
        // A repeat call with the same id while the model is still EMPTY reads storage again.
        if (paramId == data && modelSubject.value != ProfileServiceFreezingsViewModel.EMPTY) return
        paramId = data
        argsStorage.getArgs(data, ServiceFreezingsArgs())
                .doOnNext {
                    args = it
                    // The pinnable account info is sent only for a non-blank customer id.
                    if (it.customerId.isNotBlank())
                        pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", it.customerId))
                }
                .handleThreads()
                .doOnNext { loadData() }
                .subscribe(PresenterRxObserver())
    }

    private fun loadData() {
        // Called after setData, after a freeze is cancelled and after a successful form result.
        // isLoading is set on subscribe and cleared on unsubscribe, whether the chain completes or
        // fails.
        purchaseLogic.getActiveServiceById(args.customerId, args.serviceId)
                .map(::createViewModel)
                .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .doOnNext { modelSubject.onNext(it) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Freezes are ordered by start date. Adding is enabled only when future freezes are allowed
     * and freezeAllowed is both positive and at least freezeMinimum. For example, 10 allowed with
     * a minimum of 7 gives true, 5 allowed with a minimum of 7 gives false, and 0 allowed always
     * gives false.
     */
    internal fun createViewModel(kit: ServiceKit) = ProfileServiceFreezingsViewModel(
            serviceId = kit.id,
            serviceName = kit.title,
            freezeAllowedTotal = kit.freezeAllowedTotal,
            freezeAllowed = kit.freezeAllowed,
            freezeMinimum = kit.freezeMinimum,
            items = kit.futureFreezes
                    .sortedBy { it.fromDate.millis }
                    .map { ProfileServiceFreezingsViewModel.Item(it.id, it.fromDate, it.toDate) },
            addFreezeEnabled = kit.isFutureFreezesAllowed && kit.freezeAllowed > 0 && kit.freezeAllowed >= kit.freezeMinimum
    )

    override fun selectFreezingForm() {
        val model = modelSubject.value
        // The same condition that enables the add action; with EMPTY or a model that disallows
        // adding, nothing happens.
        if (!model.addFreezeEnabled) return
        val formArgs = ServiceFreezingFormArgs(
                customerId = args.customerId,
                serviceId = model.serviceId,
                serviceName = model.serviceName,
                freezesAllowed = model.freezeAllowed,
                freezeMinimum = model.freezeMinimum,
                resultKey = freezingFormResultKey
        )
        // The value that putArgs emits is handed to the view's navigation, so the form can read
        // these arguments back.
        argsStorage.putArgs(formArgs)
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToServiceFreezingForm(it) } }
                .subscribe(PresenterRxObserver())
    }

    override fun removeFreeze(freezeId: String) {
        if (freezeId.isBlank()) return
        // executingRequest is held true while the cancel request is subscribed, and the list
        // reloads only after the request emits.
        purchaseLogic.cancelFreeze(args.customerId, args.serviceId, freezeId)
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .doOnNext { loadData() }
                .subscribe(PresenterRxObserver())
    }

    private fun handleFreezingFormResult(dto: ResultDto<DateTime>) {
        // A failed result or one without a date changes nothing.
        if (!dto.isSuccess()) return
        val startDate = dto.getOrNull() ?: return
        // The date goes through handleThreads like the other chains before the view shows the
        // success message and the data reloads.
        Observable.just(startDate)
                .handleThreads()
                .doOnNext {
                    runViewAction { view?.showServiceFreezeSuccessMessage(it) }
                    loadData()
                }
                .subscribe(PresenterRxObserver())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The 50 ms debounce merges quick successive updates, such as the isLoading toggles around
        // a load, into one view update.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
        // The form's result handler is registered only while a view is attached and is removed
        // again in onViewDetached.
        resultStorage.subscribe(ResultStorage.Handler(freezingFormResultKey, ::handleFreezingFormResult))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Ends the model delivery so a detached view gets no further updates.
        modelSubscription?.unsubscribe()
        modelSubscription = null
        resultStorage.unsubscribe(freezingFormResultKey)
    }
}
