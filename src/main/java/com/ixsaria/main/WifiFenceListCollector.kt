/*
 * Collects WiFi-fence list results from a flow. A success is logged and handed to the activity, an
 * error is only logged, and a null emission is ignored.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.WifiFenceList
import kotlinx.coroutines.flow.FlowCollector

internal class WifiFenceListCollector(private val mainActivity: MainActivity) :
    FlowCollector<Result<List<WifiFenceList?>?>?> {
    override suspend fun emit(value: Result<List<WifiFenceList?>?>?) {
        when (value) {
            is Result.Success -> {
                Log.d(mainActivity.TAG, "获取WiFi围栏成功: ${value.data}")
                // The list and its elements may be null and are passed on unchanged.
                mainActivity.handleWifiFenceListSuccess(value.data)
            }

            is Result.Error -> {
                Log.e(mainActivity.TAG, "获取WiFi围栏失败: ${value.message}")
            }

            null -> {}
        }
    }
}
