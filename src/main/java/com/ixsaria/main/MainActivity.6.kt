/*
 * Shows the status of the selected tracking device: its id, signal and satellite counts,
 * live-tracking state, location-refresh spinner and Bluetooth link. Two view models feed it:
 * mViewModel supplies the current device id, progress, errors and per-device UI state, while
 * DevicesViewModel supplies DeviceInfo records and the one-minute countdowns. After a device
 * switch succeeds, bleStateObserver is attached to the event bus; it filters connection events to
 * the current device and redraws the Bluetooth icons. onCreate must assign the view models and
 * animators before any of these callbacks run, and onDestroy detaches the bus observer and stops
 * countdowns.
 */
package com.ixsaria.main

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.state.DeviceStateManager
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.RotationAnimator
import com.ixsaria.network.model.DeviceInfo

class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {
    /**
     * Prefix of the Bluetooth name, completed with the last five characters of the device id; for
     * a device id ending in "90123" the name looked up is "LAGSSMARTGPSXM-90123".
     */
    private val TARGET_DEVICE_NAME: String = "LAGSSMARTGPSXM-"

    /**
     * Set by the deviceId observer; filters bus events in bleStateObserver and keys the disconnect
     * countdown.
     */
    private var currentDeviceId: String? = null
    private lateinit var viewModel: DevicesViewModel

    /**
     * Mirrors mViewModel.isBle; bleStateObserver ignores every event while it is false, and
     * updateBluetoothUI uses it to choose the disconnected icon.
     */
    private var isBle: Boolean = false
    private lateinit var bleWrapper: BleManagerWrapper

    /**
     * Last Bluetooth state and device rendered by updateBluetoothUI, used to skip redrawing when
     * neither has changed.
     */
    private var lastBleState: BleDeviceManager.ConnectionState? = null
    private var lastBleDeviceId: String? = null

    /**
     * Both live-tracking animators drive the same liveAnimIv, so each live status starts at most
     * one of them and stops the other.
     */
    private lateinit var rotationAnimator: RotationAnimator
    private lateinit var frameAnimation: FrameAnimationHelper

    /**
     * Spinner on refreshLocationIv, driven only by updateRefreshLocationUI.
     */
    private lateinit var updateDeviceLocationRotationAnimator: RotationAnimator

    /**
     * Animates xmBluetoothIv; updateBluetoothUI loads its two frames before the first start.
     */
    private lateinit var bleFrameAnimation: FrameAnimationHelper

    /**
     * Receives a device id from the bus whenever a Bluetooth connection changes. Any pending
     * disconnect countdown is cancelled first, so only a fresh DISCONNECTED restarts it. The state
     * is read from bleWrapper by the derived Bluetooth name, not carried in the event.
     */
    private val bleStateObserver = Observer<String> { deviceId ->
        mBinding.apply {
            stopXmCountDownTimer()
            val state = bleWrapper.getConnectionState(TARGET_DEVICE_NAME+deviceId.takeLast(5))
            if (BleConstants.CAN_SHOW_BLE_LOGS) {
                Log.d(
                    TAG,
                    "蓝牙连接状态变化deviceId: $deviceId，isBle: $isBle:currentDeviceId:$currentDeviceId 状态: $state"
                )
            }
            // Events for other devices, or any event while Bluetooth mode is off, only cancel the
            // countdown and change nothing on screen.
            if (isBle && deviceId == currentDeviceId) {
                if (BleConstants.CAN_SHOW_BLE_LOGS) {
                    Log.d(TAG, "蓝牙连接状态变化: 是之前传来的currentDeviceId: $deviceId 状态: $state")
                }
                updateUIBySignalIcon(deviceId)
                when (state) {

                    // A drop starts the 60-second countdown; if the link does not return before it
                    // ends, startXmCountDownTimer's finish callback reports the device.
                    BleDeviceManager.ConnectionState.DISCONNECTED -> {
                        startXmCountDownTimer()
                        xmBluetoothIv.setImageResource(R.mipmap.bluetooth_status_1)
                        smallBluetoothIconIv.visibility = View.GONE
                        frameAnimation.stop()
                    }

                    BleDeviceManager.ConnectionState.CONNECTED -> {
                        xmBluetoothIv.setImageResource(R.mipmap.bluetooth_status_2)
                        smallBluetoothIconIv.visibility = View.GONE
                        bleFrameAnimation.start()

                    }

                    BleDeviceManager.ConnectionState.SERVICE_READY -> {
                        xmBluetoothIv.setImageResource(R.mipmap.bluetooth_status_3)
                        bleFrameAnimation.stop()
                        smallBluetoothIconIv.visibility = View.VISIBLE
                        // Once the service is ready, a pending "disconnected for a minute" flag is
                        // cleared so the device no longer shows as dropped.
                        if (deviceStateManager.getDeviceUiState(deviceId).isBleDisConnectOneMinute) {
                            deviceStateManager.updateBleDisConnectStatus(
                                deviceId,
                                false
                            )
                        }
                    }

                    BleDeviceManager.ConnectionState.CONNECTING -> {
                        xmBluetoothIv.setImageResource(R.mipmap.bluetooth_status_2)
                        smallBluetoothIconIv.visibility = View.GONE
                    }

                }
            }
        }

    }

