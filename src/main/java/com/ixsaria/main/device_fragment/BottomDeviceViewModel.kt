/*
 * Sends device commands to MainRepository and reports each reply through its own SharedFlow. Every
 * public method launches a coroutine in viewModelScope, runs the repository call through
 * safeApiCall, and emits a Pair of the device id and a Result. Failures are emitted from the error
 * lambda as Result.Error, and a non-null return value is emitted as Result.Success. The flows keep
 * no earlier results, so collectors must subscribe before commands are sent.
 */
package com.ixsaria.main.device_fragment

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.MainRepository
import com.ixsaria.network.model.Result
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class BottomDeviceViewModel : BaseViewModel() {
    /**
     * Built on first use, so no repository exists until one of the commands runs.
     */
    private val mainRepository by lazy {
        MainRepository()
    }

    /**
     * With no replay or buffer, an emit with no collector is dropped, and with collectors it
     * suspends until each one has taken the value.
     */
    private val _openFindPetResult = MutableSharedFlow<Pair<String, Result<Any>>>()
    val openFindPetResult: SharedFlow<Pair<String, Result<Any>>> = _openFindPetResult.asSharedFlow()

    private val _openLightResult = MutableSharedFlow<Pair<String, Result<Any>>>()
    val openLightResult: SharedFlow<Pair<String, Result<Any>>> = _openLightResult.asSharedFlow()

    private val _openLiveResult = MutableSharedFlow<Pair<String, Result<Any>>>()
    val openLiveResult: SharedFlow<Pair<String, Result<Any>>> = _openLiveResult.asSharedFlow()

    private val _closeLiveResult = MutableSharedFlow<Pair<String, Result<Any>>>()
    val closeLiveResult: SharedFlow<Pair<String, Result<Any>>> = _closeLiveResult.asSharedFlow()

    private val _updateLocationInfoResult = MutableSharedFlow<Pair<String, Result<Any>>>()
    val updateLocationInfoResult: SharedFlow<Pair<String, Result<Any>>> = _updateLocationInfoResult.asSharedFlow()

    /**
     * Pairing the result with deviceId lets one collector serve several devices; a null errorMsg
     * becomes "error", and Success is emitted only when safeApiCall returns a non-null value.
     */
    fun searchDevice(deviceId: String, status: Int) {
        viewModelScope.launch {
            safeApiCall({ errorCode, errorMsg ->
                _openFindPetResult.emit(Pair(deviceId, Result.Error(errorCode, errorMsg?:"error")))
            }, {
                mainRepository.searchDevice(deviceId, status)
            })?.let {
                _openFindPetResult.emit(Pair(deviceId, Result.Success(it)))
            }
        }
    }

    fun setDeviceLedStatus(deviceId: String, status: Int) {
        viewModelScope.launch {
            safeApiCall({ errorCode, errorMsg ->
                _openLightResult.emit(Pair(deviceId, Result.Error(errorCode, errorMsg?:"error")))
            }, {
                mainRepository.setDeviceLedStatus(deviceId, status)
            })?.let {
                _openLightResult.emit(Pair(deviceId, Result.Success(it)))
            }
        }
    }

    /**
     * Starting and stopping live location report on separate flows, so a collector can tell which
     * request a reply answers.
     */
    fun startTimeLocation(deviceId: String) {
        viewModelScope.launch {
            safeApiCall({ errorCode, errorMsg ->
                _openLiveResult.emit(Pair(deviceId, Result.Error(errorCode, errorMsg?:"error")))
            }, {
                mainRepository.startTimeLocation(deviceId)
            })?.let {
                _openLiveResult.emit(Pair(deviceId, Result.Success(it)))
            }
        }
    }

    fun stopTimeLocation(deviceId: String) {
        viewModelScope.launch {
            safeApiCall({ errorCode, errorMsg ->
                _closeLiveResult.emit(Pair(deviceId, Result.Error(errorCode, errorMsg?:"error")))
            }, {
                mainRepository.stopTimeLocation(deviceId)
            })?.let {
                _closeLiveResult.emit(Pair(deviceId, Result.Success(it)))
            }
        }
    }

    /**
     * Follows the same pattern as the other commands; the launch is tied to viewModelScope, so it
     * is cancelled when the ViewModel is cleared.
     */
    fun updateLocationInfo(deviceId: String) {
        viewModelScope.launch {
            safeApiCall({ errorCode, errorMsg ->
                _updateLocationInfoResult.emit(Pair(deviceId, Result.Error(errorCode, errorMsg?:"error")))
            }, {
                mainRepository.updateLocationInfo(deviceId)
            })?.let {
                _updateLocationInfoResult.emit(Pair(deviceId, Result.Success(it)))
            }
        }
    }
}
