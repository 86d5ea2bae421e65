/*
 * On successful deletion it shows a toast and broadcasts the pet id on
 * "DeviceListChangeForDelete", then closes the activity. On error it only logs, so the screen
 * stays open.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.framework.R
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result

import kotlinx.coroutines.flow.FlowCollector

internal class PetDeleteCollector(
    private val activity: PetInfoActivity,
) : FlowCollector<Result<*>?> {

    override suspend fun emit(value: Result<*>?) {
        when (value) {
            is Result.Success -> {
                ToastBlackUtil.show(activity.getString(R.string.delete_success))

                // petId must be non-null. The broadcast is sent before finish, so listeners always
                // get the id.
                LiveDataBus.with("DeviceListChangeForDelete").postValue(activity.petId!!)
                activity.finish()

            }
            is Result.Error -> {
                Log.d(activity.TAG, "initData: ${value.message}")
            }
            null -> {}
        }
    }
}
