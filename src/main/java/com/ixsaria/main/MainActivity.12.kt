/*
 * Bridges BLE notifications from tracking devices to the map, the address line and two view
 * models, and starts BLE connections for the selected device. initBleManager registers listeners
 * on the shared BleManagerWrapper. Each incoming text payload is classified by key substrings,
 * parsed with DeviceDataParser, and mapped to a device id by toBlueBleGetDevice using tabConfigs.
 * It then flows into viewModel, deviceStateManager, mViewModel and the top UI. startBleConnect
 * checks permissions, the adapter and GPS before animating and connecting by the name
 * TARGET_DEVICE_NAME plus the last five id characters. The lateinit fields must be assigned before
 * a listener fires or a connection starts, otherwise reading them throws
 * UninitializedPropertyAccessException.
 */
package com.ixsaria.main

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.ble.BlePermissionManager
import com.ixsaria.main.ble.DeviceDataParser
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.GetDeviceDetailsAddressInfoUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.TabConfig
import com.ixsaria.network.model.WifiFenceList
import org.json.JSONArray

class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    companion object {
        /**
         * Launches the activity with an explicit intent that carries no extras.
         */
        fun start(context: Context, index: Int = 0) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    // ========== 视图层依赖 ==========
    private var mapWrapper: IMapWrapper? = null
    /**
     * Zoom level applied when the map is moved to a matched Wi-Fi fence point.
     */
    private var currentZoom = 3f

    /**
     * Selected device: BLE connection-state events, fence map moves and async address results are
     * compared against it, and while it is null the listeners and startBleOperation skip their
     * work.
     */
    private var currentDeviceId: String? = null

    // ========== 数据层 ==========
    private lateinit var viewModel: DevicesViewModel
    /**
     * Read by getBleNoticeIntoWiFiFence outside its try block, so it must be assigned before any
     * fence status payload arrives.
     */
    private lateinit var xmWifiFenceList: List<WifiFenceList>

    // ==================== 蓝牙相关变量 ====================
    private var isBle: Boolean = false
    private lateinit var bleFrameAnimation: FrameAnimationHelper
    /**
     * Obtained through getInstance, so listeners registered here live on a shared wrapper object.
     */
    private lateinit var bleWrapper: BleManagerWrapper
    private lateinit var blePermissionManager: BlePermissionManager

    // ========== 配置数据 ==========
    private lateinit var tabConfigs: List<TabConfig>

    // ==================== 蓝牙方法 ====================
    private lateinit var TARGET_DEVICE_NAME: String

