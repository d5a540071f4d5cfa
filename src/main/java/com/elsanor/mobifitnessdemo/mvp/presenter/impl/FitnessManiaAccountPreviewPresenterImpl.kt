/*
 * Builds a preview model of a customer's main membership and its session packages, then routes
 * taps to details, shopping or freezing screens. loadData fetches all active services, resolves
 * the primary membership and each qualifying package to a ServiceKit, zips them into one view
 * model and pushes it into a BehaviorSubject. While a view is attached, that subject is debounced
 * and delivered to it; detaching drops only the subscription, so the last model survives. Each
 * select method reads the subject's current model once, stores navigation args through ArgsStorage
 * and then tells the view where to go.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.database.ServiceKit
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.utils.NomenclatureHelper
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceFreezingsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.FitnessManiaAccountPreviewPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FitnessManiaAccountPreviewView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FitnessManiaAccountPreviewViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlin.comparisons.compareBy

class FitnessManiaAccountPreviewPresenterImpl(
        accountLogic: AccountLogic,
        private val purchaseLogic: PurchaseLogic,
        private val argsStorage: ArgsStorage,
) : BaseAppPresenter<FitnessManiaAccountPreviewView>(accountLogic), FitnessManiaAccountPreviewPresenter {

    private val customerId = ""
    /**
     * Seeded with EMPTY so the select methods, which take first(), get a model even before
     * loadData has produced one.
     */
    private val modelSubject = BehaviorSubject.create(FitnessManiaAccountPreviewViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    override fun onViewDetached() {
        super.onViewDetached()
        // Stops delivery to the detached view; the subject still holds the latest model, which a
        // later attach replays.
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // A new subscription is made on every attach, and because the subject replays its latest
        // value the view gets the current model at once; the 50 ms debounce passes on only the
        // last of a quick burst of models.
        modelSubscription = modelSubject
                .debounce(50L, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }

    override fun loadData() {
        val viewModelSource = purchaseLogic
                .getAllServices()
                .flatMap { allServices ->
                    val mainServiceSource = getMainService(allServices)
                    val workoutServicesSource = getWorkoutServices(allServices)
                    // zip emits only once both sources have emitted, pairing the membership kit
                    // with the workout list; if either completes empty, no model is produced.
                    Observable.zip(mainServiceSource, workoutServicesSource) { kit, workoutServices ->
                        createViewModel(kit, workoutServices)
                    }
                }

        // The model reaches the view through modelSubject and the attach subscription, not through
        // this subscription, which only drives the chain.
        viewModelSource
                .doOnNext { modelSubject.onNext(it) }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    private fun getMainService(allServices: List<ActiveService>): Observable<ServiceKit> {
        val mainServiceId = NomenclatureHelper
                .getPrimaryMembershipService(allServices)
                ?.id

        // With no primary membership, or when its lookup fails, ServiceKit.EMPTY is used so the
        // zip can still emit.
        return if (mainServiceId == null) Observable.just(ServiceKit.EMPTY)
        else purchaseLogic
                .getActiveServiceById(serviceId = mainServiceId)
                .onErrorReturn { ServiceKit.EMPTY }
    }

    /**
     * Each qualifying service is looked up separately and merge runs the lookups together, so the
     * list follows completion order rather than input order; failed lookups become EMPTY and go
     * through filterServiceKit like any other kit.
     */
    private fun getWorkoutServices(allServices: List<ActiveService>): Observable<List<ServiceKit>> {
        return allServices
                .filter { filterService(it) }
                .map { it.id }
                .map {
                    purchaseLogic
                            .getActiveServiceById(serviceId = it)
                            .onErrorReturn { ServiceKit.EMPTY }
                }
                .let { Observable.merge(it) }
                .filter { filterServiceKit(it) }
                .toList()
                .onErrorReturn { emptyList() }
    }

    /**
     * Keeps PACKAGE services that are ACTIVE or FROZEN, with positive initial balance and positive
     * balance (null balance counts as 0 and is rejected), and with no end date or an end date
     * still ahead.
     */
    private fun filterService(activeService: ActiveService): Boolean = activeService.id.isNotBlank()
            && activeService.type in serviceTypes
            && activeService.status in serviceStatues
            && activeService.initialBalance.toInt() > 0
            && (activeService.balance?.toFloat() ?: 0F) > 0F
            && activeService.endDate?.isAfterNow() ?: true

    /**
     * A kit passes only if every included service shares the first one's type (null read as
     * empty), that type is empty or one of scheduleItemTypes, and the summed positive amounts
     * exceed zero; types ["personal", "group"] fail the all-equal check.
     */
    private fun filterServiceKit(kit: ServiceKit): Boolean = kit.id.isNotBlank()
            && kit.includedServices.isNotEmpty()
            && kit
            .includedServices
            .map { it.typeService.orEmpty() }
            .let { types ->
                val scheduleType = types.firstOrNull().orEmpty()
                val balance = kit.getServicesBalance()
                // Kits without a schedule type are accepted as well
                (scheduleType.isEmpty() || scheduleType in scheduleItemTypes)
                && types.all { it == scheduleType }
                && balance > 0
            }

    private fun createViewModel(
            serviceKit: ServiceKit,
            workoutServices: List<ServiceKit>,
    ): FitnessManiaAccountPreviewViewModel {
        // Picks the kit whose first included service is typed "personal", ordered by getPrimary.
        val primaryPersonalService = workoutServices
                .getPrimary("personal")

        // Only an ACTIVE personal kit supplies the id and type used for navigation, while the
        // session counts below still come from the kit even when it is FROZEN.
        val workoutService = primaryPersonalService
                ?.takeIf {
                    it.status == ActiveService.ServiceStatus.ACTIVE
                }

        val workoutInitialBalance = primaryPersonalService?.getServiceInitialBalance() ?: 0
        val workoutBalance = primaryPersonalService?.getServicesBalance() ?: 0

        // Passing null selects kits whose first included service has a null type, which
        // filterServiceKit let through as having no schedule type.
        val bookingService = workoutServices
                .getPrimary(null)

        // The booking kit's summed initial balance feeds the group total and its summed current
        // amount the group available count.
        val personalBookingScheduleBalance = bookingService?.getServiceInitialBalance() ?: 0
        val groupBookingScheduleBalance = bookingService?.getServicesBalance() ?: 0

        return FitnessManiaAccountPreviewViewModel(
                serviceId = serviceKit.id,
                serviceType = serviceKit
                        .type
                        .takeIf { it != ActiveService.ServiceType.NO_TYPE }
                        ?: ActiveService.ServiceType.MEMBERSHIP,
                serviceTotalDays = serviceKit
                        .totalActiveDays
                        ?.toInt()
                        ?: 0,
                serviceLeftDays = serviceKit
                        .leftActiveDays
                        ?.toInt()
                        ?: 0,
                serviceFreezeAllowedTotal = serviceKit.freezeAllowedTotal,
                serviceFreezeAllowedAvailable = when {
                    // A non-positive freeze total forces the available freeze count to 0, whatever
                    // freezeAllowed holds.
                    serviceKit.freezeAllowedTotal <= 0 -> 0
                    else -> serviceKit.freezeAllowed
                },
                serviceFreezeAvailableMinimum = serviceKit.freezeMinimum,
                serviceFreezingsAvailable = serviceKit.isFreezeAllowed,
                serviceFutureFreezingsAvailable = serviceKit.isFutureFreezesAllowed,
                personalServiceId = workoutService?.id.orEmpty(),
                personalServiceType = workoutService
                        ?.type
                        ?: ActiveService.ServiceType.NO_TYPE,
                personalServiceTotalSessions = when {
                    // Both counts depend on the initial balance: initial 10 with balance 4 gives
                    // 10 and 4, while initial 0 gives 0 and 0 even if a balance remains.
                    workoutInitialBalance > 0 -> workoutInitialBalance
                    else -> 0
                },
                personalServiceAvailableSessions = when {
                    workoutInitialBalance > 0 -> workoutBalance
                    else -> 0
                },
                groupServiceTotalSessions = when {
                    personalBookingScheduleBalance > 0 -> personalBookingScheduleBalance
                    else -> 0
                },
                groupServiceAvailableSessions = when {
                    personalBookingScheduleBalance > 0 -> groupBookingScheduleBalance
                    else -> 0
                },
        )
    }

    /**
     * Orders by status, then leftActiveDays, both ascending; compareBy ranks a null leftActiveDays
     * before any value, and equal kits keep their list order because the sort is stable.
     */
    private fun List<ServiceKit>.getPrimary(type: String?): ServiceKit? = this
            .filter { it.includedServices.firstOrNull()?.typeService == type }
            .sortedWith(compareBy<ServiceKit>({ it.status }, { it.leftActiveDays }))
            .firstOrNull()

    /**
     * Adds only positive amounts, truncated by toInt: amounts 3, null, -1 and 2 give 5.
     */
    private fun ServiceKit.getServicesBalance(): Int = this
            .includedServices
            .filter { (it.amount?.toInt() ?: 0) > 0 }
            .sumBy { it.amount?.toInt() ?: 0 }

    /**
     * Same rule for initialBalance: only positive values, truncated by toInt, are summed.
     */
    private fun ServiceKit.getServiceInitialBalance(): Int = this
            .includedServices
            .filter { it.initialBalance.toInt() > 0 }
            .sumBy { it.initialBalance.toInt() }

    /**
     * Navigates only when the current model's membership has a positive day total; otherwise the
     * chain ends without an action.
     */
    override fun selectMainService() {
        modelSubject
                .first()
                .filter {
                    it.serviceTotalDays > 0
                }
                .flatMap { mainService ->
                    selectServiceDetails(mainService.serviceId, mainService.serviceType)
                }
                .handleThreads()
                .doOnNext { runViewAction(it) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * With no ACTIVE personal kit in the model, the tap opens shopping instead of service details.
     */
    override fun selectPersonalService() {
        modelSubject
                .first()
                .flatMap { model ->
                    if (model.personalServiceId.isBlank()) {
                        selectShopping()
                    } else {
                        selectServiceDetails(model.personalServiceId, model.personalServiceType)
                    }
                }
                .handleThreads()
                .doOnNext { runViewAction(it) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * The navigation call is wrapped in a Runnable, so the view is looked up only when
     * runViewAction executes it after handleThreads.
     */
    private fun selectServiceDetails(
            serviceId: String,
            serviceType: ActiveService.ServiceType
    ): Observable<Runnable> {
        return ServiceDetailsArgs(
                customerId = customerId,
                serviceId = serviceId,
                serviceType = serviceType.name
        )
                .let { argsStorage.putArgs(it) }
                .map {
                    Runnable { view?.navigateToServiceDetails(it) }
                }
    }

    private fun selectShopping(): Observable<Runnable> {
        return ShoppingArgs(customerId = customerId)
                .let { argsStorage.putArgs(it) }
                .map {
                    Runnable { view?.navigateToShopping(it) }
                }
    }

    /**
     * Opens the freezing screen only if current or future freezes are allowed; otherwise nothing
     * happens.
     */
    override fun selectFrosts() {
        modelSubject
                .first()
                .filter { it.serviceFreezingsAvailable || it.serviceFutureFreezingsAvailable }
                .map {
                    ServiceFreezingsArgs(
                            customerId = customerId,
                            serviceId = it.serviceId,
                    )
                }
                .flatMap { argsStorage.putArgs(it) }
                .handleThreads()
                .doOnNext { view?.navigateToFutureServiceFrosts(it) }
                .subscribe(PresenterRxObserver())
    }

    companion object {
        /**
         * The schedule types filterServiceKit accepts alongside an empty type.
         */
        private val scheduleItemTypes = arrayOf("personal", "group", "rental")
        private val serviceTypes = arrayOf(
           ActiveService.ServiceType.PACKAGE,
        )
        /**
         * The statuses filterService accepts.
         */
        private val serviceStatues = arrayOf(
                ActiveService.ServiceStatus.ACTIVE,
                ActiveService.ServiceStatus.FROZEN,
        )
    }
}
