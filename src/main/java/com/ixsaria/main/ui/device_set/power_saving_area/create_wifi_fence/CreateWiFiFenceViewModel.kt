/*
 * Wraps the WiFi-fence API calls. Each public method starts a request in viewModelScope and
 * returns at once the LiveData that will later receive its result, so callers observe it rather
 * than wait. Each method has its own LiveData field, and repeated calls of one method report
 * through that same object.
 */
package com.ixsaria.main.ui.device_set.power_saving_area.create_wifi_fence

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsaria.network.flow.requestFlow
import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.WifiFenceEntity
import com.ixsaria.network.model.WifiFenceList
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class CreateWiFiFenceViewModel : BaseViewModel() {

    /**
     * Holds the latest fence list fetched, or the null an error leaves.
     */
    val wifiFenceListResultLiveData = MutableLiveData<List<WifiFenceList>>()

    val wifiCreateResultLiveData = MutableLiveData<Any>()

    val wifiDeviceCreateResultLiveData = MutableLiveData<Any>()

    val modifyResultLiveData = MutableLiveData<Any>()

    fun getWifiFenceList(deviceId: String):LiveData<List<WifiFenceList>>{
        // viewModelScope runs on the main dispatcher, which is why the coroutine may assign value
        // directly instead of calling postValue.
        viewModelScope.launch {
            // On a request error the observers receive null
            val result = requestFlow({ _, _ -> wifiFenceListResultLiveData.value = null },
                { ApiManager.api.getWiFiFenceList(deviceId) })
            wifiFenceListResultLiveData.value = result
        }
        // Returned before the request finishes, so a value read right away is still the previous
        // one.
        return wifiFenceListResultLiveData
    }

    fun createWifiFence(entity: WifiFenceEntity):LiveData<Any>{
        viewModelScope.launch {
            val result = requestFlow({ _, _ -> wifiCreateResultLiveData.value = null },
                { ApiManager.api.createWifiFence(wifiFenceEntity = entity) })
            wifiCreateResultLiveData.value = result
        }
        return wifiCreateResultLiveData
    }

    fun noticeWifiFenceSuccess(deviceId: String){
        // Nothing is returned or stored here, and a failure only reaches the debug log.
        viewModelScope.launch {
            requestFlow({ _, msg -> Log.d("111", "noticeWifiFenceSuccess: $msg") },
                { ApiManager.api.notificationsCreateWiFiFence(deviceId = deviceId) })
        }
    }

    fun createDeviceWifiFence(entity: WifiFenceEntity): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow({ _, _ -> wifiDeviceCreateResultLiveData.value = null }, {
                ApiManager.api.createDeviceWifiFence(wifiFenceEntity = entity)
            })
            // The type is Any, so observers must know the shape of what the device-create call
            // returns.
            wifiDeviceCreateResultLiveData.value = result
        }
        return wifiDeviceCreateResultLiveData
    }

    /**
     * Same pattern as creation, but results go to modifyResultLiveData, so the screen can tell an
     * edit from a new fence.
     */
    fun modifyWifiFence(entity: WifiFenceEntity): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow({ _, _ -> modifyResultLiveData.value = null }, {
                ApiManager.api.modifyWifiFence(wifiFenceEntity = entity)
            })
            modifyResultLiveData.value = result
        }

        return modifyResultLiveData
    }

}
