/*
 * Binds a Course to a list row showing its title, trainers, room, age and level, record status, a
 * colour label and a seven-cell weekday strip. The constructor wires the row click and builds the
 * weekday cells once, Monday to Sunday, keeping them in daysLayouts. On each bind, applyData fills
 * every field and refreshes those same cells through fillDaysLayout. The click handler reads the
 * course id that applyData stores in the row tag, so a click reports whichever course was bound
 * last.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.database.fieldtype.RecordStatus
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.AppIconView
import com.elsanor.mobifitnessdemo.ui.widgets.AppLinearLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppTextView4
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.Utils
import java.text.DateFormatSymbols
import java.util.Locale

class CourseListViewHolder(
        private val view: View,
        private val onClickListener: (id: String) -> Unit,
        override val cardAwareProvider: CardAwareProvider,
        paletteProvider: ColorStyler.PaletteProvider
) : SimpleRecyclerViewHolder(view),
        CardAwareObserver
{

    private val title = view.findViewById<AppTextView4>(R.id.title)
    private val trainerTitle = view.findViewById<AppTextView4>(R.id.trainer_title)
    private val room = view.findViewById<AppTextView4>(R.id.room)
    private val age = view.findViewById<AppTextView4>(R.id.age)
    private val recordStatus = view.findViewById<AppTextView4>(R.id.record_status)
    private val label = view.findViewById<AppIconView>(R.id.label)

    private val daysTimeLayout: AppLinearLayout = view.findViewById(R.id.days_time_layout)

    // Day cells in display order, from index 0 for Monday to index 6 for Sunday; fillDaysLayout
    // relies on this order to map cells to day numbers.
    private val daysLayouts = mutableListOf<View>()

    init {
        // The tag is a String only after applyData has stored a course id in it.
        view.setOnClickListener {
            onClickListener(it.tag as String)
        }

        // Monday through Saturday first, Sunday last
        val shortWeekdays = DateFormatSymbols().shortWeekdays
        // shortWeekdays is indexed by Calendar day numbers, 1 for Sunday through 7 for Saturday,
        // so 2..7 yields Monday to Saturday and Sunday is appended after them.
        val weekDays = (2..7).map { shortWeekdays[it].toUpperCase(Locale.ROOT) }
        val sunday = shortWeekdays[1].toUpperCase(Locale.ROOT)

        for (day in weekDays + sunday) {
            val canvas = createDayView(day, paletteProvider)
            daysTimeLayout.addView(canvas)
            daysLayouts.add(canvas)
        }
    }

    override fun applyData(i: Int, item: Any?) {
        super.applyData(i, item)

        // Any item that is not a Course leaves the row as the base binding left it.
        val course = item as? Course ?: return

        itemView.tag = course.id

        title.setTextOrHide(course.title)

        trainerTitle.setTextOrHide(
                with(Utils) { course.trainers.joinNames(nameForMultiple = itemView.context.getString(R.string.and_other)) })

        room.setTextOrHide(
                when {
                    course.rooms.isEmpty() -> ""
                    // With several rooms only the first is named, followed by a localized suffix;
                    // for example, rooms A and B give "A " followed by the and_in_other string.
                    course.rooms.size > 1 -> "${course.rooms.first().title} ${view.resources.getString(R.string.and_in_other)}"
                    else -> course.rooms.first().title
                })

        age.setTextOrHide(
                when {
                    // Both values present are joined with a comma, as in "18+, Beginner". If one
                    // is missing, only the other shows, and if both are missing the text is empty.
                    course.age.title.isNullOrEmpty() -> if (course.level.title.isNullOrEmpty()) "" else course.level.title
                    course.level.title.isNullOrEmpty() -> course.age.title
                    else -> "${course.age.title}, ${course.level.title}"
                })

        recordStatus.setTextOrHide(getRecordStatus(course.recordStatus))

        // course.color must be a string Color.parseColor accepts, such as "#FF0000"; an empty
        // colour passes 0 as the filter.
        label.setColorFilter(if (course.color.isNotEmpty())
            Color.parseColor(course.color) else 0)

        fillDaysLayout(course.days, course.details)
    }

    private fun fillDaysLayout(listOfDays: List<Int>, listOfTime: List<Course.Details>) {
        // Cell index 0 maps to day 1, so days run from 1 for Monday to 7 for Sunday; for example,
        // days [1, 3] show Monday and Wednesday at full opacity and dim the rest to 0.4.
        daysLayouts.forEachIndexed { index, view ->
            val day = index+1
            view.alpha = if (listOfDays.contains(day)) {
                1.0f
            } else 0.4f

            // Each cell shows the time of the first detail matching its day, or "-" when there is
            // none.
            view.findViewById<TextView>(R.id.time).text =
                    listOfTime.find { it.day == day }?.time ?: "-"
        }
    }

    private fun getRecordStatus(recordStatus: RecordStatus): String {
        // Statuses not listed here give an empty string.
        return when (recordStatus) {
            RecordStatus.BUY -> view.resources.getString(R.string.purchase)
            RecordStatus.SEND_APPLICATION -> view.resources.getString(R.string.send_request)
            RecordStatus.NEED_TO_PAY -> view.resources.getString(R.string.pay)
            RecordStatus.APPLICATION_APPROVAL -> view.resources.getString(R.string.course_approval)
            RecordStatus.RECORDED -> view.resources.getString(R.string.course_enrolled)
            else -> ""
        }
    }

    // Inflated without attaching to daysTimeLayout so that the init block can add the view itself
    // and keep the reference; the palette is applied before the day label is set.
    private fun createDayView(text: String, provider: ColorStyler.PaletteProvider): View =
            LayoutInflater.from(view.context)
                    .inflate(R.layout.component_course_week_day_canvas, daysTimeLayout, false).withPalette(provider)
                    .apply {
                        findViewById<AppTextView4>(R.id.day).text = text
                    }

}
