/*
 * Wraps the calendar pager so callers use months numbered from 1 and have days styled from a color
 * palette. applyStyle tints three marker drawables, sets three text colors, recolors the header
 * through config and registers onMonthViewChanged as the page-change listener; until applyStyle
 * runs, neither provider is consulted. On each page change the title provider may replace the
 * month title, and handleMonthDay then colors every day cell from the active-day provider and
 * today. The public setters convert natural month numbers to the calendar's zero-based ones before
 * delegating.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.fallgamlet.calendar.CalendarViewPager
import com.fallgamlet.calendar.DayViewHolder
import com.fallgamlet.calendar.MonthView
import com.fallgamlet.calendar.MonthViewConfig
import com.fallgamlet.calendar.WrapperViewHolder
import com.fallgamlet.calendar.YearMonth
import com.fallgamlet.calendar.YearMonthDay
import com.fallgamlet.calendar.monthsBetween
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.entity.ColorPalette
import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

class AppCalendarView : CalendarViewPager, ColorStyler.Styleable {

    private val colorProcessor = ColorProcessor(context)
    private val drawableProcessor = DrawableProcessor.with(context)

    /**
     * Marker templates; applyStyle replaces them with the tinted drawables it gets back, and each
     * day cell receives its own copy rather than one of these instances.
     */
    private var activeDrawable: Drawable? = null
    private var todayDrawable: Drawable? = null
    private var todayActiveDrawable: Drawable? = null

    private var disabledTextColor = ColorStateList.valueOf(Color.LTGRAY)
    private var normalTextColor = ColorStateList.valueOf(Color.BLACK)
    private var activeTextColor = ColorStateList.valueOf(Color.BLACK)

    /**
     * Gets year, month from 1 to 12 and the title the calendar produced; its return value becomes
     * the shown title, while null keeps the calendar's title.
     */
    private var monthTitleProvider: ((Int, Int, CharSequence) -> CharSequence)? = null
    /**
     * Gets year, month from 1 to 12 and day; true marks the day active, and null treats every day
     * as inactive.
     */
    private var isActiveDayProvider: ((Int, Int, Int) -> Boolean)? = null

    fun setMonthTitleProvider(provider: ((Int, Int, CharSequence) -> CharSequence)?) { monthTitleProvider = provider }
    fun setActiveDayProvider(provider: ((Int, Int, Int) -> Boolean)?) { isActiveDayProvider = provider }

    constructor(context: Context) : super(context) {
        initAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        initDrawables()

        // The layout editor has no runtime palette, so a preview palette styles the view there.
        if (isInEditMode) {
            applyStyle(SchemePreviewHelper.colorPalette(), SchemePreviewHelper.schemeProperties())
        }
    }

    private fun initDrawables() {
        activeDrawable = drawableProcessor.getDrawable(R.drawable.shape_month_day_circle_activated)
        todayDrawable = drawableProcessor.getDrawable(R.drawable.shape_month_day_dot_bottom)
        todayActiveDrawable =
            drawableProcessor.getDrawable(R.drawable.shape_month_day_circle_activate_with_dot_bottom)
    }

    override fun applyStyle(colorPalette: ColorPalette, properties: SchemeProperties) {
        activeDrawable = drawableProcessor.setTint(activeDrawable, colorPalette.buttonBackground)
        todayDrawable = drawableProcessor.setTint(todayDrawable, colorPalette.buttonBackground)
        todayActiveDrawable = drawableProcessor.setTint(todayActiveDrawable, colorPalette.buttonBackground)

        disabledTextColor = ColorStateList.valueOf(colorPalette.textSecondary)
        normalTextColor = ColorStateList.valueOf(colorPalette.textPrimary)
        activeTextColor = ColorStateList.valueOf(colorPalette.buttonText)

        // Day styling is hooked up only here, so day cells keep the library's look until a style
        // is applied.
        setOnChangeListener(this::onMonthViewChanged)

        // The header colors change by assigning a copy of the current config with these fields
        // replaced, leaving its other settings as they were.
        config = config.copy(
            headerBackgroundColor = ColorStateList.valueOf(colorPalette.textPrimary),
            headerMenuIconColor = colorProcessor.getColorStateListWithAlphaStates(
                colorPalette.textSecondary,
                0f
            ),
            headerSelectorBackgroundColor = ColorStateList.valueOf(colorPalette.buttonBackground),
            headerDaysOfWeekHorizLineContainerColor = ColorStateList.valueOf(colorPalette.separator),
            headerDaysOfWeekTitleColor = ColorStateList.valueOf(colorPalette.textSecondary),
            headerTitleColor = normalTextColor
        )
    }

    private fun onMonthViewChanged(monthView: MonthView) {
        val panelMonth = monthView.currentMonth
        monthTitleProvider?.apply {
            val t = this(
                panelMonth.year,
                panelMonth.month.monthNumberCalendarToNatural(),
                monthView.monthTitleView.text
            )
            monthView.monthTitleView.text = t
        }
        monthView.monthDayViews.entries.forEach {
            handleMonthDay(panelMonth, it.key, it.value)
        }
    }

    /**
     * Text color: active beats in-month beats disabled, so an active day from a neighbouring month
     * still uses activeTextColor. Background: an active today gets todayActiveDrawable, another
     * active day activeDrawable, an inactive today todayDrawable, anything else none. Days outside
     * the month are also dimmed to 40% opacity.
     */
    private fun handleMonthDay(month: YearMonth, day: YearMonthDay, dayHolder: DayViewHolder) {
        // Zero months apart means the day belongs to the displayed page's month; leading and
        // trailing days from other months give a non-zero distance.
        val monthsDistance = monthsBetween(day, month)
        val isMonthDay = monthsDistance == 0
        val isActiveDay = isActiveDayProvider?.invoke(
            day.year,
            day.month.monthNumberCalendarToNatural(),
            day.day
        ) ?: false
        val isToday = day == today

        val textColor = when {
            isActiveDay -> activeTextColor
            isMonthDay -> normalTextColor
            else -> disabledTextColor
        }

        // newDrawable gives each cell its own instance from the shared template, since one
        // Drawable set on several views would share bounds and state; a null template or missing
        // constant state leaves the cell without background.
        val bg = when {
            isActiveDay && isToday -> todayActiveDrawable
            isActiveDay -> activeDrawable
            isToday -> todayDrawable
            else -> null
        }?.constantState?.newDrawable()

        dayHolder.titleView.setTextColor(textColor)
        ViewCompat.setBackground(dayHolder.rootView, bg)
        dayHolder.rootView.alpha = if (isMonthDay) 1f else 0.4f
    }

    /**
     * Takes a month from 1 to 12; month 3 becomes calendar month 2 before paging there.
     */
    fun setCurrentItem(year: Int, month: Int) {
        val calendarMonth = month.monthNumberNaturalToCalendar()
        setCurrentItem(YearMonth(year, calendarMonth))
    }

    fun setRange(startYear: Int, startMonth: Int, endYear: Int, endMonth: Int) {
        val calendarMonthStart = startMonth.monthNumberNaturalToCalendar()
        val calendarMonthEnd = endMonth.monthNumberNaturalToCalendar()
        setRange(YearMonth(startYear, calendarMonthStart), YearMonth(endYear, calendarMonthEnd))
    }

    fun setToday(year: Int, month: Int, day: Int) {
        val calendarMonth = month.monthNumberNaturalToCalendar()
        setToday(YearMonthDay(year, calendarMonth, day))
        // Today is only compared inside handleMonthDay, so the calendar is notified to restyle the
        // visible days.
        notifyCalendarChanged()
    }

    // The calendar counts months from 0, callers count them from 1
    private fun Int.monthNumberCalendarToNatural() = this + 1

    private fun Int.monthNumberNaturalToCalendar() = this - 1

    /**
     * Adapts a caller factory that expects a natural month to the library's YearMonth form; a null
     * provider clears the wrapper creator.
     */
    fun setPageWrapperProvider(wrapperProvider: ((parent: ViewGroup, year: Int, month: Int) -> WrapperViewHolder)?) {
        val createWrapper: ((parent: ViewGroup, yearMonth: YearMonth) -> WrapperViewHolder)? =
            wrapperProvider?.let {
                { parent, yearMonth -> it.invoke(parent, yearMonth.year, yearMonth.month.monthNumberCalendarToNatural()) }
            }

        pageWrapperCreator = createWrapper
    }

}
