/*
 * Forwards a successful traffic-package result to the activity's setPackageInfo. The data may be
 * null, so setPackageInfo must accept it. Errors are only logged, and a null emission does
 * nothing.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.network.model.DevicesTrafficPackagesBean
import com.ixsaria.network.model.Result

import kotlinx.coroutines.flow.FlowCollector

internal class PackageInfoCollector(
    private val activity: PetInfoActivity,
) : FlowCollector<Result<DevicesTrafficPackagesBean?>?> {

    override suspend fun emit(value: Result<DevicesTrafficPackagesBean?>?) {
        when (value) {
            is Result.Success -> {
                activity.setPackageInfo(value.data)
            }
            is Result.Error -> {
                Log.d(activity.TAG, "initData: ${value.message}")
            }
            null -> {}
        }
    }
}
