/*
 * Emits a traffic package lookup failure as an error result on the model's traffic package flow; a
 * null message becomes "error" and the code stays as given.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

class DevicesTrafficPackagesErrorEmitter(private val model: MineViewModel) {
    suspend operator fun invoke(code:Int?, message:String?) {
        model._getDevicesTrafficPackagesDataResult.emit(Result.Error(code,message ?: "error"))
    }
}
