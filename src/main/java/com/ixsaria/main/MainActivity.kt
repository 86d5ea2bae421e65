/*
 * Runs the app's main screen: it closes the splash and login screens, builds the view models, the
 * map, Bluetooth, animation and permission helpers in a fixed order, and then wires up the
 * observers and click handlers. The selected device id is shared state. The selected-device
 * observer sets it, and the permission listener and the camera callbacks read it later. A camera
 * session listener drives two-way audio. A successful session result starts the camera and opens
 * audio after a delay, and failure or close results reset the connection flag or close the video
 * on the main thread. Track drawing needs the map, so initView creates the map before it builds
 * the track manager.
 */
package com.ixsaria.main

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.ActivityManager
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.adapter.DynamicDeviceListPagerAdapter
import com.ixsaria.main.adapter.LogAdapter
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.ble.BlePermissionManager
import com.ixsaria.main.ble.PermissionStateManager
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.TimeMarkerManager
import com.ixsaria.main.map.TrackManager
import com.ixsaria.main.state.DeviceStateManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.login.LoginActivity
import com.ixsaria.main.utils.ClickController
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.GifAnimationController
import com.ixsaria.main.utils.RotationAnimator
import com.ixsaria.main.utils.TimerUtil
import com.ixsaria.main.websocket.BestOkhttpClientWebSocketManager
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.TabConfig
import com.ixsaria.network.model.WifiFenceList
import com.tutk.IOTC.AVIOCTRLDEFs
import com.tutk.IOTC.Camera
import com.tutk.IOTC.camera.InterfaceCtrl

/**
 * Uses the view binding and MainViewModel through BaseMvvmActivity; most setup happens in initView
 * rather than in a constructor.
 */
