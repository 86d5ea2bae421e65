/*
 * Exposes one process-wide wrapper over the BleDeviceManager singleton so that screens can
 * register and remove their own listeners without touching the manager directly. At construction
 * it registers three internal forwarders with the manager. Each forwarder fans an event out to the
 * matching listener list held here. Connect, send, query and auto-connect calls pass straight
 * through to the manager. release() only detaches the forwarders; the cached instance and the
 * registered screen listeners stay in place.
 */
package com.ixsaria.main.ble

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * The constructor is private, so instances come only from getInstance, which caches one per
 * process.
 */
class BleManagerWrapper private constructor(private val context: Context) {
    private val bleManager: BleDeviceManager
    /**
     * Only connection-state events are posted through this handler; data and error events are not.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 监听器存储
    private val connectionStateListeners = mutableListOf<BleDeviceManager.OnConnectionStateChangeListener>()
    private val dataReceivedListeners = mutableListOf<BleDeviceManager.OnDataReceivedListener>()
    private val errorListeners = mutableListOf<BleDeviceManager.OnErrorListener>()

    // 内部监听器（用于转发到多个监听器）
    private val internalConnectionListener = BleDeviceManager.OnConnectionStateChangeListener { deviceName, state ->
        // 确保在主线程中执行监听器回调
        mainHandler.post {
            // Delivery is posted to the main looper, so a listener removed before the posted block
            // runs no longer receives that event.
            connectionStateListeners.toList().forEach { it.onStateChanged(deviceName, state) }
        }
    }

    /**
     * Runs the listeners directly on whatever thread the manager invokes this callback from.
     */
    private val internalDataListener = BleDeviceManager.OnDataReceivedListener { deviceName, data ->
        dataReceivedListeners.forEach { it.onDataReceived(deviceName, data) }
    }

    private val internalErrorListener = BleDeviceManager.OnErrorListener { deviceName, errorCode, errorMessage ->
        errorListeners.forEach { it.onError(deviceName, errorCode, errorMessage) }
    }

    companion object {
        @Volatile private var instance: BleManagerWrapper? = null

        /**
         * Double-checked locking: the second null check inside synchronized stops two racing
         * callers from each constructing a wrapper. Only the application context is stored.
         */
        fun getInstance(context: Context): BleManagerWrapper {
            return instance ?: synchronized(this) {
                instance ?: BleManagerWrapper(context.applicationContext).also { instance = it }
            }
        }
    }

    init {
        // The cast requires an application context; getInstance always passes
        // context.applicationContext, so it holds on that path.
        BleDeviceManager.init(context.applicationContext as Application)
        bleManager = BleDeviceManager.getInstance()

        // 注册内部监听器
        bleManager.addConnectionStateListener(internalConnectionListener)
        // Registration happens once per instance; because the instance is cached, this runs once
        // per process.
        bleManager.addDataReceivedListener(internalDataListener)
        bleManager.addErrorListener(internalErrorListener)
    }

    // 添加连接状态监听器
    fun addConnectionStateListener(listener: BleDeviceManager.OnConnectionStateChangeListener) {
        // The contains check makes adding idempotent, so registering the same listener twice still
        // delivers each event once.
        if (!connectionStateListeners.contains(listener)) {
            connectionStateListeners.add(listener)
        }
    }

    // 移除连接状态监听器
    fun removeConnectionStateListener(listener: BleDeviceManager.OnConnectionStateChangeListener) {
        connectionStateListeners.remove(listener)
    }

    // 添加数据接收监听器
    fun addDataReceivedListener(listener: BleDeviceManager.OnDataReceivedListener) {
        if (!dataReceivedListeners.contains(listener)) {
            dataReceivedListeners.add(listener)
        }
    }

    // 移除数据接收监听器
    fun removeDataReceivedListener(listener: BleDeviceManager.OnDataReceivedListener) {
        dataReceivedListeners.remove(listener)
    }

    // 添加错误监听器
    fun addErrorListener(listener: BleDeviceManager.OnErrorListener) {
        if (!errorListeners.contains(listener)) {
            errorListeners.add(listener)
        }
    }

    // 移除错误监听器
    fun removeErrorListener(listener: BleDeviceManager.OnErrorListener) {
        errorListeners.remove(listener)
    }

    // 连接设备
    fun connect(deviceName: String) {
        bleManager.connectByDeviceName(deviceName)
    }

    // 断开设备连接
    fun disconnect(deviceName: String) {
        bleManager.disconnect(deviceName)
    }

    // 发送数据
    fun send(deviceName: String, data: String, callback: BleDeviceManager.SendCallback? = null) {
        // callback defaults to null, so callers may send without waiting for a result.
        bleManager.sendData(deviceName, data, callback)
    }

    // 获取连接状态
    fun getConnectionState(deviceName: String): BleDeviceManager.ConnectionState {
        return bleManager.getConnectionState(deviceName)
    }

    // 检查设备是否已连接
    fun isConnected(deviceName: String): Boolean {
        return bleManager.isDeviceConnected(deviceName)
    }

    // 取消扫描
    fun cancelScan() {
        bleManager.cancelScan()
    }

    // 释放资源
    fun release() {
        // 移除内部监听器
        bleManager.removeConnectionStateListener(internalConnectionListener)
        // Afterwards no manager events reach this wrapper's listeners. getInstance keeps returning
        // this same instance, and nothing re-registers the forwarders.
        bleManager.removeDataReceivedListener(internalDataListener)
        bleManager.removeErrorListener(internalErrorListener)
    }

    // 启用自动连接功能
    fun enableAutoConnect(deviceName: String) {
        // The name is added first, then the feature is switched on.
        bleManager.addAutoConnectDeviceName(deviceName)
        bleManager.setAutoConnectEnabled(true)
    }

    // 禁用自动连接功能
    fun disableAutoConnect() {
        // Only the flag is turned off; names added by enableAutoConnect are not removed here.
        bleManager.setAutoConnectEnabled(false)
    }

    // 设置自动连接间隔（毫秒）
    fun setAutoConnectInterval(intervalMs: Long) {
        bleManager.setAutoConnectInterval(intervalMs)
    }
}
