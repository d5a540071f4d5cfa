/*
 * Shows the slots chosen for the current rent template as groups of slots in a row, each with its
 * cost and length. Attaching combines the live template with the club's money format and keeps the
 * latest state. removeItem removes a group's slot times through RentLogic.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.database.splitToIntervals
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.RentTemplateDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.RentTemplateDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentTemplateDetailsViewState
import rx.Observable
import rx.Subscription

class RentTemplateDetailsPresenterImpl(
        accountLogic: AccountLogic,
        private val rentLogic: RentLogic,
        private val countryLogic: CountryLogic,
        private val clubPrefs: ClubPrefs
) : BaseAppPresenter<RentTemplateDetailsView>(accountLogic), RentTemplateDetailsPresenter {

    private var state = RentTemplateDetailsViewState()
    private var subscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
        // combineLatest emits a new state each time either source emits, once both have emitted,
        // so later template emissions rebuild the groups.
        subscription = Observable.combineLatest(
                rentLogic.observeTemplate(),
                countryLogic.getMoneyFormatForClub(clubPrefs.id.toString())
        ) { template, moneyFormat ->
            RentTemplateDetailsViewState(items = createGroups(template), moneyFormat = moneyFormat, isLoading = false)
        }
                .handleThreads()
                .subscribe({
                    state = it
                    view?.onDataLoaded(it)
                }, { PresenterRxObserver<Any>().onError(it) })
    }

    override fun onViewDetached() {
        super.onViewDetached()
        subscription?.unsubscribe()
        subscription = null
    }

    // The chosen slots in a row make one group: one interval of the rent
    internal fun createGroups(template: RentTemplate): List<RentTemplate.SlotGroup> {
        // The same resources line is used for every group.
        val resourcesTitle = template.resources.orEmpty().joinToString(", ") { it.title }
        return template.slots.orEmpty()
                .sortedBy { it.dateTime.millis }
                .splitToIntervals()
                .map { (interval, slots) ->
                    RentTemplate.SlotGroup(
                            slots = slots.map { it.dateTime },
                            title = slots.firstOrNull()?.serviceTitle?.ifBlank { null } ?: template.service?.title.orEmpty(),
                            resourcesTitle = resourcesTitle,
                            cost = slots.sumOf { it.price },
                            length = interval.toDuration().standardMinutes.toInt()
                    )
                }
    }

    override fun removeItem(position: Int) {
        val group = state.items.getOrNull(position) ?: return
        // No state is changed here; the shown list changes only when the combined stream emits
        // again.
        rentLogic.removeSlots(group.slots)
    }
}
