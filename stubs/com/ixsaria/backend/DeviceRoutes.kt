// Stand-in for the app's backend: the device endpoints (trax-device, Wi-Fi zones, Bluetooth relays, video, OTA, data plans), device shares and fences, answered from the simulated trackers.
package com.ixsaria.backend

import java.util.TimeZone

private fun Backend.shareView(s: Row, user: Any?): Row {
    val pet = pets.values.find { it["deviceId"] == s["deviceId"] }
    return (s + mapOf("petInfo" to petInfo(pet), "userInfo" to userInfo(user))).toMutableMap()
}

private fun Backend.wifiFence(r: Req, id: String): Row {
    dev(r)
    val fence = r.pick("fenceName", "wifiNumber", "ownerUserId", "wifiMac", "deviceId", "fenceIcon", "fencePointData", "fenceRadius", "fenceStatus")
    fence.putAll(mapOf("fenceId" to id, "updateTime" to time(now())))
    wifiFences.getOrPut(id) { linkedMapOf("createTime" to time(now())) }.putAll(fence)
    return fence
}

/** Normal (0) or power-saving (1, every timeInterval minutes) mode. */
private fun Backend.switchMode(r: Req): Any {
    val d = dev(r)
    if (r.i("devicePositioningType") == 1) d.powerSavingInterval = r.i("timeInterval")
    d.positioningType = r.i("devicePositioningType")
    return true
}

private fun Backend.plan(r: Req) = dev(r).let { mapOf("recharged" to false, "goodsName" to "", "status" to it.planStatus, "expiryTime" to it.planExpiry) }

/** Top-up: a payment page at this stand-in, which answers unpaid. */
private fun Backend.topUp(r: Req) = dev(r).let { mapOf("url" to "http://${r.host}/pay/${it.deviceId}") }

