/*
 * Lets the user choose which rooms of a club the schedule filter includes. From onScreenReady, the
 * presenter's RoomState stream is observed using the club id from the arguments. Each state
 * replaces the model field and refreshes the counter, the clear button, the all and no-room
 * checkboxes and the list. The adapter reads rows directly from that field, so every change goes
 * through onDataChanged before notifyDataSetChanged. Each click asks the presenter for a change
 * worked out from the current model, and the search menu item sends a text filter to the
 * presenter.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterRoomsEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId

class ScheduleFilterRoomsEditorFragment :
    DesignMvpFragment<MvpView, ScheduleFilterRoomsEditorPresenter>() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var selectedItemsCountView: TextView
    private lateinit var clearButton: View
    private lateinit var allItemsCheckView: AppIconCheckableView
    private lateinit var noRoomCheckView: AppIconCheckableView

    /**
     * Shared by the adapter and the click listeners; it is an empty RoomState until the first
     * state arrives.
     */
    private var model = ScheduleFilterViewModel.RoomState()
    /**
     * The adapter belongs to the fragment rather than the view, and it is attached to each new
     * recycler view in onViewCreated.
     */
    private val adapter = Adapter()

    override fun getComponentName(): String = "schedule_filter_choose_rooms"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_schedule_filter_room_editor

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? =
        spellingHelper.getString(R.string.filter_by_room)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the search menu is never created.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_search, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val menuItem = menu.findItem(R.id.menu_search) ?: return
        // A new helper is attached each time the menu is prepared, and search text goes to
        // presenter.setSearchFilter.
        SearchMenuItemHelper(menuItem) { presenter.setSearchFilter(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.scheduleFilterRoomRecyclerView)
        selectedItemsCountView = view.findViewById(R.id.scheduleFilterRoomSelectedCountView)
        clearButton = view.findViewById(R.id.scheduleFilterRoomClearButton)
        allItemsCheckView = view.findViewById(R.id.scheduleFilterRoomAllCheckBox)
        noRoomCheckView = view.findViewById(R.id.scheduleFilterRoomNoneCheckBox)
        val allItemsTitle: TextView = view.findViewById(R.id.scheduleFilterRoomAllTitleView)
        val noRoomTitle: TextView = view.findViewById(R.id.scheduleFilterRoomNoneTitleView)

        allItemsTitle.text = spellingResHelper.getString(R.string.schedule_filter_all)
        noRoomTitle.text = spellingResHelper.getString(R.string.rooms_not_specified)
        recyclerView.adapter = adapter

        // Clearing means enabling all rooms again, which is why the button is hidden when all
        // rooms are already enabled.
        clearButton.setOnClickListener { presenter.updateAll(true) }
        // The titles forward taps to their checkboxes, so each pair shares one handler.
        allItemsTitle.setOnClickListener { allItemsCheckView.performClick() }
        // The toggle is based on the last state: if all rooms were enabled, a tap asks to disable
        // them all.
        allItemsCheckView.setOnClickListener { presenter.updateAll(!model.isAllEnabled) }
        noRoomTitle.setOnClickListener { noRoomCheckView.performClick() }
        noRoomCheckView.setOnClickListener { presenter.updateNoRoom(!model.includeWithoutRoom) }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // The club id selects the rooms that are loaded.
        UiLifecycleRxObserver(this, presenter.observeState(getArgsClubId()), ::onDataChanged, ::onError)
    }

    /**
     * Returns an empty string when no id was passed.
     */
    private fun getArgsClubId(): String = arguments?.getParamId() ?: ""

    private fun onDataChanged(model: ScheduleFilterViewModel.RoomState) {
        this.model = model
        // The counter shows the selected-rooms label, then ": ", then either the all label or the
        // count, so three chosen rooms give ": 3" after the label.
        selectedItemsCountView.text = spellingResHelper.getString(R.string.selected_rooms) + ": " +
            if (model.isAllEnabled) spellingResHelper.getString(R.string.schedule_filter_all) else model.selectedCount.toString()
        clearButton.isVisible = !model.isAllEnabled
        allItemsCheckView.isChecked = model.isAllEnabled
        noRoomCheckView.isChecked = model.includeWithoutRoom
        // Every row is rebound because the adapter reads the model that was just replaced.
        adapter.notifyDataSetChanged()
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_schedule_filter_room_editor_item, parent, false)
                .withPalette()
            return RoomViewHolder(view)
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            // Rows index into the current model, so the item count and the items always come from
            // the same state.
            holder.applyData(position, model.items[position])
        }

        override fun getItemCount(): Int = model.items.size
    }

    inner class RoomViewHolder(view: View) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.scheduleFilterRoomItemTitleView)
        private val checkView: AppIconCheckableView = view.findViewById(R.id.scheduleFilterRoomItemCheckBox)
        /**
         * Holds the last bound room; a click flips that room's enabled flag as it was bound.
         */
        private var item: ScheduleFilterViewModel.RoomItem? = null

        init {
            // A tap anywhere on the row is forwarded to the checkbox.
            view.setOnClickListener { checkView.performClick() }
            checkView.setOnClickListener {
                item?.let { presenter.updateRoom(it.id, !it.enabled) }
            }
        }

        override fun applyData(position: Int, data: Any?) {
            if (data !is ScheduleFilterViewModel.RoomItem) return
            super.applyData(position, data)
            item = data
            title.text = data.title
            checkView.isChecked = data.enabled
        }
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): ScheduleFilterRoomsEditorFragment {
            return ScheduleFilterRoomsEditorFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
