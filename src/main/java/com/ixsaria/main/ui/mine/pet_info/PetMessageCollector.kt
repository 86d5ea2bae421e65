/*
 * Handles each result of the pet-info request. On success it passes the pet data, even when null,
 * to the activity's form setup, then starts a device-info request when the pet has a device id.
 * Errors are only logged, and a null emission does nothing.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.Result

import kotlinx.coroutines.flow.FlowCollector

// ============ 宠物信息收集器 ============

internal class PetMessageCollector(
    private val activity: PetInfoActivity,
) : FlowCollector<Result<PetMessageBean?>?> {

    override suspend fun emit(value: Result<PetMessageBean?>?) {
        when (value) {
            is Result.Success -> {
                Log.d(activity.TAG, "initData: result=${value.data}")
                activity.initSetInfo(value.data)

                val data = value.data
                val deviceId = data?.deviceId
                // isNullOrEmpty also covers null data, so a pet with no device id or an empty one
                // starts no device lookup.
                if (!deviceId.isNullOrEmpty()) {
                    activity.mViewModel.getDeviceInfoFormId(deviceId)
                }
            }
            is Result.Error -> {
                Log.d(activity.TAG, "initData: ${value.message}")
            }
            null -> {}
        }
    }
}
