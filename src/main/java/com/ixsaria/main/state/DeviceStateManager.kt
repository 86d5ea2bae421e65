/*
 * Keeps one immutable DeviceUiState per device id in a LiveData map and moves each device's Find
 * Pet, light, Live Tracking, location refresh and BLE flags through small state machines. Every
 * change goes through updateDeviceState, which reads the current map, copies one entry and
 * publishes a whole new map, so observers always receive a complete snapshot. A command method
 * moves a feature into an executing state, and the matching result method either settles it or
 * rolls it back. Entering LOCATION_RECEIVED starts a per-device coroutine countdown whose ticks
 * write remainSeconds; at zero it sets liveCountDownFinish and calls onStopLiveRequested so
 * outside code can stop Live.
 */
package com.ixsaria.main.state

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 设备状态管理器
 *
 * 负责管理多设备状态，包括：
 * - Find Pet 状态
 * - Light 状态
 * - Live Tracking 状态
 * - Live Countdown 倒计时
 * - 其他设备状态
 *
 * 使用方式：
 * ```
 * // 获取某个设备的状态
 * val state = deviceStateManager.getDeviceState(deviceId)
 *
 * // 观察所有设备的状态变化
 * deviceStateManager.deviceStates.observe(viewLifecycleOwner) { states ->
 *     // 更新 UI
 * }
 *
 * // 改变 Find Pet 状态
 * deviceStateManager.changeFindPetStatus(deviceId, FindPetStatus.EXECUTING_ON)
 *
 * // 改变 Light 状态
 * deviceStateManager.changeLightStatus(deviceId, LightStatus.EXECUTING_WHITE_ON)
 *
 * // 改变 Live 状态（会自动管理倒计时）
 * deviceStateManager.changeLiveStatus(deviceId, LiveStatus.EXECUTING_ON)
 *
 * // 监听 Live 倒计时结束事件
 * deviceStateManager.onStopLiveRequested = { deviceId -> /* 停止 Live */ }
 * ```
 */
class DeviceStateManager : ViewModel() {

    companion object {
        private const val TAG = "DeviceStateManager"
        /**
         * This is the Live countdown length; startCountdown turns it into 300 one-second ticks, so
         * remainSeconds goes 300, 299, … 0 over roughly five minutes.
         */
        private const val LIVE_DURATION_SECONDS = 300L // 5分钟 = 300秒
    }

    // ========== 状态枚举定义 ==========

    /**
     * Find Pet 状态
     */
    enum class FindPetStatus(val value: Int) {
        /**
         * Each constant carries an int code that fromInt matches against, so lookup goes by this
         * value and not by ordinal.
         */
        OFF(0),              // 关闭
        EXECUTING_ON(1),     // 开启执行中
        ON(11),              // 开启状态
        EXECUTING_OFF(2);    // 关闭执行中

        companion object {
            /**
             * A linear search over the constants; any code with no match, such as 3, falls back to
             * OFF instead of throwing.
             */
            fun fromInt(value: Int) = values().find { it.value == value } ?: OFF
        }

        /**
         * True only for the two transitional states; changeFindPetStatus uses it to refuse a new
         * command while one is still pending.
         */
        val isExecuting: Boolean
            get() = this == EXECUTING_ON || this == EXECUTING_OFF
    }

    /**
     * Light 状态
     */
    enum class LightStatus(val value: Int) {
        OFF(0),              // 关闭
        EXECUTING_WHITE_ON(1),    // 开启白色执行中
        EXECUTING_COLOR_ON(2),    // 开启彩色执行中
        WHITE_ON(5),         // 开启白色状态
        COLOR_ON(6),         // 开启彩色状态
        EXECUTING_WHITE_OFF(7),   // 关闭白色执行中
        EXECUTING_COLOR_OFF(8);   // 关闭彩色执行中

        companion object {
            fun fromInt(value: Int) = values().find { it.value == value } ?: OFF
        }

