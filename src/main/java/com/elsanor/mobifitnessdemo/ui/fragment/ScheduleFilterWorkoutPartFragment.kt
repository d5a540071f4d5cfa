/*
 * Shows one workout-filter row for a schedule screen: a label, a value text and a clear icon.
 * Tapping the row opens the workouts editor for the club id in the arguments, and the icon asks
 * the presenter to clear the filter. When the screen is ready, it subscribes to the presenter's
 * state for that club and redraws the row from each emitted model. The views are bound in
 * onViewCreated, so onDataChanged depends on that having run first.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterWorkoutPartPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterPartViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startScheduleFilterWorkoutsEditor
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.utils.getParamId

class ScheduleFilterWorkoutPartFragment : DesignMvpFragment<MvpView, ScheduleFilterWorkoutPartPresenter>() {
  private lateinit var scheduleFilterPartWorkoutLabelView: TextView
  private lateinit var scheduleFilterPartWorkoutValueView: TextView
  private lateinit var scheduleFilterPartWorkoutClearView: AppIconView

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    scheduleFilterPartWorkoutLabelView = view.findViewById(R.id.scheduleFilterPartWorkoutLabelView)
    scheduleFilterPartWorkoutValueView = view.findViewById(R.id.scheduleFilterPartWorkoutValueView)
    scheduleFilterPartWorkoutClearView = view.findViewById(R.id.scheduleFilterPartWorkoutClearView)

    // The same string is the label text and the value hint, so an empty value still shows the
    // prompt.
    val hint = spellingResHelper.getString(R.string.filter_by_class)
    scheduleFilterPartWorkoutLabelView.text = hint
    scheduleFilterPartWorkoutValueView.hint = hint

    val fragment = this
    // The whole row is the tap target; if the fragment has no activity, the tap does nothing.
    view.setOnClickListener {
      fragment.activity?.startScheduleFilterWorkoutsEditor(fragment.argsClubId)
    }
    scheduleFilterPartWorkoutClearView.setOnClickListener { fragment.presenter.clear() }
  }

  override fun onScreenReady() {
    super.onScreenReady()

    // This fragment and the presenter's state flow for the club id are passed in; each model goes
    // to onDataChanged and each error goes to onError.
    UiLifecycleRxObserver(
      fragment = this,
      flowable = presenter.observeState(argsClubId),
      onNext = ::onDataChanged,
      onError = ::onError
    )

  }

  private fun onDataChanged(model: ScheduleFilterPartViewModel) {
    // The label is hidden for a blank title, such as "" or "  ".
    scheduleFilterPartWorkoutLabelView.visibility = if (model.title.isBlank()) {
      View.GONE
    } else {
      View.VISIBLE
    }
    // Passes count minus one with the title, so a count of 3 sends 2. Without a context, the text
    // becomes null.
    scheduleFilterPartWorkoutValueView.text = context?.let { with(Utils) { it.getYetSuffix(model.count - 1, model.title) } }
    getString(R.string.booking_yet_again)
    scheduleFilterPartWorkoutClearView.visibility = if (model.isEnabled) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  override fun getComponentName() = "schedule_filter_activities"
  override fun getCanvasLayoutId(variant: String) = R.layout.component_schedule_filter_workout_part_canvas
  override fun getCardsLayoutId(variant: String) = R.layout.component_schedule_filter_workout_part_cards
  /**
   * Missing arguments or a missing id give "" instead of null.
   */
  private val argsClubId: String get() = arguments?.getParamId().orEmpty()

  companion object {
    fun newInstance(screenName: String, bundle: Bundle? = null): ScheduleFilterWorkoutPartFragment {
      val fragment = ScheduleFilterWorkoutPartFragment()
      // The caller's bundle is copied over the base one, so a duplicate key takes the caller's
      // value.
      fragment.arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
      return fragment
    }
  }
}
