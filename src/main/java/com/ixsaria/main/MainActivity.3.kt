/*
 * Hosts the main map screen, which tracks the selected device and manages the map, location, BLE,
 * WebSocket and animation resources across the Activity lifecycle. `currentDeviceId` is kept in
 * sync from the device-state manager's LiveData and is used on resume and restart to refresh that
 * device's info. `onResume` re-attaches map listeners, turns bearing back on and runs a throttled
 * WebSocket health check. `onPause` undoes the map parts of that work. `onDestroy` tears
 * everything down in sequence, so the lateinit fields it touches must have been assigned before
 * the Activity is destroyed.
 */
package com.ixsaria.main

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.ActivityManager
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.ble.PermissionStateManager
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.map.AmapWrapper
import com.ixsaria.main.map.GoogleMapWrapper
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.TimeMarkerManager
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.GifAnimationController
import com.ixsaria.main.utils.RotationAnimator
import com.ixsaria.main.utils.TimerUtil
import com.ixsaria.main.websocket.BestOkhttpClientWebSocketManager
import com.ixsaria.network.model.TabConfig
import kotlinx.coroutines.launch

/**
 * Uses two view models: `mViewModel` (MainViewModel) from the base class for device-info
 * refreshes, and the separate `viewModel` field below for device selection.
 */
class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {
    private lateinit var viewModel: DevicesViewModel
    /**
     * Null until `selectedDeviceObserver` delivers a value; while null, the refresh calls and the
     * device-state filter in `setupObservers` do nothing.
     */
    internal var currentDeviceId: String? = null

    // 地图
    private var mapWrapper: IMapWrapper? = null

    // GPS 定位
    private lateinit var locationManager: LocationManager
    private var locationListener: GPSLocationListener? = null

    /**
     * Nullable, so the calls in `onDestroy` are skipped when no timer was created.
     */
    private var timerUtil: TimerUtil? = null

    // 旋转动画Helper
    private lateinit var rotationAnimator: RotationAnimator
    //更新设备位置的旋转动画
    private lateinit var updateDeviceLocationRotationAnimator: RotationAnimator

    // 帧动画Helper（视频）
    private lateinit var frameAnimatorOpenVideo: FrameAnimationHelper

    // 帧动画Helper
    private lateinit var frameAnimation: FrameAnimationHelper
    private lateinit var bleFrameAnimation: FrameAnimationHelper

    // Gif 动画 Controller
    private lateinit var findPetGifController: GifAnimationController
    private lateinit var lightGifController: GifAnimationController

    // 标记当前正在执行的动画
    private var currentAnimator: Animator? = null

    // 设备控制相关变量
    private lateinit var deviceControlViewModel: DeviceControlViewModel


    // 时间标记管理器
    private lateinit var timeMarkerManager: TimeMarkerManager

    // WebSocket 管理器
    private lateinit var webSocketManager: BestOkhttpClientWebSocketManager

    // WebSocket 状态检查时间戳
    private var lastWebSocketCheckTime = 0L

    // 蓝牙连接相关
    private lateinit var bleWrapper: BleManagerWrapper
    /**
     * Used as a prefix for BLE device names; `onDestroy` appends each tab's device-id suffix to
     * it.
     */
    private val TARGET_DEVICE_NAME = BuildConfig.TARGET_DEVICE_NAME

    // 选中设备ID监听器
    private val selectedDeviceObserver = Observer<String> { deviceId ->
        currentDeviceId = deviceId
    }

    // 权限状态监听器
    private val permissionStateListener = object : PermissionStateManager.OnDeviceStateChangeListener {
    }

    // 标签配置列表
    private val tabConfigs = mutableListOf<TabConfig>()

