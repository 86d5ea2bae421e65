/*
 * Main map screen that wires each per-device control button to an action. Most handlers read
 * currentDeviceId, look up its runtime state in deviceStateManager and its record in viewModel,
 * and mark the action as EXECUTING before sending a command. An action that is already EXECUTING
 * blocks further taps on the same control until the state changes again. The command goes over
 * Bluetooth through bleWrapper when the product id is pid_gps_xm and a link is connected;
 * otherwise it goes to deviceControlViewModel. Map moves go through the nullable mapWrapper, so
 * with no map they do nothing.
 */
package com.ixsaria.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.Log
import android.widget.RadioButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.TrackManager
import com.ixsaria.main.state.DeviceStateManager
import com.ixsaria.main.ui.device_set.DeviceSetActivity
import com.ixsaria.main.ui.history_trace.HistoryTraceActivity
import com.ixsaria.main.utils.ClickController
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.TimerUtil
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.FindPetsAndUsersByLocationBody
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.TabConfig
import com.tutk.IOTC.Camera

/**
 * The lateinit fields below are read directly by the click handlers, so they must be assigned
 * before any of those handlers can fire.
 */
class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    companion object {
        /**
         * 启动主页。
         *
         * @param context 来源页面上下文。
         */
        fun start(context: Context, index: Int = 0) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Holds one live track per device id: the trace button adds a track with createTrack and takes
     * it away with removeTrack.
     */
    private lateinit var trackManager: TrackManager
    /**
     * Supplies a device record per id as an observable value; handlers read its current value and
     * return when it is still null.
     */
    private lateinit var viewModel: DevicesViewModel

    /**
     * One entry per pet tab. The trace button scans these for the tab whose deviceId matches the
     * current device to pick that pet's color.
     */
    private val tabConfigs = mutableListOf<TabConfig>()

    /**
     * Device the control buttons act on; when it is null (or empty, for most handlers) the
     * handlers return without doing anything.
     */
    var currentDeviceId: String? = null

    // bluetooth
    private lateinit var bleWrapper: BleManagerWrapper
    /**
     * Prefix of the Bluetooth name, which is this prefix plus the last five characters of the
     * device id: an id ending in "A1B2C" gives "DOGGPS-A1B2C".
     */
    private val TARGET_DEVICE_NAME = "DOGGPS-"

    // 存储当前待执行的动作
    private var pendingLtAction: Boolean = false

    /**
     * Selected pet tab; it supplies petId to the nearby-pet search and petColor and petAvatarUrl
     * to the footprint and settings screens.
     */
    var currentTab: TabConfig? = null

    /**
     * When true, tapping ltSpIv first shuts down the running talk session and only then opens the
     * video dialog.
     */
    var isConnectTuTk: Boolean = false

    /**
     * When null, the safe call skips the IO control message that ltSpIv sends while a talk session
     * is shut down.
     */
    var camera: Camera? = null

    private var timerUtil: TimerUtil? = null

    /**
     * Reassigned on every ltSpIv tap, so each tap shows a fresh dialog instance.
     */
    private lateinit var ltVideoDialogFragment: LtVideoDialogFragment

    /**
     * Talk-session animation; ltSpIv stops it together with the timer when it ends a session.
     */
    private lateinit var frameAnimatorOpenVideo: FrameAnimationHelper

    /**
     * Network path for the find-pet sound, light, live location and refresh-location commands.
     */
    private lateinit var deviceControlViewModel: DeviceControlViewModel

    private lateinit var clickController: ClickController

    /**
     * Every use in the handlers goes through a safe call, so map actions are skipped while this is
     * null.
     */
    private var mapWrapper: IMapWrapper? = null

    /**
     * Stays null until a position is known; the my-location button only pans the map once it is
     * set.
     */
    private var myLocationLatLng: LatLng? = null

    /**
     * Passed as targetZoom to every moveToPosition call in these handlers.
     */
    private var currentZoom: Float = 0f

    /**
     * A non-empty list means nearby-pet markers are shown, and the next fjPetIv tap clears them
     * instead of searching again.
     */
    var findPets: MutableList<FindPetsList> = mutableListOf()

