/*
 * Keeps one process-wide snapshot of whether Bluetooth, Wi-Fi and location services are on, and
 * whether fine-location and Bluetooth permissions are granted, and pushes every change to
 * registered listeners. init must run first: it reads the live state and registers a receiver for
 * the three hardware toggle broadcasts. Each broadcast patches one field of the snapshot and then
 * rechecks permissions, while refresh re-reads everything. Every path goes through
 * updateAndNotify, which notifies only when the snapshot really differs. release unregisters the
 * receiver and drops all listeners.
 */
package com.ixsaria.main.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * 设备状态监测管理器
 *
 * 只监测设备硬件开关(蓝牙/WIFI/定位)以及系统授予的权限状态，
 * 通过 [OnDeviceStateChangeListener] 向外分发 [DeviceState] 的变化。
 */
class PermissionStateManager private constructor() {

    companion object {
        @Volatile private var INSTANCE: PermissionStateManager? = null
        /**
         * The volatile read skips the lock once the instance is set, and the second check inside
         * synchronized stops two threads that both saw null from each creating an instance.
         */
        fun getInstance(): PermissionStateManager = INSTANCE ?: synchronized(this) {
            INSTANCE ?: PermissionStateManager().also { INSTANCE = it }
        }
    }

    /**
     * 设备状态结构体
     */
    data class DeviceState(
        val isBluetoothEnabled: Boolean,      // 蓝牙硬件是否开启
        val isWifiEnabled: Boolean,           // WiFi硬件是否开启
        val isLocationEnabled: Boolean,       // 定位(GPS)服务是否开启

        val hasFineLocationPermission: Boolean,         // 精确定位权限
        val hasBluetoothScanConnectPermission: Boolean  // 蓝牙相关操作权限(SDK31+为SCAN+CONNECT, 否则BLUETOOTH+精确定位)
    )

    /**
     * 状态变化监听器
     */
    interface OnDeviceStateChangeListener {
        /**
         * Always receives the full snapshot, not just the field that changed.
         */
        fun onStateChanged(state: DeviceState)
    }

    /**
     * Holds the application context, not the caller's, so the singleton does not keep an Activity
     * alive. It is null until init, and every query returns false or bails out while it is null.
     */
    @Volatile private var appContext: Context? = null
    private val listeners = mutableListOf<OnDeviceStateChangeListener>()

    // 当前的硬件与权限状态缓存
    private var currentState = DeviceState(false, false, false, false, false)
    /**
     * Makes init register the receiver at most once, and makes release unregister it only when it
     * was registered.
     */
    private var isListening = false

    /**
     * 初始化并注册系统广播接收(冷启动初始化)
     */
    fun init(context: Context) {
        // Repeated init calls are ignored, but init can run again after release.
        if (isListening) return
        appContext = context.applicationContext ?: return

        // 1. 获取首次初始系统真实底层状态
        currentState = DeviceState(
            isBluetoothEnabled = isBluetoothEnabled(),
            isWifiEnabled = isWifiEnabled(),
            isLocationEnabled = isLocationEnabled(),
            hasFineLocationPermission = hasFineLocationPermission(appContext!!),
            hasBluetoothScanConnectPermission = hasBluetoothScanConnectPermission(appContext!!)
        )

        // 2. 注册系统广播维护动态硬件切换
        val filter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        }
        appContext!!.registerReceiver(receiver, filter)

