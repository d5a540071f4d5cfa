/*
 * Builds the model for the points and loyalty status screen from account settings and franchise
 * preferences. A load starts each time a view attaches. The stored settings are emitted first and
 * a forced refresh follows; createViewModel turns each into a PointsViewModel, which is pushed
 * into stateSubject and read by the view through observeState.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PointsViewModel
import rx.Observable
import rx.subjects.BehaviorSubject

class PointsPresenterImpl(
        accountLogic: AccountLogic,
        private val franchisePrefs: FranchisePrefs
) : BaseBlockingPresenter<PointsView>(accountLogic), PointsPresenter {

    private val stateSubject = BehaviorSubject.create(PointsViewModel.EMPTY)

    override fun observeState(): Observable<PointsViewModel> = stateSubject.asObservable()

    override fun onViewAttached() {
        super.onViewAttached()
        loadData()
    }

    private fun loadData() {
        // A failed refresh ends the stream quietly, so the database value already shown stays.
        // executingRequest is set only while nothing has been shown yet, so the blocking state
        // appears on the first load but not on later refreshes.
        accountLogic.getSettingsDbFirst()
                .concatWith(accountLogic.getAccountSettings(forceUpdate = true).onErrorResumeNext(Observable.empty()))
                .map(::createViewModel)
                .handleThreads()
                .doOnSubscribe { executingRequest = stateSubject.value == PointsViewModel.EMPTY }
                .doOnUnsubscribe { executingRequest = false }
                .doOnNext { stateSubject.onNext(it) }
                .subscribe(PresenterRxObserver())
    }

    internal fun createViewModel(account: AccountSettings): PointsViewModel {
        val features = franchisePrefs.features
        // Statuses in ascending order of required credits; the level is the current status's
        // position in this list plus one.
        val statuses = franchisePrefs.statuses.orEmpty().sortedBy { it.totalCredits }
        val totalCredits = account.balance.totalCredits.toDouble()
        val current = account.getCurrentStatus(statuses)
        val next = account.getNextStatus(statuses)
        // Without a current status the level is 0.
        val level = if (current == null) 0 else statuses.indexOf(current) + 1
        // Example: 300 total credits and a next status at 1000 give 0.3. No next status means the
        // top level and shows as full. A threshold of zero or less gives 0 instead of dividing by
        // it.
        val progress = when {
            statuses.isEmpty() -> 0f
            next == null -> 1f
            next.totalCredits <= 0 -> 0f
            else -> (totalCredits / next.totalCredits).toFloat()
        }
        val isBonusesEnabled = features.isBonusesEnabled
        // The points left never go below zero, and the totals are cut to whole numbers by toInt.
        return PointsViewModel(
                customerTitle = account.getLocalisedFullName(),
                statusTitle = current?.title.orEmpty(),
                loyaltyText = franchisePrefs.loyaltyText.orEmpty(),
                level = level,
                levelsCount = statuses.size,
                levelProgress = progress,
                pointsBalance = account.balance.credits.toDouble(),
                pointsBalanceTotal = totalCredits.toInt(),
                nextLevelStatusTitle = next?.title.orEmpty(),
                pointsNextLevel = next?.totalCredits ?: 0,
                pointsLeftForNextLevel = next?.let { (it.totalCredits - totalCredits).toInt().coerceAtLeast(0) } ?: 0,
                pointsGettingEnabled = isBonusesEnabled || franchisePrefs.hasReferralProgram(),
                pointsHistoryEnabled = isBonusesEnabled,
                pointsHelpEnabled = isBonusesEnabled,
                statusEnabled = features.isStatusesEnabled && statuses.isNotEmpty(),
                prizesEnabled = features.isPrizesEnabled,
                showBonusRankInApi = account.showBonusRankInApi
        )
    }
}
