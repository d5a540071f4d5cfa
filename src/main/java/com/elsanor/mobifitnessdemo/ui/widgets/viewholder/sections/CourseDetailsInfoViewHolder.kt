/*
 * Binds a Course's header section: its title, room, audience (age and level) and a weekly strip of
 * seven day cells. The init block inflates the day cells once per holder and keeps them in
 * daysLayouts in display order, Monday through Sunday. applyData fills the text fields on every
 * bind and then calls fillDaysLayout. fillDaysLayout relies on that list order to map each cell to
 * a day number.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.viewholder.sections

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler
import com.elsanor.mobifitnessdemo.ui.utils.withPalette
import com.elsanor.mobifitnessdemo.ui.widgets.AppLinearLayout
import com.elsanor.mobifitnessdemo.ui.widgets.AppTextView4
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareObserver
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.card_aware.CardAwareProvider
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import java.text.DateFormatSymbols
import java.util.Locale

class CourseDetailsInfoViewHolder(
    private val view: View,
    override val cardAwareProvider: CardAwareProvider?
    ) :
    SimpleRecyclerViewHolder(view), CardAwareObserver {


    private val title: TextView = view.findViewById(R.id.title)
    private val roomTitle: TextView = view.findViewById(R.id.room)
    private val age: TextView = view.findViewById(R.id.age)
    private val daysTimeLayout: AppLinearLayout = view.findViewById(R.id.days_time_layout)
    /**
     * Holds the seven inflated day cells in the same order they were added to daysTimeLayout. A
     * cell's index plus one is its day number, Monday being 1.
     */
    private val daysLayouts: MutableList<View> = mutableListOf()

    /**
     * DateFormatSymbols.shortWeekdays is indexed by Calendar constants, where Sunday is 1 and
     * Saturday is 7, and index 0 is empty. Slicing 2..7 and appending index 1 gives seven labels,
     * Monday first.
     */
    init {
        // Week starts on Monday, Sunday goes last
        val daysShort = DateFormatSymbols().shortWeekdays
        (
            daysShort.slice(2..7).map { it.uppercase(Locale.ROOT) } +
                    daysShort[1].uppercase(Locale.ROOT)
        ).forEach {
            createDayView(it, ColorStyler.paletteProvider(itemView.context)).let { view ->
                daysTimeLayout.addView(view)
                daysLayouts += view
            }
        }
    }

    override fun applyData(itemType: Int, data: Any?) {
        super.applyData(itemType, data)

        val course = data as? Course ?: return
        setTextOrHide(title, course.title)
        // No rooms gives an empty string. One room gives its title. Several rooms give the first
        // title plus the and_in_other text, e.g. rooms [Hall A, Hall B] become "Hall A " followed
        // by that string.
        val roomName = if (course.rooms.isEmpty()) {
            ""
        } else {
            if (course.rooms.size > 1) {
                "${ course.rooms.first().title } ${ view.resources.getString(R.string.and_in_other) }"
            } else {
                course.rooms.first().title
            }
        }
        setTextOrHide(roomTitle, roomName)
        // Null or empty age and level titles are dropped. Both present yields "Kids, Beginner",
        // one present yields just that one, and neither yields "".
        val whom = if (course.age.title.isNullOrEmpty() &&
            course.level.title.isNullOrEmpty()) {
            ""
        } else if (course.age.title.isNullOrEmpty()) {
            course.level.title
        } else if (course.level.title.isNullOrEmpty()) {
            course.age.title
        } else {
            "${ course.age.title }, ${ course.level.title }"
        }
        setTextOrHide(age, whom)
        fillDaysLayout(course.days, course.details)
    }

    /**
     * Each cell's day is its index plus one, e.g. index 2 is day 3 (Wednesday). A cell is drawn
     * fully opaque only when days contains that number and is dimmed to 0.4 otherwise. Its time
     * comes from the first Details entry for that day, or "-" when there is none.
     */
    private fun fillDaysLayout(days: List<Int>, details: List<Course.Details>) {
        daysLayouts.forEachIndexed { index, daysLayout ->
            val day = index + 1
            val timeText: TextView = daysLayout.findViewById(R.id.time)
            // This only tests whether the day number appears in days. Duplicate entries have no
            // further effect.
            daysLayout.alpha = if (days.lastOrNull { it == day } != null) {
                1f
            } else {
                0.4f
            }
            val time = details.firstOrNull { it.day == day }?.time ?: "-"
            setTextOrHide(timeText, time)
        }
    }

    /**
     * Passing daysTimeLayout as parent with attachToRoot false lets the inflated cell take layout
     * params from that parent. The caller in init still has to add the cell to the parent itself.
     */
    private fun createDayView(day: String, paletteProvider: ColorStyler.PaletteProvider): View {
        return LayoutInflater.from(itemView.context)
            .inflate(
                R.layout.component_course_week_day_canvas,
                daysTimeLayout,
                false
            ).withPalette(paletteProvider).apply {
                findViewById<AppTextView4>(R.id.day).text = day
            }
    }
}
