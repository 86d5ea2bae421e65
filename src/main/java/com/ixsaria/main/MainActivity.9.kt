/*
 * Keeps a per-device DeviceInfo cache in step with server responses and pushes the results to the
 * map, a timeline marker manager and the top status bar. Each handle...Success method takes one
 * response and returns early on null. It then changes the cached DeviceInfo or a local list and
 * redraws what depends on it. Fresh device data is copied into the cached object and written back
 * through updateDeviceInfo before syncDeviceState and updateDeviceInfoToTopUi read it, so that
 * order matters. xmWifiFenceList is shared by fence drawing and the top bar, and currentDeviceId
 * decides which device the top bar and the sound and light controls reflect.
 */
package com.ixsaria.main

import android.view.View
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.glide.setUrlCircleBorder
import com.ixsaria.main.adapter.DynamicDeviceListPagerAdapter
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.TimeMarkerManager
import com.ixsaria.main.state.DeviceStateManager
import com.ixsaria.main.utils.toSafeBoolean
import com.ixsaria.main.utils.toSafeInt
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.TabConfig
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.WifiFenceList
import org.json.JSONArray

/**
 * Two view models are used: mViewModel issues requests such as getWifiFenceList and getPetsList,
 * while viewModel answers getDeviceInfo lookups by device id. The lateinit fields must be assigned
 * before any handler that reads them runs, or Kotlin throws on access.
 */
class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {
    private var mapWrapper: IMapWrapper? = null
    private lateinit var dynamicDeviceListPagerAdapter: DynamicDeviceListPagerAdapter
    private var userId: String? = null
    /**
     * Handlers compare incoming device ids against this value and skip top-bar and control updates
     * when it is null or differs.
     */
    var currentDeviceId: String? = null
    /**
     * Reset to 0 each time a new share list arrives, before startForDialog runs.
     */
    private var currentDialogIndex = 0
    private var myLocationLatLng: LatLng? = null

    //DeviceUIUpdater 用于更新 UI
    private lateinit var deviceUIUpdater: DeviceUIUpdater


    //小蜜蜂时间线
    private val tabConfigs = mutableListOf<TabConfig>()
    private lateinit var timeMarkerManager: TimeMarkerManager


    /*
    * 获取知蜜哥围栏存储集合
    * */
    private val xmWifiFenceList: MutableList<WifiFenceList> = mutableListOf()
    /**
     * getDeviceInfo returns a holder whose value may be null; handlers treat a null value as "not
     * cached" and stop.
     */
    private lateinit var viewModel: DevicesViewModel
    private val shareDeviceList = mutableListOf<ShareDeviceBean>()

    /**
     * Uses the cached DeviceInfo and its productId, so a refresh for a device that is not cached
     * is dropped. After merging, it also sends the state manager a map in which a deviceStatus of
     * "1" means online, and only "1" counts as true for the two fence alerts.
     */
    private fun handleRefreshDeviceInfoSuccess(data: DeviceInfo?) {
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
    private fun handleFindPetsListSuccess(data: List<FindPetsList?>?) {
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
     * Maps a petColor code to its background drawable. The lookup in handlePetInfoSuccess uses !!,
     * so any code outside "01" to "06" throws there.
     */
    private val colorBgMap = mapOf(
        "01" to R.drawable.bg_f8eedd_ef814f_8,
        "02" to R.drawable.bg_9fc7fa_3d7aed_8,
        "03" to R.drawable.bg_f4b6d3_ed5ca9_8,
        "04" to R.drawable.bg_6de5ff_00ceff_8,
        "05" to R.drawable.bg_a070f9_603db5_8,
        "06" to R.drawable.bg_e6d9cc_747474_8
    )


    /**
     * Replaces the whole share list, not appending, and restarts the dialog sequence from index 0.
     */
    private fun handleShareListSuccess(data: List<ShareDeviceBean?>?) {
        if (data == null) return
        currentDialogIndex = 0
        shareDeviceList.clear()
        shareDeviceList.addAll(data.filterNotNull())
        startForDialog()
    }

    private fun handleSharingStatusSuccess() {
        // Re-requests the pet list for userId, which may still be null.
        mViewModel.getPetsList(userId)
    }

    private fun handlePetInfoSuccess(data: PetMessageBean?) {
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
                            userIconRl.background = getDrawable(colorBgMap[currentDeviceInfo.petColor]!!)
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

    private fun handleUserInfoSuccess(data: UserInfo?) {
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

}
