/*
 * Lists the salon staff for the record being built, with search by name and a single selection.
 * getData reads the record template once, configures a staff data source from it and stores the
 * sorted staff in allItems. Filter, selection, loading flag and visible items live in a
 * BehaviorSubject of Staffs, which the attached view watches on the main thread. confirm hands the
 * selected id to the salon recording logic.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.models.SalonStaff
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordStaffsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordStaffsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel.Staffs
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject

class SalonRecordStaffsPresenterImpl(
        accountLogic: AccountLogic,
        private val salonRecordingLogic: SalonRecordingLogic
) : BaseAppPresenter<SalonRecordStaffsView>(accountLogic), SalonRecordStaffsPresenter {

    /**
     * Every loaded staff item, sorted by sortOrder and then title; filtering always works from
     * this list, not from the shown items.
     */
    private var allItems: List<Staffs.Item> = emptyList()
    /**
     * Kept across view attachments, so a reattached view gets the current model at once.
     */
    private val modelSubject = BehaviorSubject.create(Staffs())

    private var modelSubscription: Subscription? = null

    val model: Staffs get() = modelSubject.value

    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    // The staff able to do the record's services in its club at its time
    override fun getData() {
        // first() takes the template as it is now; club, slot and services must be set on the data
        // source before getStaffList is called.
        salonRecordingLogic.observeTemplate().first()
                .flatMap { template ->
                    val dataSource = salonRecordingLogic.getStaffDataSource(true)
                    dataSource.setClub(template.clubId)
                    dataSource.setSlot(template.startDateTime)
                    dataSource.setServices(template.serviceIds)
                    dataSource.getStaffList().map { list -> template.staffId to list }
                }
                .doOnSubscribe { modelSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .doOnNext { (staffId, list) ->
                    allItems = list.sortedWith(compareBy<SalonStaff>({ it.sortOrder }, { it.title })).map(::mapItem)
                    // The template's staff member stays selected only if that id is in the new
                    // list, and the current filter is reapplied to the fresh items.
                    modelSubject.update {
                        it.copy(selectedItem = staffId?.takeIf { id -> allItems.any { item -> item.id == id } }, items = filter(it.filter))
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * The thumbnail prefers the face photo, then the photo, and is null when both are blank.
     */
    private fun mapItem(staff: SalonStaff) = Staffs.Item(
            id = staff.id,
            name = staff.title,
            position = staff.position,
            thumbnailUrl = staff.facePhoto.ifBlank { staff.photo }.takeIf { it.isNotBlank() },
            rating = staff.rating
    )

    private fun filter(query: String): List<Staffs.Item> {
        val prepared = query.prepareForSearch()
        // A query that is blank after prepareForSearch shows everyone; otherwise names are matched
        // by substring, ignoring case.
        return if (prepared.isBlank()) allItems
        else allItems.filter { it.name.prepareForSearch().contains(prepared, ignoreCase = true) }
    }

    override fun updateFilter(filter: String) {
        // An unchanged filter text skips the refiltering.
        if (filter == model.filter) return
        modelSubject.update { it.copy(filter = filter, items = filter(filter)) }
    }

    override fun select(staff: String) {
        // Tapping the selected staff member clears the selection; tapping another one replaces it.
        modelSubject.update { it.copy(selectedItem = if (it.selectedItem == staff) null else staff) }
    }

    override fun confirm() {
        // With nothing selected, an empty id is sent.
        salonRecordingLogic.setStaff(model.selectedItem.orEmpty())
                .handleThreads()
                .doOnNext { view?.onConfirmed() }
                .subscribe(PresenterRxObserver())
    }
}
