/*
 * Fetches and changes a device's positioning and power-saving settings through ApiManager.api and
 * hands each result to the UI through its own MutableLiveData. Every method follows one pattern:
 * it launches a coroutine in viewModelScope, awaits requestFlow, writes the outcome to a fixed
 * field, and returns that field at once, before the request finishes. Because each method always
 * returns the same instance, repeated calls share one LiveData, and observers see whichever
 * response is written last. Coroutines are cancelled when the ViewModel is cleared, so a pending
 * request then writes nothing.
 */
package com.ixsaria.main.ui.device_set.location_mode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsaria.network.flow.requestFlow
import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.DevicePositionMode
import com.ixsaria.network.model.DevicePowerSaving
import com.ixsaria.network.model.PositioningMode
import com.ixsaria.network.model.SetMode
import com.ixsaria.network.model.SetModeNormal
import com.ixsaria.network.model.SwitchPositioningMode
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class LocationModeViewModel : BaseViewModel() {
    /**
     * The three query results are typed per response model; the four change results below are
     * typed Any, so observers can only check for arrival or null.
     */
    val deviceInfoListResultLiveData = MutableLiveData<DeviceInfo>()
    val devicePowerSavingResultLiveData = MutableLiveData<DevicePowerSaving>()
    val devicePositionModeResultLiveData = MutableLiveData<DevicePositionMode>()

    val switchNormalModelResultLiveData = MutableLiveData<Any>()
    val switchPowerSavingModelResultLiveData = MutableLiveData<Any>()

    val switchPositioningModeResultLiveData = MutableLiveData<Any>()
    val setPositioningModeResultLiveData = MutableLiveData<Any>()


    /**
     * Returns deviceInfoListResultLiveData before the network call completes; callers must observe
     * it rather than read its value right away.
     */
    fun getDeviceInfoFromId(deviceId: String): LiveData<DeviceInfo> {
        viewModelScope.launch {
            // The two-argument callback ignores its arguments and clears the LiveData to null, so
            // an observer can tell that outcome apart from a delivered DeviceInfo.
            val result = requestFlow({ _, _ -> deviceInfoListResultLiveData.value = null }, {
                ApiManager.api.getDeviceInfo(deviceId)
            })
            // Runs only after requestFlow resumes. viewModelScope runs on the main dispatcher, so
            // the synchronous value setter is allowed here.
            deviceInfoListResultLiveData.value = result
        }
        return deviceInfoListResultLiveData
    }

    fun getDevicePowerSavingFromId(deviceId: String): LiveData<DevicePowerSaving> {
        viewModelScope.launch {
            val result = requestFlow({ _, _ -> devicePowerSavingResultLiveData.value = null }, {
                ApiManager.api.getDevicePowerSavingStatus(deviceId)
            })
            devicePowerSavingResultLiveData.value = result
        }
        return devicePowerSavingResultLiveData
    }

    fun getDevicePositioningModeFromId(deviceId: String): LiveData<DevicePositionMode> {
        viewModelScope.launch {
            val result = requestFlow({ _, _ -> devicePositionModeResultLiveData.value = null }, {
                ApiManager.api.getPositioningMode(deviceId)
            })
            devicePositionModeResultLiveData.value = result
        }
        return devicePositionModeResultLiveData
    }


    /**
     * Reports into switchNormalModelResultLiveData, separate from the field used by
     * switchBluePositioningMode, so the two requests never overwrite each other's outcome.
     */
    fun switchBluePositioningNormalMode(entity: SetModeNormal): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow({ _, _ -> switchNormalModelResultLiveData.value = null }, {
                ApiManager.api.switchBluePositioningNormalMode(entity)
            })
            switchNormalModelResultLiveData.value = result
        }
        return switchNormalModelResultLiveData
    }

    /**
     * Takes a SetMode rather than a SetModeNormal and reports into
     * switchPowerSavingModelResultLiveData.
     */
    fun switchBluePositioningMode(entity: SetMode): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow({ _, _ -> switchPowerSavingModelResultLiveData.value = null }, {
                ApiManager.api.switchBluePositioningMode(entity)
            })
            switchPowerSavingModelResultLiveData.value = result
        }

        return switchPowerSavingModelResultLiveData
    }

    fun switchPositioningMode(entity: SwitchPositioningMode): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow({ _, _ -> switchPositioningModeResultLiveData.value = null }, {
                ApiManager.api.switchPositioningMode(entity)
            })
            switchPositioningModeResultLiveData.value = result
        }

        return switchPositioningModeResultLiveData
    }

    /**
     * Uses its own field, distinct from switchPositioningMode's, although both send a positioning
     * change.
     */
    fun setPositioningMode(entity: PositioningMode): LiveData<Any> {
        viewModelScope.launch {
            val result = requestFlow({ _, _ -> setPositioningModeResultLiveData.value = null }, {
                ApiManager.api.setPositioningMode(entity)
            })
            setPositioningModeResultLiveData.value = result
        }

        return setPositioningModeResultLiveData
    }


}
