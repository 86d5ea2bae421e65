/*
 * Receives pet-list results from a flow and logs each one. Successful data is passed to the
 * activity's handler, errors are only logged, and null emissions are ignored.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

internal class PetsListCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<PetsList>?> {
    override suspend fun emit(value: Result<PetsList>?) {
        when (value) {
            is Result.Success -> {
                Log.d(mainActivity.TAG, "获取宠物列表成功: ${value.data}")
                mainActivity.handlePetsListSuccess(value.data)
            }

            is Result.Error -> {
                Log.e(mainActivity.TAG, "获取宠物列表失败: ${value.message}")
            }

            // A null emission is skipped without logging.
            null -> {}
        }
    }
}
