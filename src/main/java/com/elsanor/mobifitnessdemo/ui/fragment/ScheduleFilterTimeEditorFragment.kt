/*
 * Lets the user switch three schedule time periods (morning, afternoon and evening) on or off for
 * a club. A tap on a period's checkable button or on its title sends the period id and the
 * opposite of the button's shown state to the presenter. The fragment does not keep any state
 * itself. The checked states are set only in onDataLoaded, from the Time model the presenter emits
 * for the club id in the arguments. The presenter is therefore the source of truth, and the
 * display follows each emission.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterTimeEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.utils.getParamId

class ScheduleFilterTimeEditorFragment : DesignMvpFragment<MvpView, ScheduleFilterTimeEditorPresenter>() {

    private lateinit var morningButton: AppIconCheckableView
    private lateinit var afternoonButton: AppIconCheckableView
    private lateinit var eveningButton: AppIconCheckableView

    override fun getComponentName() = "schedule_filter_time"

    /**
     * The "row1" variant picks the first layout, and any other variant string, including unknown
     * ones, falls back to the second layout.
     */
    override fun getCanvasLayoutId(variant: String) = when (variant) {
        "row1" -> R.layout.component_schedule_filter_time_1_canvas
        else -> R.layout.component_schedule_filter_time_2_canvas
    }

    override fun getCardsLayoutId(variant: String) = when (variant) {
        "row1" -> R.layout.component_schedule_filter_time_1_cards
        else -> R.layout.component_schedule_filter_time_2_cards
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        morningButton = view.findViewById(R.id.scheduleTimeFilterMorningButton)
        afternoonButton = view.findViewById(R.id.scheduleTimeFilterAfternoonButton)
        eveningButton = view.findViewById(R.id.scheduleTimeFilterEveningButton)
        // The requested value is the negation of what the button currently shows, so the on-screen
        // state changes only when the presenter's next emission reaches onDataLoaded.
        morningButton.setOnClickListener {
            updateTimeState(MORNING, !morningButton.isChecked)
        }
        afternoonButton.setOnClickListener {
            updateTimeState(AFTERNOON, !afternoonButton.isChecked)
        }
        eveningButton.setOnClickListener {
            updateTimeState(EVENING, !eveningButton.isChecked)
        }
        // The titles repeat their button's handler, so a tap on either the title or the icon asks
        // for the same toggle.
        view.findViewById<View>(R.id.scheduleTimeFilterMorningTitle).setOnClickListener {
            updateTimeState(MORNING, !morningButton.isChecked)
        }
        view.findViewById<View>(R.id.scheduleTimeFilterAfternoonTitle).setOnClickListener {
            updateTimeState(AFTERNOON, !afternoonButton.isChecked)
        }
        view.findViewById<View>(R.id.scheduleTimeFilterEveningTitle).setOnClickListener {
            updateTimeState(EVENING, !eveningButton.isChecked)
        }

    }

    /**
     * Passes the period constant (0, 1 or 2) and the wanted state straight to the presenter.
     */
    private fun updateTimeState(period: Int, checked: Boolean) {
        presenter.updatePeriod(period, checked)
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Subscribes with this fragment as the lifecycle owner, sending each Time model to
        // onDataLoaded and each failure to onError.
        UiLifecycleRxObserver(
            this,
            presenter.observeState(getArgsClubId()),
            ::onDataLoaded,
            ::onError
        )
    }

    /**
     * Sets each button from the model, so for example a Time that has only period 2 leaves only
     * the evening button checked.
     */
    fun onDataLoaded(time: ScheduleFilterViewModel.Time) {
        morningButton.isChecked = time.hasPeriod(MORNING)
        afternoonButton.isChecked = time.hasPeriod(AFTERNOON)
        eveningButton.isChecked = time.hasPeriod(EVENING)
    }

    private fun getArgsClubId(): String {
        // Falls back to an empty string when the arguments are missing or hold no id.
        return arguments?.getParamId() ?: ""
    }

    companion object {
        /**
         * Period ids shared by the click handlers and by onDataLoaded's hasPeriod checks.
         */
        private const val MORNING = 0
        private const val AFTERNOON = 1
        private const val EVENING = 2

        fun newInstance(screenName: String, bundle: Bundle? = null): ScheduleFilterTimeEditorFragment {
            val fragment = ScheduleFilterTimeEditorFragment()
            // Extra bundle entries are merged after the screen-name bundle, so any matching keys
            // are overwritten by them.
            fragment.arguments = DesignFragment.getArgBundle(screenName).apply {
                bundle?.let { putAll(bundle) }
            }
            return fragment
        }
    }
}