        /**
         * Covers the four transitional light states; changeLightStatus rejects new commands while
         * any of them holds.
         */
        val isExecuting: Boolean
            get() = when (this) {
                EXECUTING_WHITE_ON, EXECUTING_COLOR_ON,
                EXECUTING_WHITE_OFF, EXECUTING_COLOR_OFF -> true
                else -> false
            }

        /**
         * Only the two settled on-states count, so a light that is still turning on or off reads
         * as not on.
         */
        val isOn: Boolean
            get() = this == WHITE_ON || this == COLOR_ON
    }

    /**
     * Live Tracking 状态
     */
    enum class LiveStatus(val value: Int) {
        OFF(0),          // 关闭
        EXECUTING_ON(1),          // 开启中
        ON(3),              // 开启状态
        LOCATION_RECEIVED(4),     // 已接收到位置（开启后的中间态）
        EXECUTING_OFF(5);         // 关闭中

        companion object {
            fun fromInt(value: Int) = values().find { it.value == value } ?: OFF
        }

        val isExecuting: Boolean
            get() = this == EXECUTING_ON || this == EXECUTING_OFF

        /**
         * LOCATION_RECEIVED counts as active as well as ON, so UI that checks isLiveActive keeps
         * showing Live while the countdown runs.
         */
        val isActive: Boolean
            get() = this == ON || this == LOCATION_RECEIVED
    }

    /**
     * 刷新定位状态
     */
    enum class RefreshLocationStatus(val value: Int) {
        IDLE(0),                // 空闲（可点击）
        EXECUTING(1),           // 执行中
        SUCCESS(2),             // 执行成功
        LOCATION_RECEIVED(3);   // 已接收到 WS 位置数据

        companion object {
            fun fromInt(value: Int) = values().find { it.value == value } ?: IDLE
        }
    }

    /**
     * BLE 连接状态
     */
    enum class BleConnectStatus(val value: Int) {
        IDLE(0),        // 空闲
        CONNECTING(1);  // 连接ble中

        companion object {
            fun fromInt(value: Int) = values().find { it.value == value } ?: IDLE
        }
    }

    // ========== 数据类定义 ==========

    /**
     * 设备 UI 状态
     * 包含页面 UI 所需的所有状态数据
     */
    data class DeviceUiState(
        val deviceId: String = "",
        val findPetStatus: FindPetStatus = FindPetStatus.OFF,
        val lightStatus: LightStatus = LightStatus.OFF,
        val liveStatus: LiveStatus = LiveStatus.OFF,
        val bleConnectStatus: BleConnectStatus = BleConnectStatus.IDLE,
        val refreshLocationStatus: RefreshLocationStatus = RefreshLocationStatus.IDLE,
        val remainSeconds: Long = 0L,
        // ========== 以下字段由 WebSocket 推送更新 ==========
        val signalLevel: Int = 0,
        val batteryLevel: Int = 0,
        val isCharging: Boolean = false,
        val safetyFenceAlert: Boolean = false,
        val dangerousFenceAlert: Boolean = false,
        val  isOnline: Boolean = false,
        // ======================
        val traceEnabled: Boolean = false,
        val liveCountDownFinish: Boolean = false,
        val isBleDisConnectOneMinute: Boolean = false  // BLE 断开超过 1 分钟标志

    ) {
        /**
         * Find Pet 是否开启
         */
        val isFindPetOn: Boolean
            get() = findPetStatus == FindPetStatus.ON

        /**
         * Light 是否开启
         */
        val isLightOn: Boolean
            get() = lightStatus.isOn

        /**
         * Live 是否激活（开启或已收到位置）
         */
        val isLiveActive: Boolean
            get() = liveStatus.isActive

        /**
         * Live 是否执行中
         */
        val isLiveExecuting: Boolean
            get() = liveStatus.isExecuting
    }

    // ========== LiveData ==========

