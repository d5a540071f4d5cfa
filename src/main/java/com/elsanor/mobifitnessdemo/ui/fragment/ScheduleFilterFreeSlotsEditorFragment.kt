/*
 * Shows a single on/off control for a schedule filter that limits results to free slots, scoped to
 * the club id from the fragment arguments. Once the view is created, clicks on either the title or
 * the checkable button go to the presenter's toggle. Once the screen is ready, the presenter's
 * state stream for that club is observed, and each emitted boolean is written into the button's
 * checked state. The presenter's state, not the click itself, decides what the button finally
 * shows.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterFreeSlotsEditorPresenter
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.utils.getParamId

class ScheduleFilterFreeSlotsEditorFragment : DesignMvpFragment<MvpView, ScheduleFilterFreeSlotsEditorPresenter>() {
    companion object {
        fun newInstance(screenName: String, args: Bundle? = null) = ScheduleFilterFreeSlotsEditorFragment().apply {
            // The caller's extra arguments are merged over the base bundle built from the screen
            // name, so a key present in both keeps the caller's value.
            arguments = DesignFragment.getArgBundle(screenName).apply { args?.let(::putAll) }
        }
    }

    private lateinit var scheduleTimeFilterFreeSlotsTitleView: TextView
    private lateinit var scheduleTimeFilterFreeSlotsButton: AppIconCheckableView

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        scheduleTimeFilterFreeSlotsTitleView = root.findViewById(R.id.scheduleTimeFilterFreeSlotsTitleView)
        scheduleTimeFilterFreeSlotsButton = root.findViewById(R.id.scheduleTimeFilterFreeSlotsButton)

        scheduleTimeFilterFreeSlotsTitleView.text = spellingResHelper.getString(R.string.schedule_filter_free_slots_only)
        // Forwarding to the button's click means a tap on the label runs the same toggle listener
        // instead of a separate path.
        scheduleTimeFilterFreeSlotsTitleView.setOnClickListener { scheduleTimeFilterFreeSlotsButton.performClick() }
        scheduleTimeFilterFreeSlotsButton.setOnClickListener { presenter.toggle() }
    }

    override fun onScreenReady() {
        super.onScreenReady()

        UiLifecycleRxObserver(this, presenter.observeState(argsClubId), ::onDataChanged, ::onError)
    }

    private fun onDataChanged(isFreeSlotsFilterOn: Boolean) {
        scheduleTimeFilterFreeSlotsButton.isChecked = isFreeSlotsFilterOn
    }

    /**
     * A missing argument bundle or a missing id yields an empty string rather than null.
     */
    private val argsClubId get() = arguments?.getParamId().orEmpty()

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_schedule_filter_free_slots_1_cards

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_schedule_filter_free_slots_1_canvas

    override fun getComponentName(): String = "schedule_filter_available_slots"
}
