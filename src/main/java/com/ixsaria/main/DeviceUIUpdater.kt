/*
 * Refreshes the main screen's top device bar from one DeviceInfo. Each updateTopInfo call rewrites
 * the name, battery, signal icon, distance and both fence-alert icons in the binding, so the bar
 * always reflects the most recent call. Choosing the battery, signal and distance icons is left to
 * helper objects. The class keeps nothing between calls except the binding.
 */
package com.ixsaria.main

import android.content.Context
import android.view.View
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.state.DeviceStateManager
import com.ixsaria.main.utils.DeviceBatteryIcon
import com.ixsaria.main.utils.DeviceDistanceIcon
import com.ixsaria.main.utils.DeviceStateBuilder
import com.ixsaria.main.utils.XmDeviceSignalIcon
import com.ixsaria.main.utils.fromDeviceInfo
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.WifiFenceList

/**
 * 主页顶部设备信息栏（名称、电量、信号/WiFi围栏、距离、围栏告警）的刷新
 */
class DeviceUIUpdater(
    context: Context,
    private val binding: ActivityMainBinding,
    deviceStateManager: DeviceStateManager,
    devicesViewModel: DevicesViewModel
) {
    /**
     * wifiFenceList and bleConnected only affect the XM signal branch, and myLocation only affects
     * the distance text.
     */
    fun updateTopInfo(
        deviceInfo: DeviceInfo,
        deviceState: DeviceStateManager.DeviceUiState,
        bleConnected: Boolean,
        wifiFenceList: List<WifiFenceList>?,
        myLocation: LatLng?
    ) {
        binding.apply {
            nameTv.text = deviceInfo.deviceName
            // 电量
            powerLevelIv.setImageResource(DeviceBatteryIcon.setBatteryIcon(deviceInfo))
            powerLevelTv.text = "${deviceInfo.deviceBattery}%"
            // 信号：XM设备按离线/WiFi围栏/省电/蓝牙/定位类型取图标，普通设备按定位类型
            signalIv.setImageResource(
                if ("pid_gps_xm" == deviceInfo.productId) {
                    // For XM devices, a full state is built from the info, the fence list and the
                    // BLE flag, and that state picks the signal icon.
                    XmDeviceSignalIcon.setXmSignalIcon(
                        DeviceStateBuilder().fromDeviceInfo(deviceInfo, wifiFenceList, bleConnected).build()
                    )
                } else if ("1" == deviceInfo.deviceStatus) {
                    // For other devices with deviceStatus "1", the icon comes from the report type
                    // and signal. A null report type becomes "" and a null signal becomes 5.
                    XmDeviceSignalIcon.getGpsIcon(deviceInfo.gpsReportType ?: "", deviceInfo.deviceSignal ?: 5)
                } else {
                    // Any other non-XM device gets this fixed icon.
                    R.mipmap.location_pets_mes_wifi_icon_a
                }
            )
            // 与我的距离
            distanceIv.setImageResource(DeviceDistanceIcon.getDistanceIcon(deviceInfo))
            distanceTv.text = DeviceDistanceIcon.getDistance(deviceInfo, myLocation)
            // 围栏告警：出了安全围栏 / 进了危险围栏
            outIv.visibility = if ("1" == deviceInfo.safetyFenceAlertStatus) View.VISIBLE else View.GONE
            // Each alert icon is visible only when its status is exactly "1". Null or any other
            // value sets GONE, so the row closes the gap instead of leaving blank space.
            inIv.visibility = if ("1" == deviceInfo.dangerousFenceAlertStatus) View.VISIBLE else View.GONE
        }
    }
}
