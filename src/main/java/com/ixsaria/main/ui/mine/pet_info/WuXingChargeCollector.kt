/*
 * Saves the charge URL from a successful card-charge result in the activity's chargeUrlLink. That
 * overwrites any earlier link, and a missing url sets it to null.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.WuXingCardChargeBean

import kotlinx.coroutines.flow.FlowCollector

internal class WuXingChargeCollector(
    private val activity: PetInfoActivity,
) : FlowCollector<Result<WuXingCardChargeBean?>?> {

    override suspend fun emit(value: Result<WuXingCardChargeBean?>?) {
        when (value) {
            is Result.Success -> {
                val data = value.data
                activity.chargeUrlLink = data?.url
            }
            is Result.Error -> {
                // Unlike the other collectors here, an error is also shown to the user. A null
                // message would appear as the text "null".
                ToastBlackUtil.show(value.message.toString())
                Log.d(activity.TAG, "initData: ${value.message}")
            }
            null -> {}
        }
    }
}
