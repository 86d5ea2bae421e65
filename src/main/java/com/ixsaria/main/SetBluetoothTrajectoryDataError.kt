/*
 * Turns a failed setBluetoothTrajectoryData call's code and message into Result.Error, emitted on
 * _setBluetoothTrajectoryDataResult; a null message becomes "error".
 */
package com.ixsaria.main

import com.ixsaria.network.model.Result

class SetBluetoothTrajectoryDataError(private val viewModel: MainViewModel) : suspend (Int?, String?) -> Unit {
    override suspend fun invoke(code: Int?, message: String?) {
        viewModel._setBluetoothTrajectoryDataResult.emit(Result.Error(code, message ?: "error"))
    }

}
