/*
 * A header row for the services section. Each bind sets the title view to the string the provider
 * returns for the position, and the row has no click handling.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class ServiceHeaderViewHolder(
        view: View,
        private val dataProvider: (position: Int) -> String
) : SimpleRecyclerViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.serviceSectionTitle)

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        titleView.text = dataProvider(position)
    }
}
