/*
 * Shows one of the customer's relatives as a clickable row: name, relationship and an optional
 * debt line, all read from the CustomerRelative that dataProvider returns. Tapping anywhere on the
 * item passes dataPosition to onClickListener.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CustomerRelativeItemViewHolder(
    view: View,
    private val dataProvider: (Int) -> ProfileNewViewModel.CustomerRelative,
    private val onClickListener: (Int) -> Unit,
    private val moneyFormatProvider: (money: Number) -> String
) : SimpleRecyclerViewHolder(view) {

    private val iconView = view.findViewById<ImageView>(R.id.customerIconView)
    private val titleView = view.findViewById<TextView>(R.id.customerTitleView)
    private val subtitleView = view.findViewById<TextView>(R.id.customerSubtitleView)
    private val debtView = view.findViewById<TextView>(R.id.customerDebtView)

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val customer = dataProvider.invoke(position)
        // The debt is compared as a float, so only an amount above zero counts; 0 or a negative
        // debt hides the debt view.
        val isDebtExists = customer.debt.toFloat() > 0

        with(titleView) { setTextOrHide(customer.name) }
        subtitleView.text = customer.relationship
        with(debtView) {
            isVisible = isDebtExists
            // The text is debt_title, a space, then the formatted amount. For example, a debt of
            // 150 reads as the debt_title string followed by moneyFormatProvider(150).
            if (isDebtExists) text =
                "${itemView.context.getString(R.string.debt_title)} ${moneyFormatProvider(customer.debt)}"
        }
    }

    init {
        with(view) {
            setOnClickListener { onClickListener(dataPosition) }
        }
    }
}
