/*
 * Fills one purchase row with title, date and cost from the model the provider returns for the
 * position. The cost gets a sign prefix and a color, and a zero date is shown as empty text.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import org.joda.time.DateTime

class PurchaseItemViewHolder(
        view: View,
        private val dataProvider: (position: Int) -> ProfileNewViewModel.Purchase,
        private val positiveColor: Int,
        private val negativeColor: Int,
        private val datePattern: String = "EEE, dd MMMM yyyy",
        private val moneyFormatProvider: (value: Float) -> String
) : SimpleRecyclerViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.purchaseTitleView)
    private val costView: TextView = view.findViewById(R.id.purchaseCostView)
    private val dateView: TextView = view.findViewById(R.id.purchaseDateView)

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val model = dataProvider(position)

        // Builds the cost text as a sign prefix plus the formatted absolute value. For zero the
        // prefix is null, so listOfNotNull drops it: -150f gives "- " plus format(150f), and 0f
        // gives only format(0f).
        val costText = listOfNotNull(
                model.cost.let { cost ->
                    if (cost == 0f) null
                    else if (cost > 0f) "+ " else "- "
                },
                model.cost.let { cost ->
                    moneyFormatProvider(Math.abs(cost))
                }
        ).joinToString(separator = "")
        // Only a strictly negative cost gets negativeColor, so zero is shown in positiveColor.
        val colorCost = if (model.cost < 0f) negativeColor else positiveColor
        titleView.text = model.title
        dateView.text = model.time.getTimeText()
        costView.text = costText
        costView.setTextColor(colorCost)
    }

    /**
     * A DateTime at epoch millisecond 0 counts as no date and gives empty text. Any other value is
     * formatted with datePattern, which defaults to "EEE, dd MMMM yyyy".
     */
    private fun DateTime.getTimeText(): String = if (millis == 0L) "" else toString(datePattern)

}
