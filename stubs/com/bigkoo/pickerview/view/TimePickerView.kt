// Stand-in for Android-PickerView: a date picker; its wheels are year, month, day, hour, minute and second (shown as the type says), kept within the range; returnData hands the chosen date to the listener.
package com.bigkoo.pickerview.view

import android.view.View
import com.bigkoo.pickerview.configure.PickerOptions
import java.util.Calendar

class TimePickerView(options: PickerOptions) : BasePickerView(options) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val start = options.startDate ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end = options.endDate ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
    private val date = (options.date ?: Calendar.getInstance()).clone() as Calendar

    init {
        wheels.take(6).forEachIndexed { i, w ->
            w.visibility = if (options.type[i]) View.VISIBLE else View.GONE
            w.setOnItemSelectedListener { index ->
                setField(i, bounds(i).first + index)
                refresh()
                options.timeSelectChangeListener?.onTimeSelectChanged(date.time)
            }
        }
        refresh()
    }

    /** The values field i may take, given the fields before it; the range bounds year, month and day. */
    private fun bounds(i: Int): IntRange {
        val f = fields[i]
        var lo = date.getActualMinimum(f)
        var hi = date.getActualMaximum(f)
        if (i == 0) return start.get(f)..end.get(f)
        if (i < 3) {
            if ((0 until i).all { date.get(fields[it]) == start.get(fields[it]) }) lo = maxOf(lo, start.get(f))
            if ((0 until i).all { date.get(fields[it]) == end.get(fields[it]) }) hi = minOf(hi, end.get(f))
        }
        return lo..hi
    }

    private fun setField(i: Int, value: Int) {
        if (i == 0 || i == 1) {
            // The day is kept within the new month.
            val day = date.get(Calendar.DAY_OF_MONTH)
            date.set(Calendar.DAY_OF_MONTH, 1)
            date.set(fields[i], value)
            date.set(Calendar.DAY_OF_MONTH, minOf(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else date.set(fields[i], value)
    }

    private fun refresh() {
        for (i in 0 until 6) {
            val range = bounds(i)
            if (date.get(fields[i]) !in range) setField(i, date.get(fields[i]).coerceIn(range))
            val w = wheels.getOrNull(i) ?: continue
            w.setItems(range.map { (if (i == 1) it + 1 else it).toString() + options.labels[i] })
            w.currentItem = date.get(fields[i]) - range.first
        }
    }

    fun returnData() {
        options.timeSelectListener?.onTimeSelect(date.time, null)
    }
}
