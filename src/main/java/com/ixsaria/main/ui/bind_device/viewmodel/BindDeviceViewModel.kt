/*
 * Runs the bind-device screen's network requests on viewModelScope and publishes each outcome as a
 * Result on its own shared flow. Every public method follows the same path: it launches a
 * coroutine, calls a LoginRepository method through BaseViewModel's safeApiCall, emits
 * Result.Error from the error callback, and emits Result.Success when the call yields a non-null
 * value. Each flow has no replay or buffer, so emit suspends until current collectors take the
 * value, and a collector that subscribes later misses it. Requests are independent and may
 * overlap, so results arrive in completion order.
 */
package com.ixsaria.main.ui.bind_device.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixsaria.common.model.PetRegisterEntity
import com.ixsaria.main.repository.LoginRepository
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.File
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.ShareStatusEntity
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class BindDeviceViewModel : BaseViewModel() {

    /**
     * Created on first use, then shared by every request this view model makes.
     */
    private val loginRepository: LoginRepository by lazy { LoginRepository() }

    //获取分享列表返回结果
    private val _shareListResultLiveData =
        MutableSharedFlow<Result<List<ShareDeviceBean>>>()
    val shareListResultLiveData: SharedFlow<Result<List<ShareDeviceBean>>> =
        _shareListResultLiveData

    //上传文件返回结果
    private val _loadFileResult =
        MutableSharedFlow<Result<File>>()
    val loadFileResult: SharedFlow<Result<File>> =
        _loadFileResult

    /**
     * Carries whatever the repository returns for registration, typed as Any, so collectors must
     * not rely on a specific payload.
     */
    private val _petRegisterResult = MutableSharedFlow<Result<Any>>()
    val petRegisterResult: SharedFlow<Result<Any>> =
        _petRegisterResult

    private val _getDeviceInfoDataResult =
        MutableSharedFlow<Result<DeviceInfo>>()
    val getDeviceInfoDataResult: SharedFlow<Result<DeviceInfo>> =
        _getDeviceInfoDataResult

    private val _setSharingStatusResult = MutableSharedFlow<Result<Any>>()
    val setSharingStatusResult: SharedFlow<Result<Any>> =
        _setSharingStatusResult

    /**
     * 请求接收者的分享列表
     */
    fun getRecipientShareList(recipientUserId: String,shareStatus: String) {
        viewModelScope.launch {
            // A null msg from the error callback is replaced with "error" before Result.Error is
            // emitted.
            safeApiCall(
                onError = { code, msg ->
                    _shareListResultLiveData.emit(Result.Error(code, msg ?: "error"))
                }) {
                loginRepository.getRecipientShareList(recipientUserId,shareStatus)
            }?.let {
                _shareListResultLiveData.emit(Result.Success(it))
            }
        }
    }

    /**
     * Sends the new share status and publishes the reply on setSharingStatusResult.
     */
    fun setSharingStatus(shareStatus: ShareStatusEntity) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, msg ->
                    _setSharingStatusResult.emit(Result.Error(code, msg ?: "error"))
                }) {
                loginRepository.setSharingStatus(shareStatus)
            }?.let {
                _setSharingStatusResult.emit(Result.Success(it))
            }
        }
    }
    /**
     * Passes the multipart part to the repository unchanged and publishes the returned File on
     * loadFileResult.
     */
    fun uploadFile(file: MultipartBody.Part) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, msg ->
                    _loadFileResult.emit(Result.Error(code, msg ?: "error"))
                }) {
                loginRepository.uploadFile(file)
            }?.let {
                _loadFileResult.emit(Result.Success(it))
            }
        }
    }

    fun petRegister(petRegisterEntity: PetRegisterEntity) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, msg ->
                    _petRegisterResult.emit(Result.Error(code, msg ?: "error"))
                }) {
                loginRepository.petRegister(petRegisterEntity)
            }?.let {
                _petRegisterResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Looks up a device by deviceId and publishes it on getDeviceInfoDataResult.
     */
    fun getDeviceInfoFormId(deviceId: String) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, msg ->
                    _getDeviceInfoDataResult.emit(Result.Error(code, msg ?: "error"))
                }) {
                loginRepository.getDeviceInfo(deviceId)
            }?.let {
                _getDeviceInfoDataResult.emit(Result.Success(it))
            }
        }
    }

}
