/*
 * Binds a course's enrollment block: a slot count line, an optional status line and an action
 * button. applyData derives all three from a CourseDetailsViewState.Status. The status text and
 * the button are shown exclusively: whenever a status line is visible the button is hidden. A
 * button click reports the holder's dataPosition to the supplied listener. That leaves deciding
 * what the click does to the owner.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.fieldtype.RecordStatus
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseDetailsViewState
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.applyCardMargins
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder

class CourseDetailsStatusViewHolder(
    view: View,
    isFirstElement: Boolean,
    private val onClickListener: (Int) -> Unit,
    override val cardAwareProvider: CardAwareProvider?
) : SimpleRecyclerViewHolder(view), CardAwareObserver {


    /**
     * When this holder is the first element, its card's vertical margin is set to 0 at creation.
     * Later binds do not change it.
     */
    init {
        if (isFirstElement) {
            itemView.applyCardMargins(verticalMargin = 0)
        }
    }

    private val slots: TextView = view.findViewById(R.id.slots)
    private val status: TextView = view.findViewById(R.id.status)
    private val actionButton: Button = view.findViewById(R.id.action_button)
    /**
     * dataPosition is read at click time rather than at construction, so a recycled holder reports
     * its current position.
     */
    init {
        actionButton.setOnClickListener {
            onClickListener(dataPosition)
        }
    }

    override fun applyData(itemType: Int, data: Any?) {
        super.applyData(itemType, data)

        // This local shadows the status TextView field, which is why the view is reached through
        // this.status below.
        val status = data as? CourseDetailsViewState.Status ?: return

        // Zero available slots shows the no-slot message. Otherwise both counts fill the template,
        // e.g. 3 of 10 passes "3" and "10".
        slots.text = if (status.availableSlots == 0)
            itemView.resources.getString(
                R.string.course_detail_have_not_available_slot
            )
        else
            itemView.resources.getString(
                R.string.course_detail_available_slot,
                status.availableSlots.toString(),
                status.totalSlots.toString()
            )

        val enrolledAll = status.recordStatus == RecordStatus.RECORDED
        val appPending = status.recordStatus == RecordStatus.APPLICATION_APPROVAL
        val paymentRequired = status.recordStatus == RecordStatus.NEED_TO_PAY
        // A status line appears only for RECORDED, APPLICATION_APPROVAL and NEED_TO_PAY. Every
        // other record status gets an empty, hidden status view.
        val visibleStatus = enrolledAll || appPending || paymentRequired
        val processStatus = when {
            enrolledAll -> {
                itemView.resources.getString(
                    R.string.course_enrolled_all
                )
            }
            appPending -> {
                itemView.resources.getString(
                    R.string.course_application_pending
                )
            }
            paymentRequired -> {
                itemView.resources.getString(
                    R.string.course_payment_required
                )
            }
            else -> ""
        }

        this.status.visibility = if (visibleStatus) View.VISIBLE else View.GONE
        this.status.text = processStatus
        // The button is hidden when a status line is shown, when totalSlots is zero or negative,
        // or when the record status is NONE. E.g. BUY with 10 total slots shows it.
        actionButton.visibility = if (visibleStatus || status.totalSlots <= 0
            || status.recordStatus == RecordStatus.NONE) View.GONE else View.VISIBLE
        actionButton.text = getRecordStatus(status.recordStatus).toString()
    }

    /**
     * Maps BUY, SEND_APPLICATION and NEED_TO_PAY to button labels and everything else to an empty
     * string. Each space becomes a line break, so a two-word label renders on two lines.
     */
    private fun getRecordStatus(recordStatus: RecordStatus): CharSequence {
        return when (recordStatus) {
            RecordStatus.BUY -> itemView.resources.getString(
                R.string.purchase
            )
            RecordStatus.SEND_APPLICATION -> itemView.resources.getString(
                R.string.send_request
            )
            RecordStatus.NEED_TO_PAY -> itemView.resources.getString(
                R.string.pay
            )
            else -> {
                ""
            }
        }.replace(" ", "\n")
    }
}
