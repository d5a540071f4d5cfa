/*
 * Shows one salon staff member and lets the user pick them for a record. The staff id and club id
 * are read from the attached view, details come from a staff data source, and choices go to the
 * salon recording logic. Each call needs an attached view with a non-blank staff id and does
 * nothing otherwise.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.SalonStaff
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordStaffDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordStaffDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel

class SalonRecordStaffDetailsPresenterImpl(
        accountLogic: AccountLogic,
        private val salonRecordingLogic: SalonRecordingLogic
) : BaseAppPresenter<SalonRecordStaffDetailsView>(accountLogic), SalonRecordStaffDetailsPresenter {

    override fun getData() {
        // The result callback uses this.view, not this local, so it reaches whichever view is
        // attached when the details arrive.
        val view = view ?: return
        val staffId = view.staffId.orEmpty()
        if (staffId.isBlank()) return
        val dataSource = salonRecordingLogic.getStaffDataSource(false)
        dataSource.setClub(view.clubId)
        dataSource.getStaffDetails(staffId)
                .map(::mapStaff)
                .handleThreads()
                .doOnNext { runViewAction { this.view?.onDataLoaded(it) } }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Photo and face photo become the image list without blanks or duplicates: two equal URLs give
     * one image, and two blanks give none.
     */
    private fun mapStaff(staff: SalonStaff) = SalonRecordViewModel.Staff(
            id = staff.id,
            name = staff.title,
            position = staff.position,
            description = staff.description,
            rating = staff.rating,
            commentsCount = staff.commentsCount,
            images = listOf(staff.photo, staff.facePhoto).filter { it.isNotBlank() }.distinct()
    )

    // Chooses the staff member for the record being made
    override fun select() {
        val staffId = view?.staffId.orEmpty()
        if (staffId.isBlank()) return
        salonRecordingLogic.setStaff(staffId)
                .handleThreads()
                .doOnNext { runViewAction { view?.onSelected() } }
                .subscribe(PresenterRxObserver())
    }

    // Starts a new record in the staff member's club with them chosen
    override fun prepareForRecord() {
        val view = view ?: return
        val staffId = view.staffId.orEmpty()
        val clubId = view.clubId.orEmpty()
        if (staffId.isBlank()) return
        // Without a club id, the current template is awaited once and kept; otherwise the club is
        // set first. In both cases the staff member is set only after that step.
        val club = if (clubId.isBlank()) salonRecordingLogic.observeTemplate().first().map { true }
        else salonRecordingLogic.setClub(clubId)
        club.flatMap { salonRecordingLogic.setStaff(staffId) }
                .handleThreads()
                .doOnNext { runViewAction { this.view?.onRecordPrepared() } }
                .subscribe(PresenterRxObserver())
    }
}
