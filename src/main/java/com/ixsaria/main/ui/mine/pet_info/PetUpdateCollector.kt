/*
 * Handles the result of a pet update. Both branches dismiss the loading indicator. Success also
 * reloads the pet, shows a toast and broadcasts the pet id on the "modify_pet_info" channel.
 */
package com.ixsaria.main.ui.mine.pet_info

import android.util.Log

import com.ixsaria.framework.R
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result

import kotlinx.coroutines.flow.FlowCollector

internal class PetUpdateCollector(
    private val activity: PetInfoActivity,
) : FlowCollector<Result<*>?> {

    override suspend fun emit(value: Result<*>?) {
        when (value) {
            is Result.Success -> {
                activity.dismissLoading()

                // petId must be non-null here, or this throws before the toast and broadcast.
                activity.mViewModel.getPetsId(activity.petId!!)
                ToastBlackUtil.show(activity.getString(R.string.modify_success_text))

                Log.d("TAG1111", "initData: aaaaaaaaaaaaaaaaaaaaaaaaaa======" + activity.petId)

                // Observers of this channel get the id of the changed pet. They are notified
                // asynchronously on the main thread.
                LiveDataBus.with("modify_pet_info").postValue(activity.petId!!)
            }
            is Result.Error -> {
                activity.dismissLoading()
                Log.d(activity.TAG, "initData: ${value.message}")
            }
            null -> {}
        }
    }
}
