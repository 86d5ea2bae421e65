/*
 * Stand-in for an XM tracker's Bluetooth LE side, on Robolectric's Bluetooth shadows (so it is compiled
 * with the start and the tests, not in stubs/). In range it advertises as "PET-" and the last five
 * characters of its device id, offers one GATT service (a notifying data characteristic with its 0x2902
 * descriptor, a writable command characteristic) and accepts the phone's connection. Each text command
 * the app writes ("#"-terminated) it carries out and answers: "SET OK" for REPORT (buzzer), lightswitch,
 * SDMODE, WIFIDEL and WIFIHOME, the "WIFISACN:01.name:<ssid> mac:<mac> ..." list for WIFISCAN. By itself
 * it sends the frames the app parses: its status ("deviceBattery:..;programVersion:..;..;dateTime:.."),
 * a charging change as JSON ({chargingType, batteryLevel, dateTime}) and entering or leaving a Wi-Fi
 * zone ("wifiFenceAlertStatus:..,wifiMacAddress:..,dateTime:.."): its status and zone once the phone
 * has turned its notifications on, then each as its state changes. Its networks are where it was held;
 * it sees them within 100 m of there (its position is the backend stand-in's tracker's).
 */
package com.ixsaria.start

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.ixsaria.backend.Backend
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class XmTracker(val deviceId: String) {
    val name = "PET-" + deviceId.takeLast(5)
    val address = "C0:" + deviceId.takeLast(10).padStart(10, '0').chunked(2).joinToString(":")

    var battery = 80
    var charging = false
    var programVersion = "V1.0.0"
    var signal = 4
    var temperature = 36
    var heartRate = 0
    var steps = 0
    var exerciseMinutes = 0
    var statusUploadInterval = 30
    /** The buzzer (REPORT,1#) and the night light: 0 off, 2 white, 4 colour (lightswitch,<mode>,..#). */
    var buzzer = false
        private set
    var lightMode = 0
        private set
    /** Power-saving mode (SDMODE,1,<minutes>#), its interval, and the Wi-Fi zones it keeps (WIFIHOME,<n>,<mac>#). */
    var powerSaving = false
        private set
    var powerSavingMinutes = 10
        private set
    val wifiHomes = sortedMapOf<Int, String>()
    /** The networks it sees: name to MAC address. */
    val wifiNetworks = linkedMapOf("Home" to "a4:5e:60:01:02:03")
    /** Every command the app wrote, in order. */
    val received = mutableListOf<String>()
    val connected get() = gatt != null

    /** Whether it is in one of its Wi-Fi zones, as last sent; null before it has sent it on this link. */
    private var inZone: Boolean? = null
    private val home = Backend.device(deviceId).let { it.latitude to it.longitude }
    private val main = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private var notifying = false
    private val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val data = BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
    private val command = BluetoothGattCharacteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)

    init {
        data.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(data)
        service.addCharacteristic(command)
    }

    /** Comes near the phone, whose Bluetooth must be on: its advertisement reaches the phone's scans, and a GATT connection to it is answered. */
    fun inRange(context: Context) {
        val adapter = context.getSystemService(BluetoothManager::class.java).adapter
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { accept(it) }
        val name = name.toByteArray()
        val advertising = byteArrayOf(2, 1, 6, (name.size + 1).toByte(), 9) + name
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(advertising), -50, SystemClock.elapsedRealtimeNanos()))
    }

    /** Drops the link, as when the tracker goes out of range. */
    fun drop() {
        val gatt = gatt ?: return
        this.gatt = null
        notifying = false
        main.post { shadowOf(gatt).notifyDisconnection(address) }
    }

    /** Sends its status frame, as it does every status upload interval. */
    fun sendStatus() = notify("deviceBattery:$battery;programVersion:$programVersion;timeZone:8;statusUploadInterval:$statusUploadInterval;" +
        "deviceSignal:$signal;deviceChargingStatus:${if (charging) 1 else 0};deviceTemperature:$temperature;deviceHeartRate:$heartRate;" +
        "deviceStepCounting:$steps;deviceExerciseTime:$exerciseMinutes;dateTime:${now()}")

    /** Put on or taken off its charger: the charging frame (chargingType "3" charging, "0" not). */
    fun charge(on: Boolean) {
        charging = on
        notify("{\"chargingType\":\"${if (on) 3 else 0}\",\"batteryLevel\":\"$battery\",\"dateTime\":\"${now()}\"}")
    }

    /** Sends the zone frame when being in a zone has changed: a zone it keeps is one of its networks, and it sees them near home. */
    fun checkZone() {
        val mac = wifiHomes.values.firstOrNull { zone -> wifiNetworks.values.any { it in zone } } ?: return
        val inside = Backend.device(deviceId).let { Backend.metres(home.first, home.second, it.latitude, it.longitude) } <= 100
        if (inside == inZone || !notifying) return
        inZone = inside
        wifiZone(wifiNetworks.values.first { it in mac }, inside)
    }

    /** Enters ("0") or leaves ("1") the Wi-Fi zone of the network [mac]. */
    fun wifiZone(mac: String, inside: Boolean) =
        notify("wifiFenceAlertStatus:${if (inside) 0 else 1},wifiMacAddress:$mac,dateTime:${now()}")

    private fun accept(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback
        this.app = app
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(data)
        // The tracker's side of the link: what the phone writes reaches it once the write completes.
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED && this@XmTracker.gatt === gatt) this@XmTracker.gatt = null
                app.onConnectionStateChange(gatt, status, newState)
            }
            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
            override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                @Suppress("DEPRECATION")
                if (descriptor.uuid == CCCD) notifying = descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                app.onDescriptorWrite(gatt, descriptor, status)
                if (notifying) { inZone = null; sendStatus(); checkZone() }
            }
            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                app.onCharacteristicWrite(gatt, characteristic, status)
                @Suppress("DEPRECATION")
                if (characteristic.uuid == COMMAND) main.post { answer(String(characteristic.value, Charsets.UTF_8)) }
            }
        })
        this.gatt = gatt
        main.post { shadow.notifyConnection(address) }
    }

    private fun answer(text: String) {
        received += text
        val parts = text.removeSuffix("#").split(',')
        val reply = when (parts[0]) {
            "REPORT" -> "SET OK".also { buzzer = parts.getOrNull(1) == "1" }
            "lightswitch" -> "SET OK".also { lightMode = parts.getOrNull(1)?.toIntOrNull() ?: 0 }
            "SDMODE" -> "SET OK".also { powerSaving = parts.getOrNull(1) == "1"; powerSavingMinutes = parts.getOrNull(2)?.toIntOrNull() ?: powerSavingMinutes }
            "WIFIHOME" -> "SET OK".also { wifiHomes[parts[1].toInt()] = parts.drop(2).joinToString(",") }
            "WIFIDEL" -> "SET OK".also { wifiHomes.remove(parts[1].toInt()) }
            "WIFISCAN" -> "WIFISACN:" + wifiNetworks.entries.mapIndexed { i, (ssid, mac) -> "%02d.name:%s mac:%s".format(i + 1, ssid, mac) }.joinToString(" ")
            else -> "ERROR"
        }
        notify(reply)
        if (parts[0] == "WIFIHOME") checkZone()
    }

    private fun notify(text: String) {
        val gatt = gatt ?: return
        if (!notifying) return
        val bytes = text.toByteArray(Charsets.UTF_8)
        main.post {
            @Suppress("DEPRECATION")
            data.value = bytes
            app?.onCharacteristicChanged(gatt, data, bytes)
        }
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    companion object {
        val SERVICE: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val DATA: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        val COMMAND: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
