/*
 * Shows one workout row of a sectioned schedule filter with a color swatch, a title and a check
 * icon. Tapping the row toggles the check view, and its change listener reports the section, item
 * position and new state to onItemClickListener. applyData refills the views from dataProvider,
 * treating item position 0 of every section as the "all" entry.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView

class ScheduleWorkoutFilterItemViewHolder(
  onItemClickListener: (sectionPosition: Int, sectionItemPosition: Int, checked: Boolean) -> Unit,
  val dataProvider: (sectionPosition: Int, sectionItemPosition: Int) -> ScheduleFilterViewModel.WorkoutItem,
  itemView: View
) : SimpleSectionViewHolder(itemView) {
  private val colorView: View = itemView.findViewById(R.id.scheduleFilterWorkoutItemColorView)
  private val titleView: TextView = itemView.findViewById(R.id.scheduleFilterWorkoutItemTitleView)
  private val checkView: AppIconCheckableView = itemView.findViewById(R.id.scheduleFilterWorkoutItemCheckView)

  // Set while the check state is applied from data, so the click listener is not notified
  private var selfCheck = false

  init {
    itemView.setOnClickListener {
      checkView.toggle()
    }
    checkView.setCheckedChangeListener {
      // The positions are read when the change fires, not captured at construction, so they follow
      // the most recent applyData.
      if (!selfCheck) onItemClickListener(sectionPosition, sectionItemPosition, it)
    }
  }

  override fun applyData(sectionPosition: Int, sectionItemPosition: Int) {
    super.applyData(sectionPosition, sectionItemPosition)
    val item = dataProvider(sectionPosition, sectionItemPosition)

    if (sectionItemPosition == 0) {
      titleView.text = itemView.context.getString(R.string.schedule_filter_all)
      // 0x0 is fully transparent, so the "all" row shows no swatch color.
      colorView.setBackgroundColor(0x0)
    } else {
      titleView.text = item.title
      colorView.setBackgroundColor(item.color)
    }

    selfCheck = true
    checkView.isChecked = item.enabled
    // Cleared right after the data-driven update, so later user toggles reach onItemClickListener
    // again.
    selfCheck = false

  }


}
