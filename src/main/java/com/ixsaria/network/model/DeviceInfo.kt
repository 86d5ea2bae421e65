/*
 * Holds one tracked device's reported state (position, battery, fence alert flags, pet and
 * live-view toggles) as a mutable data class that Android can pass between components as a
 * Parcelable. writeToParcel flattens every property into the Parcel in declaration order. The
 * nested Creator rebuilds an instance by reading that same sequence back, passing each value by
 * position into the constructor. The write order, the read order and the constructor order must
 * stay in lockstep. The companion CREATOR is how the framework reaches the Creator.
 */
package com.ixsaria.network.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so an instance can be built with no arguments; some strings
 * default to "0" or "1" rather than "". Properties are var, so a received copy can be changed in
 * place, and the generated equals compares all of them.
 */
data class DeviceInfo(
    var deviceLongitude: Double = 0.0,
    var deviceBattery: Int = 0,
    var gpsReportType: String? = "",
    var deviceFenceStatus: String? = "",
    var deviceExerciseTime: String? = "",
    var deviceIsMoving: Double = 0.0,
    var deviceChargingStatus: String? = "0",
    var deviceName: String? = "",
    var deviceId: String? = "",
    var productId: String? = "",
    var deviceBreathingLedStatus: String? = "",
    var deviceStatus: String? = "1",
    var deviceOffTrue: String? = "0",
    var remainingAwakeDuration: Int = 0,
    var deviceSignal: Int? = 5,
    var deviceLatitude: Double = 0.0,
    var deviceVoiceStatus: String? = "",
    var satelliteCount: Double = 0.0,
    var safetyFenceAlertStatus: String? = "",
    var dangerousFenceAlertStatus: String? = "",
    var deviceHeartRate: Double = 0.0,
    var deviceStepCounting: Double = 0.0,
    var deviceTemperature: Double = 0.0,
    var statusUploadIntervar: Double = 0.0,
    var timeZone: String? = "",
    var gpsSpeed: Double = 0.0,
    var deviceAltitude: Double = 0.0,
    var ownerUserId: String? = "",
    var imei: String? = "",
    var deviceAvatarUrl: String? = "",
    var programVersion: String? = "",
    var wifiFenceAlertStatus: String? = "1",
    var wifiMacAddress: String? = "",
    var devicePositioningType: Int = 0,
    var devicePositioningTypeDevStatus: Int = 0,
    var deviceIccId: String? = "",
    var statusUpdateTime: String? = "",
    var locateUpdateTime: String? = "",
    var type: Int = 0,
    var petColor: String? = "",
    var traceOpenStatus: Boolean = false,
    var remainSeconds: Long = 0,
    var liveCountDownFinish: Boolean = false,
    var openFindPetStatus: Int = 0,
    var openLightStatus: Int = 0,
    var openLiveStatus: Int = 0,
    var openRefreshDeviceLocation: Int = 0,
) : Parcelable {
    // Each property is written with the call matching its Kotlin type. Nullable strings use
    // writeString, which accepts null, so they need no marker; flag is not read.
    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeDouble(deviceLongitude)
        dest.writeInt(deviceBattery)
        dest.writeString(gpsReportType)
        dest.writeString(deviceFenceStatus)
        dest.writeString(deviceExerciseTime)
        dest.writeDouble(deviceIsMoving)
        dest.writeString(deviceChargingStatus)
        dest.writeString(deviceName)
        dest.writeString(deviceId)
        dest.writeString(productId)
        dest.writeString(deviceBreathingLedStatus)
        dest.writeString(deviceStatus)
        dest.writeString(deviceOffTrue)
        dest.writeInt(remainingAwakeDuration)
        // Nullable signal: a 0 marker alone for null, otherwise a 1 marker followed by the value
        val signal = deviceSignal
        // The local copy is needed for the smart cast to Int, since a var property cannot be
        // smart-cast.
        if (signal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(signal)
        }
        dest.writeDouble(deviceLatitude)
        dest.writeString(deviceVoiceStatus)
        dest.writeDouble(satelliteCount)
        dest.writeString(safetyFenceAlertStatus)
        dest.writeString(dangerousFenceAlertStatus)
        dest.writeDouble(deviceHeartRate)
        dest.writeDouble(deviceStepCounting)
        dest.writeDouble(deviceTemperature)
        dest.writeDouble(statusUploadIntervar)
        dest.writeString(timeZone)
        dest.writeDouble(gpsSpeed)
        dest.writeDouble(deviceAltitude)
        dest.writeString(ownerUserId)
        dest.writeString(imei)
        dest.writeString(deviceAvatarUrl)
        dest.writeString(programVersion)
        dest.writeString(wifiFenceAlertStatus)
        dest.writeString(wifiMacAddress)
        dest.writeInt(devicePositioningType)
        dest.writeInt(devicePositioningTypeDevStatus)
        dest.writeString(deviceIccId)
        dest.writeString(statusUpdateTime)
        dest.writeString(locateUpdateTime)
        dest.writeInt(type)
        dest.writeString(petColor)
        // Booleans are stored as ints, 1 for true and 0 for false; createFromParcel turns any
        // nonzero value back into true.
        dest.writeInt(if (traceOpenStatus) 1 else 0)
        // remainSeconds is the only Long, so it must be read back with readLong at this same
        // position or every later value shifts.
        dest.writeLong(remainSeconds)
        dest.writeInt(if (liveCountDownFinish) 1 else 0)
        dest.writeInt(openFindPetStatus)
        dest.writeInt(openLightStatus)
        dest.writeInt(openLiveStatus)
        dest.writeInt(openRefreshDeviceLocation)
    }

    // Returning 0 declares no special objects, such as file descriptors, in the flattened data.
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceInfo {
            // Values are passed positionally, so each read must match both the constructor slot
            // and the write order. For deviceSignal, a marker of 0 yields null and reads no second
            // int, while a marker of 1 followed by 5 yields 5. A read of the wrong type or count
            // misaligns every later value without a compile error.
            return DeviceInfo(
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<DeviceInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceInfo> = Creator()
    }

}
