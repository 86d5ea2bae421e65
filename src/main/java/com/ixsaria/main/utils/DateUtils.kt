package com.ixsaria.main.utils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日期（yyyy-MM-dd）与毫秒时间戳互转
 */
object DateUtils {
    private const val PATTERN = "yyyy-MM-dd"

    /** "2024-05-01" -> 当天 00:00 的本地毫秒时间戳 */
    fun dateToStamp(date: String?): Long = SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date!!)!!.time

    /** 毫秒时间戳 -> "yyyy-MM-dd" */
    fun getFormattedDate(millis: Long): String = SimpleDateFormat(PATTERN, Locale.getDefault()).format(millis)
}
