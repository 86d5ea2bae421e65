/*
 * Maps the charging codes "0" and "1" to constants, which Gson reads through @SerializedName and
 * fromValue looks up by the same string.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * 充电状态
 */
enum class ChargingStatus(val value: String) {
    @SerializedName("0")
    NOT_CHARGING("0"),      // 未充电
    @SerializedName("1")
    CHARGING("1");          // 充电中

    companion object {
        /**
         * 从JSON值创建枚举
         */
        fun fromValue(value: String): ChargingStatus? {
            // The match is exact and case-sensitive: "1" gives CHARGING, but "01" gives null.
            return values().find { it.value == value }
        }
    }
}
