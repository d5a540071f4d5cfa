/*
 * Shows a checkable list of trainers with an "all" toggle, a "no trainer" toggle, a selected-count
 * label, a clear button and a search action, and turns every tap into a request to
 * ScheduleFilterTrainerEditorPresenter. The presenter owns the filter state. The fragment
 * subscribes to observeState for the club id in its arguments, and on each TrainersState it stores
 * the state in model and redraws the header and the list. Click handlers never set the check views
 * themselves: each one derives the requested value from model, and the view changes only when the
 * next state arrives.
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
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterTrainerEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId

class ScheduleFilterTrainerEditorFragment :
    DesignMvpFragment<MvpView, ScheduleFilterTrainerEditorPresenter>() {

    /**
     * Bound in onViewCreated; onDataChanged writes to these views, so it must not run before the
     * view exists.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var selectedItemsCountView: TextView
    private lateinit var clearButton: View
    private lateinit var allItemsCheckView: AppIconCheckableView
    private lateinit var noTrainerCheckView: AppIconCheckableView

    /**
     * The last state received from the presenter, read by the adapter, the view holders and every
     * click handler; until the first emission it is a TrainersState built from default arguments.
     */
    private var model = ScheduleFilterViewModel.TrainersState()
    private val adapter = Adapter()

    override fun getComponentName(): String = "schedule_filter_choose_instructors"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_schedule_filter_trainer_editor

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? =
        spellingHelper.getString(R.string.schedule_filter_by_trainers)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's menu callbacks are not invoked, so the search item
        // would never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_search, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Returns quietly if the inflated menu has no search item; otherwise each value the helper
        // reports is passed to setSearchFilter.
        val menuItem = menu.findItem(R.id.menu_search) ?: return
        SearchMenuItemHelper(menuItem) { presenter.setSearchFilter(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.scheduleFilterTrainerRecyclerView)
        selectedItemsCountView = view.findViewById(R.id.scheduleFilterTrainerSelectedCountView)
        clearButton = view.findViewById(R.id.scheduleFilterTrainerClearButton)
        allItemsCheckView = view.findViewById(R.id.scheduleFilterTrainerAllCheckBox)
        noTrainerCheckView = view.findViewById(R.id.scheduleFilterTrainerNoneCheckBox)
        val allItemsTitle: TextView = view.findViewById(R.id.scheduleFilterTrainerAllTitleView)
        val noTrainerTitle: TextView = view.findViewById(R.id.scheduleFilterTrainerNoneTitleView)

        allItemsTitle.text = spellingResHelper.getString(R.string.schedule_filter_all)
        noTrainerTitle.text = spellingResHelper.getString(R.string.course_filter_trainer_not_specified)
        recyclerView.adapter = adapter

        // Clearing means enabling every trainer again, and onDataChanged shows this button only
        // while not all are enabled.
        clearButton.setOnClickListener { presenter.updateAll(true) }
        // Taps on a title go through performClick on its check view, so the title and the box
        // share one handler.
        allItemsTitle.setOnClickListener { allItemsCheckView.performClick() }
        // The requested value is the opposite of the stored state, not of the view's own flag;
        // e.g. with isAllEnabled false, a tap sends updateAll(true).
        allItemsCheckView.setOnClickListener { presenter.updateAll(!model.isAllEnabled) }
        noTrainerTitle.setOnClickListener { noTrainerCheckView.performClick() }
        noTrainerCheckView.setOnClickListener { presenter.updateNoTrainer(!model.includeWithoutTrainer) }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Subscribes anew each time the screen is ready; the observer delivers states to
        // onDataChanged on the main thread and unsubscribes when the fragment pauses or is
        // destroyed.
        UiLifecycleRxObserver(this, presenter.observeState(getArgsClubId()), ::onDataChanged, ::onError)
    }

    /**
     * The club id that getParamId reads from the arguments, or an empty string when there are no
     * arguments or no id.
     */
    private fun getArgsClubId(): String = arguments?.getParamId() ?: ""

    private fun onDataChanged(model: ScheduleFilterViewModel.TrainersState) {
        this.model = model
        // Example: with isAllEnabled false and selectedCount 3, the label is the selected_trainers
        // text followed by ": 3"; with isAllEnabled true, the schedule_filter_all text replaces
        // the count.
        selectedItemsCountView.text = spellingResHelper.getString(R.string.selected_trainers) + ": " +
            if (model.isAllEnabled) spellingResHelper.getString(R.string.schedule_filter_all) else model.selectedCount.toString()
        clearButton.isVisible = !model.isAllEnabled
        allItemsCheckView.isChecked = model.isAllEnabled
        noTrainerCheckView.isChecked = model.includeWithoutTrainer
        // Every row is redrawn because the whole model was swapped and no diff is computed.
        adapter.notifyDataSetChanged()
    }

    /**
     * Reads rows directly from the fragment's model, so its size and contents change only when
     * onDataChanged replaces model and notifies it.
     */
    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_schedule_filter_trainer_editor_item, parent, false)
                .withPalette()
            return TrainerViewHolder(view)
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, model.items[position])
        }

        override fun getItemCount(): Int = model.items.size
    }

    inner class TrainerViewHolder(view: View) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.scheduleFilterTrainerItemTitleView)
        private val checkView: AppIconCheckableView = view.findViewById(R.id.scheduleFilterTrainerItemCheckBox)
        /**
         * Null until the first bind, so a tap on a row that has not been bound yet does nothing.
         */
        private var item: ScheduleFilterViewModel.TrainerItem? = null

        init {
            // The whole row forwards taps to the check view, so one toggle path serves both.
            view.setOnClickListener { checkView.performClick() }
            checkView.setOnClickListener {
                // Asks the presenter to flip this trainer; e.g. an item with enabled true sends
                // updateTrainer(id, false).
                item?.let { presenter.updateTrainer(it.id, !it.enabled) }
            }
        }

        override fun applyData(position: Int, data: Any?) {
            // Data of any other type is ignored, and the holder keeps showing its previous item.
            if (data !is ScheduleFilterViewModel.TrainerItem) return
            super.applyData(position, data)
            item = data
            title.text = data.title
            checkView.isChecked = data.enabled
        }
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): ScheduleFilterTrainerEditorFragment {
            return ScheduleFilterTrainerEditorFragment().apply {
                // getArgBundle builds the screen's base arguments, and the optional bundle is
                // merged on top; Bundle.putAll replaces any key that both contain.
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
