/*
 * Emits a device info failure as an error result on the model's device info flow, using "error"
 * for a null message.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

class DeviceInfoErrorEmitter(private val model: MineViewModel) {
    suspend operator fun invoke(code:Int?, message:String?) {
        model._getDeviceInfoDataResult.emit(Result.Error(code,message ?: "error"))
    }
}
