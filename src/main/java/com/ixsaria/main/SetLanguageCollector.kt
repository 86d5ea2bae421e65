/*
 * Receives results of the set-language request as a flow collector and only logs them under the
 * activity's TAG: success logs the returned data, failure logs the error message.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * 设置语言结果收集器（独立类）
 */
class SetLanguageCollector(
    private val activity: MainActivity
) : FlowCollector<Result<Any>?> {
    override suspend fun emit(result: Result<Any>?) {
        // A null emission is skipped without logging.
        result?.let {
            when (it) {
                is Result.Success -> {
                    Log.d(activity.TAG, "设置语言成功: ${it.data}")
                }
                is Result.Error -> {
                    Log.e(activity.TAG, "设置语言失败: ${it.message}")
                }
            }
        }
    }
}
