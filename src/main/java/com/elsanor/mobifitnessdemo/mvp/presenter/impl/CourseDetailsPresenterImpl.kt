/*
 * Shows one course and lets the user choose whom a booking is for: the account owner or one of the
 * relatives. The booking itself is handed off to another screen. loadData joins the course and the
 * account settings into a CourseDetailsViewState through createState. Every later change goes
 * through updateState, which stores the state and pushes it to the view. The settings kept from
 * that load are reused when another customer is chosen, so onCustomerSelected and the reserve
 * calls act only once a course has loaded.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.database.fieldtype.RecordStatus
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseDetailsViewState
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseDetailsViewState.CustomerInfo
import rx.Observable

class CourseDetailsPresenterImpl(
        accountLogic: AccountLogic,
        private val coursesLogic: CoursesLogic,
        private val clubLogic: ClubLogic,
        private val argsStorage: ArgsStorage
) : BaseAppPresenter<CourseDetailsView>(accountLogic), CourseDetailsPresenter {

    /**
     * Last state sent to the view; onViewAttached replays it, so a view attached again sees the
     * latest data at once.
     */
    private var state = CourseDetailsViewState()
    /**
     * Settings from the latest load; createState reads the relatives from them again on each
     * customer change.
     */
    private var account = AccountSettings()

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
    }

    /**
     * [loadLocalOnly]: the course is asked again after a booking, the customers kept as they were chosen.
     */
    override fun loadData(loadLocalOnly: Boolean) {
        updateState(state.copy(isLoading = true))
        Observable.zip(coursesLogic.getCourse(), accountLogic.getSettingsDbFirst()) { course, settings ->
            account = settings
            // Outside a local-only load the selected id is blank, and createState resolves a blank
            // id to the account owner.
            createState(course, settings, if (loadLocalOnly) state.selectedCustomerId else "")
        }
                .handleThreads()
                .doOnNext { updateState(it) }
                .doOnError { updateState(state.copy(isLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * For example, an owner with two relatives and a selectedId matching neither gives three
     * entries with the owner selected. An owner without relatives gives an empty customers list,
     * so hasCustomers reports false.
     */
    internal fun createState(course: Course, account: AccountSettings, selectedId: String): CourseDetailsViewState {
        val relations = course.relations.orEmpty().associateBy { it.customerId.orEmpty() }
        // The owner's booking is the relation stored under a blank customer id, or else under the
        // account's own customer id; without either, the course's own reserved flag and record
        // status apply.
        val own = relations[""] ?: relations[account.customer.id]
        val customers = ArrayList<CustomerInfo>()
        customers += CustomerInfo(
                id = "",
                title = account.getLocalisedFullName(),
                isDefaultCustomer = true,
                reserved = own?.reserved ?: course.reserved,
                recordStatus = own?.recordStatus ?: course.recordStatus
        )
        // Relatives with a blank id are dropped; the rest follow the owner, sorted by localised
        // full name.
        account.relatives.values.filter { it.id.isNotBlank() }.sortedBy { it.getLocalisedFullName() }.forEach {
            val relation = relations[it.id]
            customers += CustomerInfo(
                    id = it.id,
                    title = it.getLocalisedFullName(),
                    subtitle = it.relationship,
                    reserved = relation?.reserved ?: false,
                    recordStatus = relation?.recordStatus ?: RecordStatus.NONE
            )
        }
        // An unknown or blank id falls back to the first entry, the owner, so a selection is
        // always present.
        val selected = customers.firstOrNull { it.id == selectedId } ?: customers.first()
        val marked = customers.map { it.copy(isSelected = it.id == selected.id) }
        return CourseDetailsViewState(
                item = course,
                status = CourseDetailsViewState.Status(
                        availableSlots = course.availableSlots,
                        recordStatus = selected.recordStatus,
                        totalSlots = course.totalSlots
                ),
                customers = if (marked.size > 1) marked else emptyList(),
                selectedCustomerId = selected.id,
                isLoading = false
        )
    }

    /**
     * Stores booking args for the default club and the selected customer, then opens booking with
     * the value putArgs emits; nothing happens before a course is loaded.
     */
    override fun onReserveClicked() {
        val course = state.item ?: return
        val args = ClubReserveArgs.course(
                clubId = clubLogic.getDefaultPrefs().id,
                courseId = course.id,
                cycleId = course.cycleId,
                customerId = state.selectedCustomerId
        )
        argsStorage.putArgs(args)
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToBooking(it) } }
                .subscribe(PresenterRxObserver())
    }

    override fun onCustomerClicked(id: Int) {
        // The id is a position in state.customers; an index out of range, or any index while the
        // list is empty, is ignored.
        state.customers.getOrNull(id)?.let(::onCustomerSelected)
    }

    override fun onCustomerSelected(customer: CustomerInfo) {
        val course = state.item ?: return
        updateState(createState(course, account, customer.id))
    }

    override fun onBookClicked() = onReserveClicked()

    override fun hasCustomers(): Boolean = state.customers.size > 1

    private fun updateState(newState: CourseDetailsViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }
}
