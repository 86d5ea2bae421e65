/*
 * Holds a Wi-Fi network's name and MAC address, both optional and mutable.
 */
package com.ixsaria.network.model

data class WiFiBean(
    var wifiName: String? = null,
    var wifiMac: String? = null
) {
}
