/*
 * Picks a battery icon resource from a device's charge, charging flag and positioning status. The
 * charge is clamped to 0..100 and bucketed into five 20-percent levels. Status 1 or 2 selects the
 * sd_ family and any other status the location_pets_ family. Within a family, charging "1" selects
 * the _ing variant.
 */
package com.ixsaria.main.utils

import com.ixsaria.main.R
import com.ixsaria.network.model.DeviceInfo
import kotlin.ranges.coerceIn

object DeviceBatteryIcon {
    fun setBatteryIcon(deviceInfo: DeviceInfo): Int {
        try {
            // Clamping pushes out-of-range readings into the end buckets: -5 becomes level 1 and
            // 120 becomes level 5.
            val battery = deviceInfo.deviceBattery.coerceIn(0, 100)
            val isWiFiFence = deviceInfo.wifiFenceAlertStatus == "0"
            val isSd = deviceInfo.devicePositioningTypeDevStatus in (1..2)
            val isCharging = deviceInfo.deviceChargingStatus == "1"
            return if (isSd) {
                getSdIcon(battery, isCharging)
            } else {
                getNormalIcon(battery, isCharging, isWiFiFence)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    private fun getNormalIcon(battery: Int, isCharging: Boolean, isWiFiFence: Boolean): Int {
        // Upper bounds are inclusive: 20 is level 1, 21 is level 2 and 55 is level 3. getSdIcon
        // repeats the same thresholds, so any change must be made in both.
        val level = when {
            battery <= 20 -> 1
            battery <= 40 -> 2
            battery <= 60 -> 3
            battery <= 80 -> 4
            else -> 5
        }

        return if (isCharging) {
            when (level) {
                1 -> R.mipmap.location_pets_mes_battery_icon_aa_ing
                2 -> R.mipmap.location_pets_mes_battery_icon_ss_ing
                3 -> R.mipmap.location_pets_mes_battery_icon_dd_ing
                4 -> R.mipmap.location_pets_mes_battery_icon_ff_ing
                else -> R.mipmap.location_pets_mes_battery_icon_hh_ing
            }
        } else {
            when (level) {
                1 -> R.mipmap.location_pets_mes_battery_icon_aa
                2 -> R.mipmap.location_pets_mes_battery_icon_ss
                3 -> R.mipmap.location_pets_mes_battery_icon_dd
                4 -> R.mipmap.location_pets_mes_battery_icon_ff
                else -> R.mipmap.location_pets_mes_battery_icon_hh
            }
        }
    }

    private fun getSdIcon(battery: Int, isCharging: Boolean): Int {
        val level = when {
            battery <= 20 -> 1
            battery <= 40 -> 2
            battery <= 60 -> 3
            battery <= 80 -> 4
            else -> 5
        }

        return if (isCharging) {
            when (level) {
                1 -> R.mipmap.sd_ing_1
                2 -> R.mipmap.sd_ing_2
                3 -> R.mipmap.sd_ing_3
                4 -> R.mipmap.sd_ing_4
                else -> R.mipmap.sd_ing_5
            }
        } else {
            when (level) {
                1 -> R.mipmap.sd_icon_1
                2 -> R.mipmap.sd_icon_2
                3 -> R.mipmap.sd_icon_3
                4 -> R.mipmap.sd_icon_4
                else -> R.mipmap.sd_icon_5
            }
        }
    }
}
