/*
 * Reports a failed pet deletion by emitting an error result on the model's delete flow, with
 * "error" used when the message is null.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.Result

class DeletePetErrorEmitter(private val model: MineViewModel) {
    suspend operator fun invoke(code:Int?, message:String?) {
        model._deletePetResult.emit(Result.Error(code,message ?: "error"))
    }
}
