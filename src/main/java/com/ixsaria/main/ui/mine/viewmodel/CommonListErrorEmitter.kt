/*
 * Emits a common-list failure as an error result on the model's list flow, with "error" used when
 * the message is null.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

class CommonListErrorEmitter(private val model: MineViewModel) {
    suspend operator fun invoke(code:Int?, message:String?) {
        model._commonListDataResult.emit(Result.Error(code,message ?: "error"))
    }
}