    // 所有设备的状态 Map
    private val _deviceStates = MutableLiveData<Map<String, DeviceUiState>>(emptyMap())
    /**
     * This is the read-only view of the map; every update replaces the whole map, so an observer
     * never sees a partly changed one.
     */
    val deviceStates: LiveData<Map<String, DeviceUiState>> = _deviceStates

    // 当前选中的设备 ID
    private val _selectedDeviceId = MutableLiveData<String?>(null)
    /**
     * It holds null until selectDevice runs, and again after the selected device is removed.
     */
    val selectedDeviceId: LiveData<String?> = _selectedDeviceId

    // Live 倒计时任务（每个设备独立）
    private val countdownJobs = mutableMapOf<String, Job>()

    // Live 关闭前的状态与剩余秒数（关闭失败时恢复）
    private val liveStatesBeforeOff = mutableMapOf<String, Pair<LiveStatus, Long>>()

    // Live 倒计时结束事件回调（需要外部设置）
    var onStopLiveRequested: ((String) -> Unit)? = null
    // ========== 公开方法 ==========

    /**
     * 获取指定设备的状态
     */
    fun getDeviceState(deviceId: String): DeviceUiState {
        // For an unknown id it returns a default state without adding it to the map, so reading
        // never causes an emission.
        return _deviceStates.value?.get(deviceId) ?: DeviceUiState(deviceId)
    }

    /**
     * 更新指定设备的状态
     */
    fun updateDeviceState(deviceId: String, update: (DeviceUiState) -> DeviceUiState) {
        // Every state change in this class ends up here; it uses setValue, which LiveData requires
        // on the main thread, and the countdown coroutine runs in viewModelScope, whose dispatcher
        // is the main thread.
        val currentStates = _deviceStates.value ?: emptyMap()
        // A missing device is created on its first update, so callers do not need to call
        // addDevice first.
        val currentState = currentStates[deviceId] ?: DeviceUiState(deviceId)
        val newState = update(currentState)
        // Adding with plus builds a new map and leaves the previous snapshot untouched; the value
        // is published even when update returns the same state, so a rejected command still
        // notifies observers.
        _deviceStates.value = currentStates + (deviceId to newState)
        Log.d(TAG, "updateDeviceState: $deviceId -> $newState")
    }

    /**
     * 选择当前设备
     */
    fun selectDevice(deviceId: String) {
        // Skipping an equal id avoids re-notifying observers of selectedDeviceId.
        if (_selectedDeviceId.value != deviceId) {
            _selectedDeviceId.value = deviceId
            Log.d(TAG, "selectDevice: $deviceId")
        }
    }

    /**
     * 添加设备
     */
    fun addDevice(deviceId: String) {
        // A fresh default state is added only for an id not yet present; an existing device keeps
        // its state.
        if (!_deviceStates.value?.containsKey(deviceId)!!) {
            val currentStates = _deviceStates.value ?: emptyMap()
            _deviceStates.value = currentStates + (deviceId to DeviceUiState(deviceId))
            Log.d(TAG, "addDevice: $deviceId")
        }
    }

    /**
     * 移除设备
     */
    fun removeDevice(deviceId: String) {
        // The entry is dropped before the countdown is stopped; stopping matters because a
        // still-running job's next tick would call updateDeviceState and put the device back into
        // the map.
        val currentStates = _deviceStates.value ?: emptyMap()
        _deviceStates.value = currentStates - deviceId
        // 清除该设备的倒计时
        stopCountdown(deviceId)
        // 如果移除的是当前选中设备，清空选中
        if (_selectedDeviceId.value == deviceId) {
            _selectedDeviceId.value = null
        }
        Log.d(TAG, "removeDevice: $deviceId")
    }

    // ========== Find Pet 状态管理 ==========

