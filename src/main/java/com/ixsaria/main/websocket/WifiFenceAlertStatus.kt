/*
 * Maps the WiFi fence codes "0" and "1" to ENTER and LEAVE, which Gson or fromValue can read.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * WIFI电子围栏状态
 */
enum class WifiFenceAlertStatus(val value: String) {
    @SerializedName("0")
    ENTER("0"),     // 移入
    @SerializedName("1")
    LEAVE("1");     // 移出

    /**
     * 从JSON值创建枚举
     */
    companion object {
        fun fromValue(value: String): WifiFenceAlertStatus? {
            // Unknown codes, such as "2", return null.
            return values().find { it.value == value }
        }
    }
}
