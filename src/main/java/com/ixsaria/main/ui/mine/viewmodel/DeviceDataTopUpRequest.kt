/*
 * Captures a top-up entity and, when invoked, passes it unchanged to the repository's top-up call
 * and returns its result.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.DeviceDataTopUpEntity

class DeviceDataTopUpRequest(
    private val model: MineViewModel,
    private val entity: DeviceDataTopUpEntity
) {
    suspend operator fun invoke() = model.mineRepository.deviceDataTopUp(entity)
}
