/*
 * Suspend call that asks the repository for device info, using only the deviceId from the held
 * TabConfig.
 */
package com.ixsaria.main

import com.ixsaria.network.model.TabConfig

class DeviceInfoRequest (
    private val viewModel: MainViewModel,
    private val tabConfig: TabConfig
) {
    suspend operator fun invoke() = viewModel.mainRepository.getDeviceInfo(tabConfig.deviceId)
}
