/*
 * Sends a typed device ID to the server for a validity check and publishes the outcome through
 * deviceCheckValidResultLiveData, which HandInputActivity observes.
 */
package com.ixsaria.main.ui.bind_device.scan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.flow.requestFlow
import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.DeviceCheckValid
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class HandInputViewModel: BaseViewModel() {

    val deviceCheckValidResultLiveData = MutableLiveData<DeviceCheckValid?>()
    fun deviceCheckValid(deviceId: String): LiveData<DeviceCheckValid?> {
        viewModelScope.launch {
            val result = requestFlow(
                {
                    // On request failure the message is toasted and null is posted, so the
                    // observer still clears its loading state.
                    code,msg->
                    ToastBlackUtil.show(msg?:"")
                    deviceCheckValidResultLiveData.value = null
                },
                {
                    ApiManager.api.deviceCheckValid(deviceId)
                }
            )
             deviceCheckValidResultLiveData.value = result
        }
        // Returns the shared LiveData instance rather than a new one per call.
        return deviceCheckValidResultLiveData
    }
}