        isListening = true
    }

    /**
     * 释放系统广播接受
     */
    fun release() {
        if (!isListening) return
        appContext?.let { 
            // Unregister failures are swallowed so that release still resets the flag and clears
            // the listeners.
            try { it.unregisterReceiver(receiver) } catch (_: Exception) {} 
        }
        isListening = false
        // Listeners are dropped as well, so callers must add them again after a later init.
        listeners.clear()
    }

    fun addListener(listener: OnDeviceStateChangeListener) {
        // Duplicate adds are ignored, so a listener is called once per change. The immediate call
        // hands over the cached state, which is all false if init has not run.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            listener.onStateChanged(currentState)
        }
    }

    fun removeListener(listener: OnDeviceStateChangeListener) {
        listeners.remove(listener)
    }

    /**
     * 强制刷新一遍硬件与权限状态
     */
    fun refresh() {
        // Does nothing before init. No broadcast here reports permission grants, so this full
        // re-read is how a newly granted permission reaches the listeners.
        val ctx = appContext ?: return
        val state = DeviceState(
            isBluetoothEnabled = isBluetoothEnabled(),
            isWifiEnabled = isWifiEnabled(),
            isLocationEnabled = isLocationEnabled(),
            hasFineLocationPermission = hasFineLocationPermission(ctx),
            hasBluetoothScanConnectPermission = hasBluetoothScanConnectPermission(ctx)
        )
        updateAndNotify(state)
    }

    // --- 系统广播接收器实现 ---

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            when (action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // Only STATE_ON counts as on. TURNING_ON, TURNING_OFF and the ERROR default
                    // for a missing extra all read as off.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    val isOn = state == BluetoothAdapter.STATE_ON
                    updateAndNotify(currentState.copy(isBluetoothEnabled = isOn))
                }
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    // As with Bluetooth, ENABLING, DISABLING and UNKNOWN all read as off.
                    val isOn = state == WifiManager.WIFI_STATE_ENABLED
                    updateAndNotify(currentState.copy(isWifiEnabled = isOn))
                }
                LocationManager.PROVIDERS_CHANGED_ACTION -> {
                    val isOn = isLocationEnabled() // 定位广播不带开关值，直接查询一次最新综合值
                    updateAndNotify(currentState.copy(isLocationEnabled = isOn))
                }
            }
            // 定位/蓝牙等任一状态变动后顺一嘴刷新一下系统权限
            refreshPermissionsState()
        }
    }

    /**
     * Runs after every broadcast, including an action that matches no branch. A hardware change
     * and a permission change seen together produce two separate notifications.
     */
    private fun refreshPermissionsState() {
        val ctx = appContext ?: return
        val hasFl = hasFineLocationPermission(ctx)
        val hasBt = hasBluetoothScanConnectPermission(ctx)
        if (currentState.hasFineLocationPermission != hasFl || currentState.hasBluetoothScanConnectPermission != hasBt) {
            updateAndNotify(currentState.copy(hasFineLocationPermission = hasFl, hasBluetoothScanConnectPermission = hasBt))
        }
    }

    private fun updateAndNotify(newState: DeviceState) {
        // Data-class equality compares all five flags, so a repeated broadcast, for example a
        // second STATE_ON, notifies no one.
        if (currentState == newState) return
        // DeviceState is immutable and each change builds a new one with copy, so a listener can
        // keep the instance it receives.
        currentState = newState
        // 派发变动
        listeners.forEach { it.onStateChanged(currentState) }
    }

    // --- 具体底层校验拉取 API实现 ---

    private fun isBluetoothEnabled(): Boolean {
        return try {
            // A device without Bluetooth gives a null adapter, which reads as off, and any
            // exception also reads as off.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            adapter?.isEnabled == true
        } catch (_: Exception) { false }
    }

    private fun isWifiEnabled(): Boolean {
        val ctx = appContext ?: return false
        val wifiManager = ctx.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return wifiManager?.isWifiEnabled == true
    }

    private fun isLocationEnabled(): Boolean {
        val ctx = appContext ?: return false
        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        // On API 28 and up this uses the overall location switch. Older versions count location as
        // on when either the GPS or the network provider is enabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lm.isLocationEnabled
        } else {
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }

    private fun hasFineLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasBluetoothScanConnectPermission(context: Context): Boolean {
        // On API 31 and up, both SCAN and CONNECT must be granted. Below that, it needs BLUETOOTH
        // plus fine location, so a missing fine-location grant makes both permission flags false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ 实打实的独立权限
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        } else {
            // 12 以下蓝牙扫描还需要精确定位授权
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
            hasFineLocationPermission(context)
        }
    }
}
