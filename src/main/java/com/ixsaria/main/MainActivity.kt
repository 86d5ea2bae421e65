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

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jiguang.api.JCoreInterface
import com.amap.api.maps.MapsInitializer
import com.google.android.material.imageview.ShapeableImageView
import com.ixsaria.common.provider.MainServiceProvider
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.ActivityManager
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrlCircleBorder
import com.ixsaria.glide.setUrlRound
import com.ixsaria.main.adapter.DynamicDeviceListPagerAdapter
import com.ixsaria.main.adapter.LogAdapter
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.ble.BlePermissionManager
import com.ixsaria.main.ble.DeviceDataParser
import com.ixsaria.main.ble.PermissionStateManager
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.dialog.CnGoSystemMapChoseDialog
import com.ixsaria.main.dialog.CustomLtVideoCloseTipsDialog
import com.ixsaria.main.dialog.ShareDialogBuilder
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.map.AmapWrapper
import com.ixsaria.main.map.GoogleMapWrapper
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.MapWrapperFactory
import com.ixsaria.main.map.TimeMarkerManager
import com.ixsaria.main.map.TrackManager
import com.ixsaria.main.map.view
import com.ixsaria.main.state.DeviceStateManager
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.ui.device_set.DeviceSetActivity
import com.ixsaria.main.ui.history_trace.HistoryTraceActivity
import com.ixsaria.main.ui.login.LoginActivity
import com.ixsaria.main.utils.AudioPermissionHelper
import com.ixsaria.main.utils.ClickController
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.utils.CustomMethodPermissionManager
import com.ixsaria.main.utils.DeviceStateBuilder
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.GetDeviceDetailsAddressInfoUtils
import com.ixsaria.main.utils.GifAnimationController
import com.ixsaria.main.utils.MapUtil
import com.ixsaria.main.utils.RotationAnimator
import com.ixsaria.main.utils.TimerUtil
import com.ixsaria.main.utils.ToastBlackPictureUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.main.utils.UtcTimeUtils
import com.ixsaria.main.utils.XmDeviceSignalIcon
import com.ixsaria.main.utils.fromDeviceInfo
import com.ixsaria.main.utils.loadGif
import com.ixsaria.main.utils.toSafeBoolean
import com.ixsaria.main.utils.toSafeInt
import com.ixsaria.main.websocket.BestOkhttpClientWebSocketManager
import com.ixsaria.main.websocket.WebSocketMessage
import com.ixsaria.main.websocket.WebSocketMessageParser
import com.ixsaria.main.widget.AvatarSizeTransformer
import com.ixsaria.network.manager.TokenManager
import com.ixsaria.network.model.BluetoothTrajectoryDataEntity
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.FindPetsAndUsersByLocationBody
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.OpenStream
import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.ShareStatusEntity
import com.ixsaria.network.model.TabConfig
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.WifiFenceList
import com.tutk.IOTC.AVIOCTRLDEFs
import com.tutk.IOTC.Camera
import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.Region
import com.tutk.IOTC.TUTKGlobalAPIs
import com.tutk.IOTC.camera.InterfaceCtrl
import com.tutk.utils.TK_Listener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Uses the view binding and MainViewModel through BaseMvvmActivity; most setup happens in initView
 * rather than in a constructor.
 */
