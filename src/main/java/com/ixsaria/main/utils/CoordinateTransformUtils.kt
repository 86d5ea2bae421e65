/*
 * Converts coordinates between WGS-84 and GCJ-02, and measures great-circle distance. Both
 * conversions share calDelta, which sums polynomial and sine terms around longitude 105, latitude
 * 35 and scales them into degree offsets. The forward conversion adds the offset once, while the
 * reverse is solved by iteration. Points outside a fixed latitude/longitude box pass through
 * unchanged.
 */
package com.ixsaria.main.utils

import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object CoordinateTransformUtils {


    fun gcj02ToWgs84(latitude: Double, longitude: Double): LatLng {
        if (outOfChina(latitude, longitude)) {
            return LatLng(latitude, longitude)
        }
        // The first guess subtracts the offset taken at the input itself. Each of three rounds
        // then recomputes the offset at the current estimate and subtracts it from the original
        // input. This moves the estimate toward the point whose forward conversion gives back the
        // input.
        var dLat = calDelta(latitude, longitude)[0]
        var dLng = calDelta(latitude, longitude)[1]
        var wgsLat = latitude - dLat
        var wgsLng = longitude - dLng
        for (i in 0 until 3) {
            dLat = calDelta(wgsLat, wgsLng)[0]
            dLng = calDelta(wgsLat, wgsLng)[1]
            wgsLat = latitude - dLat
            wgsLng = longitude - dLng
        }
        return LatLng(wgsLat, wgsLng)
    }
    fun wgs84ToGcj02(latitude: Double, longitude: Double): LatLng {
        if (outOfChina(latitude, longitude)) {
            return LatLng(latitude, longitude)
        }
        val d = calDelta(latitude, longitude)
        val mgLat = latitude + d[0]
        val mgLng = longitude + d[1]
        return LatLng(mgLat, mgLng)
    }


    /**
     * Uses the same math as wgs84ToGcj02 but returns the AMap LatLng type instead of the Google
     * Maps one.
     */
    fun wgs84ToGcj02GaoDe(latitude: Double, longitude: Double): com.amap.api.maps.model.LatLng {
        if (outOfChina(latitude, longitude)) {
            return com.amap.api.maps.model.LatLng(latitude, longitude)
        }
        val d = calDelta(latitude, longitude)
        val mgLat = latitude + d[0]
        val mgLng = longitude + d[1]
        return com.amap.api.maps.model.LatLng(mgLat,mgLng)
    }

    private fun calDelta(lat: Double, lng: Double): DoubleArray {
        var dLat = transformLat(lng - 105.0, lat - 35.0)
        var dLng = transformLng(lng - 105.0, lat - 35.0)
        val rad = lat / 180.0 * PI
        var magic = sin(rad)
        magic = 1 - EE * magic * magic
        val sqrtMagic = sqrt(magic)
        // Turns the raw offsets into degrees using A and EE. The longitude offset is divided by
        // the cosine of the latitude, so it grows as latitude rises.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI)
        dLng = (dLng * 180.0) / (A / sqrtMagic * cos(rad) * PI)
        return doubleArrayOf(dLat, dLng)
    }

    private fun transformLat(x: Double, y: Double): Double {
        var ret = (-100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * sqrt(abs(x)))
        ret += ((20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0)
        ret += ((20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0)
        ret += ((160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0)
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        var ret = (300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
                + 0.1 * sqrt(abs(x)))
        ret += ((20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0)
        ret += ((20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0)
        ret += ((150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0)
        return ret
    }


    private const val PI = 3.14159265358979324
    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323
    private const val X_PI = PI * 3000.0 / 180.0


    fun calculateDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val radLat1 = Math.toRadians(lat1)
        val radLat2 = Math.toRadians(lat2)
        val a = radLat1 - radLat2
        val b: Double = Math.toRadians(lng1) - Math.toRadians(lng2)
        // Haversine form: s is the central angle in radians and is then scaled by A. The result is
        // rounded to four decimals, so 1234.56789 becomes 1234.5679.
        var s = 2.0 * asin(sqrt(sin(a / 2.0).pow(2.0) + cos(radLat1) * cos(radLat2) * sin(b / 2.0).pow(2.0)))
        s *= A
        s = Math.round(s * 10000) / 10000.0
        return s
    }

    private fun outOfChina(lat: Double, lng: Double): Boolean {
        // All four bounds are strict comparisons, so a point lying exactly on a boundary counts as
        // inside and is converted.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271
    }


}
