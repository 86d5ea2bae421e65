/*
 * Ignores the emitted value entirely, whether success, error or null, and asks the view model to
 * refresh info for the current device.
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateWifiFenceStatusCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<*>?> {
    override suspend fun emit(value: Result<*>?) {
        val deviceId = mainActivity.currentDeviceId
        // Nothing is refreshed while no device is selected.
        if (deviceId != null) {
            mainActivity.mViewModel.refreshDeviceInfo(deviceId)
        }
    }
}
