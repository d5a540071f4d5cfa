/*
 * Shows a salon booking's service groups as an expandable list where the user can search, pick
 * services and switch an express-only mode; each of these actions goes to the presenter. The
 * presenter answers through onDataLoaded, which replaces the model, recomputes whether all groups
 * are forced open, updates the switch, confirm button and progress bar, and refreshes the list
 * only when groups or selection differ. The adapter is given lambdas that read the current model
 * field, so replacing that field and notifying is enough for it to show new data. Which groups are
 * open is kept only in this fragment, keyed by group id. Services chosen on the details screen
 * come back through onActivityResult and are added.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordServicesPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordServicesView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecordServiceDetails
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppSwitch
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.SalonRecordServicesAdapter

class SalonRecordServicesFragment : DesignMvpFragment<SalonRecordServicesView, SalonRecordServicesPresenter>(), SalonRecordServicesView {

    /**
     * Empty default until the first onDataLoaded call; every adapter lambda reads this field, so
     * it must hold the latest data before any notify.
     */
    private var model = SalonRecordViewModel.Services()

    /**
     * Holds group ids rather than indexes, so an opened group stays open when a new model lists
     * the groups in another order.
     */
    private var expandedGroupIds = emptySet<String>()
    /**
     * When true, every group counts as open regardless of expandedGroupIds; it is recomputed on
     * each data load.
     */
    private var isAllGroupExpanded = false

    private lateinit var salonRecordServiceListExpressContainer: View
    private lateinit var salonRecordServiceListExpressSwitch: AppSwitch
    private lateinit var salonRecordServiceListConfirmButton: AppMaterialButton
    private lateinit var salonRecordServiceListRecyclerView: RecyclerView
    private lateinit var salonRecordServiceListProgressBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.salon_select_service_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // If the menu has no search item, no search listeners are attached and no filter is sent.
        val menuSearch = menu.findItem(R.id.menu_search) ?: return
        val searchView = menuSearch.actionView as SearchView

        // Re-sends the visible query, or an empty one when the search is collapsed, each time the
        // menu is prepared, so the presenter's filter matches the search box.
        applySearch(if (menuSearch.isActionViewExpanded) searchView.query.toString() else "")

        menuSearch.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(menuItem: MenuItem) = true
            // Closing the search clears the filter; returning true lets the collapse go ahead.
            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                applySearch("")
                return true
            }
        })

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Filtering already happens on every text change, so submit is left to the
            // SearchView's own handling.
            override fun onQueryTextSubmit(query: String) = false
            override fun onQueryTextChange(value: String): Boolean {
                applySearch(value)
                return true
            }
        })
    }

    private fun applySearch(text: String) {
        presenter.updateFilter(text)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        salonRecordServiceListExpressContainer = view.findViewById(R.id.salonRecordServiceListExpressContainer)
        salonRecordServiceListExpressSwitch = view.findViewById(R.id.salonRecordServiceListExpressSwitch)
        salonRecordServiceListConfirmButton = view.findViewById(R.id.salonRecordServiceListConfirmButton)
        salonRecordServiceListRecyclerView = view.findViewById(R.id.salonRecordServiceListRecyclerView)
        salonRecordServiceListProgressBar = view.findViewById(R.id.salonRecordServiceListProgressBar)

        initRecyclerView()

        salonRecordServiceListExpressSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != model.expressFlag) {
                presenter.setOnlyExpressFlag(isChecked)
            }
        }
        salonRecordServiceListConfirmButton.setOnClickListener {
            presenter.confirm()
        }
    }

    private fun initRecyclerView() {
        salonRecordServiceListRecyclerView.addItemDecoration(createLastItemDecoration())
        val layoutIds = createLayoutIds()
        salonRecordServiceListRecyclerView.adapter = SalonRecordServicesAdapter(
            this,
            layoutIds,
            { model.groups.size },
            { groupIndex -> if (isGroupExpanded(groupIndex)) model.groups[groupIndex].items.size else 0 },
            { true },
            ::getMoneyText,
            ::onHeaderClicked,
            { groupIndex -> model.groups[groupIndex].title },
            this::isGroupExpanded,
            this::onItemClicked,
            this::onItemInfoClicked,
            { groupIndex, itemIndex -> model.groups[groupIndex].items[itemIndex] },
            this::isItemSelected
        )
    }

    private fun createLastItemDecoration(): RecyclerView.ItemDecoration {
        // Adds space after the last row, sized from the button-height-with-margins dimension.
        val space = resources.getDimensionPixelOffset(R.dimen.base_button_height_with_margins)
        return LastItemSpaceDecorator(space = space)
    }

    private fun createLayoutIds(): Triple<Int, Int, Int> {
        // Only the "cards" palette gets card layouts; any other value falls back to the canvas
        // set.
        return when (paletteName) {
            "cards" -> Triple(
                R.layout.component_salon_record_service_list_header_cards,
                R.layout.component_salon_record_service_list_item_cards,
                R.layout.component_salon_record_service_list_footer_cards
            )
            else -> Triple(
                R.layout.component_salon_record_service_list_header_canvas,
                R.layout.component_salon_record_service_list_item_canvas,
                R.layout.component_salon_record_service_list_footer_canvas
            )
        }
    }

    /**
     * A group is open if the user toggled it open or all groups are forced open; the index must be
     * in range of model.groups.
     */
    private fun isGroupExpanded(groupIndex: Int) = model.groups[groupIndex].id.let { it in expandedGroupIds || isAllGroupExpanded }

    private fun isItemSelected(groupIndex: Int, itemIndex: Int) = model.groups[groupIndex].items[itemIndex].id in model.selectedServiceIds

    /**
     * Returns an empty string unless there is a positive old price and a money format, e.g.
     * oldMoney null or 0 gives ""; oldMoney 1200 with money 900 formats both, and a null money is
     * formatted as 0.
     */
    private fun getMoneyText(money: Float?, oldMoney: Float?) = if ((oldMoney ?: 0f) <= 0f) ""
                                                        else model.moneyFormat?.format(money ?: 0f,
                                                                 oldMoney ?: 0f, false)
                                                                 ?: ""

    private fun onHeaderClicked(groupIndex: Int) {
        val id = model.groups.getOrNull(groupIndex)?.id ?: return
        // add returns false when the id is already present, and then the id is removed, so each
        // tap toggles the group; a new set replaces the field.
        expandedGroupIds = expandedGroupIds.toMutableSet().apply {
            if (!add(id)) remove(id)
        }.toSet()

        // A full refresh is used because toggling changes how many rows the group contributes.
        salonRecordServiceListRecyclerView.adapter?.notifyDataSetChanged()
    }

    private fun onItemClicked(groupIndex: Int, itemIndex: Int) {
        val serviceId = model.groups[groupIndex].items[itemIndex].id
        // Selection is not changed here; the list only updates when the presenter sends new data
        // to onDataLoaded.
        if (serviceId in model.selectedServiceIds) {
            presenter.removeService(serviceId)
        }
        else {
            presenter.addService(serviceId)
        }
    }

    private fun onItemInfoClicked(groupIndex: Int, itemIndex: Int) {
        val item = model.groups.getOrNull(groupIndex)?.items?.getOrNull(itemIndex) ?: return
        // The chosen service id comes back in onActivityResult under RESULT_DETAILS.
        startDesignSalonRecordServiceDetails(requestCode = REQUEST_CODE_DETAILS, resultKey = RESULT_DETAILS, serviceId = item.id)
    }

    override fun onDataLoaded(data: SalonRecordViewModel.Services) {
        // Computed before the model is replaced; when only flags, filter or loading state change,
        // the list is not redrawn.
        val isGroupsChanged = model.groups != data.groups || model.selectedServiceIds != data.selectedServiceIds
        model = data

        // Has to run after the assignment because it reads the new model.
        updateAllGroupsExpanded()

        salonRecordServiceListExpressSwitch.isChecked = model.expressFlag
        salonRecordServiceListExpressContainer.visibility = if (model.expressAllowed) View.VISIBLE else View.GONE
        // Confirm is hidden while loading or while a non-blank search filter is active.
        salonRecordServiceListConfirmButton.visibility = if (data.isLoading || data.filter.isNotBlank()) View.GONE else View.VISIBLE
        salonRecordServiceListProgressBar.visibility = if (data.isLoading) View.VISIBLE else View.GONE

        if (isGroupsChanged) {
            salonRecordServiceListRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun updateAllGroupsExpanded() {
        // A single or empty group list, express mode with a selection, or five items or fewer in
        // total opens every group. E.g. groups of 2 and 3 items total 5, so all are open; groups
        // of 3 and 4 total 7, so only toggled ones open.
        isAllGroupExpanded =
            (model.groups.size <= 1) ||
            (model.expressFlag && model.selectedServiceIds.isNotEmpty()) ||
            (model.groups.fold(0) { acc, it -> acc + it.items.size } <= 5)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result carrying data adds a service; a missing string extra is ignored.
        if (requestCode == REQUEST_CODE_DETAILS && resultCode == Activity.RESULT_OK && data != null) {
            data.getStringExtra(RESULT_DETAILS)?.let { presenter.addService(it) }
        }
    }

    override fun onConfirmed() {
        // Finishes the host activity with RESULT_OK; nothing happens if the fragment is detached.
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getCanvasLayoutId(variant: String) = R.layout.component_salon_record_service_list_canvas
    override fun getCardsLayoutId(variant: String) = R.layout.component_salon_record_service_list_cards

    override fun getComponentName(): String = "salon_booking_services"

    companion object {
        private const val REQUEST_CODE_DETAILS = 1
        private const val RESULT_DETAILS = "result_data"

        /**
         * Screen arguments are set first, and the extra bundle is merged over them, so its keys
         * replace any with the same name.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): SalonRecordServicesFragment {
            return SalonRecordServicesFragment().apply {
                arguments = DesignFragment.Companion.getArgBundle(screen)
                bundle?.let { arguments?.putAll(it) }
            }
        }
    }
}
