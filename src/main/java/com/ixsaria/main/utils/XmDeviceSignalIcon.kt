/*
 * Picks the status icon resource for a device by checking a fixed priority of states in
 * setXmSignalIcon, and falls through to getGpsIcon only when no earlier state applies. DeviceState
 * carries every input at once, so callers fill all fields before the call. The object holds no
 * mutable state, only three lookup maps from signal level 1–5 to drawables, one map per
 * positioning type. findWiFiFenceType ties the fence branch to the fence list by MAC address.
 */
package com.ixsaria.main.utils

import com.ixsaria.main.R
import com.ixsaria.network.model.WifiFenceList

/**
 * 设备信号图标获取工具类
 * 根据设备状态和信号参数返回对应的图标资源ID
 */
object XmDeviceSignalIcon {

    /**
     * 设备状态数据类，封装所有需要的状态参数
     */
    data class DeviceState(
        val isOffline: Boolean,                // 设备离线：true离线，false在线
        val isWiFiFence: Boolean,              // WiFi围栏告警：true在wifi围栏内，false不在
        val currentWifiMac: String,            // 设备连接wifi mac地址
        val wifiFenceList: List<WifiFenceList>? = emptyList(),  // wifi围栏列表（用于查找匹配的图标）
        val isPowerSaving: Boolean,            // 省电模式：true省电，false非省电
        val isBleConnected: Boolean,           // 蓝牙连接状态：true连接，false断开
        val isOnline: Boolean,                 // 设备在线离线：true在线，false离线
        val gpsReportType: String,             // 定位类型：1=GPS, 2=WIFI, 3=LBS
        val signalLevel: Int                   // 信号等级 1-5
    )

    // GPS信号等级对应的(b)图标 - 用于GPS定位
    private val gpsSignalMap = mapOf(
        1 to R.mipmap.location_pets_mes_wifi_icon_bb_b_1,
        2 to R.mipmap.location_pets_mes_wifi_icon_bb_b_2,
        3 to R.mipmap.location_pets_mes_wifi_icon_bb_b_3,
        4 to R.mipmap.location_pets_mes_wifi_icon_bb_b_4,
        5 to R.mipmap.location_pets_mes_wifi_icon_bb_b_5
    )

    // WiFi信号等级对应的(a)图标 - 用于WiFi定位
    private val wifiSignalMap = mapOf(
        1 to R.mipmap.location_pets_mes_wifi_icon_bb_a_1,
        2 to R.mipmap.location_pets_mes_wifi_icon_bb_a_2,
        3 to R.mipmap.location_pets_mes_wifi_icon_bb_a_3,
        4 to R.mipmap.location_pets_mes_wifi_icon_bb_a_4,
        5 to R.mipmap.location_pets_mes_wifi_icon_bb_a_5
    )

    // LBS信号等级对应的(c)图标 - 用于LBS基站定位
    // c_5 非常强信号 , c_4 强信号 , c_3 正常信号 , c_2 弱信号 , c_1 非常弱信号
    private val lbsSignalMap = mapOf(
        1 to R.mipmap.location_pets_mes_wifi_icon_bb_c_1,
        2 to R.mipmap.location_pets_mes_wifi_icon_bb_c_2,
        3 to R.mipmap.location_pets_mes_wifi_icon_bb_c_3,
        4 to R.mipmap.location_pets_mes_wifi_icon_bb_c_4,
        5 to R.mipmap.location_pets_mes_wifi_icon_bb_c_5
    )

    // 默认图标（离线状态）
    private val DEFAULT_ICON = R.mipmap.location_pets_mes_wifi_icon_a

    // 默认信号图标（当gpsReportType非1-3时使用）
    private val DEFAULT_SIGNAL_ICON = R.mipmap.location_pets_mes_wifi_icon_bb_a_5