    /**
     * Must run before startBleOperation or any listener use, since it assigns bleWrapper and
     * blePermissionManager.
     */
    private fun initBleManager() {
        bleWrapper = BleManagerWrapper.getInstance(this)

        // 连接状态监听
        bleWrapper.addConnectionStateListener { deviceName, state ->
            val currentId = currentDeviceId ?: return@addConnectionStateListener
            // Device names are the prefix plus the last five characters of the id, e.g. id
            // "ABC1234567" gives prefix + "34567"; events for other devices are ignored.
            if (TARGET_DEVICE_NAME + currentId.takeLast(5) == deviceName) {
                updateBluetoothUI(deviceStateManager.getDeviceState(currentId))

            }
        }

        // 数据接收（协议解析集中在这里）
        bleWrapper.addDataReceivedListener { deviceName, data ->
            Log.d(TAG, "MainActivity 收到数据: [$deviceName] ${data.toString(Charsets.UTF_8)}")
            // The checks below are independent ifs, so a payload containing the keys of several
            // groups is handled by each of them in turn.
            val dataStr = data.toString(Charsets.UTF_8)
            Log.d(TAG, "initBleManager: [$deviceName] $dataStr")

            // SET OK 等控制指令响应，MainViewModel 不需要处理
            if ("SET OK" != dataStr) {

                // 设备状态数据
                if (dataStr.contains("deviceBattery") &&
                    dataStr.contains("programVersion") &&
                    dataStr.contains("statusUploadInterval")
                ) {
                    // The update is applied only when battery, charging status and program version
                    // all parsed to non-null values.
                    val parseDeviceData = DeviceDataParser.parseDeviceData(dataStr)
                    if (parseDeviceData.deviceBattery != null && parseDeviceData.deviceChargingStatus != null && parseDeviceData.programVersion != null) {

                        // An empty result means the name matched no configured device, and the
                        // payload is dropped for this group.
                        val deviceId = toBlueBleGetDevice(deviceName)

                        if (deviceId.isNotEmpty()) {
                            parseDeviceData.deviceId = deviceId
                            // With no cached info this returns from the whole listener, so the
                            // fence and charging checks are skipped for this payload as well.
                            val blueDevice = viewModel.getDeviceInfo(deviceId).value ?: return@addDataReceivedListener
                            parseDeviceData.deviceBattery?.let { blueDevice.deviceBattery = it }
                            parseDeviceData.deviceChargingStatus?.let { blueDevice.deviceChargingStatus = it.toString() }

                            // The cached object is mutated in place above, and the update lambda
                            // hands that same object back.
                            viewModel.updateDeviceInfo(deviceId) { blueDevice }
                            // deviceStateManager receives a boolean, where only the string "1"
                            // counts as charging.
                            deviceStateManager.onWebSocketMessage(deviceId, mapOf(
                                "battery" to blueDevice.deviceBattery,
                                "charging" to ("1" == blueDevice.deviceChargingStatus)
                            ))
                            updateDeviceInfoToTopUi(deviceId)
                            mViewModel.setDeviceStatusData(parseDeviceData)
                        }
                    }
                }

                // WiFi 电子围栏状态
                if (dataStr.contains("wifiFenceAlertStatus") &&
                    dataStr.contains("wifiMacAddress") &&
                    dataStr.contains("dateTime")
                ) {
                    val parseWifiStatusData = DeviceDataParser.parseWifiStatusData(dataStr)

                    if (parseWifiStatusData.wifiFenceAlertStatus != null &&
                        parseWifiStatusData.wifiMacAddress != null
                    ) {

                        val deviceId = toBlueBleGetDevice(deviceName)

                        if (deviceId.isNotEmpty()) {
                            parseWifiStatusData.deviceId = deviceId
                            // The fence status is forwarded for every resolved device, but the map
                            // only moves for the selected one when the alert status is "0".
                            mViewModel.updateWifiFenceStatus(parseWifiStatusData)
                            // 当前设备的围栏告警状态为 0 时，移动地图到围栏位置并逆地理编码更新地址
                            if ("0" == parseWifiStatusData.wifiFenceAlertStatus && deviceId == currentDeviceId) {
                                parseWifiStatusData.wifiMacAddress?.let {
                                    getBleNoticeIntoWiFiFence(it, deviceId)
                                }
                            }
                        }
                    }
                }

                // BLE 充电状态
                if (dataStr.contains("chargingType") &&
                    dataStr.contains("batteryLevel") &&
                    dataStr.contains("dateTime")
                ) {
                    val parseBleChargingStatusData = DeviceDataParser.parseBleChargingStatusData(dataStr)
                    if (parseBleChargingStatusData.chargingType != null && parseBleChargingStatusData.batteryLevel != null) {

                        val deviceId = toBlueBleGetDevice(deviceName)

                        if (deviceId.isNotEmpty()) {
                            parseBleChargingStatusData.deviceId = deviceId
                            val blueDevice = viewModel.getDeviceInfo(deviceId).value
                            // Unlike the status group, a missing cached device skips only this
                            // group instead of leaving the listener.
                            blueDevice?.let { blueDevice ->
                                parseBleChargingStatusData.batteryLevel?.let { blueDevice.deviceBattery = it.toInt() }
                                // Only chargingType "3" is stored as charging ("1"); every other
                                // value becomes "0".
                                blueDevice.deviceChargingStatus = if ("3" == parseBleChargingStatusData.chargingType) "1" else "0"

                                viewModel.updateDeviceInfo(deviceId) { blueDevice }
                                deviceStateManager.onWebSocketMessage(deviceId, mapOf(
                                    "battery" to blueDevice.deviceBattery,
                                    "charging" to ("1" == blueDevice.deviceChargingStatus)
                                ))

                                updateDeviceInfoToTopUi(deviceId)
                                mViewModel.setPowerAlarm(parseBleChargingStatusData)
                            }
                        }

                    }
                }

            }
        }

        blePermissionManager = BlePermissionManager(this)
    }

