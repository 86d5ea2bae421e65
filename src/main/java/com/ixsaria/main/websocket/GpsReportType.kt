/*
 * Maps the report-type codes "1", "2" and "3" to GPS, WIFI and LBS. There is no constant for "0",
 * so fromValue("0") returns null.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * GPS上报类型
 */
enum class GpsReportType(val value: String) {
    @SerializedName("1")
    GPS("1"),           // GPS上报
    @SerializedName("2")
    WIFI("2"),          // WiFi上报
    @SerializedName("3")
    LBS("3");           // LBS上报

    companion object {
        /**
         * 从JSON值创建枚举
         */
        fun fromValue(value: String): GpsReportType? {
            return values().find { it.value == value }
        }
    }
}