    /**
     * 获取设备最终显示的图标ID
     * 根据优先级逻辑判断应该显示哪个图标：
     * 1. 设备离线 -> 直接显示离线状态图标
     * 2. WiFi围栏告警 -> 对比当前wifi mac地址对应的围栏类型（1家人，其他企业）
     * 3. 省电模式 -> 显示省电图标
     * 4. 蓝牙已连接 -> 显示蓝牙图标
     * 5. 正常在线状态 -> 根据定位类型选择对应图标（1=GPS bb_b_*, 2=WIFI bb_a_*, 3=LBS bb_c_*），信号等级1-5对应图标ID
     * 6. 其他 -> 显示离线状态图标
     */
    fun setXmSignalIcon(state: DeviceState): Int {
        // The first matching branch wins, so the order matters: an offline device gets the offline
        // icon even if it is also in a fence or saving power, and the signal icon is shown only
        // when none of the earlier flags hold. For example, isOffline=false, isWiFiFence=false,
        // isPowerSaving=false and isBleConnected=true yields the Bluetooth icon whatever
        // signalLevel is.
        return when {
            // 1. 设备离线，直接显示离线状态图标
            state.isOffline -> DEFAULT_ICON
            // 2. WiFi围栏告警开启
            state.isWiFiFence && state.wifiFenceList!!.isNotEmpty() -> {
                // 通过当前连接的wifi mac地址，在wifi围栏列表中找到是家人还是企业
                val fenceType = findWiFiFenceType(state.currentWifiMac, state.wifiFenceList)
                // A null fenceType, returned when no fence matches the MAC, fails this test, so an
                // unmatched MAC shows the company icon.
                if (fenceType == "1") {
                    R.mipmap.wifi_fence_family_icon   // 家人围栏
                } else {
                    R.mipmap.wifi_fence_company_icon  // 企业围栏
                }
            }
            // 3. 省电模式
            state.isPowerSaving -> R.mipmap.sd_area_icon
            // 4. 蓝牙连接状态
            state.isBleConnected -> R.mipmap.location_pets_mes_ble_icon_bb_a_5
            // 5. 离线状态，显示离线图标
            !state.isOnline -> DEFAULT_ICON
            // 6. 正常在线，根据定位类型和信号等级返回对应图标
            else -> getGpsIcon(state.gpsReportType, state.signalLevel)
        }
    }

    /**
     * 在WiFi围栏列表中查找当前连接的wifi mac地址对应的围栏类型
     */
    private fun findWiFiFenceType(macAddress: String, fences: List<WifiFenceList>): String? {
        // MACs are compared case-insensitively, so "AA:BB" matches "aa:bb". If several fences
        // share a MAC, the first in list order wins, and no match yields null.
        return fences.find { macAddress.equals(it.wifiMac, ignoreCase = true) }?.fenceIcon
    }

    /**
     * 根据定位类型和信号等级获取对应的图标
     * 信号等级对应的显示小格子，数值范围1-5
     * @param gpsReportType 定位类型 "1"=GPS, "2"=WIFI, "3"=LBS
     * @param signalLevel 信号等级 1-5
     * @return 图标资源ID
     */
    fun getGpsIcon(gpsReportType: String, signalLevel: Int): Int {
        // 确保信号等级在1-5范围内
        val level = signalLevel.coerceIn(1, 5)
        // The level is clamped before lookup, so signalLevel 0 shows level 1 and 9 shows level 5;
        // for example, ("3", 9) gives bb_c_5. Any type other than exactly "1", "2" or "3",
        // including "" or " 1", gets the WiFi level-5 icon.
        return when (gpsReportType) {
            "1" -> gpsSignalMap[level] ?: R.mipmap.location_pets_mes_wifi_icon_bb_b_5  // GPS
            "2" -> wifiSignalMap[level] ?: R.mipmap.location_pets_mes_wifi_icon_bb_a_5  // WIFI
            "3" -> lbsSignalMap[level] ?: R.mipmap.location_pets_mes_wifi_icon_bb_c_5  // LBS
            else -> DEFAULT_SIGNAL_ICON
        }
    }
}
