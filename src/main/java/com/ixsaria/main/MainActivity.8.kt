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
package com.ixsaria.main

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.adapter.DynamicDeviceListPagerAdapter
import com.ixsaria.main.ble.BlePermissionManager
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.utils.FrameAnimationHelper
import com.ixsaria.main.utils.TimerUtil
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.main.widget.AvatarSizeTransformer
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.TabConfig
import com.tutk.IOTC.Camera

/**
 * mBinding and mViewModel come from BaseMvvmActivity, while viewModel is a separate
 * DevicesViewModel that holds the latest DeviceInfo for each device id.
 */
class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    private lateinit var navController: NavController
    /**
     * Zoom passed to moveToPosition when the map is centred on the selected device after the last
     * device info arrives.
     */
    private var currentZoom: Float = 0f
    private lateinit var dynamicDeviceListPagerAdapter: DynamicDeviceListPagerAdapter
    /**
     * Own pets come first and shared pets follow, so each tab's id equals its position here. The
     * pager adapter receives this same list, and deviceCount is compared against its size.
     */
    private val tabConfigs = mutableListOf<TabConfig>()
    private lateinit var viewModel: DevicesViewModel
    private lateinit var frameAnimatorOpenVideo: FrameAnimationHelper
    private var mapWrapper: IMapWrapper? = null
    /**
     * Set to the first tab when the list is handled. It is read after the last device info to
     * refresh the top UI, move the map and select the device.
     */
    private var currentTab: TabConfig? = null
    /**
     * Counts handled DeviceInfo responses. With 3 tabs, the third valid response triggers the
     * final selection step.
     */
    private var deviceCount = 0

    // 一次性动作标志：当需要申请权限并且需要开启对讲,设置为true
    private var pendingLtAction = false
    /**
     * Comes from the first tab and is also saved through MMKVManager. startLtDj only logs when it
     * is null or empty, and openVoiceLtMethod relies on it being non-null.
     */
    private var currentDeviceId: String? = null
    private var camera: Camera? = null
    /**
     * Reset and paused when the intercom is switched off; the null-safe calls skip this when no
     * timer exists.
     */
    private var timerUtil: TimerUtil? = null

    //是否连接上tutk的标示
    private var isConnectTuTk = false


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
                    setFrameDuration(300)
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
        frameAnimatorOpenVideo.setFrameDuration(300)
        frameAnimatorOpenVideo.start()
        Log.d(TAG, "startLtDj: frameAnimatorOpenVideo started")
        // Drops any earlier Camera reference before new video parameters are requested.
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
        when (requestCode) {
            // Only the first result is checked, because the record-audio request is the only one
            // routed to 1001.
            1001 -> {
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

            1002 -> {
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
                            1003
                        )
                    } else if (!isGpsEnabled) {
                        ToastBlackUtil.show(getString(com.ixsaria.framework.R.string.need_open_gps_servce))
                        startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refused or cancelled enable request falls through and does nothing.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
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
                ActivityCompat.requestPermissions(this, permissions, 1002)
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
    private fun handlePetsListSuccess(petsList: PetsList?) {
        petsList?.let {
            tabConfigs.clear()

            // 处理 userPetList（自己的设备列表）
            if (!it.userPetList.isNullOrEmpty()) {
                it.userPetList?.forEachIndexed { index, dto ->
                    dto?.let { petDto ->
                        tabConfigs.add(
                            TabConfig(
                                id = index,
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
                                id = startId + index,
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
    private fun handleDeviceInfoSuccess(deviceInfo: DeviceInfo?) {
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

}
