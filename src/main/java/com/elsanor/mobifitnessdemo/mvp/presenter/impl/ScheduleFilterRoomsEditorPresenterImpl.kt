/*
 * Backs the room picker of the schedule filter. observeState combines the club's filter model with
 * the latest search text and rebuilds the room list whenever either one changes. The update
 * methods push single edits through the club's filter editor, and the edits come back to the view
 * through the observed model. The presenter keeps only the club id from the last observeState call
 * and the search text; it holds no room selection of its own.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterRoomsEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Observable
import rx.subjects.BehaviorSubject

class ScheduleFilterRoomsEditorPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic
) : BaseAppPresenter<MvpView>(accountLogic), ScheduleFilterRoomsEditorPresenter {

    private var clubId: String = ""
    /**
     * Starts with an empty query, so the list can appear as soon as the model emits, before any
     * search is typed.
     */
    private val searchSubject = BehaviorSubject.create("")

    override fun observeState(key: String): Observable<ScheduleFilterViewModel.RoomState> {
        clubId = key
        if (key.isBlank()) {
            return Observable.error(MobiException(3, "club id must be specified"))
        }
        // combineLatest waits for both sources, then emits on each new model or each changed
        // query.
        return Observable.combineLatest(
            scheduleFilterEditorLogic.observeModel(key),
            searchSubject.distinctUntilChanged()
        ) { model, search -> createState(model, search) }
            .handleThreads()
    }

    // The search narrows the list shown, not the filter
    private fun createState(model: ScheduleFilterModel, search: String): ScheduleFilterViewModel.RoomState {
        val filter = model.filter
        val query = search.prepareForSearch()
        // selectedCount comes from the filter, not from the visible list, so rooms hidden by the
        // search still count; with allRooms on it is 0.
        return ScheduleFilterViewModel.RoomState(
            isAllEnabled = filter.allRooms,
            items = model.roomList
                .filter { query.isEmpty() || it.title.orEmpty().prepareForSearch().contains(query) }
                .map {
                    // A room shows as selected only while allRooms is off and its id is in
                    // filter.rooms; with allRooms on, every row is unchecked.
                    ScheduleFilterViewModel.RoomItem(
                        it.id,
                        it.title.orEmpty(),
                        !filter.allRooms && filter.rooms.contains(it.id)
                    )
                },
            selectedCount = if (filter.allRooms) 0 else filter.rooms.size,
            includeWithoutRoom = filter.includeWithoutRoom
        )
    }

    override fun setSearchFilter(filter: String) {
        searchSubject.onNext(filter)
    }

    override fun updateRoom(id: String, selected: Boolean) {
        edit { it.setRoom(id, selected) }
    }

    override fun updateAll(selected: Boolean) {
        edit { it.setAllRooms(selected) }
    }

    override fun updateNoRoom(selected: Boolean) {
        edit { it.setIncludeWithoutRoom(selected) }
    }

    /**
     * Shared by all update methods: ignored until observeState has stored a non-blank club. The
     * editor's result is subscribed only for its side effect, and the new state reaches the view
     * through observeState.
     */
    private fun edit(change: (ScheduleFilterEditorLogic.ScheduleFilterEditor) -> Observable<Boolean>) {
        if (clubId.isBlank()) {
            return
        }
        change(scheduleFilterEditorLogic.getEditor(clubId))
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }
}
