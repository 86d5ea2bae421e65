/*
 * Screen for drawing and saving a circular geofence on a map, either creating a new one or editing
 * the FenceBean passed in through the intent. Startup creates the map wrapper and asks the view
 * model for the user's pets. The pets result fills the adapter and triggers one device-info
 * request per pet. Each device result puts a pet marker on the map, and the first one also draws
 * the circle. The seek bar, the danger checkbox and circle drags change the shared radius, colour
 * and center fields. The save button sends those fields as either a create or an update request,
 * and either success closes the screen.
 */
package com.ixsaria.main.ui.fence.create_fence.circle

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.MapsInitializer
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.adapter.PetsAdapter
import com.ixsaria.main.databinding.ActivityCircleFenceBinding
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.MapWrapperFactory
import com.ixsaria.main.map.view
import com.ixsaria.main.ui.fence.create_fence.CreateFenceViewModel
import com.ixsaria.main.utils.CustomMethodPermissionManager
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.CreateFence
import com.ixsaria.network.model.FenceBean
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UpdateFences
import kotlinx.coroutines.launch

class CircleFenceActivity : BaseMvvmActivity<ActivityCircleFenceBinding, CreateFenceViewModel>() {

    companion object {
        /**
         * Puts the fence under the "content" extra that initView reads back as a FenceBean.
         * Passing null opens the screen in create mode.
         */
        fun start(context: Context, fenceBean: FenceBean?) {
            val intent = Intent(context, CircleFenceActivity::class.java)
            intent.putExtra("content", fenceBean)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the view is only looked up after the content view exists, at the first use in
     * initMap.
     */
    private val mapContainer: FrameLayout by lazy { findViewById(com.ixsaria.main.R.id.map_container) }

    private var isChina = true
    private var mapWrapper: IMapWrapper? = null
    /**
     * Set by initMap to 4 when the service area is "cn" and to 1 otherwise, then passed straight
     * to setMapType.
     */
    private var mapType: Int = 0

    /**
     * Non-null means edit mode. It supplies the initial center, radius, colours, name and
     * preselected pets, and it makes the save button send an update instead of a create.
     */
    private var fenceBean: FenceBean? = null
    // marker
    private var autoMarkerId: String? = null
    // 当前定位
    private var myLocationLatLng:LatLng?=null
    /**
     * Assigned in initView and again in every startGPSLocation call. onDestroy uses it to remove
     * the listener.
     */
    private lateinit var locationManager: LocationManager// 定位管理器
    private var locationListener: GPSLocationListener? = null
    /**
     * The pet list shown in the adapter. The save step collects its checked entries' petIds, and
     * getDeviceInfo requests one device per entry.
     */
    private var pets = mutableListOf<Pet>()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))

        fenceBean = intent?.getSerializableExtra("content") as? FenceBean

        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

        // Must run before initAdapter only for the map. The pets request it fires is answered
        // through the petsResult collector, which calls setDataAdapter and so depends on
        // petsAdapter being initialised by then.
        initMap(savedInstanceState)
        // 检查定位权限
        checkLocationPermission()