    companion object {
        // Starts the Activity with a plain explicit Intent built from the caller's context.
        fun start(context: Context, index: Int = 0) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a `BindDeviceActivity` still open beneath this screen is closed
        // when the main screen returns to the front.
        ActivityManager.finishActivity(BindDeviceActivity::class.java)

        // 恢复地图
        mapWrapper?.onResume()

        // 确保旋转控制仍然开启
        mapWrapper?.setMyLocationBearingEnabled(true)

        // 刷新权限状态
        PermissionStateManager.getInstance().refresh()

        // 设置地图触摸监听器（拖动地图时切换按钮图标）
        mapWrapper?.setOnMapTouchListener(object : IMapWrapper.OnMapTouchListener {
            // Any camera drag resets the locate-me button to its default icon.
            override fun onCameraMoveStart() {
                // 开始拖动地图时，恢复按钮图标
                mBinding.toMyselfLocationIv.setImageResource(R.mipmap.myself_location_icon)
            }
        })

        // 设置顶部手势检测
        setupTopGestureDetector()

        // 刷新当前设备信息
        currentDeviceId?.let {
            // Skipped when no device has been selected yet.
            mViewModel.refreshDeviceInfo(it)
        }

        // 设置marker点击监听
        setupMarkerClickListener()

        // 检查 WebSocket 连接状态
        checkWebSocketConnection()
    }

    /**
     * 检查 WebSocket 连接状态，如果连接不正常则重连
     */
    private fun checkWebSocketConnection() {
        // Returns early when the lateinit field is unassigned, because reading it would throw
        // UninitializedPropertyAccessException.
        if (!::webSocketManager.isInitialized) {
            return
        }
        val manager = webSocketManager

        // 避免频繁检查（至少间隔5秒）
        val now = System.currentTimeMillis()
        // Throttles checks to one per 5000 ms; for example, a check at 10000 ms followed by a
        // resume at 13000 ms is skipped, since the gap is only 3000 ms.
        if (now - lastWebSocketCheckTime < 5000) {
            return
        }
        // The timestamp is saved before any reconnect is tried, so a failed reconnect still blocks
        // another attempt for the next 5 seconds.
        lastWebSocketCheckTime = now

        // A socket that reports itself connected is still forced to reconnect when
        // `isConnectionAlive(180L)` returns false.
        if (!manager.isConnected()) {
            Log.w(TAG, "WebSocket 连接已断开，正在重连...")
            manager.forceReconnect()
        } else if (!manager.isConnectionAlive(180L)) {
            Log.w(TAG, "WebSocket 连接可能已失效，强制重连...")
            manager.forceReconnect()
        }
    }

    /**
     * 设置 Marker 点击监听
     */
    private fun setupMarkerClickListener() {
        mapWrapper?.setOnMarkerClickListener(object : IMapWrapper.OnMarkerClickListener {

            // Returns true on both paths, so the click is always consumed here.
            override fun onMarkerClick(markerId: String, position: LatLng): Boolean {
                Log.d(TAG, "onMarkerClick: deviceId=$markerId, position=$position")

                // 判断是否是主页面的设备
                val isMainPageDevice: Boolean = tabConfigs.any { it.deviceId == markerId }

                // Markers whose id matches a tab config's device id show no bubble; every other
                // marker opens a bubble, with the marker id passed as both the id and the title
                // argument.
                if (isMainPageDevice) {
                    // 如果是主页面的设备，不显示气泡弹窗
                    Log.d(TAG, "onMarkerClick: 自己的设备")
                    return true
                }

                // 对于其他设备，显示气泡弹窗
                showDeviceBubble(markerId, markerId, position)

                return true
            }
        })
    }

