/*
 * Describes one track point with a time string, coordinates, flag, satellite count, report type,
 * heading and speed.
 */
package com.ixsaria.network.model

/**
 * Numeric fields default to zero rather than null, so an absent value reads as 0, and a real zero
 * coordinate cannot be told apart from a missing one.
 */
data class HistoryTrack(
    var dateTime: String? = null,
    var deviceLatitude: Double = 0.0,
    var deviceLongitude:Double=0.0,
    var flag:Int =0,
    var satelliteCount:Int =0,
    var gpsReportType:Int = 0,
    var heading:Double = 0.0,
    var gpsSpeed:Double = 0.0
)
