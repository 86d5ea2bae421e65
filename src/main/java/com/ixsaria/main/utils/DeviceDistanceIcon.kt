/*
 * Supplies a distance icon and a distance label for a device. getDistance treats both the device
 * position and the user's position as GCJ-02 and converts each to WGS-84. It measures between them
 * with Location.distanceTo and formats the meters.
 */
package com.ixsaria.main.utils

import android.location.Location
import com.ixsaria.main.R
import com.ixsaria.main.map.LatLng
import com.ixsaria.network.model.DeviceInfo

object DeviceDistanceIcon {

    private const val DISTANCE_THRESHOLD_KM = 1000.0

    private const val METERS_PER_KILOMETER = 1000.0

    private const val DISTANCE_THRESHOLD_MM = 1_000_000.0

    private const val METERS_PER_MEGAMETER = 1_000_000.0


    fun getDistanceIcon(deviceInfo: DeviceInfo): Int {
        return if (deviceInfo.devicePositioningTypeDevStatus in 1..2) {
            R.mipmap.location_pets_mes_distance_icon_aaa
        } else {
            R.mipmap.location_pets_mes_distance_icon_aa
        }
    }

    fun getDistance(deviceInfo: DeviceInfo,myLatLng: LatLng?): String {
        // A missing location, or exactly (0.0, 0.0), counts as unknown and yields "- m".
        if (myLatLng == null || (myLatLng.latitude == 0.0 && myLatLng.longitude == 0.0)) {
            return "- m"
        }
        val deviceWgs = CoordinateTransformUtils.gcj02ToWgs84(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude)
        val latLngA = Location("Device").apply {
            latitude = deviceWgs.latitude
            longitude = deviceWgs.longitude
        }

        val myWgs = CoordinateTransformUtils.gcj02ToWgs84(myLatLng.latitude, myLatLng.longitude)
        val latLngB = Location("MyLocation").apply {
            latitude = myWgs.latitude
            longitude = myWgs.longitude
        }

        val distanceMeters = latLngA.distanceTo(latLngB).toDouble()
        return formatDistance(distanceMeters)
    }


    /**
     * Units change at 1,000 and 1,000,000 meters: 850.4 prints "850m", 2500 prints "2.5km", and
     * 2000 prints "2km". Rounding happens only when formatting, so 999.6 prints "1000m".
     */
    fun formatDistance(meters: Double): String {
        return when {
            meters < 1_000 -> formatWithUnit(meters, "m", 0)
            meters < 1_000_000 -> formatWithUnit(meters / 1_000, "km", 1)
            else -> formatWithUnit(meters / 1_000_000, "Mm", 1)
        }
    }


    private fun formatWithUnit(value: Double, unit: String, decimals: Int): String {
        return if (decimals == 0 || isInteger(value)) {

            // String.format uses the default locale, so the decimal separator can vary by device.
            String.format("%.0f%s", value, unit)
        } else {
            String.format("%.${decimals}f%s", value, unit)
        }
    }


    private fun isInteger(value: Double): Boolean {
        return Math.abs(value - value.toLong()) < 1e-9
    }
}
