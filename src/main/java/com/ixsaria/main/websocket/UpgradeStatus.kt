/*
 * Maps the upgrade results 0 and 1 to FAILED and SUCCESS, and fromValue returns null for any other
 * Int, such as 2.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * 设备升级状态
 */
enum class UpgradeStatus(val value: Int) {
    @SerializedName("0")
    FAILED(0),                  // 升级失败
    @SerializedName("1")
    SUCCESS(1);                 // 升级成功

    companion object {
        /**
         * 从JSON值创建枚举
         */
        fun fromValue(value: Int): UpgradeStatus? {
            return values().find { it.value == value }
        }
    }
}
