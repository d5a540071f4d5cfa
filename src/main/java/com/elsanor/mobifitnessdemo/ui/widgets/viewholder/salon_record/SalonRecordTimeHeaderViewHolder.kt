/*
 * Shows the title of one time-list section header, fetched by position from the supplied lambda.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

class SalonRecordTimeHeaderViewHolder(view: View,
                                      private val dataProvider: ((Int) -> String)) : SimpleSectionViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.salonRecordTimeSlotsHeaderTitleView)

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        dataProvider(position).let { value ->
            titleView.text = value
            // A blank title uses INVISIBLE rather than GONE, so the header keeps its height and
            // the rows below do not shift.
            titleView.visibility = if (value.isBlank()) View.INVISIBLE else View.VISIBLE
        }
    }
}
