/*
 * Receives the nearby-pets result and, on success, replaces the activity's findPets with a fresh
 * mutable copy of the data. Null or empty data gives an empty list. The raw data is then handed to
 * the activity.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

internal class FindPetsListCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<List<FindPetsList>>?> {
    override suspend fun emit(value: Result<List<FindPetsList>>?) {
        when (value) {
            is Result.Success -> {
                Log.d(mainActivity.TAG, "获取附近宠物成功: ${value.data}")
                // Clearing first also empties the old list object for anyone still holding it.
                mainActivity.findPets.clear()
                mainActivity.findPets =
                    value.data?.takeIf { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()
                mainActivity.handleFindPetsListSuccess(value.data)
            }

            is Result.Error -> {
                Log.e(mainActivity.TAG, "获取附近宠物失败: ${value.message}")
            }

            null -> {}
        }
    }
}
