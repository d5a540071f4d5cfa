/*
 * Binds one selectable service inside a section. contentProvider supplies the item, isSelected
 * gives the check state and moneyFormat turns the price range into text. Clicks report both the
 * section and the item position back to the caller.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.view.View
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconCheckableView
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder

class SalonRecordServiceItemViewHolder(
    view: View,
    onCheckClick: ((sectionPosition: Int, position: Int) -> Unit)?,
    onInfoClick: ((sectionPosition: Int, position: Int) -> Unit)?,
    private val contentProvider: (sectionPosition: Int, position: Int) -> SalonRecordViewModel.Services.Item,
    private val isSelected: (sectionPosition: Int, position: Int) -> Boolean,
    private val moneyFormat: (priceMin: Float?, priceMax: Float?) -> String,
) : SimpleSectionViewHolder(view) {

    private val nameView = view.findViewById<TextView>(R.id.salonRecordServiceItemNameView)
    private val priceView = view.findViewById<TextView>(R.id.salonRecordServiceItemPriceView)
    private val checkView = view.findViewById<AppIconCheckableView>(R.id.salonRecordServiceItemCheckBox)
    private val infoView = view.findViewById<View>(R.id.salonRecordServiceItemInfoView)

    init {
        onCheckClick?.let {
            // A tap anywhere on the row clicks the checkbox, so the row and the checkbox share one
            // handler, the checkbox listener set below. Both exist only when onCheckClick is
            // given.
            view.setOnClickListener {
                checkView.performClick()
            }
            checkView.setOnClickListener { onCheckClick(sectionPosition, sectionItemPosition) }
        }
        onInfoClick?.let { infoView.setOnClickListener { onInfoClick(sectionPosition, sectionItemPosition) } }
    }

    override fun applyData(position: Int, itemPosition: Int) {
        super.applyData(position, itemPosition)
        val item = contentProvider(position, itemPosition)

        val duration = item.duration
        // Price and duration are joined with ", ". A duration of 0 or less adds an empty string as
        // the second part instead of a plural duration string.
        val priceAndDuration = arrayOf(
            moneyFormat(item.priceMin, item.priceMax),
            if (duration <= 0) "" else itemView.resources.getQuantityString(R.plurals.duration, duration, duration)
        ).joinToString(", ")

        nameView.setTextOrHide(item.title)
        priceView.setTextOrHide(priceAndDuration)
        // The check state is set on every bind so a recycled row does not keep another item's
        // selection.
        checkView.isChecked = isSelected(position, itemPosition)
    }
}
