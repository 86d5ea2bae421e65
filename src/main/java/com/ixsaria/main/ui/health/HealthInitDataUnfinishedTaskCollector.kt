/*
 * Receives the unfinished-task lookup and, on success, gives the bean to the fragment so it can
 * decide whether an unfinished task exists. Null emissions are ignored, and errors are only
 * logged.
 */
package com.ixsaria.main.ui.health

import android.util.Log
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UnfinishedTaskBean
import kotlinx.coroutines.flow.FlowCollector

class HealthInitDataUnfinishedTaskCollector(private val healthFragment: HealthFragment) :
    FlowCollector<Result<UnfinishedTaskBean>?> {
    override suspend fun emit(value: Result<UnfinishedTaskBean>?) {
        value?.let { it ->
            when (it) {
                is Result.Success -> {
                    healthFragment.apply {
                        checkHasUnfinishedTask(it.data)
                    }
                }

                is Result.Error -> {
                    Log.d(healthFragment.TAG, "initData: ${it.message}")
                }
            }
        };
    }
}