    /**
     * Maps a tab's petColor key to a color int; a missing key falls back to Color.RED when a track
     * is drawn.
     */
    private val traceColorMap = mutableMapOf<String, Int>()

    /**
     * Registers every control listener at once. Each device action follows the same pattern: guard
     * checks, an EXECUTING state in deviceStateManager, then the Bluetooth or network command.
     */
    private fun setupClickListeners() {

        // Every touch is consumed here. During a talk session it is dropped; otherwise it is
        // forwarded to viewPager, which keeps paging working underneath the blocker.
        mBinding.clickBlocker.setOnTouchListener { v, event ->
            if (isLtAndOpenIntercom()) {
                return@setOnTouchListener true
            }
            mBinding.viewPager.dispatchTouchEvent(event);
            return@setOnTouchListener true
        }

        // 添加声光辅助控件点击事件
        mBinding.soundCb.setOnCheckedChangeListener { view, checked ->
            if (judgementIfExecute()) {
                // When judgementIfExecute blocks the action, the box is flipped back so it keeps
                // showing the unchanged state.
                view.isChecked = !checked
                return@setOnCheckedChangeListener
            }

            // isPressed is true only for a real tap, so setting the box from code to reflect
            // device state never sends a command.
            if (view.isPressed) {
                val deviceId = currentDeviceId
                if (deviceId == null) {
                    return@setOnCheckedChangeListener
                }
                val deviceState = deviceStateManager.getDeviceState(deviceId)
                if (deviceState.findPetStatus.isExecuting()) {
                    // While an earlier find-pet command is still executing, the tap is undone and
                    // ignored.
                    view.isChecked = !checked
                    return@setOnCheckedChangeListener
                }
                val executingFindStatus = if (checked) {
                    DeviceStateManager.FindPetStatus.EXECUTING_ON
                } else {
                    DeviceStateManager.FindPetStatus.EXECUTING_OFF
                }
                // The executing state is stored before anything is sent, so a quick second tap
                // hits the isExecuting guard above.
                deviceStateManager.changeFindPetStatus(deviceId, executingFindStatus)
                val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return@setOnCheckedChangeListener
                if ("pid_gps_xm" == deviceInfo.productId) {
                    // The current device id is non-null here because the guard above returned on
                    // null.
                    val deviceName = TARGET_DEVICE_NAME + currentDeviceId!!.takeLast(5)
                    val connectBle = bleWrapper.isConnected(deviceName)
                    if (connectBle) {
                        bleWrapper.send(deviceName, if (checked) "REPORT,1#" else "REPORT,0#", object : BleDeviceManager.SendCallback {
                            override fun onSuccess(data: String) {
                                // Bluetooth callbacks are moved to the UI thread before the shared
                                // device state is changed.
                                runOnUiThread {
                                    // A reply containing "OK" in any letter case counts as
                                    // accepted. For checked=true, the reply "ok" stores
                                    // EXECUTING_ON and the reply "ERR" stores EXECUTING_OFF.
                                    if (data.uppercase().contains("OK")) {
                                        deviceStateManager.changeFindPetStatus(deviceId, if (checked) DeviceStateManager.FindPetStatus.EXECUTING_ON else DeviceStateManager.FindPetStatus.EXECUTING_OFF)
                                    } else {
                                        deviceStateManager.changeFindPetStatus(deviceId, if (checked) DeviceStateManager.FindPetStatus.EXECUTING_OFF else DeviceStateManager.FindPetStatus.EXECUTING_ON)
                                    }
                                }
                            }

                            override fun onError(errorMessage: String) {
                                runOnUiThread {
                                    // On a send error the opposite state of the request is stored:
                                    // checked=true gives EXECUTING_OFF.
                                    deviceStateManager.changeFindPetStatus(deviceId, if (checked) DeviceStateManager.FindPetStatus.EXECUTING_OFF else DeviceStateManager.FindPetStatus.EXECUTING_ON)
                                }
                            }
                        })
                    } else {
                        // With no Bluetooth link the same request goes to the network, with 1 to
                        // turn it on and 0 to turn it off.
                        deviceControlViewModel.searchDevice(deviceId, if (checked) 1 else 0)
                    }
                } else {
                    deviceControlViewModel.searchDevice(deviceId, if (checked) 1 else 0)
                }
            }
        }

        // 灯控
        mBinding.ledRg.setOnCheckedChangeListener { group, checkedId ->
            if (judgementIfExecute()) {
                return@setOnCheckedChangeListener
            }
            // findViewById returns null for a checkedId of -1 (which a cleared group reports), and
            // the null check below then ignores the event.
            val selectedView = findViewById<RadioButton>(checkedId)
            // 防止程序调用触发
            if (selectedView != null && selectedView.isPressed) {
                val deviceId = currentDeviceId
                if (deviceId == null) {
                    return@setOnCheckedChangeListener
                }
                val deviceState = deviceStateManager.getDeviceState(deviceId)
                // While a light command is pending, a new selection is ignored without restoring
                // the previous radio button.
                if (deviceState.lightStatus.isExecuting()) {
                    return@setOnCheckedChangeListener
                }
                // The pair holds the executing state plus the network LED value: close gives 0,
                // white gives 1, color gives 2. Close chooses EXECUTING_WHITE_OFF only when the
                // light is WHITE_ON and EXECUTING_COLOR_OFF in every other case, including when
                // the light is already off.
                val (executingLightStatus, ledStatusValue) = when (checkedId) {
                    R.id.close_rb -> {
                        when (deviceState.lightStatus) {
                            DeviceStateManager.LightStatus.WHITE_ON -> {
                                DeviceStateManager.LightStatus.EXECUTING_WHITE_OFF to 0
                            }

                            else -> DeviceStateManager.LightStatus.EXECUTING_COLOR_OFF to 0
                        }
                    }

                    R.id.white_rb -> {
                        // Choosing the mode that is already on sends nothing and leaves the state
                        // unchanged.
                        if (deviceState.lightStatus == DeviceStateManager.LightStatus.WHITE_ON) {
                            return@setOnCheckedChangeListener
                        }
                        DeviceStateManager.LightStatus.EXECUTING_WHITE_ON to 1
                    }

                    R.id.color_rb -> {
                        if (deviceState.lightStatus == DeviceStateManager.LightStatus.COLOR_ON) {
                            return@setOnCheckedChangeListener
                        }
                        DeviceStateManager.LightStatus.EXECUTING_COLOR_ON to 2
                    }

                    else -> {
                        return@setOnCheckedChangeListener
                    }
                }
                deviceStateManager.changeLightStatus(deviceId, executingLightStatus)
                val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return@setOnCheckedChangeListener
                if ("pid_gps_xm" == deviceInfo.productId) {
                    val deviceName = TARGET_DEVICE_NAME + currentDeviceId!!.takeLast(5)
                    val connectBle = bleWrapper.isConnected(deviceName)
                    if (connectBle) {
                        // The Bluetooth light command depends only on the chosen button: close,
                        // white and color each map to one fixed string.
                        var sendMessage = "lightswitch,0,0,0#"
                        if (checkedId == R.id.close_rb) {
                            sendMessage = "lightswitch,0,0,0#"
                        } else if (checkedId == R.id.white_rb) {
                            sendMessage = "lightswitch,2,1,600#"
                        } else if (checkedId == R.id.color_rb) {
                            sendMessage = "lightswitch,4,0,600#"
                        }
                        // The result is only logged here; this callback does not change the light
                        // state.
                        bleWrapper.send(deviceName, sendMessage, object : BleDeviceManager.SendCallback {
                            override fun onSuccess(data: String) {
                                Log.d(TAG, "ledRg: $deviceId send $sendMessage -> $data")
                            }

                            override fun onError(errorMessage: String) {
                                Log.w(TAG, "ledRg: $deviceId send $sendMessage failed: $errorMessage")
                            }
                        })
                    } else {
                        // With no Bluetooth link the LED value from the pair above goes to the
                        // network instead.
                        deviceControlViewModel.setDeviceLedStatus(deviceId, ledStatusValue)
                    }
                } else {
                    deviceControlViewModel.setDeviceLedStatus(deviceId, ledStatusValue)
                }
            }
        }

        // 实况
        mBinding.liveRl.onClick {
            if (judgementIfExecute()) {
                return@onClick
            }
            val deviceId = currentDeviceId
            // An empty id is treated the same as no device.
            if (deviceId.isNullOrEmpty()) {
                return@onClick
            }
            if (isLtAndOpenIntercom()) {
                return@onClick
            }
            val deviceState = deviceStateManager.getDeviceState(deviceId)
            if (deviceState.liveStatus.isExecuting()) {
                return@onClick
            }
            // liveOpened means the tap will turn live mode on. OFF leads to EXECUTING_ON and
            // starts location updates. Any other settled state leads to EXECUTING_OFF, stops them
            // and restores the live label.
            val liveOpened = deviceState.liveStatus == DeviceStateManager.LiveStatus.OFF
            val executingLiveStatus = if (liveOpened) DeviceStateManager.LiveStatus.EXECUTING_ON else DeviceStateManager.LiveStatus.EXECUTING_OFF
            deviceStateManager.changeLiveStatus(deviceId, executingLiveStatus)
            if (liveOpened) {
                deviceControlViewModel.startTimeLocation(deviceId)
            } else {
                mBinding.liveTv.setText(getString(com.ixsaria.framework.R.string.live_text))
                deviceControlViewModel.stopTimeLocation(deviceId)
            }
        }
        // This button can only stop live mode; it does nothing when live mode is off or a change
        // is still pending.
        mBinding.liveBtnTv.onClick {
            val deviceId = currentDeviceId
            if (deviceId.isNullOrEmpty()) {
                return@onClick
            }
            val deviceState = deviceStateManager.getDeviceState(deviceId)
            if (deviceState.liveStatus == DeviceStateManager.LiveStatus.OFF || deviceState.liveStatus.isExecuting()) {
                return@onClick
            }
            deviceStateManager.changeLiveStatus(deviceId, DeviceStateManager.LiveStatus.EXECUTING_OFF)
            mBinding.liveTv.setText(getString(com.ixsaria.framework.R.string.live_text))
            deviceControlViewModel.stopTimeLocation(deviceId)
        }

        // 宠物定位
        mBinding.toPetLocationIv.onClick {
            val deviceId = currentDeviceId
            if (deviceId.isNullOrEmpty()) {
                return@onClick
            }
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return@onClick
            if ("pid_gps_xm" == deviceInfo.productId) {
                // Each flag is compared against a string or range code: deviceOffTrue "1",
                // wifiFenceAlertStatus "0", devicePositioningTypeDevStatus 1 or 2, and
                // deviceStatus "0".
                val deviceOffline = "1" == deviceInfo.deviceOffTrue
                val isOutOffRange = "0" == deviceInfo.wifiFenceAlertStatus
                val offLTE = deviceInfo.devicePositioningTypeDevStatus in 1..2
                val deviceOff = "0" == deviceInfo.deviceStatus
                Log.d(TAG, "setupClickListeners: deviceOffline=$deviceOffline")
                // 离线
                when {
                    // If any flag is set, no fresh fix is requested and the map just pans to the
                    // last stored coordinates.
                    deviceOffline  || isOutOffRange|| offLTE || deviceOff-> {
                        mapWrapper?.moveToPosition(
                            LatLng(
                                deviceInfo.deviceLatitude,
                                deviceInfo.deviceLongitude
                            ), targetZoom = currentZoom
                        )
                    }
                    // 在线
                    else -> {
                        val deviceName = TARGET_DEVICE_NAME + deviceId.takeLast(5)
                        val connectBle = bleWrapper.isConnected(deviceName)
                        Log.d(TAG, "setupClickListeners: connectBle=$connectBle")
                        // 蓝牙连接
                        if (connectBle) {
                            mapWrapper?.moveToPosition(
                                LatLng(
                                    deviceInfo.deviceLatitude,
                                    deviceInfo.deviceLongitude
                                ), targetZoom = currentZoom
                            )
                        } else {
                            // Only one refresh per device at a time: the state must be IDLE and is
                            // set to EXECUTING before the request goes out.
                            if (deviceStateManager.getDeviceState(deviceId).refreshLocationStatus != DeviceStateManager.RefreshLocationStatus.IDLE) {
                                return@onClick
                            }
                            deviceStateManager.changeRefreshLocationStatus(deviceId, DeviceStateManager.RefreshLocationStatus.EXECUTING)
                            deviceControlViewModel.updateLocationInfo(deviceId)
                        }
                    }
                }
            } else {
                val deviceStatus = deviceInfo.deviceStatus
                Log.d(TAG, "setupClickListeners: else-> deviceStatus=$deviceStatus")
                // For other products a deviceStatus of "0" shows the offline toast and sends no
                // request.
                if ("0" == deviceStatus) {
                    ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.device_offline))
                    return@onClick
                }
                if (deviceStateManager.getDeviceState(deviceId).refreshLocationStatus != DeviceStateManager.RefreshLocationStatus.IDLE) {
                    return@onClick
                }
                deviceStateManager.changeRefreshLocationStatus(deviceId, DeviceStateManager.RefreshLocationStatus.EXECUTING)
                deviceControlViewModel.updateLocationInfo(deviceId)
            }
        }

        // 轨迹
        mBinding.traceBtn.onClick {
            val deviceId = currentDeviceId
            if (deviceId.isNullOrEmpty()) {
                return@onClick
            }
            if (isLtAndOpenIntercom()) {
                return@onClick
            }
            // traceEnabled is flipped, and the button icon follows the new value.
            val isOpen = deviceStateManager.getDeviceState(deviceId).traceEnabled
            deviceStateManager.updateTraceStatus(deviceId, !isOpen)
            mBinding.traceBtn.setImageResource(if (!isOpen) R.mipmap.map_icon_track_sel_y else R.mipmap.map_icon_track_a)
            if (!isOpen) {
                var traceColorId = Color.RED
                // The loop has no break, so if several tabs share this device id, the last match's
                // color wins; a petColor missing from traceColorMap gives red.
                for (tab: TabConfig in tabConfigs) {
                    if (currentDeviceId != tab.deviceId) continue

                    traceColorId = traceColorMap[tab.petColor] ?: Color.RED
                }
                trackManager.createTrack(deviceId, traceColorId)
            } else {
                trackManager.removeTrack(deviceId)
            }
        }

        //附近宠物
        mBinding.fjPetIv.onClick {
            // A second tap while results are shown clears the list and the markers and does not
            // search again.
            if (findPets.isNotEmpty()) {
                findPets.clear()
                mapWrapper?.removeAllFindMarkers()
                return@onClick
            }
            if (currentDeviceId.isNullOrEmpty()) {
                Log.w(TAG, "fjPetIv: currentDeviceId is null")
                return@onClick
            }
            if (currentTab == null) {
                Log.w(TAG, "fjPetIv: currentTab is null")
                return@onClick
            }
            val deviceInfo = viewModel.getDeviceInfo(currentDeviceId!!).value ?: return@onClick
            // The request body takes petId, then longitude, then latitude, which is the reverse of
            // the map's LatLng order.
            mViewModel.getFindPetsList(FindPetsAndUsersByLocationBody(currentTab!!.petId, deviceInfo.deviceLongitude, deviceInfo.deviceLatitude))
        }

        //移动到我的位置
        mBinding.toMyselfLocationIv.onClick {
            // The permission check runs first; the map pans only if a position is already known,
            // and the icon is switched at the same time.
            checkLocationPermission()
            myLocationLatLng?.let {
                mBinding.toMyselfLocationIv.setImageResource(R.mipmap.map_icon_location_b)
                mapWrapper?.moveToPosition(it, targetZoom = currentZoom)
            }
        }

        //切换 图层
        mBinding.toChargeIv.onClick {
            toggleMapType()
        }

        //足迹
        mBinding.toLineIv.onClick {
            if (isLtAndOpenIntercom()) {
                return@onClick
            }
            val deviceId = currentDeviceId
            if (deviceId == null) {
                return@onClick
            }
            // Needs a selected tab for the color and avatar; with no tab the tap does nothing.
            currentTab?.let {
                HistoryTraceActivity.start(this, deviceId, it.petColor, it.petAvatarUrl)
            }
        }

        //导航
        mBinding.toGoIv.onClick {
            if (isLtAndOpenIntercom()) {
                return@onClick
            }
            jumpThreeMap()
        }

        //蓝牙重启
        mBinding.xmBluetoothIv.onClick {
            val deviceId = currentDeviceId
            if (deviceId.isNullOrEmpty()) {
                return@onClick
            }
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return@onClick
            if ("pid_gps_xm" != deviceInfo.productId) {
                return@onClick
            }
            val deviceName = TARGET_DEVICE_NAME + deviceId.takeLast(5)
            // The button acts as a toggle on the Bluetooth link. CONNECTING or CONNECTED
            // disconnects and hides the connecting animation. SERVICE_READY also shows the
            // reconnect-delay toast, starts the countdown and sets the disconnect flag.
            // DISCONNECTED starts a new connection.
            val connectState = bleWrapper.getConnectionState(deviceName)
            Log.d(TAG, "setupClickListeners: connectState=$connectState")
            when (connectState) {
                BleDeviceManager.ConnectionState.CONNECTING, BleDeviceManager.ConnectionState.CONNECTED -> {
                    bleWrapper.disconnect(deviceName)
                    hideBleConnectingAnimation()
                }
                BleDeviceManager.ConnectionState.SERVICE_READY -> {
                    ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.bluetooth_reconnect_delay_tips))
                    bleWrapper.disconnect(deviceName)
                    // 开始倒计时
                    startXmCountDownTimer()
                    // This flag is later passed to the settings screen as
                    // isBleDisConnectOneMinute.
                    deviceStateManager.updateBleDisConnectStatus(deviceId, true)
                    hideBleConnectingAnimation()
                }
                BleDeviceManager.ConnectionState.DISCONNECTED -> {
                    startBleConnect()
                }
            }
        }

        // 设置
        mBinding.setIv.onClick {
            val deviceId = currentDeviceId
            if (deviceId.isNullOrEmpty()) {
                return@onClick
            }
            // This local currentTab shadows the field, so the non-null tab captured here is the
            // one passed on below.
            val currentTab = currentTab ?: return@onClick
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return@onClick
            if (isLtAndOpenIntercom()) {
                return@onClick
            }
            // The hidden layout is collapsed before the settings screen opens.
            collapseHiddenLayout()
            DeviceSetActivity.start(
                this,
                deviceId,
                currentTab.petColor,
                currentTab.petAvatarUrl,
                deviceInfo.productId!!,
                deviceInfo.deviceLatitude,
                deviceInfo.deviceLongitude,
                deviceStateManager.getDeviceState(deviceId).isBleDisConnectOneMinute
            )
        }

        mBinding.userIconRl.onClick {
            moveToCurrentMarker()
            // clickController is told about the tap only after the map has moved to the current
            // marker.
            clickController.onViewClicked()
        }

        mBinding.ltSpIv.onClick {
            val deviceId = currentDeviceId
            if (deviceId.isNullOrEmpty()) {
                return@onClick
            }
            collapseHiddenLayout()
            val isRunning = frameAnimatorOpenVideo.isRunning()
            Log.d(TAG, "setupClickListeners: isRunning=$isRunning")
            // A running talk session is torn down before the video dialog opens: the timer resets,
            // the animation stops, the talk icon is restored, audio is closed and an IO control
            // message goes to channel 0 of the camera.
            if (isConnectTuTk) {
                timerUtil?.reset()
                frameAnimatorOpenVideo.stop()
                mBinding.ltDjIv.setImageResource(R.mipmap.lt_dj_icon)
                closeAudio()
                camera?.TK_sendIOCtrlToChannel(0, 769, byteArrayOf(0x01))
            }
            // 创建并显示视频 DialogFragment
            ltVideoDialogFragment = LtVideoDialogFragment.newInstance(deviceId)
            // The dialog is shown with the tag "video_dialog" on the activity's fragment manager.
            ltVideoDialogFragment.show(supportFragmentManager, "video_dialog")
        }

        // 灵听对讲
        mBinding.ltDjIv.onClick {
            val deviceId = currentDeviceId
            if (deviceId.isNullOrEmpty()) {
                return@onClick
            }
            // 检查录音权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // 有权限，直接启动灵听对讲
                startLtDj()
            } else {
                // 没有权限，请求权限
                pendingLtAction = true
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1001
                )
            }
        }
    }

}
