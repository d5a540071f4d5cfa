/*
 * Lists the salon staff for a booking, lets the user filter them by search, select one with its
 * check box and confirm, or open a staff member's details. onScreenReady asks presenter.getData,
 * and each onDataLoaded pushes a SalonRecordViewModel.Staffs into ViewBinding, which updates the
 * progress, the empty text, the confirm button and the adapter. The selected id lives in the
 * adapter, and the holders read it through a lambda when they bind, so a full refresh redraws
 * every check mark. Both presenter.confirm and a RESULT_OK from the details screen end in
 * onConfirmed, which finishes the activity with RESULT_OK.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordStaffsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordStaffsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecordStaffDetails
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.TimeUtils

class SalonRecordStaffsFragment :
    DesignMvpFragment<SalonRecordStaffsView, SalonRecordStaffsPresenter>(),
    SalonRecordStaffsView {

    /**
     * Exists only between onViewCreated and onDestroyView; data that arrives outside that span is
     * dropped by the safe call in onDataLoaded.
     */
    private var viewBinding: ViewBinding? = null

    override fun getComponentName(): String = "salon_booking_staff"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_salon_record_staffs_canvas

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? =
        spellingHelper.getString(R.string.salon_select_staff_activity_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_search, menu)
    }

    /**
     * Returns when the menu has no search item; otherwise each search text change goes to
     * presenter.updateFilter.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val menuItem = menu.findItem(R.id.menu_search) ?: return
        SearchMenuItemHelper(menuItem) { presenter.updateFilter(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.getData()
    }

    override fun onDataLoaded(data: SalonRecordViewModel.Staffs) {
        viewBinding?.applyState(data)
    }

    /**
     * Finishes the activity only while the fragment is attached to one.
     */
    override fun onConfirmed() {
        val activity = activity ?: return
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /**
     * Other requests and results other than RESULT_OK leave the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the employee chosen on the details screen is already set on the record
        if (requestCode == REQUEST_STAFF_DETAILS && resultCode == Activity.RESULT_OK) onConfirmed()
    }

    /**
     * An inner class, because it uses the fragment's spellingResHelper and presenter; it is built
     * in onViewCreated.
     */
    inner class ViewBinding(root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)
        private val emptyView: TextView = root.findViewById(R.id.empty_state_message)
        private val confirmButton: Button = root.findViewById(R.id.action_commit)
        private val adapter = Adapter()

        init {
            recyclerView.adapter = adapter
            emptyView.text = spellingResHelper.getString(R.string.default_empty_list_message)
            confirmButton.text = spellingResHelper.getString(R.string.select)
            confirmButton.setOnClickListener { presenter.confirm() }
        }

        fun applyState(state: SalonRecordViewModel.Staffs) {
            // The progress shows only while loading with no items, so a reload keeps the current
            // list on screen; with 3 items while loading, neither the progress nor the empty text
            // shows.
            progressIndicator.isVisible = state.isLoading && state.items.isEmpty()
            emptyView.isVisible = !state.isLoading && state.items.isEmpty()
            // Confirming needs a selection; a null selectedItem disables the button.
            confirmButton.isEnabled = state.selectedItem != null
            // The selection and the items are set before notifyDataSetChanged, so every rebind
            // reads the new state.
            adapter.selectedItem = state.selectedItem
            adapter.items = state.items
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * An inner class, because its holders call the fragment's presenter and start the details
     * screen.
     */
    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        var items: List<SalonRecordViewModel.Staffs.Item> = emptyList()
        var selectedItem: String? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_salon_record_staffs_list_item_canvas, parent, false)
                .withPalette()
            // The lambda reads the adapter's selectedItem each time a holder binds, rather than a
            // value captured when the holder was created.
            return StaffViewHolder(view) { selectedItem }
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    inner class StaffViewHolder(
        view: View,
        private val selectedItemProvider: () -> String?
    ) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val subtitle: TextView = view.findViewById(R.id.subtitle)
        private val availability: TextView = view.findViewById(R.id.description)
        private val rating: TextView = view.findViewById(R.id.value)
        private val checkView: AppIconCheckableView = view.findViewById(R.id.checkbox)
        private var item: SalonRecordViewModel.Staffs.Item? = null

        init {
            // Tapping the row opens the details screen for that staff id; only the check box
            // selects, through the presenter.
            view.setOnClickListener { item?.let { startDesignSalonRecordStaffDetails(REQUEST_STAFF_DETAILS, it.id) } }
            checkView.setOnClickListener { item?.let { presenter.select(it.id) } }
        }

        override fun applyData(position: Int, data: Any?) {
            // Data that is not a staff item leaves the holder unchanged, and super is not called
            // for it.
            if (data !is SalonRecordViewModel.Staffs.Item) return
            super.applyData(position, data)
            item = data
            title.text = data.name
            subtitle.setTextOrHide(data.position)
            availability.setTextOrHide(
                data.nearestAvailability.joinToString(", ") { TimeUtils.formatScheduleTime(it) }
            )
            rating.setTextOrHide(
                data.rating.toDouble().takeIf { it > 0.0 }
                    ?.let { "★ ${InstructorCommentsFragment.formatRate(it)}" }
            )
            // Checked only when the id equals the current selection; a null selection checks no
            // row.
            checkView.isChecked = data.id == selectedItemProvider()
        }
    }

    companion object {
        /**
         * The only request code this screen handles in onActivityResult.
         */
        private const val REQUEST_STAFF_DETAILS = 1
        /**
         * The extra bundle is merged over the design arguments, so its keys override those with
         * the same name.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): SalonRecordStaffsFragment {
            return SalonRecordStaffsFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
