/*
 * Saves the top-up URL from a successful result in the activity's chargeUrlLink. Errors are only
 * logged.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.network.model.DevicesDataTopUpBean
import com.ixsaria.network.model.Result

import kotlinx.coroutines.flow.FlowCollector

internal class TopUpLinkCollector(
    private val activity: PetInfoActivity,
) : FlowCollector<Result<DevicesDataTopUpBean?>?> {

    override suspend fun emit(value: Result<DevicesDataTopUpBean?>?) {
        when (value) {
            is Result.Success -> {
                val data = value.data
                // The earlier link is always overwritten, and it becomes null when the data or its
                // url is missing.
                activity.chargeUrlLink = data?.url
            }
            is Result.Error -> {
                Log.d(activity.TAG, "initData: ${value.message}")
            }
            null -> {}
        }
    }
}
