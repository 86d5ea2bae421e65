/*
 * Emits a device data top-up failure as an error result on the model's top-up flow; a null message
 * becomes "error" and the code passes through as given.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

class DeviceDataTopUpErrorEmitter(private val model: MineViewModel) {
    suspend operator fun invoke(code:Int?, message:String?) {
        model._deviceDataTopUpDataResult.emit(Result.Error(code,message ?: "error"))
    }
}
