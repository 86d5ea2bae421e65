/*
 * Hosts the main screen and keeps the device tabs, map markers, device state and bottom navigation
 * in step with app-wide events. Each LiveDataBus channel is observed with this activity as
 * lifecycle owner; most handlers simply ask the view model to refetch a list, while a few act on
 * the UI directly. currentDeviceId and tabConfigs are the shared state: the map refresh, the wifi
 * fence refresh, the Lt timer and device deletion all read or rewrite them. Deleting a device
 * updates the tab list, the pager adapter, the marker manager and the device state manager in a
 * fixed order, and leaves the mine screen when nothing is left.
 */
package com.ixsaria.main

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import androidx.navigation.NavController
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.adapter.DynamicDeviceListPagerAdapter
import com.ixsaria.main.adapter.LogAdapter
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.dialog.CustomLtVideoCloseTipsDialog
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.TimeMarkerManager
import com.ixsaria.main.ui.login.LoginActivity
import com.ixsaria.main.utils.TimerUtil
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.TabConfig

class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {
    
    private lateinit var logAdapter: LogAdapter

    private lateinit var dynamicDeviceListPagerAdapter: DynamicDeviceListPagerAdapter
    /**
     * Ordered tab list. handleDeviceDeleted relies on this order, because the first entry becomes
     * the selected tab after the current one is removed.
     */
    private val tabConfigs = mutableListOf<TabConfig>()
    // 当前 TAB 项
    private var currentTab: TabConfig? = null

    /**
     * When this is null, the refresh_map and CREATE_DELETE_WIFI_FENCE handlers do nothing, and
     * startTimer_Lt returns early.
     */
    private var currentDeviceId: String? = null
    private var mapWrapper: IMapWrapper? = null
    private lateinit var navController: NavController
    private lateinit var timeMarkerManager: TimeMarkerManager
    private lateinit var viewModel: DevicesViewModel
    /**
     * Zoom level passed to moveToPosition when refresh_map recenters the map.
     */
    private var currentZoom: Float = 15f
    private lateinit var ltVideoDialogFragment: LtVideoDialogFragment
    // 计时器工具类
    private var timerUtil: TimerUtil? = null
    private var userId: String? = null


    /**
     * Declared as an empty read-only list, so the isEmpty check in initData always passes and the
     * share list is always requested.
     */
    private val shareDeviceList:List<ShareDeviceBean> = emptyList()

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
        if (currentDeviceId.isNullOrEmpty()) return
        // The id is captured when the timer is created, so the video that gets closed is for this
        // device even if the selection changes later.
        val deviceId = currentDeviceId
        // 3 × 60_000 ms = 180 000 ms, which is three minutes.
        timerUtil = TimerUtil(3 * 60_000L)
        // remainingSeconds is not read. Each callback builds and shows a new tips dialog, and
        // confirming it closes the video for the captured device.
        timerUtil?.setOnTimerUpdateListener { remainingSeconds ->
            val dialog = CustomLtVideoCloseTipsDialog(this, 0, 1)
            dialog.setOnSelectClickListener {
                mViewModel.closeVideo(deviceId!!)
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

}
