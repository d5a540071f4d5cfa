/*
 * Fills one active service row from the ActiveService the provider returns. The row shows a type
 * icon, title, price type, a colored status, a balance line with reserves, and a recurrent marker.
 * The provider's flag for the position sets whether the row is enabled. Taps on the whole row pass
 * dataPosition, read when the click happens, to onClickListener.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.ui.utils.ActiveServiceHelper
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import java.text.DecimalFormat

class ServiceItemViewHolder(
        view: View,
        private val dataProvider: (position: Int) -> ActiveService,
        private val clickEnableProvider: (position: Int) -> Boolean,
        private val onClickListener: (position: Int) -> Unit,
        private val positiveColor: Int,
        private val negativeColor: Int,
        private val datePattern: String
) : SimpleRecyclerViewHolder(view) {

    private val iconView: ImageView = view.findViewById(R.id.serviceIconView)
    private val titleView: TextView = view.findViewById(R.id.serviceTitleView)
    private val priceTypeView: TextView = view.findViewById(R.id.servicePriceTypeView)
    private val statusTitleView: TextView = view.findViewById(R.id.serviceStatusView)
    private val balanceView: TextView = view.findViewById(R.id.serviceBalanceView)
    private val recurrent: View = view.findViewById(R.id.serviceRecurrentContainer)

    /**
     * "#.##" keeps at most two fraction digits and drops trailing zeros, so 3.50 gives "3.5" and
     * 4.0 gives "4". The amount and the reserve count both use it.
     */
    private val numberFormat = DecimalFormat("#.##")

    init {
        itemView.setOnClickListener {
            onClickListener(dataPosition)
        }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val model = dataProvider(position)
        // The status text is drawn in positiveColor only when isActiveStatus() is true, and in
        // negativeColor otherwise.
        val colorPrimary = if (model.isActiveStatus()) positiveColor else negativeColor
        // A disabled View does not run its click listener, so this flag decides whether the
        // listener set in init can fire for this row.
        itemView.isEnabled = clickEnableProvider(position)
        iconView.setImageResource(model.type.getIconId())
        titleView.setTextOrHide(model.title)
        priceTypeView.setTextOrHide(model.priceType)
        statusTitleView.setTextOrHide(model.getStatusText())
        statusTitleView.setTextColor(colorPrimary)
        balanceView.setTextOrHide(model.getBalanceText())
        // GONE takes the recurrent marker out of the layout, so it leaves no empty space when the
        // service is not recurrent.
        recurrent.visibility = if (model.recurrent) View.VISIBLE else View.GONE
    }

    /**
     * MEMBERSHIP, PACKAGE and SERVICE each get their own outline drawable, and any other type maps
     * to 0 instead of a drawable id.
     */
    private fun ActiveService.ServiceType.getIconId(): Int {
        return when (this) {
            ActiveService.ServiceType.MEMBERSHIP -> R.drawable.ic_membership_outline_black_24dp
            ActiveService.ServiceType.PACKAGE -> R.drawable.ic_abonement_outline_black_24dp
            ActiveService.ServiceType.SERVICE -> R.drawable.ic_hand_outline_black_24dp
            else -> 0
        }
    }

    /**
     * Passes statusDate as the freeze date and endDate as the open date, together with the status
     * and this holder's datePattern, to ActiveServiceHelper.
     */
    private fun ActiveService.getStatusText(): String = ActiveServiceHelper.getStatusText(
            context = itemView.context,
            datePattern = datePattern,
            status = status,
            toFreeze = statusDate,
            toOpen = endDate
    )

    /**
     * A null amount gives the "without restrictions" text and 0 gives the zero text. Any other
     * amount gives the plural count text, a space, and the reserves text. For example, amount 5
     * with countReserves 2 gives the plural for 5 with "5", then the reserve template with "2".
     * With no reserves the result ends in a trailing space.
     */
    private fun ActiveService.getBalanceText(): String {
        val res = itemView.resources
        return when {
            amount == null -> res.getString(R.string.without_restrictions)
            amount == 0 -> res.getString(R.string.membership_count_zero)
            else -> {
                // The !! follows the null branch, which is checked first in the when.
                val text = res.getQuantityString(R.plurals.left_count_services, amount!!, numberFormat.format(amount))
                // reserves
                val reserves = getReservesText(countReserves)
                text + " " + reserves
            }
        }
    }

    /**
     * A reserve count of zero or less gives empty text. Any other Number is turned into a Float
     * before formatting, so 1.5 gives "1.5" in the template.
     */
    private fun getReservesText(number: Number): String {
        if (number.toFloat() <= 0f) {
            return ""
        } else {
            return itemView.resources.getString(R.string.active_service_reserves_template, numberFormat.format(number.toFloat()))
        }
    }
}
