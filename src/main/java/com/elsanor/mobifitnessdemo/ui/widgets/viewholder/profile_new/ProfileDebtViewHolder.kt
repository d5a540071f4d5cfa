/*
 * Fills a debt row with the text the provider returns for the position. The button reads pay or
 * details, depending on paymentsEnabled for that position. A tap on the button passes
 * dataPosition, read when the click happens, to onClockListener.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class ProfileDebtViewHolder(
        view: View,
        private val dataProvider: (position: Int) -> String,
        private val paymentsEnabled: (position: Int) -> Boolean,
        private val onClockListener: (position: Int) -> Unit
) : SimpleRecyclerViewHolder(view) {

    private val debtValueView: TextView = view.findViewById(R.id.debtValueView)
    private val debtPayButton: TextView = view.findViewById(R.id.debtPayButton)

    init {
        debtPayButton.setOnClickListener {
            onClockListener(dataPosition)
        }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        debtPayButton.text = itemView.context.getString(if (paymentsEnabled(position)) R.string.pay else R.string.details)
        debtValueView.text = dataProvider(position)
    }
}
