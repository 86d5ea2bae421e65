/*
 * Handles the outcome of a BLE light command. On success it maps the sent command string to a
 * light state and reports it with an icon toast. On failure it reports state 0 and shows an error
 * toast.
 */
package com.ixsaria.main

import com.ixsaria.framework.R
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.utils.ToastBlackPictureUtils
import com.ixsaria.main.utils.ToastBlackUtil

internal class LightSendCallback(
    private val command: String,
    private val mainActivity: MainActivity,
    private val deviceId: String
) :
    BleDeviceManager.SendCallback {
    override fun onResult(success: Boolean) {
        if (success) {
            // Only these two exact strings give 1 and 2; any other command, including the close
            // command, gives 0.
            val lightState = when (command) {
                "lightswitch,2,1,600#" -> 1
                "lightswitch,4,0,600#" -> 2
                else -> 0
            }

            mainActivity.deviceStateManager.onLightResult(deviceId, true, lightState)
            // Only the exact close command picks the close text; every other command shows the
            // open text.
            ToastBlackPictureUtils.showWithIcon(
                mainActivity,
                mainActivity.getString(if (command == "lightswitch,0,0,0#") R.string.close_light_toast_text else R.string.open_light_toast_text),
                0
            )

        } else {
            mainActivity.deviceStateManager.onLightResult(deviceId, false, 0)
            ToastBlackUtil.show(mainActivity.getString(R.string.operation_failed_tips))
        }
    }
}