    /**
     * Wires every mViewModel stream to the views. The device-id observer re-binds the per-device
     * UI state each time the id changes, and the device-switch observer is what finally attaches
     * the Bluetooth bus listener.
     */
    private fun initBindingData() {
        mViewModel
            .deviceId
            .observe(this) { deviceId ->
                if (BleConstants.CAN_SHOW_BLE_LOGS) {
                    Log.d(TAG, "deviceId: $deviceId")
                }
                currentDeviceId = deviceId
                // The callback gets each new DeviceUiState of this device and redraws the
                // Bluetooth, mileage, live and location-refresh sections from it.
                mViewModel.bindWidthDeviceUiState(
                    deviceId = deviceId!!,
                    lifecycleOwner = this,
                    deviceStateManager = deviceStateManager
                ) { state ->
                    updateBluetoothUI(state)
                    updateBluetoothUI(state)
                    updateMileage(state)
                    updateLiveUI(state)
                    updateRefreshLocationUI(state)
                }
            }
        // Knowing the Bluetooth mode means loading has finished, so the progress bar is hidden.
        mViewModel
            .isBle
            .observe(this) { state ->
                isBle = state!!
                mBinding.progress
                    .setVisibility(View.GONE)
            }
        mViewModel
            .isProgress
            .observe(this) { state ->
                mBinding.progress
                    .setVisibility(
                        if (state!!) View.VISIBLE else View.GONE
                    )
            }
        // A null error is passed on as an empty string.
        mViewModel
            .error
            .observe(this) { error ->
                this.showError(
                    error.orEmpty()
                )
            }

        // Runs after a device switch: hides progress on success, rebinds the layout's view model,
        // redraws the signal section for the new id and starts listening for Bluetooth events.
        mViewModel
            .isChangeDeviceIdSuccess
            .measureObserve(this) { state ->
                if (state!!) {
                    if (BleConstants.CAN_SHOW_BLE_LOGS) {
                        Log.d(
                            TAG,
                            "isChangeDeviceIdSuccess: ---------------------$currentDeviceId -------------"
                        )
                    }
                    mBinding.progress
                        .setVisibility(View.GONE)
                }
                if (BleConstants.CAN_SHOW_BLE_LOGS) {
                    Log.d(TAG, "observe方式1执行了一次")
                }
                mBinding.binding =
                    mViewModel
                // An unset id is passed as an empty string.
                this@MainActivity.updateUIBySignalIcon(currentDeviceId.orEmpty())
                //真正开始蓝牙监听
                LiveDataBus.with<String>(BleEventBus.BLE_CONNECTION_STATE)
                    .measureObserveForever(bleStateObserver)
                if (BleConstants.CAN_SHOW_BLE_LOGS) {
                    Log.d(TAG, "蓝牙监听开启了")
                }
            }
    }

