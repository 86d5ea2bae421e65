/*
 * Handles the outcome of a BLE sound on/off send. On success it reports the result to the
 * activity's device state manager and shows an icon toast naming the new state. On failure it
 * reports false, flips the sound switch back and shows an error toast.
 */
package com.ixsaria.main

import com.ixsaria.framework.R
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.utils.ToastBlackPictureUtils
import com.ixsaria.main.utils.ToastBlackUtil

internal class SoundSendCallback(
    private val mainActivity: MainActivity,
    private val deviceId: String,
    private val isChecked: Boolean
) :
    BleDeviceManager.SendCallback {
    override fun onResult(success: Boolean) {
        if (success) {
            mainActivity.deviceStateManager.onFindPetResult(deviceId, true)
            ToastBlackPictureUtils.showWithIcon(
                mainActivity,
                mainActivity.getString(if (isChecked) R.string.sound_open_success else R.string.sound_close_success),
                0
            )
        } else {
            // 重置开关状态
            mainActivity.deviceStateManager.onFindPetResult(deviceId, false)
            // isChecked is the state that was requested, so its negation puts the switch back
            // where it was before the failed send.
            mainActivity.mBinding.soundCb.isChecked = !isChecked
            ToastBlackUtil.show(mainActivity.getString(R.string.operation_failed_tips))
        }
    }
}
