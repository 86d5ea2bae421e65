/*
 * Lets the user create or edit a WiFi fence for a pet device by dragging a map so that its center
 * picks the fence location. The screen opens through start, whose extras initView reads before
 * building the map, and a centerMarkerListener callback keeps a dashed 50 m circle and a home or
 * company icon on the map center while copying that center into deviceLat/deviceLon. Saving takes
 * one of three paths: a modify request, a server create followed by a BLE sync when the device is
 * connected, or a server-only create when it is not. Each path's LiveData result posts
 * CREATE_DELETE_WIFI_FENCE on LiveDataBus, shows a toast and finishes.
 */
package com.ixsaria.main.ui.device_set.power_saving_area.create_wifi_fence

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import com.amap.api.maps.MapsInitializer
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.R
import com.ixsaria.main.ble.BleDeviceManager
import com.ixsaria.main.ble.BleManagerWrapper
import com.ixsaria.main.databinding.ActivityCreateWiFiFenceBinding
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.MapWrapperFactory
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.WifiFenceEntity
import com.ixsaria.network.model.WifiFenceList
import com.ixsaria.framework.R as FrameworkR

class CreateWiFiFenceActivity :
    BaseMvvmActivity<ActivityCreateWiFiFenceBinding, CreateWiFiFenceViewModel>() {

    companion object {

        /**
         * lat and lon have no defaults, so every caller must supply the starting map position; all
         * other values default to empty strings, and an empty fenceIcon is passed through as ""
         * rather than null.
         */
        fun start(
            context: Context,
            deviceId: String = "",
            petColor: String = "",
            petAvatarUrl: String = "",
            mac: String = "",
            lat: Double,
            lon: Double,
            fenceId: String = "",
            fenceName: String = "",
            fenceIcon: String = "",
            wifiNumber: String = "",
            isCurrentModify: Boolean = false
        ) {
            // The extra keys written here must match the keys initView reads; a renamed key
            // silently falls back to null, 0.0 or false there.
            val intent = Intent(context, CreateWiFiFenceActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("petColor", petColor) // **重点：PetColor不能为null**
            intent.putExtra("petAvatar", petAvatarUrl)
            intent.putExtra("createWiFiFenceWifiMac", mac)
            intent.putExtra("createWiFiFenceWifiLat", lat)
            intent.putExtra("createWiFiFenceWifiLon", lon)
            intent.putExtra("fenceId", fenceId)
            intent.putExtra("fenceName", fenceName)
            intent.putExtra("fenceIcon", fenceIcon)
            intent.putExtra("wifiNumber", wifiNumber)
            intent.putExtra("isCurrentModify", isCurrentModify)
            context.startActivity(intent)
        }
    }

    var deviceId: String? = null

    private var petColor: String? = null// 宠物头像背景色ID
    private var petAvatarUrl: String? = null// 宠物头像地址ID

    private var wifiMac: String? = null// wifi mac地址
    private var deviceLat: Double? = null// 设备Wi-Fi纬度
    private var deviceLon: Double? = null// 设备Wi-Fi经度

    private var fenceId: String? = null// WiFi电子围栏ID
    private var isModify: Boolean = false// 是否是修改标识

    /**
     * Filled asynchronously by the fence-list observer in initData; if save is pressed before the
     * list arrives, it is still empty and a new fence gets wifiNumber "1".
     */
    private var wifiFences: List<WifiFenceList> = mutableListOf()// WiFi电子围栏集合
    private var fenceIcon: String = "1"// 默认显示家
    private var wifiNumber: String? = ""
    private lateinit var bleWrapper: BleManagerWrapper
    // 蓝牙设备名前缀
    private val TARGET_DEVICE_NAME = "PET-"

    // 地图相关变量
    private var mapWrapper: IMapWrapper? = null
    /**
     * Holds the single dashed circle's id so updateDashedCircle can remove the old circle before
     * drawing a new one.
     */
    private var circleId: String? = null  // 添加圆圈ID变量
    //获取地图容器
    private val mapContainer: FrameLayout by lazy {
        findViewById(R.id.map_container)
    }
    private var mapType = 0
    private var isChina = true
    /**
     * Kept so addCenterIcon can remove the previous icon and updateCenterIcon can restyle or move
     * it in place instead of stacking markers.
     */
    private var centerMarkerId: String? = null  // 中心点覆盖物ID

    override fun initView(savedInstanceState: Bundle?) {

        //状态栏背景色
        StatusBarUtil.setColor(
            this@CreateWiFiFenceActivity,
            resources.getColor(FrameworkR.color.status_bar_color)
        )
        //接收传传递数据
        deviceId = intent?.getStringExtra("deviceId")
        petColor = intent?.getStringExtra("petColor")
        petAvatarUrl = intent?.getStringExtra("petAvatar")
        wifiMac = intent?.getStringExtra("createWiFiFenceWifiMac")
        // With a non-null intent a missing extra yields 0.0, so the later deviceLat!! and
        // deviceLon!! only fail if the intent itself is null.
        deviceLat = intent?.getDoubleExtra("createWiFiFenceWifiLat", 0.0)
        deviceLon = intent?.getDoubleExtra("createWiFiFenceWifiLon", 0.0)
        fenceId = intent?.getStringExtra("fenceId")
        // Only a null extra becomes "1"; an empty string from start's default stays "", which
        // draws the non-home circle color and checks no radio button until onResume in create mode
        // resets it to "1".
        fenceIcon = intent?.getStringExtra("fenceIcon") ?: "1"
        wifiNumber = intent?.getStringExtra("wifiNumber")
        isModify = intent?.getBooleanExtra("isCurrentModify", false) ?: false
        val fenceName: String? = intent?.getStringExtra("fenceName")
        // 是否修改模式
        if (isModify) {
            // Only edit mode prefills the name; in create mode the field starts empty and the save
            // handler rejects an empty name.
            mBinding.edt.setText(fenceName) // 设置输入框文字
        }

        //设置宠物头像
        petColor?.let { mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(it) }
        // Both avatar steps are skipped when their extra is missing, leaving the layout's own
        // background and image.
        petAvatarUrl?.let { mBinding.userIconIv.setUrl(it) }
        //初始化地图
        initMap(savedInstanceState)
        //初始化蓝牙
        initBleManager()
    }

    /**
     * WiFi 电子围栏范围中心的图标
     * 在多边形中心添加中心点图标
     */
    private fun addCenterIcon(iconResId: Int) {
        // 移除已存在的中心点图标
        centerMarkerId?.let { mapWrapper?.removeMarker(it) }
        // 在多边形中心添加中心点图标
        val wifiLocationCenter = currentCenter ?: LatLng(deviceLat!!, deviceLon!!)
        // The 80x80 icon uses 0.5/0.5 anchors so its middle sits on the fence center; the id is
        // stored for later removal, restyling or moving.
        centerMarkerId = mapWrapper?.addImageMarker(
            wifiLocationCenter,
            iconResId,
            null,
            null,
            80,   // 图标宽度
            80,   // 图标高度
            0.5f,
            0.5f,
            10f,
            "",
            ""
        )
        Log.d(TAG, "addCenterIcon: iconResId=$iconResId, markerId=$centerMarkerId")
    }

    /**
     * If no center icon exists yet (centerMarkerId null), this falls back to addCenterIcon, so
     * callers can use it whether or not a marker was placed.
     */
    private fun updateCenterIcon(iconResId: Int) {
        centerMarkerId?.let {
            mapWrapper?.updateImageMarker(
                markerId = it,
                imageResId = iconResId,
                width = 80,
                height = 80
            )
        } ?: addCenterIcon(iconResId)
    }

    /**
     * 更新或创建虚线圆（根据地图中心位置）
     *
     * 功能说明：
     * - 以指定的中心点创建或更新默认虚线圆
     * - 用于在进入 WiFi 电子围栏界面时显示初始 50 米范围
     * - 使用 addDashedCircle 绘制虚线圆，线宽为 10，虚线段长为 20，间隔为 10
     *
     * @param center 圆心中心点坐标（地图当前中心）
     */
    private fun updateDashedCircle(center: LatLng) {
        // Removing first keeps exactly one circle on the map as the center moves or the fence type
        // changes.
        circleId?.let {
            mapWrapper?.removeCircle(it)
        }

        // The radius is fixed at 50 m regardless of type; only the colors depend on fenceIcon, and
        // the fill reuses the stroke's RGB with the low 0x22 alpha so the map stays visible
        // beneath it.
        circleId = mapWrapper?.addDashedCircle(
            center = center,
            radius = 50.0,
            strokeColor = if (fenceIcon == "1") 0xFF007AFF.toInt() else 0xFFF89C33.toInt(),
            strokeWidth = 10f,
            fillColor = if (fenceIcon == "1") 0x22007AFF else 0x22F89C33,
            dashLength = 20f,
            gapLength = 10f
        )
        // 更新经纬度信息（直接使用 LatLng.latitude/longitude，不区分坐标系）
        deviceLat = center.latitude
        // These writes make the saved fence point follow the last map center, not the position
        // originally passed to start.
        deviceLon = center.longitude
    }

    private fun initBleManager() {
        // Must run before the save or create-result handlers use bleWrapper, because it is
        // lateinit and is assigned only here.
        bleWrapper = BleManagerWrapper.getInstance(this)
    }

    /**
     * 地图初始化
     */
    private fun initMap(savedInstanceState: Bundle?) {
        val serviceArea = MMKVManager.getServiceArea()
        // Only the "cn" service area takes the AMap path; the privacy calls below are run before
        // the map wrapper is created, as the AMap SDK requires before map use.
        isChina = "cn" == serviceArea
        if (isChina) {
            // 高德地图隐私合规设置
            MapsInitializer.updatePrivacyShow(this, true, true)
            MapsInitializer.updatePrivacyAgree(this, true)
        }
        // 根据 area 判断地图类型
        isChina = "cn" == serviceArea

        // When a wrapper already exists, it is destroyed and its view removed so the container
        // never holds two map views.
        mapWrapper?.let {
            it.onDestroy()
            mapContainer.removeAllViews()
        }

        // 创建 MapWrapper
        mapWrapper = MapWrapperFactory.createWrapper(
            context = this,
            fragmentManager = supportFragmentManager,
            containerId = R.id.map_container,
            isChina = isChina
        )

        // 初始化地图
        mapWrapper?.onCreate(savedInstanceState)
        // 将地图视图添加到容器中
        mapWrapper?.getView()?.let { mapView ->
            mapContainer.addView(
                mapView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        // 国内使用类型 4，其他使用类型 1
        mapType = if (isChina) 4 else 1
        // 设置地图类型
        mapWrapper?.setMapType(mapType)
        //显示当前位置（蓝点）
        mapWrapper?.showMyLocation(true)
        // 将地图移动到传递的 WiFi 电子围栏位置
        mapWrapper?.moveToPosition(
            target = LatLng(deviceLat!!, deviceLon!!),// 传递的经纬度
            zoom = 18.4f
        )
        // 添加中心点覆盖物
        addCenterIcon(if (fenceIcon == "1") R.mipmap.home_yes_icon else R.mipmap.company_yes_icon)
        // 使用 MapWrapper 添加中心点图标（通过 addCenterMarker 方法）
        mapWrapper?.addCenterMarker(
            iconResId = R.mipmap.navi_map_gps_locked,// 锁定图标资源ID
            anchorU = 0.5f,// 水平锚点居中
            anchorV = 0.5f,// 垂直锚点居中
            listener = centerMarkerListener// 中心点移动监听器
        )
        // 初始化 WiFi 类型为家（默认1）
        if (fenceIcon == "1") {
            // A fenceIcon other than "1" or "2" leaves the radio group unchecked here.
            mBinding.wifiTypeRg.check(R.id.home_rb)
        } else if (fenceIcon == "2") {
            mBinding.wifiTypeRg.check(R.id.company_rb)
        }
    }

    /**
     * The deviceId check comes first because every request and the BLE device name are derived
     * from it; an empty id closes the screen before any observer is registered.
     */
    override fun initData() {
        super.initData()

        // 校验 deviceId 是否有效（必须首先检查！）
        val currentDeviceId = deviceId
        if (currentDeviceId.isNullOrEmpty()) {
            Log.e(TAG, "initData: deviceId is null or empty, finishing activity")
            finish()
            return
        }

        // 获取 WiFi 电子围栏列表
        mViewModel.getWifiFenceList(currentDeviceId)
        // The observer is tied to this activity's lifecycle; a null result keeps the previous
        // list.
        mViewModel.wifiFenceListResultLiveData.observe(this) {
            it?.let {
                wifiFences = it
            }
        }

        // 观察后端创建围栏返回结果
        mViewModel.wifiCreateResultLiveData.observe(this) {
            // Reached only through the connected-device create path. The BLE name is "PET-" plus
            // the last five characters of deviceId, so "ABC1234567" targets "PET-34567", and a
            // shorter id is used whole.
            it?.let {
                // 同步WIFI围栏命令给到设备
                // 格式：WIFIHOME,<wifiNumber>,<MAC>#
                val targetDeviceName = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
                val syncData = "WIFIHOME,$wifiNumber,$wifiMac#"
                bleWrapper.send(
                    targetDeviceName,
                    syncData,
                    object : BleDeviceManager.SendCallback {
                        override fun onResult(success: Boolean) {
                            // The server is notified whether or not the BLE send succeeded;
                            // success only chooses which of the two fixed toast texts is shown.
                            mViewModel.noticeWifiFenceSuccess(deviceId!!)
                            val result = if (success) "\u521b\u5efa\u6210\u529f" else "\u521b\u5efa\u5931\u8d25"
                            LiveDataBus.with("CREATE_DELETE_WIFI_FENCE").postValue("")
                            ToastBlackUtil.show(result)
                            finish()
                        }
                    }
                )
            }
        }

        // 观察设备直接创建围栏返回结果
        mViewModel.wifiDeviceCreateResultLiveData.observe(this) {
            it?.let {
                // Server-only create path, used when the device was not connected at save time; no
                // BLE command is sent.
                LiveDataBus.with("CREATE_DELETE_WIFI_FENCE").postValue("") // 发送围栏更新通知
                val tips =
                    resources.getString(FrameworkR.string.fence_create_success_tips_text)
                ToastBlackUtil.show(tips)
                finish()
            }
        }

        // 观察修改围栏返回结果
        mViewModel.modifyResultLiveData.observe(this) {
            // Edit path result; like the create paths it notifies listeners through the shared bus
            // key before closing.
            it?.let {
                // 发送修改成功通知
                LiveDataBus.with("CREATE_DELETE_WIFI_FENCE").postValue("")
                val tips =
                    resources.getString(FrameworkR.string.fence_update_success_tips_text)
                ToastBlackUtil.show(tips)
                finish()
            }
        }
    }

    // 默认中心点位置
    private var currentCenter: LatLng? = null
    // 中心点移动监听器
    private val centerMarkerListener = object : IMapWrapper.OnCenterMarkerListener {
        // currentCenter is set first so that later addCenterIcon and updateCircleStyle calls place
        // the icon and circle at the dragged center instead of the original coordinates.
        override fun onCenterChanged(center: LatLng) {
            val wifiLocationCenter = center
            currentCenter = wifiLocationCenter
            updateDashedCircle(wifiLocationCenter)

            centerMarkerId?.let { mapWrapper?.updateMarkerPosition(it, wifiLocationCenter) }
        }

        override fun onCenterMoving(center: LatLng) {
        }
    }


    /**
     * The click and check listeners are reassigned on every resume, replacing the previous ones.
     */
    override fun onResume() {
        super.onResume()
        mapWrapper?.onResume()
        //返回
        mBinding.backIv.onClick {
            finish()
        }
        // 初始化 RadioButton 选中状态和圆圈样式
        if (!isModify) {
            // 新建模式，默认为家
            mBinding.wifiTypeRg.check(R.id.home_rb)
            // In create mode every resume resets the type to home; on the first resume the group
            // listener is not yet set, so the check above does not restyle and updateCircleStyle
            // is called explicitly.
            fenceIcon = "1"
            updateCircleStyle(1)
        } else {
            // 编辑模式，有效
            when (fenceIcon) {
                "1" -> {
                    // 编辑模式，类型为1（家）
                    mBinding.wifiTypeRg.check(R.id.home_rb)
                    updateCircleStyle(1)
                }

                "2" -> {
                    // 编辑模式，类型为2（公司）
                    mBinding.wifiTypeRg.check(R.id.company_rb)
                    updateCircleStyle(2)
                }
            }
        }
        // 使用 OnCheckedChangeListener 监听选中状态变化
        mBinding.wifiTypeRg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // User changes to the selection restyle the circle and icon and also rewrite
                // fenceIcon through updateCircleStyle.
                R.id.home_rb -> {
                    updateCircleStyle(1)
                }
                R.id.company_rb -> {
                    updateCircleStyle(2)
                }
            }
        }

        // 保存WIFi电子围栏
        mBinding.sureTv.onClick {
            //* WiFi围栏名称校验
            val fenceName = mBinding.edt.text.toString()
            // An empty name stops the save with a hint toast; whitespace-only names are not
            // rejected.
            if (fenceName.isEmpty()) {
                ToastBlackUtil.show(
                    getString(FrameworkR.string.enter_fence_name_hint)
                )
                return@onClick
            }
            /**
             * 动态分配 wifiNumber (仅新建时分配)
             * 规则：如果 wifiList 为空，默认分配 "1"；
             * 如果 wifiList 有元素，则取最后一个元素的 wifi_number，若不是 "1" 则分配 "1"，否则分配 "2"
             */
            if (!isModify) {
                // 新建模式，不截取wifiFences，直接全部遍历
                if (wifiFences.isEmpty()) {
                    wifiNumber = "1"
                } else {
                    for (i in wifiFences) {
                        // Each pass overwrites wifiNumber, so only the last fence counts: fences
                        // numbered [1, 2] give "1", and [2, 1] give "2".
                        wifiNumber = if ("1" == i.wifiNumber) "2" else "1"
                    }
                }
            }

            // 获取中心点坐标
            val pointData = WifiFenceEntity.FencePointDataDTO()
            // These hold the last map center written by updateDashedCircle, or the start
            // coordinates if the map never reported a center.
            pointData.latitude = deviceLat!!
            pointData.longitude = deviceLon!!
            //修改围栏
            if (isModify) {
                val params = WifiFenceEntity(
                    fenceId = fenceId,// 围栏ID
                    fenceName = fenceName,// 围栏名称
                    wifiNumber = wifiNumber,// WiFi 编号
                    ownerUserId = MMKVManager.getUserId(),// 用户ID
                    wifiMac = wifiMac,// WiFi MAC 地址
                    deviceId = deviceId,// 设备ID
                    fenceIcon = fenceIcon,// 围栏类型
                    fencePointData = mutableListOf(pointData),// 围栏坐标数据
                    fenceRadius = 25,// 围栏半径
                    fenceStatus = "1"
                )
                // Edit mode keeps the wifiNumber passed in and goes to the server only; the result
                // arrives through modifyResultLiveData.
                mViewModel.modifyWifiFence(params)
            } else {
                //查询BLE设备
                val targetDeviceName = TARGET_DEVICE_NAME + deviceId!!.takeLast(5)
                // The connection state at save time picks the path: connected goes to
                // createWifiFence and then the BLE sync in the create-result observer; otherwise
                // createDeviceWifiFence.
                val result = bleWrapper.isConnected(targetDeviceName)
                if (result) {
                    val params = WifiFenceEntity(
                        fenceName = fenceName,// 围栏名称
                        wifiNumber = wifiNumber,// WiFi 编号
                        ownerUserId = MMKVManager.getUserId(),// 用户ID
                        wifiMac = wifiMac,// WiFi MAC 地址
                        deviceId = deviceId,// 设备ID
                        fenceIcon = fenceIcon,// 围栏类型
                        fencePointData = mutableListOf(pointData),// 围栏坐标数据
                        fenceRadius = 25,// 围栏半径
                        fenceStatus = "1"
                    )
                    //蓝牙命令保存:需要蓝牙在线
                    //服务器后台保存:需要蓝牙在线
                    mViewModel.createWifiFence(params)
                } else {
                    //只有服务器后台保存:需要蓝牙不在线
                    val params = WifiFenceEntity(
                        fenceName = fenceName,
                        wifiNumber = wifiNumber,
                        ownerUserId = MMKVManager.getUserId(),// 用户ID
                        wifiMac = wifiMac,
                        deviceId = deviceId,
                        fenceIcon = fenceIcon,
                        fencePointData = mutableListOf(pointData),
                        fenceRadius = 25,
                        fenceStatus = "1"
                    )
                    //直接创建新围栏
                    mViewModel.createDeviceWifiFence(params)
                }
            }
        }
    }

    /**
     * 根据 fenceIcon 更新圆圈样式（边框颜色和填充色）
     * @param type 围栏类型：1=家，2=公司
     */
    private fun updateCircleStyle(type: Int) {
        // 如果地图未初始化，无法更新样式
        if (mapWrapper == null) {
            // With no map the method returns before touching fenceIcon, so the selected type is
            // not recorded.
            Log.w(TAG, "updateCircleStyle: mapWrapper is null, skipping")
            return
        }
        // 设置 fenceIcon：1=家，2=公司
        fenceIcon = type.toString()
        // 更新中心点图标
        val iconResId = if (type == 1) R.mipmap.home_yes_icon else R.mipmap.company_yes_icon
        // The icon is updated before the circle, so a missing center below still leaves the icon
        // matching the type.
        updateCenterIcon(iconResId)
        
        // 更新圆圈样式
        val centerPoint = currentCenter ?: run {
            Log.w(TAG, "updateCircleStyle: currentCenter is null, using deviceLat/Lon")
            // 安全检查 deviceLat 和 deviceLon
            if (deviceLat != null && deviceLon != null) {
                // Before the map reports a center, the circle is drawn at the stored coordinates,
                // which updateDashedCircle then writes back unchanged.
                updateDashedCircle(LatLng(deviceLat!!, deviceLon!!))
                return
            } else {
                Log.e(TAG, "updateCircleStyle: deviceLat or deviceLon is null")
                return
            }
        }
        updateDashedCircle(centerPoint)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // The remaining overrides forward lifecycle events to the map wrapper; pause reaches the
        // map before super.onPause, while destroy reaches it after super.onDestroy.
        mapWrapper?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapWrapper?.onSaveInstanceState(outState)
    }

    override fun onPause() {
        mapWrapper?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 销毁地图
        mapWrapper?.onDestroy()
    }
}
