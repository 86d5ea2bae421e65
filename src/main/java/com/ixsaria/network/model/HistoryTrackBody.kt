/*
 * Carries an optional device ID, start and end time strings and a source zone, each defaulting to
 * null.
 */
package com.ixsaria.network.model

class HistoryTrackBody(
    val deviceId:String?=null,
    val startTime:String?=null,
    val endTime:String?=null,
    val sourceZone:String?=null
) {

}
