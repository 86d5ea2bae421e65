/*
 * Handles a deletion result. Success shows a toast, posts the pet id on
 * "DeviceListChangeForDelete" and finishes the activity. Failure is only logged and leaves the
 * screen open.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.framework.R
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result

import kotlinx.coroutines.flow.FlowCollector

internal class PetDeleteFromListCollector(
    private val activity: PetInfoActivity,
) : FlowCollector<Result<*>?> {

    override suspend fun emit(value: Result<*>?) {
        when (value) {
            is Result.Success -> {
                ToastBlackUtil.show(activity.getString(R.string.delete_success))

                // A null petId throws here, which skips finish.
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
