/*
 * Edits the trainer filter for the club the view reports. loadGroups fetches the saved filter and
 * the workout types grouped for that club, then renders one list of items. Toggles and resets
 * change the held filter object in place and re-render. applyChanges saves it and closes the
 * screen, and cancelChanges drops it. A null filter means nothing is loaded or the edit was
 * finished, so the next loadGroups fetches again.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.TrainerFilter
import com.elsanor.mobifitnessdemo.database.WorkoutTypesGroup
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerFilterPresenter
import com.elsanor.mobifitnessdemo.mvp.view.TrainerFilterView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TrainerFilterViewModel
import rx.Observable

class TrainerFilterPresenterImpl(
    private val filterLogic: ClubTrainerFilterLogic,
    accountLogic: AccountLogic
) : BaseAppPresenter<TrainerFilterView>(accountLogic), TrainerFilterPresenter {

    private var clubId: String = ""
    /**
     * The title of the leading "all groups" item. It is refreshed on every loadGroups call, even
     * when no fetch follows.
     */
    private var allGroupsTitle: String = ""
    private var filter: TrainerFilter? = null
    private var groups: List<WorkoutTypesGroup> = emptyList()

    // The filter is edited on a copy, saved only by applyChanges
    override fun loadGroups(group: String) {
        allGroupsTitle = group
        // The club id comes from the view. With no view attached, nothing loads.
        val clubId = (view?.getClubId() ?: return).toString()
        // For the same club with a filter still held, the current edits are re-rendered rather
        // than overwritten by a fetch.
        if (this.clubId == clubId && filter != null) {
            updateView()
            return
        }
        this.clubId = clubId
        Observable.zip(
            filterLogic.getTrainerFilter(clubId, true),
            filterLogic.getGroupedWorkoutTypesForClub(clubId)
        ) { trainerFilter, list -> trainerFilter to list }
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Pair<TrainerFilter, List<WorkoutTypesGroup>>>() {
                override fun onNext(t: Pair<TrainerFilter, List<WorkoutTypesGroup>>) {
                    filter = t.first
                    groups = t.second
                    updateView()
                }
            })
    }

    // No group (the first item) stands for all the groups
    override fun toggleWorkoutGroup(group: String?) {
        val filter = filter ?: return
        if (group == null) {
            // The "all" item passes the negation of the filter's isDisabled to
            // onAllWorkoutTypesChosen, and the same isDisabled value is shown as that item's
            // checked state.
            filter.onAllWorkoutTypesChosen(!filter.isDisabled)
        } else {
            filter.toggleGroup(group)
        }
        updateView()
    }

    override fun applyChanges() {
        val filter = filter
        // With nothing loaded or no club, the screen closes without saving.
        if (filter == null || clubId.isBlank()) {
            runViewAction { view?.closeScreen() }
            return
        }
        filterLogic.saveTrainerFilter(clubId, filter)
            .handleThreads()
            .subscribe(object : PresenterRxObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    // The filter is cleared only after the save succeeds, so the next loadGroups
                    // fetches the stored version.
                    this@TrainerFilterPresenterImpl.filter = null
                    runViewAction { view?.closeScreen() }
                }
            })
    }

    override fun cancelChanges() {
        filter = null
        runViewAction { view?.closeScreen() }
    }

    override fun resetFilter() {
        val filter = filter ?: return
        // Calls onAllWorkoutTypesChosen(true) and re-renders, but nothing is saved until
        // applyChanges.
        filter.onAllWorkoutTypesChosen(true)
        updateView()
    }

    private fun updateView() {
        val filter = filter ?: return
        // Workout types with a null id are dropped. Each item keeps its group's title and is
        // checked as the filter reports for its id.
        val items = groups.flatMap { group ->
            group.types.filter { it.id != null }.map {
                TrainerFilterViewModel.Item(
                    it.id.orEmpty(),
                    it.title.orEmpty(),
                    group.title.orEmpty(),
                    filter.isGroupEnabled(it.id.orEmpty())
                )
            }
        }
        // With no types at all, the view gets EMPTY, and the "all" item is left out as well.
        val model = if (items.isEmpty()) {
            TrainerFilterViewModel.EMPTY
        } else {
            TrainerFilterViewModel(
                TrainerFilterViewModel.Item("", allGroupsTitle, "", filter.isDisabled),
                items
            )
        }
        runViewAction { view?.onDataLoaded(model) }
    }
}
