/*
 * Shows a tracking device and the user's own position on a map, and sends the user to an external
 * navigation app to reach the device. initMap builds an IMapWrapper for the service area, and the
 * map type, zoom level and selected device it sets are reused later when toggling layers,
 * re-centring and drawing markers. Device data is read from and written back to DevicesViewModel
 * by currentDeviceId. getPermissionMethod picks a permission check by product and then starts GPS
 * updates, and jumpThreeMap needs those updates to have set myLocationLatLng.
 */
package com.ixsaria.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import com.amap.api.maps.MapsInitializer
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.dialog.CnGoSystemMapChoseDialog
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.MapWrapperFactory
import com.ixsaria.main.map.TimeMarkerManager
import com.ixsaria.main.utils.AudioPermissionHelper
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.utils.CustomMethodPermissionManager
import com.ixsaria.main.utils.MapUtil
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.main.websocket.WebSocketMessage
import com.ixsaria.network.model.DeviceInfo

/**
 * Main map screen; nearly every method here reads currentDeviceId, so actions are ignored while no
 * device is selected.
 */
class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    // 地图包装器
    private var mapWrapper: IMapWrapper? = null
    // 当前地图类型
    private var mapType = 0
    //  是否中国服务区域
    private var isChina = false

    // 当前设备ID
    private var currentDeviceId: String? = null
    // 当前地图缩放级别
    private var currentZoom: Float = 0f
    // 时间戳标记管理器
    private lateinit var timeMarkerManager: TimeMarkerManager
    // 设备数据
    private lateinit var viewModel: DevicesViewModel
    // 定位相关
    private lateinit var locationManager: LocationManager
    /**
     * Listener registered by startGPSLocation; every call to that method assigns a new instance.
     */
    private var locationListener: GPSLocationListener? = null
    // 我的位置坐标
    private var myLocationLatLng: LatLng? = null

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
            getMapContainer().removeAllViews() // 清空容器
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
            getMapContainer().addView(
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
        else getSecond(deviceInfo.locateUpdateTime)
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
            val _transformToGcj02 =
                CoordinateTransformUtils.wgs84ToGcj02(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude)


            val _transform2GoogleLatLng = CoordinateTransformUtils.wgs84ToGcj02(
                myLocationLatLng?.latitude!!, myLocationLatLng?.longitude!!
            )
            // saddr is the user's converted position and daddr is the device's converted position,
            // each written as "latitude,longitude".
            val uriString = "http://maps.google.com/maps?" +
                    "saddr=${_transform2GoogleLatLng.latitude},${_transform2GoogleLatLng.longitude}&" +
                    "daddr=${_transformToGcj02.latitude},${_transformToGcj02.longitude}&" +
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

}
