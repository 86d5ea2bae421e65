package com.ixsaria.main

/**
 * 蓝牙事件在 LiveDataBus 上的频道名
 */
object BleEventBus {
    /** 蓝牙连接状态变化，值为设备 id */
    const val BLE_CONNECTION_STATE = "ble_connection_state"
}