    /**
     * 改变 Find Pet 状态
     * @param targetStatus 目标状态 EXECUTING_ON 或 EXECUTING_OFF
     */
    fun changeFindPetStatus(deviceId: String, targetStatus: FindPetStatus) {
        // The guard makes commands first-come: while the state is EXECUTING_ON, for example, a
        // call with EXECUTING_OFF returns the state unchanged. Any non-executing state accepts any
        // target, including a settled ON or OFF.
        updateDeviceState(deviceId) { state ->
            // 检查是否正在执行中，防止重复操作
            if (state.findPetStatus.isExecuting) {
                Log.w(TAG, "changeFindPetStatus: 设备 $deviceId 正在执行中，忽略")
                return@updateDeviceState state
            }
            state.copy(findPetStatus = targetStatus)
        }
    }

    /**
     * 改变 BLE 连接状态
     * @param targetStatus 目标状态
     *
     */
    fun changeBleConnectStatus(deviceId: String, targetStatus: BleConnectStatus) {
        updateDeviceState(deviceId) { state ->
            state.copy(bleConnectStatus = targetStatus)
        }
    }

    /**
     * 设置 Find Pet 执行结果
     * @param success 是否成功
     */
    fun onFindPetResult(deviceId: String, success: Boolean) {
        // Success turns EXECUTING_ON into ON and EXECUTING_OFF into OFF, while failure swaps them
        // back (EXECUTING_ON to OFF, EXECUTING_OFF to ON). A result that arrives when no command
        // is pending leaves the state unchanged.
        updateDeviceState(deviceId) { state ->
            if (success) {
                // 执行成功，根据当前状态切换到对应的开/关状态
                when (state.findPetStatus) {
                    FindPetStatus.EXECUTING_ON -> state.copy(findPetStatus = FindPetStatus.ON)
                    FindPetStatus.EXECUTING_OFF -> state.copy(findPetStatus = FindPetStatus.OFF)
                    else -> state
                }
            } else {
                // 执行失败，回到执行前的状态
                when (state.findPetStatus) {
                    FindPetStatus.EXECUTING_ON -> state.copy(findPetStatus = FindPetStatus.OFF)
                    FindPetStatus.EXECUTING_OFF -> state.copy(findPetStatus = FindPetStatus.ON)
                    else -> state
                }
            }
        }
    }


    // ========== Light 状态管理 ==========

    /**
     * 改变 Light 状态
     * @param targetStatus 目标状态 EXECUTING_XXX
     */
    fun changeLightStatus(deviceId: String, targetStatus: LightStatus) {
        // This uses the same guard as Find Pet: while any EXECUTING_ light state holds, the new
        // target is ignored.
        updateDeviceState(deviceId) { state ->
            if (state.lightStatus.isExecuting) {
                Log.w(TAG, "changeLightStatus: 设备 $deviceId 正在执行中，忽略")
                return@updateDeviceState state
            }
            state.copy(lightStatus = targetStatus)
        }
    }

    /**
     * 设置 Light 执行结果
     * @param success 是否成功
     * @param targetStatus 接口返回的目标状态类型：0=关闭，1=白灯开，2=彩灯开
     */
    fun onLightResult(deviceId: String, success: Boolean, targetStatus: Int) {
        // On success the final state comes from the reported targetStatus, not from the pending
        // state; a pending EXECUTING_WHITE_ON with targetStatus 2, for example, ends as COLOR_ON.
        // Codes other than 0, 1 and 2 leave the state as it is.
        updateDeviceState(deviceId) { state ->
            if (success) {
                // 根据接口返回的 targetStatus 直接设置最终状态
                when (targetStatus) {
                    0 -> state.copy(lightStatus = LightStatus.OFF)        // 关闭
                    1 -> state.copy(lightStatus = LightStatus.WHITE_ON)   // 白灯开
                    2 -> state.copy(lightStatus = LightStatus.COLOR_ON)   // 彩灯开
                    else -> state
                }
            } else {
                // 执行失败，回到执行前的状态
                when (state.lightStatus) {
                    // Failure rolls back by the pending direction: both turn-on attempts return to
                    // OFF, while a failed turn-off restores the matching white or color on-state.
                    LightStatus.EXECUTING_WHITE_ON -> state.copy(lightStatus = LightStatus.OFF)
                    LightStatus.EXECUTING_COLOR_ON -> state.copy(lightStatus = LightStatus.OFF)
                    LightStatus.EXECUTING_WHITE_OFF -> state.copy(lightStatus = LightStatus.WHITE_ON)
                    LightStatus.EXECUTING_COLOR_OFF -> state.copy(lightStatus = LightStatus.COLOR_ON)
                    else -> state
                }
            }
        }
    }

