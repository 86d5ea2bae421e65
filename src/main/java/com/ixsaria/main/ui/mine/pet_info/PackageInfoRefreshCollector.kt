/*
 * Passes a successful traffic-package result to setPackageInfo. The data can be null, so
 * setPackageInfo must accept it. Errors are only logged, and a null emission is ignored.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.network.model.DevicesTrafficPackagesBean
import com.ixsaria.network.model.Result

import kotlinx.coroutines.flow.FlowCollector

internal class PackageInfoRefreshCollector(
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
