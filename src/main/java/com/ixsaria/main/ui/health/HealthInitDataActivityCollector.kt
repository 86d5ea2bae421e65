/*
 * Receives the activity summary, counts it as one of the three results that end the refresh
 * animation, and on success hands the bean to the fragment's activity display.
 */
package com.ixsaria.main.ui.health

import android.util.Log
import com.ixsaria.network.model.ActivityDataBean
import com.ixsaria.network.model.Result
import kotlinx.coroutines.flow.FlowCollector

class HealthInitDataActivityCollector(private val healthFragment: HealthFragment) :
    FlowCollector<Result<ActivityDataBean>?> {
    override suspend fun emit(value: Result<ActivityDataBean>?) {
        //健康数据更新结束
        healthFragment.refreshProgress++
        if (healthFragment.refreshProgress == 3) {
            // 停止动画
            healthFragment.closeAnimator()
        }


        value?.let { it ->
            when (it) {
                is Result.Success -> {
                    healthFragment.updateActivityData(it.data)
                }

                is Result.Error -> {
                    Log.d(healthFragment.TAG, "initData: ${it.message}")
                }
            }
        };
    }
}
