/*
 * Lets the user pick a place on a map and hands the result back through MMKVManager instead of an
 * activity result. initView builds a map wrapper chosen by service area, then, after a short
 * delay, checks permissions and starts GPS. A cached last-known fix centers the map, places a
 * center marker and reverse-geocodes the point into choseAddress and choseLatlon. Later settled
 * moves of the map center geocode again and overwrite those two fields. Confirming saves them,
 * while back or cancel save empty strings. A 30-second timer keeps re-registering GPS updates
 * until a fix arrives or the activity is destroyed.
 */
package com.ixsaria.main.ui.community.publish

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.amap.api.maps.MapsInitializer
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ActivityChoseAddressInfoBinding
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.MapWrapperFactory
import com.ixsaria.main.utils.CustomMethodPermissionManager
import com.ixsaria.main.utils.GetDeviceDetailsAddressInfoUtils

/**
 * Map lifecycle calls are forwarded to mapWrapper so the embedded map view follows the activity's
 * own lifecycle.
 */
class ChoseAddressInfoActivity:BaseDataBindActivity<ActivityChoseAddressInfoBinding>() {

    private val mapContainer by lazy { findViewById<FrameLayout>(R.id.map_container) }
    private var mapWrapper: IMapWrapper? = null
    /**
     * True when the stored service area equals "cn". It picks both the wrapper implementation and
     * the map type.
     */
    private var isChina: Boolean = true
    private var mapType: Int = 0
    /**
     * Assigned only in startGPSLocation. onDestroy and restartLocationUpdates can touch it because
     * locationListener and the timeout are only set after this assignment.
     */
    private lateinit var locationManager: LocationManager
    /**
     * A fresh instance replaces this on every restart rather than being re-registered.
     */
    private var locationListener: GPSLocationListener? = null
    /**
     * Holds the text of the last successful geocode. Both this and choseLatlon are reset to empty
     * when geocoding fails, so confirming then saves blanks.
     */
    private var choseAddress = ""
    /**
     * Stored as latitude, a hyphen, then longitude. For example, 31.2 and 121.5 become
     * "31.2-121.5".
     */
    private  var choseLatlon =""


    companion object {
        /**
         * Takes no extras. The chosen place is read back by the caller from MMKVManager, not from
         * an activity result.
         */
        fun start(context: Context) {
            val intent = Intent(context, ChoseAddressInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this,resources.getColor(com.ixsaria.framework.R.color.status_bar_color))
        initMap(savedInstanceState)
    }

    private fun initMap(savedInstanceState: Bundle?) {

        // For the "cn" area the MapsInitializer privacy flags are set before any wrapper is
        // created, so they are in place when the map starts.
        val serviceArea = MMKVManager.getServiceArea()
        isChina = "cn" == serviceArea
        if (isChina) {

            MapsInitializer.updatePrivacyShow(this, true, true)
            MapsInitializer.updatePrivacyAgree(this, true)
        }
        isChina = "cn" == serviceArea
        // An existing wrapper is destroyed and its view removed first, so the container only ever
        // holds one map view.
        if (mapWrapper != null) {
            mapWrapper?.onDestroy()
            mapContainer.removeAllViews()
        }
        val supportFragmentManager = getSupportFragmentManager()
        mapWrapper = MapWrapperFactory.createWrapper(this, supportFragmentManager, R.id.map_container, isChina)
        mapWrapper?.onCreate(savedInstanceState)
        //显示我的位置图层
        mapWrapper?.showMyLocation(true)
        mapWrapper?.let { wrapper ->
            wrapper.getView()?.let { mapView ->
                mapContainer.addView(mapView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))
            }
        }

        // The map type value is chosen per region: 4 for "cn" and 1 otherwise. How the number is
        // read is left to the wrapper.
        mapType = if (isChina){
            4
        }else{
            1

        }

        mapWrapper?.setMapType(mapType)

        // Location work starts only after the wrapper, its view and the map type are set up, so
        // the first fix has a map to move.
        showLocation()

    }