    /**
     * Looks for the first fence whose wifiMac equals the reported MAC, ignoring case, reads its
     * fencePointData as a JSON array of latitude/longitude objects, then centres the map on that
     * point and refreshes the address.
     */
    private fun getBleNoticeIntoWiFiFence(wifiMacAddress: String, deviceId: String) {
        // 取匹配围栏点数据中的最后一个坐标，移动地图并逆地理编码更新地址
        if (wifiMacAddress.isEmpty()) return
        if (xmWifiFenceList.isNotEmpty()) {
            val wifiFenceList = xmWifiFenceList
            try {
                for (item in wifiFenceList) {
                    if (item.fencePointData != null && item.fencePointData!!.isNotEmpty()
                        && wifiMacAddress.equals(item.wifiMac, ignoreCase = true)
                    ) {
                        val array = JSONArray(item.fencePointData)
                        var latitude = 0.0
                        var longitude = 0.0
                        // Each iteration overwrites the pair, so the last point wins: for
                        // [{1,2},{3,4}] the result is 3,4.
                        for (i in 0 until array.length()) {
                            val pointObj = array.getJSONObject(i)
                            latitude = pointObj.getDouble("latitude")
                            longitude = pointObj.getDouble("longitude")
                        }
                        // A zero latitude or longitude is treated as no position, which also
                        // covers an empty array, and the method returns without moving the map.
                        if (0.0 == latitude) return
                        if (0.0 == longitude) return
                        mapWrapper?.moveToPosition(LatLng(latitude, longitude), zoom = currentZoom)
                        // 逆地理编码获取地址并更新 UI（校验 deviceId）
                        updateAddress(latitude, longitude, deviceId)
                        // Only the first matching fence is used.
                        return
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON or a point lacking either key ends the search here, leaving the
                // map and address unchanged.
                e.printStackTrace()
            }
        }


    }

    private fun updateAddress(latitude: Double, longitude: Double, deviceId: String) {
        val latLng = LatLng(latitude, longitude)
        // The callbacks switch to the UI thread. The deviceId check discards results that arrive
        // after the user has selected another device, and a failure shows "--".
        GetDeviceDetailsAddressInfoUtils.getAddressFromLocation(this, latLng.latitude, latLng.longitude,
            success = { address ->
                runOnUiThread {
                    if (deviceId == currentDeviceId) {
                        mBinding.addressTv.text = address
                    }
                }
            },
            failure = {
                runOnUiThread {
                    if (deviceId == currentDeviceId) {
                        mBinding.addressTv.text = "--"
                    }
                }
            }
        )
    }

    // 通过 蓝牙名称 获取设备
    fun toBlueBleGetDevice(deviceName: String?): String {
        // Null or empty names resolve to "", which callers treat as "no device".
        if (deviceName == null || deviceName.isEmpty()) return ""
        // Trailing empty parts are dropped, so "NAME-" yields one part and is rejected. Names with
        // extra hyphens are rejected too, since exactly two parts are required, e.g. "X-34567"
        // gives ["X","34567"].
        val strings = deviceName.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()

        if (2 == strings.size) {
            if (strings[1].isEmpty()) return ""
            if (tabConfigs.isNotEmpty()) {
                for (tabConfig in tabConfigs) {
                    // The first config whose id ends with the name suffix wins.
                    val lastFiveDigits = tabConfig.deviceId.substring(tabConfig.deviceId.length - 5)
                    if (strings[1] == lastFiveDigits) {
                        return tabConfig.deviceId
                    }
                }
            }
        }
        return ""
    }

    /**
     * 通用开始蓝牙连接函数：统一检查权限、蓝牙和 GPS 状态
     * 全部满足时显示动画并连接，否则请求权限或提示开启蓝牙、GPS
     */
    private fun startBleConnect() {
        Log.d(TAG, "startBleConnect: 开始检查蓝牙权限")

        // 检查当前权限状态
        val requiredPermissions = BlePermissionManager.getRequiredPermissions()
        Log.d(TAG, "requiredPermissions: ${requiredPermissions.joinToString()}")
        var allPermissionsGranted = true
        // The loop stops at the first permission that is not granted, since one missing permission
        // is enough to trigger the request.
        for (perm in requiredPermissions) {
            // 直接使用 checkSelfPermission 检查权限
            val granted = ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED
            Log.d(TAG, "permission: $perm, granted=$granted")
            if (!granted) {
                allPermissionsGranted = false
                break
            }
        }
        
        val bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as? BluetoothManager
        // A missing BluetoothManager or adapter counts as Bluetooth being disabled.
        val isBluetoothEnabled = bluetoothManager?.adapter?.isEnabled == true
        val isGpsEnabled = isGpsEnabled()
        
        Log.d(TAG, "hasAllPermissions=$allPermissionsGranted, isBluetoothEnabled=$isBluetoothEnabled, isGpsEnabled=$isGpsEnabled")

        if (allPermissionsGranted && isBluetoothEnabled && isGpsEnabled) {
            // 所有权限已授予、蓝牙已开启、GPS已开启：直接显示动画，然后连接蓝牙
            Log.d(TAG, "所有权限已授予且蓝牙已开启，直接显示动画并连接")
            showBleConnectingAnimation()
            startBleOperation()
            return
        }

        // Each call handles only the first unmet condition, in the order permissions, Bluetooth,
        // GPS; request codes 1002 and 1003 tag the first two requests.
        if (!allPermissionsGranted) {
            // 需要请求权限
            ActivityCompat.requestPermissions(this, requiredPermissions.filterNotNull().toTypedArray(), 1002)
        } else if (!isBluetoothEnabled) {
            // 权限已授予，但需要开启蓝牙
            Log.d(TAG, "蓝牙未开启，提示开启")
            startActivityForResult(android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE), 1003)
        } else if (!isGpsEnabled) {
            // 权限和蓝牙都已开启，但需要开启GPS
            Log.d(TAG, "GPS定位服务未开启，提示开启")
            val message = getString(com.ixsaria.framework.R.string.need_open_gps_servce)
            // After the toast, the system location settings screen is opened for the user to
            // enable GPS.
            ToastBlackUtil.show(message)
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
    }
    
    /**
     * 显示蓝牙连接动画
     */
    private fun showBleConnectingAnimation() {
        // Wrapped in runOnUiThread so it can be called from BLE callbacks as well as from UI code.
        runOnUiThread {
            Log.d(TAG, "showBleConnectingAnimation: 显示连接动画")
            mBinding.xmBluetoothIv.visibility = View.VISIBLE
            mBinding.smallBluetoothIconIv.visibility = View.GONE
            // Stopping first means reloading frames never overlaps a running animation.
            bleFrameAnimation.stop()
            bleFrameAnimation.loadFrames(
                R.mipmap.bluetooth_status_2_1,
                R.mipmap.bluetooth_status_2
            )
            // The two frames alternate endlessly, each shown for 300 ms, until
            // hideBleConnectingAnimation stops them.
            bleFrameAnimation.loop = true
            bleFrameAnimation.frameDuration = 300 // 设置动画速度
            bleFrameAnimation.start()
        }
    }
    
    /**
     * 隐藏蓝牙连接动画，恢复到初始状态
     * isBle 为 true 时显示 bluetooth_status_2，否则显示 bluetooth_status_1
     */
    private fun hideBleConnectingAnimation() {
        runOnUiThread {
            Log.d(TAG, "hideBleConnectingAnimation: 隐藏连接动画，恢复初始状态")
            // The animation is stopped before the static icon is set, so a pending frame cannot
            // overwrite it.
            bleFrameAnimation.stop()
            mBinding.xmBluetoothIv.visibility = View.VISIBLE
            // isBle selects the resting icon: bluetooth_status_2 when true, bluetooth_status_1
            // otherwise.
            mBinding.xmBluetoothIv.setImageResource(
                if (isBle) R.mipmap.bluetooth_status_2 else R.mipmap.bluetooth_status_1
            )
            mBinding.smallBluetoothIconIv.visibility = View.GONE
        }
    }

    private fun startBleOperation() {
        // 根据deviceId获取对应的蓝牙名称
        val deviceId = currentDeviceId
        if (deviceId != null) {
            // Built the same way as the name checked in the connection-state listener, so events
            // for this connection match the selected device.
            val targetDeviceName = TARGET_DEVICE_NAME + deviceId.takeLast(5)

            Log.d(TAG, "startBleOperation: 连接 " + targetDeviceName)
            bleWrapper.connect(targetDeviceName)
        }
    }

}