internal val deviceRoutes: Map<String, Req.() -> Any?> = with(Backend) {
    mapOf(
        "trax-device/getDeviceInfo" to { info(dev(this)) },
        "trax-device/deviceCheckValid" to { mapOf("deviceId" to this["deviceId"], "validity" to (this["deviceId"] in devices)) },
        "trax-device/updateLocationInfo" to { report(cmd(this)); true },
        "trax-device/onRealTimeLocation" to { live(cmd(this), i("time")); true },
        "trax-device/offRealTimeLocation" to { live(dev(this), 0); true },
        "trax-device/getTheDeviceMotionTrack" to {
            val zone = TimeZone.getTimeZone(this["sourceZone"] ?: TimeZone.getDefault().id)
            val range = parse(this["startTime"], zone)..parse(this["endTime"], zone)
            dev(this).track.filter { it["time"] as Long in range }.map { it + ("dateTime" to time(it["time"] as Long, zone)) - "time" }
        },
        "trax-device/restartOrShutDown" to {
            val d = cmd(this)
            d.online = false
            if (this["status"] == "1") d.online = true else d.poweredOff = true
            true
        },
        "trax-device/searchDevice" to { cmd(this).findPet = if (i("status") == 1) 11 else 0; true },
        "trax-device/setDeviceLedStatus" to { cmd(this).light = listOf(0, 5, 6).getOrElse(i("status")) { fail("unknown light status") }; true },
        "trax-device/getPositioningMode" to { dev(this).mode },
        "trax-device/setPositioningMode" to {
            dev(this).mode.putAll(pick("realTimeLocateSwitch", "pointsLocateSwitch", "sleepLocateSwitch", "timeInterval", "startTime", "endTime"))
            true
        },
        "trax-device/getDevicePowerSavingStatus" to { dev(this).let { mapOf("deviceId" to it.deviceId, "timeInterval" to it.powerSavingInterval) } },
        "trax-device/switchPositioningMode" to { switchMode(this) },
        "trax-device/switchBluePositioningMode" to { switchMode(this) },
        "trax-device/getStatusSwitch" to { dev(this).switches },
        "trax-device/setStatusSwitch" to { dev(this).switches.putAll(pick("ledSwitch", "soundSwitch", "locationSharingSwitch")); true },

        // Wi-Fi power-saving zones; fencePointData goes back as a JSON string.
        "trax-wifi-fence/getWiFiFenceList" to {
            wifiFences.values.filter { it["deviceId"] == this["deviceId"] }.map { it + ("fencePointData" to gson.toJson(it["fencePointData"])) }
        },
        "trax-wifi-fence/createWiFiFence" to { wifiFence(this, id()) },
        "trax-wifi-fence/createDeviceWifiFence" to { wifiFence(this, id()) },
        "trax-wifi-fence/updateWiFiFence" to { wifiFence(this, this["fenceId"]?.takeIf { it in wifiFences } ?: fail("zone not found")) },
        "trax-wifi-fence/deleteWiFiFence" to { wifiFences.remove(this["fenceId"]) ?: fail("zone not found"); true },
        "trax-wifi-fence/deleteDeviceWifiFence" to { wifiFences.remove(this["fenceId"]) ?: fail("zone not found"); true },
        "trax-wifi-fence/notificationsCreateWiFiFence" to { dev(this); true },
        "trax-wifi-fence/notificationsDeleteWiFiFence" to { wifiFences[this["fenceId"]] ?: fail("zone not found"); true },
        "trax-wifi-fence/queryDeviceWifiList" to { dev(this).wifiNetworks.map { (name, mac) -> mapOf("wifiName" to name, "wifiMac" to mac) } },
        // Relayed by the app from a Bluetooth-linked tracker.
        "trax-wifi-fence/updateWifiFenceStatus" to {
            val d = dev(this)
            d.wifiMacAddress = this["wifiMacAddress"].orEmpty()
            d.wifiFenceAlertStatus = this["wifiFenceAlertStatus"] ?: fail("status missing")
            true
        },
        "trax-wifi-fence/setDeviceStatusData" to {
            val d = dev(this)
            d.programVersion = this["programVersion"] ?: d.programVersion
            d.signal = i("deviceSignal")
            d.temperature = i("deviceTemperature")
            d.heartRate = i("deviceHeartRate")
            val day = midnight()
            d.activity((i("deviceStepCounting") - d.steps(day, Long.MAX_VALUE)).toInt().coerceAtLeast(0),
                (i("deviceExerciseTime") - d.minutes(day, Long.MAX_VALUE)).toInt().coerceAtLeast(0))
            d.charging = i("deviceChargingStatus") == 1
            d.battery = i("deviceBattery")
            true
        },
        "trax-wifi-fence/setBluetoothTrajectoryData" to {
            val d = dev(this)
            d.speed = d("gpsSpeed")
            d.moveTo(d("deviceLatitude"), d("deviceLongitude"), "4")
            d.track.last()["flag"] = i("flag")
            true
        },
        "trax-bluetooth/powerAlarm" to {
            val d = dev(this)
            d.charging = this["chargingType"] == "3"
            d.battery = i("batteryLevel")
            true
        },

        "trax-video-stream/openStream" to {
            val d = cmd(this)
            if (d.productId != "pid_gps_lt") fail("this device has no video")
            d.streaming = true
            mapOf("uid" to d.deviceId, "avAccount" to "admin", "avPassword" to token().take(8), "iotcAuthKey" to token().take(8),
                "avIdentity" to d.deviceId, "avToken" to token())
        },
        "trax-video-stream/closeStream" to { dev(this).streaming = false; true },

        "ota/checkLatestVersion" to {
            val d = dev(this)
            val newVersion = d.latestVersion ?: d.programVersion
            mapOf("hasNewVersion" to (newVersion != d.programVersion), "isUpgrading" to false, "currentVersion" to d.programVersion,
                "newVersion" to newVersion, "ip" to host.substringBefore(':'), "port" to host.substringAfter(':'), "firmwareName" to "${d.productId}-$newVersion.bin")
        },
        "ota/updateTheVersion" to {
            val d = cmd(this)
            if (this["newVersion"] == null || this["newVersion"] != d.latestVersion) fail("no such firmware")
            d.programVersion = this["newVersion"]!!
            changed(d, "upgradeStatus", mapOf("upgradeStatus" to 1))
            true
        },

        "trax-cloudCard/queryTrafficPackages" to { plan(this) },
        "trax-wuxing/queryTrafficPackages" to { plan(this) },
        "trax-cloudCard/deviceDataTopUp" to { topUp(this) },
        "trax-wuxing/deviceDataTopUp" to { topUp(this) },

        // Shares: "1" invited, "2" accepted, "3" declined or removed.
        "trax-device-share/addDeviceShare" to {
            val d = dev(this)
            val to = userBy(this["emailAddress"], this["mobileAccount"]) ?: fail("account not registered")
            if (to["userId"] == uid) fail("cannot share with yourself")
            if (shares.values.any { it["deviceId"] == d.deviceId && it["recipientUserId"] == to["userId"] && it["shareStatus"] in listOf("1", "2") })
                fail("already shared with this account")
            val id = id()
            shares[id] = linkedMapOf("shareId" to id, "deviceId" to d.deviceId, "ownerUserId" to uid, "recipientUserId" to to["userId"],
                "shareStatus" to "1", "devicePermissions" to raw("devicePermissions"))
            notify(to["userId"], 1, "deviceShareNoticeEnabled", "A device was shared with you", d.deviceId)
            true
        },
        "trax-device-share/getRecipientShareList" to {
            shares.values.filter { it["recipientUserId"] == this["recipientUserId"] && it["shareStatus"] == this["shareStatus"] }.map { shareView(it, it["ownerUserId"]) }
        },
        "trax-device-share/getDeviceShareRecord" to { shares.values.filter { it["deviceId"] == this["deviceId"] }.map { shareView(it, it["recipientUserId"]) } },
        "trax-device-share/setSharingStatus" to { (shares[this["shareId"]] ?: fail("share not found"))["shareStatus"] = this["shareStatus"]; true },
        "trax-device-share/deleteDeviceShare" to {
            val share = shares.remove(this["shareId"]) ?: fail("share not found")
            notify(share["recipientUserId"], 13, "deviceShareNoticeEnabled", "A device share was cancelled", share["deviceId"])
            true
        },

        // Fences: "1" circle, "2" polygon, "3" hand-drawn; alert "1" safe, "2" danger.
        "trax-fence/getUserFences" to {
            fences.values.filter { it["ownerUserId"] == this["userId"] }.map { fence ->
                val (own, shared) = (fence["petId"] as? List<*>).orEmpty().mapNotNull { pets[it] }.partition { it["ownerUserId"] == fence["ownerUserId"] }
                fence + ("petInfo" to mapOf("userPetList" to own.map { petInfo(it) }, "deviceShareList" to shared.map { petInfo(it) }))
            }
        },
        "trax-fence/createFences" to { id().let { fences[it] = pick(*FENCE).apply { put("fenceId", it) } }; devices.values.forEach { fenceAlerts(it) }; true },
        "trax-fence/updateFences" to {
            (fences[this["fenceId"]] ?: fail("fence not found")).putAll(pick(*FENCE))
            devices.values.forEach { fenceAlerts(it) }
            true
        },
        "trax-fence/deleteFence" to { fences.remove(this["fenceId"]) ?: fail("fence not found"); devices.values.forEach { fenceAlerts(it) }; true },
    )
}

private val FENCE = arrayOf("fenceName", "ownerUserId", "fenceType", "fenceAlertType", "fencePointData", "fenceRadius", "fenceStatus", "petId")
