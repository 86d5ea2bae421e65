package com.ixsaria.main

/**
 * 蓝牙相关常量
 */
object BleConstants {
    /** 是否打印蓝牙调试日志 */
    const val CAN_SHOW_BLE_LOGS = false
}
