/*
 * Collects results of a device-info refresh. A success is logged and its data given to the
 * activity's refresh handler, kept apart from the initial device-info handler. An error is only
 * logged.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshDeviceInfoCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<DeviceInfo>?> {
    override suspend fun emit(value: Result<DeviceInfo>?) {
        when (value) {
            is Result.Success -> {
                Log.d(mainActivity.TAG, "刷新设备信息成功: ${value.data}")
                mainActivity.handleRefreshDeviceInfoSuccess(value.data)
            }

            is Result.Error -> {
                Log.e(mainActivity.TAG, "刷新设备信息失败: ${value.message}")
            }

            // Null emissions do nothing.
            null -> {}
        }
    }
}