        initAdapter()
    }

    private lateinit var petsAdapter: PetsAdapter
    private fun initAdapter() {
        petsAdapter = PetsAdapter(this)
        mBinding.petsRv.layoutManager =
            LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }
        mBinding.petsRv.adapter = petsAdapter
        // A tap flips only the tapped pet's isCheck and redraws that row, so several pets can be
        // selected. This flag is what the save step filters on.
        petsAdapter.setOnClickItemListener {
            val position = petsAdapter.getItemPosition(it)
            it.isCheck = !it.isCheck
            petsAdapter.updateItem(position, it)
        }
    }

    private fun initMap(savedInstanceState: Bundle?) {
        // The service area stored in MMKV picks the map implementation. Only for "cn" are the
        // privacy flags on MapsInitializer set before any map is created.
        isChina = "cn" == MMKVManager.getServiceArea()
        if (isChina) {
            MapsInitializer.updatePrivacyShow(this, true, true)
            MapsInitializer.updatePrivacyAgree(this, true)
        }

        // If a wrapper already exists, it is destroyed and its views are cleared from the
        // container before a new one is built, so only one map view is ever attached.
        mapWrapper?.let {
            it.onDestroy()
            mapContainer.removeAllViews()
        }
        mapWrapper = MapWrapperFactory.createWrapper(
            this,
            supportFragmentManager,
            com.ixsaria.main.R.id.map_container,
            isChina
        )
        mapWrapper?.onCreate(savedInstanceState)
        // The wrapper's view, when it has one, is added filling the whole container.
        mapWrapper?.view?.let { view: View ->
            mapContainer.addView(
                view, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        mapType = if (isChina) 4 else 1
        mapWrapper?.setMapType(mapType)
        mapWrapper?.showMyLocation(true)
        Log.d(TAG, "initMap: userId=" + MMKVManager.getUserId())
        // Starts the chain that ends in drawing the fence: pets, then device info per pet, then
        // markers and the circle.
        mViewModel.getPetsList(MMKVManager.getUserId())
    }

    fun setDataAdapter(data: PetsList) {
        // In edit mode, these are the device ids already attached to the fence. They are null in
        // create mode, which makes every pet start unchecked.
        val selectedId = fenceBean?.petInfo?.userPetList?.map {
            it?.deviceId
        }
        pets.clear()
        data.userPetList?.forEach { item ->
            val check = selectedId?.contains(item?.deviceId) ?: false
            val pet = Pet(

                petId = item?.petId,
                petColor = item?.petColor,
                petName = item?.petName,
                petAvatarUrl = item?.petAvatarUrl,
                petBreed = item?.petBreed,
                petType = item?.petType,
                isCheck = check,
                deviceId = item?.deviceId
            )
            pets.add(pet)
        }
        // Device lookups start only after the list is rebuilt, because getDeviceInfo iterates
        // pets.
        petsAdapter.setData(pets)
        // 获取宠物设备信息
        getDeviceInfo()
    }

    override fun initData() {
        super.initData()
        // Each view-model result stream gets its own coroutine tied to the activity lifecycle. A
        // null value means no result yet and is ignored.
        lifecycleScope.launch {
            mViewModel.petsResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=" + result.data)
                        setDataAdapter(result.data)
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: " + result.message)
                    }

                    null -> {}
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.deviceInfoResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result111=" + result.data)
                        val deviceInfo = result.data
                        // The marker takes the avatar and colour from the adapter's pet with the
                        // same deviceId. If no pet matches, the icon falls back to "1" and the
                        // colour to an empty string.
                        val currentIcon = petsAdapter.data
                            .firstOrNull { it.deviceId == deviceInfo.deviceId }
                            ?.petAvatarUrl ?: "1"
                        val currentColor =
                            petsAdapter.data.firstOrNull { it.deviceId == deviceInfo.deviceId }?.petColor
                                ?: ""
                        Log.d(
                            TAG,
                            "initData21025011: icon=$currentIcon,color=$currentColor"
                        )
                        mapWrapper?.addFindPetsMarker(
                            LatLng(deviceInfo.deviceLatitude, deviceInfo.deviceLongitude),
                            currentColor,
                            currentIcon,
                            deviceInfo.deviceId!!
                        )
                        // Several pets produce several device results, but only the first success
                        // draws the circle. Later results add markers only.
                        if (isFirstMove) {
                            addCircleFence(
                                LatLng(
                                    deviceInfo.deviceLatitude,
                                    deviceInfo.deviceLongitude
                                )
                            )
                            isFirstMove = false
                        }

                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: " + result.message)
                    }

                    null -> {}
                }
            }
        }

        // 监听栅栏创建结果
        lifecycleScope.launch {
            // Both the create and update streams show a toast and close the screen on success. On
            // error they only log, leaving the user on the form.
            mViewModel.createFenceResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=" + result.data)
                        ToastBlackUtil.show(getString(R.string.fence_create_success_tips_text))
                        finish()
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: " + result.message)
                    }

                    null -> {}
                }
            }
        }

        // 监听栅栏更新结果
        lifecycleScope.launch {
            mViewModel.updateFenceResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=" + result.data)
                        ToastBlackUtil.show(getString(R.string.fence_update_success_tips_text))
                        finish()
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: " + result.message)
                    }

                    null -> {}
                }
            }
        }

    }


    /**
     * 圆形围栏相关变量
     */
    private var fenceId: String? = null  // 圆形围栏ID
    /**
     * The seek bar progress is the radius itself, while the label shows twice that value. The
     * default 25 is therefore displayed as 50.
     */
    private var currentRadius = 25 // 半径默认25米 界面默认50米
    /**
     * ARGB colours. The stroke is fully opaque, and the fill uses the same RGB at alpha 0x50 so
     * the map stays visible under the circle.
     */
    private var currentStrokeColor = 0xFFB7D16F.toInt()
    private var currentFillColor = 0x50B7D16F
    /**
     * The circle center that the save step sends. It is set when the circle is drawn and moved by
     * drag callbacks.
     */
    private var currentCircleCenter: LatLng? = null

    /**
     * Public and flipped to false after the first addCircleFence call from the device-info
     * collector.
     */
    var isFirstMove = true

    /**
     * @param initialCenter 初始中心点
     */
    fun addCircleFence(initialCenter: LatLng) {
        // In create mode the circle is centered on the first reported device. In edit mode the
        // fence's first stored point and radius replace it. Both use !!, so an edited fence
        // without points or radius throws here.
        var circleCenter = LatLng(initialCenter.latitude, initialCenter.longitude)
        fenceBean?.let {
            circleCenter = LatLng(
                it.fencePointData?.get(0)?.latitude!!,
                it.fencePointData?.get(0)?.longitude!!
            )
            currentRadius = it.fenceRadius!!.toInt()
            // The UI is synced to the loaded radius. A radius of 30 sets the seek bar to 30 and
            // the label to "60".
            mBinding.currentTv.text = (currentRadius * 2).toString()
            mBinding.horizontalBar.progress = currentRadius
            // An alert type of "2" marks a dangerous fence, shown with the checkbox ticked and the
            // pink colour pair. Any other value uses the green pair. The save step writes "2" or
            // "1" back from the checkbox.
            if ("2" == it.fenceAlertType) {
                mBinding.dangerousCb.isChecked = true
                currentStrokeColor = 0xFFF16886.toInt()
                currentFillColor = 0x50F16886
            } else {
                mBinding.dangerousCb.isChecked = false
                currentStrokeColor = 0xFFB7D16F.toInt()
                currentFillColor = 0x50B7D16F
            }
            mBinding.edt.setText(it.fenceName)
        }
        // Must be set before the circle is added, because addFixedCircleFence dereferences it with
        // !!.
        currentCircleCenter = circleCenter

        // The center marker's id is kept so onFenceCenterChanged can move it along with the
        // circle.
        autoMarkerId =
            mapWrapper?.addImageMarker(
                circleCenter,
                com.ixsaria.main.R.mipmap.gps_point,
                width = 26,
                height = 26
            )
        // 添加圆形围栏
        Log.d(TAG, "addCircleFence: 开始回执啊啊啊啊")
        // The returned id is what later radius, style and removal calls use. If the wrapper
        // returns null, those calls are skipped silently.
        fenceId = mapWrapper?.addFixedCircleFence(
            center = currentCircleCenter!!,
            radius = currentRadius.toDouble(),
            strokeColor = currentStrokeColor,
            fillColor = currentFillColor,
            strokeWidth = 11f,
            listener = object : IMapWrapper.OnCircleFenceListener {
                // Called when the circle's center changes on the map. It keeps the marker and the
                // saved center in step with it.
                override fun onCenterChanged(center: LatLng) {
                    Log.d("Fence", "圆形围栏中心点更新: ${center.latitude}, ${center.longitude}")
                    // 更新其他相关组件
                    onFenceCenterChanged(center)
                }
            }
        )

        // 移动到围栏位置
        mapWrapper?.moveToPosition(currentCircleCenter!!, zoom = 18.5f)

        Log.d("Fence", "圆形围栏ID: $fenceId")
    }


    /**
     * 更新围栏半径
     */
    private fun updateFenceRadius() {
        // Does nothing until the circle exists, so seek-bar moves made before the first device
        // result only change currentRadius. That value is then used when the circle is drawn,
        // unless edit mode overrides it.
        fenceId?.let { id ->
            mapWrapper?.updateCircleFenceRadius(id, currentRadius.toDouble())
        }
    }

    /**
     * 更新围栏样式
     */
    private fun updateFenceStyle() {
        // Reapplies the current colour pair to the drawn circle, keeping the fixed 11f stroke
        // width that addCircleFence used.
        fenceId?.let { id ->
            mapWrapper?.updateCircleFenceStyle(
                id = id,
                strokeColor = currentStrokeColor,
                fillColor = currentFillColor,
                strokeWidth = 11f
            )
        }
    }

    private fun onFenceCenterChanged(center: LatLng) {
        Log.d(
            TAG,
            "onFenceCenterChanged: center=" + center.latitude + " - " + center.longitude
        )
        autoMarkerId?.let { mapWrapper?.updateMarkerPosition(it, center) }
        // This stored center is what the save step sends as the fence point.
        currentCircleCenter = center
    }

    /**
     *  获取宠物设备信息
     */
    private fun getDeviceInfo() {
        pets.forEach {
            val deviceId = it.deviceId
            // One request per pet, answered through deviceInfoResult. A pet without a deviceId
            // is skipped.
            deviceId?.let { id -> mViewModel.getDeviceInfo(id) }
        }
    }

    /**
     * All click and change listeners are installed here, so they are set again on each resume.
     * Each set call replaces the previous listener.
     */
    override fun onResume() {
        super.onResume()
        mapWrapper?.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        // Switching the checkbox swaps between the same two colour pairs used in addCircleFence
        // and restyles the circle right away.
        mBinding.dangerousCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                currentStrokeColor = 0xFFF16886.toInt()
                currentFillColor = 0x50F16886
            } else {
                currentStrokeColor = 0xFFB7D16F.toInt()
                currentFillColor = 0x50B7D16F
            }
            updateFenceStyle()
        }
        mBinding.horizontalBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for both user drags and programmatic changes. Setting progress in
            // addCircleFence therefore also runs through here, updating the radius and label.
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean,
            ) {
                currentRadius = progress
                updateFenceRadius()
                mBinding.currentTv.text = (progress * 2).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // Requests location again, then recenters only if a fix has already arrived. The first tap
        // before any GPS update does not move the map.
        mBinding.currentIv.onClick {
            checkLocationPermission()
            myLocationLatLng?.let { latLng -> mapWrapper?.moveToPosition(latLng, zoom = 18.5f) }
        }
        mBinding.sureTv.onClick {
            val name = mBinding.edt.text.toString()
            // An empty fence name stops the save with a toast before anything else is checked.
            if (name.isEmpty()) {
                ToastBlackUtil.show(getString(R.string.input_fence_name_hint))
                return@onClick
            }
            val type = if (mBinding.dangerousCb.isChecked) "2" else "1"
            // Edit mode sends UpdateFences with the existing fenceId, and create mode sends
            // CreateFence. Both carry the single center point with longitude first, the radius
            // rather than the displayed double value, and the checked pet ids.
            if (fenceBean != null) {
                // 更新
                val center = currentCircleCenter ?: run {
                    ToastBlackUtil.show(getString(R.string.please_chose_pet_tips_text))
                    return@onClick
                }
                val fencePointData = mutableListOf<UpdateFences.FencePointDataDTO>(
                    UpdateFences.FencePointDataDTO(
                        center.longitude,
                        center.latitude
                    )
                )
                val petIds = mutableListOf<String?>()
                pets.forEach {
                    if (it.isCheck) {
                        petIds.add(it.petId)
                    }
                }
                // At least one pet must be checked, or the save stops with a toast.
                if (petIds.isEmpty()) {
                    ToastBlackUtil.show(getString(R.string.please_chose_pet_tips_text))
                    return@onClick
                }
                val updateFenceId = fenceBean!!.fenceId
                mViewModel.updateFence(
                    UpdateFences(
                        updateFenceId,
                        name,
                        MMKVManager.getUserId(),
                        "1",
                        type,
                        fencePointData,
                        currentRadius,
                        "1",
                        petIds as List<String>
                    )
                )
            } else {

                val center = currentCircleCenter ?: run {
                    ToastBlackUtil.show(getString(R.string.please_chose_pet_tips_text))
                    return@onClick
                }
                val fencePointData = mutableListOf<CreateFence.FencePointDataDTO>(
                    CreateFence.FencePointDataDTO(
                        center.longitude,
                        center.latitude
                    )
                )
                val petIds = mutableListOf<String?>()
                pets.forEach {
                    if (it.isCheck) {
                        petIds.add(it.petId)
                    }
                }
                if (petIds.isEmpty()) {
                    ToastBlackUtil.show(getString(R.string.please_chose_pet_tips_text))
                    return@onClick
                }
                mViewModel.createFence(
                    CreateFence(
                        name,
                        MMKVManager.getUserId(),
                        "1",
                        type,
                        fencePointData,
                        currentRadius,
                        "1",
                        petIds as List<String>
                    )
                )
            }


        }

    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapWrapper?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapWrapper?.onSaveInstanceState(outState)
    }

    /**
     * The map is paused before the activity's own onPause, the reverse of onResume's order.
     */
    override fun onPause() {
        mapWrapper?.onPause()
        super.onPause()
    }

    /**
     * The circle is removed by id and then all circles are cleared before the map itself is
     * destroyed. GPS updates are then unregistered, and a SecurityException from removeUpdates is
     * swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeFence()
        // 清理所有圆形围栏
        mapWrapper?.clearAllCircleFences()
        mapWrapper?.onDestroy()
        locationListener?.let {
            try {
                locationManager.removeUpdates(it)
            } catch (e: SecurityException) {
            }
        }
        locationListener = null
    }

    /**
     * Clearing fenceId afterwards makes later radius and style updates no-ops.
     */
    private fun removeFence() {
        fenceId?.let { id ->
            mapWrapper?.removeCircleFence(id)
            fenceId = null
        }
    }


    /**
     * 检查并管理定位权限
     */
    private fun checkLocationPermission() {
        // Both callbacks start GPS on the UI thread. On failure, startGPSLocation's own
        // fine-location check decides whether updates are actually requested.
        CustomMethodPermissionManager.getInstance().checkBasicPermissions(
            this,
            object : CustomMethodPermissionManager.PermissionCheckCallback {
                override fun onSuccess() {
                    runOnUiThread {
                        Log.d(
                            TAG,
                            "onSuccess: 开启了GPS服务且授权了精确定位权限"
                        )
                        startGPSLocation()
                    }
                }

                override fun onFailure(reason: String) {
                    runOnUiThread {
                        Log.d(
                            TAG,
                            "onSuccess: GPS服务和授权了精确定位权限有的未授权"
                        )
                        startGPSLocation()
                    }
                }
            }
        )
    }


    /**
     * 启动GPS定位
     */
    private fun startGPSLocation() {
        // Each call creates a fresh listener and registers it. Updates are requested only when
        // ACCESS_FINE_LOCATION is granted, and otherwise nothing is registered and nothing is
        // logged.
        try {
            locationListener?.let { locationManager.removeUpdates(it) }
            // 初始化定位管理器
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            // 创建位置监听器
            locationListener = GPSLocationListener()
            try {
                // 检查权限（双重防护）
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                ) {

                    // 记录定位状态
                    Log.d(TAG, "startGPSLocation: 定位状态：正在获取位置...")
                    // 请求定位更新
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,       // GPS提供者
                        5000,                              // 时间间隔：5秒
                        5f,                                // 距离间隔：5米
                        locationListener!!,                 // 位置监听器
                        Looper.getMainLooper()              // 主线程回调
                    )

                    // Registered for at most one callback every 5 seconds and 5 metres, delivered
                    // on the main looper so the map can be touched directly.
                    Log.d(TAG, "已启动GPS定位，距离间隔：5米")
                }
            } catch (e: SecurityException) {
                // 权限被拒绝 - 记录错误信息
                Log.e(TAG, "权限异常: ${e.message}")
            } catch (e: Exception) {
                // 其他异常 - 记录错误
                Log.e(TAG, "启动定位失败: ${e.message}")
            }
        } catch (e: Exception) {
            // The outer catch covers failures in getSystemService or listener creation, which the
            // inner catches do not reach.
            e.printStackTrace()
        }
    }

    // 监听GPS定位信息
    inner class GPSLocationListener : LocationListener {
        // 当位置发生变更时
        override fun onLocationChanged(location: Location) {
            // Each fix is stored for the recenter button and pushed to the map's own-location
            // display.
            Log.d("自己的位置坐标", "onLocationChanged: " + location.latitude + "," + location.longitude)
            myLocationLatLng = LatLng(location.latitude,location.longitude)
            // 更新地图上的我的位置
            myLocationLatLng?.let { mapWrapper?.updateMyLocation(it) }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CustomMethodPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
