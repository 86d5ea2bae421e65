/*
 * Captures an UpdateBleChargingStatusEntity and, when invoked, returns the result of the
 * repository's setPowerAlarm for it.
 */
package com.ixsaria.main

import com.ixsaria.network.model.UpdateBleChargingStatusEntity

class SetPowerAlarmCall(
    private val viewModel: MainViewModel,
    private val entity: UpdateBleChargingStatusEntity
) {
    suspend fun invoke() = viewModel.mainRepository.setPowerAlarm(entity)
}