    private fun showLocation() {


// 延迟检查定位权限
        Handler(Looper.getMainLooper()).postDelayed({
            checkLocationPermission()
        }, 600) // 延迟 600ms
    }



    override fun onResume() {

        super.onResume()
        mapWrapper?.onResume()
        if (locationListener != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            restartLocationUpdates()
        }

        // Back and cancel both overwrite the stored address and coordinates with empty strings.
        // This way a stale selection is never left for the caller.
        getMBinding().backIv.onClick {
            MMKVManager.savePublishAddressInfo("")
            MMKVManager.savePublishLatLon("")
            this.finish()

        }

        // Saves whatever the last geocode produced. If none has succeeded yet, both values are
        // still empty strings.
        getMBinding().sureTv.onClick {
            MMKVManager.savePublishAddressInfo(choseAddress)
            MMKVManager.savePublishLatLon(choseLatlon)
            this.finish()


        }

        getMBinding().cancelTv.onClick {

            MMKVManager.savePublishAddressInfo("")
            MMKVManager.savePublishLatLon("")

            this.finish()
        }

    }




    override fun onLowMemory() {
        super.onLowMemory()
        mapWrapper?.onLowMemory()
    }

    override fun onSaveInstanceState(mOutState: Bundle) {
        super.onSaveInstanceState(mOutState)
        mapWrapper?.onSaveInstanceState(mOutState)
    }

    override fun onPause() {
        mapWrapper?.onPause()

        super.onPause()
    }

    override fun onDestroy() {
        // The timeout runnable is removed before the listener so a pending retry cannot register
        // new updates on a finishing activity.
        super.onDestroy()
        // 移除定位超时监听
        locationTimeoutHandler.removeCallbacks(locationTimeoutRunnable)
        // 移除定位监听器
        locationListener?.let {
            // locationListener is non-null only after locationManager was assigned, so the
            // lateinit field is always initialized here. A SecurityException is ignored because
            // the activity is going away.
            try {
                locationManager.removeUpdates(it)
            } catch (e: SecurityException) {
                // 忽略
            }
        }
        locationListener = null
        mapWrapper?.onDestroy()
    }

    private fun checkLocationPermission() {


        // Both outcomes start GPS. startGPSLocation makes its own fine-location check, so a
        // missing grant just logs and returns there.
        CustomMethodPermissionManager.getInstance().checkBasicPermissions(this,
            object : CustomMethodPermissionManager.PermissionCheckCallback {

                override fun onSuccess() {
                    runOnUiThread {
                        Log.d(getTAG(), "onSuccess: 开启了GPS服务且授权了精确定位权限")
                        startGPSLocation()
                    }
                }

                override fun onFailure(reason: String) {
                    // 部分未授权时也尝试定位
                    runOnUiThread {
                        Log.d(getTAG(), "onSuccess: GPS服务和授权了精确定位权限有的未授权")
                        startGPSLocation()
                    }
                }
            })

    }

    /**
     * Time in milliseconds to wait for a first GPS fix before registering again.
     */
    private val LOCATION_TIMEOUT = 30000L // 30秒超时
    private val locationTimeoutHandler = Handler(Looper.getMainLooper())
    /**
     * restartLocationUpdates re-arms this same runnable, so without any fix it runs every 30
     * seconds until the listener cancels it or onDestroy removes it.
     */
    private val locationTimeoutRunnable = Runnable {
        Log.w(getTAG(), "定位超时，尝试重新请求")
        restartLocationUpdates()
    }
    private fun startGPSLocation() {
        try {
            // 获取 LocationManager
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // 检查权限
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.e(getTAG(), "没有定位权限")
                return
            }
            // 先尝试获取缓存的位置
            getLastKnownLocation()
            // 创建位置监听器
            locationListener = GPSLocationListener()

            // 检查 GPS 是否可用
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The cached fix was already applied above, so with GPS off the map still centers
                // on the last known point. No updates are requested and no timeout is armed in
                // this branch.
                Log.e(getTAG(), "GPS 未开启")
                showGpsSettingsDialog()
                return
            }

