/*
 * Collects the result of changing a sharing status, logs it, and tells the activity on success;
 * errors are only logged and null emissions ignored.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * 更改分享状态结果收集器（独立类）
 */
class SetSharingStatusCollector(
    private val activity: MainActivity
) : FlowCollector<Result<Any>?> {

    override suspend fun emit(result: Result<Any>?) {
        result?.let {
            when (it) {
                is Result.Success -> {
                    Log.d(activity.TAG, "更改分享状态成功: ${it.data}")
                    // The callback takes no argument, so the returned data reaches only the log.
                    activity.handleSharingStatusSuccess()
                }
                is Result.Error -> {
                    Log.e(activity.TAG, "更改分享状态失败: ${it.message}")
                }
            }
        }
    }
}
