// Stand-in for the app's backend: the simulated tracker behind one device id; its values start plain, main's arguments, the start's tracker steps or the tests set them, and a change pushes the websocket message the app parses for it.
package com.ixsaria.backend

import java.util.concurrent.ScheduledFuture
import kotlin.properties.Delegates

class Device(val deviceId: String) {
    private fun <T> pushing(value: T, type: String) = Delegates.observable(value) { _, old, new -> if (old != new) Backend.changed(this, type) }

    var productId = "pid_gps_zx"
    var latitude = 22.5431
        private set
    var longitude = 114.0579
        private set
    /** "1" GPS, "2" Wi-Fi, "3" LBS. */
    var gpsReportType = "1"
        private set
    var battery by pushing(100, "real_time_status_data")
    var charging by pushing(false, "real_time_status_data")
    var online by pushing(true, "connection_state")
    var poweredOff = false
    /** 0 normal, 1 power saving. */
    var positioningType by pushing(0, "device_positioning_type_status")
    /** Minutes between reports in power-saving mode. */
    var powerSavingInterval = 60
    /** "0" inside the Wi-Fi zone of [wifiMacAddress], "1" outside. */
    var wifiFenceAlertStatus by pushing("1", "wifi_fence_alert_status")
    var wifiMacAddress = ""
    var signal = 4
    var satellites = 8
    var speed = 0.0
    var altitude = 0.0
    var heartRate = 0
    var temperature = 0
    var programVersion = "V1.0.0"
    /** Firmware that ota/checkLatestVersion offers; null offers none. A run names one as -Dfirmware.version=<version>. */
    var latestVersion: String? = System.getProperty("firmware.version")
    var iccid = "8986" + deviceId.takeLast(16).padStart(16, '0')
    /** Data-plan status; no payment changes it. */
    var planStatus = "NOT_ACTIVATED"
    /** When the data plan ends (ms); none before it is activated. */
    var planExpiry: Long? = null
    /** Wi-Fi networks the tracker sees: name to MAC address. */
    val wifiNetworks = linkedMapOf("WiFi-" + deviceId.takeLast(4) to "02:00:00:" + deviceId.takeLast(6).padStart(6, '0').chunked(2).joinToString(":"))
    val mode: Row = linkedMapOf("deviceId" to deviceId, "realTimeLocateSwitch" to false, "pointsLocateSwitch" to true, "sleepLocateSwitch" to false,
        "timeInterval" to 600, "startTime" to "22:00", "endTime" to "07:00")
    val switches: Row = linkedMapOf("deviceId" to deviceId, "ledSwitch" to false, "soundSwitch" to false, "locationSharingSwitch" to true)

    internal var safetyAlert = "0"
    internal var dangerAlert = "0"
    internal var findPet = 0
    internal var light = 0
    /** A video or intercom stream opened (openStream) and not yet closed (closeStream). */
    internal var streaming = false
    internal var liveUntil = 0L
    internal var live: ScheduledFuture<*>? = null
    internal var locateTime = System.currentTimeMillis()
    internal var statusTime = locateTime
    internal val track = mutableListOf<Row>()
    /** Counted activity: [time ms, steps, active minutes]. */
    private val counted = mutableListOf<LongArray>()

    /** The tracker moves here and, when online, reports the position. */
    fun moveTo(latitude: Double, longitude: Double, reportType: String = "1") {
        this.latitude = latitude
        this.longitude = longitude
        gpsReportType = reportType
        Backend.fenceAlerts(this)
        if (online) Backend.report(this)
    }

    /** The tracker counts [steps] and [minutes] of activity at [at]. */
    fun activity(steps: Int, minutes: Int, at: Long = System.currentTimeMillis()) = synchronized(Backend) { counted += longArrayOf(at, steps.toLong(), minutes.toLong()) }

    fun steps(from: Long, to: Long) = counted.filter { it[0] in from..to }.sumOf { it[1] }
    fun minutes(from: Long, to: Long) = counted.filter { it[0] in from..to }.sumOf { it[2] }
}
