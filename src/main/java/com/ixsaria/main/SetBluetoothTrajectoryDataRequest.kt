/*
 * Holds one BluetoothTrajectoryDataEntity and, when invoked, passes it to the repository's
 * setBluetoothTrajectoryData, returning that call's untyped result.
 */
package com.ixsaria.main

import com.ixsaria.network.model.BluetoothTrajectoryDataEntity

class SetBluetoothTrajectoryDataRequest(private val viewModel: MainViewModel, private val entity: BluetoothTrajectoryDataEntity) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        return viewModel.mainRepository.setBluetoothTrajectoryData(entity)
    }
}
