/*
 * Captures a device id and, when invoked, fetches that device's info through the model's
 * repository.
 */
package com.ixsaria.main.ui.mine.viewmodel

class DeviceInfoRequest(
    private val model: MineViewModel,
    private val deviceId: String
) {
    suspend operator fun invoke() = model.mineRepository.getDeviceInfo(deviceId)
}
