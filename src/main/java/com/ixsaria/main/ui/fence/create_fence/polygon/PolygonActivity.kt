/*
 * Lets the user draw a polygon fence on a map, attach pets to it and save it. It either creates a
 * new fence or updates the one passed in through start. initView builds the map wrapper, starts
 * location updates, sets up the pet list and, when editing, redraws the saved polygon. initData
 * collects the view model's flows: the pets list feeds setDataAdapter, which sends one device-info
 * request per pet, and each result places a pet marker. The handlers wired in onResume toggle
 * drawing, restyle the polygon and check the form before calling createFence or updateFence; on
 * success the activity shows a toast and finishes.
 */
package com.ixsaria.main.ui.fence.create_fence.polygon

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
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.R
import com.ixsaria.main.adapter.PetsAdapter
import com.ixsaria.main.databinding.ActivityPolygonBinding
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

class PolygonActivity : BaseMvvmActivity<ActivityPolygonBinding, CreateFenceViewModel>() {

    /**
     * Holds either an AMap-backed or another map implementation, chosen in initMap. Every map call
     * below goes through it with a safe call, so nothing happens while it is null.
     */
    var mapWrapper: IMapWrapper? = null
    private val mapContainer by lazy { findViewById<android.widget.FrameLayout>(R.id.map_container) }
    /**
     * Assigned in initView and again in startGPSLocation. onDestroy reads it to remove the
     * listener, so initView must run before any location work.
     */
    private lateinit var locationManager: LocationManager
    private var mapType = 0
    private var isChina: Boolean = true
    lateinit var petsAdapter: PetsAdapter
    private var locationListener: GPSLocationListener? = null


    private var pets: MutableList<Pet> = mutableListOf()
    /**
     * Decides what the start button does. True means the next tap clears the drawing, false means
     * it starts one. It becomes true on the first added vertex or after a saved fence is redrawn,
     * and clearDrawing resets it.
     */
    private var isDrawing = false

    private var currentStrokeColor: Int = -4730513
    private var currentFillColor: Int = 1354223983

    companion object {

        /**
         * Passing null opens the screen in create mode. A non-null bean is stored under the
         * "content" extra, which initView reads back to enter edit mode and pre-fill the form.
         */
        fun start(context: Context, fenceBean: FenceBean?) {
            val intent = Intent(context, PolygonActivity::class.java)
            intent.putExtra("content", fenceBean)
            context.startActivity(intent)
        }
    }

    private var fenceBean: FenceBean? = null

    private var polygonListener: IMapWrapper.OnPolygonDrawListener? = null


    /**
     * Order matters here. initMap must create mapWrapper before loadExistingFence draws into it,
     * and initPolygonListener must run before startDrawing can hand polygonListener to the map.
     */
    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setColor(this, resources.getColor(com.ixsaria.framework.R.color.status_bar_color))

        // A missing extra yields null, which selects the createFence branch when the user saves.
        fenceBean = intent?.getSerializableExtra("content") as FenceBean?

        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

        initMap(savedInstanceState)
        checkLocationPermission()

        initAdapter()


        initPolygonListener()

