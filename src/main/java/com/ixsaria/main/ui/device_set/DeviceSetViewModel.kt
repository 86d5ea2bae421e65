/*
 * Each device-settings request runs as a coroutine on viewModelScope, calls DeviceSetRepository
 * through safeApiCall, and publishes the outcome on a SharedFlow that belongs to that request
 * alone. Every method follows the same path. The onError lambda emits Result.Error with the code
 * and message, using "error" when the message is null. A non-null result from safeApiCall is
 * emitted as Result.Success. The flows are created with no replay, so a screen must already be
 * collecting the public flow before it calls the matching method, or the result is dropped; the
 * three that screens ask for in initView, before initData collects, keep their last result.
 */
package com.ixsaria.main.ui.device_set

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.DeviceSetRepository
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.DeviceShareEntity
import com.ixsaria.network.model.DeviceSoundIedBean
import com.ixsaria.network.model.DeviceSoundIedEntity
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.ShareDeviceHistoryBean
import com.ixsaria.network.model.ShareDeviceHistoryEntity
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class DeviceSetViewModel : BaseViewModel() {

    /**
     * Created on the first request and then shared by every method, so building the view model
     * does not build the repository.
     */
    private val deviceSetRepository: DeviceSetRepository by lazy { DeviceSetRepository() }

    /**
     * Only this class can emit into the mutable flow, and observers see the read-only SharedFlow
     * below. With default settings a value emitted while nobody collects is lost, not stored.
     */
    private val _deviceInfoListResultLiveData = MutableSharedFlow<Result<DeviceInfo>>(replay = 1)
    val deviceInfoListResultLiveData: SharedFlow<Result<DeviceInfo>> =
        _deviceInfoListResultLiveData

    /**
     * Fed by getSoundStatus, so its collectors receive sound-status results as DeviceSoundIedBean.
     */
    private val _locationPermissionResultLiveData = MutableSharedFlow<Result<DeviceSoundIedBean>>(replay = 1)
    val locationPermissionResultLiveData: SharedFlow<Result<DeviceSoundIedBean>> =
        _locationPermissionResultLiveData

    /**
     * Fed by setSoundStatus; the success payload is typed Any, so collectors can only check
     * Success versus Error.
     */
    private val _setLocationPermissionResultLiveData = MutableSharedFlow<Result<Any>>()
    val setLocationPermissionResultLiveData: SharedFlow<Result<Any>> =
        _setLocationPermissionResultLiveData

    private val _addShareDeviceResultLiveData = MutableSharedFlow<Result<Any>>()
    val addShareDeviceResultLiveData: SharedFlow<Result<Any>> = _addShareDeviceResultLiveData

    private val _selectShareHistoryListLiveData =
        MutableSharedFlow<Result<List<ShareDeviceHistoryBean>>>(replay = 1)
    val selectShareHistoryListLiveData: SharedFlow<Result<List<ShareDeviceHistoryBean>>> =
        _selectShareHistoryListLiveData

    private val _deleteShareHistoryLiveData = MutableSharedFlow<Result<Any>>()
    val deleteShareHistoryLiveData: SharedFlow<Result<Any>> =
        _deleteShareHistoryLiveData

    private val _restartOrShutDownLiveData = MutableSharedFlow<Result<Any>>()
    val restartOrShutDownLiveData: SharedFlow<Result<Any>> = _restartOrShutDownLiveData

    /**
     * The deviceId is passed to the repository as its petId argument. Each call launches its own
     * coroutine, so two quick calls can emit their results in either order.
     */
    fun getDeviceInfoFromId(deviceId: String) {
        viewModelScope.launch {
            safeApiCall(
                onError =
                {
                        code, msg ->
                    _deviceInfoListResultLiveData.emit(Result.Error(code, msg ?: "error"))
                }, call = { deviceSetRepository.getPetsList(deviceId = deviceId) }
            )?.let {
                _deviceInfoListResultLiveData.emit(
                    Result.Success(it)
                )
            }
        }
    }

    fun getSoundStatus(deviceId: String) {
        viewModelScope.launch {
            safeApiCall(
                onError =
                {
                        code, msg ->
                    _locationPermissionResultLiveData.emit(Result.Error(code, msg ?: "error"))
                }, call = { deviceSetRepository.getSoundStatus(deviceId) }
            )?.let {
                _locationPermissionResultLiveData.emit(
                    Result.Success(it)
                )
            }
        }
    }

    fun setSoundStatus(deviceSoundIedEntity: DeviceSoundIedEntity) {
        viewModelScope.launch {
            safeApiCall(
                onError =
                {
                        code, msg ->
                    _setLocationPermissionResultLiveData.emit(Result.Error(code, msg ?: "error"))
                }, call = { deviceSetRepository.setSoundStatus(deviceSoundIedEntity) }
            )?.let {
                _setLocationPermissionResultLiveData.emit(
                    Result.Success(it)
                )
            }
        }
    }

    /**
     * Sends the whole DeviceShareEntity unchanged; any validation of its contents is left to the
     * repository or server.
     */
    fun addShare(deviceShare: DeviceShareEntity) {
        viewModelScope.launch {
            safeApiCall(
                onError =
                {
                        code, msg ->
                    _addShareDeviceResultLiveData.emit(Result.Error(code, msg ?: "error"))
                }, call = { deviceSetRepository.addShare(deviceShare) }
            )?.let {
                _addShareDeviceResultLiveData.emit(
                    Result.Success(it)
                )
            }
        }
    }

    /**
     * On success, collectors get the list as returned, which may be empty. An empty list still
     * arrives as Result.Success, not as an error.
     */
    fun selectShareHistoryList(shareDeviceHistoryEntity: ShareDeviceHistoryEntity) {
        viewModelScope.launch {
            safeApiCall(
                onError =
                {
                        code, msg ->
                    _selectShareHistoryListLiveData.emit(Result.Error(code, msg ?: "error"))
                }, call = { deviceSetRepository.selectShareHistoryList(shareDeviceHistoryEntity) }
            )?.let {
                _selectShareHistoryListLiveData.emit(
                    Result.Success(it)
                )
            }
        }
    }

    /**
     * Reports only on deleteShareHistoryLiveData; it does not refresh the history list, so a
     * screen must call selectShareHistoryList again to see the change.
     */
    fun deleteShareHistory(shareId: String) {
        viewModelScope.launch {
            safeApiCall(
                onError =
                {
                        code, msg ->
                    _deleteShareHistoryLiveData.emit(Result.Error(code, msg ?: "error"))
                }, call = { deviceSetRepository.deleteShareHistory(shareId) }
            )?.let {
                _deleteShareHistoryLiveData.emit(
                    Result.Success(it)
                )
            }
        }
    }

    /**
     * The status string is forwarded without any check here, so the caller picks between restart
     * and shut down through its value.
     */
    fun restartOrShutDown(deviceId: String, status: String) {
        viewModelScope.launch {
            safeApiCall(
                onError =
                {
                        code, msg ->
                    _restartOrShutDownLiveData.emit(Result.Error(code, msg ?: "error"))
                }, call = { deviceSetRepository.restartOrShutDown(deviceId, status) }
            )?.let {
                _restartOrShutDownLiveData.emit(
                    Result.Success(it)
                )
            }
        }
    }
}
