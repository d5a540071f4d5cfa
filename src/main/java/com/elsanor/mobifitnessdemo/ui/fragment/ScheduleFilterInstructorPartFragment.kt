/*
 * Renders the instructor part of a schedule filter for one club: a label, a value line summarising
 * the chosen instructors, and a clear icon. Tapping anywhere on the root opens the instructors
 * editor for the club id from the arguments, while the clear icon asks the presenter to reset the
 * selection. After the screen is ready, each ScheduleFilterPartViewModel from the presenter's
 * stream goes to onDataChanged. That method picks the value text and shows or hides the label and
 * the clear icon.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterInstructorPartPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterPartViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startScheduleFilterInstructorsEditor
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.utils.getParamId

class ScheduleFilterInstructorPartFragment : DesignMvpFragment<MvpView, ScheduleFilterInstructorPartPresenter>() {
    companion object {
        fun newInstance(screenName: String, args: Bundle? = null) = ScheduleFilterInstructorPartFragment().apply {
            arguments = DesignFragment.getArgBundle(screenName).apply { args?.let(::putAll) }
        }
    }

    private lateinit var scheduleFilterInstructorPartLabelView: TextView
    private lateinit var scheduleFilterInstructorPartValueView: TextView
    private lateinit var scheduleFilterInstructorPartClearView: AppIconView


    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        scheduleFilterInstructorPartLabelView = root.findViewById(R.id.scheduleFilterInstructorPartLabelView)
        scheduleFilterInstructorPartValueView = root.findViewById(R.id.scheduleFilterInstructorPartValueView)
        scheduleFilterInstructorPartClearView = root.findViewById(R.id.scheduleFilterInstructorPartClearView)

        val trainerTitle = spellingResHelper.getString(R.string.filter_by_trainer)
        scheduleFilterInstructorPartLabelView.text = trainerTitle
        // The same title also serves as the value's hint, which the TextView shows while the value
        // text is empty or null.
        scheduleFilterInstructorPartValueView.hint = trainerTitle
        // When the fragment is not attached to an activity, the tap does nothing.
        root.setOnClickListener { activity?.let { it.startScheduleFilterInstructorsEditor(argsClubId) } }
        scheduleFilterInstructorPartClearView.setOnClickListener { presenter.clear() }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        UiLifecycleRxObserver(this, presenter.observeState(argsClubId), ::onDataChanged)
    }

    private val argsClubId get() = arguments?.getParamId().orEmpty()

    private fun onDataChanged(data: ScheduleFilterPartViewModel) {
        val title = data.title

        // A fixed 'not specified' text is used only when the without-trainer option is on and zero
        // instructors are counted. Otherwise the count is passed minus one along with the title,
        // so a count of 3 passes 2. A null context leaves the text null, so the hint shows
        // instead.
        if (data.includeWithoutTrainer && data.count == 0) {
            scheduleFilterInstructorPartValueView.text = spellingResHelper.getString(R.string.course_filter_trainer_not_specified)
        } else {
            scheduleFilterInstructorPartValueView.text = context?.let { with(Utils) { it.getYetSuffix(data.count - 1, title) } }
        }

        val hasText = title.isNotBlank()
        // The label is hidden only when the title is blank and the without-trainer option is off.
        scheduleFilterInstructorPartLabelView.visibility = if (hasText || data.includeWithoutTrainer) View.VISIBLE else View.GONE
        scheduleFilterInstructorPartClearView.visibility = if (data.isEnabled) View.VISIBLE else View.GONE
    }

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_schedule_filter_instructor_part_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_schedule_filter_instructor_part_cards

    override fun getComponentName(): String = "schedule_filter_instructors"
}
