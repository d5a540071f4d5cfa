/*
 * Drives a screen for rating one past event, and its only state is a BehaviorSubject that holds
 * the current EventRatingViewModel. loadData takes either a stub event from DatabaseUtils or the
 * list from eventRatingLogic.events, picks one event in updateViewModel and pushes a copied model
 * into the subject. An attached view gets each model through a 50 ms debounce; while it is
 * detached the subject keeps the latest value and replays it when the view attaches again.
 * setRating and setComment edit that model, confirm sends the rating and then reloads, and
 * postpone defers the event and closes the screen as canceled.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.HistoryEventRating
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.EventRatingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.EventRatingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.EventRatingViewModel
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrDefault
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class EventRatingPresenterImpl(
    accountLogic: AccountLogic,
    private val eventRatingLogic: EventRatingLogic,
    private val franchisePrefs: FranchisePrefs,
    private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<EventRatingView>(accountLogic), EventRatingPresenter {

    /**
     * Starting from EMPTY means getModel returns a model even before any load finishes.
     */
    private val modelSubject = BehaviorSubject.create(EventRatingViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The debounce merges quick bursts into one delivery, so an isLoading=true update followed
        // by the loaded model within 50 ms reaches onDataLoaded once.
        modelSubscription = modelSubject.debounce(50, TimeUnit.MILLISECONDS).handleThreads().subscribe {
            view?.onDataLoaded(it)
        }
    }

    override fun loadData() {
        val eventObservable =
            if (DatabaseUtils.getNeedToShowRatingStub()) Observable.just(DatabaseUtils.getNearestHistoryEventForRatingStub())
            else eventRatingLogic.events

        eventObservable
            .map(::updateViewModel)
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    private fun updateViewModel(events: List<HistoryEventRating>): Boolean {
        val viewModel = getModel()

        // The event already on screen is kept first, so a reload leaves the user's rating and
        // comment in place; otherwise the lowest customerId is taken, and an empty list gives a
        // blank HistoryEventRating.
        var event = events.find { it.id == viewModel.id }
        if (event == null) event = events.minByOrNull { it.customerId }
        if (event == null) event = HistoryEventRating()

        // Example: the model shows id "a" and the new list lacks "a", so another event is chosen,
        // eventChanged is true, the rating resets to -1 and the comment to "".
        val eventChanged = viewModel.id != event.id

        modelSubject.onNext(
            viewModel.copy(
                id = event.id ?: "",
                ratingSystem = franchisePrefs.getRatingSystem(),
                title = event.eventTitle ?: "",
                assistant = event.eventAssistant ?: "",
                startDate = event.startDate.parseDateTimeOrDefault(),
                rating = if (eventChanged) -1 else viewModel.rating,
                comment = if (eventChanged) "" else viewModel.comment
            )
        )

        // An empty list closes the screen as a success, because finish defaults canceled to false.
        if (events.isEmpty()) finish() else putCustomerInfo(event.customerId)

        // The Boolean only gives map a value to emit and is true in every case.
        return true
    }

    private fun putCustomerInfo(accountId: String) {
        if (accountId.isNotBlank())
            pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", accountId))
    }

    private fun getModel() = modelSubject.value

    override fun setRating(rating: Int) {
        // The equality check stops an unchanged value from triggering another emission.
        if (getModel().rating != rating) modelSubject.update { it.copy(rating = rating) }
    }

    override fun setComment(comment: String) {
        if (getModel().comment != comment) modelSubject.update { it.copy(comment = comment) }
    }

    override fun confirm() {
        val viewModel = getModel()
        // Nothing is sent unless the view model reports that confirming is enabled.
        if (!viewModel.isConfirmEnabled()) return

        eventRatingLogic.rate(viewModel.id, viewModel.rating, viewModel.comment)
            .doOnNext { loadData() }
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    override fun postpone() {
        val id = getModel().id
        // A blank id means no event is loaded, so there is nothing to postpone.
        if (id.isBlank()) return

        eventRatingLogic.postpone(id)
            .handleThreads()
            .doOnNext { finish(canceled = true) }
            .subscribe(PresenterRxObserver())
    }

    private fun finish(canceled: Boolean = false) {
        // The view call is wrapped in an Observable so that it runs through handleThreads and
        // runViewAction like the other results.
        Observable.just(canceled)
            .handleThreads()
            .doOnNext {
                runViewAction {
                    if (it) view?.finishWithCanceled()
                    else view?.finishWithSuccess()
                }
            }
            .subscribe(PresenterRxObserver())
    }
}
