/*
 * Groups device ID, Wi-Fi MAC, time and fence alert status; every field defaults to null.
 */
package com.ixsaria.network.model

data class UpDateWifiStatusEntity(
    var deviceId: String? = null,
    var wifiMacAddress: String? = null,
    var dateTime: String? = null,
    var wifiFenceAlertStatus: String? = null
)
