/*
 * Receives the weekly activity-time result, counts it toward the fragment's refresh progress, and
 * on success stores the list as the fragment's week process data. The bar-chart collector and the
 * activity collector share refreshProgress with this one.
 */
package com.ixsaria.main.ui.health

import android.util.Log
import com.ixsaria.network.model.ActiveTimeBean
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

class HealthInitDataWeekProcessCollector(private val healthFragment: HealthFragment) :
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
                        Log.d(TAG, "initData: result=${it.data}")
                        setWeekProcessData(it.data)
                    }
                }

                is Result.Error -> {
                    Log.d(healthFragment.TAG, "initData: ${it.message}")
                }
            }
        };
    }
}
