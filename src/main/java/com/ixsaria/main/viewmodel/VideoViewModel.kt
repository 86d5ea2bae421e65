/*
 * Fetches a device's video stream settings and closes the stream through the network API,
 * publishing each outcome into a LiveData. Each call launches a coroutine in viewModelScope and
 * returns the shared LiveData immediately, before the result arrives.
 */
package com.ixsaria.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.flow.requestFlow
import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.OpenStream
import com.ixsaria.network.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

class VideoViewModel: BaseViewModel() {

    val getVideoParamsResultLiveData = MutableLiveData<OpenStream?>()

    fun getVideoParams(deviceId: String): LiveData<OpenStream?> {
        viewModelScope.launch {
            // The error callback shows msg as a toast and posts null. The assignment after this
            // call runs whenever requestFlow returns, so its result follows any null already
            // posted.
            val result = requestFlow({ code, msg ->
                ToastBlackUtil.show(msg ?: "")
                getVideoParamsResultLiveData.value = null
            }) { ApiManager.api.getVideoConfigMessage(deviceId) }
            getVideoParamsResultLiveData.value = result
        }
        return getVideoParamsResultLiveData
    }

    /**
     * One holder for all calls, so observers see only the most recent response.
     */
    val closeVideoResultLiveData = MutableLiveData<Any?>()

    fun closeVideo(deviceId: String): LiveData<Any?> {
        viewModelScope.launch {
            val result = requestFlow({ code, msg ->
                ToastBlackUtil.show(msg ?: "")
                closeVideoResultLiveData.value = null
            }) { ApiManager.api.closeVideo(deviceId) }
            closeVideoResultLiveData.value = result
        }
        return closeVideoResultLiveData
    }
}
