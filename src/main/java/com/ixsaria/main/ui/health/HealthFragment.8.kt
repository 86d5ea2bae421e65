/*
 * Shows a person's active time as bar charts, with one chart for the day and one for the week, and
 * offers helpers that turn minutes into text and text into minutes. updateBarChartData is the
 * entry point. It reads currentChoseModelType, hands the list to updateChartData for one chart, or
 * sends an empty list to resetChart for both. Each chart has its own entries list, which is kept
 * to a fixed size and rebuilt into a fresh BarDataSet on every update. While a chart reference is
 * null, updates for it return without doing anything.
 */
package com.ixsaria.main.ui.health

import android.graphics.Color
import android.util.Log
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.main.databinding.FragmentHealthBinding
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.widget.TopRoundedBarChartRenderer
import com.ixsaria.network.model.ActiveTimeBean

class HealthFragment : BaseMvvmFragment<FragmentHealthBinding, HealthViewModel>() {

    // 图表相关变量
    private var dayBarChart: BarChart? = null

    private var weekBarChart: BarChart? = null
    
    // 图表数据集合
    private val dayEntries = mutableListOf<BarEntry>()

    /**
     * Reused across updates and shared with the chart's data set; updateChartData and resetChart
     * keep it at exactly 24 or 7 entries, with x running 0 to size minus 1.
     */
    private val weekEntries = mutableListOf<BarEntry>()

    // true 表示当前显示日图，false 表示周图
    private var currentChoseModelType = false

    /**
     * 配置Y轴
     */
    private fun configureYAxis(chart: BarChart, max: Float, labelCount: Int, min: Float = 0f) {
        // Fixes the axis range to min..max, and the forced label count spreads the labels evenly;
        // for example, max 60 with 7 labels gives labels every 10. The right axis is turned off,
        // so only the left one draws.
        chart.axisLeft.apply {
            axisMinimum = min
            axisMaximum = max
            granularity = 1f
            axisLineColor = Color.BLACK
            axisLineWidth = 1f
            setLabelCount(labelCount, true)
            enableGridDashedLine(10f, 10f, 0f)
            gridColor = Color.BLACK
            spaceTop = 35f
            valueFormatter = IntegerValueFormatter()
        }
        chart.axisRight.isEnabled = false
    }

