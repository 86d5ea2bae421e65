/*
 * Lets the user draw a fence polygon by hand on a map and save it, either as a new fence or as an
 * edit of the FenceBean passed to start. initView reads that optional bean, builds the map through
 * MapWrapperFactory with a backend chosen from the stored service area, starts location updates
 * and sets up the horizontal pet list. initData collects four view-model result flows. A pet-list
 * reply fills the adapter and sends one device-info request per pet, each device reply places a
 * marker, and create or update replies close the screen. paintStatus ties the start button to the
 * wrapper's hand-draw calls, and the save button checks the name, pets and points before it builds
 * a request.
 */
package com.ixsaria.main.ui.fence.create_fence.hand_drawn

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
import android.widget.FrameLayout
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
import com.ixsaria.main.databinding.ActivityHandDrawnBinding
import com.ixsaria.main.map.GoogleMapWrapper
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.MapWrapperFactory
import com.ixsaria.main.map.view
import com.ixsaria.main.ui.fence.create_fence.CreateFenceViewModel
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.utils.CustomMethodPermissionManager
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.CreateFence
import com.ixsaria.network.model.FenceBean
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UpdateFences
import kotlinx.coroutines.launch

class HandDrawnActivity : BaseMvvmActivity<ActivityHandDrawnBinding, CreateFenceViewModel>() {

    /**
     * Resolved on first use; initMap clears this container and fills it with the wrapper's view.
     */
    private val mapContainer: FrameLayout by lazy { findViewById(com.ixsaria.main.R.id.map_container) }

    private lateinit var locationManager: LocationManager

    /**
     * Non-null while location updates are registered; startGPSLocation replaces it and onDestroy
     * unregisters it.
     */
    private var locationListener: GPSLocationListener? = null

    /**
     * Built in initMap by MapWrapperFactory; every map call uses a safe call, so nothing happens
     * while it is null.
     */
    var mapWrapper: IMapWrapper? = null

    /**
     * Null means a new fence is being created. Non-null means edit mode, which draws its polygon,
     * preselects its pets and sends updateFence with its fenceId.
     */
    private var fenceBean: FenceBean? = null

    /**
     * True when the stored service area is "cn". It selects the map backend, the map type, and
     * whether saved points go through gcj02ToWgs84.
     */
    private var isChina: Boolean = true

    /**
     * Only the first successful device-info reply moves the camera, so replies for other pets add
     * markers without moving the view.
     */
    var isFirstMove = true

    private var googleMapWrapper: GoogleMapWrapper? = null

    /**
     * Pets built from the latest pet-list reply; the adapter shows them and the save handler reads
     * isCheck from this list.
     */
    private var pets: MutableList<Pet> = mutableListOf()

