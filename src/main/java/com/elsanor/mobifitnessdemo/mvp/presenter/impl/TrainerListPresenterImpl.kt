/*
 * Drives the trainer list of one club: loadData fetches the trainers together with a filter flag,
 * keeps the raw list, and builds the display items from it. updateFilter narrows that kept list by
 * name and fetches nothing. Every screen state goes through one BehaviorSubject, so the model
 * outlives a detached view, and a view that attaches again is handed the latest model as soon as
 * onViewAttached subscribes. The trainers field must be set before createItems runs, which is why
 * loadData assigns it inside doOnNext before it updates the model.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TrainerListViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class TrainerListPresenterImpl(
    private val clubTrainerLogic: ClubTrainerLogic,
    accountLogic: AccountLogic
) : BaseAppPresenter<TrainerListView>(accountLogic), TrainerListPresenter {

    /**
     * Starts as an empty model and keeps the latest one between view attachments.
     */
    private val modelSubject = BehaviorSubject.create(TrainerListViewModel())
    private var modelSubscription: Subscription? = null
    /**
     * Unfiltered list from the last successful load; createItems filters this list, not the
     * model's items.
     */
    private var trainers: List<Trainer> = emptyList()

    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
            .handleThreads()
            .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Stops delivery to the detached view; the subject still holds the model for the next
        // attach.
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    // The filter menu is offered only when the club's trainers have workout types to filter by
    override fun loadData(id: Long) {
        // Null both when the club has no workout types and when either lookup fails, so a filter
        // error never fails the trainer load.
        val isFilterEnabled = clubTrainerLogic.hasWorkoutTypes(id)
            .flatMap { hasTypes ->
                if (hasTypes) clubTrainerLogic.getTrainerFilter(id).map<Boolean?> { it.isEnabled }
                else Observable.just<Boolean?>(null)
            }
            .onErrorReturn { null }
        // isFilterEnabled is subscribed again inside flatMap, so each trainer list that is emitted
        // is paired with a fresh filter lookup.
        clubTrainerLogic.getTrainers(id)
            .flatMap { list -> isFilterEnabled.map { list to it } }
            .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
            .doOnNext { (list, filterEnabled) ->
                trainers = list
                modelSubject.update {
                    // The current filter text is reused, so after a reload the list is still
                    // narrowed by what the user typed.
                    it.copy(items = createItems(it.filter), isFilterEnabled = filterEnabled, isLoading = false)
                }
            }
            .doOnError { modelSubject.update { it.copy(isLoading = false) } }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    override fun updateFilter(filter: String) {
        // Works on whatever trainers were last loaded, which is an empty list before the first
        // load finishes.
        modelSubject.update { it.copy(filter = filter, items = createItems(filter)) }
    }

    private fun createItems(filter: String): List<TrainerListViewModel.Item> {
        // Query and names get the same prepareForSearch treatment; a filter that is empty after it
        // matches every trainer.
        val query = filter.prepareForSearch()
        return trainers
            .filter { query.isEmpty() || it.personName.prepareForSearch().contains(query) }
            .map {
                // A missing id, post or photo URL becomes an empty string.
                TrainerListViewModel.Item(
                    id = it.id.orEmpty(),
                    title = it.personName,
                    subtitle = it.post.orEmpty(),
                    imageUrl = it.photoUrl.orEmpty(),
                    rating = it.rating,
                    commentsCount = it.commentsCount
                )
            }
    }
}
