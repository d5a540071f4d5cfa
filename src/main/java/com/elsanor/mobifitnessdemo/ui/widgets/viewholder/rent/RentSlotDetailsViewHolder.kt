/*
 * Binds a booked rent slot from the data handed to applyData. Every row tap goes to actionHandler
 * as the details action with dataPosition.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.rent

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.UserRent
import com.elsanor.mobifitnessdemo.ui.fragment.SlotActionHandler
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import java.text.DecimalFormat

/**
 * A booked rent slot: its day and hours, the service and the resources, and its cost.
 */
class RentSlotDetailsViewHolder(
    itemView: View,
    override val cardAwareProvider: CardAwareProvider?,
    private val actionHandler: SlotActionHandler
) : SimpleRecyclerViewHolder(itemView), CardAwareObserver {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val priceView: TextView = itemView.findViewById(R.id.price_value)
    /**
     * Up to two decimals with no trailing zeros, using the default locale's separators; for
     * example, 1500.0 gives "1500" and 12.5 gives "12.5".
     */
    private val costFormat = DecimalFormat("#.##")

    init {
        itemView.setOnClickListener { if (dataPosition >= 0) actionHandler.onSlotAction(ACTION_DETAILS, dataPosition) }
    }

    override fun applyData(position: Int, data: Any?) {
        super.applyData(position, data)
        val slot = data as? UserRent.SlotSummary ?: return
        val interval = slot.interval
        // The day comes from the interval start only, followed by the start and end times joined
        // by an en dash.
        val time = interval.start.toString(DATE_PATTERN) + " " +
                interval.start.toString(TIME_PATTERN) + "–" + interval.end.toString(TIME_PATTERN)
        // Blank service or resources titles are dropped, and the rest are put on separate lines.
        titleView.text = listOf(time, slot.serviceTitle, slot.resourcesTitle)
            .filter { it.isNotBlank() }
            .joinToString("\n")
        // A cost of zero or less passes null, so no price is shown.
        priceView.setTextOrHide(slot.cost.takeIf { it.toDouble() > 0 }?.let { costFormat.format(it) })
        itemView.alpha = if (slot.isEnabled) 1f else 0.5f
    }

    companion object {
        const val ACTION_DETAILS = "details"
        private const val DATE_PATTERN = "dd.MM.yyyy"
        private const val TIME_PATTERN = "HH:mm"
    }
}
