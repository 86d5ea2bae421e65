/*
 * Receives the activity-time list used for the bar chart, counts it toward the shared refresh
 * progress, and on success passes the list to the fragment's chart update. Errors are only logged.
 */
package com.ixsaria.main.ui.health

import android.util.Log
import com.ixsaria.network.model.ActiveTimeBean
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

class HealthInitDataBarChartCollector(private val healthFragment: HealthFragment) :
    FlowCollector<Result<List<ActiveTimeBean>>?> {
    override suspend fun emit(value: Result<List<ActiveTimeBean>>?) {
        //健康数据更新结束
        healthFragment.refreshProgress++
        if (healthFragment.refreshProgress == 3) {
            // 停止动画
            healthFragment.closeAnimator()
        }

        value?.let { it ->
            when (it) {
                is Result.Success -> {
                    healthFragment.apply {
                        Log.d(TAG, "initData: aaaaaaaaaaaaaaaaaaaaaaaaaaaa==${it.data}")
                        // The data goes straight to the fragment, so the chart redraws on each
                        // successful emission.
                        updateBarChartData(it.data)
                    }
                }

                is Result.Error -> {
                    Log.d(healthFragment.TAG, "initData: ${it.message}")
                }
            }
        };
    }
}
