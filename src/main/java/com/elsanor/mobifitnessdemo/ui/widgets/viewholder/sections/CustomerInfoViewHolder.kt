/*
 * Binds a customer row for course enrolment from the data handed to applyData and reports taps by
 * dataPosition.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.fieldtype.RecordStatus
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseDetailsViewState
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

/**
 * A customer (the account holder or a relative) who can be enrolled in a course, with the mark
 * of an existing enrolment or a pending application.
 */
class CustomerInfoViewHolder(
    view: View,
    onClickListener: (Int) -> Unit,
    override val cardAwareProvider: CardAwareProvider?
) : SimpleRecyclerViewHolder(view), CardAwareObserver {

    private val titleView: TextView = view.findViewById(R.id.scheduleItemAccountRelativeTitleView)
    private val subtitleView: TextView = view.findViewById(R.id.scheduleItemAccountRelativeSubTitleView)
    private val reservedView: View = view.findViewById(R.id.scheduleItemAccountRelativeReservedView)
    private val temporarilyReservedView: View = view.findViewById(R.id.scheduleItemAccountRelativeTemporarilyReservedView)

    init {
        // Taps are dropped while dataPosition is negative.
        itemView.setOnClickListener { if (dataPosition >= 0) onClickListener(dataPosition) }
    }

    override fun applyData(position: Int, data: Any?) {
        super.applyData(position, data)
        // Data that is not a CustomerInfo returns early, leaving the views as they were.
        val customer = data as? CourseDetailsViewState.CustomerInfo ?: return
        titleView.setTextOrHide(customer.title)
        subtitleView.setTextOrHide(customer.subtitle)
        // A status awaiting application approval or payment counts as pending.
        val pending = customer.recordStatus == RecordStatus.APPLICATION_APPROVAL ||
                customer.recordStatus == RecordStatus.NEED_TO_PAY
        reservedView.visibility = if (customer.reserved) View.VISIBLE else View.GONE
        // The two marks never show together and reserved takes precedence: reserved with
        // NEED_TO_PAY shows only the reserved mark, while pending alone shows the temporary one.
        temporarilyReservedView.visibility = if (!customer.reserved && pending) View.VISIBLE else View.GONE
        // Selection sets both selected and activated, so state lists keyed on either state follow
        // it.
        itemView.isSelected = customer.isSelected
        itemView.isActivated = customer.isSelected
    }
}
