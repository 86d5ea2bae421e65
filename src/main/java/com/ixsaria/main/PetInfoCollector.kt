/*
 * Collects pet-info results from a flow. Success is logged and its data handed to the activity; an
 * error is only logged, and a null emission does nothing.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

internal class PetInfoCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<PetMessageBean>?> {
    override suspend fun emit(value: Result<PetMessageBean>?) {
        when (value) {
            is Result.Success -> {
                Log.d(mainActivity.TAG, "获取宠物信息成功: ${value.data}")
                mainActivity.handlePetInfoSuccess(value.data)
            }

            is Result.Error -> {
                Log.e(mainActivity.TAG, "获取宠物信息失败: ${value.message}")
            }

            // Null needs its own branch so the when over the nullable Result stays exhaustive.
            null -> {}
        }
    }
}
