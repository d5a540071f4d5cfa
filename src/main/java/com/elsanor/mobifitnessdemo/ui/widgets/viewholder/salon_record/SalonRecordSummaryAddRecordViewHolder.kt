/*
 * Wires the add-record button, or the whole row when the layout has none, to report dataPosition
 * as it stands when tapped.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.view.View
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class SalonRecordSummaryAddRecordViewHolder(
    view: View,
    onAddRecordClicked: (position: Int) -> Unit
) : SimpleRecyclerViewHolder(view) {

    init {
        val button: View = view.findViewById(R.id.salonRecordSummaryAddRecordButton) ?: view
        button.setOnClickListener { onAddRecordClicked(dataPosition) }
    }
}