    // ========== Live Tracking 状态管理 ==========

    /**
     * 改变 Live 状态
     *
     * 状态流转：
     * - OFF -> EXECUTING_ON -> ON (成功) 或 OFF (失败)
     * - ON -> EXECUTING_OFF -> OFF
     * - LOCATION_RECEIVED -> EXECUTING_OFF -> OFF
     *
     * @param targetStatus 目标状态
     */
    fun changeLiveStatus(deviceId: String, targetStatus: LiveStatus) {
        Log.d(TAG, "changeLiveStatus: $deviceId -> $targetStatus")

        // Unlike the Find Pet and light commands, Live targets are not checked against a pending
        // operation; each branch sets the state directly and starts or stops the countdown as
        // needed.
        when (targetStatus) {
            LiveStatus.EXECUTING_ON -> {
                // 开始开启 Live
                updateDeviceState(deviceId) { state ->
                    state.copy(liveStatus = LiveStatus.EXECUTING_ON)
                }
            }
            LiveStatus.ON -> {
                // Live 已开启，等待位置
                updateDeviceState(deviceId) { state ->
                    state.copy(liveStatus = LiveStatus.ON)
                }
            }
            // The countdown is started, replacing any earlier one, and remainSeconds is set to the
            // full 300 at once, because the job's first tick only lands after one second.
            LiveStatus.LOCATION_RECEIVED -> {
                // 收到位置数据，启动倒计时
                startCountdown(deviceId, LIVE_DURATION_SECONDS)
                updateDeviceState(deviceId) { state ->
                    state.copy(
                        liveStatus = LiveStatus.LOCATION_RECEIVED,
                        remainSeconds = LIVE_DURATION_SECONDS
                    )
                }
            }
            // Cancelling first stops further ticks from rewriting remainSeconds after it is zeroed
            // here.
            LiveStatus.EXECUTING_OFF -> {
                // 开始关闭 Live，取消倒计时
                val before = getDeviceState(deviceId)
                if (before.liveStatus.isActive) {
                    liveStatesBeforeOff[deviceId] = before.liveStatus to before.remainSeconds
                } else {
                    liveStatesBeforeOff.remove(deviceId)
                }
                stopCountdown(deviceId)
                updateDeviceState(deviceId) { state ->
                    state.copy(
                        liveStatus = LiveStatus.EXECUTING_OFF,
                        remainSeconds = 0L
                    )
                }
            }
            // This works like EXECUTING_OFF but lands directly on OFF, with no result call needed.
            LiveStatus.OFF -> {
                // 强制关闭，清除倒计时
                stopCountdown(deviceId)
                updateDeviceState(deviceId) { state ->
                    state.copy(
                        liveStatus = LiveStatus.OFF,
                        remainSeconds = 0L
                    )
                }
            }
        }
    }

