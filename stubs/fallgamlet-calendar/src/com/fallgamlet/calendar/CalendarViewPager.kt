// Stands in for com.fallgamlet.calendar.CalendarViewPager (fallgamlet calendar view library).
package com.fallgamlet.calendar

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.util.Calendar

/**
 * Pages through the months of a range, one [MonthView] a page
 */
open class CalendarViewPager : ViewPager {

    private var rangeStart: YearMonth
    private var rangeEnd: YearMonth
    private var todayDay: YearMonthDay = YearMonthDay.of(Calendar.getInstance())
    private var changeListener: ((MonthView) -> Unit)? = null
    private val monthViews = SparseArray<MonthView>()

    val today: YearMonthDay
        get() = todayDay

    var config: MonthViewConfig = MonthViewConfig()
        set(value) {
            field = value
            forEachMonthView { it.applyConfig(value) }
        }

    var pageWrapperCreator: ((ViewGroup, YearMonth) -> WrapperViewHolder)? = null
        set(value) {
            field = value
            monthAdapter.notifyDataSetChanged()
        }

    private val monthAdapter = MonthAdapter()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        val month = YearMonth(todayDay.year, todayDay.month)
        rangeStart = month
        rangeEnd = month
        adapter = monthAdapter
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                monthViews[position]?.let { changeListener?.invoke(it) }
            }
        })
    }

    fun setOnChangeListener(listener: ((MonthView) -> Unit)?) {
        changeListener = listener
        notifyCalendarChanged()
    }

    fun setToday(day: YearMonthDay) {
        todayDay = day
    }

    /**
     * Shows the months from [start] to [end]; keeps the shown month if it stays in the range, otherwise shows
     * the month of today or the nearest end of the range
     */
    fun setRange(start: YearMonth, end: YearMonth) {
        val shown = currentMonth()
        if (monthsBetween(start, end) >= 0) {
            rangeStart = start
            rangeEnd = end
        } else {
            rangeStart = end
            rangeEnd = start
        }
        monthAdapter.notifyDataSetChanged()
        val target = when {
            contains(shown) && shown != YearMonth(todayDay.year, todayDay.month) -> shown
            contains(YearMonth(todayDay.year, todayDay.month)) -> YearMonth(todayDay.year, todayDay.month)
            monthsBetween(rangeEnd, shown) > 0 -> rangeEnd
            else -> rangeStart
        }
        setCurrentItem(target)
    }

    fun setCurrentItem(month: YearMonth) {
        val position = monthsBetween(rangeStart, month).coerceIn(0, monthAdapter.count - 1)
        setCurrentItem(position, false)
    }

    /**
     * Asks the change listener to restyle every month page that exists
     */
    fun notifyCalendarChanged() {
        forEachMonthView { monthView -> changeListener?.invoke(monthView) }
    }

    private fun currentMonth(): YearMonth = rangeStart.plusMonths(currentItem)

    private fun contains(month: YearMonth) =
        monthsBetween(rangeStart, month) >= 0 && monthsBetween(month, rangeEnd) >= 0

    private fun forEachMonthView(action: (MonthView) -> Unit) {
        for (i in 0 until monthViews.size()) {
            action(monthViews.valueAt(i))
        }
    }

    private inner class MonthAdapter : PagerAdapter() {

        override fun getCount(): Int = monthsBetween(rangeStart, rangeEnd) + 1

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val month = rangeStart.plusMonths(position)
            val monthView = MonthView(container.context, month).apply {
                setNavigationEnabled(position > 0, position < count - 1)
                onNavigate = { step -> this@CalendarViewPager.setCurrentItem(currentItem + step, true) }
                applyConfig(config)
            }
            val page = pageWrapperCreator?.let { createWrapper ->
                val wrapper = createWrapper(container, month)
                wrapper.containerView.addView(
                    monthView,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
                wrapper.rootView
            } ?: monthView
            container.addView(page)
            monthViews.put(position, monthView)
            changeListener?.invoke(monthView)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
            monthViews.remove(position)
        }

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE
    }
}
