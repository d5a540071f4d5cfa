/*
 * Draws a line chart of the user's recorded weights against a flat line at their desired weight.
 * onViewCreated finds the LineChart and styles its axes, legend and touch behaviour once.
 * onScreenReady then passes the stored body info and palette colours to ChartBuilder, which
 * produces one x slot per day and fills the chart. ChartBuilder keeps the date range in minDate
 * and maxDate, and most of its other steps read those fields, so build must set them first.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.Weight
import com.elsanor.mobifitnessdemo.domain.model.entity.BodyInfoModel
import com.elsanor.mobifitnessdemo.mvp.presenter.WeightChartPresenter
import com.elsanor.mobifitnessdemo.mvp.view.WeightChartView
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class AchievementsWeightChartFragment : DesignMvpFragment<WeightChartView, WeightChartPresenter>(), WeightChartView {

    private lateinit var achievementsWeightChartView: LineChart

    override fun getComponentName() = "local/achievements_weight_chart"
    override fun getCanvasLayoutId(variant: String) = R.layout.component_achievements_weight_chart

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        achievementsWeightChartView = view.findViewById(R.id.achievementsWeightChartView) as LineChart
        with(achievementsWeightChartView) {
            setDescription("")
            setGridBackgroundColor(palette.background)
            val legend = this.legend
            legend.isEnabled = false
            with(this.xAxis) {
                position = XAxis.XAxisPosition.BOTTOM
                setTextColor(palette.textPrimary)
            }
            with(this.axisLeft) {
                // Lets the left axis use the bounds that setYRange computes instead of being
                // pulled down to zero.
                setStartAtZero(false)
                setTextColor(palette.textPrimary)
            }

            with(this.axisRight) {
                isEnabled = false
            }
            setScaleEnabled(false)
            setDoubleTapToZoomEnabled(false)
            isHighlightEnabled = false
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // The view is passed as a lambda and read on each use, so this must run after
        // onViewCreated; otherwise the lateinit field throws.
        ChartBuilder(
            accountPrefs.bodyInfo,
            palette.positive,
            palette.icon,
            { achievementsWeightChartView }
        )
            .build()
    }

    companion object {
        private const val Y_RANGE_DELTA = 5
        /**
         * Ninety days in milliseconds, 7,776,000,000, which is larger than Int can hold; the L
         * suffixes keep the multiplication in Long.
         */
        private const val MIN_DATE_SPAN = 90L * 24L * 60L * 60L * 1000L

        /**
         * The screen arguments are built first and the optional bundle is copied over them, so a
         * key present in both takes the bundle's value.
         */
        fun newInstance(screen: String, bundle: Bundle? = null): AchievementsWeightChartFragment {
            val instance = AchievementsWeightChartFragment()
            val args = DesignFragment.getArgBundle(screen)
            if (bundle != null) {
                args.putAll(bundle)
            }
            instance.arguments = args
            return instance
        }
    }

    class ChartBuilder(
        bodyInfo: BodyInfoModel,
        private val desiredLineColor: Int,
        private val normalLineColor: Int,
        private val chartViewProvider: () -> LineChart
    ) {

        /**
         * initDateRange takes the first and last entries as the oldest and newest dates, and
         * weightLine's calendar only moves forward, so this list is read as ordered oldest first.
         */
        private val weights: List<Weight> = bodyInfo.getWeights()
        private val desiredWeight: Float = bodyInfo.desiredWeight

        private val chartView: LineChart
            get() = chartViewProvider.invoke()

        private val context: Context
            get() = chartViewProvider.invoke().context

        private var minDate: Long = 0
        private var maxDate: Long = 0

        fun build() {
            // The date range must be set first, because the Y range is the only step here that
            // does not read minDate or maxDate.
            initDateRange()
            setYRange()
            setScale()
            val dataSets = LineData(xValues)
            dataSets.addDataSet(desiredWeightLine)
            dataSets.addDataSet(weightLine)

            chartView.data = dataSets
            chartView.invalidate()
        }

        // The chart always covers at least MIN_DATE_SPAN
        private fun initDateRange() {
            if (weights.isEmpty()) {
                minDate = System.currentTimeMillis()
                maxDate = minDate + MIN_DATE_SPAN
            } else {
                minDate = weights[0].date
                // Example: if the newest weight is 30 days after the first, maxDate becomes
                // minDate plus 90 days; if it is 120 days after, maxDate is that newest date.
                maxDate = Math.max(weights[weights.size - 1].date, minDate + MIN_DATE_SPAN)
            }
        }

        /**
         * Counts whole days in the span plus one, so a 90-day span gives 91.
         */
        private val xCount: Int
            get() = {
                val dateSpan = maxDate - minDate
                val result = 1 * (dateSpan / (24L * 60L * 60L * 1000L) + 1)
                result.toInt()
            }()

        /**
         * Adds one label per day from minDate up to and including maxDate, and each label is only
         * the month's short name. Every day of a month therefore shows the same text.
         */
        private val xValues: List<String>
            get() {
                val calendar = TimeUtils.getCalendar(minDate)
                val result = ArrayList<String>()
                val format = SimpleDateFormat("MMM")
                while (calendar.timeInMillis <= maxDate) {
                    val dateString = format.format(Date(calendar.timeInMillis))
                    result.add(dateString)
                    calendar.add(Calendar.DATE, 1)
                }
                return result
            }

        private val desiredWeightLine: LineDataSet
            get() {
                val entries = ArrayList<Entry>()
                // Puts the desired weight at every day index, so that line is flat across the
                // whole range.
                for (x in 0..xCount) {
                    entries.add(Entry(desiredWeight, x))
                }
                val lineDataSet = LineDataSet(entries, "")
                lineDataSet.setDrawValues(false)
                lineDataSet.setDrawCircleHole(false)
                lineDataSet.setDrawCircles(false)
                lineDataSet.color = desiredLineColor
                return lineDataSet
            }

        private val weightLine: LineDataSet
            get() {
                val calendar = TimeUtils.getCalendar(minDate)
                var date: Long
                val entries = ArrayList<Entry>()
                var x = 0
                weights.forEach { weight ->
                    date = weight.date
                    // Moves the calendar forward a day at a time until it reaches or passes this
                    // weight's date, so x is that day's index. Example: a weight 2.5 days after
                    // minDate takes three steps and lands at x = 3. Weights on the same day share
                    // an x.
                    while (date > calendar.timeInMillis) {
                        calendar.add(Calendar.DATE, 1)
                        x++
                    }
                    entries.add(Entry(weight.weight, x))
                }
                val lineDataSet = LineDataSet(entries, "")
                lineDataSet.setDrawValues(false)
                lineDataSet.setDrawCircleHole(false)
                lineDataSet.color = normalLineColor
                lineDataSet.setCircleColor(normalLineColor)
                // getDimension returns the size already converted to pixels.
                lineDataSet.lineWidth = context.resources.getDimension(R.dimen.weight_chart_line_width)
                lineDataSet.circleSize = context.resources.getDimension(R.dimen.weight_chart_circle_radius)
                return lineDataSet
            }

        private fun setYRange() {
            var min = desiredWeight
            var max = desiredWeight
            // Because min and max both start at the desired weight, the range always includes the
            // goal line as well as every recorded weight.
            weights.forEach {
                if (it.weight < min) {
                    min = it.weight
                } else if (it.weight > max) {
                    max = it.weight
                }
            }
            // Example: desired weight 70 with weights from 68 to 75 gives an axis from 63 to 80.
            chartView.axisLeft.axisMinValue = min - Y_RANGE_DELTA
            chartView.axisLeft.axisMaxValue = max + Y_RANGE_DELTA
        }

        private fun setScale() {
            val currentDateSpan = maxDate - minDate
            // The zoom factor is the span divided by 90 days, so a 180-day span zooms by 2. That
            // keeps about 90 days in view, and the minimum span gives a factor of 1.
            val scaleX = currentDateSpan.toFloat() / MIN_DATE_SPAN.toFloat()
            chartView.zoom(scaleX, 1f, 0f, 0f)
        }
    }
}
