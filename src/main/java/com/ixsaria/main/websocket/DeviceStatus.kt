/*
 * Maps the device codes "0" and "1" to OFFLINE and ONLINE, both for Gson fields and for fromValue
 * lookups.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * 设备状态
 */
enum class DeviceStatus(val value: String) {
    @SerializedName("0")
    OFFLINE("0"),           // 离线
    @SerializedName("1")
    ONLINE("1");            // 在线

    companion object {
        /**
         * 从JSON值创建枚举
         */
        fun fromValue(value: String): DeviceStatus? {
            // Any code other than "0" or "1" returns null.
            return values().find { it.value == value }
        }
    }
}
