/*
 * Shows a week strip and the group classes of the chosen day for the club that the host activity
 * provides. The presenter loads a ScheduleItemListViewModel for a club, a date and an optional
 * instructor. The fragment keeps the last model, and whenever the model or the chosen day changes
 * it filters the items to that day and redraws. A new load is requested only when the chosen day
 * differs from the model's date; otherwise a day switch just refilters the items already held.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.GroupSchedulePresenter
import com.elsanor.mobifitnessdemo.mvp.view.GroupScheduleView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignScheduleDetails
import com.elsanor.mobifitnessdemo.ui.utils.ClubIdProvider
import com.elsanor.mobifitnessdemo.ui.utils.GroupScheduleArgsProvider
import com.elsanor.mobifitnessdemo.ui.widgets.AppWeekView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.GroupScheduleRecyclerAdapter
import org.joda.time.DateTime

class GroupScheduleFragment : DesignMvpFragment<GroupScheduleView, GroupSchedulePresenter>(), GroupScheduleView {

    /**
     * Starts empty, so before the first answer the club id is blank and day changes trigger no
     * load.
     */
    private var model = ScheduleItemListViewModel()

    private lateinit var weekView: AppWeekView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var progressIndicator: View

    override fun getComponentName(): String = "schedule"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_group_schedule_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        weekView = view.findViewById(R.id.groupScheduleWeekView)
        recyclerView = view.findViewById(R.id.groupScheduleRecyclerView)
        emptyView = view.findViewById(R.id.empty_state_message)
        progressIndicator = view.findViewById(R.id.progress_indicator)

        emptyView.text = spellingResHelper.getString(R.string.default_empty_list_message)
        weekView.setCurrentDay(DateTime.now().withTimeAtStartOfDay())
        weekView.setCurrentDayChangedListener { day ->
            val clubId = model.clubId.toLongOrNull()
            // Example: with club id "42", a tap on a day other than model.date loads that day; a
            // blank or non-numeric club id skips loading.
            if (clubId != null && day.withTimeAtStartOfDay() != model.date) {
                presenter.loadData(clubId, day, instructorId)
            }
            // Runs on every day change, even without a load, so the list shows the new day's items
            // from the current model.
            applyModel()
        }
        // The adapter reads items through getDayItems on each redraw instead of holding a copy,
        // and the "cards" palette selects both the card layout and the flag passed after the
        // selection callback.
        recyclerView.adapter = GroupScheduleRecyclerAdapter(
            if (paletteName == "cards") R.layout.component_schedule_list_item_1_cards else R.layout.component_schedule_list_item_1,
            ::getDayItems,
            { spellingResHelper },
            ::onItemSelected,
            paletteName == "cards",
            this
        )
        applyModel()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Nothing is loaded when the host activity is not a ClubIdProvider.
        val clubId = (activity as? ClubIdProvider)?.provideClubId() ?: return
        presenter.loadData(clubId, weekView.getCurrentDay(), instructorId)
    }

    private val instructorId: String
        get() = (activity as? GroupScheduleArgsProvider)?.getGroupScheduleArgs()?.instructorId.orEmpty()

    override fun onDataLoaded(model: ScheduleItemListViewModel) {
        this.model = model
        applyModel()
    }

    // The classes of the day chosen in the week view
    private fun getDayItems(): List<ScheduleItemListViewModel.Item> {
        val day = weekView.getCurrentDay().withTimeAtStartOfDay()
        return model.items.filter { it.time.withTimeAtStartOfDay() == day }
    }

    private fun applyModel() {
        // Skips updates while the fragment has no view, because day changes and presenter answers
        // can arrive outside the view's lifetime.
        if (view == null) return
        val items = getDayItems()
        progressIndicator.isVisible = model.isLoading && items.isEmpty()
        emptyView.isVisible = !model.isLoading && items.isEmpty()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun onItemSelected(item: ScheduleItemListViewModel.Item) {
        val activity = activity ?: return
        // Falls back to the activity's club id when the model has none, and to an empty string
        // when neither exists.
        val clubId = model.clubId.ifBlank { (activity as? ClubIdProvider)?.provideClubId()?.toString().orEmpty() }
        startDesignScheduleDetails(activity, item.id, clubId)
    }

    companion object {
        fun newInstance(screenName: String): GroupScheduleFragment {
            return GroupScheduleFragment().apply {
                arguments = DesignFragment.getArgBundle(screenName)
            }
        }
    }
}