    /**
     * 设置 Live 执行结果
     * @param success 是否成功
     * @param isStart true 表示开始操作，false 表示停止操作
     */
    fun onLiveResult(deviceId: String, success: Boolean, isStart: Boolean) {
        // A successful start only moves to ON; the countdown begins later, when changeLiveStatus
        // receives LOCATION_RECEIVED. A successful stop cancels the countdown and zeroes
        // remainSeconds.
        updateDeviceState(deviceId) { state ->
            if (success) {
                if (isStart) {
                    // 开启成功，进入等待位置状态（不启动倒计时）
                    state.copy(liveStatus = LiveStatus.ON)
                } else {
                    // 关闭成功
                    stopCountdown(deviceId)
                    state.copy(liveStatus = LiveStatus.OFF, remainSeconds = 0L)
                }
            } else {
                // 执行失败，回到执行前的状态
                when (state.liveStatus) {
                    // A failed start returns to OFF and a failed stop returns to the state held
                    // before the stop, resuming the countdown; any other state is left alone.
                    LiveStatus.EXECUTING_ON -> state.copy(liveStatus = LiveStatus.OFF)
                    LiveStatus.EXECUTING_OFF -> {
                        val before = liveStatesBeforeOff.remove(deviceId)
                        if (before == null) {
                            state.copy(liveStatus = LiveStatus.LOCATION_RECEIVED)
                        } else {
                            if (before.first == LiveStatus.LOCATION_RECEIVED && before.second > 0) {
                                startCountdown(deviceId, before.second)
                            }
                            state.copy(liveStatus = before.first, remainSeconds = before.second)
                        }
                    }
                    else -> state
                }
            }
        }
    }


    // ========== 刷新定位状态管理 ==========

    /**
     * 改变刷新定位状态
     * @param targetStatus 目标状态
     */
    fun changeRefreshLocationStatus(deviceId: String, targetStatus: RefreshLocationStatus) {
        // This sets the status directly, with no pending check.
        updateDeviceState(deviceId) { state ->
            state.copy(refreshLocationStatus = targetStatus)
        }
    }

    /**
     * 设置刷新定位执行结果
     * 成功时只记录日志，等待 WebSocket 推送位置数据后再恢复空闲
     * 失败时立即恢复空闲（可再次点击）
     * @param success 是否成功
     */
    fun onLocationRefreshResult(deviceId: String, success: Boolean) {
        // On success the status is not touched here, so it stays whatever the caller last set
        // until a later changeRefreshLocationStatus; only failure resets it to IDLE.
        if (success) {
            // 请求成功，什么都不做，等待 WebSocket 推送位置数据
            Log.d(TAG, "onLocationRefreshResult: 接口请求成功，等待 WebSocket 位置数据")
        } else {
            // 执行失败，立即回到空闲状态
            updateDeviceState(deviceId) { state ->
                state.copy(refreshLocationStatus = RefreshLocationStatus.IDLE)
            }
        }
    }

    // ========================= WebSocket 设备状态更新 =========================

    /**
     * 更新设备状态（来自 WebSocket）
     * @param deviceId 设备 ID
     * @param updates 需要更新的键值对 Map（key 为 online/signal/battery/charging/safetyFenceAlert/dangerousFenceAlert）
     *
     * 只更新指定的字段，不影响其他字段
     */
    fun onWebSocketMessage(deviceId: String, updates: Map<String, Any>) {
        // Keys are applied one after another to a running copy, so a single map can change several
        // fields in one emission, and fields without a key keep their values.
        updateDeviceState(deviceId) { state ->
            var newState = state
            for ((key, value) in updates) {
                // A value of the wrong type falls back to the default instead of throwing: a
                // "battery" value given as the string "80" yields 0, and a Double of 87.6 is
                // truncated to 87 by toInt.
                newState = when (key) {
                    "online" -> newState.copy(isOnline = (value as? Boolean) ?: false)
                    "signal" -> newState.copy(signalLevel = (value as? Number)?.toInt() ?: 0)
                    "battery" -> newState.copy(batteryLevel = (value as? Number)?.toInt() ?: 0)
                    "charging" -> newState.copy(isCharging = (value as? Boolean) ?: false)
                    "safetyFenceAlert" -> newState.copy(safetyFenceAlert = (value as? Boolean) ?: false)
                    "dangerousFenceAlert" -> newState.copy(dangerousFenceAlert = (value as? Boolean) ?: false)
                    else -> newState  // 忽略未知键
                }
            }
            newState
        }
    }

    // ========== 轨迹状态管理 ==========

    /**
     * 更新指定设备的轨迹状态
     */
    fun updateTraceStatus(deviceId: String, enabled: Boolean) {
        updateDeviceState(deviceId) { state ->
            state.copy(traceEnabled = enabled)
        }
    }

