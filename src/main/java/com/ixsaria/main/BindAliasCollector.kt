/*
 * Receives results of the bind-ID request as a flow collector and only logs them under the
 * activity's TAG, with data on success and the message on failure.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * 绑定极光ID结果收集器（独立类）
 */
class BindAliasCollector(
    private val activity: MainActivity
) : FlowCollector<Result<Any>?> {
    override suspend fun emit(result: Result<Any>?) {
        // A null emission is skipped, so nothing is logged.
        result?.let {
            when (it) {
                is Result.Success -> {
                    Log.d(activity.TAG, "绑定极光ID成功: ${it.data}")
                }
                is Result.Error -> {
                    Log.e(activity.TAG, "绑定极光ID失败: ${it.message}")
                }
            }
        }
    }
}
