/*
 * Maps the fence codes "0" and "1" to NORMAL and ALERT, and fromValue returns null for any unknown
 * code.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * 电子围栏状态
 */
enum class FenceAlertStatus(val value: String) {
    @SerializedName("0")
    NORMAL("0"),        // 正常
    @SerializedName("1")
    ALERT("1");         // 围栏告警

    // 从JSON值创建枚举
    companion object {
        fun fromValue(value: String): FenceAlertStatus? {
            // Uses entries, which, unlike values(), does not copy an array on each call.
            return entries.find { it.value == value }
        }
    }
}
