/*
 * Runs the main device screen, which shows the map, the device tabs and the websocket log, and
 * keeps the UI in sync with one selected device. onDeviceSelected sets currentDeviceId and resets
 * the per-device map state. handleReceivedMessage parses each websocket message on the UI thread
 * and sends it to a handler by message type. Each handler edits the cached DeviceInfo from
 * DevicesViewModel in place, writes it back with updateDeviceInfo, and reports flags to the
 * DeviceStateManager. Most handlers act only when the message's device is currently selected. The
 * lateinit adapters, managers and view model must be set before any message or selection arrives.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.common.provider.MainServiceProvider
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.adapter.DynamicDeviceListPagerAdapter
import com.ixsaria.main.adapter.LogAdapter
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.TimeMarkerManager
import com.ixsaria.main.map.TrackManager
import com.ixsaria.main.state.DeviceStateManager
import com.ixsaria.main.utils.DeviceStateBuilder
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.ToastBlackPictureUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.main.utils.XmDeviceSignalIcon
import com.ixsaria.main.utils.fromDeviceInfo
import com.ixsaria.main.websocket.WebSocketMessage
import com.ixsaria.main.websocket.WebSocketMessageParser
import com.ixsaria.network.manager.TokenManager
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.TabConfig
import com.ixsaria.network.model.WifiFenceList

/**
 * Uses two view models: the base class's mViewModel issues requests such as refreshDeviceInfo and
 * getWifiFenceList, while the DevicesViewModel field holds the per-device DeviceInfo that the
 * handlers below read and rewrite.
 */