    /**
     * 配置图例
     */
    private fun configureLegend(chart: BarChart) {
        chart.legend.apply {
            isEnabled = true
            verticalAlignment = Legend.LegendVerticalAlignment.TOP
            horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)
            // A negative offset pulls the legend 15 units to the left of its default position.
            xOffset = -15f

        }
    }

    /**
     * 创建数据集
     */
    private fun createBarDataSet(
        entries: List<BarEntry>,
        label: String,
        cornerRadius: Float = 11f
    ): BarDataSet {
        return BarDataSet(entries, label).apply {
            color = Color.parseColor("#64B3F0")
            valueTextColor = Color.BLACK
            valueTextSize = 12f
            barBorderWidth = 0f
            valueFormatter = IntegerValueFormatter()
        }
    }

    /**
     * 应用数据到图表并使用自定义渲染器绘制圆角
     */
    private fun applyBarData(chart: BarChart, dataSet: BarDataSet) {
        // 启用阴影
        chart.setDrawBarShadow(true)

        // barBorderWidth 大于 0 时用作圆角半径，否则使用 11
        val radius: Float = dataSet.barBorderWidth.takeIf { it > 0f } ?: 11f

        // The renderer is replaced on every call. A data set from createBarDataSet has a border
        // width of 0, so the radius falls back to 11.
        chart.renderer = TopRoundedBarChartRenderer(
            radius,
            chart,
            chart.animator,
            chart.viewPortHandler
        )

        // At unit x spacing, a bar width of 0.8 leaves a 0.2 gap between neighbouring bars; the
        // values on the bars are hidden.
        val barData = BarData(dataSet).apply {
            barWidth = 0.8f
            setDrawValues(false)
        }
        chart.data = barData
        chart.invalidate()
    }

    /**
     * 更新柱状图数据
     * @param healthServiceData 活动时间数据列表，为空时重置所有图表
     * 日图：24个数据点，使用活动时间原值
     * 周图：7个数据点，活动时间除以60
     */
    fun updateBarChartData(healthServiceData: List<ActiveTimeBean>?) {
        // A null or empty list clears both charts no matter which mode is showing.
        if (healthServiceData.isNullOrEmpty()) {
            resetAllCharts()
            return
        }

        try {
            // When true, the day chart gets 24 raw activeTime values. When false, the week chart
            // gets 7 values divided by 60, so an activeTime of 150 becomes 2.5.
            if (currentChoseModelType) {
                // 日图：24小时数据，按照小时顺序排列
                updateChartData(dayEntries, healthServiceData, 24, dayBarChart) { it?.activeTime?.toFloat() ?: 0f }
            } else {
                // 周图：7天数据
                updateChartData(weekEntries, healthServiceData, 7, weekBarChart) {
                    (it?.activeTime?.toFloat() ?: 0f) / 60f
                }
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed, so the chart keeps whatever data it had before.
            Log.e(TAG, "更新图表数据失败", e)
        }
    }

    /**
     * 通用图表数据更新方法
     * @param entries 图表数据点集合
     * @param data 数据源
     * @param expectedSize 期望的数据点数量
     * @param chart 目标图表
     * @param valueExtractor 数据值提取函数
     */
    private fun updateChartData(
        entries: MutableList<BarEntry>?,
        data: List<ActiveTimeBean>,
        expectedSize: Int,
        chart: BarChart?,
        valueExtractor: (ActiveTimeBean?) -> Float
    ) {
        // With either argument null, nothing is changed.
        if (entries == null || chart == null) return
        
        // 确保数据点数量正确
        while (entries.size < expectedSize) {
            // Each padded entry takes the current size as its x, which keeps the x positions
            // continuous.
            entries.add(BarEntry(entries.size.toFloat(), 0f))
        }
        // Extra entries are trimmed from the end, so the first positions keep their x values.
        while (entries.size > expectedSize) {
            entries.removeAt(entries.size - 1)
        }
        
        // 更新数据点
        for (i in 0 until expectedSize) {
            // The list position is the x index. Missing items and null values become 0, and items
            // beyond expectedSize are ignored; for example, 5 items on the week chart leave x 5
            // and 6 at 0.
            val value = data.getOrNull(i)?.let(valueExtractor) ?: 0f
            entries[i] = BarEntry(i.toFloat(), value)
        }
        
        // 应用数据到图表
        val dataSet = BarDataSet(entries, getString(R.string.health_active_time_text)).apply {
            // The data set wraps the same entries list that this method just filled.
            color = Color.parseColor("#64B3F0")
            valueTextColor = Color.BLACK
            valueTextSize = 12f
            barBorderWidth = 0f
            valueFormatter = IntegerValueFormatter()
        }
        
        val barData = BarData(dataSet).apply {
            barWidth = 0.8f
            setDrawValues(false)
        }
        
        chart.data = barData
        chart.invalidate()
        // The bars grow over 2000 ms on each data update. A reset redraws without this animation.
        chart.animateY(2000)
    }

    /**
     * 重置所有图表数据为空
     */
    private fun resetAllCharts() {
        // 重置日图 - 24小时数据
        resetChart(dayEntries, 24, dayBarChart)
        
        // 重置周图 - 7天数据
        resetChart(weekEntries, 7, weekBarChart)
    }

    /**
     * 重置单个图表数据
     * @param entries 图表数据点集合
     * @param expectedSize 期望的数据点数量
     * @param chart 目标图表
     */
    private fun resetChart(entries: MutableList<BarEntry>?, expectedSize: Int, chart: BarChart?) {
        if (entries == null || chart == null) return
        
        // 确保数据点数量正确
        while (entries.size < expectedSize) {
            entries.add(BarEntry(entries.size.toFloat(), 0f))
        }
        while (entries.size > expectedSize) {
            entries.removeAt(entries.size - 1)
        }
        
        // 重置所有数据点
        for (i in 0 until expectedSize) {
            // Every bar is set to 0 but keeps its x slot, so the chart still shows 24 or 7 empty
            // positions.
            entries[i] = BarEntry(i.toFloat(), 0f)
        }
        
        // 应用数据到图表
        val dataSet = BarDataSet(entries, getString(R.string.health_active_time_text)).apply {
            color = Color.parseColor("#64B3F0")
            valueTextColor = Color.BLACK
            valueTextSize = 12f
            barBorderWidth = 0f
            valueFormatter = IntegerValueFormatter()
        }
        
        val barData = BarData(dataSet).apply {
            barWidth = 0.8f
            setDrawValues(false)
        }
        
        chart.data = barData
        chart.invalidate()
    }

    /**
     * 格式化分钟数为可读时间格式
     * @param totalMinutes 总分钟数
     * @return 格式化的时间字符串
     */
    fun formatMinutesAsTime(totalMinutes: Int): String {
        
        // Example: 135 gives "2h 15m", 120 gives "2h", and 45 gives " 45m" with a leading space.
        // An input of 0 gives an empty string.
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        
        val timeText = StringBuilder()
        if (hours != 0) {
            timeText.append("${hours}h")
        }
        if (minutes != 0) {
            timeText.append(" ${minutes}m")
        }

        return timeText.toString()
    }

    /**
     * 将时间字符串转换为分钟数
     * @param time 时间字符串，格式为 "HH:mm"
     * @return 转换后的分钟数，如果格式不正确则返回-1
     */
    fun convertTimeToMinutes(time: String?): Int {
        // Null or empty input gives -1, the same sentinel used for every invalid input.
        if (time.isNullOrEmpty()) {
            return -1
        }
        
        try {
            // Trailing empty parts are dropped, so "08:" yields one part and returns -1, and
            // "08:30:00" yields three parts and also returns -1.
            val timeParts = time.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (timeParts.size == 2) {
                // A non-numeric or padded part such as " 30" throws NumberFormatException, which
                // is caught below and turned into -1.
                val hours = timeParts[0].toInt()
                val minutes = timeParts[1].toInt()
                
                // 验证时间范围的合理性
                if (hours < 0 || hours >= 24 || minutes < 0 || minutes > 59) {
                    // Accepts only 00:00 through 23:59; "24:00" or "12:60" gives -1.
                    return -1
                }
                
                // Example: "08:30" gives 8 * 60 + 30 = 510.
                return hours * 60 + minutes
            }
        } catch (e: NumberFormatException) {
            // 解析失败，返回-1
        }
        
        return -1
    }

    /**
     * 自定义整数格式化器，用于在柱状图上显示整数值
     */
    private class IntegerValueFormatter : ValueFormatter() {
        /**
         * toInt truncates toward zero, so 2.9 prints as "2" and -2.9 prints as "-2".
         */
        override fun getFormattedValue(value: Float): String {
            return value.toInt().toString()
        }
    }
}