    // ========== BLE 断开状态管理 ==========

    /**
     * 更新指定设备的 BLE 断开超过 1 分钟状态
     * @param deviceId 设备 ID
     * @param isDisConnect 是否 BLE 断开超过 1 分钟
     */
    fun updateBleDisConnectStatus(deviceId: String, isDisConnect: Boolean) {
        // Unlike the other setters, this one compares first and returns early, so repeated reports
        // of the same flag produce no LiveData emission.
        val currentState = getDeviceState(deviceId)
        if (currentState.isBleDisConnectOneMinute == isDisConnect) {
            Log.d(TAG, "updateBleDisConnectStatus: 状态未变化，跳过更新")
            return
        }
        updateDeviceState(deviceId) { state ->
            state.copy(isBleDisConnectOneMinute = isDisConnect)
        }
    }

    /**
     * 重置指定设备的状态
     */
    fun resetDeviceState(deviceId: String) {
        // The countdown is stopped before the reset; otherwise its next tick would write
        // remainSeconds into the fresh default state. The reset also clears liveCountDownFinish,
        // which no other method here sets back to false.
        stopCountdown(deviceId)
        updateDeviceState(deviceId) { DeviceUiState(deviceId) }
    }

    // ========== 倒计时管理（Live Tracking）==========

    /**
     * 启动 Live 倒计时
     * 每秒更新一次，倒计时到0时调用 handleLiveCountDownFinish
     */
    private fun startCountdown(deviceId: String, durationSeconds: Long) {
        // 先取消之前的倒计时
        stopCountdown(deviceId)

        Log.d(TAG, "startCountdown: $deviceId, $durationSeconds 秒")

        // The job is stored in countdownJobs under the device id so that stopCountdown and
        // onCleared can cancel it; the stopCountdown call above keeps at most one job per device.
        countdownJobs[deviceId] = viewModelScope.launch {
            var remaining = durationSeconds
            // Each pass waits first and then decrements: with 300, the loop publishes 299 after
            // one second and 0 after the 300th, then exits. A duration of 0 or less skips the loop
            // and finishes at once.
            while (remaining > 0) {
                delay(1000)
                remaining--

                updateDeviceState(deviceId) { state ->
                    state.copy(remainSeconds = remaining)
                }
            }
            // 倒计时结束
            Log.d(TAG, "countdown finished: $deviceId")
            // This line is reached only when the loop runs to the end; a cancelled job throws at
            // delay and never gets here.
            handleLiveCountDownFinish(deviceId)
        }
    }

    /**
     * The finished flag is published first and onStopLiveRequested is called afterwards, so the
     * callback sees the updated state; with no callback set, only the flag changes.
     */
    private fun handleLiveCountDownFinish(deviceId: String) {
        updateDeviceState(deviceId) { state ->
            state.copy(liveCountDownFinish = true, remainSeconds = 0L)
        }
        // 通知外部倒计时结束
        onStopLiveRequested?.invoke(deviceId)
    }

    /**
     * 停止所有设备的 Live 倒计时（页面销毁时调用，结束回调不再触发）
     */
    fun stopCountDownTimer() {
        countdownJobs.keys.toList().forEach { stopCountdown(it) }
    }

    /**
     * 停止 Live 倒计时
     */
    private fun stopCountdown(deviceId: String) {
        // For an id with no job, nothing happens apart from the log line.
        countdownJobs[deviceId]?.cancel()
        countdownJobs.remove(deviceId)
        Log.d(TAG, "stopCountdown: $deviceId")
    }

    // ========== 清理资源 ==========

    override fun onCleared() {
        // 清除所有倒计时
        countdownJobs.values.forEach { it.cancel() }
        // Every countdown is cancelled before the ViewModel goes away, so no tick calls
        // updateDeviceState or the callback afterwards.
        countdownJobs.clear()
        super.onCleared()
    }
}
