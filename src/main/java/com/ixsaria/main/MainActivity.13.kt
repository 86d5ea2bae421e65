/*
 * Hosts the main screen. It wires a navigation controller to a hand-built bottom tab bar and keeps
 * one WebSocket connection. Its status events are written as timestamped entries at the top of a
 * log list. It also walks through a queue of device-share requests one dialog at a time. Tab
 * clicks go through the nav controller and then updateTabSelection, which recolors every tab and
 * raises or lowers the location button. The share queue is shareDeviceList with currentDialogIndex
 * as its cursor; each dialog answer advances the cursor and calls startForDialog again, which
 * clears the list once the cursor passes its end.
 */
package com.ixsaria.main

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import cn.jiguang.api.JCoreInterface
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.adapter.LogAdapter
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.dialog.ShareDialogBuilder
import com.ixsaria.main.websocket.BestOkhttpClientWebSocketManager
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.ShareStatusEntity

class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {
    private lateinit var navController: NavController
    /**
     * Maps each navigation destination id to its tab view; setupCustomBottomNav fills it and
     * updateTabSelection iterates it, so a tab not registered here never changes color.
     */
    private val tabViews= mutableMapOf<Int, View>()
    /**
     * Read by updateTabSelection so that raiseCenterButton runs only while this is false and
     * lowerCenterButton only while it is true.
     */
    private var isCenterSelected = false  // 中心按钮是否已被选中
    private var originalElevation: Float = 0f  // 中心按钮原始阴影
    /**
     * Holds the running center-button animation so updateTabSelection can cancel it before
     * applying a new selection.
     */
    private var currentAnimator: android.animation.Animator? = null
    private lateinit var webSocketManager: BestOkhttpClientWebSocketManager // WebSocket Manager
    private var userId: String? = ""
    private val shareDeviceList: MutableList<ShareDeviceBean> = mutableListOf()
    /**
     * Cursor into shareDeviceList for the dialog now on screen; each agree or reject answer
     * increments it.
     */
    private var currentDialogIndex: Int = 0
    private lateinit var logAdapter: LogAdapter
    companion object {
        /**
         * Launches the activity from any context with a plain intent that carries no extras.
         */
        fun start(context: Context,index: Int = 0){
            val intent = Intent(context, MainActivity::class.java).apply {

            }
            context.startActivity(intent)
        }
    }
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
        originalElevation = getLocationContainer().elevation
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

}
