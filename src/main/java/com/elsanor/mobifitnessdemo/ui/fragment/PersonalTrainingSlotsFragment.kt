/*
 * Shows a week strip of bookable dates and three grids of time slots (morning, afternoon, evening)
 * for a personal training, then reports the chosen slot by finishing the host activity with
 * RESULT_OK. The presenter is asked for dates once the screen is ready. A day change in the week
 * view or a pull-to-refresh asks it for that day's slots. Each answer arrives in onDataLoaded,
 * which swaps the whole model and redraws the week view, the slot grids, the refresh spinner and
 * the select button from it. The adapters hold no slot data and get their item counts through
 * getSlotsSize, so notifying them after a model swap is enough to show new slots.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSlotsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PersonalTrainingSlotsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.AppLinearLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppNestedScrollView
import com.elsanor.mobifitnessdemo.ui.widgets.AppWeekView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.PersonalTrainingSlotsAdapter
import org.joda.time.DateTime

class PersonalTrainingSlotsFragment :
    DesignMvpFragment<PersonalTrainingSlotsView, PersonalTrainingSlotsPresenter>(),
    PersonalTrainingSlotsView, AlertDialogFragment.AlertDialogListener {
    private lateinit var personalTrainingSlotsScrollView: AppNestedScrollView
    private lateinit var personalTrainingSlotsWeekView: AppWeekView
    private lateinit var personalTrainingSlotsSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var personalTrainingSlotSelect: AppMaterialButton
    private lateinit var personalTrainingSlotsMorningRecyclerView: RecyclerView
    private lateinit var personalTrainingSlotsAfternoonRecyclerView: RecyclerView
    private lateinit var personalTrainingSlotsEveningRecyclerView: RecyclerView
    private lateinit var personalTrainingSlotsMorningFrame: AppLinearLayout
    private lateinit var personalTrainingSlotsAfternoonFrame: AppLinearLayout
    private lateinit var personalTrainingSlotsEveningFrame: AppLinearLayout
    /**
     * Starts as EMPTY so adapter callbacks that run before the first onDataLoaded still read a
     * non-null model. Every later state replaces this reference as a whole.
     */
    private var model: PersonalTrainingViewModel.Slots = PersonalTrainingViewModel.Slots.EMPTY

    override fun getCanvasLayoutId(variant: String): Int =
        R.layout.component_personal_training_slots

    override fun getCardsLayoutId(variant: String): Int =
        R.layout.component_personal_training_slots_cards

    override fun getComponentName(): String =
        "personal_training_dates"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        personalTrainingSlotsScrollView = view.findViewById(R.id.personalTrainingSlotsScrollView)
        personalTrainingSlotsWeekView = view.findViewById(R.id.personalTrainingSlotsWeekView)
        personalTrainingSlotsSwipeRefreshLayout =
            view.findViewById(R.id.personalTrainingSlotsSwipeRefreshLayout)
        personalTrainingSlotSelect = view.findViewById(R.id.personalTrainingSlotSelect)
        personalTrainingSlotsMorningRecyclerView =
            view.findViewById(R.id.personalTrainingSlotsMorningRecyclerView)
        personalTrainingSlotsAfternoonRecyclerView =
            view.findViewById(R.id.personalTrainingSlotsAfternoonRecyclerView)
        personalTrainingSlotsEveningRecyclerView =
            view.findViewById(R.id.personalTrainingSlotsEveningRecyclerView)
        personalTrainingSlotsMorningFrame =
            view.findViewById(R.id.personalTrainingSlotsMorningFrame)
        personalTrainingSlotsAfternoonFrame =
            view.findViewById(R.id.personalTrainingSlotsAfternoonFrame)
        personalTrainingSlotsEveningFrame =
            view.findViewById(R.id.personalTrainingSlotsEveningFrame)

        personalTrainingSlotsScrollView.setNestedScrollingEnabled(true)

        // The number of visible weeks comes from the inherited franchisePrefs.
        personalTrainingSlotsWeekView.setFixedWeeks(false)
        personalTrainingSlotsWeekView.setVisibleWeeksCount(
            franchisePrefs.visibleWeeksCount
        )
        // Today is only the starting day. updateWeekView moves the week view to the presenter's
        // selectedDate once one arrives.
        val dateTime = DateTime.now()
        personalTrainingSlotsWeekView.setCurrentDay(dateTime)

        // Both the day listener and pull-to-refresh reload slots for whatever day the week view
        // currently shows.
        personalTrainingSlotsWeekView.setCurrentDayChangedListener { refreshData() }

        personalTrainingSlotsSwipeRefreshLayout.setOnRefreshListener { refreshData() }

        personalTrainingSlotSelect.setOnClickListener {
            presenter.commitSlot()
        }

        configureRecyclerView(personalTrainingSlotsMorningRecyclerView, DAY_TIME_MORNING)
        configureRecyclerView(personalTrainingSlotsAfternoonRecyclerView, DAY_TIME_AFTERNOON)
        configureRecyclerView(personalTrainingSlotsEveningRecyclerView, DAY_TIME_EVENING)
    }

    private fun refreshData() {
        presenter.getSlots(personalTrainingSlotsWeekView.getCurrentDay())
    }

    private fun configureRecyclerView(recyclerView: RecyclerView, dayTime: Int) {
        val context = context
        // Each time band lays its slots out four per row, so 6 morning slots fill one full row and
        // two cells of a second.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val onSlotClickListener = PersonalTrainingSlotsFragmentConfigureRecyclerViewClosure2(this)
        val onConfirmAllowedListener = PersonalTrainingSlotsFragmentConfigureRecyclerViewClosure3(this)
        val onSlotGetListener = PersonalTrainingSlotsFragmentConfigureRecyclerViewClosure4(this)
        // One adapter per time band, told its band through dayTime, so all three adapters share
        // this fragment's model.
        val adapter = PersonalTrainingSlotsAdapter(
            this,
            dayTime,
            ::getSlotsSize,
            onConfirmAllowedListener,
            onSlotClickListener,
            onSlotGetListener
        )
        recyclerView.adapter = adapter
    }

    /**
     * Any dayTime other than morning (0) or afternoon (1) falls to the evening list, so 2 and an
     * unexpected 5 both return eveningSlots.size.
     */
    fun getSlotsSize(dayTime: Int): Int {
        return when (dayTime) {
            DAY_TIME_MORNING -> model.morningSlots.size
            DAY_TIME_AFTERNOON -> model.afternoonSlots.size
            else -> model.eveningSlots.size
        }
    }

    override fun onSlotSelected() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Joda DateTime equality compares both the instant and the chronology, so the selected slot
     * must carry the same zone as the list entry to match.
     */
    fun isSlotSelected(dayTime: Int, position: Int): Boolean {
        return model.selectedSlot == getSlotDateTime(dayTime, position)
    }

    /**
     * The position must lie inside the chosen band's list, or the list access throws. As in
     * getSlotsSize, an unknown dayTime reads the evening list.
     */
    fun getSlotDateTime(dayTime: Int, position: Int): DateTime {
        return when (dayTime) {
            DAY_TIME_MORNING -> model.morningSlots[position]
            DAY_TIME_AFTERNOON -> model.afternoonSlots[position]
            else -> model.eveningSlots[position]
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        presenter.getDates()
    }

    /**
     * The spinner keeps spinning while either dates or slots are still loading.
     */
    override fun onDataLoaded(data: PersonalTrainingViewModel.Slots) {
        model = data
        val isDataLoading = model.isSlotsLoading || model.isDatesLoading
        updateWeekView()
        updateSlots()
        personalTrainingSlotsSwipeRefreshLayout.setRefreshing(isDataLoading)
        personalTrainingSlotSelect.isEnabled = model.isConfirmAllowed()
        // The button is hidden only while dates load. Otherwise it stays visible and is merely
        // disabled until the model allows confirmation.
        personalTrainingSlotSelect.setVisibility(if (model.isDatesLoading) View.GONE else View.VISIBLE)
        val noDatesAlert = model.noDatesAlert
        // The alert is shown on each update that carries the flag, not just the first one.
        if (noDatesAlert) {
            showNoDaysAlert()
        }
    }

    private fun updateWeekView() {
        val dates = model.dates
        // Dates are turned into strings with the week view's own active-day template, so they
        // match the keys it uses for active days. A null date list gives a null set and hides the
        // strip.
        val dateStrings: Set<String>? = dates?.map { it -> it.toString(personalTrainingSlotsWeekView.getActiveDayTemplate()) }?.toSet()
        // INVISIBLE rather than GONE keeps the strip's space in the layout while there are no
        // dates.
        personalTrainingSlotsWeekView.setVisibility(if (dateStrings?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE)
        personalTrainingSlotsWeekView.setActiveDays(dateStrings)
        model.selectedDate?.let { personalTrainingSlotsWeekView.setCurrentDay(it) }
    }

    private fun showNoDaysAlert() {
        // If the fragment has no activity, no dialog is built and the method just returns.
        val builder =
            AlertDialogFragment.AlertDialogBuilder(activity ?: return)
                .setTitle(R.string.no_dates_allowed)
                .setPositiveButtonText(R.string.ok)
                .setTargetFragment(this)
                .setCancelable(false)
                .setRequestCode(REQUEST_NO_DATES)
        // It is a non-cancelable dialog that targets this fragment, so its only way out is the OK
        // button handled in onPositiveButtonClicked.
        builder.build().show(parentFragmentManager, "NO_DATES")
    }

    /**
     * A band with no slots has its whole frame, header included, removed with GONE.
     */
    private fun updateSlots() {
        personalTrainingSlotsMorningFrame.setVisibility(if (model.morningSlots.isNotEmpty()) View.VISIBLE else View.GONE)
        personalTrainingSlotsAfternoonFrame.setVisibility(if (model.afternoonSlots.isNotEmpty()) View.VISIBLE else View.GONE)
        personalTrainingSlotsEveningFrame.setVisibility(if (model.eveningSlots.isNotEmpty()) View.VISIBLE else View.GONE)
        personalTrainingSlotsMorningRecyclerView.adapter?.notifyDataSetChanged()
        personalTrainingSlotsAfternoonRecyclerView.adapter?.notifyDataSetChanged()
        personalTrainingSlotsEveningRecyclerView.adapter?.notifyDataSetChanged()
        model.isNoSlotsAvailable()
    }

    fun onSlotClicked(dayTime: Int, position: Int) {
        // Negative positions, such as RecyclerView's -1 for no position, are ignored.
        if (position < 0) {
            return
        }
        val dateTime: DateTime
        // Unlike getSlotDateTime, an unknown dayTime here returns without selecting anything, not
        // falling back to evening.
        dateTime = if (dayTime == DAY_TIME_MORNING) {
            model.morningSlots[position]
        } else if (dayTime == DAY_TIME_AFTERNOON) {
            model.afternoonSlots[position]
        } else if (dayTime == DAY_TIME_EVENING) {
            model.eveningSlots[position]
        } else {
            return
        }
        // Selection only goes to the presenter. The highlighted slot changes when the presenter
        // sends a new model through onDataLoaded.
        presenter.selectSlot(dateTime)
    }

    override fun onPositiveButtonClicked(requestCode: Int, params: Bundle) {
        when (requestCode) {
            // OK on the no-dates alert closes the whole screen without setting a result.
            REQUEST_NO_DATES -> activity?.finish()
        }
    }

    /**
     * The no-dates dialog sets no negative button, so there is nothing to handle.
     */
    override fun onNegativeButtonClicked(requestCode: Int, params: Bundle) {
    }

    companion object {
        private const val DAY_TIME_MORNING = 0
        private const val DAY_TIME_AFTERNOON = 1
        private const val DAY_TIME_EVENING = 2
        /**
         * It shares the value 0 with DAY_TIME_MORNING, but the two are used in separate places and
         * never compared.
         */
        private const val REQUEST_NO_DATES = 0
        /**
         * Starts from the base argument bundle for the screen name. Keys in the caller's bundle
         * are copied over it and replace any entry with the same key.
         */
        fun newInstance(
            screen: String, bundle: Bundle? = null
        ): PersonalTrainingSlotsFragment =
            PersonalTrainingSlotsFragment().apply {
                val args = DesignFragment.getArgBundle(screen)
                if (bundle != null) {
                    args.putAll(bundle)
                }
                setArguments(args)
            }
    }
}
