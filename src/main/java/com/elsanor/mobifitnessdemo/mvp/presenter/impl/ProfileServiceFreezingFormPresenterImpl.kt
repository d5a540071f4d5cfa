/*
 * Drives a form for freezing a customer's service. Given a parameter id, it loads the stored form
 * arguments, the customer's settings and the default club's time zone, then builds a view model
 * with default start and end dates. All form state lives in a BehaviorSubject of view models; the
 * view receives it only while attached. The date setters and freeze read the subject's current
 * value and push changed copies of it. freeze sends the request with the start date moved into the
 * club time zone, stores a success result when the args name a result key, and then notifies the
 * view.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceFreezingFormArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileServiceFreezingFormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileServiceFreezingFormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileServiceFreezingFormViewModel
import com.elsanor.mobifitnessdemo.utils.replaceTimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ProfileServiceFreezingFormPresenterImpl(
        accountLogic: AccountLogic,
        private val purchaseLogic: PurchaseLogic,
        private val clubLogic: ClubLogic,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseAppPresenter<ProfileServiceFreezingFormView>(accountLogic), ProfileServiceFreezingFormPresenter {

    /**
     * Set from the default club while loading and null until then; freeze passes it to
     * replaceTimeZone unchanged.
     */
    private var timeZone: DateTimeZone? = null
    /**
     * Seeded with EMPTY, so value is never null; setData uses emptiness to tell whether data was
     * already loaded.
     */
    private val modelSubject: BehaviorSubject<ProfileServiceFreezingFormViewModel> =
            BehaviorSubject.create(ProfileServiceFreezingFormViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    private var paramId = ""
    private var args: ServiceFreezingFormArgs = ServiceFreezingFormArgs()

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The 50 ms debounce means a quick burst of updates reaches the view as only the last
        // model. On attach the subject replays its latest model, so changes made while detached
        // are not lost.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe {
                    view?.onDataChanged(it)
                }
    }

    override fun setData(paramId: String) {
        // Reloads unless the id is the same and a model is already present, so a load that failed
        // or is still pending is restarted by calling again.
        if (this.paramId == paramId
                && !getViewModel().isEmpty()
        ) {
            return
        }
        this.paramId = paramId
        modelSubject.onNext(ProfileServiceFreezingFormViewModel.EMPTY)
        loadData()
    }

    private fun loadData() {
        // args must be assigned before the next step reads args.customerId. The defaultClubId is
        // parsed to Long, giving null when it is not numeric.
        argsStorage.getArgs(paramId, ServiceFreezingFormArgs())
                .doOnNext { args = it }
                .flatMap { accountLogic.getSettingsDbFirst(args.customerId) }
                .flatMap { clubLogic.getClubFromDb(it.defaultClubId.toLongOrNull()) }
                .doOnNext { timeZone = it.dateTimeZone }
                .doOnNext {
                    putCustomerInfo()
                    updateViewModel()
                }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    private fun putCustomerInfo() {
        if (args.customerId.isNotBlank()) {
            pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", args.customerId))
        }
    }

    private fun updateViewModel() {
        // The default earliest start is tomorrow at midnight.
        val minDate = DateTime.now().plusDays(1).withTimeAtStartOfDay()
        modelSubject.update { model ->
            model.copy(
                    customerId = args.customerId,
                    serviceId = args.serviceId,
                    serviceName = args.serviceName,
                    minDate = minDate,
                    startDate = minDate,
                    endDate = getEndDateByStart(minDate, args.freezeMinimum),
                    freezeAllowed = args.freezesAllowed,
                    freezeMinimum = args.freezeMinimum
            )
        }
    }

    private fun getEndDateByStart(dateStart: DateTime, minimumDays: Int): DateTime {
        // Start and end days both count: a minimum of 7 starting on the 10th ends on the 16th. A
        // minimum of zero or less makes the end equal the start.
        val days = if (minimumDays > 0) minimumDays - 1 else 0
        return dateStart.plusDays(days)
    }

    private fun getViewModel(): ProfileServiceFreezingFormViewModel {
        return modelSubject.value
    }

    override fun setStartDate(date: DateTime) {
        val startDate = date.withTimeAtStartOfDay()
        // Starts before today are ignored without feedback.
        if (startDate.isBefore(DateTime.now().withTimeAtStartOfDay())) {
            return
        }
        val model = getViewModel()
        val minimalDate = getEndDateByStart(startDate, model.freezeMinimum)
        // A later end date is kept; otherwise the end is pushed to the minimum. For example, with
        // a minimum of 5, moving the start to the 20th while the end is the 22nd sets the end to
        // the 24th.
        val endDate = if (model.endDate.isAfter(minimalDate)) model.endDate else minimalDate
        modelSubject.onNext(model.copy(startDate = startDate, endDate = endDate))
    }

    override fun setEndDate(date: DateTime) {
        val endDate = date.withTimeAtStartOfDay()
        val model = getViewModel()
        modelSubject.onNext(model.copy(endDate = endDate))
    }

    override fun freeze() {
        val model = getViewModel()
        // Relies on the view model's own freezeEnabled flag, which it derives itself.
        if (!model.freezeEnabled) {
            return
        }
        val startDate = model.startDate.replaceTimeZone(timeZone)
        purchaseLogic.freezeServiceKit(model.customerId, model.serviceId, model.freezeDays, startDate)
                .flatMap { putResult(startDate) }
                .handleThreads()
                .doOnSubscribe { modelSubject.onNext(model.copy(isLoading = true)) }
                .doOnUnsubscribe { modelSubject.onNext(model.copy(isLoading = false)) }
                .doOnNext {
                    // Runs only after putResult has emitted, so the result is stored before the
                    // view learns of success.
                    runViewAction {
                        view?.onFreezeSuccess()
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    private fun putResult(startDate: DateTime): Observable<Boolean> {
        // Always emits true so the chain reaches the success step, even when there is no result
        // key to store under.
        return Observable.fromCallable {
            if (args.resultKey.isNotBlank()) {
                resultStorage.putResult(args.resultKey, ResultDto.success(startDate))
            }
            return@fromCallable true
        }
    }
}