class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    // ViewModels
    private lateinit var viewModel: DevicesViewModel


    // ========== Webscoket相关属性 ==========
    private lateinit var logAdapter: LogAdapter

    /**
     * Its positions match the indexes of tabConfigs, which is how onDeviceSelected addresses each
     * tab.
     */
    private lateinit var dynamicDeviceListPagerAdapter: DynamicDeviceListPagerAdapter


    /**
     * A tab's isChecked is set true only when its deviceId equals the selected ID; if two tabs
     * share an ID, currentTab ends on the later one.
     */
    private val tabConfigs = arrayListOf<TabConfig>()

    /**
     * Assigned only in onDeviceSelected, and left unchanged when no tab matches the selected ID.
     */
    private var currentTab: TabConfig? = null

    // 当前页面的缩放比例
    private var currentZoom = 12.0f

    /**
     * Prefix joined to the last five characters of a device ID to form the Bluetooth name passed
     * to isConnected.
     */
    private val TARGET_DEVICE_NAME = ""

    /**
     * Passed with the BLE state into DeviceStateBuilder to pick the XM signal icon.
     */
    private val xmWifiFenceList = mutableListOf<WifiFenceList>()

    private lateinit var bleWrapper: BleManagerWrapper

    // TrackManager
    // ========== 轨迹管理相关属性 ==========
    private lateinit var trackManager: TrackManager

    private lateinit var timeMarkerManager: TimeMarkerManager

    /**
     * Stays null until the first selection, so until then every handler that is limited to the
     * current device skips its updates.
     */
    private var currentDeviceId: String? = null

    /**
     * Emptied on each device switch along with the find markers drawn on the map.
     */
    private var findPets: MutableList<FindPetsList> = mutableListOf()

    /**
     * Nullable, so each ?. call below does nothing until a map is attached.
     */
    private var mapWrapper: IMapWrapper? = null

    /**
     * Whether its animation is running is the only test used to treat intercom as busy.
     */
    private lateinit var frameAnimatorOpenVideo: FrameAnimationHelper

    /**
     * 切换设备
     * @param deviceId 设备ID
     */
    private fun onDeviceSelected(deviceId: String) {

        Log.d(TAG, "onDeviceSelected: deviceId=$deviceId")
        // The ID is stored and persisted before the DeviceInfo lookup, so it still changes when
        // the lookup yields null and the rest of the switch is skipped.
        currentDeviceId = deviceId
        
        
        // 保存当前设备ID
        MMKVManager.saveDeviceId(deviceId)
        

        // 获取设备信息
        val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return


        // 更新Tab选中状态
        tabConfigs.forEachIndexed { position, tabConfig ->
            val aa = tabConfig.deviceId == deviceId
            tabConfig.isChecked = aa
            // Called for every tab, not only the changed ones, so the tab selected before is
            // redrawn as unchecked.
            dynamicDeviceListPagerAdapter.refreshSelectStatus(position, tabConfig)

            if (tabConfig.isChecked) {
                this.currentTab = tabConfig
            }

        }

        // 清除上一个设备绘制的地理围栏
        mapWrapper?.clearAllCircles()

        // 判断是否是XM设备，如果是就请求WiFi围栏列表
        if ("pid_gps_xm" == deviceInfo.productId) {
            // WiFi fences are requested only for the XM product ID; fence circles from the
            // previous device were cleared just above.
            mViewModel.getWifiFenceList(deviceId)
        }
        // 更新marker覆盖物，移动地图到当前设备
        moveToCurrentMarker()
        // 在时间标记管理器中选中当前设备
        timeMarkerManager.selectDevice(deviceId)

        // 刷新设备的信息
        mViewModel.refreshDeviceInfo(deviceId)


        // 收起隐藏的布局
       collapseHiddenLayout()

        // Runs on every switch, after the map and the device refresh request.
        getPermissionMethod() // 校验权限

        // 清除寻宠标记
       if (mapWrapper!=null) {
           // Find markers are removed only when a map exists, but findPets is cleared in either
           // case.
           mapWrapper!!.removeAllFindMarkers()
       }
        findPets.clear()

    }

    /**
     * Builds a device state from the DeviceInfo, xmWifiFenceList and the BLE link, then maps that
     * state to an icon resource ID.
     */
    private fun getXmDeviceSignalIcon(deviceInfo: DeviceInfo): Int {
        // XM设备显示 / WiFi
        val isConnect = bleWrapper.isConnected(
            TARGET_DEVICE_NAME + deviceInfo.deviceId!!.takeLast(5)
        )
        val state = DeviceStateBuilder().fromDeviceInfo(deviceInfo, xmWifiFenceList, isConnect).build()
        return XmDeviceSignalIcon.setXmSignalIcon(state)
    }

    /**
     * For ID "AB1234567", takeLast(5) gives "34567", so the name checked is TARGET_DEVICE_NAME +
     * "34567"; an ID shorter than five characters is used whole.
     */
    private fun isBleConnected(deviceId: String): Boolean {
        // 按设备ID后5位拼接蓝牙名称判断连接状态
        val isConnect = bleWrapper.isConnected(
            TARGET_DEVICE_NAME + deviceId.takeLast(5)
        )
        return isConnect
    }

    /**
     * 当前设备为LT设备且语音功能正在开启或使用中时提示并返回true
     */
    private fun isLtAndOpenIntercom(): Boolean {
        // Copied to a local so the null check at the next line covers its use in the lookup.
        val deviceId = currentDeviceId
        if (!deviceId.isNullOrEmpty()) {
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return false

            // Blocks only when the product is LT and the animation is running; any other product
            // passes even while the animation runs.
            if ("pid_gps_lt" == deviceInfo.productId && frameAnimatorOpenVideo.isRunning()) {
                ToastBlackUtil.show("语音功能正在开启或使用中")
                return true
            }
        }
        // Also returned when no device is selected or its DeviceInfo is not loaded.
        return false
    }

    private fun handleReceivedMessage(message: String) {
        // Everything below touches views, so it is posted to the UI thread whatever thread the
        // message arrives on.
        runOnUiThread {
            Log.d(TAG, "handleReceivedMessage: message=$message")

            // Every raw message, including "{}" and empty ones, is logged at the top of the list
            // before filtering.
            logAdapter.setItem(0, getCurrentTime() + ":Websocket消息: $message")
            mBinding.logRecyclerview.smoothScrollToPosition(0)

            // "{}" and empty messages are logged and then dropped without parsing.
            if (message == "{}") {
                return@runOnUiThread
            }

            if (message.isEmpty()) {
                return@runOnUiThread
            }


            // 解析和校验消息
            val parseResult = WebSocketMessageParser.parseAndValidate(message)

            val parsedMessage = when (parseResult) {
                is WebSocketMessageParser.ParseResult.Success -> parseResult.message
                is WebSocketMessageParser.ParseResult.Error -> {
                    // Messages that fail parsing are only logged.
                    Log.d("WebSocketReceiver", "Unknown message: ${parseResult.reason}")
                    return@runOnUiThread
                }
            }

            // Every message without a deviceId is dropped here, including otherLogin, which only
            // reaches its branch when a deviceId is present.
            val deviceId = parsedMessage.deviceId ?: return@runOnUiThread

            when (parsedMessage.messageType) {
                // 11. 接收位置消息
                "online_gps_data" -> {
                    // 处理各类GPS点消息实时更新设备数据
                   handleLocationDataMessage(parsedMessage, deviceId)
                }

                // 12. WiFi、基站位置信息
                "online_lbs_wifi_data" -> {
                    // 处理各类位置信息实时更新设备数据
                    handleLocationDataMessage(parsedMessage, deviceId)
                }

                // 1. 接收连接状态更新
                "connection_state" -> {
                    // Ignored unless the ID belongs to the selected device.
                    handleConnectionStateMessage(parsedMessage, deviceId)
                }

                // 2. 实时设备状态
                "real_time_status_data" -> {
                    handleRealTimeStatusMessage(parsedMessage, deviceId)
                }

                // 3. 固件升级
                "upgradeStatus" -> {}

                // 4. 危险围栏/安全围栏告警
                "fence_alert_status" -> {
                    handleFenceAlertMessage(parsedMessage, deviceId)
                }

                "wifi_fence_alert_status" -> { // XM设备WiFi围栏告警信息
                    // A WiFi fence alert from an XM device, handled apart from circular fence
                    // alerts.
                    handleWifiFenceAlertMessage(parsedMessage, deviceId)
                }

                // 5. 定位模式状态
                "device_positioning_type_status" -> {
                    // Mode changes are not applied from the message; the device info is requested
                    // again instead.
                    mViewModel.refreshDeviceInfo(deviceId)
                }

                // 6. 推送登录第三方手机被挤下线或者返回到登录界面
                "otherLogin" -> {
                    // 清除Token管理器中的所有Token
                    TokenManager.clearTokens()

                    // 清除MMKV中的Token
                    MMKVManager.saveToken("")

                    // 跳转到启动页面
                    MainServiceProvider.toSplash(this)
                }

                // device_reset 7. 设备恢复出厂设置需要刷新设备信息
                "device_reset" -> { // 刷新数据
                    mViewModel.refreshDeviceInfo(deviceId)
                }

                // 9. 短按按键
                "short_press_the_button" -> {
                    mViewModel.refreshDeviceInfo(deviceId)
                }

                // 其他未知类型
                else -> {
                    // Unknown types are only logged.
                    Log.d(TAG,"未知类型: ${parsedMessage.messageType}")
                }
            }
        }
    }


    /**
     * 处理各类定位信息
     */
    private fun handleLocationDataMessage(
        message: WebSocketMessage,
        deviceId: String
    ) {
        // Unlike the other handlers, location data is applied to any device, not only the selected
        // one.
        val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return

        // 更新位置信息
        deviceInfo.deviceLatitude = message.deviceLatitude ?: deviceInfo.deviceLatitude
        // A null field in the message keeps the cached value, so a partial message never clears
        // coordinates.
        deviceInfo.deviceLongitude = message.deviceLongitude ?: deviceInfo.deviceLongitude


        // 更新定位上报类型
        deviceInfo.gpsReportType = message.gpsReportType ?: deviceInfo.gpsReportType
        // 获取新的状态
        val stateManager = getDeviceStateManager()
        // Read once here; the refresh and trace checks below use this same object.
        val liveStatus = stateManager.getDeviceState(deviceId)

        // Only ON moves to LOCATION_RECEIVED; any other live status is left as it is.
        if (liveStatus.liveStatus == DeviceStateManager.LiveStatus.ON) {
            // 只有在上一次状态为开启 并且收到位置信息时，改变状态
            stateManager.changeLiveStatus(deviceId, DeviceStateManager.LiveStatus.LOCATION_RECEIVED)
        }


        // A refresh in progress is marked IDLE for any device, but the success toast, marker
        // redraw and recentring happen only for the selected device.
        if (liveStatus.refreshLocationStatus == DeviceStateManager.RefreshLocationStatus.EXECUTING) {
            // 更新设备刷新位置信息状态为 IDLE
            stateManager.changeRefreshLocationStatus(deviceId, DeviceStateManager.RefreshLocationStatus.IDLE)

            if (currentDeviceId == deviceId) {
                // 数据更新成功
                val updateSuccess = getString(com.ixsaria.framework.R.string.location_refresh_success)
                ToastBlackPictureUtils.showWithIcon(this, updateSuccess, 0)

                drawMapMarker(deviceInfo, true)

                mapWrapper?.moveToPosition(LatLng(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude), zoom = currentZoom)
            }
        }

        // 更新 ViewModel
        viewModel.updateDeviceInfo(deviceId) { deviceInfo }

        // 更新 TimeMarkerManager
        timeMarkerManager.updateMarkerPosition(deviceId, LatLng(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude))

        // 更新轨迹
        if (liveStatus.traceEnabled) {
            // The point is added to the track only when tracing is enabled for the device.
            trackManager.addPointToTrack(deviceId, LatLng(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude))
        }


        // 判断是否为当前设备
        if (currentDeviceId == deviceId) {
            // For a non-XM device with deviceStatus "1" and deviceSignal null, the icon is
            // getGpsIcon(gpsReportType, 5); with any other status the fixed offline WiFi icon is
            // shown.
            val icon:Int = if ("pid_gps_xm" == deviceInfo.productId) { // XM设备
                    getXmDeviceSignalIcon(deviceInfo)
                } else { // 普通设备
                    val isOnline = "1" == deviceInfo.deviceStatus
                    if (isOnline) {
                        XmDeviceSignalIcon.getGpsIcon(deviceInfo.gpsReportType!!, deviceInfo.deviceSignal ?: 5)
                    } else {
                        R.mipmap.location_pets_mes_wifi_icon_a
                    }
                }

            mBinding.signalIv.setImageResource(icon)
        }
    }


    /**
     * 连接状态消息
     */
    private fun handleConnectionStateMessage(
        message: WebSocketMessage,
        deviceId: String
    ) {
        // 检查是否为当前设备
        if (currentDeviceId == deviceId) {
            // Connection messages for devices that are not selected are dropped, so their cached
            // status is not updated.
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return

            // 更新连接状态
            deviceInfo.deviceStatus = message.deviceStatus

            viewModel.updateDeviceInfo(deviceId) { deviceInfo }

            if ("pid_gps_xm" == deviceInfo.productId) {
                // 判断XM设备蓝牙是否断开超过1分钟
                val stalteManager = getDeviceStateManager()
                val state = stalteManager.getDeviceState(deviceId)
                // The online tip and the Device_Online event fire only after the long BLE
                // disconnect flag was set, and the flag is then cleared so they fire once per
                // disconnect.
                if (state.isBleDisConnectOneMinute) {
                    // XM设备已上线
                    val format = getString(com.ixsaria.framework.R.string.device_online_tips)
                    val tips = "[ " + deviceInfo.deviceName + " ] " + format
                    ToastBlackUtil.show(tips)
                    // 发送设备上线事件
                    LiveDataBus.with("Device_Online").postValue(deviceId)

                    stalteManager.updateBleDisConnectStatus(deviceId, false)
                }
            }

            // Online is true only when deviceStatus is exactly "1".
            getDeviceStateManager().onWebSocketMessage(deviceId, mapOf("online" to ("1" == message.deviceStatus)))

            // Runs after the view model and state manager are updated, so the top bar reads the
            // new values.
            updateDeviceInfoToTopUi(deviceId)
        }
    }


    /**
     * 实时设备状态
     */
    private fun handleRealTimeStatusMessage(
        message: WebSocketMessage,
        deviceId: String
    ) {
        // 检查是否为当前设备
        if (currentDeviceId == deviceId) {
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return


            // Battery and charging fields that are null in the message keep their cached values.
            message.deviceBattery?.let { deviceInfo.deviceBattery = it }
            message.deviceChargingStatus?.let { deviceInfo.deviceChargingStatus = it }

            viewModel.updateDeviceInfo(deviceId) { deviceInfo }

            // Charging counts as true only for the string "1".
            getDeviceStateManager().onWebSocketMessage(deviceId, mapOf("battery" to deviceInfo.deviceBattery, "charging" to ("1" == deviceInfo.deviceChargingStatus)))

            updateDeviceInfoToTopUi(deviceId)
        }
    }

    /**
     *  电子围栏报警信息
     */
    private fun handleFenceAlertMessage(
        message: WebSocketMessage,
        deviceId: String
    ) {

        // 检查是否为当前设备
        // 危险围栏/安全围栏告警
        if (currentDeviceId == deviceId) {
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return

            // Both fence statuses are copied as they are, so a null in the message replaces the
            // cached value.
            deviceInfo.safetyFenceAlertStatus = message.safetyFenceAlertStatus
            deviceInfo.dangerousFenceAlertStatus = message.dangerousFenceAlertStatus
            viewModel.updateDeviceInfo(deviceId) { deviceInfo }

            // Each alert flag is true only when its status is "1".
            getDeviceStateManager().onWebSocketMessage(deviceId, mapOf("safetyFenceAlert" to ("1" == message.safetyFenceAlertStatus), "dangerousFenceAlert" to ("1" == message.dangerousFenceAlertStatus)))

            // Refreshed last, after the cache and state manager hold the new alert flags.
            updateDeviceInfoToTopUi(deviceId)
        }

    }


}
