/*
 * Captures a DeviceStatusDataEntity and, when invoked, returns whatever the repository's
 * setDeviceStatusData call returns.
 */
package com.ixsaria.main

import com.ixsaria.network.model.DeviceStatusDataEntity

class SetDeviceStatusDataCall(
    private val viewModel: MainViewModel,
    private val entity: DeviceStatusDataEntity
) {
    suspend fun invoke() = viewModel.mainRepository.setDeviceStatusData(entity)
}