class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    /**
     * Stays null until a later step creates it; nothing in initView assigns it directly.
     */
    private var dynamicDeviceListPagerAdapter: DynamicDeviceListPagerAdapter? = null

    /**
     * Assigned in initView through ViewModelProvider, so it must not be read before initView runs.
     */
    private lateinit var viewModel: DevicesViewModel

    // Cached frequently accessed views
    private val locationContainer: ImageView by lazy {
        // findViewById runs on first access only, so these lazy views must not be touched before
        // the content view is set.
        findViewById(R.id.iv_location)
    }

    private val locationText: TextView by lazy {
        findViewById(R.id.tv_location)
    }

    private val mapContainer: FrameLayout by lazy {
        findViewById(R.id.map_container)
    }

    companion object {
        private const val REQUEST_BLUETOOTH_PERMISSION = 1002
        private const val REQUEST_ENABLE_BT = 1003
        private const val REQUEST_RECORD_AUDIO = 1001
        private const val TAG = "MainActivity"

        /**
         * Starts the activity with a plain intent that carries no extras.
         */
        fun start(context: Context, index: Int = 0) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var navController: NavController
    /**
     * Holds the selected bottom tab; it is null until a tab is chosen.
     */
    private var currentTab: TabConfig? = null

    private var mapWrapper: IMapWrapper? = null
    /**
     * Filled at runtime rather than declared statically, so the bottom navigation depends on what
     * gets added here.
     */
    private val tabConfigs = mutableListOf<TabConfig>() // 动态 TabConfig
    private val xmWifiFenceList = mutableListOf<WifiFenceList>()
    private val shareDeviceList = mutableListOf<ShareDeviceBean>()
    private val tabViews = mutableMapOf<Int, View>()
    private var deviceControlViewModel: DeviceControlViewModel? = null
    /**
     * Tracks whether the centre tab is selected, so its state can be toggled.
     */
    private var isCenterSelected = false

    /**
     * Guards the panel animation so that a second trigger does not start while one is running.
     */
    private var isAnimating = false

    // 常量
    private val ANIMATION_DURATION = 400L
    private val HIDDEN_LAYOUT_HEIGHT = 158
    private val raisedElevation = 16f
    private var originalElevation = 4f

    /**
     * Set in initView from HIDDEN_LAYOUT_HEIGHT and the screen density. It stays 0 until initView
     * has run.
     */
    private var hiddenLayoutHeightPx = 0  // 像素值

    /**
     * Remembers the last Bluetooth state and device so that repeated identical updates can be
     * spotted.
     */
    private var lastBleState: BleDeviceManager.ConnectionState? = null
    private var lastBleDeviceId: String? = null

    private val deviceStateManager: DeviceStateManager by viewModels()

    // 设备 UI 更新器
    private var deviceUIUpdater: DeviceUIUpdater? = null

    /**
     * Set true when a session result marks success, and set false only when a failure arrives with
     * a non-null camera.
     */
    private var isConnectTuTk = false

    /**
     * Starting map zoom level; mapType and isChina hold the other map display choices.
     */
    private var currentZoom = 18.5f
    private var mapType = 0  // 地图类型索引
    private var isChina = true
    private var blePermissionManager: BlePermissionManager? = null
    private var webSocketManager: BestOkhttpClientWebSocketManager? = null
    /**
     * Empty until initView reads it from MMKVManager.
     */
    private var userId: String = "" // 从 MMKVManager 获取
    private var camera: Camera? = null

    /**
     * Holds the time of the last websocket check, so checks can be spaced apart.
     */
    private var lastWebSocketCheckTime: Long = 0

    // 点击控制器
    private var clickController: ClickController? = null

    private var currentAnimator: Animator? = null
    private val TARGET_DEVICE_NAME = "PET-"
    private var bleWrapper: BleManagerWrapper? = null
    /**
     * Holds the time of the last toast, for limiting how often toasts appear.
     */
    private var lastToastTime: Long = 0

    // 当前选中的设备/宠物索引
    private var currentDialogIndex: Int = 0

    private var deviceCount = 0
    private var currentBubbleId: String? = null
    /**
     * Flag for an action that waits until a precondition is met.
     */
    private var pendingLtAction = false

    private var timeMarkerManager: TimeMarkerManager? = null
    private var trackManager: TrackManager? = null
    /**
     * Internal so other classes in the module can read the pet list; it starts empty.
     */
    internal var findPets: List<FindPetsList> = ArrayList()
    private var isBle = false

    private var findPetGifController: GifAnimationController? = null
    private var lightGifController: GifAnimationController? = null

    private var bleFrameAnimation: FrameAnimationHelper? = null
    private var frameAnimation: FrameAnimationHelper? = null
    private var frameAnimatorOpenVideo: FrameAnimationHelper? = null
    private var rotationAnimator: RotationAnimator? = null
    private var updateDeviceLocationRotationAnimator: RotationAnimator? = null
    private var timerUtil: TimerUtil? = null
    private var logAdapter: LogAdapter? = null

    private var locationListener: GPSLocationListener? = null
    private var locationManager: LocationManager? = null
    private var myLocationLatLng: LatLng? = null

    // 宠物颜色对应的背景
    private val colorBgMap = mapOf(
        "#24E459" to R.drawable.pets_info_color1_shape,
        "#009FFD" to R.drawable.pets_info_color2_shape,
        "#EFC71B" to R.drawable.pets_info_color3_shape,
        "#F7344D" to R.drawable.pets_info_color4_shape,
        "#B930C4" to R.drawable.pets_info_color5_shape,
        "#E54DB1" to R.drawable.pets_info_color6_shape
    )

    // 宠物颜色对应的轨迹颜色
    private val traceColorMap = mapOf(
        "#24E459" to 0xFF24E459.toInt(),
        "#009FFD" to 0xFF009FFD.toInt(),
        "#EFC71B" to 0xFFEFC71B.toInt(),
        "#F7344D" to 0xFFF7344D.toInt(),
        "#B930C4" to 0xFFB930C4.toInt(),
        "#E54DB1" to 0xFFE54DB1.toInt()
    )

    /**
     * Internal and shared: the selection observer writes it, and the permission listener and the
     * delayed video close read it.
     */
    internal var currentDeviceId: String? = null
    private var ltVideoDialogFragment: LtVideoDialogFragment? = null

    /**
     * Ignores null ids and repeats of the current id, so onDeviceSelected runs once for each real
     * change of selection.
     */
    private val selectedDeviceObserver = Observer<String?> { deviceId ->
        if (deviceId != null && deviceId != currentDeviceId) {
            currentDeviceId = deviceId
            onDeviceSelected(deviceId)
        }
    }

    /**
     * Handles callbacks for the camera session. Only the session, channel and IO-control callbacks
     * do any work; the frame and debug callbacks are left empty.
     */
    private val mSimpleIRegisterIOTCListener: InterfaceCtrl.SimpleIRegisterIOTCListener =
        object : InterfaceCtrl.SimpleIRegisterIOTCListener {
            override fun receiveSessionInfo(camera: Camera?, resultCode: Int) {
                Log.d("对讲", "receiveSessionInfo: resultCode=$resultCode")
                // Result codes not listed here are ignored.
                when (resultCode) {
                    // Resets the connection and closes audio only when a camera object came with
                    // the callback. The early return skips any later handling.
                    6 -> {
                        // 连接失败
                        if (camera != null) {
                            Log.d("对讲", "receiveSessionInfo: failed")
                            // 视频链接失败
                            isConnectTuTk = false
                            closeAudio()
                        }
                        return
                    }

                    3, 8 -> {
                        // 关闭视频
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            try {
                                mViewModel.closeVideo(currentDeviceId!!)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }, 600)
                    }

                    2 -> {
                        // 连接成功
                        isConnectTuTk = true
                        // Audio format setup runs right away, before the delayed camera work
                        // below.
                        initAudioFormat()

                        // 使用主线程执行 Camera 操作
                        val handler = Handler(Looper.getMainLooper())
                        // Waits 1500 ms and then runs on the main thread. The captured camera is
                        // null-checked again, because the callback parameter is nullable.
                        handler.postDelayed({
                            if (camera != null) {
                                try {
                                    Log.d("对讲", "receiveSessionInfo: Handler")
                                    // Starts channel 0 before the two IO-control messages are sent
                                    // to that channel, and opens audio only after both sends
                                    // succeed. Any exception stops the rest of the sequence.
                                    camera.TK_start(0)
                                    // 获取音频格式
                                    camera.TK_sendIOCtrlToChannel(
                                        0,
                                        810,
                                        AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent(0)
                                    )

                                    // Sends a one-byte payload of 1 on channel 0.
                                    camera.TK_sendIOCtrlToChannel(
                                        0,
                                        768,
                                        byteArrayOf(1)
                                    )
                                    openAudio()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }, 1500) // 延迟1.5秒
                    }
                }
            }

            // Forwards the channel result to receiveSessionInfo unchanged, so channel and session
            // results share the same code mapping.
            override fun receiveChannelInfo(camera: Camera?, avChannel: Int, resultCode: Int) {
                Log.d("对讲", "receiveChannelInfo: failed")
                receiveSessionInfo(camera, resultCode)

            }

            override fun receiveFrameData(
                camera: Camera?,
                avChannel: Int,
                videoWidth: Int,
                videoHeight: Int,
                isIframe: Boolean
            ) {
            }

            override fun receiveFrameInfo(
                camera: Camera?,
                avChannel: Int,
                bitRate: Long,
                frameRate: Int,
                onlineNum: Int,
                frameCount: Int,
                incompleteFrameCount: Int
            ) {
            }

            override fun receiveIOCtrlData(
                camera: Camera?,
                avChannel: Int,
                avIOCtrlMsgType: Int,
                data: ByteArray?
            ) {
                // Decodes the payload with the platform default charset only for logging. Null
                // data is skipped, and decode errors are printed, not rethrown.
                if (data != null) {
                    try {
                        Log.d(
                            "通过指令",
                            "设置功能结果：解析之前： string: ${String(data)} avIOCtrlMsgType=$avIOCtrlMsgType  avChannel=$avChannel"
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun receiveFrameDataForMediaCodec(
                camera: Camera?,
                avChannel: Int,
                buf: ByteArray?,
                length: Int,
                pFrmNo: Int,
                pFrmInfoBuf: ByteArray?,
                isIframe: Boolean,
                codecId: Int
            ) {
            }

            override fun receiveJsonIOCtrlData(
                camera: Camera?,
                avChannel: Int,
                jsonRequest: String?,
                jsonResponse: Array<String>?,
                timeoutSec: Int,
                result: Int
            ) {
            }

            override fun debugSessionInfo(camera: Camera?, resultCode: Int) {
            }

            override fun debugChannelInfo(camera: Camera?, avChannel: Int, resultCode: Int) {
            }

            override fun debugIOCtrlData(
                camera: Camera?,
                avChannel: Int,
                avIOCtrlMsgType: Int,
                result: Int,
                data: ByteArray?
            ) {
            }

            override fun retStartChannel(
                camera: Camera?,
                avChannel: Int,
                ret: Int
            ) {
            }

            override fun retStartListen(
                camera: Camera?,
                avChannel: Int,
                ret: Boolean?
            ) {
            }
        }

    /**
     * Updates isBle on every state change, even when no device is selected. The Bluetooth icon is
     * refreshed only when a device is selected and its product id matches the XM product.
     */
    private val permissionStateListener =
        object : PermissionStateManager.OnDeviceStateChangeListener {
            override fun onStateChanged(state: PermissionStateManager.DeviceState) {
                isBle = state.isBluetoothEnabled
                if (currentDeviceId == null) return
                // 1. 获取当前选中设备的信息，用于判断设备类型
                val currentDeviceInfo = viewModel.getDeviceInfo(currentDeviceId!!).value ?: return
                val isXmDevice = "pid_gps_xm" == currentDeviceInfo.productId
                // 只有 XM 设备才执行权限变化时的UI更新逻辑
                if (!isXmDevice) {
                    return
                }


                Log.d(TAG, "permissionStateListener: 执行updateBluetoothUI方法")
                // 更新蓝牙图标
                updateBluetoothUI(deviceStateManager.getDeviceState(currentDeviceId!!))
            }
        }

    /**
     * The order matters here: the map is created before setupMarkerClickListener and TrackManager,
     * and PermissionStateManager is initialised before the listener is registered.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Closes the splash and login activities, so pressing back from here does not return to
        // them.
        ActivityManager.finishActivity(SplashActivity::class.java)
        ActivityManager.finishActivity(LoginActivity::class.java)
        setTheme(R.style.AppTheme)
        StatusBarUtil.setColor(
            this,
            resources.getColor(com.ixsaria.framework.R.color.status_bar_color)
        )
        viewModel = ViewModelProvider(this)[DevicesViewModel::class.java]
        // Both helpers share the same deviceStateManager instance, so device state changes made
        // through the control model are what the UI updater sees.
        deviceControlViewModel = DeviceControlViewModel(deviceStateManager)
        deviceUIUpdater = DeviceUIUpdater(this, mBinding, deviceStateManager, viewModel)
        // Navigation and tab setup run on a later pass of the main loop, after initView has
        // returned. The location tab is then selected by default.
        Handler(Looper.getMainLooper()).post {
            setupNavigation()
            setupCustomBottomNav()
            updateTabSelection(R.id.navi_location)
        }
        // Converts dp to pixels and truncates. For example, at density 2.75, 158 × 2.75 = 434.5,
        // which becomes 434.
        hiddenLayoutHeightPx = (HIDDEN_LAYOUT_HEIGHT * resources.displayMetrics.density).toInt()
        userId = MMKVManager.getUserId()
        initMap(savedInstanceState)
        setupMarkerClickListener()
        initAnimators()
        initFindPetAndLightLoadGif()
        initTimeMarkerManager()
        initBleManager()
        initLogAdapter()
        startTimer_Lt()
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Uses the application context, so the singleton does not hold on to this activity.
        PermissionStateManager.getInstance().init(applicationContext)
        PermissionStateManager.getInstance().addListener(permissionStateListener)
        // 轨迹管理依赖已初始化的地图
        trackManager = TrackManager(mapWrapper?.createMultiPolylineManager()!!)
        setupObservers()
        setupClickListeners()
        setupDataObservers()
        setupLiveDataBus()
        setupMapClickListeners()
    }
}
