/*
 * Holds one device status report as mutable nullable fields. Numeric fields default to 0 and text
 * fields to null, so an instance can be built with no arguments.
 */
package com.ixsaria.network.model

data class DeviceStatusDataEntity(
    var deviceId: String? = null,
    var deviceBattery: Int? = 0,
    var programVersion: String? = null,
    var timeZone: String? = null,
    var statusUploadInterval: Int? = 0,
    var deviceSignal: Int? = 0,
    var deviceChargingStatus: Int? = 0,
    var deviceTemperature: Int? = 0,
    var deviceHeartRate: Int? = 0,
    var deviceStepCounting: Int? = 0,
    var deviceExerciseTime: Int? = 0,
    var dateTime: String? = null,
) {
    companion object {
        /**
         * Matches every property name except deviceId, in declaration order; a new property needs
         * its name added here by hand.
         */
        val KEYS = listOf(
            "deviceBattery",
            "programVersion",
            "timeZone",
            "statusUploadInterval",
            "deviceSignal",
            "deviceChargingStatus",
            "deviceTemperature",
            "deviceHeartRate",
            "deviceStepCounting",
            "deviceExerciseTime",
            "dateTime",
        )
    }
}