    /**
     * 设置地图点击监听
     */
    private fun setupMapClickListeners() {
        // 设置地图点击监听
        (mapWrapper as? AmapWrapper)?.setExternalMapClickListener { latLng ->
            Log.d(TAG, "地图被点击: ${latLng.latitude}, ${latLng.longitude}")
            // 点击空白处时收起隐藏布局
            collapseHiddenLayout()
        }
        (mapWrapper as? GoogleMapWrapper)?.setExternalMapClickListener { latLng ->
            Log.d(TAG, "地图被点击: ${latLng.latitude}, ${latLng.longitude}")
            // 点击空白处时收起隐藏布局
            collapseHiddenLayout()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Activity 从后台恢复时，刷新当前设备信息
        currentDeviceId?.let {
            mViewModel.refreshDeviceInfo(it)
        }
    }

    /**
     * The map is paused before `super.onPause()`, and bearing rotation is switched off afterwards;
     * `onResume` turns it back on.
     */
    override fun onPause() {
        // 暂停地图
        mapWrapper?.onPause()

        super.onPause()

        // 暂停时关闭旋转控制
        mapWrapper?.setMyLocationBearingEnabled(false)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapWrapper?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Map state is written into the same Bundle after the base class has saved its own state.
        mapWrapper?.onSaveInstanceState(outState)
    }

    /**
     * Cleanup runs in order: WebSocket, BLE disconnects, observers and listeners, animations, then
     * the map and timer.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 销毁 WebSocket 管理器
        if (::webSocketManager.isInitialized) {
            webSocketManager.destroy()
        }

        // 断开所有蓝牙连接
        try {
            // 断开所有蓝牙连接
            tabConfigs.forEach { tab ->
                val deviceName = TARGET_DEVICE_NAME + tab.deviceId.takeLast(5)
                // Builds the BLE name from the prefix plus the last five characters of the id; for
                // example, id "A1B2C3D4E5F6" gives TARGET_DEVICE_NAME + "4E5F6". An exception here
                // ends the loop but not the rest of `onDestroy`.
                bleWrapper.disconnect(deviceName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 移除DeviceStateManager的LiveData观察者
        getDeviceStateManager().selectedDeviceId.removeObserver(selectedDeviceObserver)

        // 移除GPS监听
        locationListener?.let {
            // A SecurityException from `removeUpdates` is swallowed so the remaining teardown
            // still runs.
            try {
                locationManager.removeUpdates(it)
            } catch (e: SecurityException) {
                // 忽略权限异常
            }
        }

        // 移除权限状态监听器
        PermissionStateManager.getInstance().removeListener(permissionStateListener)

        // 释放蓝牙 Wrapper
        bleWrapper.release()

        // 释放帧动画
        frameAnimatorOpenVideo.release()

        // 释放旋转动画
        rotationAnimator.release()

        // 释放帧动画
        frameAnimation.release()

        // 释放蓝牙帧动画
        bleFrameAnimation.release()

        // 释放更新设备位置的旋转动画
        updateDeviceLocationRotationAnimator.release()

        // 释放时间标记管理器
        timeMarkerManager.destroy()

        // 释放Gif动画
        findPetGifController.release()
        lightGifController.release()

        // 清理引用
        locationListener = null

        // 关闭旋转控制
        mapWrapper?.setMyLocationBearingEnabled(false)

        // 销毁地图
        mapWrapper?.onDestroy()

        // 取消地图动画
        currentAnimator?.cancel()
        // Clearing the reference after cancelling stops later code from acting on a finished
        // animator.
        currentAnimator = null

        // 清理气泡弹窗
        dismissBubble()
        mapWrapper?.dismissAllBubbles()

        // 暂停并释放计时器
        timerUtil?.pause()
        // The timer is paused before it is destroyed.
        timerUtil?.destroy()
    }

    /**
     * Only the `deviceStates` entry for `currentDeviceId` is forwarded to `onDeviceStateChanged`;
     * states for other devices are ignored. A selection from `viewModel` reaches `selectDevice`
     * only when it is non-null and differs from the current id, so re-emitting the same id does
     * nothing.
     */
    private fun setupObservers() {
        // 监听设备状态变化
        getDeviceStateManager().deviceStates.observe(this, Observer { deviceStates ->
            currentDeviceId?.let { deviceId ->
                deviceStates[deviceId]?.let { state ->
                    onDeviceStateChanged(deviceId, state)
                }
            }
        })

        // 监听选中的设备ID
        getDeviceStateManager().selectedDeviceId.observe(this, selectedDeviceObserver)

        // 监听选择的设备，自动切换
        viewModel.selectedDeviceId.observe(this) { deviceId ->
            if (deviceId != null && deviceId != currentDeviceId) {
                // 选择新设备
                getDeviceStateManager().selectDevice(deviceId)
            }
        }

        //  监听命令执行结果（统一处理）
        lifecycleScope.launch {
            // Collection runs in `lifecycleScope`, so it is cancelled automatically when the
            // Activity is destroyed.
            deviceControlViewModel.operationResult.collect(OperationResultCollector(this@MainActivity))
        }

        // 设置 DeviceStateManager 的停止 Live 请求监听器（倒计时结束时自动关闭 Live）
        getDeviceStateManager().setOnStopLiveRequested { deviceId ->
            Log.d(TAG, "倒计时结束，自动关闭 Live: deviceId=$deviceId")
            // The device id comes from the manager's callback rather than `currentDeviceId`, so
            // the device whose countdown ended is stopped even if another device is selected.
            autoStopLive(deviceId)
        }
    }
}
