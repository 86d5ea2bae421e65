/*
 * Drives a health screen showing daily and weekly activity: a row of seven per-day progress bars
 * with highlighted markers, and two MPAndroidChart bar charts. One chart has 24 hourly bars and
 * the other has 7 daily bars, and both start with zero values. The date helpers keep the chosen
 * date as an ISO string. setDate seeds it from today, and getLastDate and getNextDate step from
 * it. setDate must run before the stepping helpers, and the label fields must be set before either
 * chart is built, since all are lateinit. Both chart builders catch and log any exception, so a
 * failure partway leaves the chart only partly configured.
 */
package com.ixsaria.main.ui.health

import android.graphics.Color
import android.util.Log
import android.view.View
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.main.R
import com.ixsaria.main.databinding.FragmentHealthBinding
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.widget.TopRoundedBarChartRenderer
import com.ixsaria.network.model.ActiveTimeBean
import java.time.LocalDate

class HealthFragment :
    BaseMvvmFragment<FragmentHealthBinding, HealthViewModel>() {

    /**
     * Nullable; both builders go through let, so nothing happens while a chart is still null.
     */
    private var weekBarChart: BarChart? = null
    private var dayBarChart: BarChart? = null

    /**
     * Week labels reach the list overload of configureXAxis and day labels the parameterless one;
     * reading either before assignment throws.
     */
    private lateinit var labels_week: List<String>
    private lateinit var labels_day: Array<String>

    /**
     * These hold yyyy-MM-dd strings from LocalDate.toString. setDate sets start and end to the
     * same single chosen date.
     */
    private lateinit var currentChoseStartDate: String
    private lateinit var currentChoseEndDate: String
    private lateinit var currentChoseDate: String
    private var today: LocalDate? = null
    /**
     * Holds the date last parsed by getLastDate or getNextDate; each call overwrites it.
     */
    private var chargeDay: LocalDate?= null


    /**
     * 设置星期的进度条的数据
     */
    fun setWeekProcessData(data: List<ActiveTimeBean?>?) {
        //数据越界检查
        Log.d(TAG, "setWeekProcessData: 设置星期天上的进度条数据为：${data?.size} -- $data")
        // Any other size, including null or empty, leaves every view untouched. Index 0 is Sunday
        // and index 6 is Saturday.
        if (data != null && data.size == 7) {
            // Each !! throws NullPointerException when an element or its activeTime is null, after
            // the earlier bars have already been set.
            mBinding?.sundayProgressBar?.setProgress(data[0]?.activeTime!!)
            mBinding?.mondayProgressBar?.setProgress(data[1]?.activeTime!!)
            mBinding?.tuesdayProgressBar?.setProgress(data[2]?.activeTime!!)
            mBinding?.wednesdayProgressBar?.setProgress(data[3]?.activeTime!!)
            mBinding?.thursdayProgressBar?.setProgress(data[4]?.activeTime!!)
            mBinding?.fridayProgressBar?.setProgress(data[5]?.activeTime!!)
            mBinding?.saturdayProgressBar?.setProgress(data[6]?.activeTime!!)
            //设置有数据的样式
            if (data[0]?.activeTime!! > 0) {
                mBinding?.oneTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.oneTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.oneLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[1]?.activeTime!! > 0) {
                mBinding?.twoTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.twoTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.twoLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[2]?.activeTime!! > 0) {
                mBinding?.threeTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.threeTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.threeLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[3]?.activeTime!! > 0) {
                mBinding?.fourTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.fourTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.fourLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[4]?.activeTime!! > 0) {
                mBinding?.fiveTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.fiveTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.fiveLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            if (data[5]?.activeTime!! > 0) {
                mBinding?.sixTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.sixTv?.setTextColor(Color.parseColor("#000000"))
                mBinding?.sixLine?.setBackgroundColor(Color.parseColor("#3993D1"))
            }
            // Saturday is the last marker, so only its circle and text change.
            if (data[6]?.activeTime!!>0){
                mBinding?.sevenTv?.setBackgroundResource(R.drawable.circlr_week_bg_shape1)
                mBinding?.sevenTv?.setTextColor(Color.parseColor("#000000"))
                //没有最后的下探线
            }
        }
    }

    /**
     * Resets the selection to today, so the chosen, start and end dates all hold the same string.
     */
    private fun setDate() {
        currentChoseDate = getCurrentDate()

        currentChoseStartDate = currentChoseDate
        currentChoseEndDate = currentChoseDate

        // Today hides the next-day arrow and shows the localized today text. Any other date shows
        // its digits with slashes, so yyyy-MM-dd reads yyyy/MM/dd.
        if (currentChoseDate == today.toString()) {
            mBinding?.dateNextIv?.visibility = View.GONE
            mBinding?.choseDateTv?.text = getString(com.ixsaria.framework.R.string.health_today_text)
        } else {
            mBinding?.dateNextIv?.visibility = View.VISIBLE
            mBinding?.choseDateTv?.text = currentChoseDate.replace("-", "/")
        }
    }




    /**
     * 获取日期的外切方法
     */
    fun getLastDate(): String {
        // LocalDate.parse expects the ISO form that setDate stores. minusDays and plusDays roll
        // over month and year ends, so the first of a month steps back to the previous month's
        // last day.
        chargeDay= LocalDate.parse(currentChoseDate)
        return chargeDay?.minusDays(1).toString()
    }
    fun getNextDate(): String {
        chargeDay= LocalDate.parse(currentChoseDate)
        return chargeDay?.plusDays(1).toString()
    }

    /**
     * Side effect: refreshes today, which setDate compares the chosen date against.
     */
    fun getCurrentDate():String{
        today = LocalDate.now()
        return today.toString()
    }


    //初始化柱形图数据
    fun setDayBarChart() {
        try {
            // Basic styling, axes, legend and animation are set up first; the data and renderer
            // are attached last, and invalidate then redraws.
            dayBarChart?.let {
                // 基础配置
                it.setDrawBarShadow(false)
                it.setDrawValueAboveBar(true)
                it.description.isEnabled = false
                it.setPinchZoom(false)
                it.setDrawGridBackground(false)
                it.setTouchEnabled(false)
                it.extraTopOffset =15f

                // X轴配置
                configureXAxis(it)

                // Y轴配置
                configureYAxis(it)

                // Legend配置
                configureLegend(it)

                // 启用动画
                it.animateY(1000)


                // 创建数据集
                val entries = prepareBarEntries()
                val dataSet = createBarDataSet(entries)

                it.setDrawBarShadow(true)
                // The renderer gets this chart's animator and viewport handler, so it draws with
                // the chart's animation progress and bounds.
                it.renderer = TopRoundedBarChartRenderer(11f,it,
                    it.animator, it.viewPortHandler)
                // 应用数据到图表
                val barData = BarData(dataSet)
                // Bar width is in x-axis units. With bars one unit apart, 0.8 leaves a 0.2 gap
                // between neighbours.
                barData.barWidth =0.8f
                barData.setDrawValues(false);// 关闭顶部柱状图上的文本显示
                it.data = barData
                it.invalidate()
            }
        } catch (e: Exception) {
            Log.e(TAG, "setDayBarChart: 初始化失败", e)
        }
    }

    //x轴配置字题
    private fun configureXAxis(chart: BarChart) {
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            granularity = 1f
            axisLineColor = Color.BLACK
            axisLineWidth = 1f
            // One label per hour index; IndexAxisValueFormatter maps x value 5 to labels_day[5].
            labelCount = labels_day.size
            valueFormatter = IndexAxisValueFormatter(labels_day)

        }
    }

    //Y轴配置字题
    private fun configureYAxis(chart: BarChart) {
        chart.axisLeft.apply {
            axisMinimum = 0f
            // Fixed 0 to 60 range. setLabelCount with force set to true yields exactly four evenly
            // spaced labels: 0, 20, 40 and 60.
            axisMaximum = 60f
            granularity = 1f
            axisLineColor = Color.BLACK
            axisLineWidth = 1f
            setLabelCount(4, true)
            enableGridDashedLine(10f, 10f, 0f)
            gridColor = Color.BLACK
            spaceTop = 35f
            setValueFormatter(IntegerValueFormatter())
        }
        // Only the left axis draws labels and grid lines.
        chart.axisRight.isEnabled = false
    }


    //柱子内容配置
    private fun prepareBarEntries(): List<BarEntry> {
        // Creates 24 placeholder bars at x 0 to 23, each with height 0, which the Y animation
        // grows from.
        return (0..23).map { BarEntry(it.toFloat(), 0f) }
    }

    /**
     * A zero border width draws the bars without an outline. The integer formatter governs any
     * value text that is shown.
     */
    private fun createBarDataSet(entries: List<BarEntry>): BarDataSet {
        return BarDataSet(entries, getString(com.ixsaria.framework.R.string.health_active_time_text)).apply {
            color = Color.parseColor("#64B3F0")
            valueTextColor = Color.BLACK
            valueTextSize = 12f
            barBorderWidth = 0f
            valueFormatter = IntegerValueFormatter()
        }
    }


    //初始化图表
    private fun setWeekBarChart() {
        try {
            weekBarChart?.let {
                configureChartBasics(it)
                configureXAxis(it, labels_week)
                configureYAxis(it, 12f, 7)
                configureLegend(it)
                it.animateY(1000)

                // Creates seven zero-height bars at x 0 to 6, one for each week label.
                val entries = (0..6).map { index -> BarEntry(index.toFloat(), 0f) }
                val dataSet = createBarDataSet(entries, getString(com.ixsaria.framework.R.string.health_seven_day_text), 36f)
                applyBarData(it, dataSet)
            }
        } catch (e: Exception) {
            Log.e(TAG, "初始化周图表失败", e)
        }
    }

    //-----------------------------------------------------------
    // 核心配置方法
    //-----------------------------------------------------------

    private fun configureChartBasics(chart: BarChart) {
        chart.apply {
            setDrawBarShadow(false)
            setDrawValueAboveBar(true)
            description.isEnabled = false
            setTouchEnabled(false)
            setPinchZoom(false)
            setDrawGridBackground(false)
            extraTopOffset = 15f
        }
    }

    /**
     * Same settings as the day overload, but with labels supplied by the caller, so labelCount
     * follows the list size.
     */
    private fun configureXAxis(chart: BarChart, labels: List<String>) {
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            granularity = 1f
            axisLineColor = Color.BLACK
            axisLineWidth = 1f
            labelCount = labels.size
            valueFormatter = IndexAxisValueFormatter(labels)
        }
    }

    // 自定义整数格式化器
    private class IntegerValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return value.toInt().toString()
        }
    }
}