    //根据信号图标更新界面
    fun updateUIBySignalIcon(deviceId: String) {
        // Shows the id, reports it to deviceStateManager, then fills the signal, satellite and
        // live-button views from the matching DeviceInfo.
        if (BleConstants.CAN_SHOW_BLE_LOGS) {
            Log.d(TAG, "蓝牙更新界面了")
        }
        mBinding.apply {
            deviceInfoTv.setText("设备ID: $deviceId")
            deviceStateManager.updateDeviceIdWithUserChange(deviceId, false)
            // Until the device list has loaded there is no DeviceInfo to read, so only the id text
            // is updated.
            if (!viewModel.deviceListSuccess.value!!) {
                return
            }
            val deviceInfo = viewModel.getDeviceInfo(deviceId).getDirectValue()

            // The live button is shown only for devices with no product id.
            if (deviceInfo.productId.isNullOrEmpty()) {
                liveBtnTv.visibility = View.VISIBLE

            } else {
                liveBtnTv.visibility = View.GONE
            }

            signalIv.setImageResource(getDeviceSignalIcon(deviceInfo))

            // A missing satellite count shows as "GPS 0", and likewise "AGPS 0" below.
            if (deviceInfo.gpsSatelliteNumber.isNullOrEmpty()) {
                gpsSatelliteTv.setText("GPS 0")
            } else {
                gpsSatelliteTv.setText("GPS ${deviceInfo.gpsSatelliteNumber}")
            }
            if (deviceInfo.aGpsSatelliteNumber.isNullOrEmpty()) {
                agpsSatelliteTv.setText("AGPS 0")
            } else {
                agpsSatelliteTv.setText("AGPS ${deviceInfo.aGpsSatelliteNumber}")
            }

        }
    }

