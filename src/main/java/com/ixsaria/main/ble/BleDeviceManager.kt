/*
 * Process-wide BLE link to the collars, keyed by Bluetooth name. connectByDeviceName scans for the
 * name, connects GATT, discovers services, raises the MTU and turns on notifications; the state
 * goes DISCONNECTED -> CONNECTING -> CONNECTED -> SERVICE_READY. The device's data and command
 * characteristics are the first notifying and the first writable characteristic it offers.
 * Commands are written as UTF-8 text; the first frame the device sends after a write is the reply
 * to it. Received frames are handed on as bytes. With auto-connect
 * on, a listed name that drops is connected again after the set interval.
 */
package com.ixsaria.main.ble

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The class checks no Bluetooth permission itself, so callers must hold the scan and connect
 * permissions before calling in.
 */
@SuppressLint("MissingPermission")
class BleDeviceManager private constructor(private val app: Application) {

    /**
     * CONNECTING covers both the scan and the GATT connect. Only setState changes a link's state.
     */
    enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, SERVICE_READY }

    /**
     * 发送结果：onResult 报告写入是否成功；写入成功后设备回的下一帧交给 onSuccess，失败时 onError
     */
    interface SendCallback {
        /**
         * The defaults are empty so an implementer overrides only what it needs. onResult always
         * comes first, then onSuccess or onError.
         */
        fun onResult(success: Boolean) {}
        fun onSuccess(data: String) {}
        fun onError(errorMessage: String) {}
    }

    fun interface OnConnectionStateChangeListener {
        fun onStateChanged(deviceName: String, state: ConnectionState)
    }

    fun interface OnDataReceivedListener {
        fun onDataReceived(deviceName: String, data: ByteArray)
    }

    fun interface OnErrorListener {
        fun onError(deviceName: String, errorCode: Int, errorMessage: String)
    }

    companion object {
        private const val TAG = "BleDeviceManager"
        /**
         * If nothing matching the name is found within 15 s, the scan is stopped and
         * ERROR_NOT_FOUND is reported.
         */
        private const val SCAN_TIMEOUT_MS = 15_000L
        private const val ERROR_NO_ADAPTER = 1
        private const val ERROR_SCAN_FAILED = 2
        private const val ERROR_NOT_FOUND = 3
        private const val ERROR_GATT = 4
        private const val ERROR_NO_CHARACTERISTIC = 5

        /** 客户端特征配置描述符（标准 0x2902） */
        private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Volatile together with the double check at init means the first caller creates the
         * instance. Later init calls keep the first Application.
         */
        @Volatile private var instance: BleDeviceManager? = null

        @JvmStatic
        fun init(app: Application) {
            if (instance == null) synchronized(this) {
                if (instance == null) instance = BleDeviceManager(app)
            }
        }

        @JvmStatic
        fun getInstance(): BleDeviceManager =
            instance ?: throw IllegalStateException("BleDeviceManager.init(app) not called")
    }

    /**
     * There is one Link per Bluetooth name. Nothing in this class ever removes a Link from links,
     * so it is reused on every new attempt.
     */
    private class Link(val name: String) {
        var state = ConnectionState.DISCONNECTED
        var gatt: BluetoothGatt? = null
        var writeChar: BluetoothGattCharacteristic? = null
        var notifyChar: BluetoothGattCharacteristic? = null
        /**
         * pendingSend waits for the write confirmation and awaitingReply waits for the next
         * notification. Each holds one callback, so a newer send replaces the older one.
         */
        var pendingSend: SendCallback? = null
        var awaitingReply: SendCallback? = null
    }

    /**
     * Scan timeouts and reconnect delays run on the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val adapter: BluetoothAdapter? =
        (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
    private val links = ConcurrentHashMap<String, Link>()
    /**
     * An entry here means the scan for that name is still running. Whichever of result, failure,
     * timeout or cancelScan removes it first handles the scan; the others find null and do
     * nothing.
     */
    private val scanning = ConcurrentHashMap<String, ScanCallback>()

    private val connectionStateListeners = CopyOnWriteArrayList<OnConnectionStateChangeListener>()
    private val dataReceivedListeners = CopyOnWriteArrayList<OnDataReceivedListener>()
    private val errorListeners = CopyOnWriteArrayList<OnErrorListener>()

    private var autoConnectEnabled = false
    private var autoConnectIntervalMs = 5_000L
    private val autoConnectNames = CopyOnWriteArrayList<String>()

    /**
     * addIfAbsent means registering the same listener twice still produces one callback per event.
     */
    fun addConnectionStateListener(listener: OnConnectionStateChangeListener) { connectionStateListeners.addIfAbsent(listener) }
    fun removeConnectionStateListener(listener: OnConnectionStateChangeListener) { connectionStateListeners.remove(listener) }
    fun addDataReceivedListener(listener: OnDataReceivedListener) { dataReceivedListeners.addIfAbsent(listener) }
    fun removeDataReceivedListener(listener: OnDataReceivedListener) { dataReceivedListeners.remove(listener) }
    fun addErrorListener(listener: OnErrorListener) { errorListeners.addIfAbsent(listener) }
    fun removeErrorListener(listener: OnErrorListener) { errorListeners.remove(listener) }

    /**
     * An unknown name reports DISCONNECTED.
     */
    fun getConnectionState(name: String): ConnectionState = links[name]?.state ?: ConnectionState.DISCONNECTED

    /**
     * CONNECTED counts as connected even though sendData also needs SERVICE_READY.
     */
    fun isDeviceConnected(name: String): Boolean =
        getConnectionState(name).let { it == ConnectionState.CONNECTED || it == ConnectionState.SERVICE_READY }

    /** 按蓝牙名扫描并连接；已在连接或已连接时不重复发起 */
    fun connectByDeviceName(name: String) {
        val link = links.getOrPut(name) { Link(name) }
        // A second call while scanning, connecting or connected returns without any callback.
        if (link.state != ConnectionState.DISCONNECTED) return
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
        // With Bluetooth off, an error is reported but the state stays DISCONNECTED, so no
        // reconnect is scheduled.
        if (scanner == null) {
            error(name, ERROR_NO_ADAPTER, "Bluetooth is off or missing")
            return
        }
        // The state is set before scanning starts, so repeated calls stop at the check above.
        setState(link, ConnectionState.CONNECTING)
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // Only the first result that removes the entry connects. Later results and the
                // pending timeout find nothing to act on.
                if (scanning.remove(name) == null) return
                scanner.stopScan(this)
                connectGatt(link, result.device)
            }

            override fun onScanFailed(errorCode: Int) {
                // Removing the entry turns the pending timeout into a no-op.
                scanning.remove(name)
                error(name, ERROR_SCAN_FAILED, "scan failed: $errorCode")
                dropped(link)
            }
        }
        scanning[name] = callback
        val filter = ScanFilter.Builder().setDeviceName(name).build()
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        scanner.startScan(listOf(filter), settings, callback)
        // The timeout is always posted. For example, if the device is found at 3 s, the entry is
        // gone by 15 s and this block returns.
        handler.postDelayed({
            val pending = scanning.remove(name) ?: return@postDelayed
            adapter.bluetoothLeScanner?.stopScan(pending)
            error(name, ERROR_NOT_FOUND, "device not found")
            dropped(link)
        }, SCAN_TIMEOUT_MS)
    }

    /** 停止所有进行中的扫描 */
    fun cancelScan() {
        // Iterating the keys of a ConcurrentHashMap while removing from it is allowed.
        scanning.keys.forEach { name ->
            scanning.remove(name)?.let { adapter?.bluetoothLeScanner?.stopScan(it) }
            // Only links still scanning, with no GATT yet, are dropped here. reconnect=false keeps
            // auto-connect from restarting them.
            links[name]?.let { if (it.gatt == null) dropped(it, reconnect = false) }
        }
    }

    /**
     * Removing the name from auto-connect first means this drop cannot schedule a reconnect.
     */
    fun disconnect(name: String) {
        autoConnectNames.remove(name)
        scanning.remove(name)?.let { adapter?.bluetoothLeScanner?.stopScan(it) }
        val link = links[name] ?: return
        link.gatt?.let { it.disconnect(); it.close() }
        // dropped clears link.gatt, so a late disconnect callback from the closed GATT fails the
        // identity check in the callback and is ignored.
        dropped(link, reconnect = false)
    }

    /** 以 UTF-8 文本写入命令特征，写入结果回调 callback */
    fun sendData(name: String, data: String, callback: SendCallback?) {
        val link = links[name]
        val gatt = link?.gatt
        val characteristic = link?.writeChar
        // Any missing piece, or a state short of SERVICE_READY, fails at once with onResult(false)
        // then onError.
        if (link == null || gatt == null || characteristic == null || link.state != ConnectionState.SERVICE_READY) {
            callback?.let { fail(it, "$name not ready") }
            return
        }
        // The callback is stored before the write, because onCharacteristicWrite can arrive on
        // another thread right after it.
        link.pendingSend = callback
        // An acknowledged write is used when the characteristic supports one; otherwise the write
        // goes without a response.
        characteristic.writeType =
            if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        @Suppress("DEPRECATION")
        characteristic.value = data.toByteArray(Charsets.UTF_8)
        @Suppress("DEPRECATION")
        if (!gatt.writeCharacteristic(characteristic)) {
            link.pendingSend = null
            callback?.let { fail(it, "write failed") }
        } else if (characteristic.writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
            link.pendingSend = null
            link.awaitingReply = callback
            callback?.onResult(true)
        }
    }

    /**
     * The auto-connect settings are read only when a link drops. The interval applies to the next
     * reconnect that gets scheduled.
     */
    fun setAutoConnectEnabled(enabled: Boolean) {
        autoConnectEnabled = enabled
    }

    fun addAutoConnectDeviceName(name: String) {
        autoConnectNames.addIfAbsent(name)
    }

    fun setAutoConnectInterval(intervalMs: Long) {
        autoConnectIntervalMs = intervalMs
    }

    private fun connectGatt(link: Link, device: BluetoothDevice) {
        // autoConnect is false, and the returned GATT is stored immediately so the disconnect
        // handler can tell the current GATT from a stale one.
        link.gatt = device.connectGatt(app, false, gattCallback(link), BluetoothDevice.TRANSPORT_LE)
    }

    private fun gattCallback(link: Link) = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                setState(link, ConnectionState.CONNECTED)
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                if (status != BluetoothGatt.GATT_SUCCESS) error(link.name, ERROR_GATT, "gatt status $status")
                gatt.close()
                if (link.gatt === gatt) dropped(link)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // All services are flattened in order, and the first matching characteristic across
            // every service wins.
            val chars = gatt.services.flatMap { it.characteristics }
            link.writeChar = chars.firstOrNull {
                it.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
            }
            link.notifyChar = chars.firstOrNull { it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0 }
            // Disconnecting leads back through onConnectionStateChange to dropped, which can then
            // trigger auto-connect.
            if (status != BluetoothGatt.GATT_SUCCESS || link.writeChar == null || link.notifyChar == null) {
                error(link.name, ERROR_NO_CHARACTERISTIC, "no data characteristics, status $status")
                gatt.disconnect()
                return
            }
            // 设备上报的 JSON 帧较长，先放大 MTU 再打开通知
            if (!gatt.requestMtu(247)) enableNotify(gatt, link)
        }

        // Notifications are enabled whatever the MTU status, so a failed MTU request does not stop
        // setup.
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            enableNotify(gatt, link)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // A failed CCCD write disconnects instead of leaving the link CONNECTED with no
            // notifications.
            if (status == BluetoothGatt.GATT_SUCCESS) setState(link, ConnectionState.SERVICE_READY)
            else gatt.disconnect()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // A null here means a no-response write or a send already settled elsewhere.
            val callback = link.pendingSend ?: return
            link.pendingSend = null
            if (status == BluetoothGatt.GATT_SUCCESS) {
                link.awaitingReply = callback
                callback.onResult(true)
            } else {
                fail(callback, "write status $status")
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            received(link, value)
        }

        // Older platform versions call this overload, which reads characteristic.value; a null
        // value is skipped.
        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            received(link, characteristic.value ?: return)
        }
    }

    private fun received(link: Link, value: ByteArray) {
        // The reply slot is cleared before any listener runs. For example, if the device sends two
        // frames after a write, the first goes to onSuccess and to the listeners, and the second
        // goes only to the listeners.
        link.awaitingReply?.let {
            link.awaitingReply = null
            it.onSuccess(String(value, Charsets.UTF_8))
        }
        dataReceivedListeners.forEach { it.onDataReceived(link.name, value) }
    }

    private fun fail(callback: SendCallback, message: String) {
        callback.onResult(false)
        callback.onError(message)
    }

    private fun enableNotify(gatt: BluetoothGatt, link: Link) {
        // Without a notify characteristic nothing happens, and the link stays CONNECTED.
        val characteristic = link.notifyChar ?: return
        gatt.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic.getDescriptor(CCCD)
        // If the characteristic has no CCCD, there is no descriptor to write, so the link is
        // marked ready straight away.
        if (descriptor == null) {
            setState(link, ConnectionState.SERVICE_READY)
            return
        }
        @Suppress("DEPRECATION")
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        @Suppress("DEPRECATION")
        gatt.writeDescriptor(descriptor)
    }

    /**
     * A pending write gets onResult(false) and onError. A callback that was awaiting a reply gets
     * only onError, because its onResult(true) has already run.
     */
    private fun dropped(link: Link, reconnect: Boolean = true) {
        link.gatt = null
        link.writeChar = null
        link.notifyChar = null
        link.pendingSend?.let { fail(it, "disconnected") }
        link.awaitingReply?.onError("disconnected")
        link.pendingSend = null
        link.awaitingReply = null
        setState(link, ConnectionState.DISCONNECTED)
        // The reconnect is posted after the interval. If the link is no longer DISCONNECTED by
        // then, connectByDeviceName returns at its state check.
        if (reconnect && autoConnectEnabled && link.name in autoConnectNames) {
            handler.postDelayed({ connectByDeviceName(link.name) }, autoConnectIntervalMs)
        }
    }

    private fun setState(link: Link, state: ConnectionState) {
        // Repeated transitions to the same state are swallowed, so for example several
        // DISCONNECTED calls produce a single listener notification.
        if (link.state == state) return
        link.state = state
        Log.d(TAG, "${link.name}: $state")
        connectionStateListeners.forEach { it.onStateChanged(link.name, state) }
    }

    /**
     * Errors are only logged and broadcast; the caller decides whether the state changes.
     */
    private fun error(name: String, code: Int, message: String) {
        Log.w(TAG, "$name: $code $message")
        errorListeners.forEach { it.onError(name, code, message) }
    }
}
