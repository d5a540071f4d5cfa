/*
 * Binds a customer row from dataProvider on each applyPosition and reports taps by dataPosition.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CustomerListItemViewModel

/**
 * A customer of the account (the holder or a relative) in a horizontal picker, with its alert and
 * checked marks.
 */
class CustomerListItemViewHolder(
    view: View,
    private val dataProvider: (position: Int) -> CustomerListItemViewModel,
    onClickListener: (position: Int) -> Unit
) : SimpleRecyclerViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.customerListItemTitleView)
    private val subtitleView: TextView = view.findViewById(R.id.customerListItemSubtitleView)
    private val alertView: View = view.findViewById(R.id.customerListItemAlertView)
    private val checkedView: View = view.findViewById(R.id.customerListItemCheckedView)

    init {
        // Taps are dropped while dataPosition is negative.
        itemView.setOnClickListener { if (dataPosition >= 0) onClickListener(dataPosition) }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val customer = dataProvider(position)
        titleView.setTextOrHide(customer.title)
        subtitleView.setTextOrHide(customer.subtitle)
        // Alert and checked marks are GONE rather than INVISIBLE, so a missing mark frees its
        // space.
        alertView.visibility = if (customer.hasAlert) View.VISIBLE else View.GONE
        checkedView.visibility = if (customer.hasChecked) View.VISIBLE else View.GONE
        // A disabled customer is drawn at half opacity, and its row stops delivering clicks, since
        // Android does not invoke the click listener of a disabled view.
        itemView.isEnabled = customer.enabled
        itemView.alpha = if (customer.enabled) 1f else 0.5f
    }
}
