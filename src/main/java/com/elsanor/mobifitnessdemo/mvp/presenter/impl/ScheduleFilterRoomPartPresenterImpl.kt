/*
 * Turns the room part of a club's schedule filter into a compact view model, and resets that part
 * on request. observeState stores the club id, then maps every ScheduleFilterModel from the editor
 * logic through createViewModel. clear reuses the stored id, so it only acts after observeState
 * has run with a non-blank id.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.database.Room
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterRoomPartPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterPartViewModel
import rx.Observable

class ScheduleFilterRoomPartPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic
) : BaseAppPresenter<MvpView>(accountLogic), ScheduleFilterRoomPartPresenter {

    /**
     * Set by observeState and read by clear. While it stays blank, clear returns without touching
     * the editor.
     */
    private var clubId: String = ""

    override fun observeState(clubId: String): Observable<ScheduleFilterPartViewModel> {
        this.clubId = clubId
        // A blank or whitespace-only id fails the stream at once instead of asking the editor
        // logic for a model.
        return if (clubId.isBlank()) {
            Observable.error(
                MobiException(
                    3,
                    "club id must be specified"
                )
            )
        } else scheduleFilterEditorLogic.observeModel(clubId)
            .map { createViewModel(it) }
            .handleThreads()
    }

    private fun createViewModel(model: ScheduleFilterModel): ScheduleFilterPartViewModel {
        with(model.filter) {
            // When every room is allowed, this part has nothing to show, so the shared EMPTY model
            // is returned.
            return if (allRooms) {
                ScheduleFilterPartViewModel.EMPTY
            } else {
                // The title comes from the first room in roomList order whose id is selected. For
                // example, three selected ids with none of them in roomList give title "" and
                // count 3.
                val optinalRoom: Room? = model.roomList.firstOrNull { rooms.contains(it.id) }
                // isEnabled is always true in this branch, because allRooms is false here.
                ScheduleFilterPartViewModel(
                    isEnabled = !allRooms,
                    title = optinalRoom?.title ?: "",
                    count = rooms.size,
                    includeWithoutRoom = includeWithoutRoom
                )
            }
        }
    }

    override fun clear() {
        if (clubId.isBlank()) {
            return
        }
        // Marks all rooms as allowed again; the result only goes to the base observer.
        scheduleFilterEditorLogic.getEditor(clubId)
            .setAllRooms(true)
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }
}
