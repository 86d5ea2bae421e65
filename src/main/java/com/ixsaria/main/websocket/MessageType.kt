/*
 * Lists the message types a WebSocket message can carry, each tied to the exact string used in the
 * JSON. Gson uses that string to read the type field, and fromValue uses it to map a raw string
 * back to a constant. Most strings are snake_case, but upgradeStatus and otherLogin are camelCase,
 * and each spelling must match the incoming JSON exactly.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * 消息类型定义
 */
enum class MessageType(val value: String) {
    @SerializedName("online_gps_data")
    ONLINE_GPS_DATA("online_gps_data"),                        // 在线GPS数据

    @SerializedName("connection_state")
    CONNECTION_STATE("connection_state"),                      // 连接状态消息

    @SerializedName("real_time_status_data")
    REAL_TIME_STATUS_DATA("real_time_status_data"),            // 实时状态数据

    @SerializedName("online_lbs_wifi_data")
    ONLINE_LBS_WIFI_DATA("online_lbs_wifi_data"),              // 在线LBS/WiFi数据

    @SerializedName("fence_alert_status")
    FENCE_ALERT_STATUS("fence_alert_status"),                  // 电子围栏告警

    @SerializedName("wifi_fence_alert_status")
    WIFI_FENCE_ALERT_STATUS("wifi_fence_alert_status"),        // WiFi围栏告警状态

    @SerializedName("device_positioning_type_status")
    DEVICE_POSITIONING_TYPE_STATUS("device_positioning_type_status"), // 设备定位类型

    @SerializedName("device_reset")
    DEVICE_RESET("device_reset"),                              // 设备重置

    @SerializedName("short_press_the_button")
    SHORT_PRESS_THE_BUTTON("short_press_the_button"),          // 短按按钮

    @SerializedName("upgradeStatus")
    UPGRADE_STATUS("upgradeStatus"),                           // 设备升级状态

    @SerializedName("otherLogin")
    OTHER_LOGIN("otherLogin");                                 // 异地登录

    /**
     * 从JSON值创建枚举
     */
    companion object {
        fun fromValue(value: String): MessageType? {
            // The lookup is case-sensitive: "upgradeStatus" gives UPGRADE_STATUS, while
            // "upgrade_status" or an unknown type gives null.
            return values().find { it.value == value }
        }
    }
}
