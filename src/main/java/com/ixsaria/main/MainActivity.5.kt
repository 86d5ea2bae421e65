/*
 * Drives a device screen's two-way audio over a TUTK camera session and mirrors device control
 * state into the UI. A stream result passed to handleConnectTutkSuccess initializes the SDK with a
 * license key, then creates the Camera, registers the shared listener and connects. openAudio and
 * closeAudio start and stop echo cancelling and both sound directions on channel 0, while
 * handleDisConnectTuTk sends a stop command before forceCleanupAudio tears audio down and resets
 * the timer, animation, icon and video. Operation results from the control view model go to
 * deviceStateManager, and its state callbacks for currentDeviceId redraw the find-pet, light,
 * live, location and Bluetooth views.
 */
package com.ixsaria.main

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.state.DeviceStateManager
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.TimerUtil
import com.ixsaria.main.utils.ToastBlackPictureUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.OpenStream
import com.ixsaria.network.model.WifiFenceList
import com.tutk.IOTC.Camera
import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.Region
import com.tutk.IOTC.TUTKGlobalAPIs
import com.tutk.utils.TK_Listener

class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    /**
     * Held as a field so the same listener instance registered with the camera in checkLicenseKey
     * stays reachable for as long as the activity lives.
     */
    private val mSimpleIRegisterIOTCListener =
        MainActivitySimpleIRegisterIOTCListener()  // 这个也必须是成员变量，在下方 TUTK音频需要

    /**
     * Started when the intercom opens, then reset and paused in forceCleanupAudio; because it is
     * nullable, every call on it is skipped while it is unset.
     */
    private var timerUtil: TimerUtil? = null // === 音频计时器 ===

    // === 传入的 ====
    var currentDeviceId: String? = null
    private lateinit var viewModel: DevicesViewModel

    /**
     * Created on the first successful SDK init and reused afterwards; every audio method does
     * nothing while it is null.
     */
    private var camera: Camera? = null
    /**
     * Reset to false by forceCleanupAudio once audio has been torn down.
     */
    var isConnectTuTk = false  // tutk 音频是否连接

    /**
     * Passed unchanged to updateTopInfo on every state change, together with myLocationLatLng.
     */
    private val xmWifiFenceList = listOf<WifiFenceList>()  // 子围栏
    private var myLocationLatLng: LatLng? = null   // 自己的位置
    private lateinit var deviceControlViewModel: DeviceControlViewModel

    private lateinit var frameAnimatorOpenVideo: FrameAnimationHelper


    /**
     * Runs on the main looper after 100 ms. It shows a loading dialog and sends command 769 with
     * payload {1} on channel 0, then runs forceCleanupAudio another 500 ms later so the command
     * goes out before local audio stops. If sending throws, cleanup runs at once instead.
     */
    private fun handleDisConnectTuTk() {
        // 先关闭音频，再断开TUTK连接
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            try {
                // 显示关闭中弹窗
                showLoading("语音关闭中...")
                // Local copy so the null check allows a smart cast, which Kotlin refuses on a
                // mutable property.
                val camera = camera
                if (camera != null) {
                    // 发送关闭指令
                    camera.TK_sendIOCtrlToChannel(
                        0,  // 频道
                        769, // 命令
                        byteArrayOf(1) // 参数
                    )
                }

                // 延迟清理其他资源
                handler.postDelayed({
                    // Posted on the same main-thread handler, so it runs about 600 ms after
                    // handleDisConnectTuTk was called.
                    forceCleanupAudio()
                }, 500)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // 即使发送指令失败，也要清理资源
                forceCleanupAudio()
            }
        }, 100) // 延迟100ms
    }

    // 强制清理音频资源
    private fun forceCleanupAudio() {
        // Each SDK stop call has its own try, so a failure in one still lets the next stop run.
        // The outer catch also dismisses loading, so the dialog opened by handleDisConnectTuTk
        // still closes if a later UI step throws.
        try {
            val camera = camera
            if (camera != null) {
                // 逐个清理音频资源，避免异常影响后续清理
                try {
                    camera.TK_stopAcousticEchoCanceler()
                } catch (e: java.lang.Exception) {
                    Log.d(TAG, "TK_stopAcousticEchoCanceler: " + e.message)
                }
                try {
                    camera.TK_stopSoundToDevice(0)
                } catch (e: java.lang.Exception) {
                    Log.d(TAG, "TK_stopSoundToDevice: " + e.message)
                }
                try {
                    camera.TK_stopSoundToPhone(0)
                } catch (e: java.lang.Exception) {
                    Log.d(TAG, "TK_stopSoundToPhone: " + e.message)
                }
            }

            // 更新UI状态
            isConnectTuTk = false
            // Reset and then paused, which leaves the timer stopped until openAudio starts it
            // again.
            timerUtil?.reset()
            timerUtil?.pause()

            //  隐藏脚印动画
            frameAnimatorOpenVideo.stop()
            // 重置对讲图标
            mBinding.ltDjIv.setImageResource(R.mipmap.lt_dj_icon)

            // 关闭视频
            currentDeviceId?.let { deviceId ->
                mViewModel.closeVideo(deviceId)
            }

            dismissLoading()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, "forceCleanupAudio: " + e.message)
            dismissLoading()
        }
    }


    /**
     * Null stream data is ignored; otherwise the SDK init and connect chain in checkLicenseKey
     * starts.
     */
    fun handleConnectTutkSuccess(data: OpenStream?) {
        data?.let {
            checkLicenseKey(it)
        }
    }


    private fun checkLicenseKey(data: OpenStream) {

        // The listener's callbacks decide the next step: success builds and connects the session,
        // while failure ends the loading state and shows a toast.
        Camera.TK_initIOTCWithLicenseKey(
            this, "U2FsdGVkX1kSLrzCxsEb6Z7Mw4NQWq3swbWandtHadfqRJFZ7FVXXAoHDMnk",
            "AQAAAJO1dh0cQT8DwFcMQSTb87W0uulX52AWYr2h2sPXwdzvsN71lOlmnW1GTOu6wENdbpVR/JLbLzSxKpsGEAewKzM4VivUevFMQHx3wrhVTH1lfgtQoDJeGsXCs87dunokZorkJ0bL+xEPIIT9mqnmNq69VC3nSFW/YJs+OyogKXcpajTAH3JCTgm1W4n+NKilvv+0mgd6T9jEm2CXGac7Eu8b",
            object : TK_Listener {
                override fun doInBackground() {

                }

                override fun success() {
                    Log.i("IOTCamera", "@@IOTCamera初始化成功, @" + Thread.currentThread())
                    // Reuses an existing Camera, so repeated successful inits keep a single
                    // instance and its registered listener.
                    if (this@MainActivity.camera == null) {
                        this@MainActivity.camera = Camera()
                    }
                    // 设置会话存活超时时间
                    IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(20)
                    // 选择连接的区域
                    TUTKGlobalAPIs.TUTK_Set_Region(Region.REGION_CN)
                    // The listener is registered before TK_connect so it is in place when the
                    // connection starts.
                    camera?.TK_registerIOTCListener(mSimpleIRegisterIOTCListener)
                    camera?.TK_removeAllCmd()
                    // Connects with the uid, account, password and auth key carried in the
                    // OpenStream result.
                    camera?.TK_connect(data.uid, data.avAccount, data.avPassword, data.iotcAuthKey)
                }

                override fun failure(error: Int) {
                    Log.e(
                        "IOTCamera",
                        "IOTCamera初始化失败，error = $error, @" + Thread.currentThread()
                    )
                    dismissLoading()
                    ToastBlackUtil.show("TUTK SDK初始化失败")
                }
            })
    }


    /**
     * Stops echo cancelling and both sound directions on channel 0 inside one try, so if one call
     * throws the later ones are skipped; forceCleanupAudio is the variant that isolates each call.
     * Loading is dismissed first, even when no camera exists.
     */
    fun closeAudio() {
        try {
            dismissLoading()
            val camera = camera
            if (camera != null) {
                Log.d("对讲", "closeAudio: ")
                camera.TK_stopAcousticEchoCanceler()
                camera.TK_stopSoundToDevice(0)
                camera.TK_stopSoundToPhone(0)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Reads channel 0's input codec id and writes it back only when it is zero or more, so a
     * negative result leaves the setting unchanged.
     */
    private fun initAudioFormat() {
        val camera = camera
        if (camera != null) {
            Log.d("对讲", "initAudioFormat: ")
            val inputCodecId = camera.TK_getAudioInputCodecId(0)
            if (inputCodecId >= 0) {
                camera.TK_setAudioInputCodecId(
                    0,
                    inputCodecId
                )
            }
        }
    }

    // 防止重复弹窗的方法
    private var lastToastTime = 0L

    /**
     * Shows a toast only if more than 3000 ms have passed since the last one shown. For calls at
     * t, t+2000 and t+3500, the first shows, the second is dropped (2000 is not over 3000) and the
     * third shows (3500 since t). Dropped calls do not move the window.
     */
    private fun showToastOnce(message: String) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastToastTime > 3000) { // 3秒内只显示一次
            lastToastTime = currentTime
            ToastBlackPictureUtils.showWithIcon(
                context = this,
                message = message,
                iconResId = 0,
            )
        }
    }

    /**
     * Calls closeAudio first so any running session stops. Then, 200 ms later on the main thread,
     * it starts echo cancelling, sound to the device (channel 0, 640) and sound to the phone,
     * shows the opened tip at most once per 3 seconds, and starts the timer.
     */
    private fun openAudio() {
        try {
            Log.d("对讲", "openAudio: ")
            closeAudio()
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    val camera = camera
                    if (camera != null) {
                        Log.d("对讲", "openAudio: Handler(Looper.getMainLooper())")
                        camera.TK_startAcousticEchoCanceler()
                        camera.TK_startSoundToDevice(0, true, 640)
                        camera.TK_startSoundToPhone(0, true)

                        val string =
                            getString(com.ixsaria.framework.R.string.intercom_opened_tips)
                        showToastOnce(string)

                        // 启动计时器
                        timerUtil?.start()
                    }
                } catch (e: java.lang.Exception) {
                }
            }, 200) // 延迟200ms
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // ==================== 状态管理 ====================
    private lateinit var deviceUIUpdater: DeviceUIUpdater

    /**
     * 设备状态变化回调
     */
    private fun onDeviceStateChanged(
        deviceId: String,
        state: DeviceStateManager.DeviceUiState
    ) {
        // 只处理当前设备的通知
        if (deviceId != currentDeviceId) {
            return
        }

        // 获取设备信息
        val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return

        // Reached only for the current device once its info is loaded; a null info value drops the
        // update without redrawing anything.
        Log.d(
            TAG, "onDeviceStateChanged: deviceId=$deviceId, " +
                    "findPet=${state.findPetStatus}, light=${state.lightStatus}, live=${state.liveStatus}"
        )

        // 蓝牙是否已连接
        val isBleConnected = isBleConnected(deviceId)

        // 更新顶部信息
        deviceUIUpdater.updateTopInfo(
            deviceInfo, state, isBleConnected, xmWifiFenceList, myLocationLatLng
        )

        // 更新寻宠UI
        updateFindPetUI(state)

        // 更新夜灯UI
        updateLightUI(state)

        // 更新Live UI
        updateLiveUI(state)

        // 更新刷新位置UI
        updateRefreshLocationUI(state)

        // 更新蓝牙UI
        Log.d(TAG, "onDeviceStateChanged: 执行updateBluetoothUI方法")
        // Every callback redraws all sections from the same state snapshot, so the views stay
        // consistent with one another.
        updateBluetoothUI(state)
    }

    /**
     * 操作结果处理（用于Toast和日志）
     */
    fun handleOperationResult(result: DeviceControlViewModel.OperationResult) {
        // Each success or error is reported to deviceStateManager so it can settle the executing
        // state. For success toasts, a status of 0 picks the close text and any other value picks
        // the open text.
        when (result) {
            is DeviceControlViewModel.OperationResult.FindPetSuccess -> {
                Log.d(TAG, "寻宠操作成功: ${result.deviceId} status=${result.status}")
                deviceStateManager.onFindPetResult(result.deviceId, true)

                if (result.status == 0) {
                    ToastBlackPictureUtils.showWithIcon(
                        this,
                        getString(com.ixsaria.framework.R.string.sound_close_success),
                        0,

                        )
                } else {
                    ToastBlackPictureUtils.showWithIcon(
                        this,
                        getString(com.ixsaria.framework.R.string.sound_open_success),
                        0,

                        )
                }

            }

            is DeviceControlViewModel.OperationResult.FindPetError -> {
                Log.e(TAG, "寻宠操作失败: ${result.deviceId}, ${result.message}")
                deviceStateManager.onFindPetResult(result.deviceId, false)
            }

            is DeviceControlViewModel.OperationResult.LightSuccess -> {
                Log.d(TAG, "夜灯操作成功: ${result.deviceId}, status=${result.status}")
                deviceStateManager.onLightResult(result.deviceId, true, result.status)

                if (result.status == 0) {
                    ToastBlackPictureUtils.showWithIcon(
                        this,
                        getString(com.ixsaria.framework.R.string.close_light_toast_text),
                        0,

                        )
                } else {
                    ToastBlackPictureUtils.showWithIcon(
                        this,
                        getString(com.ixsaria.framework.R.string.open_light_toast_text),
                        0,

                        )
                }
            }

            is DeviceControlViewModel.OperationResult.LightError -> {
                Log.e(TAG, "夜灯操作失败: ${result.deviceId}, ${result.message}")
                // The error carries no status, so 0 is reported together with the failure flag.
                deviceStateManager.onLightResult(result.deviceId, false, 0)
            }

            is DeviceControlViewModel.OperationResult.LiveStartSuccess -> {
                Log.d(TAG, "开启 Live 成功: ${result.deviceId}")
                // Across the four live branches, the second argument is whether the request
                // succeeded and the third is whether it was a start (true) or a stop (false).
                deviceStateManager.onLiveResult(result.deviceId, true, true)
            }

            is DeviceControlViewModel.OperationResult.LiveStartError -> {
                Log.e(TAG, "开启 Live 失败: ${result.deviceId}, ${result.message}")
                deviceStateManager.onLiveResult(result.deviceId, false, true)
            }

            is DeviceControlViewModel.OperationResult.LiveStopSuccess -> {
                Log.d(TAG, "关闭 Live 成功: ${result.deviceId}")
                deviceStateManager.onLiveResult(result.deviceId, true, false)
            }

            is DeviceControlViewModel.OperationResult.LiveStopError -> {
                Log.e(TAG, "关闭 Live 失败: ${result.deviceId}, ${result.message}")
                deviceStateManager.onLiveResult(result.deviceId, false, false)
            }

            is DeviceControlViewModel.OperationResult.LocationRefreshSuccess -> {
                // Success leaves state untouched; only a refresh error is reported to the manager.
                Log.d(TAG, "刷新位置接口请求成功: ${result.deviceId}")
                // 不更新状态
            }

            is DeviceControlViewModel.OperationResult.LocationRefreshError -> {
                Log.e(TAG, "刷新位置接口请求失败: ${result.deviceId}, ${result.message}")
                deviceStateManager.onLocationRefreshResult(result.deviceId, false)
            }
        }
    }


    // ==================== 自动停止方法 ====================

    /**
     * 自动停止Live
     */
    private fun autoStopLive(deviceId: String) {
        // Sets live to EXECUTING_OFF before calling stopTimeLocation, so the UI shows the closing
        // state while the request is pending; the result then arrives through
        // handleOperationResult.
        Log.d(TAG, "autoStopLive: deviceId=$deviceId")

        // 设置为关闭中状态
        deviceStateManager.changeLiveStatus(
            deviceId,
            DeviceStateManager.LiveStatus.EXECUTING_OFF
        )

        // 调用关闭接口
        deviceControlViewModel.stopTimeLocation(deviceId)
    }


    // ==================== UI更新方法 ====================

    /**
     * 更新寻宠UI
     */
    private fun updateFindPetUI(state: DeviceStateManager.DeviceUiState) {
        // Posted to the UI thread so it can be called from any thread. While either executing
        // state holds, the animator runs and the checkbox is disabled, so no second request can be
        // sent.
        runOnUiThread {
            when (state.findPetStatus) {
                DeviceStateManager.FindPetStatus.EXECUTING_ON,
                DeviceStateManager.FindPetStatus.EXECUTING_OFF -> {
                    startFindPetAnimator()
                    mBinding.soundCb.isEnabled = false
                }
                DeviceStateManager.FindPetStatus.ON -> {
                    stopFindPetAnimator()
                    // Both settled states stop the animator, sync the checked state to the status
                    // and re-enable the checkbox.
                    mBinding.soundCb.isChecked = true
                    mBinding.soundCb.isEnabled = true
                }

                DeviceStateManager.FindPetStatus.OFF -> {
                    stopFindPetAnimator()
                    mBinding.soundCb.isChecked = false
                    mBinding.soundCb.isEnabled = true
                }

            }
        }
    }

    /**
     * 更新夜灯UI
     */
    private fun updateLightUI(state: DeviceStateManager.DeviceUiState) {
        runOnUiThread {
            when (state.lightStatus) {
                DeviceStateManager.LightStatus.EXECUTING_WHITE_ON,
                DeviceStateManager.LightStatus.EXECUTING_COLOR_ON,
                DeviceStateManager.LightStatus.EXECUTING_WHITE_OFF,
                DeviceStateManager.LightStatus.EXECUTING_COLOR_OFF -> {
                    startLightAnimator()
                    // All four executing states disable the radio group while the animator runs,
                    // which blocks a new light choice until the manager settles.
                    mBinding.ledRg.isEnabled = false
                }

                DeviceStateManager.LightStatus.WHITE_ON -> {
                    stopLightAnimator()
                    // Each settled state checks the matching radio button before re-enabling the
                    // group, so the selection reflects the device and not the last tap.
                    mBinding.ledRg.check(R.id.white_rb)
                    mBinding.ledRg.isEnabled = true
                }

                DeviceStateManager.LightStatus.COLOR_ON -> {
                    stopLightAnimator()
                    mBinding.ledRg.check(R.id.color_rb)
                    mBinding.ledRg.isEnabled = true
                }

                DeviceStateManager.LightStatus.OFF -> {
                    stopLightAnimator()
                    mBinding.ledRg.check(R.id.close_rb)
                    mBinding.ledRg.isEnabled = true
                }
            }
        }
    }

}
