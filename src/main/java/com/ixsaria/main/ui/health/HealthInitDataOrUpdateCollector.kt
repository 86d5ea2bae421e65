/*
 * Waits for the result of an operation whose payload is not used. On success it asks the fragment
 * to fetch or refresh activity data, and on error it only logs.
 */
package com.ixsaria.main.ui.health

import android.util.Log
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

class HealthInitDataOrUpdateCollector(private val healthFragment: HealthFragment) :
    FlowCollector<Result<Any?>?> {
    override suspend fun emit(value: Result<Any?>?) {
        value?.let { it ->
            when (it) {
                is Result.Success -> {
                    healthFragment.apply {
                        // The Success payload is ignored, because only the outcome matters here.
                        getOrUpdateActivityData()
                    }
                }

                is Result.Error -> {
                    Log.d(healthFragment.TAG, "initData: ${it.message}")
                }
            }
        };
    }
}
