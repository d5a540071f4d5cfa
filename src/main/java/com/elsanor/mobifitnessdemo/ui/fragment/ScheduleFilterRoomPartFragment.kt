/*
 * Shows the current room filter for a club's schedule as a row with a label, a value text and a
 * clear icon. Tapping the row opens the room editor for the club id taken from the arguments, and
 * tapping the icon asks the presenter to clear the filter. Once the screen is ready, the
 * presenter's state stream for that club id is observed and each emitted model is written into the
 * views by onDataChanged. The views are bound in onViewCreated, and onDataChanged writes to them.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterRoomPartPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterPartViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startScheduleFilterRoomsEditor
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.utils.Utils
import com.elsanor.mobifitnessdemo.utils.getParamId

class ScheduleFilterRoomPartFragment
    : DesignMvpFragment<MvpView, ScheduleFilterRoomPartPresenter>() {

    // Bound in onViewCreated; these lateinit views must not be touched before then.
    private lateinit var scheduleFilterRoomPartLabelView: TextView
    private lateinit var scheduleFilterRoomPartValueView: TextView
    private lateinit var scheduleFilterRoomPartClearView: AppIconView

    // Component key paired with the layout ids below; both layout variants ignore the variant
    // string.
    override fun getComponentName() = "schedule_filter_rooms"

    override fun getCanvasLayoutId(variant: String) = R.layout.component_schedule_filter_room_part_canvas

    override fun getCardsLayoutId(variant: String) = R.layout.component_schedule_filter_room_part_cards

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scheduleFilterRoomPartClearView = view.findViewById(R.id.scheduleFilterRoomPartClearView)
        scheduleFilterRoomPartLabelView = view.findViewById(R.id.scheduleFilterRoomPartLabelView)
        scheduleFilterRoomPartValueView = view.findViewById(R.id.scheduleFilterRoomPartValueView)

        scheduleFilterRoomPartLabelView.text = spellingResHelper.getString(R.string.filter_by_room)
        scheduleFilterRoomPartValueView.hint = spellingResHelper.getString(R.string.filter_by_room)

        // The whole root view is the click target, so a tap anywhere on the row opens the editor.
        view.setOnClickListener {
            activity?.startScheduleFilterRoomsEditor(getArgsClubId())
        }
        scheduleFilterRoomPartClearView.setOnClickListener {
            presenter.clear()
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Delivers presenter.observeState emissions to onDataChanged and failures to onError, with
        // this fragment passed in as the lifecycle owner.
        UiLifecycleRxObserver(
            this,
            presenter.observeState(getArgsClubId()),
            ::onDataChanged,
            ::onError
        )
    }

    private fun getArgsClubId(): String {
        // Falls back to an empty string when there are no arguments or getParamId yields null.
        return arguments?.getParamId() ?: ""
    }

    fun onDataChanged(model: ScheduleFilterPartViewModel) {
        // The "rooms not specified" text is used only when rooms without a value are included and
        // no room is counted.
        scheduleFilterRoomPartValueView.text = if (model.includeWithoutRoom && model.count == 0) {
            spellingResHelper.getString(R.string.rooms_not_specified)
        } else {
            // Receives count minus one, so a count of 3 passes 2 with the title. If the fragment
            // has no context the result is null, which empties the text and leaves the hint
            // showing.
            context?.let { with(Utils) { it.getYetSuffix(model.count - 1, model.title) } }
        }
        scheduleFilterRoomPartLabelView.isVisible = model.title.isNotBlank()
        // The clear icon is shown only while the model reports the filter as enabled.
        scheduleFilterRoomPartClearView.isVisible = model.isEnabled
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): ScheduleFilterRoomPartFragment {
            val fragment = ScheduleFilterRoomPartFragment()
            // Starts from the screen-name bundle and merges the extra bundle on top, so keys in
            // the extra bundle overwrite keys of the same name.
            fragment.arguments = DesignFragment.getArgBundle(screenName).apply {
                bundle?.let { putAll(bundle) }
            }
            return fragment
        }
    }
}
