package com.ixsaria.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.MainRepository
import com.ixsaria.main.state.DeviceStateManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * 设备控制操作，结果通过 operationResult 以事件形式发出。
 */
class DeviceControlViewModel(
    private val deviceStateManager: DeviceStateManager
) : ViewModel() {

    // repository 懒加载
    private val repository: MainRepository by lazy { MainRepository() }

    // 操作结果事件
    private val _operationResult = MutableSharedFlow<OperationResult>()
    /**
     * Read-only view of the event stream. With no replay or buffer, emit waits until every current
     * collector has taken the event, and events emitted while nothing is collecting are dropped,
     * so the UI must be collecting before it triggers an operation.
     */
    val operationResult: SharedFlow<OperationResult> = _operationResult.asSharedFlow()


    /** 开启寻宠 */
    fun searchDevice(deviceId: String, status: Int) {
        // Each call starts its own coroutine, so several operations can run at once and their
        // results may arrive in any order. All of them are cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            // The repository's return value is ignored. Success means only that the call finished
            // without throwing, and the event echoes back the requested status.
            safeApiCall(
                onSuccess = { _operationResult.emit(OperationResult.FindPetSuccess(deviceId, status)) },
                onError   = { _, msg -> _operationResult.emit(OperationResult.FindPetError(deviceId, msg ?: "unknown error")) },
                apiCall   = { repository.searchDevice(deviceId, status) }
            )
        }
    }

    /** 开关设备 LED 灯 */
    fun setDeviceLedStatus(deviceId: String, status: Int) {
        viewModelScope.launch {
            safeApiCall(
                onSuccess = { _operationResult.emit(OperationResult.LightSuccess(deviceId, status)) },
                onError   = { _, msg -> _operationResult.emit(OperationResult.LightError(deviceId, msg ?: "unknown error")) },
                apiCall   = { repository.setDeviceLedStatus(deviceId, status) }
            )
        }
    }

    /** 开始定位 */
    fun startTimeLocation(deviceId: String) {
        viewModelScope.launch {
            // This follows the same pattern as the other operations: exactly one success or one
            // error event per call, each carrying the deviceId so collectors can tell devices
            // apart.
            safeApiCall(
                onSuccess = { _operationResult.emit(OperationResult.LiveStartSuccess(deviceId)) },
                onError   = { _, msg -> _operationResult.emit(OperationResult.LiveStartError(deviceId, msg ?: "unknown error")) },
                apiCall   = { repository.startTimeLocation(deviceId) }
            )
        }
    }

    /** 停止定位 */
    fun stopTimeLocation(deviceId: String) {
        viewModelScope.launch {
            safeApiCall(
                onSuccess = { _operationResult.emit(OperationResult.LiveStopSuccess(deviceId)) },
                onError   = { _, msg -> _operationResult.emit(OperationResult.LiveStopError(deviceId, msg ?: "unknown error")) },
                apiCall   = { repository.stopTimeLocation(deviceId) }
            )
        }
    }

    /** 刷新位置信息 */
    fun updateLocationInfo(deviceId: String) {
        viewModelScope.launch {
            safeApiCall(
                onSuccess = { _operationResult.emit(OperationResult.LocationRefreshSuccess(deviceId)) },
                onError   = { _, msg -> _operationResult.emit(OperationResult.LocationRefreshError(deviceId, msg ?: "unknown error")) },
                apiCall   = { repository.updateLocationInfo(deviceId) }
            )
        }
    }
    // 通用的安全调用：任何异常都以 -1 回调 onError
    private suspend fun <T> safeApiCall(
        onSuccess: suspend () -> Unit,
        onError: suspend (code: Int, message: String?) -> Unit,
        apiCall: suspend () -> T
    ) {
        try {
            // Failure is signalled only by an exception. A returned value, whatever it holds,
            // leads to onSuccess.
            apiCall()
            onSuccess()
        } catch (ex: Exception) {
            // The code is always -1, and every caller ignores it. Callers turn a null exception
            // message into "unknown error", so a failure with no message during setDeviceLedStatus
            // emits LightError(deviceId, "unknown error").
            onError(-1, ex.message)
        }
    }

    /**
     * Each operation has its own success and error pair, so a when over this sealed class can
     * cover every outcome without an else branch.
     */
    sealed class OperationResult {
        /**
         * status is the value passed to searchDevice, not a value read back from the device.
         */
        data class FindPetSuccess(val deviceId: String, val status: Int) : OperationResult()
        data class FindPetError(val deviceId: String, val message: String): OperationResult()

        /**
         * status is the requested LED value passed to setDeviceLedStatus.
         */
        data class LightSuccess(val deviceId: String, val status: Int) : OperationResult()
        data class LightError(val deviceId: String, val message: String): OperationResult()

        data class LiveStartSuccess(val deviceId: String) : OperationResult()
        data class LiveStartError(val deviceId: String, val message: String): OperationResult()

        data class LiveStopSuccess(val deviceId: String) : OperationResult()
        data class LiveStopError(val deviceId: String, val message: String): OperationResult()

        /**
         * This event carries only the deviceId. No location values travel with it.
         */
        data class LocationRefreshSuccess(val deviceId: String) : OperationResult()
        data class LocationRefreshError(val deviceId: String, val message: String): OperationResult()
    }
}
