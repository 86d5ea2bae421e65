/*
 * Maps the positioning codes 0 and 1 to NORMAL and POWER_SAVING. The Int value serves fromValue,
 * and the "0" and "1" names serve Gson.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * 定位类型
 */
enum class PositioningTypeStatus(val value: Int) {
    @SerializedName("0")
    NORMAL(0),              // 正常
    @SerializedName("1")
    POWER_SAVING(1);        // 省电

    companion object {
        /**
         * 从JSON值创建枚举
         */
        fun fromValue(value: Int): PositioningTypeStatus? {
            return values().find { it.value == value }
        }
    }
}
