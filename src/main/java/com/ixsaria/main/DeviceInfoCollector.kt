/*
 * Collects device-info results from a flow. A success is logged and its data passed to the
 * activity's handler; an error is only logged, and null emissions are skipped.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceInfoCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<DeviceInfo>?> {
    override suspend fun emit(value: Result<DeviceInfo>?) {
        when (value) {
            is Result.Success -> {
                Log.d(mainActivity.TAG, "获取设备信息成功: ${value.data}")
                mainActivity.handleDeviceInfoSuccess(value.data)
            }

            is Result.Error -> {
                Log.e(mainActivity.TAG, "获取设备信息失败: ${value.message}")
            }

            // Null leaves the activity untouched.
            null -> {}
        }
    }
}
