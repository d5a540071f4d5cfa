/*
 * Lets the user pick a payment period for a course and sends the choice to the payment screen.
 * setData reads the ClubReserveArgs stored under the given key, then calls loadData, which fetches
 * the periods of the course's service. The selected period lives in the state and is changed by
 * index from the view. The args are read only when onPeriodSelected builds the payment args, so
 * before setData finishes that call uses the empty args.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.CoursePeriodsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CoursePeriodsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CoursePeriodsViewState
import rx.Observable

class CoursePeriodsPresenterImpl(
        accountLogic: AccountLogic,
        private val coursesLogic: CoursesLogic,
        private val argsStorage: ArgsStorage
) : BaseAppPresenter<CoursePeriodsView>(accountLogic), CoursePeriodsPresenter {

    private var paramId = ""
    private var args = ClubReserveArgs.EMPTY
    private var state = CoursePeriodsViewState()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
    }

    override fun setData(data: String) {
        // A second call with the same key skips reloading once periods are shown.
        if (paramId == data && state.items.isNotEmpty()) return
        paramId = data
        argsStorage.getArgs(data, ClubReserveArgs.EMPTY)
                .handleThreads()
                .doOnNext {
                    args = it
                    loadData()
                }
                .subscribe(PresenterRxObserver())
    }

    override fun loadData() {
        updateState(state.copy(isLoading = true))
        coursesLogic.getCourse()
                .flatMap { course ->
                    val skuId = course.service.id
                    // The service id is the key for the periods; a blank one yields an empty list
                    // instead of a request.
                    if (skuId.isNullOrBlank()) Observable.just(emptyList())
                    else coursesLogic.getPeriods(skuId)
                }
                .handleThreads()
                .doOnNext { periods ->
                    val selected = periods.firstOrNull { it.id == state.selectedPeriod.id } ?: CoursePeriodsViewState().selectedPeriod
                    // A reload keeps the earlier selection while a period with the same id is
                    // still listed; otherwise the default period of a fresh state is used.
                    updateState(CoursePeriodsViewState(items = periods, selectedPeriod = selected, isLoading = false))
                }
                .doOnError { updateState(state.copy(isLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    override fun setSelectedPeriod(period: Int) {
        // An index outside items leaves the state as it is.
        val selected = state.items.getOrNull(period) ?: return
        updateState(state.copy(selectedPeriod = selected))
    }

    override fun onPeriodSelected() {
        val periodId = state.selectedPeriod.id
        // With no period chosen, nothing is stored or opened.
        if (periodId.isNullOrBlank()) return
        // The payment args carry only the selected period. A club id of 0 or below is sent as an
        // empty string: 15 becomes "15", while 0 becomes "".
        val paymentArgs = PaymentFormArgsDto(
                clubId = args.clubId.takeIf { it > 0 }?.toString().orEmpty(),
                flow = PaymentModel.Flows.COURSE,
                objectIds = listOf(periodId),
                customerId = args.customerId,
                resultKey = "course-periods-payment"
        )
        argsStorage.putArgs(paymentArgs)
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToPayment(it) } }
                .subscribe(PresenterRxObserver())
    }

    private fun updateState(newState: CoursePeriodsViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }
}