    companion object {
        /**
         * 跳转到定位围栏页面的方法：
         * - 可以跳转到新建一个定位围栏
         * - 也可以跳转到编辑修改一个定位围栏
         */
        fun start(context: Context, fenceBean: FenceBean?) {
            // A null fenceBean is still stored under "content"; initView reads it back with
            // getSerializableExtra, and null selects create mode.
            val intent = Intent(context, HandDrawnActivity::class.java)
            intent.putExtra("content", fenceBean)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        // Read before initMap, which uses fenceBean to draw the existing fence and to fill the
        // name and danger checkbox.
        fenceBean = intent?.getSerializableExtra("content") as FenceBean?
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        initMap(savedInstanceState)
        // Starts location updates, so locationManager must already be assigned above.
        checkLocationPermission()
        initAdapter()
    }

    private fun initAdapter() {
        val petManager = LinearLayoutManager(this)
        petManager.orientation = LinearLayoutManager.HORIZONTAL
        petsAdapter = PetsAdapter(this)
        mBinding.petsRv.layoutManager = petManager
        mBinding.petsRv.adapter = petsAdapter
        // Tapping a pet flips its isCheck and refreshes only that row, found by its position in
        // the adapter.
        petsAdapter.setOnClickItemListener {
            val position = petsAdapter.getItemPosition(it)
            it.isCheck = !it.isCheck
            petsAdapter.updateItem(position, it)
        }
    }


    private var mapType = 0

    private fun initMap(savedInstanceState: Bundle?) {
        val serviceArea = MMKVManager.getServiceArea()
        isChina = "cn" == serviceArea
        // Only the China backend gets the privacy show and agree calls, and they run before the
        // map is created.
        if (isChina) {
            // 设置隐私同意声明
            MapsInitializer.updatePrivacyShow(this, true, true)
            MapsInitializer.updatePrivacyAgree(this, true)
        }
        //地图类型
        isChina = "cn" == serviceArea
        // 清理之前的地图实例
        mapWrapper?.let {
            // An existing wrapper is destroyed and its view removed, so a second initMap call does
            // not stack two maps in the container.
            it.onDestroy()
            mapContainer.removeAllViews()
        }
        // 创建地图实例
        mapWrapper = MapWrapperFactory.createWrapper(
            this,
            supportFragmentManager,
            com.ixsaria.main.R.id.map_container,
            isChina
        )
        // 初始化地图
        mapWrapper?.onCreate(savedInstanceState)
        // The view is added only when the wrapper exposes one, and it fills the container in both
        // directions.
        mapWrapper?.view?.let { mappView ->
            mapContainer.addView(
                mappView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        mapType = if (isChina) 4 else 1
        mapWrapper?.setMapType(mapType)
        mapWrapper?.showMyLocation(true)

        // The reply is handled by the petsResult collector in initData, which fills the pet list
        // and then asks for device positions.
        mViewModel.getPetsList(MMKVManager.getUserId())
        //新建围栏，没有数据，编辑围栏，有数据
        fenceBean?.let {
            // Edit mode: draws the stored polygon and sets paintStatus to 2, so the start button
            // offers clearing.
            addExistingFence()
            mBinding.edtHand.setText(it.fenceName)
            // fenceAlertType "2" checks the danger box; the save handler sends "2" for a checked
            // box, so the value round-trips.
            mBinding.dangerousCb.isChecked = it.fenceAlertType == "2"
        }
    }

    /**
     * 在地图上画出已有的围栏（比如传进来的编辑围栏的数据）
     */
    private fun addExistingFence() {
        fenceBean?.let {
            // A null vertex in fencePointData throws at the !!, and a null list skips drawing and
            // zooming entirely.
            val existingFencePoints = it.fencePointData?.map { vertex ->
                LatLng(vertex!!.latitude, vertex.longitude)
            }
            Log.d(TAG, "addExistingFence: points=$existingFencePoints")
            // Same color pairs as the danger checkbox listener, so an existing fence matches the
            // colors the checkbox would give it.
            val color = if (it.fenceAlertType == "2") 0xFFF16886.toInt() else 0xFFB7D16F.toInt()
            val fillColor = if (it.fenceAlertType == "2") 0x50F16886 else 0x50B7D16F
            //绘制围栏
            existingFencePoints?.let { points ->
                mapWrapper?.createPolygonFromPoints(points, color, fillColor, 12f)
                //调整地图镜头：完整显示该围栏即可
                paintStatus = 2
                mBinding.startTv.text = getString(R.string.clear_text)
                // Fits the camera to the vertices. isFirstMove stays true here, so the first
                // device reply still moves the view to that device.
                mapWrapper?.zoomToPoints(points)
            }
        }
    }

    fun setDataAdapter(data: PetsList) {
        // Device ids of the pets already attached to the fence being edited; this is null in
        // create mode, so every pet starts unchecked.
        val petList = fenceBean?.petInfo?.userPetList?.map { it?.deviceId }
        pets.clear()
        // For example, if the edited fence holds devices A and B and the reply lists pets with
        // devices A and C, only A's pet starts checked.
        data.userPetList?.forEach {
            pets.add(
                Pet(
                    petAvatarUrl = it?.petAvatarUrl,
                    deviceId = it?.deviceId,
                    petBreed = it?.petBreed,
                    petId = it?.petId,
                    petColor = it?.petColor,
                    petName = it?.petName,
                    petType = it?.petType,
                    isCheck = petList?.contains(it?.deviceId) ?: false
                )
            )
        }
        petsAdapter.setData(pets)
        // Runs after the adapter has data, because the device-info collector looks up icon and
        // color in petsAdapter.data.
        getDeviceInfo()
    }

    override fun initData() {
        super.initData()

        lifecycleScope.launch {
            // Each collector runs in lifecycleScope and ignores null values, so only real Success
            // or Error replies are handled.
            mViewModel.petsResult.collect { result ->
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            setDataAdapter(it.data)
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.deviceInfoResult.collect { result ->
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            // Icon and color come from the first adapter pet with the same
                            // deviceId; "1" and "" are used when no pet matches.
                            val icon =
                                petsAdapter.data.filter { pet -> pet.deviceId == it.data.deviceId }
                                    .getOrNull(0)?.petAvatarUrl ?: "1"
                            val color =
                                petsAdapter.data.filter { pet -> pet.deviceId == it.data.deviceId }
                                    .getOrNull(0)?.petColor ?: ""
                            Log.d(TAG, "initData21025011: icon=$icon,color=$color")
                            // Every device reply adds a marker tagged with its deviceId, which
                            // must be non-null or the !! throws.
                            mapWrapper?.let { map ->
                                map.addFindPetsMarker(
                                    LatLng(
                                        it.data.deviceLatitude,
                                        it.data.deviceLongitude
                                    ),
                                    color, icon, it.data.deviceId!!
                                )
                            }
                            // Zooms to 18 on the first located device; later replies skip this
                            // because isFirstMove is then false.
                            if (isFirstMove) {
                                mapWrapper?.moveToPosition(
                                    LatLng(
                                        it.data.deviceLatitude,
                                        it.data.deviceLongitude
                                    ),
                                    zoom = 18f
                                )
                                isFirstMove = false
                            }
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.createFenceResult.collect { result ->
                dismissLoading()
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            val content = getString(R.string.fence_create_success_tips_text)
                            ToastBlackUtil.show(content)
                            // Success closes the screen after the toast, while an Error only logs
                            // and leaves the form open for another save.
                            finish()
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.updateFenceResult.collect { result ->
                dismissLoading()
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            val content = getString(R.string.fence_update_success_tips_text)
                            ToastBlackUtil.show(content)
                            finish()
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }


    }

    private fun getDeviceInfo() {
        // Sends one request per pet, and replies arrive separately on deviceInfoResult; pets
        // without a deviceId are skipped.
        for (pet in pets) {
            pet.deviceId?.let { mViewModel.getDeviceInfo(it) }
        }
    }

    /**
     * Drives the start button. At 0 a tap starts drawing and sets 1, at 1 it finishes and sets 2,
     * and at 2 it clears and returns to 0. The draw callbacks and addExistingFence also change it.
     */
    private var paintStatus = 0 //0新建，1正在绘制，2绘制完成

    /**
     * Latest fix from GPSLocationListener; it stays null until the first update, and until then
     * the locate button only rechecks permission.
     */
    private var myLocationLatLng: LatLng? = null

    lateinit var petsAdapter: PetsAdapter

    override fun onResume() {
        super.onResume()
        mapWrapper?.onResume()
        // Click and check listeners are set on each resume, and each set replaces the previous
        // listener.
        mBinding.backIv.onClick {
            finish()
        }

        mBinding.dangerousCb.setOnCheckedChangeListener { buttonView, isChecked ->
            val color = if (isChecked) 0xFFF16886.toInt() else 0xFFB7D16F.toInt()
            val fillColor = if (isChecked) 0x50F16886 else 0x50B7D16F
            // Recolors the polygon stored under "hand_draw_polygon" on every toggle, using the
            // same pairs addExistingFence chooses by alert type.
            mapWrapper?.updatePolygonStyle("hand_draw_polygon", color, fillColor)
        }
        mBinding.currentIv.onClick {
            //检查一下权限
            checkLocationPermission()
            // The permission check restarts location updates; the camera moves only when a fix has
            // already arrived.
            myLocationLatLng?.let { latLng ->
                mapWrapper?.moveToPosition(latLng, zoom = 18f)
            }
        }
        //开始围栏或者重新开始（清空围栏）
        mBinding.startTv.onClick {
            when (paintStatus) {
                0 -> {
                    //如果没有开始绘制
                    startHandDraw()
                }

                1 -> {
                    //如果正在绘制
                    mapWrapper?.finishHandDrawFence()
                    // Finishing from the button sets the same state that the onDrawComplete
                    // callback sets.
                    paintStatus = 2
                    mBinding.startTv.text = getString(R.string.clear_text)
                }

                2 -> {
                    //如果绘制完成了
                    mapWrapper?.clearHandDrawData()
                    paintStatus = 0
                    mBinding.startTv.text = getString(R.string.start_fence_text)
                }
            }

        }
        //保存手绘围栏，检查是否添加了定位设备、围栏名称、绘制完成
        mBinding.sureTv.onClick {
            // Checks run in order: name, selected pets, drawn points. The first failure shows a
            // toast and returns before showLoading, so no loading is left showing.
            var fenceName = mBinding.edtHand.text.toString()
            if (fenceName.isEmpty()) {
                val content = getString(R.string.input_fence_name_hint)
                ToastBlackUtil.show(content)
                return@onClick
            }
            var isDangerousZone = false
            isDangerousZone = mBinding.dangerousCb.isChecked
            // The edit and create branches differ only in DTO types, the view-model call and
            // fenceId, which comes from fenceBean.
            if (fenceBean != null) {
                //如果是编辑的地址，调用编辑的接口，编辑的id不为空
                //设置定位设备
                var chosedPet = arrayListOf<String?>()//选择的petid的集合
                // Collects the petId of every checked pet; the list is sent as alarmPets.
                pets.forEach {
                    if (it.isCheck) {
                        chosedPet.add(it.petId)
                    }
                }
                if (chosedPet.isEmpty()) {
                    val content = getString(R.string.please_chose_pet_tips_text)
                    ToastBlackUtil.show(content)
                    return@onClick
                }
                val handDrawnFenceVertices = arrayListOf<UpdateFences.FencePointDataDTO>()
                // Points come from the wrapper's hand-draw state, and a null wrapper counts as no
                // points.
                val drawPoints = mapWrapper?.getHandDrawPoints() ?: emptyList()
                if (drawPoints.isEmpty()) {
                    val content = getString(R.string.add_hand_fence_tips_text)
                    ToastBlackUtil.show(content)
                    return@onClick
                }
                showLoading()
                // Each DTO takes longitude first. Points are sent unchanged on the China backend;
                // otherwise each pair goes through gcj02ToWgs84 first, and then the converted
                // longitude and latitude are stored.
                for (point in drawPoints) {
                    if (isChina) {
                        val vertex =
                            UpdateFences.FencePointDataDTO(point.longitude, point.latitude)
                        handDrawnFenceVertices.add(vertex)
                    } else {
                        val latlng = CoordinateTransformUtils.gcj02ToWgs84(point.latitude, point.longitude)
                        val vertex =
                            UpdateFences.FencePointDataDTO(latlng.longitude, latlng.latitude)
                        handDrawnFenceVertices.add(vertex)
                    }
                }
                val userId = MMKVManager.getUserId()
                val alarmPets = chosedPet
                val locationType = "1"
                val fenceType = "3"
                // A checked danger box sends "2", otherwise "1"; these are the codes
                // addExistingFence reads back.
                val type = if (isDangerousZone) "2" else "1"

                // The reply goes to the updateFenceResult collector, which dismisses loading and
                // finishes on success.
                mViewModel.updateFence(
                    updateFences = UpdateFences(
                        fenceId = fenceBean!!.fenceId,
                        fenceName = fenceName,
                        ownerUserId = userId,
                        fenceType = fenceType,
                        fenceAlertType = type,
                        fencePointData = handDrawnFenceVertices,
                        fenceStatus = locationType,
                        petId = alarmPets as List<String>
                    )
                )
            } else {

                //如果是新建的围栏，调用新建的接口，入参编辑id为空了
                //设置定位设备
                var chosedPet = arrayListOf<String?>()//选择的petid的集合
                pets.forEach {
                    if (it.isCheck) {
                        chosedPet.add(it.petId)
                    }
                }
                if (chosedPet.isEmpty()) {
                    val content = getString(R.string.please_chose_pet_tips_text)
                    ToastBlackUtil.show(content)
                    return@onClick
                }
                val handDrawnFenceVertices = arrayListOf<CreateFence.FencePointDataDTO>()
                // Same point source and empty check as the edit branch; an empty drawing blocks
                // creation.
                val drawPoints = mapWrapper?.getHandDrawPoints() ?: emptyList()
                if (drawPoints.isEmpty()) {
                    val content = getString(R.string.add_hand_fence_tips_text)
                    ToastBlackUtil.show(content)
                    return@onClick
                }
                showLoading()
                // Same coordinate handling as the edit branch: longitude first, and converted with
                // gcj02ToWgs84 outside the China backend.
                for (point in drawPoints) {
                    if (isChina) {
                        val vertex = CreateFence.FencePointDataDTO(point.longitude, point.latitude)
                        handDrawnFenceVertices.add(vertex)
                    } else {
                        val latlng = CoordinateTransformUtils.gcj02ToWgs84(point.latitude, point.longitude)
                        val vertex =
                            CreateFence.FencePointDataDTO(latlng.longitude, latlng.latitude)
                        handDrawnFenceVertices.add(vertex)
                    }
                }
                val userId = MMKVManager.getUserId()
                val alarmPets = chosedPet
                val locationType = "1"
                val fenceType = "3"
                val type = if (isDangerousZone) "2" else "1"
                // The reply goes to the createFenceResult collector, which dismisses loading and
                // finishes on success.
                mViewModel.createFence(
                    fences = CreateFence(
                        fenceName = fenceName,
                        ownerUserId = userId,
                        fenceType = fenceType,
                        fenceAlertType = type,
                        fencePointData = handDrawnFenceVertices,
                        fenceStatus = locationType,
                        petId = alarmPets as List<String>
                    )
                )
            }
        }
    }

    private fun startHandDraw() {
        // Drawing starts with the non-danger color pair; toggling the checkbox afterwards recolors
        // "hand_draw_polygon".
        mapWrapper?.startHandDrawFence(
            strokeColor = 0xFFB7D16F.toInt(),
            fillColor = 0x50B7D16F,
            strokeWidth = 12f,
            listener = object : IMapWrapper.OnHandDrawFenceListener {
                override fun onDrawComplete(points: List<LatLng>) {
                    // 绘制完成，可以获取用户绘制的顶点坐标并生成围栏
                    paintStatus = 2
                    mBinding.startTv.text = getString(R.string.clear_text)
                }

                override fun onDrawing(points: List<LatLng>) {
                    // 正在绘制，可以实时获取当前顶点坐标
                    Log.d(TAG, "正在绘制，当前顶点数=${points.size}")
                    // Sets the button to the clear text on every drawing update, but leaves
                    // paintStatus unchanged.
                    mBinding.startTv.text = getString(R.string.clear_text)
                }

                override fun onDrawCancel() {
                    // 绘制取消
                    Log.d(TAG, "手绘取消")
                    // Cancel returns to state 0, so the next tap starts a new drawing.
                    paintStatus = 0
                    mBinding.startTv.text = getString(R.string.start_fence_text)
                }
            }
        )
        // Set after the wrapper is told to start, so the next tap goes to finishHandDrawFence
        // unless a callback has changed the state first.
        paintStatus = 1
        mBinding.startTv.text = getString(R.string.clear_text)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Passes memory pressure on to the map wrapper.
        mapWrapper?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the map write its own state into the same bundle that initView later passes through
        // initMap to the wrapper's onCreate.
        mapWrapper?.onSaveInstanceState(outState)
    }

    override fun onPause() {
        // Pauses the map before the activity's own onPause, the reverse of onResume, which resumes
        // it after super.
        mapWrapper?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears circle fences and destroys the map. Location updates are then removed with any
        // SecurityException ignored, and the listener is dropped.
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
     * 检查定位权限
     */
    private fun checkLocationPermission() {
        // Both outcomes start GPS location; startGPSLocation registers updates only when fine
        // location is granted.
        val permissionManager = CustomMethodPermissionManager.getInstance()
        permissionManager.checkBasicPermissions(
            this,
            object : CustomMethodPermissionManager.PermissionCheckCallback {
                override fun onSuccess() {
                    runOnUiThread {
                        Log.d(TAG, "onSuccess: 开启了GPS服务且授权了精确定位权限")
                        startGPSLocation()
                    }
                }

                override fun onFailure(reason: String?) {
                    runOnUiThread {
                        Log.d(TAG, "onSuccess: GPS服务和授权了精确定位权限有的未授权")
                        startGPSLocation()
                    }
                }
            }
        )
    }

    //位置更新监听
    inner class GPSLocationListener : LocationListener {

        /**
         * Runs on the main looper, as registered in startGPSLocation. Stores the fix for the
         * locate button and passes it to the wrapper's updateMyLocation.
         */
        override fun onLocationChanged(location: Location) {
            Log.d("自己的位置坐标", "onLocationChanged: ${location.latitude},${location.longitude}")
            myLocationLatLng = LatLng(location.latitude, location.longitude)
            myLocationLatLng?.let {
                mapWrapper?.updateMyLocation(it)
            }
        }
    }

    /**
     * 启动 GPS 定位
     */
    private fun startGPSLocation() {
        try {
            // Unregisters any previous listener first, so repeated calls from the locate button
            // leave a single active listener.
            locationListener?.let { locationManager.removeUpdates(it) }
            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationListener = GPSLocationListener()
            try {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    Log.d(TAG, "startGPSLocation: 定位状态：正在获取位置...")
                    // The GPS and network providers both feed the same listener, with a 5000 ms
                    // minimum interval and a 5 m minimum distance between updates.
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        5000,
                        5f,
                        locationListener!!,
                        Looper.getMainLooper()
                    )
                    locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        5000,
                        5f,
                        locationListener!!,
                        Looper.getMainLooper()
                    )
                    Log.d(TAG, "已启动GPS定位，距离间隔：5米")
                }
            } catch (e: SecurityException) {
                Log.e(TAG, "权限异常: ${e.message}")
            } catch (e: Exception) {
                Log.e(TAG, "启动定位失败: ${e.message}")
            }
        } catch (e: Exception) {
            // The outer catch covers failures outside the inner try, such as removeUpdates or a
            // failed system-service cast.
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CustomMethodPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
