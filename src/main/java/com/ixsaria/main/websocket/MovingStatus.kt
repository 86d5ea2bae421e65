/*
 * Maps the movement codes 0 and 1 to STILL and MOVING. Gson matches the text "0" or "1", while
 * fromValue takes the Int.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * 移动状态
 */
enum class MovingStatus(val value: Int) {
    @SerializedName("0")
    STILL(0),               // 静止
    @SerializedName("1")
    MOVING(1);              // 运动

    companion object {
        /**
         * 从JSON值创建枚举
         */
        fun fromValue(value: Int): MovingStatus? {
            return values().find { it.value == value }
        }
    }
}
