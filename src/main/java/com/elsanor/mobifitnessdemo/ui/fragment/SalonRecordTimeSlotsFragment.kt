/*
 * Shows bookable appointment time slots for a salon, grouped into morning, afternoon and evening
 * sections under a week strip of days. Picking a day in the week view, or pulling to refresh,
 * sends that date to the presenter. The presenter answers through onDataLoaded with a Slots model,
 * which replaces the model, rebuilds the list of non-empty sections and redraws the grid. The
 * adapter holds no data of its own: it reads everything through index-based callbacks into the
 * current sections. Tapping a slot calls setSlot, the confirm button calls confirmSlot, and
 * onSlotSelected closes the activity with RESULT_OK.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordSlotsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordSlotsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppSwipeRefreshLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppWeekView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.SalonRecordTimeAdapter
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.misc.SectionedSpanSizeLookup
import org.joda.time.DateTime

class SalonRecordTimeSlotsFragment :
    DesignMvpFragment<SalonRecordSlotsView, SalonRecordSlotsPresenter>(), AlertDialogFragment.AlertDialogListener,
    SalonRecordSlotsView {

    companion object {
        /**
         * Request code of the no-dates alert, checked in onPositiveButtonClicked so that only this
         * dialog closes the activity.
         */
        private const val REQUEST_NO_DATES = 0
        private const val TIME_FORMAT = "HH:mm"

        /**
         * Starts from the screen bundle built by DesignFragment.getArgBundle and copies any extra
         * arguments over it; a null bundle adds nothing.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): SalonRecordTimeSlotsFragment {
            val fragment = SalonRecordTimeSlotsFragment()
            fragment.arguments =
                DesignFragment.getArgBundle(screen).apply { bundle?.let { putAll(it) } }
            return fragment
        }
    }

    private lateinit var salonRecordTimeSlotsSwipeRefreshLayout: AppSwipeRefreshLayout
    private lateinit var salonRecordTimeSlotsWeekView: AppWeekView
    private lateinit var salonRecordTimeSlotsRecyclerView: RecyclerView
    private lateinit var salonBookingTimeSlotConfirmButton: AppMaterialButton

    /**
     * Holds an empty Slots until the first onDataLoaded replaces it.
     */
    private var model = SalonRecordViewModel.Slots()

    /**
     * Each section is a triple of size, header text and item lookup. The lambdas read the model
     * field at call time, so they follow whatever model onDataLoaded has assigned. Through
     * getOrNull, an item index out of range yields null instead of throwing.
     */
    private val allSections = listOf(
        Triple(
            { model.morningSlots.size },
            { getString(R.string.schedule_filter_morning) },
            { i: Int -> model.morningSlots.getOrNull(i) },
        ),
        Triple(
            { model.afternoonSlots.size },
            { getString(R.string.schedule_filter_afternoon) },
            { i: Int -> model.afternoonSlots.getOrNull(i) },
        ),
        Triple(
            { model.eveningSlots.size },
            { getString(R.string.schedule_filter_evening) },
            { i: Int -> model.eveningSlots.getOrNull(i) },
        )
    )

    /**
     * Sections actually shown. onDataLoaded keeps only those with at least one slot, so a day with
     * only evening slots has a single section at index 0.
     */
    var sections: List<Triple<() -> Int, () -> String, (Int) -> DateTime?>> = allSections

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        salonRecordTimeSlotsSwipeRefreshLayout = view.findViewById(R.id.salonRecordTimeSlotsSwipeRefreshLayout)
        salonBookingTimeSlotConfirmButton = view.findViewById(R.id.salonBookingTimeSlotConfirmButton)
        salonRecordTimeSlotsWeekView = view.findViewById(R.id.salonRecordTimeSlotsWeekView)
        salonRecordTimeSlotsRecyclerView = view.findViewById(R.id.salonRecordTimeSlotsRecyclerView)
        salonRecordTimeSlotsSwipeRefreshLayout.setOnRefreshListener {
            // With no date chosen yet, a refresh sends nothing to the presenter.
            val selectedDate = model.selectedDate ?: return@setOnRefreshListener
            presenter.setDate(selectedDate)
        }
        salonBookingTimeSlotConfirmButton.setOnClickListener {
            presenter.confirmSlot()
        }

        initWeekView()
        initRecyclerView()
    }

    private fun initWeekView() {
        salonRecordTimeSlotsWeekView.setFixedWeeks(false)
        salonRecordTimeSlotsWeekView.setVisibleWeeksCount(franchisePrefs.visibleWeeksCount)
        // The week view starts on today, truncated to midnight.
        salonRecordTimeSlotsWeekView.currentDay = DateTime.now().withTimeAtStartOfDay()
        // updateWeekView detaches this listener while it sets the day itself, so only changes made
        // outside that method reach the presenter.
        salonRecordTimeSlotsWeekView.currentDayChangedListener = {
            presenter.setDate(salonRecordTimeSlotsWeekView.currentDay)
        }
    }

    private fun initRecyclerView() {
        // The section count and the last-section test read the sections property on each call, so
        // after onDataLoaded reassigns it, notifyDataSetChanged makes the adapter use the new
        // list.
        val adapter = SalonRecordTimeAdapter(
            this,
            getLayoutIds(),
            this::onItemClicked,
            SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure2(this),
            SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure3(this),
            SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure4(this),
            { sections.size },
            SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure6(this),
            { sectionIndex -> sectionIndex == sections.lastIndex }
        )
        // The grid has four columns; SectionedSpanSizeLookup is given the adapter and the layout
        // manager to decide each row's span.
        val layoutManager = GridLayoutManager(context, 4)
        layoutManager.spanSizeLookup = SectionedSpanSizeLookup(adapter, layoutManager)
        salonRecordTimeSlotsRecyclerView.layoutManager = layoutManager
        salonRecordTimeSlotsRecyclerView.adapter = adapter
    }

    private fun getLayoutIds(): Triple<Int, Int, Int> {
        // Only the item layout depends on the palette: "cards" gets the cards item layout, and
        // every other palette gets the plain one. Header and footer layouts are shared.
        return when (paletteName) {
            "cards" -> Triple(R.layout.component_salon_record_time_grid_header, R.layout.component_salon_record_time_grid_item_cards, R.layout.component_salon_record_time_grid_footer)
            else -> Triple(R.layout.component_salon_record_time_grid_header, R.layout.component_salon_record_time_grid_item, R.layout.component_salon_record_time_grid_footer)
        }
    }

    /**
     * A click whose indices no longer map to a slot is ignored.
     */
    internal fun onItemClicked(sectionIndex: Int, itemIndex: Int) {
        val dateTime = getDateTime(sectionIndex, itemIndex) ?: return
        presenter.setSlot(dateTime)
    }

    /**
     * An unknown section index gives an empty header.
     */
    internal fun getHeaderText(sectionIndex: Int): String =
        sections.getOrNull(sectionIndex)?.second?.invoke().orEmpty()
    
    /**
     * Formats the slot as HH:mm, so a slot at 14:30 shows "14:30"; an unknown index gives an empty
     * string.
     */
    internal fun getItemText(sectionIndex: Int, itemIndex: Int): String =
        getDateTime(sectionIndex, itemIndex)?.toString(TIME_FORMAT).orEmpty()

    internal fun isItemSelected(sectionIndex: Int, itemIndex: Int): Boolean {
        // Compared with Joda DateTime equality, which requires the same instant and the same
        // chronology, time zone included.
        val dateTime = getDateTime(sectionIndex, itemIndex) ?: return false
        return model.selectedSlot == dateTime
    }

    private fun getDateTime(sectionIndex: Int, itemIndex: Int): DateTime? {
        return sections.getOrNull(sectionIndex)?.third?.invoke(itemIndex)
    }

    internal fun getSectionSize(sectionIndex: Int): Int {
        // A missing section counts as zero items.
        return sections.getOrNull(sectionIndex)?.first?.invoke() ?: 0
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Dates are first requested once the screen reports ready, not in onViewCreated.
        presenter.getDates()
    }

    override fun onDataLoaded(data: SalonRecordViewModel.Slots) {
        // The order matters here. The model is set first so the section lambdas read the new data,
        // and sections is filtered before notifyDataSetChanged so the adapter counts the new list.
        model = data
        sections = allSections.filter { it.first.invoke() > 0 }
        updateWeekView()
        salonRecordTimeSlotsRecyclerView.adapter?.notifyDataSetChanged()
        // Confirm is enabled only once a slot is chosen, and it is hidden while loading.
        salonBookingTimeSlotConfirmButton.isEnabled = data.selectedSlot != null
        salonBookingTimeSlotConfirmButton.visibility = if (data.isLoading) View.GONE else View.VISIBLE
        salonRecordTimeSlotsSwipeRefreshLayout.isRefreshing = data.isLoading
    }

    private fun updateWeekView() {
        // The listener is kept aside and detached, so setting the day below does not call
        // presenter.setDate again.
        val listener = salonRecordTimeSlotsWeekView.currentDayChangedListener
        salonRecordTimeSlotsWeekView.currentDayChangedListener = null
        // Available dates are turned into strings in the week view's activeDayTemplate format. If
        // items is null, activeDays is null and is passed to the week view as is.
        val activeDays = model.items?.map { date -> date.toString(salonRecordTimeSlotsWeekView.activeDayTemplate) }?.toSet()
        when {
            // An empty, non-null list means there are no bookable days. In that case the alert is
            // shown and the active days are left unchanged.
            activeDays?.isEmpty() == true -> showNoDaysAlert()
            else -> salonRecordTimeSlotsWeekView.activeDays = activeDays
        }
        model.selectedDate?.let { salonRecordTimeSlotsWeekView.currentDay = it }
        salonRecordTimeSlotsWeekView.currentDayChangedListener = listener
    }

    override fun getComponentName(): String {
        return "salon_booking_dates"
    }

    override fun getCanvasLayoutId(variant: String): Int =
        R.layout.component_salon_record_time_canvas

    override fun getCardsLayoutId(variant: String): Int =
        R.layout.component_salon_record_time_cards

    private fun showNoDaysAlert() {
        // Without an attached activity no dialog is shown.
        val activity = activity ?: return
        // The dialog is not cancelable, so it closes only through OK, and OK finishes the
        // activity.
        AlertDialogFragment.AlertDialogBuilder(activity)
            .setTitle(R.string.no_dates_allowed)
            .setPositiveButtonText(R.string.ok)
            .setTargetFragment(this)
            .setCancelable(false)
            .setRequestCode(REQUEST_NO_DATES)
            .build()
            .show(parentFragmentManager, "NO_DATES")
    }

    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        if (requestCode == REQUEST_NO_DATES) {
            activity?.finish()
        }
    }

    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) = Unit

    /**
     * The result is RESULT_OK with no data intent, and nothing happens if the fragment is
     * detached.
     */
    override fun onSlotSelected() {
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }
}
