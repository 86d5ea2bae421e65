/*
 * Fetches a device's WiFi fence list and WiFi list over the API, and deletes WiFi fences by id.
 * Each result is published in its own LiveData field. Every method launches a coroutine in
 * viewModelScope and runs one ApiManager call through requestFlow. It writes the returned value,
 * or null from the error handler, into the matching field and returns that field at once. Repeated
 * calls reuse the same field, so observers also see every later result.
 */
package com.ixsaria.main.ui.device_set.power_saving_area

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsaria.network.flow.requestFlow
import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.WiFiBean
import com.ixsaria.network.model.WifiFenceList
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class PowerSavingAreaViewModel : BaseViewModel() {
    val wifiFenceListResultLiveData = MutableLiveData<List<WifiFenceList>>()
    val wifiListResultLiveData = MutableLiveData<List<WiFiBean>>()

    /**
     * The delete results are typed Any. A null value marks a request that reached onError.
     */
    val deleteNotificationWifiResultLiveData = MutableLiveData<Any>()
    val deleteWifiResultLiveData = MutableLiveData<Any>()
    val deleteDeviceWifiResultLiveData = MutableLiveData<Any>()

    /**
     * Returns before the launched request finishes, so callers must observe the LiveData rather
     * than read its value right away.
     */
    fun getWifiFenceList(deviceId: String): LiveData<List<WifiFenceList>> {
        viewModelScope.launch {
            val result = requestFlow(
                onError = { _, _ ->
                    wifiFenceListResultLiveData.value = null
                },
                block = {
                    ApiManager.api.getWiFiFenceList(deviceId)
                }
            )
            // Runs only after requestFlow returns. viewModelScope runs on the main thread, so
            // setting value here and in onError needs no postValue.
            wifiFenceListResultLiveData.value = result
        }
        return wifiFenceListResultLiveData
    }

    fun queryDeviceWifiList(deviceId: String): LiveData<List<WiFiBean>> {
        viewModelScope.launch {
            val result = requestFlow(
                onError = { _, _ ->
                    wifiListResultLiveData.value = null
                },
                block = {
                    ApiManager.api.queryDeviceWifiList(deviceId)
                }
            )
            wifiListResultLiveData.value = result
        }
        return wifiListResultLiveData
    }

    /**
     * Follows the same launch, requestFlow and assign steps as getWifiFenceList, keyed by fence id
     * rather than device id.
     */
    fun notificationsDeleteWiFiFence(fenceId: String): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow(
                onError = { _, _ ->
                    deleteNotificationWifiResultLiveData.value = null
                },
                block = {
                    ApiManager.api.notificationsDeleteWiFiFence(fenceId)
                }
            )
            deleteNotificationWifiResultLiveData.value = result
        }
        return deleteNotificationWifiResultLiveData
    }

    fun deleteWiFiFence(fenceId: String): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow(
                onError = { _, _ ->
                    deleteWifiResultLiveData.value = null
                },
                block = {
                    ApiManager.api.deleteWiFiFence(fenceId)
                }
            )
            deleteWifiResultLiveData.value = result
        }
        return deleteWifiResultLiveData
    }

    /**
     * Publishes into its own field, separate from deleteWifiResultLiveData, so observers of one
     * delete action never receive the other's result.
     */
    fun deleteDeviceWiFiFence(fenceId: String): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow(
                onError = { _, _ ->
                    deleteDeviceWifiResultLiveData.value = null
                },
                block = {
                    ApiManager.api.deleteWiFiFence(fenceId)
                }
            )
            deleteDeviceWifiResultLiveData.value = result
        }
        return deleteDeviceWifiResultLiveData
    }
}
