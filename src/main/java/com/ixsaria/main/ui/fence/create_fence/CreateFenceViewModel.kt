/*
 * Runs the network requests for the create-fence screen. Each public method starts a coroutine in
 * viewModelScope, sends one FenceRepository request through safeApiCall, and emits the outcome on
 * that request's own SharedFlow. A failure reaches the flow through the error callback as
 * Result.Error, and a non-null result reaches it as Result.Success. The four request and flow
 * pairs share only the repository, so calls can run at the same time in any order.
 */
package com.ixsaria.main.ui.fence.create_fence

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.FenceRepository
import com.ixsaria.network.model.CreateFence
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UpdateFences
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class CreateFenceViewModel:BaseViewModel() {
    /**
     * The repository is built on first use, so no instance exists until a request method runs.
     */
    private val fenceRepository: FenceRepository by lazy {
        FenceRepository()
    }

    /**
     * These flows have no replay or buffer, so a value emitted while nothing is collecting is
     * dropped. The screen must start collecting before it calls a request method; the pets, asked
     * for in initView before initData collects, keep their last result.
     */
    private val _petsResult = MutableSharedFlow<Result<PetsList>>(replay = 1)
    val petsResult: SharedFlow<Result<PetsList>>
        get() = _petsResult

    private val _deviceInfoResult = MutableSharedFlow<Result<DeviceInfo>>()
    val deviceInfoResult: SharedFlow<Result<DeviceInfo>>
        get() = _deviceInfoResult

    private val _createFenceResult = MutableSharedFlow<Result<Any>>()
    val createFenceResult: SharedFlow<Result<Any>>
        get() = _createFenceResult

    private val _updateFenceResult = MutableSharedFlow<Result<Any>>()
    val updateFenceResult: SharedFlow<Result<Any>>
        get() = _updateFenceResult

    fun getPetsList(userId:String){
        viewModelScope.launch {
            // A null message from the error callback becomes the text "error", so a failure with
            // no message emits Result.Error(code, "error").
            val result=safeApiCall({ code, message ->
                _petsResult.emit(Result.Error(code, message ?: "error"))
            }){
                fenceRepository.getPetsList(userId)
            }
            // A null result emits nothing as success, so the collector sees only what the error
            // callback sent.
            if(result!=null){
                _petsResult.emit(Result.Success(result))
            }
        }
    }

    fun getDeviceInfo(deviceId:String){
        viewModelScope.launch {
            val result=safeApiCall({ code, message ->
                _deviceInfoResult.emit(Result.Error(code, message ?: "error"))
            }){
                fenceRepository.getDeviceInfo(deviceId)
            }
            if(result!=null){
                _deviceInfoResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * The response is emitted typed only as Any, so collectors get no typed payload.
     */
    fun createFence(fences: CreateFence){
        viewModelScope.launch {
            val result=safeApiCall({ code, message ->
                _createFenceResult.emit(Result.Error(code, message ?: "error"))
            }){
                fenceRepository.createFence(fences)
            }
            if(result!=null){
                _createFenceResult.emit(Result.Success(result))
            }
        }
    }

    fun updateFence(updateFences: UpdateFences){
        viewModelScope.launch {
            val result=safeApiCall({ code, message ->
                _updateFenceResult.emit(Result.Error(code, message ?: "error"))
            }){
                fenceRepository.updateFence(updateFences)
            }
            if(result!=null){
                _updateFenceResult.emit(Result.Success(result))
            }
        }
    }
}
