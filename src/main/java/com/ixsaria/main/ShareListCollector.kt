/*
 * Collects the share-device list result, logs it under the activity's TAG, and passes a successful
 * list to the activity; errors are only logged and null emissions ignored.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.ShareDeviceBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * 分享设备列表结果收集器（独立类）
 */
class ShareListCollector(
    private val activity: MainActivity
) : FlowCollector<Result<List<ShareDeviceBean>>?> {

    override suspend fun emit(result: Result<List<ShareDeviceBean>>?) {
        result?.let {
            when (it) {
                is Result.Success -> {
                    Log.d(activity.TAG, "获取分享设备列表成功: ${it.data}")
                    // Only this success branch calls back into the activity; on error the activity
                    // is not called at all.
                    activity.handleShareListSuccess(it.data)
                }
                is Result.Error -> {
                    Log.e(activity.TAG, "获取分享设备列表失败: ${it.message}")
                }
            }
        }
    }
}
