/*
 * Shows the schedule filter's workouts as collapsible sections, each with an "all" row and its
 * workouts, and forwards every check change to the presenter. Views are bound in onViewCreated;
 * only then does onScreenReady subscribe to presenter.observe, whose WorkoutsState lands in
 * onDataChanged. The adapter holds no data of its own: its lambdas read the fragment's current
 * model and collapsedSet on each call, so swapping the model and calling notifyDataSetChanged
 * refreshes every row. Search text from the options menu goes to presenter.setSearchFilter.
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
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterWorkoutEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.utils.SearchMenuItemHelper
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.LastItemSpaceDecorator
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.SectionDesignAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.ScheduleWorkoutFilterItemViewHolder
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import com.elsanor.mobifitnessdemo.utils.getParamId

class ScheduleFilterWorkoutEditorFragment : DesignMvpFragment<MvpView, ScheduleFilterWorkoutEditorPresenter>() {

    companion object {
        /**
         * Starts from the base argument bundle for screenName; putAll then copies the extra bundle
         * over it, so its keys replace any of the same name.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null):
            ScheduleFilterWorkoutEditorFragment {
            val fragment = ScheduleFilterWorkoutEditorFragment()
            val argBundle = DesignFragment.getArgBundle(screenName)
            if (bundle != null) argBundle.putAll(bundle)
            fragment.arguments = argBundle
            return fragment
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var selectedItemsCountView: TextView
    private lateinit var clearButton: View
    private lateinit var allItemsTitle: TextView
    private lateinit var allItemsCheckView: AppIconCheckableView

    /**
     * An empty state until the first emission; the adapter lambdas read this field at bind time
     * rather than a captured copy.
     */
    private var model: ScheduleFilterViewModel.WorkoutsState = ScheduleFilterViewModel.WorkoutsState()
    // Ids of sections whose items are hidden
    private var collapsedSet = mutableSetOf<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_search, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // If the inflated menu has no search item, search is simply not wired.
        val menuItem = menu.findItem(R.id.menu_search) ?: return
        SearchMenuItemHelper(menuItem, presenter::setSearchFilter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.scheduleFilterWorkoutRecyclerView)
        selectedItemsCountView = view.findViewById(R.id.scheduleFilterWorkoutSelectedCountView)
        clearButton = view.findViewById(R.id.scheduleFilterWorkoutClearButton)
        allItemsTitle = view.findViewById(R.id.scheduleFilterWorkoutAllTitleView)
        allItemsCheckView = view.findViewById(R.id.scheduleFilterWorkoutAllCheckBox)

        allItemsTitle.text = spellingResHelper.getString(R.string.schedule_filter_all_classes)
        initRecyclerView()
        initViewListeners()
    }

    private fun initRecyclerView() {
        // Footers are turned on for every section in the "cards" palette and off otherwise; the
        // lambda below ignores the section index.
        val isSplitMode = this.paletteName == "cards"
        val triple = createLayoutIds()
        recyclerView.addItemDecoration(LastItemSpaceDecorator(
            space = resources.getDimensionPixelOffset(R.dimen.base_padding)))
        recyclerView.adapter = WorkoutFilterAdapter(this,
            triple.first, triple.second, triple.third,
            { model.items.size },
            {
                // A collapsed section reports zero items, so only its header stays on screen.
                if (collapsedSet.contains(model.items[it].all.id)) {
                    0
                } else {
                    model.items[it].size
                }
            },
            { model.items[it] },
            { section, position -> model.items[section].getItem(position) },
            ::toggleSectionExpand,
            ::onItemChecked,
            { collapsedSet.contains(it) },
            { isSplitMode }
        )
    }

    /**
     * Returns header, item and footer layouts in that order; any palette other than "cards" falls
     * back to the canvas layouts.
     */
    private fun createLayoutIds() = when (paletteName) {
        "cards" -> Triple(
            R.layout.component_schedule_filter_workout_2_header_cards,
            R.layout.component_schedule_filter_workout_2_item_cards,
            R.layout.component_schedule_filter_workout_2_footer_cards
        )
        else -> Triple(
            R.layout.component_schedule_filter_workout_1_header_canvas,
            R.layout.component_schedule_filter_workout_1_item_canvas,
            R.layout.component_schedule_filter_workout_1_footer_canvas
        )
    }

    private fun initViewListeners() {
        // Clearing means turning every workout back on; onDataChanged hides this button while
        // everything is already on.
        clearButton.setOnClickListener { presenter.updateAllWorkouts(true) }
        // The title forwards to the check view so both go through one handler.
        allItemsTitle.setOnClickListener { allItemsCheckView.performClick() }
        allItemsCheckView.setOnClickListener {
            // The new value comes from the model's isAllEnabled, not from the check view's own
            // toggled state, so the presenter's data decides the result.
            presenter.updateAllWorkouts(!model.isAllEnabled)
        }
    }


    override fun onScreenReady() {
        super.onScreenReady()

        // The subscription follows the fragment's lifecycle, with emissions going to onDataChanged
        // and failures to onError.
        UiLifecycleRxObserver(this,
            presenter.observe(getArgsClubId()),
            ::onDataChanged,
            ::onError
        )
    }

    /**
     * Falls back to an empty id when there are no arguments or no id in them.
     */
    private fun getArgsClubId(): String = arguments?.getParamId() ?: ""

    /**
     * Refreshes the header controls from the new state and redraws the whole list; collapsedSet is
     * kept, so sections stay collapsed across updates.
     */
    internal fun onDataChanged(model: ScheduleFilterViewModel.WorkoutsState) {
        this.model = model
        selectedItemsCountView.text = getSelectedCountTitle()
        clearButton.visibility = if (model.isAllEnabled) View.GONE else View.VISIBLE
        allItemsCheckView.isChecked = model.isAllEnabled
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * E.g. with isAllEnabled false and selectedCount 3 this gives the selected_classes text
     * followed by ": 3"; with isAllEnabled true the count is replaced by the schedule_filter_all
     * text.
     */
    private fun getSelectedCountTitle(): String {
        return spellingResHelper.getString(R.string.selected_classes) + ": " +
                (if (model.isAllEnabled) {
                    spellingResHelper.getString(R.string.schedule_filter_all)
                } else {
                    model.selectedCount.toString()
                })
    }


    /**
     * A negative position is ignored. Collapse state is keyed by the section's all.id rather than
     * its index, so it stays with the same section when new data reorders the list.
     */
    internal fun toggleSectionExpand(sectionPosition: Int) {
        if (sectionPosition < 0) return
        val section = model.items[sectionPosition]
        if (collapsedSet.contains(section.all.id)) {
            collapsedSet.remove(section.all.id)
        } else {
            collapsedSet.add(section.all.id)
        }
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Row 0 of a section is its "all" row; row n maps to workouts[n - 1], e.g. item 2 is
     * workouts[1]. The presenter is called only when the requested state differs from the model,
     * so re-reporting the current state does nothing.
     */
    internal fun onItemChecked(section: Int, item: Int, isChecked: Boolean) {
        if (section < 0 || item < 0) return
        val section = model.items[section]
        if (item == 0) {
            if (section.all.enabled != isChecked) {
                presenter.updateWorkoutSection(section.all.id, isChecked)
            }
        } else {
            val workout = section.workouts[item - 1]
            if (workout.enabled != isChecked) {
                presenter.updateWorkout(workout.id, isChecked)
            }
        }
    }

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String? {
        return spellingHelper.getString(R.string.schedule_filter_by_classes)
    }

    /**
     * The variant argument is ignored; one layout is used for each palette.
     */
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_schedule_filter_workout_1

    override fun getCardsLayoutId(variant: String): Int =
        R.layout.component_schedule_filter_workout_1_cards

    override fun getComponentName(): String = "schedule_filter_choose_activities"

    /**
     * Every count, row and click is delegated to the lambdas passed in, so the adapter itself
     * keeps no data.
     */
    class WorkoutFilterAdapter(
        private val paletteProvider: ColorStyler.PaletteProvider,
        @LayoutRes private val headerLayoutId: Int,
        @LayoutRes private val itemLayoutId: Int,
        @LayoutRes private val footerLayoutId: Int,
        sectionCountProvider: () -> Int,
        sectionSizeProvider: (Int) -> Int,
        private val sectionDataProvider: (Int) -> ScheduleFilterViewModel.WorkoutSection,
        private val dataProvider: (Int, Int) -> ScheduleFilterViewModel.WorkoutItem,
        private val toggleExpandListener: (Int) -> Unit,
        private val onItemClickListener: (Int, Int, Boolean) -> Unit,
        private val collapsedStateProvider: (String) -> Boolean,
        isFooterEnabled: (sectionIndex: Int) -> Boolean
    ) : SectionDesignAdapter(
        sectionCountProvider, sectionSizeProvider,
        isFooterEnabled
    ) {

        /**
         * Header holders get the section and collapse lookups, and bind themselves in
         * applyPosition.
         */
        override fun onCreateSectionHeaderViewHolder(
            parent: ViewGroup, headerViewType: Int
        ): SimpleSectionViewHolder {
            return HeaderViewHolder(
                sectionDataProvider,
                collapsedStateProvider,
                toggleExpandListener,
                createView(headerLayoutId, parent)
            )
        }

        /**
         * Item rows get the click callback and the section/row data lookup.
         */
        override fun onCreateItemViewHolder(parent: ViewGroup, itemViewType: Int): SimpleSectionViewHolder =
            ScheduleWorkoutFilterItemViewHolder(
                onItemClickListener,
                dataProvider,
                createView(itemLayoutId, parent)
            )

        override fun onCreateSectionFooterViewHolder(
            parent: ViewGroup,
            footerViewType: Int
        ): SimpleSectionViewHolder {
            // Footers are plain inflated views with no data bound.
            return SimpleSectionViewHolder(createView(footerLayoutId, parent))
        }

        /**
         * Inflated with attachToRoot false so the RecyclerView can attach it, then styled with the
         * fragment's palette.
         */
        private fun createView(@LayoutRes layoutId: Int, parent: ViewGroup): View {
            return LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
                .withPalette(paletteProvider)
        }
    }

    class HeaderViewHolder(
        private val dataProvider: (Int) -> ScheduleFilterViewModel.WorkoutSection,
        private val collapsedStateProvider: (String) -> Boolean,
        toggleExpandListener: (Int) -> Unit,
        view: View
    ) : SimpleSectionViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.scheduleFilterWorkoutSectionTitleView)
        private val expandView: View = view.findViewById(R.id.scheduleFilterWorkoutSectionExpendView)

        init {
            // A tap anywhere on the header row acts as a tap on the expand arrow.
            view.setOnClickListener { expandView.performClick() }
            expandView.setOnClickListener {
                // sectionPosition is read when the click happens, so a reused holder toggles
                // whichever section it is showing at that moment.
                toggleExpandListener(sectionPosition)
            }
        }

        override fun applyPosition(position: Int) {
            super.applyPosition(position)
            val section = dataProvider(position)
            val isCollapsed = collapsedStateProvider(section.all.id)
            titleView.text = section.all.title
            // The arrow is rotated to 90 degrees when the section is collapsed and to -90 degrees
            // when it is expanded.
            expandView.rotation = if (isCollapsed) 90f else -90f
        }
    }
}
