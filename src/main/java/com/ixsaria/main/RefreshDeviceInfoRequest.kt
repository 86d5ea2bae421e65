/*
 * Binds deviceId to getDeviceInfoUseRefresh on viewModel.mainRepository, exposing that call as a
 * parameterless suspend function returning a DeviceInfo or null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.DeviceInfo

class RefreshDeviceInfoRequest(private val viewModel: MainViewModel, private val deviceId: String) : suspend () -> DeviceInfo? {

    override suspend fun invoke(): DeviceInfo? {
        return viewModel.mainRepository.getDeviceInfoUseRefresh(deviceId)
    }
}
