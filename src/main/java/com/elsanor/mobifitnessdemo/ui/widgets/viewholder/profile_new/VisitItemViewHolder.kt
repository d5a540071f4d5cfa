/*
 * Fills one visit row from the Visit the provider returns for the position. It shows date,
 * workout, time range, class status, arrival status, service count, room and trainer. Each field
 * goes through a helper that returns empty text for missing or unknown data. Arrival texts come
 * from spellingResHelper, while the other strings come from the item view's context.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.profile_new

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import org.joda.time.DateTime
import java.text.DecimalFormat

class VisitItemViewHolder(
        view: View,
        private val spellingResHelper: SpellingResHelper,
        private val dataProvider: (position: Int) -> ProfileNewViewModel.Visit,
        private val datePattern: String,
        private val timePattern: String
) : SimpleRecyclerViewHolder(view) {

    private val dateView: TextView = view.findViewById(R.id.visitDateView)
    private val dateTitleView: TextView = view.findViewById(R.id.visitDateTitleView)
    private val titleView: TextView = view.findViewById(R.id.visitTitleView)
    private val timeView: TextView = view.findViewById(R.id.visitTimeView)
    private val statusView: TextView = view.findViewById(R.id.visitStatusView)
    private val arrivalStatusView: TextView = view.findViewById(R.id.visitArrivalStatusView)
    private val serviceView: TextView = view.findViewById(R.id.visitServiceView)
    private val roomTitleView: TextView = view.findViewById(R.id.visitRoomTitleView)
    private val trainerTitleView: TextView = view.findViewById(R.id.visitTrainerTitleView)

    /**
     * Formats the service count with at most two fraction digits and no trailing zeros, so 1.0
     * gives "1".
     */
    private val countDecimalFormat = DecimalFormat("#.##")

    override fun applyPosition(position: Int) {
        super.applyPosition(position)
        val model = dataProvider(position)
        val date = model.startDate
        // A null start date gives empty date text, not a formatted string.
        dateView.text = date?.toString(datePattern) ?: ""
        // The date title is hidden on every bind, whatever the model holds.
        dateTitleView.visibility = View.GONE
        titleView.setTextOrHide(model.workout)
        timeView.setTextOrHide(getTimeTitle(model.startDate, model.endDate))
        statusView.setTextOrHide(getWorkoutStatusText(model.status))
        arrivalStatusView.setTextOrHide(getArrivalStatusText(model.arrivalStatus))
        serviceView.setTextOrHide(getServicesCountText(model.count))
        roomTitleView.setTextOrHide(model.room)
        trainerTitleView.setTextOrHide(getTrainerTitle(model.trainerPosition, model.trainer))
    }

    /**
     * A null start gives empty text. A non-null end that differs from start gives "start - end",
     * and otherwise only start is shown. With timePattern "HH:mm", 10:00 to 11:00 gives "10:00 -
     * 11:00", and an equal or null end gives "10:00".
     */
    private fun getTimeTitle(start: DateTime?, end: DateTime?): String {
        return if (start == null) ""
        else if (start != end && end != null) "${start.toString(timePattern)} - ${end.toString(timePattern)}"
        else start.toString(timePattern)
    }

    /**
     * Maps the four known class status codes to strings. Any other code gives a blank value, which
     * returns empty text instead of being wrapped in the status template.
     */
    private fun getWorkoutStatusText(statusCode: String): String {
        val context = itemView.context
        fun value(): String =
            when (statusCode) {
                "passes" -> context.getString(R.string.status_passes)
                "planned" -> context.getString(R.string.status_planned)
                "canceled" -> context.getString(R.string.status_canceled)
                "ended" -> context.getString(R.string.status_ended)
                else -> ""
            }
        val value = value()
        return if (value.isBlank()) "" else context.getString(R.string.visit_history_visit_class_status_template, value)
    }

    /**
     * Arrival texts come from spellingResHelper, and only the wrapping template comes from the
     * context. An unknown arrival code returns empty text.
     */
    private fun getArrivalStatusText(arrivalStatus: String): String {
        fun value(): String =
            when (arrivalStatus) {
                "notArrived" -> spellingResHelper.getString(R.string.arrival_status_not_arrived)
                "canceledByClub" -> spellingResHelper.getString(R.string.arrival_status_canceled_by_club)
                "arrived" -> spellingResHelper.getString(R.string.arrival_status_arrived)
                "canceled" -> spellingResHelper.getString(R.string.arrival_status_canceled)
                else -> ""
            }
        val value = value()
        return if (value.isBlank()) "" else
            itemView.context.getString(R.string.visit_history_visit_arrival_status_template, value)
    }

    /**
     * A count of zero or less gives empty text. Otherwise, for example, 2.5f is formatted as "2.5"
     * in the service count template.
     */
    private fun getServicesCountText(count: Float): String {
        if (count <= 0f) return ""
        return itemView.context.getString(R.string.visit_history_service_count_template, countDecimalFormat.format(count))
    }

    /**
     * A blank trainer gives empty text even when a position is set. With both set, position "P"
     * and trainer "T" give "P: T". With a blank position, only the trainer is shown.
     */
    private fun getTrainerTitle(trainerPosition: String, trainer: String): String {
        return when {
            trainer.isBlank() -> ""
            trainerPosition.isNotBlank() -> "$trainerPosition: $trainer"
            else -> trainer
        }
    }
}
