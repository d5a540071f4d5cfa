/*
 * Presenter contract for editing a room selection: a keyed RoomState stream, a search filter, and
 * updates for one room, all rooms, or the no-room choice.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import rx.Observable

interface ScheduleFilterRoomsEditorPresenter : Presenter<MvpView> {
    fun observeState(key: String): Observable<ScheduleFilterViewModel.RoomState>
    fun setSearchFilter(filter: String)
    /**
     * The room is named by its String id, and the Boolean sets its state.
     */
    fun updateRoom(id: String, selected: Boolean)
    fun updateAll(selected: Boolean)
    fun updateNoRoom(selected: Boolean)
}
