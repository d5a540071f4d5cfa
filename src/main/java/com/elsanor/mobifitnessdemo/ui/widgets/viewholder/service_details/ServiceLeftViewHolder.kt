/*
 * Binds one row of a remaining-services list, taking the preview for its position from
 * dataProvider. The row shows a title and a subtitle built from the remaining count and reserves.
 * A click passes dataPosition to the handler.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.service_details

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ServiceDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import java.text.DecimalFormat

class ServiceLeftViewHolder(
        view: View,
        private val dataProvider: (Int) -> ServiceDetailsViewModel.SingleServicePreview,
        onItemClickHandler: (Int) -> Unit
) : SimpleRecyclerViewHolder(view) {

    private val titleView = view.findViewById<TextView>(R.id.leftServiceTitleView)
    private val subtitleView = view.findViewById<TextView>(R.id.leftServiceSubtitleView)

    /**
     * For example, 2.5 formats as 2.5, 3.0 as 3 and 1.456 as 1.46, using the default locale's
     * decimal separator.
     */
    private val numberFormat = DecimalFormat("#.##")

    init {
        itemView.setOnClickListener {
            // Clicks are ignored while dataPosition is negative, so the handler never receives an
            // invalid index.
            if (dataPosition >= 0) {
                onItemClickHandler.invoke(dataPosition)
            }
        }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val model: ServiceDetailsViewModel.SingleServicePreview = dataProvider.invoke(position)
        titleView.text = model.title
        subtitleView.text = getSubtitle(model.count, model.countReserves)
    }

    /**
     * A negative count means unlimited; zero or more shows the remaining template, and reserves
     * are added only when count is above zero.
     */
    private fun getSubtitle(count: Int, countReserves: Number) = when {
        count < 0 -> itemView.context.getString(R.string.without_restrictions)
        else -> {
            var string = itemView.context.getString(R.string.membership_count_remaining_template, count)
            // When count is 0, or when the reserves text is empty, the result still ends with a
            // trailing space.
            val reserves = if (count == 0) "" else getReservesText(countReserves)
            string += " $reserves"
            string
        }
    }

    /**
     * Reserves of zero or less give an empty string, so the reserves template is used only when
     * there is at least a fractional amount to show.
     */
    private fun getReservesText(countReserves: Number)
            = if (countReserves.toFloat() <= 0F) ""
    else itemView.resources.getString(
            R.string.active_service_reserves_template,
            numberFormat.format(countReserves.toFloat())
    )
}
