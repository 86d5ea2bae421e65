/*
 * Passes the data from a successful device-info result to the activity's toDeviceInfo. That data
 * can be null, so toDeviceInfo must accept null. Errors are only logged, and a null emission does
 * nothing.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.Result

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceInfoCollector(
    private val activity: PetInfoActivity,
) : FlowCollector<Result<DeviceInfo?>?> {

    override suspend fun emit(value: Result<DeviceInfo?>?) {
        when (value) {
            is Result.Success -> {
                Log.d(activity.TAG, "initData: result=${value.data}")
                activity.toDeviceInfo(value.data)
            }
            is Result.Error -> {
                Log.d(activity.TAG, "initData: ${value.message}")
            }
            null -> {}
        }
    }
}