    /**
     * Maps the live-tracking status to the button, the two liveAnimIv animators and the label. The
     * work is posted to the UI thread because runOnUiThread runs it at once when already there,
     * and queues it otherwise.
     */
    private fun updateLiveUI(state: DeviceStateManager.DeviceUiState) {

        runOnUiThread {
            when (state.liveStatus) {

                // Switching on: the rotation plays as a spinner and the frame animation is hidden.
                DeviceStateManager.LiveStatus.EXECUTING_ON -> {
                    mBinding.liveBtnTv.visibility = View.VISIBLE
                    rotationAnimator.start()
                    mBinding.liveAnimIv.visibility = View.GONE
                    frameAnimation.stop()
                    mBinding.liveTv.setText(getString(com.ixsaria.framework.R.string.live_text))
                    mBinding.liveTv.visibility = View.VISIBLE
                }

                // Live is on: the frame animation replaces the spinner.
                DeviceStateManager.LiveStatus.ON -> {
                    mBinding.liveBtnTv.visibility = View.VISIBLE
                    rotationAnimator.stop()
                    mBinding.liveAnimIv.visibility = View.VISIBLE
                    frameAnimation.start()
                    mBinding.liveTv.setText(getString(com.ixsaria.framework.R.string.live_text))
                    mBinding.liveTv.visibility = View.VISIBLE
                }

                // A location has arrived: both animations stop and the label shows the remaining
                // time instead of the live text.
                DeviceStateManager.LiveStatus.LOCATION_RECEIVED -> {

                    mBinding.liveBtnTv.visibility = View.VISIBLE
                    rotationAnimator.stop()
                    mBinding.liveAnimIv.visibility = View.GONE
                    frameAnimation.stop()

                    val formattedTime = formatSecondsToTime(state.remainSeconds.toInt())
                    mBinding.liveTv.setText(formattedTime)
                    mBinding.liveTv.visibility = View.VISIBLE

                }

                // Switching off: the button is hidden while the spinner plays.
                DeviceStateManager.LiveStatus.EXECUTING_OFF -> {
                    mBinding.liveBtnTv.visibility = View.GONE
                    rotationAnimator.start()
                    mBinding.liveAnimIv.visibility = View.GONE
                    frameAnimation.stop()
                    mBinding.liveTv.setText(getString(com.ixsaria.framework.R.string.live_text))
                    mBinding.liveTv.visibility = View.VISIBLE

                }

                DeviceStateManager.LiveStatus.OFF -> {
                    mBinding.liveBtnTv.visibility = View.GONE
                    rotationAnimator.stop()
                    frameAnimation.stop()
                    mBinding.liveAnimIv.visibility = View.GONE
                    mBinding.liveTv.setText(getString(com.ixsaria.framework.R.string.live_text))
                    mBinding.liveTv.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Only EXECUTING shows the refresh spinner; IDLE, LOCATION_RECEIVED and any other status hide
     * it and stop its rotation.
     */
    private fun updateRefreshLocationUI(state: DeviceStateManager.DeviceUiState) {

        runOnUiThread {

            when (state.refreshLocationStatus) {

                DeviceStateManager.RefreshLocationStatus.IDLE -> {

                    mBinding.refreshLocationIv.visibility = View.GONE
                    updateDeviceLocationRotationAnimator.stop()

                }

                DeviceStateManager.RefreshLocationStatus.EXECUTING -> {

                    mBinding.refreshLocationIv.visibility = View.VISIBLE
                    updateDeviceLocationRotationAnimator.start()
                }

                DeviceStateManager.RefreshLocationStatus.LOCATION_RECEIVED -> {

                    mBinding.refreshLocationIv.visibility = View.GONE
                    updateDeviceLocationRotationAnimator.stop()

                }

                else -> {
                    mBinding.refreshLocationIv.visibility = View.GONE
                    updateDeviceLocationRotationAnimator.stop()

                }
            }
        }
    }

    /**
     * Draws the large and small Bluetooth icons from the link state of the device in the given UI
     * state, and skips the work when the state and device match the last call.
     */
    private fun updateBluetoothUI(state: DeviceStateManager.DeviceUiState) {
        val deviceInfo =
            viewModel.getDeviceInfo(state.deviceId).value
        if (deviceInfo != null) {
            // Bluetooth icons appear only for the "pid_gps_xm" product owned by the signed-in
            // user; for any other device, or another owner, both icons are hidden.
            if (deviceInfo.productId != "pid_gps_xm" || deviceInfo.ownerUserId != MMKVManager.getUserId()) {
                mBinding.smallBluetoothIconIv.setVisibility(View.GONE)
                mBinding.xmBluetoothIv.setVisibility(View.GONE)
                return
            } else {
                Log.d(TAG, "updateBluetoothUI: 执行了一次")
                mBinding.xmBluetoothIv.visibility = View.VISIBLE
                // 显示默认图标
                val bleName = TARGET_DEVICE_NAME + state.deviceId.takeLast(5)

                // The state is read by the derived Bluetooth name; see TARGET_DEVICE_NAME.
                val connState: BleDeviceManager.ConnectionState = bleWrapper
                    .getConnectionState(bleName)
                // 如果状态没变化，直接返回，不重复更新UI
                if (lastBleState == connState && lastBleDeviceId == state.deviceId) {
                    Log.d(TAG, "updateBluetoothUI: 状态未变化，跳过重复更新")
                    return
                }
                // The cache is keyed on both state and device, so switching to another device
                // always redraws even if its state matches.
                lastBleState = connState
                lastBleDeviceId = state.deviceId
                // 更新蓝牙图标
                Log.d(
                    TAG,
                    "updateBluetoothUI: connectState=" + connState + ", deviceId=" + state.deviceId
                )
                // CONNECTING and CONNECTED share one branch and one animation; only SERVICE_READY
                // counts as fully connected here.
                when (connState) {
                    BleDeviceManager.ConnectionState.DISCONNECTED -> {

                        Log.d(TAG, "updateBluetoothUI: DISCONNECTED")
                        // 连接断开：显示默认图标
                        bleFrameAnimation.stop() // 停止连接中动画

                        mBinding.smallBluetoothIconIv.setVisibility(View.GONE)
                        // Disconnected shows the connecting-style icon while Bluetooth mode is on,
                        // and the plain one otherwise.
                        mBinding.xmBluetoothIv.setImageResource(
                            if (isBle) R.mipmap.bluetooth_status_2 else R.mipmap.bluetooth_status_1
                        )
                    }

                    BleDeviceManager.ConnectionState.CONNECTING, BleDeviceManager.ConnectionState.CONNECTED -> {
                        Log.d(TAG, "updateBluetoothUI: CONNECTING or CONNECTED")
                        // 连接中或已连接：显示连接中动画
                        mBinding.smallBluetoothIconIv.setVisibility(View.GONE)
                        mBinding.xmBluetoothIv.setVisibility(View.VISIBLE)
                        // 开始帧动画
                        if (!bleFrameAnimation.isRunning()) {
                            // 连接中动画的两帧图片
                            bleFrameAnimation.loadFrames(
                                intArrayOf(
                                    R.mipmap.bluetooth_status_2_1,
                                    R.mipmap.bluetooth_status_2
                                )
                            )
                            // Two frames at 300 ms each give a 600 ms blink cycle, repeated until
                            // another state stops it. The isRunning check keeps a repeat call from
                            // restarting it.
                            bleFrameAnimation.setLoop(true)
                            bleFrameAnimation.setFrameDuration(300)
                            bleFrameAnimation.start()
                        }
                    }

                    BleDeviceManager.ConnectionState.SERVICE_READY -> {
                        Log.d(TAG, "updateBluetoothUI: SERVICE_READY")
                        // 已连接：显示已连接图标
                        bleFrameAnimation.stop() // 停止连接中动画

                        mBinding.smallBluetoothIconIv.setVisibility(View.VISIBLE)
                        mBinding.xmBluetoothIv.setImageResource(R.mipmap.bluetooth_status_3)
                        // A ready link clears the "disconnected for a minute" flag, as in
                        // bleStateObserver.
                        if (state.isBleDisConnectOneMinute) {
                            deviceStateManager.updateBleDisConnectStatus(
                                state.deviceId,
                                false
                            )
                        }
                        // The signal icon is refreshed with the Bluetooth-specific icon set, and
                        // only when a DeviceInfo is present.
                        val deviceInfo =
                            viewModel.getDeviceInfo(state.deviceId).value

                        if (deviceInfo != null) {
                            // 更新信号图标
                            val deviceSignalIcon = getXmDeviceSignalIcon(deviceInfo)
                            mBinding.signalIv.setImageResource(deviceSignalIcon)
                        }

                    }
                }
            }

        }

    }

    /**
     * Cancels any countdown for the current device first, so each call restarts from the full 60
     * seconds.
     */
    private fun startXmCountDownTimer() {
        viewModel.stopCountDown(currentDeviceId!!)

        // 60000 ms total with a tick every 1000 ms; a tick at 45000 ms left logs "45s".
        viewModel.startCountDown(
            currentDeviceId!!,
            60000L,
            1000L,
            { deviceId, millisUntilFinished ->
                Log.d(TAG, "倒计时: $deviceId 剩余 ${millisUntilFinished / 1000}s")
            },
            { deviceId ->
                Log.d(TAG, "倒计时结束: $deviceId")
                // When the minute ends, the device id is posted on the "Device_Online" bus channel
                // and its disconnect flag is reset to false.
                LiveDataBus.with<String>("Device_Online")
                    .postValue(deviceId)
                deviceStateManager.updateBleDisConnectStatus(deviceId, false)
            })
    }

    /**
     * Order matters: viewModel must exist before setUpUI and initBindingData, because their
     * callbacks read it. The Bluetooth callbacks read bleWrapper, so it must be set before they
     * run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.onStart()
        mViewModel.onResume()
        // DevicesViewModel is scoped to this activity, so it keeps its device list and countdowns
        // across rebuilds of the activity.
        viewModel = ViewModelProvider(this)[DevicesViewModel::class.java]
        viewModel.getDeviceListSuccess(true)
        viewModel.fetchDevices()
        setUpUI()
        initBindingData()
        bleWrapper = BleManagerWrapper(this)
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip the request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1001 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                    1001
                )
            }
        }
    }

    /**
     * Creates the animators over their image views. They are lateinit, so this must run before any
     * UI-state callback calls the update methods.
     */
    override fun setupView() {
        rotationAnimator = RotationAnimator(mBinding.liveAnimIv)
        frameAnimation = FrameAnimationHelper(mBinding.liveAnimIv)
        frameAnimation.loadFrames(
            intArrayOf(
                R.mipmap.live_animation_00014,
                R.mipmap.live_animation_00028,
                R.mipmap.live_animation_00035,
                R.mipmap.live_animation_00047
            )
        )
        // Four live frames at 200 ms each make an 800 ms cycle.
        frameAnimation.setFrameDuration(200)

        updateDeviceLocationRotationAnimator = RotationAnimator(mBinding.refreshLocationIv)
        bleFrameAnimation = FrameAnimationHelper(mBinding.xmBluetoothIv)

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, which happens when the request is cancelled, is reported as a
        // denial.
        if (requestCode == 1001) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "通知权限已获取", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "通知权限被拒绝", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The bus observer is not tied to this activity's lifecycle, so it is detached here. Otherwise
     * bus events would keep calling into the destroyed activity.
     */
    override fun onDestroy() {
        LiveDataBus.with<String>(BleEventBus.BLE_CONNECTION_STATE)
            .removeObserver(bleStateObserver)
        // Stops any running countdown so its finish callback cannot post events after the screen
        // is gone.
        deviceStateManager.stopCountDownTimer()
        mViewModel.onDetachView()
        mViewModel.onPause()
        mViewModel.onStop()
        super.onDestroy()
    }

    companion object {
        private val TAG: String = "MainActivity"

        private const val LIVE_COUNT_DOWN_TIME = 31000L

        const val UPDATELOCATION_COUNT_DOWN_TIME = 31000L
    }
}
