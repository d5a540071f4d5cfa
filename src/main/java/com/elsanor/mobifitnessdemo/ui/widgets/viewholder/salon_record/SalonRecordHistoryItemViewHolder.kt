/*
 * Binds one past salon booking into a list row. applyPosition takes the item and the staff label
 * for the adapter position from the supplied lambdas and fills the text views through the given
 * date and money formatters. It then rebuilds the service rows. Each service row is made by
 * serviceViewCreator and labelled in createServiceView, so row layout and numbering live here
 * while data and formatting come from the caller. Delete and visit-again visibility is fixed once
 * at construction, but reschedule visibility is recomputed on every bind.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.salon_record

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordHistoryViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

import org.joda.time.DateTime

class SalonRecordHistoryItemViewHolder(
    private val view: View,
    private val serviceViewCreator: (position: Int) -> View,
    onDeleteClick: ((position: Int) -> Unit)? = null,
    onVisitAgainClick: ((position: Int) -> Unit)? = null,
    onRescheduleClick: ((position: Int) -> Unit)? = null,
    private val dataProvider: (position: Int) -> SalonRecordHistoryViewModel.Item,
    private val staffLabelProvider: (position: Int) -> String,
    private val dateFormat: (DateTime) -> String,
    private val moneyFormat: (Float) -> String,
) : SimpleRecyclerViewHolder(view) {

    private val dateView = view.findViewById<TextView>(R.id.salonOrderDateView)
    private val staffLabelView = view.findViewById<TextView>(R.id.salonOrderStaffLabelView)
    private val staffView = view.findViewById<TextView>(R.id.salonOrderStaffView)
    private val salonNameContainer: ViewGroup = view.findViewById(R.id.salonOrderServiceListContainer)
    private val servicesContainer: ViewGroup = view.findViewById(R.id.salonOrderServiceListContainer)
    private val durationView = view.findViewById<TextView>(R.id.salonOrderDurationView)
    private val priceView = view.findViewById<TextView>(R.id.salonOrderPriceView)
    private val deleteButton = view.findViewById<View>(R.id.salonOrderDeleteButton)
    private val visitAgainButton = view.findViewById<View>(R.id.salonOrderVisitAgainButton)
    private val rescheduleButton = view.findViewById<View>(R.id.salonOrderRescheduleButton)

    /**
     * Delete and visit-again are hidden when no callback is passed. The listeners read
     * dataPosition at click time, so a recycled holder reports the row it currently shows, not the
     * one it was created for.
     */
    init {
        deleteButton?.visibility = if (onDeleteClick != null) View.VISIBLE else View.GONE
        deleteButton?.setOnClickListener { onDeleteClick?.invoke(dataPosition) }
        visitAgainButton?.visibility = if (onVisitAgainClick != null) View.VISIBLE else View.GONE
        visitAgainButton?.setOnClickListener { onVisitAgainClick?.invoke(dataPosition) }
        rescheduleButton?.setOnClickListener { onRescheduleClick?.invoke(dataPosition) }
    }

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val data = dataProvider(position)
        // Reschedule visibility depends on the item, so it is reset on every bind; otherwise a
        // recycled row would keep the previous booking's state.
        rescheduleButton?.visibility = if (data.rescheduleEnabled) View.VISIBLE else View.GONE

        staffLabelView.setText(staffLabelProvider(position))
        staffView.text = data.staffName
        dateView.text = dateFormat(data.start)
        // duration serves both as the plural quantity and as the format argument inserted into the
        // chosen string.
        durationView.text = itemView.resources.getQuantityString(R.plurals.duration,
            data.duration,
            data.duration)
        priceView.text = moneyFormat(data.price)
        setServices(data.services, data.salonName)
    }

    private fun setServices(services: List<String>, salonName: String) {
        // Clearing first stops rebinding from stacking service rows left over from earlier items.
        servicesContainer.removeAllViews()
        if (salonName.isNotEmpty()) {
            // The salon row passes position -1, so its label is the first grammatical_case_salon
            // entry with its first letter capitalised and no number.
            salonNameContainer.addView(createServiceView(
                salonName,
                view.resources.getStringArray(R.array.grammatical_case_salon)[0].replaceFirstChar { it.uppercaseChar() },
                -1))
        }
        val serviceViewList = services.mapIndexed { index, serviceTitle ->
            createServiceView(serviceTitle, view.resources.getString(R.string.service), index)
        }
        serviceViewList.forEach { servicesContainer.addView(it) }
    }

    /**
     * The label is the prefix plus a one-based index: index 2 gives the prefix followed by " 3",
     * and any negative position drops the number. Each view comes from serviceViewCreator for the
     * current dataPosition.
     */
    private fun createServiceView(title: String, prefix: String, position: Int = 0): View {
        return serviceViewCreator(dataPosition).also {
            val optionalSuffix = if (position >= 0) " ${position.inc()}" else ""
            it.findViewById<TextView>(R.id.salonServiceTitleView).text = "$prefix$optionalSuffix"
            it.findViewById<TextView>(R.id.salonOrderServiceTitleView).text = title
        }
    }
}
