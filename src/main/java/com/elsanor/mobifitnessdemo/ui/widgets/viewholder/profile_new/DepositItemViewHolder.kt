/*
 * Renders one deposit row with a title, an icon and a balance, where the icon and balance are
 * picked by the deposit's type string. "bonus" means points; any other type is treated as money
 * and formatted by moneyFormatProvider. Tapping the row reports dataPosition, and the row is
 * enabled only when the deposit allows selection.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class DepositItemViewHolder(
    view: View,
    private val dataProvider: (Int) -> ProfileNewViewModel.Deposit,
    private val onClickListener: (Int) -> Unit,
    private val moneyFormatProvider: (money: Number) -> String
) : SimpleRecyclerViewHolder(view) {

    private val iconView = view.findViewById<ImageView>(R.id.depositIconView)
    private val titleView = view.findViewById<TextView>(R.id.depositTitleView)
    private val balanceView = view.findViewById<TextView>(R.id.depositBalanceView)

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val deposit = dataProvider.invoke(position)

        with(titleView) { setTextOrHide(deposit.title) }

        iconView.setImageResource(getIconRes(deposit.type))

        balanceView.text = getBalanceText(deposit.balance, deposit.type)

        with(itemView) {
            // A disabled Android view does not perform its click, so a deposit with
            // isSelectEnabled false ignores taps on the row.
            isEnabled = deposit.isSelectEnabled
        }
    }

    private fun getBalanceText(balance: Float, type: String): String {
        return if (type == "bonus") {
            // The plural form is chosen from the truncated integer, so a balance of 2.7 picks the
            // plural for 2.
            val pointsName = itemView.resources.getQuantityString(R.plurals.points_only_text, balance.toInt())
            val balanceInt = String.format("%.0f", balance)
            // A whole balance prints without decimals, so 12.0 becomes "12". A fractional one
            // keeps one decimal, so 12.5 becomes "12.5". Both use String.format, which follows the
            // default locale's number format.
            return if ((balance%1) == 0f) "$balanceInt $pointsName" else {
                "${String.format("%.1f", balance)} $pointsName"
            }
        } else {
            moneyFormatProvider(balance)
        }
    }

    private fun getIconRes(type: String): Int {
        // The exact string "bonus" selects the points icon; every other type gets the money icon.
        return if (type == "bonus") R.drawable.ic_points_outline_black_24dp
        else R.drawable.ic_money_outline_black_40dp
    }

    init {
        with(view) {
            setOnClickListener { onClickListener(dataPosition) }
        }
    }
}
