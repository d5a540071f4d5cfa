/*
 * Shows the details of one purchased service kit and lets the user act on it. setData picks the
 * ArgsStorage key. loadData reads the stored ServiceDetailsArgs, fetches the kit and the
 * customer's default club together, and pushes a ServiceDetailsViewModel into a BehaviorSubject.
 * While a view is attached, that subject is debounced into onDataLoaded, and two ResultStorage
 * keys turn renew-card and payment results into success callbacks. Navigation methods read the
 * latest model with first(), store an args object through ArgsStorage and hand the returned key to
 * the view. Freeze cancellation and activation set the executing-request flag for as long as they
 * are subscribed.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceStatus
import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceType
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.ServiceKit
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.GuestVisitHistoryArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ProfileOldProlongateArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceFreezingsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.VisitHistoryArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ServiceKitPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ServiceKitView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ServiceDetailsViewModel
import com.elsanor.mobifitnessdemo.utils.toTimeZone
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class ServiceKitPresenterImpl(
    accountLogic: AccountLogic,
    private val purchaseLogic: PurchaseLogic,
    private val clubLogic: ClubLogic,
    private val franchisePrefs: FranchisePrefs,
    private val argsStorage: ArgsStorage,
    private val resultStorage: ResultStorage,
    private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<ServiceKitView>(accountLogic), ServiceKitPresenter {

    private var modelSubscription: Subscription? = null

    /**
     * Key under which this screen's ServiceDetailsArgs are read; empty until setData is called.
     */
    private var paramId = ""
    /**
     * Replaced on each loadData emission. cancelFreeze, activate and selectRenewCard read
     * customerId and serviceId from here, so before the first load they use the defaults.
     */
    private var args = ServiceDetailsArgs()
    /**
     * Starts with EMPTY, so first() in the select methods always emits at once, acting on EMPTY if
     * loading has not finished.
     */
    private val modelSubject = BehaviorSubject.create(ServiceDetailsViewModel.EMPTY)

    /**
     * The result keys are put into the navigation args and also used to register the ResultStorage
     * handlers, so both uses must keep the same string.
     */
    private val renewCardResultKey = "profile-service-renew-card"
    private val paymentResultKey = "profile-service-payment"

    override fun setData(paramId: String) {
        // A new key clears the args and the shown model so the previous kit is not displayed.
        // Calling again with the same key just reloads.
        if (this.paramId != paramId) {
            this.paramId = paramId
            args = ServiceDetailsArgs()
            modelSubject.onNext(ServiceDetailsViewModel.EMPTY)
        }
        loadData()
    }

    private fun loadData() {
        // The second argument is the fallback args object given to getArgs.
        argsStorage.getArgs(paramId, ServiceDetailsArgs())
            .doOnNext { a ->
                args = a
                // Runs before the kit request, so the pinned account info follows whatever
                // customer the args name.
                putCustomerInfo()
            }
            .flatMap { a ->
                Observable.zip(
                    purchaseLogic.getActiveServiceById(a.customerId, a.serviceId),
                    accountLogic.getSettingsDbFirst(a.customerId).flatMap { settings -> clubLogic.getClubById(settings.defaultClubId) },
                    this::updateModel
                )
            }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    private fun putCustomerInfo() {
        // A blank customerId (empty or whitespace only) publishes nothing.
        if (!args.customerId.isBlank()) {
            val info = PinnableInfo<String>("pinnable_account_tiny_info", args.customerId)
            pinnableInfoSender.put(info)
        }
    }

    private fun updateModel(kit: ServiceKit, club: Club): Boolean = with(kit) {
        // All kit and status dates are shifted into the club's time zone, not the device's.
        val timeZone = club.dateTimeZone
        // Freeze flags need both the franchise switch and the kit's own flag. For example, with
        // isCardSuspensionAllowed false all three freeze flags are false, while freezeLeft and
        // freezeTotal are still copied. Guest visits count as allowed when totalGuestVisit is
        // above zero.
        modelSubject.onNext(
            ServiceDetailsViewModel(
                id = id,
                customerId = args.customerId,

                type = type,
                title = title,
                priceType = priceType,

                status = status,
                isStatusPositive = status == ServiceStatus.ACTIVE,

                endsWithinDays = leftActiveDays,
                startDate = kitStartDate?.toTimeZone(timeZone),
                endDate = kitEndDate?.toTimeZone(timeZone),

                statusStartDate = currentStatusStartAt?.toTimeZone(timeZone),
                statusEndDate = currentStatusEndAt?.toTimeZone(timeZone),

                prolongationAction = club.prolongationAction ?: "",
                isProlongAvailable = isProlongAvailable(kit),

                isBuyAvailable = isBuyAvailable(kit),

                isActivateAllowed = isActivationEnabled,

                isFreezeInfoEnabled = franchisePrefs.isCardSuspensionAllowed,
                isFutureFreezeAllowed = franchisePrefs.isCardSuspensionAllowed && isFutureFreezesAllowed,
                isFreezeAllowed = franchisePrefs.isCardSuspensionAllowed && isFreezeAllowed,
                freezeLeft = freezeAllowed,
                freezeTotal = freezeAllowedTotal,
                freezeMinDays = freezeMinimum,
                isGuestVisitAllowed = totalGuestVisit > 0,
                guestVisitLeft = balanceGuestVisit,
                guestVisitTotal = totalGuestVisit,

                leftServices = includedServices.map {
                    // A null amount becomes -1 in count.
                    ServiceDetailsViewModel.SingleServicePreview(
                        id = it.id,
                        title = it.title,
                        count = it.amount ?: -1,
                        countReserves = it.countReserves
                    )
                },

                recurrent = recurrent
            )
        )
        // Value emitted by zip. The model itself was already pushed into modelSubject above.
        true
    }

    private fun isProlongAvailable(kit: ServiceKit): Boolean = with(kit) {
        // Prolongation requires the franchise setting plus an ACTIVE kit of type MEMBERSHIP.
        franchisePrefs.isCardProlongationAllowed
                && type == ServiceType.MEMBERSHIP
                && status == ServiceStatus.ACTIVE
    }

    private fun isBuyAvailable(kit: ServiceKit): Boolean = with(kit) {
        // Buying applies to PACKAGE kits whatever their status, and needs both prolongation and
        // payments enabled for the franchise.
        type == ServiceType.PACKAGE
                && franchisePrefs.isCardProlongationAllowed
                && franchisePrefs.features.isPaymentsEnabled
    }

    override fun cancelFreeze() {
        // The executing flag is set on subscribe and cleared on unsubscribe, so it also resets
        // after an error.
        purchaseLogic.cancelFreeze(args.customerId, args.serviceId)
            .handleThreads()
            .doOnSubscribe { setExecutingRequest(true) }
            .doOnUnsubscribe { setExecutingRequest(false) }
            .subscribe(object : PresenterRxObserver<Boolean>() {
                // onCancelFreezeSuccess is called for any emitted value, true or false, and the
                // model is not reloaded here.
                override fun onNext(data: Boolean) {
                    runViewAction { view?.onCancelFreezeSuccess() }
                }
            })
    }

    override fun showRateDialog() {
        view?.showRateDialog()
    }

    override fun activate() {
        purchaseLogic.activate(args.customerId, args.serviceId)
            .handleThreads()
            .doOnSubscribe { setExecutingRequest(true) }
            .doOnUnsubscribe { setExecutingRequest(false) }
            .doOnNext { isSuccess ->
                loadData()
                // The model reloads after every activation result. The success callback fires only
                // when the result is true.
                if (isSuccess) runViewAction { view?.onActivateSuccess() }
            }
            .subscribe(PresenterRxObserver())
    }

    override fun selectServiceVisitHistory(serviceId: String?) {
        // A null serviceId is stored as an empty string. The customer comes from the current
        // model, not from args.
        modelSubject.first()
            .map { VisitHistoryArgs(customerId = it.customerId, serviceId = serviceId.orEmpty()) }
            .flatMap(argsStorage::putArgs)
            .handleThreads()
            .doOnNext { view?.navigateToServiceVisitHistory(it) }
            .subscribe(PresenterRxObserver())
    }

    /**
     * Uses the kit id from the current model as serviceId.
     */
    override fun selectGuestVisitHistory() {
        modelSubject.first()
            .map { GuestVisitHistoryArgs(customerId = it.customerId, serviceId = it.id) }
            .flatMap(argsStorage::putArgs)
            .handleThreads()
            .doOnNext { view?.navigateToGuestVisitHistory(it) }
            .subscribe(PresenterRxObserver())
    }

    override fun selectFutureFreeze() {
        // When future freezes are not allowed the filter drops the model and no navigation
        // happens.
        modelSubject.first()
            .filter { it.isFutureFreezeAllowed }
            .map { ServiceFreezingsArgs(customerId = it.customerId, serviceId = it.id) }
            .flatMap(argsStorage::putArgs)
            .handleThreads()
            .doOnNext { view?.navigateToFutureFreeze(it) }
            .subscribe(PresenterRxObserver())
    }

    override fun selectProlong() {
        // Nothing happens unless prolongation or buying is available on the current model.
        modelSubject.first()
            .filter { it.isProlongAvailable || it.isBuyAvailable }
            .flatMap { model ->
                when {
                    // PACKAGE kits always go to shopping. Memberships go to shopping only when the
                    // club's prolongationAction is "shop", otherwise to card renewal. For example,
                    // an ACTIVE membership with an empty action goes to renew card.
                    model.type == ServiceType.PACKAGE -> model.selectShopping()
                    model.prolongationAction == "shop" -> model.selectShopping()
                    else -> selectRenewCard()
                }
            }
            .handleThreads()
            .doOnNext(this::runViewAction)
            .subscribe(PresenterRxObserver())
    }

    private fun selectRenewCard(): Observable<Runnable> {
        // Reads customerId from args rather than from the model.
        return argsStorage.putArgs(ProfileOldProlongateArgs(args.customerId, renewCardResultKey))
            .map { Runnable { view?.navigateToRenewCard(it) } }
    }

    /**
     * prolongServiceId is the kit id only when prolongation is available. A package that can only
     * be bought passes null.
     */
    private fun ServiceDetailsViewModel.selectShopping(): Observable<Runnable> {
        return argsStorage.putArgs(
            ShoppingArgs(
                finishWhenSuccess = true,
                prolongServiceId = if (isProlongAvailable) id else null,
                customerId = customerId,
                resultKey = paymentResultKey
            )
        ).map { Runnable { view?.navigateToShopping(it) } }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The 50 ms debounce delivers only the last of values pushed close together, such as EMPTY
        // followed quickly by a loaded model.
        modelSubscription = modelSubject
            .debounce(50, TimeUnit.MILLISECONDS)
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
        // Handlers are registered on every attach and removed by key on detach, so results
        // arriving while no view is attached are not handled here.
        resultStorage.subscribe(ResultStorage.Handler(renewCardResultKey, ::handleRenewCardResult))
        resultStorage.subscribe(ResultStorage.Handler(paymentResultKey, ::handleShoppingResult))

    }


    override fun onViewDetached() {
        super.onViewDetached()
        // modelSubject keeps its latest value, so the next attach re-delivers it after the
        // debounce.
        modelSubscription?.unsubscribe()
        modelSubscription = null
        resultStorage.unsubscribe(renewCardResultKey)
        resultStorage.unsubscribe(paymentResultKey)
    }

    private fun handleRenewCardResult(dto: ResultDto<Any>) {
        // Results that are not successful are ignored silently.
        if (!dto.isSuccess()) return
        // A single value is passed through handleThreads so the view callback takes the same
        // threading path as the other calls.
        Observable.just(true)
            .handleThreads()
            .doOnNext { runViewAction { view?.renewCardSuccessful() } }
            .subscribe(PresenterRxObserver())
    }

    private fun handleShoppingResult(dto: ResultDto<Any>) {
        // Same handling as for renew card, but it reports shoppingSuccessful.
        if (!dto.isSuccess()) return
        Observable.just(true)
            .handleThreads()
            .doOnNext { runViewAction { view?.shoppingSuccessful() } }
            .subscribe(PresenterRxObserver())
    }
}