            Log.d(getTAG(), "startGPSLocation: 正在获取位置...")


            // 请求位置更新
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                5000L,  // 最小时间间隔（毫秒）
                5f,     // 最小距离变化（米）
                locationListener!!,
                Looper.getMainLooper()
            )

            // 启动定位超时检测
            startLocationTimeoutCheck()

        } catch (e: SecurityException) {
            // SecurityException is caught first so a permission revoked mid-setup is logged apart
            // from other failures.
            Log.e(getTAG(), "权限异常: ${e.message}")
        } catch (e: Exception) {
            Log.e(getTAG(), "启动定位失败: ${e.message}")
        }
    }
    /**
     * 获取最后已知位置
     */
    private fun getLastKnownLocation() {
        try {
            // The GPS cache is tried first, and the network provider only when it returns null. If
            // both are null, nothing is shown until the map center changes.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

                val lastLocation = locationManager.getLastKnownLocation(
                    LocationManager.GPS_PROVIDER
                )

                lastLocation?.let {
                    Log.d(getTAG(), "获取到缓存的 GPS 位置")
                    onLocationChanged(it)
                } ?: run {
                    val networkLocation = locationManager.getLastKnownLocation(
                        LocationManager.NETWORK_PROVIDER
                    )
                    networkLocation?.let {
                        Log.d(getTAG(), "获取到缓存的 Network 位置")
                        onLocationChanged(it)
                    }
                }
            }
        } catch (e: SecurityException) {
            Log.e(getTAG(), "获取缓存位置失败: ${e.message}")
        }
    }

    /**
     * It is reached from getLastKnownLocation and from the listener's method of the same name, so
     * cached fixes and the first accepted GPS fix move the map here.
     */
    private fun onLocationChanged(location: Location) {

        //拿到位置后的回调这里

        Log.d("自己的位置坐标","onLocationChanged: ${location.latitude},${location.longitude}")
        // 转换为 LatLng 对象
        val latLng = LatLng(location.latitude, location.longitude)
        // 移动地图到用户位置
        mapWrapper?.moveToPosition(latLng)
        // The marker's listener keeps choseAddress in step with later center moves, after this
        // first geocode.
        addCenterMarker(latLng)
        // 获取地址
        GetDeviceDetailsAddressInfoUtils.getAddressFromLocation(
            context = this,
            latitude = latLng.latitude,
            longitude = latLng.longitude,
            onResult = { address ->
                getMBinding().addressTv.setText("$address")
                choseAddress = address
                choseLatlon = "${location.latitude}-${location.longitude}"
            },
            onError = { exception ->
                getMBinding().addressTv.setText("--")
                choseAddress = ""
                choseLatlon = ""
                Log.e("Geocoding", "Error: ${exception.message}")
            }
        )
    }

    /**
     * GPS 位置监听器内部类
     */
    inner class GPSLocationListener : LocationListener {

        /**
         * The timeout is cancelled before the accuracy filter. A fix with accuracy 150 m is
         * rejected as above 100 m, yet it still stops the 30-second retry cycle.
         */
        override fun onLocationChanged(location: Location) {

            // 取消超时检测
            locationTimeoutHandler.removeCallbacks(locationTimeoutRunnable)

            // 验证位置精度
            if (location.accuracy > 100) { // 精度超过100米
                Log.w(getTAG(), "位置精度较低: ${location.accuracy}米")
                return
            }
            Log.d(getTAG(), "onLocationChanged: ${location.latitude}, ${location.longitude}, 精度: ${location.accuracy}米")
            locationManager.removeUpdates(this)
            locationListener = null
            this@ChoseAddressInfoActivity.onLocationChanged(location)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

            // Only logs. Status values other than the three listed fall through without any
            // action.
            when (status) {
                LocationProvider.AVAILABLE ->{
                    Log.d(getTAG(), "GPS 可用")
                }
                LocationProvider.TEMPORARILY_UNAVAILABLE ->  {
                    Log.d(getTAG(), "GPS 暂时不可用")
                }
                LocationProvider.OUT_OF_SERVICE -> {
                    Log.d(getTAG(), "GPS 停止服务")
                }
            }
        }

        override fun onProviderEnabled(provider: String) {
            Log.d(getTAG(), "GPS 已开启")
            // Only the GPS provider triggers a restart, since updates are requested from GPS
            // alone.
            if (provider == LocationManager.GPS_PROVIDER) {
                // GPS 刚开启，尝试获取位置
                restartLocationUpdates()
            }
        }

        override fun onProviderDisabled(provider: String) {
            Log.d(getTAG(), "GPS 已关闭")
            // A disabled GPS provider leaves the registered listener in place and only asks the
            // user to turn it back on.
            if (provider == LocationManager.GPS_PROVIDER) {
                // 提示用户开启 GPS
                showGpsSettingsDialog()
            }
        }
    }

    /**
     * 启动定位超时检测
     */
    private fun startLocationTimeoutCheck() {
        // Removing before posting keeps at most one pending timeout, however often this is called.
        locationTimeoutHandler.removeCallbacks(locationTimeoutRunnable)
        locationTimeoutHandler.postDelayed(locationTimeoutRunnable, LOCATION_TIMEOUT)
    }
    /**
     * 重新请求位置更新
     */
    private fun restartLocationUpdates() {
        // The old listener is unregistered before a new one is created, so two listeners never
        // receive updates at once.
        try {
            // 移除旧的监听器
            locationListener?.let { oldListener ->
                locationManager.removeUpdates(oldListener)
            }
            // 重新请求
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

                // Uses the same 5-second and 5-metre thresholds as startGPSLocation. The timeout
                // is armed only when permission is still granted.
                locationListener = GPSLocationListener()
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    5000L,
                    5f,
                    locationListener!!,
                    Looper.getMainLooper()
                )

                startLocationTimeoutCheck()
            }
        } catch (e: Exception) {
            Log.e(getTAG(), "重新请求定位失败: ${e.message}")
        }
    }
    /**
     * 显示 GPS 设置对话框
     */
    private fun showGpsSettingsDialog() {
        // The positive button opens the system location settings. Cancel only dismisses the
        // dialog.
        AlertDialog.Builder(this)
            .setTitle( getString(com.ixsaria.framework.R.string.need_open_gps_servce))
            .setMessage(getString(com.ixsaria.framework.R.string.location_service_open_tips))
            .setPositiveButton(getString(com.ixsaria.framework.R.string.mine_set_text)) { _, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
            .setNegativeButton(getString(com.ixsaria.framework.R.string.cancel), null)
            .show()
    }
    /**
     * Anchors of 0.5 center the icon on the coordinate.
     */
    private fun addCenterMarker(latLng: LatLng) {
        // 添加中心点标记（使用 GPS 定位的精确坐标）
        mapWrapper?.addCenterMarker(
            initialPosition = latLng,
            iconResId = R.mipmap.gps_point,
            anchorU =  0.5f,
            anchorV = 0.5f,
            listener = object : IMapWrapper.OnCenterMarkerListener {
                // Geocodes each reported center and overwrites the selection. On error it clears
                // both fields and shows "--".
                override fun onCenterChanged(center: LatLng) {
                    Log.d("CenterMarker", "中心点更新: ${center.latitude}, ${center.longitude}")
                    GetDeviceDetailsAddressInfoUtils.getAddressFromLocation(
                        context = this@ChoseAddressInfoActivity,
                        latitude = center.latitude,
                        longitude = center.longitude,
                        onResult = { address ->
                            getMBinding().addressTv.setText("$address")
                            choseAddress = address
                            choseLatlon = "${center.latitude}-${center.longitude}"
                        },
                        onError = { exception ->
                            getMBinding().addressTv.setText("--")
                            Log.e("Geocoding", "Error: ${exception.message}")
                            choseAddress = ""
                            choseLatlon = ""
                        }
                    )
                }

                // Left empty, so no geocoding happens while the center is still moving, only when
                // the wrapper reports a change.
                override fun onCenterMoving(center: LatLng) {
                }

            }
        )

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CustomMethodPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
