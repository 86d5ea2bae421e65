/*
 * Collects user-info results from a flow. A success is logged and its data handed to the activity,
 * an error is only logged, and a null emission is dropped.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UserInfo
import kotlinx.coroutines.flow.FlowCollector

internal class UserInfoCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<UserInfo>?> {
    override suspend fun emit(value: Result<UserInfo>?) {
        when (value) {
            is Result.Success -> {
                Log.d(mainActivity.TAG, "获取用户信息成功: ${value.data}")
                mainActivity.handleUserInfoSuccess(value.data)
            }

            is Result.Error -> {
                Log.e(mainActivity.TAG, "获取用户信息失败: ${value.message}")
            }

            // Null emissions change nothing in the activity.
            null -> {}
        }
    }
}
