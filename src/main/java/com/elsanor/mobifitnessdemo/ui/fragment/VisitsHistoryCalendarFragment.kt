/*
 * Shows a calendar of visit days for one screen, loaded through the presenter. Once the screen is
 * ready, the presenter gets the param id taken from the arguments. `onDataLoaded` then rebuilds
 * `activeDayIds` and sets today's date and the month range. The calendar's providers, set up in
 * `onViewCreated`, read that set on each call. Only the "cards" palette wraps calendar pages in a
 * card view.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.fallgamlet.calendar.WrapperViewHolder
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.VisitHistoryCalendarPresenter
import com.elsanor.mobifitnessdemo.mvp.view.VisitHistoryCalendarView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VisitHistoryCalendarViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppCalendarView
import com.elsanor.mobifitnessdemo.utils.getParamId
import org.joda.time.DateTime

class VisitsHistoryCalendarFragment : DesignMvpFragment<VisitHistoryCalendarView, VisitHistoryCalendarPresenter>(), VisitHistoryCalendarView {

    companion object {
        /**
         * Adds the optional bundle on top of the screen's argument bundle, so any matching keys
         * take the caller's values.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): VisitsHistoryCalendarFragment {
            val fragment = VisitsHistoryCalendarFragment()
            val argBundle = DesignFragment.getArgBundle(screenName)
                    .apply { bundle?.let { putAll(it) } }
            fragment.arguments = argBundle

            return fragment
        }
    }

    override fun getCanvasLayoutId(variant: String) =
            R.layout.component_visits_history_calendar_canvas

    override fun getComponentName() =
            "fitnessmania_membership_visits_history_calendar"

    private lateinit var visitsHistoryCalendarView: AppCalendarView

    /**
     * Empty until the first non-empty data arrives, so no day is active before then.
     */
    private var activeDayIds: Set<Long> = setOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        visitsHistoryCalendarView = view.findViewById(R.id.visitsHistoryCalendarView)

        with(visitsHistoryCalendarView) {
            setPageWrapperProvider(getCalendarViewWrapper())
            // These lambdas read `activeDayIds` when called, so they see each later reassignment.
            setActiveDayProvider { year, month, day -> isActiveDay(year, month, day) }
            setMonthTitleProvider { year, month, title -> getMonthTitle(year, month, title) }
        }
    }

    private fun getCalendarViewWrapper(): ((ViewGroup, Int, Int) -> WrapperViewHolder)? {
        // Any palette other than "cards" passes null as the page wrapper provider.
        if (paletteName != "cards") return null

        return ::createPageWrapView
    }

    /**
     * The two int parameters are unused; each page gets the same card layout.
     */
    private fun createPageWrapView(parent: ViewGroup, i: Int, i1: Int): WrapperViewHolder {
        val view = layoutInflater.inflate(R.layout.design_simple_card_view, parent, false).withPalette()
        val group = view.findViewById<ViewGroup>(R.id.cardView)
        return WrapperViewHolder(view, group)
    }

    private fun isActiveDay(year: Int, month: Int, day: Int): Boolean {
        val dayId = getDayId(year, month, day)
        return activeDayIds.contains(dayId)
    }

    private fun getMonthTitle(year: Int, month: Int, title: CharSequence?): CharSequence {
        // A null title is formatted as an empty string.
        return getString(R.string.visits_on_month, title ?: "")
    }

    override fun onScreenReady() {
        super.onScreenReady()

        val presenter = presenter
        // No arguments or no param id gives an empty string.
        val paramId = arguments?.getParamId().orEmpty()

        presenter.setData(paramId)
    }

    override fun onDataLoaded(data: VisitHistoryCalendarViewModel) {
        // Visibility is set before the empty check; on empty data the active days, today and range
        // keep their previous values.
        view?.visibility = if (data.isVisible) View.VISIBLE else View.GONE

        if (data.isEmpty) return

        // Each event day becomes a day key, e.g. month 12, day 31 of year Y gives Y*10000 + 1231.
        activeDayIds = data.eventDays
                .map { getDayId(it) }
                .toSet()

        val time = DateTime.now()
        visitsHistoryCalendarView.setToday(time.year, time.monthOfYear, time.dayOfMonth)
        visitsHistoryCalendarView.setRange(
                data.minDate.year, data.minDate.monthOfYear,
                data.maxDate.year, data.maxDate.monthOfYear)
    }

    /**
     * Builds the key from the month and day values that Joda-Time numbers from 1.
     */
    private fun getDayId(time: DateTime): Long = getDayId(time.year, time.monthOfYear, time.dayOfMonth)

    // Packs a calendar date into a key that is unique per day
    private fun getDayId(year: Int, month: Int, day: Int): Long = year * 10000L + month * 100 + day
}