class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    /**
     * Stays unset until a later step creates it; nothing in initView assigns it directly.
     */
    private lateinit var dynamicDeviceListPagerAdapter: DynamicDeviceListPagerAdapter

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
        private const val REQUEST_POST_NOTIFICATIONS = 1004
        private const val TAG = "MainActivity"

        private const val LIVE_COUNT_DOWN_TIME = 31000L

        const val UPDATELOCATION_COUNT_DOWN_TIME = 31000L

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
    var currentTab: TabConfig? = null

    private var mapWrapper: IMapWrapper? = null
    /**
     * Filled at runtime rather than declared statically, so the bottom navigation depends on what
     * gets added here.
     */
    private val tabConfigs = mutableListOf<TabConfig>() // 动态 TabConfig
    private val xmWifiFenceList = mutableListOf<WifiFenceList>()
    private val shareDeviceList = mutableListOf<ShareDeviceBean>()
    private val tabViews = mutableMapOf<Int, View>()
    private lateinit var deviceControlViewModel: DeviceControlViewModel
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

    internal val deviceStateManager: DeviceStateManager by viewModels()
    private fun getDeviceStateManager() = deviceStateManager

    // 设备 UI 更新器
    private lateinit var deviceUIUpdater: DeviceUIUpdater

    /**
     * Set true when a session result marks success, and set false only when a failure arrives with
     * a non-null camera.
     */
    var isConnectTuTk = false

    /**
     * Starting map zoom level; mapType and isChina hold the other map display choices.
     */
    private var currentZoom = 18.5f
    private var mapType = 0  // 地图类型索引
    private var isChina = true
    private var blePermissionManager: BlePermissionManager? = null
    private lateinit var webSocketManager: BestOkhttpClientWebSocketManager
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
    private lateinit var clickController: ClickController

    private var currentAnimator: Animator? = null
    private val TARGET_DEVICE_NAME = "PET-"
    private lateinit var bleWrapper: BleManagerWrapper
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

    private lateinit var timeMarkerManager: TimeMarkerManager
    private lateinit var trackManager: TrackManager
    /**
     * Internal so other classes in the module can read the pet list; it starts empty.
     */
    internal var findPets: MutableList<FindPetsList> = ArrayList()
    private var isBle = false

    private lateinit var findPetGifController: GifAnimationController
    private lateinit var lightGifController: GifAnimationController

    private lateinit var bleFrameAnimation: FrameAnimationHelper
    private lateinit var frameAnimation: FrameAnimationHelper
    private lateinit var frameAnimatorOpenVideo: FrameAnimationHelper
    private lateinit var rotationAnimator: RotationAnimator
    private lateinit var updateDeviceLocationRotationAnimator: RotationAnimator
    private var timerUtil: TimerUtil? = null
    private lateinit var logAdapter: LogAdapter

    private var locationListener: GPSLocationListener? = null
    private lateinit var locationManager: LocationManager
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
    private lateinit var ltVideoDialogFragment: LtVideoDialogFragment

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

    /*
     * Hosts the main screen and keeps the device tabs, map markers, device state and bottom navigation
     * in step with app-wide events. Each LiveDataBus channel is observed with this activity as
     * lifecycle owner; most handlers simply ask the view model to refetch a list, while a few act on
     * the UI directly. currentDeviceId and tabConfigs are the shared state: the map refresh, the wifi
     * fence refresh, the Lt timer and device deletion all read or rewrite them. Deleting a device
     * updates the tab list, the pager adapter, the marker manager and the device state manager in a
     * fixed order, and leaves the mine screen when nothing is left.
     */

    /**
     * 初始化 LiveDataBus 事件监听
     */
    @SuppressLint("SetTextI18n")
    private fun setupLiveDataBus() {
        // 语言切换
        LiveDataBus.with<String>("ChangeLanguage")
            .observe(this) { languageCode ->
                Log.d(TAG, "语言切换: $languageCode")
                // The language is saved before recreate() so the rebuilt activity reads the new
                // value.
                MMKVManager.saveLanguage(languageCode)
                setAppLocale(languageCode)
                recreate()
            }

        // 设备列表更新
        LiveDataBus.with<String>("DeviceListChange")
            .observe(this) {
                Log.d(TAG, "设备列表变化，重新获取")
                // The whole list is fetched again instead of patching it locally.
                mViewModel.getPetsList(MMKVManager.getUserId())
            }

        // 删除设备
        LiveDataBus.with<String>("DeviceListChangeForDelete")
            .observe(this) { petId ->
                Log.d(TAG, "删除设备: $petId")
                // petId is only logged here. The deletion shows up through the refetched list.
                mViewModel.getPetsList(MMKVManager.getUserId())
            }

        // 分享宠物通知
        LiveDataBus.with<String>("share_pet_notice")
            .observe(this) {
                Log.d(TAG, "收到分享宠物通知")
                mViewModel.getRecipientShareList(MMKVManager.getUserId(), "1")
            }

        // 取消分享宠物
        LiveDataBus.with<String>("cancel_share_pet_notice")
            .observe(this) {
                Log.d(TAG, "取消分享宠物通知")
                mViewModel.getPetsList(MMKVManager.getUserId())
            }

        // 接收极光消息，刷新用户信息
        LiveDataBus.with<String>("received_jiguang_message")
            .observe(this) {
                Log.d(TAG, "收到极光消息，刷新用户信息")
                mViewModel.getUserInfo(MMKVManager.getUserId())
            }

        // 刷新红点
        LiveDataBus.with<Int>("refresh_red_point_see")
            .observe(this) { num ->
                Log.d(TAG, "刷新红点: $num")
                // For num = 3, the red dot is shown and the launcher badge is set to 3. For 0 or a
                // negative value, the dot is hidden and the badge is set to 0. The dot's
                // visibility is set before the badge call, so a caught badge exception leaves it
                // unchanged.
                if (num > 0) {
                    mBinding.customBottomNav.redPointView.visibility = View.VISIBLE
                    try {
                        cn.jpush.android.api.JPushInterface.setBadgeNumber(this, num)
                    } catch (e: Exception) {
                        Log.e(TAG, "设置角标失败: ${e.message}")
                    }
                } else {
                    mBinding.customBottomNav.redPointView.visibility = View.GONE
                    try {
                        cn.jpush.android.api.JPushInterface.setBadgeNumber(this, 0)
                    } catch (e: Exception) {
                        Log.e(TAG, "设置角标失败: ${e.message}")
                    }
                }
            }


        // 修改宠物信息
        LiveDataBus.with<String>("modify_pet_info")
            .observe(this) { petId ->
                Log.d(TAG, "修改宠物信息: $petId")
                // 重新获取宠物信息
                mViewModel.getPetInfo(petId)
            }

        // 切换设备
        LiveDataBus.with<String>("change_device_live")
            .observe(this) { deviceId ->
                Log.d(TAG, "切换设备: $deviceId")
                // Switching is handed to onDeviceSelected, which does the actual selection.
                onDeviceSelected(deviceId)
            }

        // 位置变化
        LiveDataBus.with<String>("change_location")
            .observe(this) { location ->
                Log.d(TAG, "位置变化: $location")
            }

        // 刷新设备列表
        LiveDataBus.with<String>("refresh_device_list")
            .observe(this) {
            Log.d(TAG, "刷新设备列表")
            // 重新获取设备列表
            mViewModel.getPetsList(MMKVManager.getUserId())
        }
        
        // 设备状态更新
        LiveDataBus.with<Pair<String, Map<String, String>>>("device_state_update")
            .observe(this) { data ->
            // data 是 Pair<String, Map<String, String>> 类型
            val (deviceId, deviceInfoMap) = data
            Log.d(TAG, "外部更新设备状态: $deviceId, $deviceInfoMap")
            // Updates from outside are fed into the device state manager through the same entry
            // point as websocket messages.
            getDeviceStateManager().onWebSocketMessage(deviceId, deviceInfoMap)
        }

        // 退出登录
        LiveDataBus.with<String>("logout")
            .observe(this) {
                Log.d(TAG, "退出登录")
                // This activity is finished and then the login screen is started.
                finish()
                LoginActivity.start(this)
        }

        // 刷新地图
        LiveDataBus.with<String>("refresh_map")
            .observe(this) {
                Log.d(TAG, "刷新地图")
                // The map moves only when a device is selected and its device info LiveData
                // already holds a value. .value is read at once and not observed, so a value that
                // arrives later does not move the map.
                currentDeviceId?.let { deviceId ->
                    viewModel.getDeviceInfo(deviceId).value?.let { deviceInfo ->
                        mapWrapper?.moveToPosition(
                            LatLng(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude),
                            zoom = currentZoom
                        )
                    }
                }
        }

        // 切换日志显示/隐藏
        LiveDataBus.with<Boolean>("toggle_log")
            .observe(this) { isShow ->
                mBinding.logRecyclerview.visibility =  if (isShow) View.VISIBLE else View.GONE
            }

        LiveDataBus.with<String>("add_log")
            .observe(this) { log ->
                logAdapter.setItem(0, "${getCurrentTime()}: $log")
                mBinding.logRecyclerview.smoothScrollToPosition(0)
            }

        // 某个终端量逐尽，关闭当前视频
        LiveDataBus.with<Int>("LT_Tips_Dialog")
            .observe(this) { num ->
                val dialog = CustomLtVideoCloseTipsDialog(this, num, 0)
                // On confirm, the video dialog is closed only if it is showing, and then the tips
                // dialog is dismissed.
                dialog.setOnSelectClickListener {
                    if (ltVideoDialogFragment.isShowing()){
                        ltVideoDialogFragment.closeDialog()
                    }
                    dialog.dismiss()
                }
                dialog.show()
            }

        // 创建/删除了新的 wifi 围栏
        LiveDataBus.with<String>("CREATE_DELETE_WIFI_FENCE")
            .observe(this) {
                // Fences are refetched only for the selected device.
                if (currentDeviceId != null) {
                    mViewModel.getWifiFenceList(currentDeviceId!!)
                }
            }

    }

    /**
     * 开启 Lt 设备计时器，一直存在。
     * 如果 3 分钟后，还没有收到 Lt 在线的数据，则关闭 Lt 视频通话
     */
    @SuppressLint("UseKtx")
    private fun startTimer_Lt() {
        // 启动新计时
        // The id is captured when the timer is created, so the video that gets closed is for this
        // device even if the selection changes later. With no device selected yet, the device
        // selected when the dialog is confirmed is used.
        val deviceId = currentDeviceId
        // 3 × 60_000 ms = 180 000 ms, which is three minutes.
        timerUtil = TimerUtil(3 * 60_000L)
        // remainingSeconds is not read. Each callback builds and shows a new tips dialog, and
        // confirming it closes the video for the captured device.
        timerUtil?.setOnTimerUpdateListener { remainingSeconds ->
            val dialog = CustomLtVideoCloseTipsDialog(this, 0, 1)
            dialog.setOnSelectClickListener {
                (deviceId ?: currentDeviceId)?.let { mViewModel.closeVideo(it) }
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * 处理设备删除事件
     * 1. 删除宠物对应的 tab 和设备 id
     * 2. 如果当前 tab 是该宠物，则切换到 tabConfigs 中的第一个
     * 3. 如果 tabConfigs 为空了，跳转到 mine 界面并隐藏底部导航栏
     */
    private fun handleDeviceDeleted(petId: String) {
        // 1. 找到对应的 TabConfig
        val tabConfigToRemove = tabConfigs.findLast { it.petId == petId }
        // An unknown petId changes nothing. If several tabs share the petId, findLast picks the
        // last one, so only that tab is removed.
        if (tabConfigToRemove == null) return

        // 2. 从列表中移除
        tabConfigs.remove(tabConfigToRemove)


        // 3. 如果删除的是当前设备，切换到第一个
        if (currentDeviceId == tabConfigToRemove.deviceId && tabConfigs.isNotEmpty()) {
            // This runs only when the removed tab was the selected one and at least one tab
            // remains. For example, with tabs A, B, C and B selected, deleting B selects A.
            val firstTab = tabConfigs.first()
            currentTab = firstTab
            currentDeviceId = firstTab.deviceId

            // The new selection is persisted together with the in-memory fields.
            MMKVManager.saveDeviceId(currentDeviceId)


            firstTab.isChecked = true
            // Index 0 matches firstTab because it was taken from the front of tabConfigs.
            dynamicDeviceListPagerAdapter.refreshSelectStatus(0, firstTab)
            // 更新 UI 显示第一个设备的信息
            updateDeviceInfoToTopUi(currentDeviceId!!)
            // 移动地图到第一个设备位置
            moveToCurrentMarker()
            // 选中时立即创建/更新 marker
            timeMarkerManager.selectDevice(firstTab.deviceId)
            // The marker manager and the state manager are given the same device, so the map and
            // the state agree on the selection.
            getDeviceStateManager().selectDevice(firstTab.deviceId)
        }

        // 4. 从 Adapter 中移除
        dynamicDeviceListPagerAdapter.removeItemByDeviceId(tabConfigToRemove.deviceId)
        
        // 5. 更新列表（需要在移除item之后）
        dynamicDeviceListPagerAdapter.updateData(tabConfigs)

        // 6. 删除地图 Marker
        timeMarkerManager.removeMarker(tabConfigToRemove.deviceId)
        
        // 7. 清理设备状态
        getDeviceStateManager().removeDevice(tabConfigToRemove.deviceId)

        // 8. 如果列表为空，跳转到 mine 界面并隐藏底部导航栏
        if (tabConfigs.isEmpty()) {
            // Once the last tab is gone, the app goes to the mine screen, marks that tab as
            // selected, and hides the whole bottom bar.
            navController.navigate(R.id.navi_mine)
            updateTabSelection(R.id.navi_mine)
            mBinding.customBottomNav.root.visibility = View.GONE
        }
    }

    override fun initData() {
        // The base class setup runs before any requests are sent.
        super.initData()

        initPushRegistrationId()          // 推送注册 ID
        mViewModel.setLanguage(MMKVManager.getUserId(),MMKVManager.getCurrentLanguage())
        if (shareDeviceList.isEmpty()) {
            mViewModel.getRecipientShareList(MMKVManager.getUserId(),"1")
        }
        // The websocket is observed before the pet list request, so state pushed for the devices
        // in that list can be handled.
        observeWebsocket()

        // Unlike the other requests, this one uses the userId field rather than
        // MMKVManager.getUserId().
        mViewModel.getPetsList(userId)


    }

    /*
     * Hosts the main map screen, which tracks the selected device and manages the map, location, BLE,
     * WebSocket and animation resources across the Activity lifecycle. `currentDeviceId` is kept in
     * sync from the device-state manager's LiveData and is used on resume and restart to refresh that
     * device's info. `onResume` re-attaches map listeners, turns bearing back on and runs a throttled
     * WebSocket health check. `onPause` undoes the map parts of that work. `onDestroy` tears
     * everything down in sequence, so the lateinit fields it touches must have been assigned before
     * the Activity is destroyed.
     */
    /**
     * Uses two view models: `mViewModel` (MainViewModel) from the base class for device-info
     * refreshes, and the separate `viewModel` field below for device selection.
     */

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
     * The bus observer is not tied to this activity's lifecycle, so it is detached here. Otherwise
     * bus events would keep calling into the destroyed activity.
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

        LiveDataBus.with<String>(BleEventBus.BLE_CONNECTION_STATE)
            .removeObserver(bleStateObserver)
        // Stops any running countdown so its finish callback cannot post events after the screen
        // is gone.
        deviceStateManager.stopCountDownTimer()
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
        getDeviceStateManager().onStopLiveRequested = { deviceId ->
            Log.d(TAG, "倒计时结束，自动关闭 Live: deviceId=$deviceId")
            // The device id comes from the manager's callback rather than `currentDeviceId`, so
            // the device whose countdown ended is stopped even if another device is selected.
            autoStopLive(deviceId)
        }
    }

    /*
     * Connects the main screen to its view model by collecting each result flow the model exposes and
     * passing every emitted value to a matching collector built around this activity. The handling of
     * pets, devices, fences, sharing, user and video results lives in those collectors; this class
     * only wires them up.
     */

    /**
     * Each flow gets its own launch because collect suspends for as long as the flow keeps
     * emitting, so one coroutine with sequential collects could leave later flows unobserved. All
     * jobs belong to lifecycleScope and are cancelled when the activity is destroyed.
     */
    private fun setupDataObservers() {
        // 订阅宠物列表结果变化
        lifecycleScope.launch {
            // Every subscription builds a new collector that holds the activity until its
            // coroutine ends.
            mViewModel.petsListResult.collect(PetsListCollector(this@MainActivity))
        }

        // 订阅设备信息结果变化
        lifecycleScope.launch {
            mViewModel.deviceInfoResult.collect(DeviceInfoCollector(this@MainActivity))
        }

        // 订阅刷新设备信息结果变化
        lifecycleScope.launch {
            mViewModel.refreshDeviceInfoResult.collect(RefreshDeviceInfoCollector(this@MainActivity))
        }

        // 订阅多设备信息结果变化
        lifecycleScope.launch {
            mViewModel.findPetsListResult.collect(FindPetsListCollector(this@MainActivity))
        }

        // 订阅wifi围栏列表
        lifecycleScope.launch {
            mViewModel.wifiFenceListResult.collect(WifiFenceListCollector(this@MainActivity))
        }

        // 订阅语言设置结果变化
        lifecycleScope.launch {
            mViewModel.setLanguageResult.collect(SetLanguageCollector(this@MainActivity))
        }

        // 订阅别名绑定结果变化
        lifecycleScope.launch {
            mViewModel.bindAliasResult.collect(BindAliasCollector(this@MainActivity))
        }

        // 订阅共享设备列表结果变化
        lifecycleScope.launch {
            mViewModel.shareListResult.collect(ShareListCollector(this@MainActivity))
        }

        // 订阅共享设置结果变化
        lifecycleScope.launch {
            mViewModel.setSharingStatusResult.collect(SetSharingStatusCollector(this@MainActivity))
        }

        // 订阅宠物信息结果变化
        lifecycleScope.launch {
            mViewModel.getPetInfoResult.collect(PetInfoCollector(this@MainActivity))
        }

        // 订阅用户信息结果变化
        lifecycleScope.launch {
            mViewModel.userInfoResult.collect(UserInfoCollector(this@MainActivity))
        }

        // 订阅打开视频结果变化
        lifecycleScope.launch {
            mViewModel.openStreamResult.collect(OpenStreamCollector(this@MainActivity))
        }

        // 订阅关闭视频结果变化
        lifecycleScope.launch {
            mViewModel.closeVideoResult.collect(CloseVideoCollector(this@MainActivity))
        }

        // 订阅更新围栏结果变化
        lifecycleScope.launch {
            // Observing a new result flow means adding another launch block with its own
            // collector.
            mViewModel.updateWifiFenceStatusResult.collect(UpdateWifiFenceStatusCollector(this@MainActivity))
        }

    }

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
                code = 0,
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

    /*
     * Shows the status of the selected tracking device: its signal, live-tracking state,
     * location-refresh spinner and Bluetooth link. deviceStateManager supplies the current device
     * id and per-device UI state, while
     * DevicesViewModel supplies DeviceInfo records and the one-minute countdowns. After a device
     * switch succeeds, bleStateObserver is attached to the event bus; it filters connection events to
     * the current device and redraws the Bluetooth icons. onCreate must assign the view models and
     * animators before any of these callbacks run, and onDestroy detaches the bus observer and stops
     * countdowns.
     */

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
                        if (deviceStateManager.getDeviceState(deviceId).isBleDisConnectOneMinute) {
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
     * Wires the device selection of deviceStateManager to the views. The device-id observer
     * redraws the per-device UI state each time the id changes, and the device-switch observer is
     * what finally attaches the Bluetooth bus listener.
     */
    private fun initBindingData() {
        deviceStateManager
            .selectedDeviceId
            .observe(this) { deviceId ->
                if (BleConstants.CAN_SHOW_BLE_LOGS) {
                    Log.d(TAG, "deviceId: $deviceId")
                }
                currentDeviceId = deviceId
                // Redraws the Bluetooth, mileage, live and location-refresh sections from the
                // current DeviceUiState of this device; later changes reach onDeviceStateChanged.
                deviceStateManager.getDeviceState(deviceId ?: return@observe).let { state ->
                    updateBluetoothUI(state)
                    updateBluetoothUI(state)
                    updateMileage(state)
                    updateLiveUI(state)
                    updateRefreshLocationUI(state)
                }
            }

        // Runs after a device switch: redraws the signal section for the new id and starts
        // listening for Bluetooth events.
        deviceStateManager
            .selectedDeviceId
            .measureObserve(this) { state ->
                // Nothing has been switched to while no device is selected.
                if (state == null) return@measureObserve
                if (BleConstants.CAN_SHOW_BLE_LOGS) {
                    Log.d(TAG, "observe方式1执行了一次")
                }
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
        // Fills the signal and live-button views from the matching DeviceInfo.
        if (BleConstants.CAN_SHOW_BLE_LOGS) {
            Log.d(TAG, "蓝牙更新界面了")
        }
        mBinding.apply {
            // Until the device list has loaded there is no DeviceInfo to read, so no view is
            // updated.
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

            signalIv.setImageResource(getXmDeviceSignalIcon(deviceInfo))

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
                lastBleState = null
                lastBleDeviceId = null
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
                            bleFrameAnimation.frameDuration = 300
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

    private fun stopXmCountDownTimer() = currentDeviceId?.let { viewModel.stopCountDown(it) }

    // The mileage shown for a device is the distance in the top info row, drawn from its cached info.
    private fun updateMileage(state: DeviceStateManager.DeviceUiState) = updateDeviceInfoToTopUi(state.deviceId)

    // The views and listeners are already set up by setupView and initView, run from super.onCreate.
    private fun setUpUI() {}

    /**
     * Order matters: viewModel must exist before setUpUI and initBindingData, because their
     * callbacks read it. The Bluetooth callbacks read bleWrapper, so it must be set before they
     * run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DevicesViewModel is scoped to this activity, so it keeps its device list and countdowns
        // across rebuilds of the activity.
        viewModel = ViewModelProvider(this)[DevicesViewModel::class.java]
        viewModel.setDeviceListSuccess(true)
        viewModel.fetchDevices()
        setUpUI()
        initBindingData()
        bleWrapper = BleManagerWrapper.getInstance(this)
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip the request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code REQUEST_POST_NOTIFICATIONS is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_POST_NOTIFICATIONS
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
        frameAnimation.frameDuration = 200

        updateDeviceLocationRotationAnimator = RotationAnimator(mBinding.refreshLocationIv)
        bleFrameAnimation = FrameAnimationHelper(mBinding.xmBluetoothIv)

    }

    /*
     * Main map screen that wires each per-device control button to an action. Most handlers read
     * currentDeviceId, look up its runtime state in deviceStateManager and its record in viewModel,
     * and mark the action as EXECUTING before sending a command. An action that is already EXECUTING
     * blocks further taps on the same control until the state changes again. The command goes over
     * Bluetooth through bleWrapper when the product id is pid_gps_xm and a link is connected;
     * otherwise it goes to deviceControlViewModel. Map moves go through the nullable mapWrapper, so
     * with no map they do nothing.
     */
    /**
     * The lateinit fields below are read directly by the click handlers, so they must be assigned
     * before any of those handlers can fire.
     */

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
                if (deviceState.findPetStatus.isExecuting) {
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
                                    // accepted and settles the requested state; any other reply
                                    // settles the state from before the tap.
                                    deviceStateManager.onFindPetResult(deviceId, data.uppercase().contains("OK"))
                                }
                            }

                            override fun onError(errorMessage: String) {
                                runOnUiThread {
                                    // On a send error the state from before the tap is restored.
                                    deviceStateManager.onFindPetResult(deviceId, false)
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
                if (deviceState.lightStatus.isExecuting) {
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
                        // The tracker's reply settles the light state, as the network result does.
                        bleWrapper.send(deviceName, sendMessage, object : BleDeviceManager.SendCallback {
                            override fun onSuccess(data: String) {
                                Log.d(TAG, "ledRg: $deviceId send $sendMessage -> $data")
                                runOnUiThread { deviceStateManager.onLightResult(deviceId, true, ledStatusValue) }
                            }

                            override fun onError(errorMessage: String) {
                                Log.w(TAG, "ledRg: $deviceId send $sendMessage failed: $errorMessage")
                                runOnUiThread { deviceStateManager.onLightResult(deviceId, false, ledStatusValue) }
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
            if (deviceState.liveStatus.isExecuting) {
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
            if (deviceState.liveStatus == DeviceStateManager.LiveStatus.OFF || deviceState.liveStatus.isExecuting) {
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
                    REQUEST_RECORD_AUDIO
                )
            }
        }
    }

    /*
     * Turns a fetched pets list into one ViewPager2 tab per device, asks for each device's info, and
     * once every device has answered it refreshes the top area, centres the map and selects the
     * current tab. It also toggles a voice intercom shown by a looping two-frame icon animation. It
     * drives Bluetooth start-up through runtime permissions, an adapter-enable request and a GPS check
     * before the BLE operation begins. tabConfigs, currentTab, currentDeviceId and deviceCount are
     * shared by the list handler and the info handler, and the info requests are only sent once the
     * list has filled tabConfigs. Request codes 1001, 1002 and 1003 route permission and activity
     * results back into these flows.
     */
    /**
     * mBinding and mViewModel come from BaseMvvmActivity, while viewModel is a separate
     * DevicesViewModel that holds the latest DeviceInfo for each device id.
     */

    /**
     * Any exception from the provider lookup counts as GPS off, which sends the user to the
     * location settings screen.
     */
    private fun isGpsEnabled(): Boolean {
        val lm = getSystemService(LOCATION_SERVICE) as LocationManager
        return try {
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Acts as a toggle. It is also called again after the record-audio permission (1001) is
     * granted.
     */
    private fun startLtDj() {
        // 开启对讲
        Log.d(TAG, "startLtDj: 开启对讲")
        if (!currentDeviceId.isNullOrEmpty()) {
            // Ensure frameAnimatorOpenVideo is initialized
            if (!::frameAnimatorOpenVideo.isInitialized) {
                Log.w(TAG, "startLtDj: frameAnimatorOpenVideo not initialized, initializing now")
                frameAnimatorOpenVideo = FrameAnimationHelper(mBinding.ltDjIv).apply {
                    setLoop(true)
                    frameDuration = 300
                    loadFrames(intArrayOf(R.mipmap.lt_dj_icon, R.mipmap.lt_dj_icon_1))
                }
            }
            if (isConnectTuTk) {
                timerUtil?.reset()
                timerUtil?.pause()
                frameAnimatorOpenVideo.stop()
                mBinding.ltDjIv.setImageResource(R.mipmap.lt_dj_icon)
                handleDisConnectTuTk()
            } else {
                openVoiceLtMethod()
            }

        } else {
            Log.e(TAG, "startLtDj: currentDeviceId is null or empty")
        }
    }

    /**
     * 开启对讲的方法
     */
    private fun openVoiceLtMethod() {
        mBinding.ltDjIv.visibility = View.VISIBLE
        // Reload the frames and restart the intercom animation
        frameAnimatorOpenVideo.stop()
        frameAnimatorOpenVideo.loadFrames(intArrayOf(R.mipmap.lt_dj_icon, R.mipmap.lt_dj_icon_1))
        frameAnimatorOpenVideo.setLoop(true)
        frameAnimatorOpenVideo.frameDuration = 300
        frameAnimatorOpenVideo.start()
        Log.d(TAG, "startLtDj: frameAnimatorOpenVideo started")
        // Disconnects and drops any earlier Camera before new video parameters are requested.
        camera?.TK_disconnect()
        camera = null
        showLoading("语音开启中...")
        // The !! depends on startLtDj's non-empty check; calling this with a null id would throw.
        mViewModel.getVideoParamsInfo(currentDeviceId!!)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CustomMethodPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first result is checked, because the record-audio request is the only one
            // routed to 1001.
            REQUEST_RECORD_AUDIO -> {
                // 根据录音权限申请结果决定是否立即开启对讲
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意了录音权限
                    pendingLtAction = false
                    startLtDj()
                } else {
                    // 用户拒绝了录音权限
                    pendingLtAction = false
                    // 恢复图标至默认
                    mBinding.ltDjIv.setImageResource(R.mipmap.lt_dj_normal)
                }
            }

            REQUEST_BLUETOOTH_PERMISSION -> {
                // all on an empty array returns true, so a request that comes back with no results
                // takes the granted path.
                val allGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                Log.d(TAG, "REQUEST_BLUETOOTH_PERMISSION: allGranted=$allGranted")
                if (allGranted) {
                    val bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as? BluetoothManager
                    val bluetoothAdapter = bluetoothManager?.adapter
                    val isBluetoothEnabled = bluetoothManager != null &&
                            bluetoothAdapter != null &&
                            bluetoothAdapter.isEnabled
                    val isGpsEnabled = isGpsEnabled()
                    // Bluetooth is checked before GPS. If both are off, only the enable request is
                    // made, and GPS is checked again when the 1003 result returns.
                    if (isBluetoothEnabled && isGpsEnabled) {
                        showBleConnectingAnimation()
                        startBleOperation()
                    } else if (!isBluetoothEnabled) {
                        // Result code 1003 brings the flow back through onActivityResult.
                        startActivityForResult(
                            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                            REQUEST_ENABLE_BT
                        )
                    } else if (!isGpsEnabled) {
                        ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.need_open_gps_servce))
                        startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                }
            }

            // An empty result array, which happens when the request is cancelled, is reported as a
            // denial.
            REQUEST_POST_NOTIFICATIONS -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "通知权限已获取", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "通知权限被拒绝", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refused or cancelled enable request falls through and does nothing.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            // 蓝牙已开启，检查GPS和权限，有权限后重新扫描
            Log.d(TAG, "蓝牙已开启")
            val isGpsOpen = isGpsEnabled()
            val permissionList = BlePermissionManager.getRequiredPermissions()
            // Permissions are rechecked because the adapter may have been enabled before they were
            // granted. Any that are missing go back through request 1002, so the two handlers can
            // repeat until everything is ready.
            val isPermissionGranted = permissionList.all {
                ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
            }
            if (isPermissionGranted && isGpsOpen) {
                showBleConnectingAnimation()
                startBleOperation()
            } else if (!isPermissionGranted) {
                val permissions = permissionList.filterNotNull().toTypedArray()
                ActivityCompat.requestPermissions(this, permissions, REQUEST_BLUETOOTH_PERMISSION)
            } else if (!isGpsOpen) {
                ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.need_open_gps_servce))
                startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

        }
    }

    /**
     * A null list is ignored and tabConfigs is left as it was. Every field of a non-null entry is
     * asserted with !!, so a single missing field throws. Null entries are skipped, but the index
     * still advances, so [a, null, b] yields ids 0 and 2.
     */
    internal fun handlePetsListSuccess(petsList: PetsList?) {
        petsList?.let {
            tabConfigs.clear()
            deviceCount = 0

            // 处理 userPetList（自己的设备列表）
            if (!it.userPetList.isNullOrEmpty()) {
                it.userPetList?.forEachIndexed { index, dto ->
                    dto?.let { petDto ->
                        tabConfigs.add(
                            TabConfig(
                                position = index,
                                petId = petDto.petId!!,
                                petColor = petDto.petColor!!,
                                petAvatarUrl = petDto.petAvatarUrl!!,
                                petType = petDto.petType!!,
                                ownerUserId = petDto.ownerUserId!!,
                                deviceId = petDto.deviceId!!
                            )
                        )
                    }
                }
            }

            // 处理 deviceShareList（共享设备列表，添加在 userPetList 之后）
            if (!it.deviceShareList.isNullOrEmpty()) {
                // Shared tabs continue numbering after own tabs. With 2 own and 3 shared pets, the
                // ids are 0, 1, 2, 3 and 4.
                val startId = tabConfigs.size
                it.deviceShareList?.forEachIndexed { index, dto ->
                    dto?.let { petDto ->
                        tabConfigs.add(
                            TabConfig(
                                position = startId + index,
                                petId = petDto.petId!!,
                                petColor = petDto.petColor!!,
                                petAvatarUrl = petDto.petAvatarUrl!!,
                                petType = petDto.petType!!,
                                ownerUserId = petDto.ownerUserId!!,
                                deviceId = petDto.deviceId!!
                            )
                        )
                    }
                }
            }

            // 如果两个列表都为空，切换到 "我的" 页面并隐藏底部导航
            if (tabConfigs.isEmpty()) {
                // When no tabs exist, the mine page is shown, with navigation set up first if
                // needed. The bottom bar is hidden and the method returns before any adapter or
                // device requests.
                if (::navController.isInitialized) {
                    navController.navigate(R.id.navi_mine)
                    updateTabSelection(R.id.navi_mine)
                } else {
                    Log.w(TAG, "handlePetsListSuccess: navController not initialized, skipping navigation")
                    setupNavigation()
                    if (::navController.isInitialized) {
                        navController.navigate(R.id.navi_mine)
                        updateTabSelection(R.id.navi_mine)
                    }
                }
                mBinding.customBottomNav.root.visibility = View.GONE
                return
            }

            // 第一次默认选中第一个Tab
            tabConfigs.forEachIndexed { index, tabConfig ->
                tabConfig.isChecked = (index == 0)
                Log.d(
                    TAG,
                    "handlePetsListSuccess: index=$index, deviceId=${tabConfig.deviceId}, isChecked=${tabConfig.isChecked}"
                )
            }
            // 找到第一个选中的 tab
            val firstSelectedTab = tabConfigs[0]
            // 初始化当前选中的 deviceId 和 tab 数据
            currentDeviceId = firstSelectedTab.deviceId.apply {
                MMKVManager.saveDeviceId(this)
            }
            currentTab = firstSelectedTab

            // 创建动态适配器
            dynamicDeviceListPagerAdapter =
                DynamicDeviceListPagerAdapter(supportFragmentManager, lifecycle, tabConfigs)

            // 计算60dp对应的像素值（选中状态的大小），根据屏幕密度转换为像素单位
            val selectedSizePx =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    60f,
                    resources.displayMetrics
                ).toInt()

            // 为 ViewPager2 设置适配器
            mBinding.viewPager.adapter = dynamicDeviceListPagerAdapter
            // 设置相邻页保留数量
            mBinding.viewPager.offscreenPageLimit = tabConfigs.size + 1
            // 设置头像大小的页面变换效果
            mBinding.viewPager.setPageTransformer(AvatarSizeTransformer(selectedSizePx))

            val list: List<TabConfig> = tabConfigs
            // Each device is registered with the state manager before its info is requested. Each
            // response comes back through handleDeviceInfoSuccess, which counts it.
            list.forEach {
                //添加设备状态管理器设备id
                getDeviceStateManager().addDevice(it.deviceId)
                mViewModel.getDeviceInfo(it)
            }

            // 显示底部导航
            mBinding.customBottomNav.root.visibility = View.VISIBLE
        }
    }

    /**
     * A null info or empty device id returns before deviceCount increases. The info takes the
     * tab's colour and avatar, feeds the state manager, is stored in viewModel, and gets a map
     * marker.
     */
    internal fun handleDeviceInfoSuccess(deviceInfo: DeviceInfo?) {
        if (deviceInfo != null) {
            val deviceId = deviceInfo.deviceId
            if (deviceId.isNullOrEmpty()) {
                return
            }
            tabConfigs.filter { it.deviceId == deviceId }.forEach {
                deviceInfo.petColor = it.petColor
                deviceInfo.deviceAvatarUrl = it.petAvatarUrl
            }

            // Status strings map to booleans: only "1" is true, and any other value, including
            // null, is false.
            getDeviceStateManager().onWebSocketMessage(deviceId, mapOf(
                "battery" to deviceInfo.deviceBattery,
                "charging" to ("1" == deviceInfo.deviceChargingStatus),
                "online" to ("1" == deviceInfo.deviceStatus),
                "safetyFenceAlert" to ("1" == deviceInfo.safetyFenceAlertStatus),
                "dangerousFenceAlert" to ("1" == deviceInfo.dangerousFenceAlertStatus)
            ))
            viewModel.updateDeviceInfo(deviceId) {
                deviceInfo
            }

            deviceCount++
            drawMapMarker(deviceInfo, false)
            //是否最后一个设备信息,如果已经遍历到最后一个就需要选中上次选择的设备
            if (deviceCount == tabConfigs.size) {
                currentTab?.let { tab ->
                    updateDeviceInfoToTopUi(tab.deviceId)
                }

                // The map moves only if viewModel holds info for the current tab, using that
                // device's stored coordinates and currentZoom.
                currentTab?.let { tab ->
                    viewModel.getDeviceInfo(tab.deviceId).value?.let { deviceInfo ->
                        mapWrapper?.moveToPosition(
                            LatLng(
                                deviceInfo.deviceLatitude,
                                deviceInfo.deviceLongitude
                            ), zoom = currentZoom
                        )
                    }
                }
                // The state manager is told first, then onDeviceSelected applies the selection.
                currentTab?.let { tab ->
                    getDeviceStateManager().selectDevice(tab.deviceId)
                    onDeviceSelected(tab.deviceId)
                }
            }
        }
    }

    /*
     * Keeps a per-device DeviceInfo cache in step with server responses and pushes the results to the
     * map, a timeline marker manager and the top status bar. Each handle...Success method takes one
     * response and returns early on null. It then changes the cached DeviceInfo or a local list and
     * redraws what depends on it. Fresh device data is copied into the cached object and written back
     * through updateDeviceInfo before syncDeviceState and updateDeviceInfoToTopUi read it, so that
     * order matters. xmWifiFenceList is shared by fence drawing and the top bar, and currentDeviceId
     * decides which device the top bar and the sound and light controls reflect.
     */
    /**
     * Two view models are used: mViewModel issues requests such as getWifiFenceList and getPetsList,
     * while viewModel answers getDeviceInfo lookups by device id. The lateinit fields must be assigned
     * before any handler that reads them runs, or Kotlin throws on access.
     */

    /**
     * Uses the cached DeviceInfo and its productId, so a refresh for a device that is not cached
     * is dropped. After merging, it also sends the state manager a map in which a deviceStatus of
     * "1" means online, and only "1" counts as true for the two fence alerts.
     */
    internal fun handleRefreshDeviceInfoSuccess(data: DeviceInfo?) {
        //2.在拿到小蜜蜂数据后将清除围栏刷新,小蜜蜂围栏
        if (data == null) return
        // Throws if the response carries no device id.
        val deviceId = data.deviceId!!
        // 从缓存中获取当前设备的完整数据进行局部更新
        val currentDeviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return
        // All circles are cleared here, and fences for devices of that product are redrawn when
        // the requested fence list returns and reaches doWiFiFence.
        mapWrapper?.clearAllCircles()
        //3.请求围栏数据(需要有设备数据)
        if ("pid_gps_xm" == currentDeviceInfo.productId) mViewModel.getWifiFenceList(deviceId)
        // 4. 执行精准字段覆盖 (将 data 里新鲜的 GPS、电池等覆盖到 currentDeviceInfo 中)
        currentDeviceInfo.apply {
            deviceLongitude = data.deviceLongitude
            deviceLatitude = data.deviceLatitude
            deviceBattery = data.deviceBattery
            deviceFenceStatus = data.deviceFenceStatus
            deviceExerciseTime = data.deviceExerciseTime
            deviceChargingStatus = data.deviceChargingStatus
            gpsReportType = data.gpsReportType
            deviceBreathingLedStatus = data.deviceBreathingLedStatus
            deviceStatus = data.deviceStatus
            deviceSignal = data.deviceSignal
            deviceOffTrue = data.deviceOffTrue
            dangerousFenceAlertStatus = data.dangerousFenceAlertStatus
            safetyFenceAlertStatus = data.safetyFenceAlertStatus
            wifiFenceAlertStatus = data.wifiFenceAlertStatus
            wifiMacAddress = data.wifiMacAddress
            devicePositioningTypeDevStatus = data.devicePositioningTypeDevStatus
            devicePositioningType = data.devicePositioningType
            locateUpdateTime = data.locateUpdateTime
            statusUpdateTime = data.statusUpdateTime
        }
        // 5. 触发局部更新逻辑
        viewModel.updateDeviceInfo(deviceId) {
            // The lambda hands back the same instance that was just changed in place.
            currentDeviceInfo
        }
        // Runs after the cache write so the find-pet and light checks see the merged
        // openFindPetStatus and openLightStatus.
        syncDeviceState(deviceId)

        // 6. 如果覆盖的是当前正在看的设备，刷新右上角胶囊，并包含 BLE 连接状态
        if (currentDeviceId == deviceId) updateDeviceInfoToTopUi(deviceId)
        // The address line follows the refreshed position of the device on show.
        if (currentDeviceId == deviceId) updateAddress(currentDeviceInfo.deviceLatitude, currentDeviceInfo.deviceLongitude, deviceId)
        // 7. 触发状态管理器更新
        getDeviceStateManager().onWebSocketMessage(
            deviceId, mapOf(
                "online" to (currentDeviceInfo.deviceStatus == "1"), "battery" to currentDeviceInfo.deviceBattery.toSafeInt(),
                "signal" to currentDeviceInfo.deviceSignal.toSafeInt(), "charging" to currentDeviceInfo.deviceChargingStatus.toSafeBoolean(),
                "safetyFenceAlert" to (currentDeviceInfo.safetyFenceAlertStatus == "1"),
                "dangerousFenceAlert" to (currentDeviceInfo.dangerousFenceAlertStatus == "1")
            )
        )
    }

    /**
     * An empty list still removes every find marker. An entry with a null item or petInfo is
     * skipped, but a null color, avatar URL or deviceId inside petInfo throws.
     */
    internal fun handleFindPetsListSuccess(data: List<FindPetsList?>?) {
        if (data == null) return
        mapWrapper?.removeAllFindMarkers()
        for (item in data) {
            if (item == null || item.petInfo == null) continue
            val petInfo = item.petInfo!!
            mapWrapper?.addFindPetsMarker(
                LatLng(item.localLatitude, item.localLongitude),
                petInfo.petColor!!, petInfo.petAvatarUrl!!,
                petInfo.deviceId!!,
            )
        }
    }

    /**
     * The list is cleared first, so fences from an earlier response never survive a new one.
     */
    fun handleWifiFenceListSuccess(data: List<WifiFenceList?>?) {

        xmWifiFenceList.clear()
        // The empty branch acts only when the shown device has that productId and its ownerUserId
        // equals the id stored in MMKVManager. The non-empty branch checks productId alone.
        if (data.isNullOrEmpty()) {
            // ✅ 筛选出属于“当前展示设备”且“ownerUserId 属于本人”的正牌小蜜蜂
            currentDeviceId?.let { deviceId ->
                val deviceInfo = viewModel.getDeviceInfo(deviceId).value
                if (deviceInfo != null && "pid_gps_xm" == deviceInfo.productId
                    && deviceInfo.ownerUserId == MMKVManager.getUserId()
                ) {
                    // 如果没有围栏，说明现在是游离状态，传 true
                    timeMarkerManager.updateXmRedShriek(deviceId, true)
                    // 刷新顶部信号灯 UI
                    mBinding.signalIv.setImageResource(getXmDeviceSignalIcon(deviceInfo))
                }
            }
        } else {
            // Null entries are dropped. If every entry was null the list ends up empty, and
            // doWiFiFence then returns without drawing.
            xmWifiFenceList.addAll(data.filterNotNull())
            currentDeviceId?.let { deviceId ->
                val deviceInfo = viewModel.getDeviceInfo(deviceId).value
                if (deviceInfo != null && "pid_gps_xm" == deviceInfo.productId) {
                    // 有围栏，说明已被绑定，强制传 false 清除报警红屏
                    timeMarkerManager.updateXmRedShriek(deviceId, false)
                    // 刷新顶部信号灯 UI
                    mBinding.signalIv.setImageResource(getXmDeviceSignalIcon(deviceInfo))
                    doWiFiFence()
                }
            }

        }


    }

    //根据已经存储的围栏绘制
    private fun doWiFiFence() {
        if (xmWifiFenceList.isEmpty()) return
        for (item in xmWifiFenceList) {
            // fencePointData must be a JSON array of objects with latitude and longitude; a
            // malformed string or missing key throws a JSONException here.
            val fenceArray = JSONArray(item.fencePointData)
            var lat = 0.0
            var lng = 0.0
            val length = fenceArray.length()
            // Each pass overwrites lat and lng, so the circle is centred on the last point in the
            // array. An empty array leaves it at 0.0, 0.0.
            for (j in 0 until length) {
                val currentJeson = fenceArray.getJSONObject(j)
                lat = currentJeson.getDouble("latitude")
                lng = currentJeson.getDouble("longitude")
            }
            // The radius is fixed at 50.0, and both colour arguments switch on whether fenceIcon
            // equals "1".
            mapWrapper?.addDashedCircle(
                LatLng(lat, lng), 50.0,
                if ("1" == item.fenceIcon) -0xff8501 else -484301, 10f,
                if ("1" == item.fenceIcon) 570456831 else 586718259, 20f, 10f, 2f
            )
        }
    }

    /**
     * Replaces the whole share list, not appending, and restarts the dialog sequence from index 0.
     */
    internal fun handleShareListSuccess(data: List<ShareDeviceBean?>?) {
        if (data == null) return
        currentDialogIndex = 0
        shareDeviceList.clear()
        shareDeviceList.addAll(data.filterNotNull())
        startForDialog()
    }

    internal fun handleSharingStatusSuccess() {
        // Re-requests the pet list for userId, which may still be null.
        mViewModel.getPetsList(userId)
    }

    internal fun handlePetInfoSuccess(data: PetMessageBean?) {
        if (data != null) {
            // Every tab whose deviceId matches is updated, keeping the old avatar and color when
            // the response leaves them null, and the adapter is refreshed at that tab's index.
            tabConfigs.forEachIndexed { index, item ->
                if (data.deviceId == item.deviceId) {
                    item.apply {
                        petAvatarUrl = data.petAvatarUrl ?: item.petAvatarUrl
                        petColor = data.petColor ?: item.petColor
                    }
                    dynamicDeviceListPagerAdapter.refreshSelectStatus(index, item)

                    //✅ 修改缓存
                    val currentDeviceInfo = viewModel.getDeviceInfo(item.deviceId).value ?: return@forEachIndexed
                    currentDeviceInfo.apply {
                        petColor = data.petColor ?: currentDeviceInfo.petColor
                        deviceAvatarUrl = data.petAvatarUrl ?: currentDeviceInfo.deviceAvatarUrl
                        deviceName = data.petName ?: currentDeviceInfo.deviceName
                    }
                    //✅ 更新UI
                    if (currentDeviceId == data.deviceId) {
                        mBinding.apply {
                            userIconRl.background = colorBgMap[currentDeviceInfo.petColor]?.let { res -> getDrawable(res) }
                            userIconIv.setUrlCircleBorder(currentDeviceInfo.deviceAvatarUrl, 0f, 0)
                            nameTv.text = currentDeviceInfo.deviceName
                        }
                    }
                }
            }

            // Runs even if no tab matched. A null avatar becomes "" and a null color becomes
            // "000000" before being passed to modifyAvatar.
            data.deviceId?.let { deviceId ->
                // 准备要传给定位服的数据（如果为空就传空字符串避免崩溃）
                val newAvatar = data.petAvatarUrl ?: ""
                val newColor = data.petColor ?: "000000"
                // 更新时间线标记上的头像和颜色
                timeMarkerManager.modifyAvatar(deviceId, newAvatar, newColor)
            }
        }
    }

    internal fun handleUserInfoSuccess(data: UserInfo?) {
        if (data != null) {
            // A null count leaves the red point's visibility as it was; 0 or less hides it.
            data.unreadNoticeCount?.let {
                if (it > 0) mBinding.customBottomNav.redPointView.visibility = View.VISIBLE else mBinding.customBottomNav.redPointView.visibility = View.GONE
            }
        }
    }

    /**
     * Stops on an empty id or an uncached device. Otherwise it combines cached info, state-manager
     * state, the BLE check, the stored fences and the possibly null own location into one
     * updateTopInfo call.
     */
    private fun updateDeviceInfoToTopUi(deviceId: String) {
        if (deviceId.isEmpty()) return
        // 1. 获取设备详细信息
        val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return
        // 2. 获取实时状态（BLE 等）
        val deviceState = getDeviceStateManager().getDeviceState(deviceId)
        // 3. 判断蓝牙在线状态
        val isBleOnline = isBleConnected(deviceId)
        // 4. 直接将 deviceInfo 传给 UI 工具类进行状态分发
        deviceUIUpdater.updateTopInfo(
            deviceInfo = deviceInfo,
            deviceState = deviceState,
            bleConnected = isBleOnline,
            wifiFenceList = xmWifiFenceList, // 这里直接传成员变量里维护的围栏状态
            myLocation = myLocationLatLng
        )
    }

    private fun syncDeviceState(deviceId: String) {
        val deviceState = getDeviceStateManager().getDeviceState(deviceId)

        viewModel.getDeviceInfo(deviceId).value?.let {
            // Example: openFindPetStatus 11 or a state already ON sets ON and checks soundCb.
            // Otherwise openFindPetStatus 0 or a state of OFF sets OFF and unchecks it. Any other
            // combination, such as a value of 3 with a state that is neither, changes nothing.
            if (it.openFindPetStatus != 11 && deviceState.findPetStatus != DeviceStateManager.FindPetStatus.ON) {
                if (it.openFindPetStatus == 0 || deviceState.findPetStatus == DeviceStateManager.FindPetStatus.OFF) {
                    getDeviceStateManager().changeFindPetStatus(deviceId, DeviceStateManager.FindPetStatus.OFF)
                    mBinding.soundCb.isChecked = false
                }

            } else {
                getDeviceStateManager().changeFindPetStatus(deviceId, DeviceStateManager.FindPetStatus.ON)
                mBinding.soundCb.isChecked = true
            }


            // For 0, 5 and 6 the status is set again, and the matching radio button is checked,
            // only when the state manager already holds that same light state. Other values leave
            // both untouched.
            when (it.openLightStatus) {
                0 -> {
                    if (deviceState.lightStatus == DeviceStateManager.LightStatus.OFF) {
                        getDeviceStateManager().changeLightStatus(deviceId, DeviceStateManager.LightStatus.OFF)
                        mBinding.ledRg.check(R.id.close_rb)
                    }
                }

                5 -> {
                    if (deviceState.lightStatus == DeviceStateManager.LightStatus.WHITE_ON) {
                        getDeviceStateManager().changeLightStatus(deviceId, DeviceStateManager.LightStatus.WHITE_ON)
                        mBinding.ledRg.check(R.id.white_rb)
                    }
                }

                6 -> {
                    if (deviceState.lightStatus == DeviceStateManager.LightStatus.COLOR_ON) {
                        getDeviceStateManager().changeLightStatus(deviceId, DeviceStateManager.LightStatus.COLOR_ON)
                        mBinding.ledRg.check(R.id.color_rb)
                    }
                }
            }

        }
    }

    /*
     * Runs the main device screen, which shows the map, the device tabs and the websocket log, and
     * keeps the UI in sync with one selected device. onDeviceSelected sets currentDeviceId and resets
     * the per-device map state. handleReceivedMessage parses each websocket message on the UI thread
     * and sends it to a handler by message type. Each handler edits the cached DeviceInfo from
     * DevicesViewModel in place, writes it back with updateDeviceInfo, and reports flags to the
     * DeviceStateManager. Most handlers act only when the message's device is currently selected. The
     * lateinit adapters, managers and view model must be set before any message or selection arrives.
     */
    /**
     * Uses two view models: the base class's mViewModel issues requests such as refreshDeviceInfo and
     * getWifiFenceList, while the DevicesViewModel field holds the per-device DeviceInfo that the
     * handlers below read and rewrite.
     */

    /**
     * 切换设备
     * @param deviceId 设备ID
     */
    private fun onDeviceSelected(deviceId: String) {

        Log.d(TAG, "onDeviceSelected: deviceId=$deviceId")
        // The ID is stored and persisted before the DeviceInfo lookup, so it still changes when
        // the lookup yields null and the rest of the switch is skipped.
        currentDeviceId = deviceId
        
        
        // 保存当前设备ID
        MMKVManager.saveDeviceId(deviceId)
        

        // 获取设备信息
        val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return


        // 更新Tab选中状态
        tabConfigs.forEachIndexed { position, tabConfig ->
            val isSelected = tabConfig.deviceId == deviceId
            tabConfig.isChecked = isSelected
            // Called for every tab, not only the changed ones, so the tab selected before is
            // redrawn as unchecked.
            dynamicDeviceListPagerAdapter.refreshSelectStatus(position, tabConfig)

            if (tabConfig.isChecked) {
                this.currentTab = tabConfig
            }

        }

        // 清除上一个设备绘制的地理围栏
        mapWrapper?.clearAllCircles()

        // 判断是否是XM设备，如果是就请求WiFi围栏列表
        if ("pid_gps_xm" == deviceInfo.productId) {
            // WiFi fences are requested only for the XM product ID; fence circles from the
            // previous device were cleared just above.
            mViewModel.getWifiFenceList(deviceId)
        }
        // 更新marker覆盖物，移动地图到当前设备
        moveToCurrentMarker()
        // 在时间标记管理器中选中当前设备
        timeMarkerManager.selectDevice(deviceId)

        // 刷新设备的信息
        mViewModel.refreshDeviceInfo(deviceId)


        // 收起隐藏的布局
       collapseHiddenLayout()

        // Runs on every switch, after the map and the device refresh request.
        getPermissionMethod() // 校验权限

        // 清除寻宠标记
       if (mapWrapper!=null) {
           // Find markers are removed only when a map exists, but findPets is cleared in either
           // case.
           mapWrapper!!.removeAllFindMarkers()
       }
        findPets.clear()

    }

    /**
     * Builds a device state from the DeviceInfo, xmWifiFenceList and the BLE link, then maps that
     * state to an icon resource ID.
     */
    private fun getXmDeviceSignalIcon(deviceInfo: DeviceInfo): Int {
        // XM设备显示 / WiFi
        val isConnect = bleWrapper.isConnected(
            TARGET_DEVICE_NAME + deviceInfo.deviceId!!.takeLast(5)
        )
        val state = DeviceStateBuilder().fromDeviceInfo(deviceInfo, xmWifiFenceList, isConnect).build()
        return XmDeviceSignalIcon.setXmSignalIcon(state)
    }

    /**
     * For ID "AB1234567", takeLast(5) gives "34567", so the name checked is TARGET_DEVICE_NAME +
     * "34567"; an ID shorter than five characters is used whole.
     */
    private fun isBleConnected(deviceId: String): Boolean {
        // 按设备ID后5位拼接蓝牙名称判断连接状态
        val isConnect = bleWrapper.isConnected(
            TARGET_DEVICE_NAME + deviceId.takeLast(5)
        )
        return isConnect
    }

    /**
     * 当前设备为LT设备且语音功能正在开启或使用中时提示并返回true
     */
    private fun isLtAndOpenIntercom(): Boolean {
        // Copied to a local so the null check at the next line covers its use in the lookup.
        val deviceId = currentDeviceId
        if (!deviceId.isNullOrEmpty()) {
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return false

            // Blocks only when the product is LT and the animation is running; any other product
            // passes even while the animation runs.
            if ("pid_gps_lt" == deviceInfo.productId && frameAnimatorOpenVideo.isRunning()) {
                ToastBlackUtil.show("语音功能正在开启或使用中")
                return true
            }
        }
        // Also returned when no device is selected or its DeviceInfo is not loaded.
        return false
    }

    private fun handleReceivedMessage(message: String) {
        // Everything below touches views, so it is posted to the UI thread whatever thread the
        // message arrives on.
        runOnUiThread {
            Log.d(TAG, "handleReceivedMessage: message=$message")

            // Every raw message, including "{}" and empty ones, is logged at the top of the list
            // before filtering.
            logAdapter.setItem(0, getCurrentTime() + ":Websocket消息: $message")
            mBinding.logRecyclerview.smoothScrollToPosition(0)

            // "{}" and empty messages are logged and then dropped without parsing.
            if (message == "{}") {
                return@runOnUiThread
            }

            if (message.isEmpty()) {
                return@runOnUiThread
            }


            // 解析和校验消息
            val parseResult = WebSocketMessageParser.parseAndValidate(message)

            val parsedMessage = when (parseResult) {
                is WebSocketMessageParser.ParseResult.Success -> parseResult.message
                is WebSocketMessageParser.ParseResult.Error -> {
                    // Messages that fail parsing are only logged.
                    Log.d("WebSocketReceiver", "Unknown message: ${parseResult.reason}")
                    return@runOnUiThread
                }
            }

            // Every message without a deviceId is dropped here, including otherLogin, which only
            // reaches its branch when a deviceId is present.
            val deviceId = parsedMessage.deviceId ?: return@runOnUiThread

            when (parsedMessage.messageType) {
                // 11. 接收位置消息
                "online_gps_data" -> {
                    // 处理各类GPS点消息实时更新设备数据
                   handleLocationDataMessage(parsedMessage, deviceId)
                }

                // 12. WiFi、基站位置信息
                "online_lbs_wifi_data" -> {
                    // 处理各类位置信息实时更新设备数据
                    handleLocationDataMessage(parsedMessage, deviceId)
                }

                // 1. 接收连接状态更新
                "connection_state" -> {
                    // Ignored unless the ID belongs to the selected device.
                    handleConnectionStateMessage(parsedMessage, deviceId)
                }

                // 2. 实时设备状态
                "real_time_status_data" -> {
                    handleRealTimeStatusMessage(parsedMessage, deviceId)
                }

                // 3. 固件升级
                "upgradeStatus" -> {}

                // 4. 危险围栏/安全围栏告警
                "fence_alert_status" -> {
                    handleFenceAlertMessage(parsedMessage, deviceId)
                }

                "wifi_fence_alert_status" -> { // XM设备WiFi围栏告警信息
                    // A WiFi fence alert from an XM device, handled apart from circular fence
                    // alerts.
                    handleWifiFenceAlertMessage(parsedMessage, deviceId)
                }

                // 5. 定位模式状态
                "device_positioning_type_status" -> {
                    // Mode changes are not applied from the message; the device info is requested
                    // again instead.
                    mViewModel.refreshDeviceInfo(deviceId)
                }

                // 6. 推送登录第三方手机被挤下线或者返回到登录界面
                "otherLogin" -> {
                    // 清除Token管理器中的所有Token
                    TokenManager.clearTokens()

                    // 清除MMKV中的Token
                    MMKVManager.saveToken("")

                    // 跳转到启动页面
                    MainServiceProvider.toSplash(this)
                }

                // device_reset 7. 设备恢复出厂设置需要刷新设备信息
                "device_reset" -> { // 刷新数据
                    mViewModel.refreshDeviceInfo(deviceId)
                }

                // 9. 短按按键
                "short_press_the_button" -> {
                    mViewModel.refreshDeviceInfo(deviceId)
                }

                // 其他未知类型
                else -> {
                    // Unknown types are only logged.
                    Log.d(TAG,"未知类型: ${parsedMessage.messageType}")
                }
            }
        }
    }

    /**
     * 处理各类定位信息
     */
    private fun handleLocationDataMessage(
        message: WebSocketMessage,
        deviceId: String
    ) {
        // Unlike the other handlers, location data is applied to any device, not only the selected
        // one.
        val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return

        // 更新位置信息
        deviceInfo.deviceLatitude = message.deviceLatitude ?: deviceInfo.deviceLatitude
        // A null field in the message keeps the cached value, so a partial message never clears
        // coordinates.
        deviceInfo.deviceLongitude = message.deviceLongitude ?: deviceInfo.deviceLongitude


        // 更新定位上报类型
        deviceInfo.gpsReportType = message.gpsReportType ?: deviceInfo.gpsReportType
        // 获取新的状态
        val stateManager = getDeviceStateManager()
        // Read once here; the refresh and trace checks below use this same object.
        val liveStatus = stateManager.getDeviceState(deviceId)

        // Only ON moves to LOCATION_RECEIVED; any other live status is left as it is.
        if (liveStatus.liveStatus == DeviceStateManager.LiveStatus.ON) {
            // 只有在上一次状态为开启 并且收到位置信息时，改变状态
            stateManager.changeLiveStatus(deviceId, DeviceStateManager.LiveStatus.LOCATION_RECEIVED)
        }


        // A refresh in progress is marked IDLE for any device, but the success toast, marker
        // redraw and recentring happen only for the selected device.
        if (liveStatus.refreshLocationStatus == DeviceStateManager.RefreshLocationStatus.EXECUTING) {
            // 更新设备刷新位置信息状态为 IDLE
            stateManager.changeRefreshLocationStatus(deviceId, DeviceStateManager.RefreshLocationStatus.IDLE)

            if (currentDeviceId == deviceId) {
                // 数据更新成功
                val updateSuccess = getString(com.ixsaria.framework.R.string.location_refresh_success)
                ToastBlackPictureUtils.showWithIcon(this, updateSuccess, 0)

                drawMapMarker(deviceInfo, true)

                mapWrapper?.moveToPosition(LatLng(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude), zoom = currentZoom)
            }
        }

        // 更新 ViewModel
        viewModel.updateDeviceInfo(deviceId) { deviceInfo }

        // 更新 TimeMarkerManager
        timeMarkerManager.updateMarkerPosition(deviceId, LatLng(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude))

        // 更新轨迹
        if (liveStatus.traceEnabled) {
            // The point is added to the track only when tracing is enabled for the device.
            trackManager.addPointToTrack(deviceId, LatLng(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude))
        }


        // 判断是否为当前设备
        if (currentDeviceId == deviceId) {
            // For a non-XM device with deviceStatus "1" and deviceSignal null, the icon is
            // getGpsIcon(gpsReportType, 5); with any other status the fixed offline WiFi icon is
            // shown.
            val icon:Int = if ("pid_gps_xm" == deviceInfo.productId) { // XM设备
                    getXmDeviceSignalIcon(deviceInfo)
                } else { // 普通设备
                    val isOnline = "1" == deviceInfo.deviceStatus
                    if (isOnline) {
                        XmDeviceSignalIcon.getGpsIcon(deviceInfo.gpsReportType!!, deviceInfo.deviceSignal ?: 5)
                    } else {
                        R.mipmap.location_pets_mes_wifi_icon_a
                    }
                }

            mBinding.signalIv.setImageResource(icon)
        }
    }

    /**
     * 连接状态消息
     */
    private fun handleConnectionStateMessage(
        message: WebSocketMessage,
        deviceId: String
    ) {
        // 检查是否为当前设备
        if (currentDeviceId == deviceId) {
            // Connection messages for devices that are not selected are dropped, so their cached
            // status is not updated.
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return

            // 更新连接状态
            deviceInfo.deviceStatus = message.deviceStatus

            viewModel.updateDeviceInfo(deviceId) { deviceInfo }

            if ("pid_gps_xm" == deviceInfo.productId) {
                // 判断XM设备蓝牙是否断开超过1分钟
                val stalteManager = getDeviceStateManager()
                val state = stalteManager.getDeviceState(deviceId)
                // The online tip and the Device_Online event fire only after the long BLE
                // disconnect flag was set, and the flag is then cleared so they fire once per
                // disconnect.
                if (state.isBleDisConnectOneMinute) {
                    // XM设备已上线
                    val format = getString(com.ixsaria.framework.R.string.device_online_tips)
                    val tips = "[ " + deviceInfo.deviceName + " ] " + format
                    ToastBlackUtil.show(tips)
                    // 发送设备上线事件
                    LiveDataBus.with("Device_Online").postValue(deviceId)

                    stalteManager.updateBleDisConnectStatus(deviceId, false)
                }
            }

            // Online is true only when deviceStatus is exactly "1".
            getDeviceStateManager().onWebSocketMessage(deviceId, mapOf("online" to ("1" == message.deviceStatus)))

            // Runs after the view model and state manager are updated, so the top bar reads the
            // new values.
            updateDeviceInfoToTopUi(deviceId)
        }
    }

    /**
     * 实时设备状态
     */
    private fun handleRealTimeStatusMessage(
        message: WebSocketMessage,
        deviceId: String
    ) {
        // 检查是否为当前设备
        if (currentDeviceId == deviceId) {
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return


            // Battery and charging fields that are null in the message keep their cached values.
            message.deviceBattery?.let { deviceInfo.deviceBattery = it }
            message.deviceChargingStatus?.let { deviceInfo.deviceChargingStatus = it }

            viewModel.updateDeviceInfo(deviceId) { deviceInfo }

            // Charging counts as true only for the string "1".
            getDeviceStateManager().onWebSocketMessage(deviceId, mapOf("battery" to deviceInfo.deviceBattery, "charging" to ("1" == deviceInfo.deviceChargingStatus)))

            updateDeviceInfoToTopUi(deviceId)
        }
    }

    /**
     *  电子围栏报警信息
     */
    private fun handleFenceAlertMessage(
        message: WebSocketMessage,
        deviceId: String
    ) {

        // 检查是否为当前设备
        // 危险围栏/安全围栏告警
        if (currentDeviceId == deviceId) {
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value ?: return

            // Both fence statuses are copied as they are, so a null in the message replaces the
            // cached value.
            deviceInfo.safetyFenceAlertStatus = message.safetyFenceAlertStatus
            deviceInfo.dangerousFenceAlertStatus = message.dangerousFenceAlertStatus
            viewModel.updateDeviceInfo(deviceId) { deviceInfo }

            // Each alert flag is true only when its status is "1".
            getDeviceStateManager().onWebSocketMessage(deviceId, mapOf("safetyFenceAlert" to ("1" == message.safetyFenceAlertStatus), "dangerousFenceAlert" to ("1" == message.dangerousFenceAlertStatus)))

            // Refreshed last, after the cache and state manager hold the new alert flags.
            updateDeviceInfoToTopUi(deviceId)
        }

    }

    /*
     * Shows a tracking device and the user's own position on a map, and sends the user to an external
     * navigation app to reach the device. initMap builds an IMapWrapper for the service area, and the
     * map type, zoom level and selected device it sets are reused later when toggling layers,
     * re-centring and drawing markers. Device data is read from and written back to DevicesViewModel
     * by currentDeviceId. getPermissionMethod picks a permission check by product and then starts GPS
     * updates, and jumpThreeMap needs those updates to have set myLocationLatLng.
     */
    /**
     * Main map screen; nearly every method here reads currentDeviceId, so actions are ignored while no
     * device is selected.
     */

    /**
     * Only acts on messages for the selected device. It copies the alert status and WiFi MAC
     * address onto the cached DeviceInfo, then pushes it back and refreshes the top UI. Nothing
     * happens when no DeviceInfo is cached for the id.
     */
    private fun handleWifiFenceAlertMessage(message: WebSocketMessage, deviceId: String) {
        if (currentDeviceId == deviceId) {

            val currentList = viewModel.getDeviceInfo(deviceId).value
            currentList?.let {
                it.wifiFenceAlertStatus = message.wifiFenceAlertStatus
                it.wifiMacAddress = message.wifiMacAddress
                // The lambda hands back the same object that was just modified, so the update
                // carries the two new fields.
                viewModel.updateDeviceInfo(deviceId) {
                    currentList
                }

                updateDeviceInfoToTopUi(deviceId)
                // A status of "0" with a non-null MAC address triggers getBleNoticeIntoWiFiFence
                // for that address; other statuses only refresh the UI.
                if ("0" == message.wifiFenceAlertStatus && deviceId == currentDeviceId) {
                    val wifiMacAddress = message.wifiMacAddress
                    wifiMacAddress?.let {
                        getBleNoticeIntoWiFiFence(it, deviceId)
                    }
                }
            }
        }
    }

    /**
     * The service area is read on every call, and only "cn" counts as China. Any existing wrapper
     * is torn down first, so calling this again replaces the map instead of stacking a second view
     * in the container.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        isChina = "cn" == MMKVManager.getServiceArea()
        // 在createWrapper之前隐私协议
        if (isChina) {
            // 更新隐私声明和同意状态
            MapsInitializer.updatePrivacyShow(this, true, true)
            // The privacy show and agree calls come before createWrapper because the comment above
            // requires them before the China map is built.
            MapsInitializer.updatePrivacyAgree(this, true)
        }

        // 释放旧地图包装器
        mapWrapper?.let {
            it.onDestroy()
            // The container is cleared after onDestroy so that only the new wrapper's view remains
            // in it.
            mapContainer.removeAllViews() // 清空容器
        }

        // 创建地图包装器
        mapWrapper = MapWrapperFactory.createWrapper(
            context = this,
            fragmentManager = supportFragmentManager,
            containerId = R.id.map_container,
            isChina = isChina
        );mapWrapper?.onCreate(savedInstanceState)
        // 添加地图视图
        mapWrapper?.view?.let {
            // The view fills the container, and it is added only when the wrapper exposes one.
            mapContainer.addView(
                it,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }

        // 设置地图类型
        val initialMapType = if (isChina) 4 else 1
        // mapType must match the wrapper's real type because toggleMapType works out the next type
        // from it.
        mapType = initialMapType
        mapWrapper?.setMapType(initialMapType)

        // 强制启用方向传感器
        mapWrapper?.setMyLocationBearingEnabled(true)

        // 监听地图缩放变化
        mapWrapper?.setOnMapZoomListener(object : IMapWrapper.OnMapZoomListener {
            override fun onZoomChanged(zoom: Float) {
                // currentZoom stays 0f until the first zoom callback, so moveToCurrentMarker uses
                // 0f before then.
                currentZoom = zoom
            }
        })
    }

    // 移动到当前标记
    private fun moveToCurrentMarker() {
        // Logs and returns when no device is selected. It does nothing when the selected device
        // has no cached info, and otherwise re-centres on the device at the last zoom seen.
        if (currentDeviceId.isNullOrEmpty()) {
            Log.w(TAG, "moveToCurrentMarker: currentDeviceId is null or empty")
            return
        }
        val deviceInfo = viewModel.getDeviceInfo(currentDeviceId!!).value
        deviceInfo?.let {
            mapWrapper?.moveToPosition(
                LatLng(it.deviceLatitude, it.deviceLongitude),
                zoom = currentZoom
            )
        }
    }

    /**
     * Cycles between two types. In China, 4 goes to 2 and 2 goes back to 4; any other value also
     * becomes 4. Elsewhere, 1 goes to 2, 2 goes back to 1, and any other value becomes 2.
     */
    private fun toggleMapType() {
        mapType = when {
            isChina && mapType == 4 -> 2
            isChina -> 4
            !isChina && mapType == 2 -> 1
            else -> 2
        }
        // 切换地图类型
        mapWrapper?.setMapType(mapType)

        // Type 2 shows the "b" coverage icon, and every other type shows "a". For example, in
        // China after 4 → 2 the icon is b, and after 2 → 4 it is a.
        val index = when {
            isChina && mapType == 2 -> R.mipmap.map_icon_coverage_b // 卫星
            isChina -> R.mipmap.map_icon_coverage_a // 普通
            else -> when (mapType) {
                2 -> R.mipmap.map_icon_coverage_b
                1 -> R.mipmap.map_icon_coverage_a
                else -> R.mipmap.map_icon_coverage_a
            }
        }
        // The toggle button's image reflects the type now in use.
        mBinding.toChargeIv.setImageResource(index)
    }

    // 绘制地图标记
    private fun drawMapMarker(deviceInfo: DeviceInfo, isRest: Boolean) {
        // The marker's seconds value is 0 when isRest is true or locateUpdateTime is empty;
        // otherwise it comes from getSecond on that time.
        val second = if (isRest || deviceInfo.locateUpdateTime!!.isEmpty()) 0
        else getSecond(deviceInfo.locateUpdateTime!!)
        // A missing colour becomes "000000" and a missing avatar URL becomes "". The marker is
        // flagged as current only when its deviceId equals currentDeviceId.
        timeMarkerManager.addOrUpdateMarker(
            LatLng(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude),
            second,
            deviceInfo.petColor ?: "000000",
            deviceInfo.deviceAvatarUrl ?: "",
            deviceInfo.deviceId!!,
            currentDeviceId == deviceInfo.deviceId, true
        )
    }

    // 跳转到第三方地图
    private fun jumpThreeMap() {
        // 获取选中的设备ID
        if (currentDeviceId.isNullOrEmpty()) {
            // Three guards run in order, and each one stops navigation: no selected device, no
            // cached info for it, and no own location yet. The last one shows a toast asking the
            // user to turn on GPS.
            Log.w(TAG, "jumpThreeMap: currentDeviceId is null or empty")
            return
        }

        // 获取设备信息
        val deviceInfo = viewModel.getDeviceInfo(currentDeviceId!!).value
        if (deviceInfo == null) {
            Log.w(TAG, "jumpThreeMap: deviceInfo not found for deviceId=$currentDeviceId")
            return
        }

        // 检查当前位置
        if (myLocationLatLng == null) {
            // myLocationLatLng stays null until location updates started by startGPSLocation
            // arrive.
            ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.need_open_gps_servce))
            return
        }

        // 根据地区跳转到不同的地图导航

        if (isChina) {
            // In China the dialog offers three apps, with selectIndex 1, 2 or 3; any other index
            // does nothing. Each branch checks that its app is installed and shows a toast when it
            // is not.
            CnGoSystemMapChoseDialog(this).apply {
                setOnSelectClickListener { selectIndex ->
                    when (selectIndex) {
                        1 -> {
                            // 高德》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》
                            if (MapUtil.isGdMapInstalled()) {
                                // Every branch routes from the user's current position to the
                                // device's stored coordinates, and both place names are empty.
                                MapUtil.openGaoDeNavi(
                                    context = this@MainActivity,
                                    startLatitude = myLocationLatLng?.latitude!!, // 起点纬度
                                    startLongitude = myLocationLatLng?.longitude!!, // 起点经度
                                    startName = "", // 起点名称
                                    endLatitude = deviceInfo.deviceLatitude, // 终点纬度
                                    endLongitude = deviceInfo.deviceLongitude, // 终点经度
                                    endName = ""
                                )
                            } else {
                                ToastBlackUtil.show("高德地图未安装,请选择其它地图")
                            }
                        }

                        2 -> {
                            //百度地图》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》
                            if (MapUtil.isBaiduMapInstalled()) {
                                // Same start point, end point and empty names as option 1, passed
                                // to the second app's helper.
                                MapUtil.openBaiDuNavi(
                                    context = this@MainActivity,
                                    startLatitude = myLocationLatLng?.latitude!!, // 起点纬度
                                    startLongitude = myLocationLatLng?.longitude!!, // 起点经度
                                    startName = "", // 起点名称
                                    endLatitude = deviceInfo.deviceLatitude, // 终点纬度
                                    endLongitude = deviceInfo.deviceLongitude, // 终点经度
                                    endName = ""
                                )
                            } else {
                                ToastBlackUtil.show("百度地图未安装,请选择其它地图")
                            }

                        }

                        3 -> {
                            //腾讯地图》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》
                            if (MapUtil.isTencentMapInstalled()) {
                                // Same arguments again for the third app's helper.
                                MapUtil.openTencentMap(
                                    context = this@MainActivity,
                                    startLatitude = myLocationLatLng?.latitude!!, // 起点纬度
                                    startLongitude = myLocationLatLng?.longitude!!, // 起点经度
                                    startName = "", // 起点名称
                                    endLatitude = deviceInfo.deviceLatitude, // 终点纬度
                                    endLongitude = deviceInfo.deviceLongitude, // 终点经度
                                    endName = ""
                                )
                            } else {
                                ToastBlackUtil.show("腾讯地图未安装,请选择其它地图")
                            }
                        }
                    }
                }
                show()
            }
        } else {
            // Outside China, both the device and the user's position pass through wgs84ToGcj02
            // before they go into the URL.
            val deviceGcj02 =
                CoordinateTransformUtils.wgs84ToGcj02(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude)


            val myLocationGcj02 = CoordinateTransformUtils.wgs84ToGcj02(
                myLocationLatLng?.latitude!!, myLocationLatLng?.longitude!!
            )
            // saddr is the user's converted position and daddr is the device's converted position,
            // each written as "latitude,longitude".
            val uriString = "http://maps.google.com/maps?" +
                    "saddr=${myLocationGcj02.latitude},${myLocationGcj02.longitude}&" +
                    "daddr=${deviceGcj02.latitude},${deviceGcj02.longitude}&" +
                    "dirflg=w" // 规划类型（w：步行，d：驾车，r：公交）
            // 构建Intent指定谷歌地图包名
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
            // Setting the package limits the intent to that app. resolveActivity returns null when
            // no matching activity exists, and a toast then asks the user to install it.
            intent.`package` = "com.google.android.apps.maps" // 指定谷歌地图应用

            // 验证应用是否存在
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.please_install_google_map_tips))
            }
        }
    }

    private fun getPermissionMethod() {
        // Runs 600 ms later on the main looper. The selected device is read when the task runs,
        // not when it is posted, so it returns quietly if there is no device or no cached info by
        // then.
        Handler(Looper.getMainLooper()).postDelayed({
            if (currentDeviceId.isNullOrEmpty()) return@postDelayed
            val data = viewModel.getDeviceInfo(currentDeviceId!!).value ?: return@postDelayed
            val productId = data.productId
            // 根据设备类型检查权限
            when {
                // "pid_gps_xm" gets the full permission check. "pid_gps_lt" and every other
                // product get the basic check.
                productId == "pid_gps_xm" -> {
                    // xm权限
                    checkXmDevicePermission()
                }

                productId == "pid_gps_lt" -> {
                    //lt权限
                    checkLocationPermission()

                    // 根据录音权限更新对讲图标
                    val isPermission = AudioPermissionHelper.checkPermission(this)
                    // For "pid_gps_lt" only, the talk icon shows whether audio permission is
                    // granted at this moment.
                    if (isPermission) {
                        mBinding.ltDjIv.setImageResource(R.mipmap.lt_dj_icon)
                    } else {
                        mBinding.ltDjIv.setImageResource(R.mipmap.lt_dj_normal)
                    }
                }

                else -> {
                    //lt权限
                    checkLocationPermission()
                }
            }
        }, 600) // 延迟600毫秒执行

    }

    /**
     * 检查XM设备权限
     */
    private fun checkXmDevicePermission() {
        // Success and failure both start GPS. Location updates are still attempted after a refused
        // check, and startGPSLocation then registers only if fine location is granted.
        CustomMethodPermissionManager.getInstance().checkFullPermissions(
            this,
            object : CustomMethodPermissionManager.PermissionCheckCallback {
                override fun onSuccess() {
                    // runOnUiThread makes startGPSLocation run on the main thread, whichever
                    // thread the callback uses.
                    runOnUiThread {
                        startGPSLocation()
                    }
                }

                override fun onFailure(reason: String?) {
                    runOnUiThread {
                        startGPSLocation()
                    }
                }
            })

    }

    /**
     * 检查LT设备权限
     */
    private fun checkLocationPermission() {
        // Same flow as checkXmDevicePermission, but with the basic permission set.
        CustomMethodPermissionManager.getInstance().checkBasicPermissions(
            this,
            object : CustomMethodPermissionManager.PermissionCheckCallback {
                override fun onSuccess() {
                    runOnUiThread {
                        startGPSLocation()
                    }
                }

                override fun onFailure(reason: String?) {
                    runOnUiThread {
                        startGPSLocation()
                    }
                }
            })
    }

    /**
     * 启动GPS获取经纬度
     */
    private fun startGPSLocation() {
        // A new LocationManager and listener are assigned on every call. Updates are requested
        // only when fine location is granted, so without it the listener exists but
        // myLocationLatLng is never set from here.
        try {
            // 获取LocationManager
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationListener?.let { locationManager.removeUpdates(it) }

            // 创建位置监听器
            locationListener = GPSLocationListener()

            // 请求位置更新，最小时间间隔5秒，最小距离变化5米
            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The GPS provider reports at most every 5000 ms and only after 5 m of movement.
                // Callbacks are delivered on the main looper.
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    5000L,  // 最小时间间隔5秒（单位：毫秒）
                    5f,     // 最小距离变化5米（单位：米）
                    locationListener!!,
                    Looper.getMainLooper()
                )
            }
        } catch (e: Exception) {
            // Any exception is logged and then swallowed, so a failure leaves the screen running
            // without location updates.
            Log.e(TAG, "启动定位失败: ${e.message}")
        }
    }

    /*
     * Bridges BLE notifications from tracking devices to the map, the address line and two view
     * models, and starts BLE connections for the selected device. initBleManager registers listeners
     * on the shared BleManagerWrapper. Each incoming text payload is classified by key substrings,
     * parsed with DeviceDataParser, and mapped to a device id by toBlueBleGetDevice using tabConfigs.
     * It then flows into viewModel, deviceStateManager, mViewModel and the top UI. startBleConnect
     * checks permissions, the adapter and GPS before animating and connecting by the name
     * TARGET_DEVICE_NAME plus the last five id characters. The lateinit fields must be assigned before
     * a listener fires or a connection starts, otherwise reading them throws
     * UninitializedPropertyAccessException.
     */

    /**
     * Must run before startBleOperation or any listener use, since it assigns bleWrapper and
     * blePermissionManager.
     */
    private fun initBleManager() {
        bleWrapper = BleManagerWrapper.getInstance(this)

        // 连接状态监听
        bleWrapper.addConnectionStateListener { deviceName, state ->
            val currentId = currentDeviceId ?: return@addConnectionStateListener
            // Device names are the prefix plus the last five characters of the id, e.g. id
            // "ABC1234567" gives prefix + "34567"; events for other devices are ignored.
            if (TARGET_DEVICE_NAME + currentId.takeLast(5) == deviceName) {
                updateBluetoothUI(deviceStateManager.getDeviceState(currentId))

            }
        }

        // 数据接收（协议解析集中在这里）
        bleWrapper.addDataReceivedListener { deviceName, data ->
            Log.d(TAG, "MainActivity 收到数据: [$deviceName] ${data.toString(Charsets.UTF_8)}")
            // The checks below are independent ifs, so a payload containing the keys of several
            // groups is handled by each of them in turn.
            val dataStr = data.toString(Charsets.UTF_8)
            Log.d(TAG, "initBleManager: [$deviceName] $dataStr")

            // SET OK 等控制指令响应，MainViewModel 不需要处理
            if ("SET OK" != dataStr) {

                // 设备状态数据
                if (dataStr.contains("deviceBattery") &&
                    dataStr.contains("programVersion") &&
                    dataStr.contains("statusUploadInterval")
                ) {
                    // The update is applied only when battery, charging status and program version
                    // all parsed to non-null values.
                    val parseDeviceData = DeviceDataParser.parseDeviceData(dataStr)
                    if (parseDeviceData.deviceBattery != null && parseDeviceData.deviceChargingStatus != null && parseDeviceData.programVersion != null) {

                        // An empty result means the name matched no configured device, and the
                        // payload is dropped for this group.
                        val deviceId = toBlueBleGetDevice(deviceName)

                        if (deviceId.isNotEmpty()) {
                            parseDeviceData.deviceId = deviceId
                            // With no cached info this returns from the whole listener, so the
                            // fence and charging checks are skipped for this payload as well.
                            val blueDevice = viewModel.getDeviceInfo(deviceId).value ?: return@addDataReceivedListener
                            parseDeviceData.deviceBattery?.let { blueDevice.deviceBattery = it }
                            parseDeviceData.deviceChargingStatus?.let { blueDevice.deviceChargingStatus = it.toString() }

                            // The cached object is mutated in place above, and the update lambda
                            // hands that same object back.
                            viewModel.updateDeviceInfo(deviceId) { blueDevice }
                            // deviceStateManager receives a boolean, where only the string "1"
                            // counts as charging.
                            deviceStateManager.onWebSocketMessage(deviceId, mapOf(
                                "battery" to blueDevice.deviceBattery,
                                "charging" to ("1" == blueDevice.deviceChargingStatus)
                            ))
                            updateDeviceInfoToTopUi(deviceId)
                            mViewModel.setDeviceStatusData(parseDeviceData)
                        }
                    }
                }

                // WiFi 电子围栏状态
                if (dataStr.contains("wifiFenceAlertStatus") &&
                    dataStr.contains("wifiMacAddress") &&
                    dataStr.contains("dateTime")
                ) {
                    val parseWifiStatusData = DeviceDataParser.parseWifiStatusData(dataStr)

                    if (parseWifiStatusData.wifiFenceAlertStatus != null &&
                        parseWifiStatusData.wifiMacAddress != null
                    ) {

                        val deviceId = toBlueBleGetDevice(deviceName)

                        if (deviceId.isNotEmpty()) {
                            parseWifiStatusData.deviceId = deviceId
                            // The fence status is forwarded for every resolved device, but the map
                            // only moves for the selected one when the alert status is "0".
                            mViewModel.updateWifiFenceStatus(parseWifiStatusData)
                            // 当前设备的围栏告警状态为 0 时，移动地图到围栏位置并逆地理编码更新地址
                            if ("0" == parseWifiStatusData.wifiFenceAlertStatus && deviceId == currentDeviceId) {
                                parseWifiStatusData.wifiMacAddress?.let {
                                    getBleNoticeIntoWiFiFence(it, deviceId)
                                }
                            }
                        }
                    }
                }

                // BLE 充电状态
                if (dataStr.contains("chargingType") &&
                    dataStr.contains("batteryLevel") &&
                    dataStr.contains("dateTime")
                ) {
                    val parseBleChargingStatusData = DeviceDataParser.parseBleChargingStatusData(dataStr)
                    if (parseBleChargingStatusData.chargingType != null && parseBleChargingStatusData.batteryLevel != null) {

                        val deviceId = toBlueBleGetDevice(deviceName)

                        if (deviceId.isNotEmpty()) {
                            parseBleChargingStatusData.deviceId = deviceId
                            val blueDevice = viewModel.getDeviceInfo(deviceId).value
                            // Unlike the status group, a missing cached device skips only this
                            // group instead of leaving the listener.
                            blueDevice?.let { blueDevice ->
                                parseBleChargingStatusData.batteryLevel?.let { blueDevice.deviceBattery = it.toInt() }
                                // Only chargingType "3" is stored as charging ("1"); every other
                                // value becomes "0".
                                blueDevice.deviceChargingStatus = if ("3" == parseBleChargingStatusData.chargingType) "1" else "0"

                                viewModel.updateDeviceInfo(deviceId) { blueDevice }
                                deviceStateManager.onWebSocketMessage(deviceId, mapOf(
                                    "battery" to blueDevice.deviceBattery,
                                    "charging" to ("1" == blueDevice.deviceChargingStatus)
                                ))

                                updateDeviceInfoToTopUi(deviceId)
                                mViewModel.setPowerAlarm(parseBleChargingStatusData)
                            }
                        }

                    }
                }

            }
        }

        blePermissionManager = BlePermissionManager(this)
    }

    /**
     * Looks for the first fence whose wifiMac equals the reported MAC, ignoring case, reads its
     * fencePointData as a JSON array of latitude/longitude objects, then centres the map on that
     * point and refreshes the address.
     */
    private fun getBleNoticeIntoWiFiFence(wifiMacAddress: String, deviceId: String) {
        // 取匹配围栏点数据中的最后一个坐标，移动地图并逆地理编码更新地址
        if (wifiMacAddress.isEmpty()) return
        if (xmWifiFenceList.isNotEmpty()) {
            val wifiFenceList = xmWifiFenceList
            try {
                for (item in wifiFenceList) {
                    if (item.fencePointData != null && item.fencePointData!!.isNotEmpty()
                        && wifiMacAddress.equals(item.wifiMac, ignoreCase = true)
                    ) {
                        val array = JSONArray(item.fencePointData)
                        var latitude = 0.0
                        var longitude = 0.0
                        // Each iteration overwrites the pair, so the last point wins: for
                        // [{1,2},{3,4}] the result is 3,4.
                        for (i in 0 until array.length()) {
                            val pointObj = array.getJSONObject(i)
                            latitude = pointObj.getDouble("latitude")
                            longitude = pointObj.getDouble("longitude")
                        }
                        // A zero latitude or longitude is treated as no position, which also
                        // covers an empty array, and the method returns without moving the map.
                        if (0.0 == latitude) return
                        if (0.0 == longitude) return
                        mapWrapper?.moveToPosition(LatLng(latitude, longitude), zoom = currentZoom)
                        // 逆地理编码获取地址并更新 UI（校验 deviceId）
                        updateAddress(latitude, longitude, deviceId)
                        // Only the first matching fence is used.
                        return
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON or a point lacking either key ends the search here, leaving the
                // map and address unchanged.
                e.printStackTrace()
            }
        }


    }

    private fun updateAddress(latitude: Double, longitude: Double, deviceId: String) {
        val latLng = LatLng(latitude, longitude)
        // The callbacks switch to the UI thread. The deviceId check discards results that arrive
        // after the user has selected another device, and a failure shows "--".
        GetDeviceDetailsAddressInfoUtils.getAddressFromLocation(this, latLng.latitude, latLng.longitude,
            onResult = { address ->
                runOnUiThread {
                    if (deviceId == currentDeviceId) {
                        mBinding.addressTv.text = address
                    }
                }
            },
            onError = {
                runOnUiThread {
                    if (deviceId == currentDeviceId) {
                        mBinding.addressTv.text = "--"
                    }
                }
            }
        )
    }

    // 通过 蓝牙名称 获取设备
    fun toBlueBleGetDevice(deviceName: String?): String {
        // Null or empty names resolve to "", which callers treat as "no device".
        if (deviceName == null || deviceName.isEmpty()) return ""
        // Trailing empty parts are dropped, so "NAME-" yields one part and is rejected. Names with
        // extra hyphens are rejected too, since exactly two parts are required, e.g. "X-34567"
        // gives ["X","34567"].
        val strings = deviceName.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()

        if (2 == strings.size) {
            if (strings[1].isEmpty()) return ""
            if (tabConfigs.isNotEmpty()) {
                for (tabConfig in tabConfigs) {
                    // The first config whose id ends with the name suffix wins.
                    val lastFiveDigits = tabConfig.deviceId.substring(tabConfig.deviceId.length - 5)
                    if (strings[1] == lastFiveDigits) {
                        return tabConfig.deviceId
                    }
                }
            }
        }
        return ""
    }

    /**
     * 通用开始蓝牙连接函数：统一检查权限、蓝牙和 GPS 状态
     * 全部满足时显示动画并连接，否则请求权限或提示开启蓝牙、GPS
     */
    private fun startBleConnect() {
        Log.d(TAG, "startBleConnect: 开始检查蓝牙权限")

        // 检查当前权限状态
        val requiredPermissions = BlePermissionManager.getRequiredPermissions()
        Log.d(TAG, "requiredPermissions: ${requiredPermissions.joinToString()}")
        var allPermissionsGranted = true
        // The loop stops at the first permission that is not granted, since one missing permission
        // is enough to trigger the request.
        for (perm in requiredPermissions) {
            // 直接使用 checkSelfPermission 检查权限
            val granted = ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED
            Log.d(TAG, "permission: $perm, granted=$granted")
            if (!granted) {
                allPermissionsGranted = false
                break
            }
        }
        
        val bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as? BluetoothManager
        // A missing BluetoothManager or adapter counts as Bluetooth being disabled.
        val isBluetoothEnabled = bluetoothManager?.adapter?.isEnabled == true
        val isGpsEnabled = isGpsEnabled()
        
        Log.d(TAG, "hasAllPermissions=$allPermissionsGranted, isBluetoothEnabled=$isBluetoothEnabled, isGpsEnabled=$isGpsEnabled")

        if (allPermissionsGranted && isBluetoothEnabled && isGpsEnabled) {
            // 所有权限已授予、蓝牙已开启、GPS已开启：直接显示动画，然后连接蓝牙
            Log.d(TAG, "所有权限已授予且蓝牙已开启，直接显示动画并连接")
            showBleConnectingAnimation()
            startBleOperation()
            return
        }

        // Each call handles only the first unmet condition, in the order permissions, Bluetooth,
        // GPS; request codes 1002 and 1003 tag the first two requests.
        if (!allPermissionsGranted) {
            // 需要请求权限
            ActivityCompat.requestPermissions(this, requiredPermissions.filterNotNull().toTypedArray(), REQUEST_BLUETOOTH_PERMISSION)
        } else if (!isBluetoothEnabled) {
            // 权限已授予，但需要开启蓝牙
            Log.d(TAG, "蓝牙未开启，提示开启")
            startActivityForResult(android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT)
        } else if (!isGpsEnabled) {
            // 权限和蓝牙都已开启，但需要开启GPS
            Log.d(TAG, "GPS定位服务未开启，提示开启")
            val message = getString(com.ixsaria.framework.R.string.need_open_gps_servce)
            // After the toast, the system location settings screen is opened for the user to
            // enable GPS.
            ToastBlackUtil.show(message)
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
    }

    /**
     * 显示蓝牙连接动画
     */
    private fun showBleConnectingAnimation() {
        // Wrapped in runOnUiThread so it can be called from BLE callbacks as well as from UI code.
        runOnUiThread {
            Log.d(TAG, "showBleConnectingAnimation: 显示连接动画")
            mBinding.xmBluetoothIv.visibility = View.VISIBLE
            mBinding.smallBluetoothIconIv.visibility = View.GONE
            // Stopping first means reloading frames never overlaps a running animation.
            bleFrameAnimation.stop()
            bleFrameAnimation.loadFrames(intArrayOf(
                R.mipmap.bluetooth_status_2_1,
                R.mipmap.bluetooth_status_2
            ))
            // The two frames alternate endlessly, each shown for 300 ms, until
            // hideBleConnectingAnimation stops them.
            bleFrameAnimation.isLoop = true
            bleFrameAnimation.frameDuration = 300 // 设置动画速度
            bleFrameAnimation.start()
        }
    }

    /**
     * 隐藏蓝牙连接动画，恢复到初始状态
     * isBle 为 true 时显示 bluetooth_status_2，否则显示 bluetooth_status_1
     */
    private fun hideBleConnectingAnimation() {
        runOnUiThread {
            Log.d(TAG, "hideBleConnectingAnimation: 隐藏连接动画，恢复初始状态")
            // The animation is stopped before the static icon is set, so a pending frame cannot
            // overwrite it.
            bleFrameAnimation.stop()
            mBinding.xmBluetoothIv.visibility = View.VISIBLE
            // isBle selects the resting icon: bluetooth_status_2 when true, bluetooth_status_1
            // otherwise.
            mBinding.xmBluetoothIv.setImageResource(
                if (isBle) R.mipmap.bluetooth_status_2 else R.mipmap.bluetooth_status_1
            )
            mBinding.smallBluetoothIconIv.visibility = View.GONE
        }
    }

    private fun startBleOperation() {
        // 根据deviceId获取对应的蓝牙名称
        val deviceId = currentDeviceId
        if (deviceId != null) {
            // Built the same way as the name checked in the connection-state listener, so events
            // for this connection match the selected device.
            val targetDeviceName = TARGET_DEVICE_NAME + deviceId.takeLast(5)

            Log.d(TAG, "startBleOperation: 连接 " + targetDeviceName)
            bleWrapper.connect(targetDeviceName)
        }
    }

    /*
     * Hosts the main screen. It wires a navigation controller to a hand-built bottom tab bar and keeps
     * one WebSocket connection. Its status events are written as timestamped entries at the top of a
     * log list. It also walks through a queue of device-share requests one dialog at a time. Tab
     * clicks go through the nav controller and then updateTabSelection, which recolors every tab and
     * raises or lowers the location button. The share queue is shareDeviceList with currentDialogIndex
     * as its cursor; each dialog answer advances the cursor and calls startForDialog again, which
     * clears the list once the cursor passes its end.
     */

    /**
     * WebSocket 接收消息
     */
    private fun observeWebsocket() {
        // 获取基础 URL 和 token
        val serviceArea = MMKVManager.serviceArea
        // The stored token is expected as a prefix, a space and the raw value; splitting on the
        // space and taking index 1 turns "X abc" into "abc", which becomes the access_token query
        // parameter.
        val token = MMKVManager.token
        // Picks the endpoint by serviceArea: "us" and "cn" get their own hosts, and every other
        // value, including empty, falls back to the third.
        val baseUrl =
            if (serviceArea == "us")
                "wss://us.service.example/admin/ws/info"
            else if (serviceArea == "cn")
                "wss://cn.service.example/admin/ws/info"
            else
                "wss://en.service.example/admin/ws/info"

        // 获取纯 token（去掉前缀）
        val accessToken =  token.split(" ")[1]

        // 如果已经有实例且已连接，则不重复连接
        if (::webSocketManager.isInitialized) {
            // An existing manager that is connected or still handshaking is left alone, so
            // repeated calls never open a second socket; otherwise only the URL is refreshed
            // before reconnecting, and the listener and intervals set on first creation are kept.
            if (webSocketManager.isConnected()) {
                Log.d(TAG, "WebSocket already connected, skip")
                return
            } else if (webSocketManager.isConnecting()) {
                Log.d(TAG, "WebSocket is connecting, skip")
                return
            }
            // 更新 URL 并重新连接
            webSocketManager.setServerUrl("$baseUrl?access_token=$accessToken")
            webSocketManager.connect()
            return
        }

        // 1. 获取单例实例
        webSocketManager =
            BestOkhttpClientWebSocketManager.getInstance(this)

        // 2. 配置服务器地址和参数
        webSocketManager.let { manager ->
            manager.setServerUrl("$baseUrl?access_token=$accessToken")
            manager.setReconnectInterval(5000) // 5秒重连
            manager.setHeartbeatInterval(30000) // 30秒心跳
            manager.setMaxReconnectAttempts(Int.MAX_VALUE) // 无限重连

            // 3. 设置监听器
            manager.setWebSocketListener(object : BestOkhttpClientWebSocketManager.WebSocketListener {
                override fun onConnected() {
                    runOnUiThread {
                        logAdapter.setItem(0, "${getCurrentTime()}:WebSocket 已连接!")
                        mBinding.logRecyclerview.smoothScrollToPosition(0)
                    }
                }

                // Parsing and reacting to the payload happens in handleReceivedMessage, also on
                // the main thread.
                override fun onMessageReceived(message: String) {
                    runOnUiThread {
                        handleReceivedMessage(message)
                    }
                }

                override fun onDisconnected() {
                    runOnUiThread {
                        Log.d(TAG, "onDisconnected: WebSocket 连接断开!")
                        logAdapter.setItem(0, "${getCurrentTime()}:WebSocket 连接断开!")
                        mBinding.logRecyclerview.smoothScrollToPosition(0)
                    }
                }

                override fun onError(error: String) {
                    runOnUiThread {
                        Log.d(TAG, "onError: WebSocket 连接错误!")
                        logAdapter.setItem(0, "${getCurrentTime()}:WebSocket 连接错误!")
                        mBinding.logRecyclerview.smoothScrollToPosition(0)
                    }
                }

                override fun onNetworkAvailable() {
                    // 网络恢复
                    runOnUiThread {
                        Log.d(TAG, "onNetworkAvailable: WebSocket 网络已恢复!")
                        logAdapter.setItem(0, "${getCurrentTime()}:WebSocket 网络已恢复!")
                        mBinding.logRecyclerview.smoothScrollToPosition(0)
                    }
                }

                override fun onNetworkUnavailable() {
                    // 网络断开
                    runOnUiThread {
                        Log.d(TAG, "onNetworkUnavailable: WebSocket 网络已断开!")
                        logAdapter.setItem(0, "${getCurrentTime()}:WebSocket 网络已断开!")
                        mBinding.logRecyclerview.smoothScrollToPosition(0)
                    }
                }

                override fun onTokenExpired() {
                    // Token 过期，需要刷新
                    runOnUiThread {
                        android.util.Log.w(TAG, "WebSocket Token 已过期，需要刷新")
                        // 强制重连
                        webSocketManager.forceReconnect()
                    }
                }
            })

            // 4. 连接
            if (!manager.isConnected()) {
                // Skips connect on an instance that already reports itself connected.
                manager.connect()
            }
        }
    }

    /**
     * Binds push only when no registration id is stored. It then fetches one from JCoreInterface,
     * passes it with the user id as alias to bindAliasAndDevice, and saves it so later calls skip
     * the block.
     */
    private fun initPushRegistrationId() {
        val registrationId = MMKVManager.registrationId
        if (registrationId.isEmpty()){
            val registrationId = JCoreInterface.getRegistrationID(this)
            val alias = MMKVManager.userId
            //发送注册和别名
            mViewModel.bindAliasAndDevice(alias,registrationId!!)
            MMKVManager.saveRegistrationId(registrationId)
        }

    }

    private fun showShareDeviceDialog(shareDeviceBean: ShareDeviceBean) {
        // Builds the prompt by concatenating localized pieces around the sharer's name and pet
        // name; a null userInfo or petInfo puts the text "null" into the message.
        val message =
            getString(com.ixsaria.framework.R.string.user_text) +
                    shareDeviceBean.userInfo?.name +
                    getString(com.ixsaria.framework.R.string.do_text) +
                    shareDeviceBean.petInfo?.petName +
                    getString(com.ixsaria.framework.R.string.share_text)

        val activity = this

        // The dialog is not cancelable, so the queue advances only through the agree or reject
        // buttons.
        val dialog = ShareDialogBuilder(this)
            .title(getString(com.ixsaria.framework.R.string.notifyTitle))
            .message(message)
            .cancelText(getString(com.ixsaria.framework.R.string.reject_text))
            .sureText(getString(com.ixsaria.framework.R.string.agree_text))
            .setCancelable(false)
            .setSureOnClickListener { view ->
                activity.mViewModel.setSharingStatus(
                    ShareStatusEntity(
                        shareDeviceBean.shareId,
                        shareDeviceBean.deviceId,
                        shareDeviceBean.userInfo?.userId,
                        shareDeviceBean.recipientUserId,
                        "2"
                    )
                )
                // Agree sends status "2" and reject sends "3" for the same share, device, sharer
                // and recipient ids; both then advance the cursor and show the next request. With
                // three queued items, the third answer moves the index to 3, and startForDialog
                // clears the list.
                activity.currentDialogIndex++
                activity.startForDialog()
            }
            .setCancelOnClickListener { view ->
                activity.mViewModel.setSharingStatus(
                    ShareStatusEntity(
                        shareDeviceBean.shareId,
                        shareDeviceBean.deviceId,
                        shareDeviceBean.userInfo?.userId,
                        shareDeviceBean.recipientUserId,
                        "3"
                    )
                )
                activity.currentDialogIndex++
                activity.startForDialog()
            }
            .build()

        dialog.show()
    }

    private fun startForDialog(){
        // Shows the request at the cursor, or empties the list once the cursor reaches its size;
        // the cursor itself is not reset here.
        if (currentDialogIndex < shareDeviceList.size) {
            showShareDeviceDialog(shareDeviceList[currentDialogIndex])
        }else{
            shareDeviceList.clear()
        }
    }

    private fun setupNavigation() {
        try {
            val navHostFragment = supportFragmentManager
                .findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
            // Prefers the NavHostFragment's controller and falls back to a lookup by view id. If
            // either throws, it retries every 100 ms on the main looper until one succeeds, so
            // navController can stay uninitialized for a while.
            navController = navHostFragment?.navController ?: findNavController(R.id.nav_host_fragment)
        } catch (e: Exception) {
            e.printStackTrace()
            // 如果还是失败，延迟初始化
            Handler(Looper.getMainLooper()).postDelayed({
                setupNavigation()
            }, 100)
        }
    }

    /**
     * 设置自定义底部导航栏
     */
    private fun setupCustomBottomNav() {
        // 初始化所有底部导航项
        val navItems = listOf(
            R.id.tab_health to R.id.navi_health,
            R.id.tab_fence to R.id.navi_fence,
            R.id.tab_location to R.id.navi_location,
            R.id.tab_community to R.id.navi_community,
            R.id.tab_my to R.id.navi_mine
        )

        // Each pair links a tab view id to its navigation destination id; the destination id is
        // the key in tabViews.
        navItems.forEach { (viewId, navId) ->
            val view = findViewById<View>(viewId)
            tabViews[navId] = view

            view.setOnClickListener {
                // When isLtAndOpenIntercom returns true, the click is swallowed entirely.
                if (isLtAndOpenIntercom()) return@setOnClickListener

                // Clicks before navController exists are ignored, and tapping the current
                // destination neither navigates nor recolors.
                if (::navController.isInitialized) {
                    // 避免重复点击同一个导航项
                    if (navController.currentDestination?.id != navId) {
                        navController.navigate(navId)
                        updateTabSelection(navId)
                    }
                }
            }
        }
        originalElevation = locationContainer.elevation
    }

    /**
     * 更新底部导航选中状态
     */
    private fun updateTabSelection(selectedNavId: Int) {
        // Every registered tab is recolored on each call, not just the previous and new selection.
        val unselectedColor = ContextCompat.getColor(this, R.color.nav_unselected)
        val selectedColor = ContextCompat.getColor(this, R.color.nav_selected)
        // 取消当前动画
        currentAnimator?.cancel()
        currentAnimator = null
        tabViews.forEach { (navId, tabView) ->
            val isSelected = navId == selectedNavId

            // Destination ids other than the four named ones fall through to the "my" views, which
            // is where navi_mine lands.
            val imgView = when (navId) {
                R.id.navi_health -> tabView.findViewById<ImageView>(R.id.iv_health)
                R.id.navi_fence -> tabView.findViewById<ImageView>(R.id.iv_fence)
                R.id.navi_location -> tabView.findViewById<ImageView>(R.id.iv_location)
                R.id.navi_community -> tabView.findViewById<ImageView>(R.id.iv_community)
                else -> tabView.findViewById<ImageView>(R.id.iv_my)
            }

            val txtView = when (navId) {
                R.id.navi_health -> tabView.findViewById<TextView>(R.id.tv_health)
                R.id.navi_fence -> tabView.findViewById<TextView>(R.id.tv_fence)
                R.id.navi_location -> tabView.findViewById<TextView>(R.id.tv_location)
                R.id.navi_community -> tabView.findViewById<TextView>(R.id.tv_community)
                else -> tabView.findViewById<TextView>(R.id.tv_my)
            }

            if (isSelected) {
                // The location icon keeps its own colors and only its label is tinted; its
                // selection is shown by raising the center button instead.
                if (navId != R.id.navi_location) {
                    imgView.setColorFilter(selectedColor)
                }
                txtView.setTextColor(selectedColor)
            } else {
                if (navId != R.id.navi_location) {
                    imgView.setColorFilter(unselectedColor)
                }
                txtView.setTextColor(unselectedColor)
            }

            // Raising and lowering happen only on a change of state: selecting location twice, or
            // moving between two other tabs, leaves the button as it is.
            if (navId == R.id.navi_location) {
                if (isSelected) {
                    if (!isCenterSelected) {
                        raiseCenterButton()
                    }
                } else {
                    if (isCenterSelected) {
                        lowerCenterButton()
                    }
                }
            }
        }
    }

    /*
     * Drives the main map screen's animated controls: a center location button that rises or sinks
     * with a combined scale, lift and shadow animation, a hidden panel whose height grows or shrinks,
     * a vertical swipe on the map top that opens or closes that panel, and looping rotation, frame and
     * GIF indicators. Raise/lower and expand/collapse share one isAnimating flag, so only one of these
     * animations runs at a time, and a request made meanwhile is dropped rather than queued. A swipe
     * reaches the panel only after the touch listener confirms a current device, its loaded info, that
     * the signed-in user owns it, and that it is online or powered on. The GIF controllers are created
     * on demand by the find-pet start call, while initAnimators and initLogAdapter must run before
     * their lateinit fields are read.
     */

    /**
     * Shows the pager and label at once, before the motion, then over 400 ms grows the button to
     * 1.1x, lifts it 48 px and raises its shadow together. Resetting the four properties first
     * makes the animation start from the rest state even if an earlier run left them elsewhere.
     */
    private fun raiseCenterButton() {
        if (isCenterSelected || isAnimating) return

        isAnimating = true
        isCenterSelected = true
        mBinding.viewPager.visibility = View.VISIBLE
        locationText.visibility = View.VISIBLE
        locationContainer.setImageResource(R.mipmap.location_icon_s)
        // 重置图标状态
        locationContainer.scaleX = 1f
        locationContainer.scaleY = 1f
        locationContainer.translationY = 0f
        locationContainer.elevation = originalElevation
        
        // 创建动画集合
        val animatorSet = AnimatorSet()
        // 放大动画
        val scaleX = ObjectAnimator.ofFloat(locationContainer, "scaleX", 1f, 1.1f)
        val scaleY = ObjectAnimator.ofFloat(locationContainer, "scaleY", 1f, 1.1f)
        // 上移动画 (从 0f 到 -48f)
        val translationY = ObjectAnimator.ofFloat(locationContainer, "translationY", 0f, -48f)
        // 添加阴影效果
        val elevation = ObjectAnimator.ofFloat(locationContainer, "elevation", 
                                              originalElevation, raisedElevation)
        
        // 组合动画
        animatorSet.playTogether(scaleX, scaleY, translationY, elevation)
        animatorSet.duration = ANIMATION_DURATION
        animatorSet.interpolator = DecelerateInterpolator()
        
        // onAnimationEnd also runs when the set is cancelled, so re-applying the end values leaves
        // the button exactly at 1.1x and -48 px, and clearing isAnimating lets the next request
        // through.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                locationContainer.scaleX = 1.1f
                locationContainer.scaleY = 1.1f
                locationContainer.translationY = -48f
                locationContainer.elevation = raisedElevation
            }
        })
        
        animatorSet.start()
        currentAnimator = animatorSet
    }

    /**
     * Reverses raiseCenterButton but starts from the view's current property values rather than
     * assuming 1.1x and -48 px, so the motion begins smoothly wherever the button is. The pager
     * and label hide immediately, while the unselected icon is set only when the animation ends.
     */
    private fun lowerCenterButton() {
        if (!isCenterSelected || isAnimating) return

        isAnimating = true
        isCenterSelected = false
        mBinding.viewPager.visibility = View.GONE
        locationText.visibility = View.GONE

        // 获取当前状态
        val currentScaleX = locationContainer.scaleX
        val currentScaleY = locationContainer.scaleY
        val currentTranslationY = locationContainer.translationY
        val currentElevation = locationContainer.elevation
        
        // 创建动画集合
        val animatorSet = AnimatorSet()
        // 缩小动画，从当前放大状态还原到原始大小
        val scaleX = ObjectAnimator.ofFloat(locationContainer, "scaleX", currentScaleX, 1f)
        val scaleY = ObjectAnimator.ofFloat(locationContainer, "scaleY", currentScaleY, 1f)
        // 下移动画，从当前上移位置还原到原始位置
        val translationY = ObjectAnimator.ofFloat(locationContainer, "translationY", currentTranslationY, 0f)
        // 移除阴影效果
        val elevation = ObjectAnimator.ofFloat(locationContainer, "elevation", 
                                              currentElevation, originalElevation)
        
        // 组合动画
        animatorSet.playTogether(scaleX, scaleY, translationY, elevation)
        animatorSet.duration = ANIMATION_DURATION
        animatorSet.interpolator = DecelerateInterpolator()
        
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                // 确保所有属性值完全重置为初始状态
                locationContainer.scaleX = 1f
                locationContainer.scaleY = 1f
                locationContainer.translationY = 0f
                locationContainer.elevation = originalElevation
                
                // 切换回未选中的位置图标
                locationContainer.setImageResource(R.mipmap.location_icon_n)
            }
        })
        
        animatorSet.start()
        currentAnimator = animatorSet
    }

    /**
     * Shrinks the panel from its measured height to 0 by rewriting layoutParams.height on every
     * frame, which requests a new layout each time. If the panel is already 0 high nothing happens
     * and isAnimating stays clear.
     */
    private fun collapseHiddenLayout() {
        if (isAnimating) return
        if (mBinding.hidLl.height != 0){
            isAnimating = true
            
            // 创建高度动画
            val animator = ValueAnimator.ofInt(mBinding.hidLl.height, 0)
            animator.duration = ANIMATION_DURATION
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                // 更新高度
                val layoutParams = mBinding.hidLl.layoutParams
                layoutParams.height = value
                mBinding.hidLl.layoutParams = layoutParams
                
                // 在动画结束时更新状态
                if (value == 0) {
                    isAnimating = false
                    // GONE is applied only after the height reaches 0 so the shrinking is visible.
                    mBinding.hidLl.visibility = View.GONE
                }
            }
            animator.start()
        }
    }

    /**
     * The panel is made visible before its height grows, otherwise the growth could not be seen.
     * Example: from height 0 to a target of 300, frames run 0 up to 300 and the frame with 300
     * clears isAnimating.
     */
    private fun expandHiddenLayout() {
        if (isAnimating) return
        if (mBinding.hidLl.height != hiddenLayoutHeightPx){
            isAnimating = true
            mBinding.hidLl.visibility = View.VISIBLE
            
            // 创建高度动画
            val animator = ValueAnimator.ofInt(mBinding.hidLl.height, hiddenLayoutHeightPx)
            animator.duration = ANIMATION_DURATION
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                // 更新高度
                val layoutParams = mBinding.hidLl.layoutParams
                layoutParams.height = value
                mBinding.hidLl.layoutParams = layoutParams
                
                // 在动画结束时更新状态
                if (value == hiddenLayoutHeightPx) {
                    isAnimating = false
                }
            }
            animator.start()
        }
    }

    private fun setupTopGestureDetector() {
        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // Called repeatedly during one drag; after the first call starts a panel animation,
            // later calls are dropped by the isAnimating guard.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // 检查触摸点是否在 viewPager 的范围内
                val viewPager = mBinding.viewPager
                // getLocationOnScreen gives screen coordinates, matching rawX and rawY of the
                // event, so the hit test works whatever view received the touch.
                val viewPagerLocation = IntArray(2)
                viewPager.getLocationOnScreen(viewPagerLocation)
                
                val touchX = e2.rawX
                val touchY = e2.rawY
                
                // 如果触摸点在 viewPager 范围内且是水平滑动，则不处理手势
                if (touchX >= viewPagerLocation[0] && 
                    touchX <= viewPagerLocation[0] + viewPager.width &&
                    touchY >= viewPagerLocation[1] && 
                    touchY <= viewPagerLocation[1] + viewPager.height &&
                    Math.abs(distanceX) > Math.abs(distanceY)) {  // 水平滑动时不处理手势
                    // Returning false only skips this scroll step; the touch listener below still
                    // consumes the event.
                    return false
                }
                
                // 处理上下滑手势
                val verticalScroll = (e1?.y ?: 0f) - e2.y
                if (verticalScroll > 30) {
                    // 向上滑动，收起隐藏布局
                    collapseHiddenLayout()
                } else if (verticalScroll < -30) {
                    // 向下滑动，展开隐藏布局
                    expandHiddenLayout()
                }
                return true
            }
            
            // Returning true from onDown is required, otherwise the detector ignores the rest of
            // the gesture and onScroll never fires.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        })
        // 将 gestureDetector 绑定到 mapTop 的触摸事件
        mBinding.mapTop.setOnTouchListener { v, event ->
            // 获取当前设备ID和设备信息
            val deviceId = currentDeviceId
            if (deviceId.isNullOrEmpty()) {
                Log.w(TAG, "setupTopGestureDetector: currentDeviceId is null or empty")
                return@setOnTouchListener true
            }
            
            // 获取设备信息
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value
            if (deviceInfo == null) {
                return@setOnTouchListener true
            }
            
            // 获取当前用户ID和设备持有者ID
            val currentUserId = MMKVManager.getUserId()
            val ownerUserId = deviceInfo.ownerUserId
            
            if (currentUserId.isNullOrEmpty() || ownerUserId.isNullOrEmpty()) {
                Log.w(TAG, "setupTopGestureDetector: userId or ownerUserId is null")
                return@setOnTouchListener true
            }
            
            // 检查当前用户是否为设备持有者
            if (currentUserId != ownerUserId) {
                Log.d(TAG, "setupTopGestureDetector: user is not device owner")
                return@setOnTouchListener true
            }
            
            // 检查设备状态，非XM设备需要在线，XM设备需要开机
            val productId = deviceInfo.productId ?: ""
            val deviceStatus = deviceInfo.deviceStatus ?: "0"
            val deviceOffTrue = deviceInfo.deviceOffTrue ?: "0"
            
            // 非XM设备离线（deviceStatus为0）时不执行手势
            if ("0" == deviceStatus && productId != "pid_gps_xm") {
                Log.d(TAG, "setupTopGestureDetector: non-XM device is offline")
                return@setOnTouchListener true
            }
            
            // XM设备关机（deviceOffTrue为1）时不执行手势
            if ("1" == deviceOffTrue && productId == "pid_gps_xm") {
                Log.d(TAG, "setupTopGestureDetector: XM device is powered off")
                return@setOnTouchListener true
            }
            
            // 所有条件都满足，执行手势检测
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    /**
     * Builds the looping indicators without starting any: the two rotations turn once every 3 s
     * and 2 s, and each frame helper alternates two images every 300 ms.
     */
    private fun initAnimators() {
        rotationAnimator = RotationAnimator(mBinding.liveIv).apply {
            duration = 3000L
            repeatCount = ValueAnimator.INFINITE
        }

        updateDeviceLocationRotationAnimator = RotationAnimator(mBinding.refreshLocationIv).apply {
            duration = 2000L
            repeatCount = ValueAnimator.INFINITE
        }

        frameAnimation = FrameAnimationHelper(mBinding.liveAnimIv).apply {
            isLoop = true
            frameDuration = 300
            loadFrames(intArrayOf(R.mipmap.location_1_icon, R.mipmap.location_2_icon))
        }

        bleFrameAnimation = FrameAnimationHelper(mBinding.xmBluetoothIv).apply {
            isLoop = true
            frameDuration = 300
            loadFrames(intArrayOf(R.mipmap.bluetooth_status_2_1, R.mipmap.bluetooth_status_2))
        }

        frameAnimatorOpenVideo = FrameAnimationHelper(mBinding.ltDjIv).apply {
            isLoop = true
            frameDuration = 300
            loadFrames(intArrayOf(R.mipmap.lt_dj_icon, R.mipmap.lt_dj_icon_1))
        }
    }

    /**
     * Both controllers load the same raw GIF, loop it forever and start hidden.
     */
    private fun initFindPetAndLightLoadGif() {
        findPetGifController = mBinding.loadingIv.loadGif(R.raw.loading).apply {
            setRepeatCount(-1) // 无限循环
            hide()
        }
        lightGifController = mBinding.loadingLightIv.loadGif(R.raw.loading).apply {
            setRepeatCount(-1) // 无限循环
            hide()
        }
    }

    /**
     * A TimeMarkerManager is created only if mapWrapper is already set; otherwise
     * timeMarkerManager stays unset.
     */
    private fun initTimeMarkerManager() {
        mapWrapper?.let {
            timeMarkerManager = TimeMarkerManager(this, it)
        }
    }

    private fun initLogAdapter() {
        val layoutManager = LinearLayoutManager(this)
        logAdapter = LogAdapter(this)
        mBinding.logRecyclerview.layoutManager = layoutManager
        mBinding.logRecyclerview.adapter = logAdapter
        // The ClickController is built after the layout manager and adapter are attached to the
        // same RecyclerView.
        clickController = ClickController(mBinding.logRecyclerview)
    }

    /**
     * Posts to the UI thread so it can be called from any thread. If the controllers do not exist
     * yet, this creates both, the light one included; reset makes playback restart from the first
     * frame. Any exception is logged and swallowed.
     */
    fun startFindPetAnimator() {
        runOnUiThread {
            try {
                if (findPetGifController == null) {
                    initFindPetAndLightLoadGif()
                }
                findPetGifController?.apply {
                    reset()
                    show()
                    start()
                    mBinding.loadingIv.visibility = View.VISIBLE
                    mBinding.loadingIv.bringToFront()
                }
            } catch (e: Exception) {
                Log.e(TAG, "startFindPetAnimator 异常: ${e.message}")
            }
        }
    }

    /**
     * Does nothing if the find-pet controller was never created.
     */
    fun stopFindPetAnimator() {
        runOnUiThread {
            try {
                findPetGifController?.apply {
                    stop()
                    hide()
                    mBinding.loadingIv.visibility = View.GONE
                }
            } catch (e: Exception) {
                Log.e(TAG, "stopFindPetAnimator 异常: ${e.message}")
            }
        }
    }

    /**
     * Unlike the find-pet start, this never creates the controller, so it does nothing until
     * startFindPetAnimator or initFindPetAndLightLoadGif has run; it also does not bring the view
     * to the front.
     */
    fun startLightAnimator() {
        runOnUiThread {
            try {
                lightGifController?.apply {
                    reset()
                    show()
                    start()
                    mBinding.loadingLightIv.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                Log.e(TAG, "startLightAnimator 异常: ${e.message}")
            }
        }
    }

    /*
     * Hosts the main map screen, where GPS fixes, pet data and Bluetooth state come together. Each
     * location fix moves the user's own marker, is posted on the event bus, and for connected
     * xm-product devices also moves their marker, extends their track and uploads a trajectory point.
     * Tapping a device marker builds a bubble view from the matching `findPets` entry; only one bubble
     * id is tracked at a time, so showing a new bubble dismisses the old one first. Bubble clicks pass
     * through `judgementIfExecute`, which blocks control actions while Bluetooth is reconnecting or
     * while the device is in a power-saving state without a Bluetooth link.
     */

    fun stopLightAnimator() {
        // Posts to the UI thread, so callers on any thread can use it. The `isInitialized` check
        // avoids an exception when the controller was never created.
        runOnUiThread {
            try {
                if (::lightGifController.isInitialized) {
                    lightGifController.stop()
                    lightGifController.hide()
                    mBinding.loadingLightIv.visibility = View.GONE
                }
            } catch (e: Exception) {
                Log.e(TAG, "stopLightAnimator 异常: ${e.message}")
            }
        }
    }

    /**
     * Returns the whole seconds elapsed since a "yyyy-MM-dd HH:mm:ss" time, read in the device's
     * default time zone. A time 90 seconds in the past gives 90. Any exception during parsing or
     * subtraction gives 0.
     */
    fun getSecond(startTime: String): Int {
        val startSeconds = try {
            val milliseconds = convertStringToMilliseconds(startTime)
            val currentTimeMillis = System.currentTimeMillis()
            (currentTimeMillis - milliseconds) / 1000
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }

        return startSeconds.toInt()
    }

    /**
     * A string that fails to parse, or parses to null, yields 0 instead of throwing.
     */
    private fun convertStringToMilliseconds(dateString: String): Long {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return try {
            val date = dateFormat.parse(dateString)
            date?.time ?: 0L
        } catch (e: ParseException) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
     */
    fun formatSecondsToTime(totalSeconds: Int): String {
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * 获取当前时间（自定义格式）
     * @param pattern 时间格式，例如 "yyyy-MM-dd HH:mm:ss"
     * @return 格式化后的时间字符串
     */
    fun getCurrentTime(pattern: String = "HH:mm:ss"): String {
        // A new formatter is created on each call, with the default pattern "HH:mm:ss", because
        // `SimpleDateFormat` is not thread-safe.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 更新 xm 设备轨迹
     * 1. 根据 productId 找出 xm 设备
     * 2. 检查设备是否已通过蓝牙连接
     * 3. 已连接时用手机定位更新设备位置并上传轨迹点
     */
    private fun updateXmDeviceTrajectory(location :Location) {
        // The catch also covers `tabConfigs` or `TARGET_DEVICE_NAME` not yet being initialized.
        // Such a fix is then skipped for every device.
        try {
            // 1. 遍历所有设备，找到 xm 设备
            for (config in tabConfigs) {
                // 检查是否为 xm 设备（根据 productId）
                val deviceInfo = viewModel.getDeviceInfo(config.deviceId).value
                val isXmDevice = deviceInfo?.productId == "pid_gps_xm"
                if (!isXmDevice || deviceInfo?.deviceId.isNullOrEmpty()) {
                    continue
                }
                val deviceId = deviceInfo?.deviceId ?: continue
                // For a device id ending in "23456", the identifier is `TARGET_DEVICE_NAME`
                // followed by "23456".
                val macAddress = TARGET_DEVICE_NAME + deviceId.takeLast(5)
                val bleConnected = isBleConnected(macAddress)
                if (bleConnected) {
                    updateDeviceLocation(deviceId,location)
                    uploadTrajectoryData(deviceId,location)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新设备位置
     */
    private fun updateDeviceLocation(deviceId: String,location: Location) {
        // The marker always moves. The track grows only when tracing is on for that device in the
        // device state manager.
        timeMarkerManager.updateMarkerPosition(deviceId, LatLng(location.latitude,location.longitude))
        val state = getDeviceStateManager().getDeviceState(deviceId)
        // 如果开启了轨迹记录，更新轨迹
        if (state.traceEnabled) {
            trackManager.addPointToTrack(deviceId,LatLng(location.latitude,location.longitude))
        }
    }

    /**
     * 上传轨迹点
     */
    private fun uploadTrajectoryData(deviceId: String, location :Location) {
        val speedString = String.format(Locale.US, "%.1f", location.speed.toDouble())
        val speedKmh =  speedString.toDouble()
        val utcTimeString = UtcTimeUtils.toUtcString(LocalDateTime.now())
        mViewModel.setBluetoothTrajectoryData(
            BluetoothTrajectoryDataEntity(deviceId,location.longitude, location.latitude, speedKmh,0,4,utcTimeString,3)
        )

    }

    /**
     * Runs the whole chain of work for each fix in order: store the fix, broadcast it, move the
     * user's own marker, then update xm devices.
     */
    inner class GPSLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            // The broadcast payload is "latitude-longitude". A fix at 22.5, 113.9 posts
            // "22.5-113.9".
            myLocationLatLng = LatLng(location.latitude, location.longitude)
            myLocationLatLng?.let { latLng ->
                // 发送位置变化通知
                LiveDataBus.with<String>("change_location")
                    .postValue("${myLocationLatLng!!.latitude}-${myLocationLatLng!!.longitude}")

                // 更新地图上的位置
                mapWrapper?.updateMyLocation(latLng)

                updateXmDeviceTrajectory(location)
            }
        }
    }

    /**
     * 显示设备气泡
     */
    private fun showDeviceBubble(markerId: String, deviceId: String, position: LatLng) {
        Log.d(TAG, "showDeviceBubble: 开始显示气泡, deviceId=$deviceId")

        // 查找设备信息
        val info = findPets.firstOrNull { it.petInfo?.deviceId == deviceId }
        // Both lookups return before `dismissBubble`, so a missing pet leaves any existing bubble
        // on screen.
        if (info == null) {
            Log.w(TAG, "showDeviceBubble: info not found for deviceId=$deviceId")
            return
        }
        if (info.petInfo == null) {
            Log.w(TAG, "showDeviceBubble: petInfo is null for deviceId=$deviceId")
            return
        }

        // 先关闭现有气泡
        dismissBubble()

        Log.d(TAG, "showDeviceBubble: 调用 mapWrapper?.showBubble")

        // The click handler runs the `judgementIfExecute` check, then follows or unfollows the
        // pet through DeviceBubbleClickListener. When the check blocks the action, it has already
        // shown its own toast.
        val listener = object : IMapWrapper.OnBubbleClickListener {
            override fun onBubbleClick(entityId: String, bubbleType: String, findPets: Int?) {
                Log.d(TAG, "onBubbleClick: deviceId=$entityId")
                if(judgementIfExecute()) return
                DeviceBubbleClickListener(this@MainActivity).onBubbleClick(entityId, bubbleType, findPets)
            }
        }

        // 使用 View 添加气泡
        currentBubbleId = mapWrapper?.showBubble(
            markerId = markerId,
            position = position,
            viewBuilder = { context ->
                Log.d(TAG, "showDeviceBubble: viewBuilder 被调用")
                createBubbleView(context, deviceId, listener)
            },
            bubbleClickListener = listener,
            clickToDismiss = true
        )

        Log.d(TAG, "showDeviceBubble: currentBubbleId=$currentBubbleId")
    }

    /**
     * 创建气泡 View（自定义布局）
     */
    private fun createBubbleView(
        context: Context,
        deviceId: String,
        listener: IMapWrapper.OnBubbleClickListener? = null
    ): View {
// 使用自定义 View 来显示气泡
        Log.d(TAG, "onMarkerClick: deviceId: aaaaaaa执行了绘制气泡")
        val infos = findPets.firstOrNull { it.petInfo?.deviceId == deviceId }
        // Expects the `findPets` entry to have a non-null `petInfo`, `petAvatarUrl` and
        // `petBreed`. Otherwise the `!!` operators throw. `showDeviceBubble` checks only
        // `petInfo`.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_location_info_contents_layout, null)
        val iconSiv = view.findViewById<ShapeableImageView>(R.id.icon_siv)
        if (infos?.petInfo?.petAvatarUrl!!.isNotEmpty()){
            iconSiv.setUrlRound(infos!!.petInfo?.petAvatarUrl, 12)
        }else{
            iconSiv.setImageResource(R.mipmap.pets_default_icon)
        }

        view.findViewById<TextView>(R.id.title).text = infos!!.petInfo?.petName
        val genderIv = view.findViewById<ImageView>(R.id.gender_iv)
        // Gender "1" shows the boy icon. Every other value, null included, shows the girl icon.
        genderIv.setImageResource(if ("1" ==  infos!!.petInfo?.petGender) R.mipmap.boy_gender_icon else R.mipmap.girl_gender_icon)
        val snippetTv = view.findViewById<TextView>(R.id.snippet)
        // An empty breed falls back to the framework's "other kind" string.
        snippetTv.text = if ( infos!!.petInfo?.petBreed!!.isEmpty()) getString(com.ixsaria.framework.R.string.kind_other_cb_text) else  infos!!.petInfo?.petBreed

        val ageTv = view.findViewById<TextView>(R.id.age_tv)
        ageTv.text = AgeCalculator(infos!!.petInfo?.birthDate)

        // 根据 isFollows 值设置右侧图片
        // 1: 喜欢 -> like_tips_icon
        // 2: 聊聊 -> chat_tips_icon
        // 其他: 默认 -> no_like_tips_icon
        val rightIv = view.findViewById<ImageView>(R.id.right_iv)
        when (infos!!.isFollows) {
            1 -> rightIv.setImageResource(R.mipmap.like_tips_icon)
            2 -> rightIv.setImageResource(R.mipmap.chat_tips_icon)
            else -> rightIv.setImageResource(R.mipmap.no_like_tips_icon)
        }

        // The click passes the device id, the fixed type "bubble_click" and `isFollows` to the
        // listener.
        view.setOnClickListener {
            listener?.onBubbleClick(deviceId, "bubble_click", infos!!.isFollows)
        }

        return view
    }

    /**
     * Parses the birth time into a `LocalDate` through a `GregorianCalendar` and measures it
     * against today with `Period`. Leftover days are dropped, so a birth 26 months and 10 days ago
     * gives "2years 2months". Unparseable text gives an empty string.
     */
    fun AgeCalculator(dateTimeString :String?): String {
        if (dateTimeString == null) return ""
        // 定义日期时间格式
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        try {
            // 解析日期时间字符串
            val parsedDate = formatter.parse(dateTimeString)

            // 创建日历对象
            val calendar = GregorianCalendar()
            calendar.setTime(parsedDate)

            // 获取年月日信息
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1 // 注意月份从0开始，所以加1
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

            // 计算年龄
            val localDate = LocalDate.of(year, month, dayOfMonth)
            val currentDate = LocalDate.now()
            val age = java.time.Period.between(localDate, currentDate)

            // 格式化为 XXyears XXmonths
            val formattedAge = age.years.toString() + "years " + age.months.toString() + "months"
            return formattedAge
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    internal fun updateDeviceBubble(deviceId: String) {
        // Acts only on the bubble currently shown. With no bubble, nothing happens. With no
        // matching pet, `info` is null and the default icon is used.
        val info = findPets.firstOrNull { it.petInfo?.deviceId == deviceId }
        currentBubbleId?.let { bubbleId ->
            mapWrapper?.updateBubble(bubbleId) { view ->
                // 根据 isFollows 值更新右侧图片
                val rightIv = view.findViewById<ImageView>(R.id.right_iv)
                when (info?.isFollows) {
                    1 -> rightIv.setImageResource(R.mipmap.like_tips_icon)
                    2 -> rightIv.setImageResource(R.mipmap.chat_tips_icon)
                    else -> rightIv.setImageResource(R.mipmap.no_like_tips_icon)
                }
            }
        }
    }

    /**
     * 关闭气泡
     */
    private fun dismissBubble() {
        // Clearing the id makes later `updateDeviceBubble` calls do nothing until a new bubble is
        // shown.
        currentBubbleId?.let { bubbleId ->
            mapWrapper?.dismissBubble(bubbleId)
            currentBubbleId = null
        }
    }

    /**
     * 判断是否拦截执行，需拦截时提示并返回 true
     */
    private fun judgementIfExecute() : Boolean{

        // With no `currentDeviceId`, nothing is blocked and the result is false.
        currentDeviceId?.let { deviceId ->
            // 检查蓝牙重连延迟（1分钟内）
            val deviceState = getDeviceStateManager().getDeviceState(deviceId)
            // The reconnect-delay check comes first and applies whatever the device info says.
            if (deviceState.isBleDisConnectOneMinute) {
                // 提示蓝牙重连，请稍候
                val toast = getString(com.ixsaria.framework.R.string.bluetooth_reconnect_delay_tips)
                ToastBlackUtil.show(toast)
                return true
            }

            // 获取设备信息
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value

            // With no device info loaded, only the reconnect check above can block.
            if (deviceInfo != null) {
                // 检查是否在围栏内：wifiFenceAlertStatus = "0" 表示在围栏内
                val isInWifiFence = deviceInfo.wifiFenceAlertStatus == "0"
                // Within the Wi-Fi fence, a missing Bluetooth link always blocks.
                if (isInWifiFence) {
                    // 围栏内，检查是否连接蓝牙
                    val isBleConnected = isBleConnected(deviceId)
                    if (!isBleConnected) {
                        // 提示：该设备 xx 目前在省电区域，请使用蓝牙来控制
                        val prefix = getString(com.ixsaria.framework.R.string.status_prefix_tips)
                        val suffix = getString(com.ixsaria.framework.R.string.within_power_saving_zone_tips)
                        val bluetooth = getString(com.ixsaria.framework.R.string.use_bluetooth_to_control_tips)
                        val toast = "[ ${deviceInfo.deviceName} ] $prefix [ ${deviceInfo.wifiMacAddress} ] $suffix，$bluetooth"
                        ToastBlackUtil.show(toast)
                        return true
                    }
                } else {
                    // 不在围栏内，检查省电模式（1-2）
                    val isInSavingMode = deviceInfo.devicePositioningTypeDevStatus in 1..2
                    if (isInSavingMode) {
                        // 检查是否连接蓝牙
                        val isBleConnected = isBleConnected(deviceId)
                        if (!isBleConnected) {
                            // 提示：该设备 xx 目前在省电模式，请使用蓝牙来控制
                            val prefix = getString(com.ixsaria.framework.R.string.power_saving_mode_tips)
                            val toast = "[ ${deviceInfo.deviceName} ] $prefix"
                            ToastBlackUtil.show(toast)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
