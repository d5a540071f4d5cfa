/*
 * Presents a searchable list of personal-training trainers and lets the user pick one. getData
 * loads trainers into cachedItems, and updateModel filters that cache by the current filter text
 * and pushes the result into modelSubject, which also carries the loading flag. While a view is
 * attached, modelSubject is debounced by 100 ms and delivered to the view's onDataLoaded. useCache
 * is set by saveState and cleared by onViewDetached, so the previous items and filter survive the
 * next attach only if saveState ran after the last detach.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.os.Bundle

import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingInstructorsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingInstructorsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch

import java.util.concurrent.TimeUnit

import rx.Subscription
import rx.subjects.BehaviorSubject

class PersonalTrainingInstructorsPresenterImpl(accountLogic: AccountLogic,
                                               private val trainingLogic: PersonalTrainingLogic)
    : BaseAppPresenter<PersonalTrainingInstructorsView>(accountLogic),
        PersonalTrainingInstructorsPresenter {

    private var useCache = false

    private var cachedItems: List<PersonalTrainingViewModel.Instructors.Item> = emptyList()

    /**
     * Starts with an empty Instructors model; as a BehaviorSubject it replays its latest model to
     * each new subscriber, so a reattached view receives the current state.
     */
    private val modelSubject = BehaviorSubject.create(PersonalTrainingViewModel.Instructors())

    private var modelSubscription: Subscription? = null

    override fun onViewDetached() {
        super.onViewDetached()
        useCache = false
        // Stops deliveries to a view that is gone, while the subject keeps its last model.
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()

        if (!useCache) {
            cachedItems = emptyList()
            modelSubject.onNext(PersonalTrainingViewModel.Instructors())
        }

        // Debounce drops models replaced within 100 ms, so an isLoading=true model followed
        // quickly by the filtered items reaches the view only as the later one.
        modelSubscription = modelSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }

    override fun updateFilter(query: String) {
        // Skips an identical query so resending the same text does not refilter.
        if (query == modelSubject.value.filter) {
            return
        }

        modelSubject.update { it.copy(filter = query) }
        updateModel()
    }

    override fun getData() {
        // map is used for its side effect: each loaded list replaces cachedItems and is
        // refiltered; the loading flag is raised on subscribe and lowered when the subscription
        // ends.
        trainingLogic.getTrainers().map { instructors ->
            cachedItems = instructors.map { createItem(it) }
            updateModel()
        }.doOnSubscribe {
            modelSubject.update { it.copy(isLoading = true) }
        }.doOnUnsubscribe {
            modelSubject.update { it.copy(isLoading = false) }
        }.handleThreads().subscribe(PresenterRxObserver())
    }

    private fun createItem(trainer: Trainer): PersonalTrainingViewModel.Instructors.Item {
        // Null text fields become empty strings, so filtering and display never see null.
        return PersonalTrainingViewModel.Instructors.Item(
                trainer.id,
                trainer.name ?: "",
                trainer.post ?: "",
                trainer.coverPhotoUrl ?: "",
                trainer.description ?: "",
                trainer.rating,
                trainer.commentsCount)
    }

    /**
     * Always returns true, which is the value the map in getData emits.
     */
    private fun updateModel(): Boolean {
        val query = modelSubject.value.filter.prepareForSearch()

        // Case-insensitive substring match of the normalized title against the normalized query.
        val filteredItems = cachedItems.filter {
            it.title.prepareForSearch().contains(query, ignoreCase = true)
        }

        modelSubject.update { it.copy(items = filteredItems) }

        return true
    }

    override fun selectInstructor(id: String) {
        // The view is finished with result true only after setTrainer emits.
        trainingLogic.setTrainer(id).handleThreads()
                .doOnNext { view?.finishWithResult(true) }
                .subscribe(PresenterRxObserver())
    }

    override fun saveState(): Bundle? {
        // Marks the cache for reuse before the base class builds the state bundle.
        useCache = true
        return super.saveState()
    }
}