        // 检查是否有传递过来的电子围栏数据
        if (fenceBean != null) {
            loadExistingFence()
            mBinding.edtHand.setText(fenceBean!!.fenceName)
            // Fences whose fenceAlertType is "2" are shown with the dangerous box ticked. The save
            // handler maps the box back to "2" or "1".
            mBinding.dangerousCb.isChecked = fenceBean!!.fenceAlertType == "2"
        }
    }

    /**
     * Only onVertexAdded changes state. The other callbacks are empty or only log.
     */
    private fun initPolygonListener() {
        polygonListener = object : IMapWrapper.OnPolygonDrawListener {
            override fun onVertexAdded(points: List<LatLng>, vertexCount: Int) {
                runOnUiThread {
                    // Done inside runOnUiThread so isDrawing is written on the main thread, where
                    // the click handlers read it.
                    isDrawing = true
                }
            }

            override fun onPolygonComplete(points: List<LatLng>) {
                runOnUiThread {
                }
            }

            override fun onPolygonCancel() {
                runOnUiThread {
                }
            }

            override fun onVertexDragStart(index: Int) {
                // 顶点开始拖拽时调用
                Log.d("Polygon", "开始拖拽顶点 $index")
            }

            override fun onVertexDragEnd(index: Int, position: LatLng) {
                runOnUiThread {
                }
            }

            override fun onVertexDragging(index: Int, position: LatLng) {
            }
        }
    }

    /**
     * Redraws a saved fence as an editable polygon. If fencePointData is null, nothing is drawn,
     * isDrawing stays false and the start button keeps its start label. A null element in the list
     * throws at the non-null assertion.
     */
    private fun loadExistingFence() {
        val points = fenceBean?.fencePointData?.map {
            LatLng(it!!.latitude, it.longitude)
        }
        // Uses the same alert-type rule as the checkbox and startDrawing, so a saved dangerous
        // fence keeps the dangerous stroke.
        val strokeColor = if (fenceBean!!.fenceAlertType == "2") {
            -956282
        } else {
            -4730513
        }

        if (points != null) {
            mapWrapper?.createPolygon(
                points = points,
                strokeColor = strokeColor,
                fillColor = strokeColor and 0x50ffffff.toInt(),  // 半透明填充色
                strokeWidth = 12f,
                dragListener = object : IMapWrapper.OnPolygonDragListener {
                    override fun onVertexDragStart(polygonId: String, vertexIndex: Int, position: LatLng) {
                        Log.d("PolygonDrag", "开始拖拽顶点 $vertexIndex")
                    }

                    override fun onVertexDragging(polygonId: String, vertexIndex: Int, position: LatLng) {
                        Log.d("PolygonDrag", "拖拽中: ${position.latitude}, ${position.longitude}")
                    }

                    override fun onVertexDragEnd(polygonId: String, vertexIndex: Int, position: LatLng) {
                        Log.d("PolygonDrag", "拖拽结束: ${position.latitude}, ${position.longitude}")

                    }
                })
            mapWrapper?.setMapGesturesEnabled(true)

            mBinding.startTv.text = getString(com.ixsaria.framework.R.string.clear_text)
            // Marks a drawing as present, so the next tap on the start button clears it rather
            // than starting a second one.
            isDrawing = true

        }
    }

    /**
     * Lays the pets out horizontally. A tap flips the pet's isCheck in place and refreshes that
     * row. The save handler later reads isCheck from the same Pet objects held in pets.
     */
    private fun initAdapter() {

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        petsAdapter = PetsAdapter(this)
        mBinding.petsRv.layoutManager = layoutManager
        mBinding.petsRv.adapter = petsAdapter
        petsAdapter.setOnClickItemListener {
            val position = petsAdapter.getItemPosition(it)
            it.isCheck = !it.isCheck
            petsAdapter.updateItem(position, it)
        }


    }

    /**
     * Chooses the map by service area: the value "cn" selects the AMap-based wrapper through the
     * factory. The AMap privacy flags are set before the factory creates it.
     */
    private fun initMap(savedInstanceState: Bundle?) {

        //根据服务区域判断是否使用高德地图
        var mapTypeSpValue = MMKVManager.getServiceArea()
        isChina = "cn" == mapTypeSpValue

        if (isChina) {
            MapsInitializer.updatePrivacyShow(this, true, true);
            MapsInitializer.updatePrivacyAgree(this, true);
        }
        isChina = "cn" == mapTypeSpValue

        // 先清理旧的地图
        mapWrapper?.let {
            it.onDestroy()
            mapContainer.removeAllViews()
        }

        // 使用工厂创建地图
        mapWrapper = MapWrapperFactory.createWrapper(
            this,
            supportFragmentManager,
            R.id.map_container,
            isChina
        )

        mapWrapper?.onCreate(savedInstanceState)

        // A wrapper that exposes a view is added to fill the container. When view is null, nothing
        // is added here and the factory's container id and fragment manager are what place the
        // map.
        mapWrapper?.view?.let { mapView ->
            mapContainer.addView(mapView, android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }


        // 根据地图类型设置地图类型
        mapType = when (isChina) {
            true -> 4
            false -> 1
        }
        mapWrapper?.setMapType(mapType)
        mapWrapper?.showMyLocation(true)

        // Starts the pets request. Its result arrives through petsResult in initData and leads to
        // setDataAdapter.
        mViewModel.getPetsList(MMKVManager.getUserId())
    }

    /**
     * Rebuilds pets from the server list and pre-checks the pets already on the edited fence,
     * matching by deviceId. For example, a fence listing device A and a user list of A and B gives
     * A checked and B unchecked. In create mode petIds is null and every pet starts unchecked.
     */
    internal fun setDataAdapter(result: PetsList) {
        val petIds: List<String?>?


        if (fenceBean == null || fenceBean?.petInfo == null || fenceBean?.petInfo?.userPetList == null) {
            petIds = null

        } else {
            petIds = fenceBean?.petInfo?.userPetList?.map { it -> it?.deviceId }

        }


        // Cleared first so a repeated result replaces the list instead of appending duplicates.
        pets.clear()
        result.userPetList?.forEach {
            var isCheck: Boolean
            if (petIds == null) {
                isCheck = false
            } else {
                isCheck = petIds.contains(it?.deviceId)
            }

            pets.add(
                Pet(
                    petType = it?.petType,
                    deviceId = it?.deviceId,
                    petId = it?.petId,
                    petName = it?.petName,
                    petColor = it?.petColor,
                    petAvatarUrl = it?.petAvatarUrl,
                    isCheck = isCheck,
                    petBreed = it?.petBreed
                )
            )
        }

        petsAdapter.setData(pets)

        // Device-info requests are made only after pets is filled, because getDeviceInfo iterates
        // it.
        getDeviceInfo()
    }

    override fun initData() {
        super.initData()

        // Each flow gets its own coroutine because collect suspends for as long as the flow stays
        // open. A null emission is skipped by the let.
        lifecycleScope.launch {
            mViewModel.petsResult.collect {
                it?.let {

                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            setDataAdapter(it.data)
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message?.toString()}")
                        }
                    }

                }
            }
        }

        lifecycleScope.launch {
            mViewModel.deviceInfoResult.collect {
                it?.let {

                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            //设置宠物头像
                            val petAvatarUrl =
                                (petsAdapter.data.firstOrNull { pet -> pet.deviceId == it.data.deviceId })?.petAvatarUrl
                                    ?: ""
                            var markColor = (petsAdapter.data.firstOrNull { pet -> pet.deviceId == it.data.deviceId })?.petColor
                            if (markColor == null) {
                                markColor = ""
                            }

                            mapWrapper?.addFindPetsMarker(
                                position = LatLng(it.data.deviceLatitude, it.data.deviceLongitude),
                                petColor = markColor,
                                avatar = petAvatarUrl,
                                deviceId = it.data.deviceId!!
                            )

                            // Only the first successful device result moves the camera, zoomed to
                            // 18. Later results just add or update markers, so the view does not
                            // jump as each pet reports.
                            if (isFirstMove) {
                                mapWrapper?.moveToPosition(
                                    LatLng(it.data.deviceLatitude, it.data.deviceLongitude),
                                    zoom = 18f
                                )
                                isFirstMove = false
                            }


                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message?.toString()}")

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
                            val tips =
                                getString(com.ixsaria.framework.R.string.fence_create_success_tips_text)
                            ToastBlackUtil.show(tips)
                            finish()
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message?.toString()}")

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

                            val tips =
                                getString(com.ixsaria.framework.R.string.fence_update_success_tips_text)
                            ToastBlackUtil.show(tips)
                            finish()
                        }

                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message?.toString()}")

                        }
                    }

                }
            }
        }
    }

    /**
     * Sends one request per pet, and each response arrives separately on deviceInfoResult. A pet
     * without a deviceId is skipped.
     */
    private fun getDeviceInfo() {
        pets.forEach { pet ->
            pet.deviceId?.let { mViewModel.getDeviceInfo(it) }
        }
    }

    /**
     * The handlers are attached on every resume. For the checkbox, setOnCheckedChangeListener
     * replaces the previous listener.
     */
    override fun onResume() {
        super.onResume()

        mapWrapper?.onResume()

        mBinding.backIv.onClick {
            finish()
        }

        // Restyles the polygon with id "polygon_created" using the same color rule as
        // startDrawing, so ticking the box recolors a shape that is already drawn.
        mBinding.dangerousCb.setOnCheckedChangeListener { buttonView, isChecked ->

            val strokeColor = if (isChecked) {
                -956282
            } else {
                -4730513
            }

            mapWrapper?.updatePolygonNewStyle(
                polygonId = "polygon_created",
                strokeColor = strokeColor,
                fillColor = strokeColor and 0x50ffffff.toInt()
            )
        }

        // Restarts location updates, then moves to the last stored fix. The new request's fix has
        // not arrived yet at this point, so the move uses the previous position, and nothing moves
        // if there has never been a fix.
        mBinding.currentIv.onClick {
            checkLocationPermission()

            myLocationLatLng?.let {
                mapWrapper?.moveToPosition(
                    target = it,
                    zoom = 18f
                )
            }
        }

        mBinding.startTv.onClick {

            if (isDrawing) {
                clearDrawing()
            } else {
                startDrawing()
            }
        }

        // Checks run in this order: a non-empty name, at least one checked pet, then at least one
        // polygon vertex. Each failure shows a toast and returns before showLoading, so the dialog
        // opens only when a request will be sent.
        mBinding.sureTv.onClick {
            val name = mBinding.edtHand.text.toString()
            if (name.isEmpty()) {
                val tips = getString(com.ixsaria.framework.R.string.input_fence_name_hint)
                ToastBlackUtil.show(tips)
                return@onClick
            }

            val isDangerous = mBinding.dangerousCb.isChecked

            // A non-null fenceBean means edit mode, so this branch sends updateFence with the
            // original fenceId. The else branch builds the same payload as a CreateFence.
            if (fenceBean != null) {
                // Shadows the pets field. Only the petId of pets whose isCheck is true is
                // collected.
                val pets = mutableListOf<String?>()

                this.pets.forEach {
                    if (it.isCheck) {
                        pets.add(it.petId)
                    }
                }

                if (pets.isEmpty()) {
                    val tips =
                        getString(com.ixsaria.framework.R.string.please_chose_pet_tips_text)
                    ToastBlackUtil.show(tips)
                    return@onClick
                }

                val points = mutableListOf<UpdateFences.FencePointDataDTO>()
                // Vertices come from the map, so vertices dragged on a redrawn fence are saved as
                // they now are.
                val vertices: List<LatLng> = mapWrapper?.getPolygonVertices() ?: emptyList()
                if (vertices.isEmpty()) {
                    val tips =
                        getString(com.ixsaria.framework.R.string.add_hand_fence_tips_text)
                    ToastBlackUtil.show(tips)
                    return@onClick
                }
                // 显示加载框
                showLoading()
                vertices.forEach {
                    points.add(
                        UpdateFences.FencePointDataDTO(
                            longitude = it.longitude,
                            latitude = it.latitude
                        )
                    )
                }

                mViewModel.updateFence(
                    UpdateFences(
                        fenceId = fenceBean!!.fenceId,
                        fenceName = name,
                        fenceStatus = "1",
                        ownerUserId = MMKVManager.getUserId(),
                        fenceType = "2",
                        fenceAlertType = if (isDangerous) "2" else "1",
                        fencePointData = points,
                        petId = pets as List<String>

                    )
                )

            } else {

                val pets = mutableListOf<String?>()

                this.pets.forEach {
                    if (it.isCheck) {
                        pets.add(it.petId)
                    }
                }

                if (pets.isEmpty()) {
                    val tips =
                        getString(com.ixsaria.framework.R.string.please_chose_pet_tips_text)
                    ToastBlackUtil.show(tips)
                    return@onClick
                }

                val points = mutableListOf<CreateFence.FencePointDataDTO>()
                val vertices = mapWrapper?.getPolygonVertices() ?: emptyList()
                if (vertices.isEmpty()) {
                    val tips =
                        getString(com.ixsaria.framework.R.string.add_hand_fence_tips_text)
                    ToastBlackUtil.show(tips)
                    return@onClick
                }
                // 显示加载框
                showLoading()
                vertices.forEach {
                    points.add(
                        CreateFence.FencePointDataDTO(
                            longitude = it.longitude,
                            latitude = it.latitude
                        )
                    )
                }
                mViewModel.createFence(
                    CreateFence(
                        fenceName = name,
                        fenceStatus = "1",
                        ownerUserId = MMKVManager.getUserId(),
                        fenceType = "2",
                        fenceAlertType = if (isDangerous) "2" else "1",
                        fencePointData = points,
                        petId = pets as List<String>
                    )
                )
            }
        }
    }

    /**
     * Begins interactive drawing, limited to 20 vertices and needing at least 3 to complete.
     * Progress reports go to polygonListener. isDrawing is not set here; it turns true only when
     * the first vertex is added.
     */
    private fun startDrawing() {
        val strokeColor = if (mBinding.dangerousCb.isChecked) {
            -956282
        } else {
            -4730513
        }
        mapWrapper?.startPolygonDraw(
            strokeColor = strokeColor,
            fillColor = strokeColor and 0x50ffffff.toInt(),
            strokeWidth = 12f, maxVertices = 20,
            minVertices = 3,
            listener = polygonListener
        )
        mBinding.startTv.text = getString(com.ixsaria.framework.R.string.clear_text)
        mapWrapper?.setMapGesturesEnabled(true)
    }

    private fun undoLastPoint() {
        mapWrapper?.undoPolygonVertex()
    }

    private fun finishDrawing() {
        mapWrapper?.finishPolygonDraw()
    }

    /**
     * Resets isDrawing and clears the polygon, so the next tap on the start button calls
     * startDrawing again.
     */
    private fun clearDrawing() {
        isDrawing = false
        mapWrapper?.clearPolygonData()
        mBinding.startTv.text =
            getString(com.ixsaria.framework.R.string.start_fence_text)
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
     * The map is paused before the activity's own onPause, the reverse of the order used in
     * onResume.
     */
    override fun onPause() {
        mapWrapper?.onPause()
        super.onPause()
    }

    /**
     * Location updates are removed last. A SecurityException from removeUpdates is ignored, and
     * the listener reference is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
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
     * Both outcomes call startGPSLocation. That method checks ACCESS_FINE_LOCATION itself and
     * requests updates only when it has been granted.
     */
    private fun checkLocationPermission() {
        CustomMethodPermissionManager.getInstance()
            .checkBasicPermissions(this, object :
                CustomMethodPermissionManager.PermissionCheckCallback {
                override fun onSuccess() {
                    runOnUiThread {
                        Log.d(TAG, "onSuccess: 开启了GPS服务且授权了精确定位权限")

                        startGPSLocation()
                    }
                }

                override fun onFailure(reason: String) {
                    runOnUiThread {
                        Log.d(TAG, "onSuccess: GPS服务和授权了精确定位权限有的未授权")

                        startGPSLocation()


                    }
                }
            })
    }

    /**
     * Registers one new listener with both the GPS and the network providers. Fixes are delivered
     * at most every 5000 ms and only after 5 m of movement, on the main looper so the listener can
     * update the map directly. Without the fine-location permission, no updates are requested.
     */
    private fun startGPSLocation() {
        try {

            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

            locationListener?.let {
                try {
                    locationManager.removeUpdates(it)
                } catch (e: SecurityException) {
                }
            }

            // 创建位置监听器
            locationListener = GPSLocationListener()

            try {
                // 检查权限
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {

                    Log.d(TAG, "startGPSLocation: 定位状态：正在获取位置...")

                    val minTimeMs: Long = 5000
                    val minDistanceM: Float = 5f
                    // 开始定位
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        minTimeMs,
                        minDistanceM,
                        locationListener!!,
                        Looper.getMainLooper()
                    )


                    // 同时请求网络定位作为辅助
                    locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        minTimeMs,
                        minDistanceM,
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
            e.printStackTrace()
        }
    }


    /**
     * An inner class, so it can write myLocationLatLng and reach mapWrapper of this activity.
     */
    inner class GPSLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            Log.d("自己的位置坐标", "onLocationChanged: ${location.latitude},${location.longitude}")
            // Keeps the latest fix for the locate button, then moves the wrapper's own-location
            // display to it.
            myLocationLatLng = LatLng(location.latitude, location.longitude)

            if (myLocationLatLng != null) {
                mapWrapper?.updateMyLocation(myLocationLatLng!!)
            }
        }
    }

    /**
     * Null until the first fix arrives. Read by the locate button and written only by
     * GPSLocationListener.
     */
    private var myLocationLatLng: LatLng? = null
    /**
     * Cleared after the first device result moves the camera, so later results leave the view
     * where it is.
     */
    var isFirstMove: Boolean = true

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CustomMethodPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
