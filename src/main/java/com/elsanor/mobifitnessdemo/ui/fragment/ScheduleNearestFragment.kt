/*
 * Shows a club's nearest classes grouped by day in a RecyclerView, under a title and a link to the
 * full group schedule. The adapter gets counts, headers and items through lambdas that read the
 * model field on each call, so replacing that field and notifying the adapter is how new data
 * reaches the list. Loading starts in onScreenReady through the presenter, and results arrive in
 * onDataLoaded. Item taps and the link open other screens with the model's club id.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleNearestPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleNearestView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleNearestViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignGroupSchedule
import com.elsanor.mobifitnessdemo.ui.common.startDesignScheduleDetails
import com.elsanor.mobifitnessdemo.ui.utils.toRelativeDateFormat
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ScheduleNearestAdapter
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import org.joda.time.DateTime

class ScheduleNearestFragment : DesignMvpFragment<ScheduleNearestView, ScheduleNearestPresenter>(), ScheduleNearestView {

    companion object {
        fun newInstance(screenName: String) = ScheduleNearestFragment().apply {
            arguments = DesignFragment.getArgBundle(screenName)
        }
    }

    private lateinit var scheduleNearestTitleView: TextView
    private lateinit var scheduleNearestLinkView: TextView
    private lateinit var scheduleNearestRecyclerView: RecyclerView
    /**
     * Starts as an empty default so the adapter can query counts before any data arrives; it is
     * reassigned, not mutated, on each load.
     */
    private var model: ScheduleNearestViewModel = ScheduleNearestViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scheduleNearestTitleView = view.findViewById(R.id.scheduleNearestTitleView)
        scheduleNearestLinkView = view.findViewById(R.id.scheduleNearestLinkView)
        scheduleNearestRecyclerView = view.findViewById(R.id.scheduleNearestRecyclerView)

        scheduleNearestTitleView.text = spellingResHelper.getString(R.string.label_nearest_club_classes)
        scheduleNearestLinkView.text = spellingResHelper.getString(R.string.all_classes)
        scheduleNearestLinkView.setOnClickListener { startGroupSchedule() }
        // The lambdas capture the fragment rather than a model instance, so each later
        // reassignment of model is seen without rebuilding the adapter.
        scheduleNearestRecyclerView.adapter = ScheduleNearestAdapter(
            this,
            layoutIds = createLayoutIds(),
            getCount = { model.days.size },
            getItemCount = { dayIndex: Int -> model.days[dayIndex].items.size },
            getHeaderTitle = this::getHeaderTitle,
            getItemData = this::getItemData,
            spellingRes = { spellingResHelper },
            onItemSelected = this::handleItemSelected
        )
    }

    private fun startGroupSchedule() {
        // A null or blank club id makes the link tap do nothing.
        val clubId = model.clubId.takeIfNotBlank() ?: return
        activity?.let { startDesignGroupSchedule(it, GroupScheduleArgsDto(clubId)) }
    }

    /**
     * The triple holds the header, item and footer layouts, in that order; any palette other than
     * "cards" gets the canvas layouts and an empty footer.
     */
    private fun createLayoutIds(): Triple<Int, Int, Int> = when {
        paletteName == "cards" -> Triple(
            R.layout.component_schedule_nearest_item_header_cards,
            R.layout.component_schedule_list_item_1_cards,
            R.layout.design_base_list_item_footer_cards
        )
        else -> Triple(
            R.layout.component_schedule_nearest_item_header_canvas,
            R.layout.component_schedule_list_item_1,
            R.layout.design_base_empty_layout
        )
    }

    // No header when the only day shown is today
    private fun getHeaderTitle(dayIndex: Int): String = model.days[dayIndex].date.let {
        // With one day that is today, the header is ""; with two days where the first is today,
        // each day gets a relative date label.
        if (model.days.size <= 1 && TimeUtils.isSameDay(it, DateTime.now())) ""
        else resources.toRelativeDateFormat(it, format = getString(R.string.date_only_short_format))
    }

    private fun getItemData(dayIndex: Int, itemIndex: Int): ScheduleItemListViewModel.Item =
        model.days[dayIndex].items[itemIndex]

    private fun handleItemSelected(dayIndex: Int, itemIndex: Int) {
        // Both indexes come from the adapter and are resolved against the current model, so they
        // must match the model that was last notified.
        val item = model.days[dayIndex].items[itemIndex]
        activity?.let { startDesignScheduleDetails(it, item.id, model.clubId) }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // A missing amount is passed as 0.
        presenter.loadData(componentInfo.amount ?: 0)
    }

    override fun onDataLoaded(data: ScheduleNearestViewModel) {
        // Compared before reassigning, since afterwards model and data would be the same object.
        val isNotEqual = model.days != data.days
        model = data
        // Visibility is updated on every load, so a load with no data hides the whole component.
        view?.visibility = if (model.hasData) View.VISIBLE else View.GONE
        // The list is only refreshed when the days differ, which skips redundant redraws on
        // identical reloads.
        if (isNotEqual) {
            scheduleNearestRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_schedule_nearest_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_schedule_nearest_cards

    override fun getComponentName(): String = "schedule_nearest"
}
