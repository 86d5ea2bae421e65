/*
 * Keeps one custom map marker per device and shows on each marker a count of seconds that goes up
 * by one every second. The map work itself goes through IMapWrapper. markerInfoMap, keyed by
 * deviceId, is the shared state: the public methods change it from the caller's thread, and a
 * java.util.Timer posts each tick to the main thread, which bumps the counts. A marker is created from an
 * inflated view_marker layout, and its entry is saved only once the avatar load has ended. The
 * z-index and the visibility of the time text are tracked together, so the selected device draws
 * on top with its time showing.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixsaria.main.R
import com.ixsaria.main.widget.ImageViewPlus
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 🕒 时间标记管理器
 *
 * 核心功能：
 * 1. ✅ 管理多设备 Marker 的生命周期
 * 2. ✅ 独立计时 - 每个 Marker 维护自己的时间累积
 * 3. ✅ 定时刷新 - 使用 Timer 定期更新所有 Marker 的时间文本
 * 4. ✅ WebSocket 重置 - 收到新消息时重置单个 Marker 的时间
 * 5. ✅ 高级功能 - 暂停/继续、动态更新、灵活显示
 *
 * 具体地图操作通过 IMapWrapper 接口完成。
 */
class TimeMarkerManager(
    private val context: Context,
    private val mapWrapper: IMapWrapper
) {

    /**
     * UPDATE_INTERVAL is the Timer period in milliseconds, so each tick adds exactly one to
     * elapsedSeconds and the display stays in step with real seconds.
     */
    companion object {
        private const val TAG = "TimeMarkerManager"

        // 刷新间隔：1 秒
        private const val UPDATE_INTERVAL = 1000L

        // Z-Index 配置
        const val Z_INDEX_DEFAULT = 3.0f      // 默认层级
        /**
         * calculateZIndex, selectDevice, updateMarkerZIndexByStatus and updateAllMarkersZIndex
         * only ever pick one of these two levels. A selected marker (10) therefore always sits
         * above every unselected one (3).
         */
        const val Z_INDEX_SELECTED = 10.0f    // 选中设备层级
    }

    // ==================== 数据结构 ====================

    /**
     * Marker 计时信息
     */
    data class TimerInfo(
        val markerId: String,              // Marker ID（地图SDK生成）
        val deviceId: String,              // 设备 ID
        var elapsedSeconds: Int,           // 累积时间（秒）
        var isRunning: Boolean,            // 是否正在计时
        var isTimeTextVisible: Boolean,    // 时间文本是否可见
        var zIndex: Float = Z_INDEX_DEFAULT // Marker 层级
    )

    // ==================== 成员变量 ====================

    /**
     * Marker 信息映射表
     * Key: deviceId
     * Value: TimerInfo
     */
    private val markerInfoMap = ConcurrentHashMap<String, TimerInfo>()

    /**
     * 定时器
     */
    private val updateTimer = Timer()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 是否已销毁
     */
    private val isDestroyed = AtomicBoolean(false)

    /**
     * 颜色 -> 背景资源映射
     */
    private val colorBgMap = mapOf(
        "#24E459" to R.drawable.custom_color_1_bg_shape,
        "#009FFD" to R.drawable.custom_color_2_bg_shape,
        "#EFC71B" to R.drawable.custom_color_3_bg_shape,
        "#F7344D" to R.drawable.custom_color_4_bg_shape,
        "#B930C4" to R.drawable.custom_color_5_bg_shape,
        "#E54DB1" to R.drawable.custom_color_6_bg_shape
    )

    /**
     * 颜色 -> 图标资源映射
     */
    private val colorIconMap = mapOf(
        "#24E459" to R.mipmap.map_annotation_pets_icon_q,
        "#009FFD" to R.mipmap.map_annotation_pets_icon_w,
        "#EFC71B" to R.mipmap.map_annotation_pets_icon,
        "#F7344D" to R.mipmap.map_annotation_pets_icon_r,
        "#B930C4" to R.mipmap.map_annotation_pets_icon_t,
        "#E54DB1" to R.mipmap.map_annotation_pets_icon_y
    )

    // ==================== 初始化 ====================

    init {
        /**
         * The timer starts as soon as the object is built, with zero delay, so ticks run on the
         * Timer thread even while no marker exists yet. Calling destroy() is the only way to stop
         * it.
         */
        startUpdateTimer()
    }

    // ==================== 公共 API - 基础查询 ====================

    /**
     * 检查设备是否已有 Marker
     */
    fun hasMarker(deviceId: String): Boolean {
        // An entry is added only when createMarker's view callback runs, after the avatar has
        // loaded or failed. Until then this returns false for a device whose marker is still being
        // built.
        return markerInfoMap.containsKey(deviceId)
    }

    /**
     * 获取 Marker ID
     */
    fun getMarkerId(deviceId: String): String? {
        return markerInfoMap[deviceId]?.markerId
    }

    /**
     * 获取所有设备ID
     */
    fun getAllDeviceIds(): Set<String> {
        // Returns a copy, so the caller can iterate it while the timer thread or other calls
        // change the live map.
        return markerInfoMap.keys.toSet()
    }

    // ==================== 公共 API - Marker 管理 ====================

    /**
     * 添加或更新 Marker
     *
     * @param position - 位置坐标
     * @param startTime - 起始时间（秒）
     * @param petColor - 宠物颜色
     * @param avatar - 头像 URL
     * @param deviceId - 设备ID
     * @param isSee - 是否显示时间文本
     * @param isWebSocket - 是否来自 WebSocket
     */
    fun addOrUpdateMarker(
        position: LatLng,
        startTime: Int,
        petColor: String,
        avatar: String,
        deviceId: String,
        isSee: Boolean,
        isWebSocket: Boolean
    ) {
        // An existing entry is updated in place. A missing entry leads to a new marker whose count
        // starts at startTime.
        if (hasMarker(deviceId)) {
            // ✅ 已有 Marker，需要更新
            Log.d(TAG, "addOrUpdateMarker: 更新已存在的 Marker, deviceId=$deviceId")

            // The reset shows "0s" right away. updateMarker then overwrites elapsedSeconds with
            // startTime, so with startTime 75 the count goes on from 75 ("1m15s"), not from zero.
            if (isWebSocket) {
                // ✅ WebSocket 推送：重置该设备的计时
                resetTimerForDevice(deviceId)
            }

            updateMarker(deviceId, position, startTime, petColor, avatar, isSee)
        } else {
            // ✅ 新 Marker，需要创建
            Log.d(TAG, "addOrUpdateMarker: 创建新的 Marker, deviceId=$deviceId")
            // For a new device isWebSocket plays no part, and counting starts from startTime with
            // the timer running.
            createMarker(position, startTime, petColor, avatar, deviceId, isSee)
        }
    }

    /**
     * 更新 Marker 位置
     *
     * @param deviceId - 设备ID
     * @param position - 新位置坐标
     */
    fun updateMarkerPosition(
        deviceId: String,
        position: LatLng
    ) {
        val timerInfo = markerInfoMap[deviceId]

        // If no entry exists, the method returns without touching the map. Otherwise the count is
        // set to zero before the marker moves, so every position change shows "0s" again.
        if (timerInfo == null) {
            Log.w(TAG, "updateMarkerPosition: Marker 不存在, deviceId=$deviceId")
            return
        }

        // 重置该设备的计时
        resetTimerForDevice(deviceId)

        // 通过包装接口更新位置
        mapWrapper.updateMarkerPosition(timerInfo.markerId, position)
    }

    /**
     * 设置 add_wifi_fence 图标的可见性
     *
     * @param deviceId - 设备ID
     * @param isShow - 是否展示
     */
    fun updateXmRedShriek(
        deviceId: String,
        isShow: Boolean
    ) {
        val timerInfo = markerInfoMap[deviceId]

        if (timerInfo == null) {
            Log.w(TAG, "modifyAvatar: Marker 不存在, deviceId=$deviceId")
            return
        }

        // 构建新的自定义 View
        mapWrapper.updateMarkerIcon(timerInfo.markerId) { view ->
            view.findViewById<ImageView>(R.id.add_wifi_fence).apply {
                // INVISIBLE keeps the icon's layout space, so hiding it does not change the size
                // of the rest of the marker view.
                setVisibility(if (isShow) View.VISIBLE else View.INVISIBLE)
            }
        }
    }

    /**
     * 修改头像和颜色
     *
     * @param deviceId - 设备ID
     * @param avatar - 新头像 URL
     * @param petColor - 新颜色
     */
    fun modifyAvatar(
        deviceId: String,
        avatar: String,
        petColor: String
    ) {
        val timerInfo = markerInfoMap[deviceId]

        if (timerInfo == null) {
            Log.w(TAG, "modifyAvatar: Marker 不存在, deviceId=$deviceId")
            return
        }

        // 构建新的自定义 View
        mapWrapper.updateMarkerIcon(timerInfo.markerId) { view ->
            val timeRl = view.findViewById<LinearLayout>(R.id.time_rl)
            // The color lookups are exact string matches against six hex codes. Any other value,
            // including the same code in lowercase, gets the custom_color_7 background and the
            // pets_icon_m icon.
            val siv = view.findViewById<ImageViewPlus>(R.id.head_icon_siv)
            val headIconBg = view.findViewById<ImageView>(R.id.head_icon_bg)

            // 设置背景和颜色
            val bgResId = colorBgMap[petColor] ?: R.drawable.custom_color_7_bg_shape
            timeRl.setBackgroundResource(bgResId)

            val iconResId = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
            headIconBg.setImageResource(iconResId)

            // 加载头像
            if (avatar.isNotEmpty()) {
                // Glide loads the image asynchronously. The bitmap is set on siv only when the
                // load ends, which is after the updateMarkerIcon lambda has already returned.
                Glide.with(context)
                    .asBitmap()
                    .load(avatar)
                    .error(R.mipmap.pets_default_icon)
                    .transform(CircleCrop())
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            siv.setImageBitmap(resource)
                            Log.d(TAG, "modifyAvatar: 头像更新成功, deviceId=$deviceId")
                        }

                        // This runs after Glide has failed. The default pet icon is set here
                        // directly instead of relying on the error drawable, because the target
                        // only receives bitmaps through onResourceReady.
                        override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                            siv.setImageResource(R.mipmap.pets_default_icon)
                            Log.e(TAG, "modifyAvatar: 头像加载失败, deviceId=$deviceId")
                        }
                    })
            } else {
                siv.setImageResource(R.mipmap.pets_default_icon)
            }
        }
    }

    /**
     * 更新 Marker 的 Z-Index（层级）
     *
     * @param deviceId - 设备ID
     * @param zIndex - 新的层级值
     */
    fun updateMarkerZIndex(deviceId: String, zIndex: Float) {
        // The new level is stored in TimerInfo so that updateAllMarkersZIndex can later skip
        // markers whose level has not changed.
        val timerInfo = markerInfoMap[deviceId]

        if (timerInfo == null) {
            Log.w(TAG, "updateMarkerZIndex: Marker 不存在, deviceId=$deviceId")
            return
        }

        // 更新内存中的值
        timerInfo.zIndex = zIndex

        // 通知地图更新
        mapWrapper.updateMarkerZIndex(timerInfo.markerId, zIndex)

        Log.d(TAG, "updateMarkerZIndex: 更新成功, deviceId=$deviceId, zIndex=$zIndex")
    }

    /**
     * 根据设备状态更新 Marker 的 Z-Index
     *
     * @param deviceId - 设备ID
     * @param isSelected - 是否选中
     * @param isOnline - 是否在线
     */
    fun updateMarkerZIndexByStatus(
        deviceId: String,
        isSelected: Boolean,
        isOnline: Boolean
    ) {
        // Only isSelected decides the level: true gives 10 and false gives 3. isOnline is not
        // read.
        val zIndex =  if (isSelected) {
            Z_INDEX_SELECTED    // 选中：10
        } else {
            Z_INDEX_DEFAULT     // 未选中：3
        }

        updateMarkerZIndex(deviceId, zIndex)
    }

    /**
     * 选中指定设备的 Marker，取消其他设备的选中状态
     *
     * @param deviceId - 选中的设备ID
     */
    fun selectDevice(deviceId: String) {
        // 1️⃣ 遍历所有 TimerInfo，取消选中状态
        markerInfoMap.values.forEach { timerInfo ->
            if (timerInfo.isTimeTextVisible && timerInfo.deviceId != deviceId) {
                // 取消选中：隐藏文字，恢复默认层级
                setMarkerTimeTextVisible(timerInfo.deviceId, false)
                // Which markers get deselected depends on isTimeTextVisible, not on the stored
                // zIndex. A marker whose text is already hidden keeps whatever level it has.
                updateMarkerZIndex(timerInfo.deviceId, Z_INDEX_DEFAULT)
            }
        }

        // 2️⃣ 设置当前设备为选中状态
        if (markerInfoMap[deviceId] != null) {
            // 选中：显示文字，设置高层级
            setMarkerTimeTextVisible(deviceId, true)
            // If deviceId has no entry, every other marker is still deselected, and no marker ends
            // up selected.
            updateMarkerZIndex(deviceId, Z_INDEX_SELECTED)
        }
    }

    /**
     * 批量更新所有 Marker 的 Z-Index
     * 确保 isTimeTextVisible 和 ZIndex 保持同步
     */
    fun updateAllMarkersZIndex() {
        // The level is derived from text visibility. A marker with visible text and a stored
        // zIndex of 3 is raised to 10, and one with hidden text and 10 is lowered to 3.
        markerInfoMap.forEach { (deviceId, timerInfo) ->
            val zIndex = if (timerInfo.isTimeTextVisible) {
                Z_INDEX_SELECTED
            } else {
                Z_INDEX_DEFAULT
            }

            // 只有 ZIndex 不同时才更新
            if (timerInfo.zIndex != zIndex) {
                // The map is called only when the value really changes, so running this repeatedly
                // costs nothing for markers that are already in step.
                timerInfo.zIndex = zIndex
                mapWrapper.updateMarkerZIndex(timerInfo.markerId, zIndex)
            }
        }

        Log.d(TAG, "updateAllMarkersZIndex: 已更新所有 Marker 的 Z-Index")
    }

    /**
     * 设置 Marker 时间文本可见性
     *
     * @param deviceId - 设备ID
     * @param visible - 是否可见
     */
    fun setMarkerTimeTextVisible(
        deviceId: String,
        visible: Boolean
    ) {
        val timerInfo = markerInfoMap[deviceId]

        if (timerInfo == null) {
            Log.w(TAG, "setMarkerTimeTextVisible: Marker 不存在, deviceId=$deviceId")
            return
        }

        // The flag is set before the view changes, so selectDevice and updateAllMarkersZIndex see
        // the new state even if the view update is applied later.
        timerInfo.isTimeTextVisible = visible

        // ✅ 使用原地直接更新
        mapWrapper.updateMarkerViewDirect(timerInfo.markerId) { view ->
            view.findViewById<LinearLayout>(R.id.time_rl).apply {
                // INVISIBLE keeps the time pill's space, so the avatar's position inside the
                // marker does not move when the text is toggled.
                visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    // ==================== 公共 API - 计时管理 ====================

    /**
     * 开始该设备计时
     *
     * @param deviceId - 设备ID
     */
    fun startTimerForDevice(deviceId: String) {
        val timerInfo = markerInfoMap[deviceId]

        if (timerInfo == null) {
            Log.w(TAG, "startTimerForDevice: Marker 不存在, deviceId=$deviceId")
            return
        }

        // Only the flag changes. Counting goes on from the stored elapsedSeconds at the next tick,
        // not from zero.
        timerInfo.isRunning = true
        Log.d(TAG, "startTimerForDevice: 启动计时, deviceId=$deviceId, currentTime=${timerInfo.elapsedSeconds}")
    }

    /**
     * 暂停该设备计时
     *
     * @param deviceId - 设备ID
     */
    fun pauseTimerForDevice(deviceId: String) {
        val timerInfo = markerInfoMap[deviceId]

        if (timerInfo == null) {
            Log.w(TAG, "pauseTimerForDevice: Marker 不存在, deviceId=$deviceId")
            return
        }

        // elapsedSeconds is kept, so the shown time freezes and picks up from the same value when
        // the timer starts again.
        timerInfo.isRunning = false
        Log.d(TAG, "pauseTimerForDevice: 暂停计时, deviceId=$deviceId, currentTime=${timerInfo.elapsedSeconds}")
    }

    /**
     * 重置该设备计时（WebSocket 推送时调用）
     *
     * @param deviceId - 设备ID
     */
    fun resetTimerForDevice(deviceId: String) {
        val timerInfo = markerInfoMap[deviceId]

        if (timerInfo != null) {
            // Redrawing now shows "0s" at once instead of waiting up to a second for the next
            // tick. isRunning is left unchanged, so a paused device stays paused at zero.
            timerInfo.elapsedSeconds = 0
            updateTimeDisplayForDevice(deviceId)

            Log.d(TAG, "resetTimerForDevice: 重置时间, deviceId=$deviceId")
        }
    }

    /**
     * 获取所有正在计时的设备
     */
    fun getRunningDevices(): List<String> {
        // filterValues builds a new map, so the returned list is a snapshot. A device may start or
        // pause right after it is taken.
        return markerInfoMap.filterValues { it.isRunning }.keys.toList()
    }

    /**
     * 获取所有暂停的设备
     */
    fun getPausedDevices(): List<String> {
        return markerInfoMap.filterValues { !it.isRunning }.keys.toList()
    }

    /**
     * 全部开始
     */
    fun startAllTimers() {
        // Changes only the flags. The next tick then advances every marker by one second.
        markerInfoMap.values.forEach { it.isRunning = true }
        Log.d(TAG, "startAllTimers: 启动所有计时器, count=${markerInfoMap.size}")
    }

    /**
     * 全部暂停
     */
    fun pauseAllTimers() {
        markerInfoMap.values.forEach { it.isRunning = false }
        Log.d(TAG, "pauseAllTimers: 暂停所有计时器, count=${markerInfoMap.size}")
    }

    /**
     * 获取该设备的当前累积时间（秒）
     */
    fun getElapsedTime(deviceId: String): Int {
        // An unknown device returns 0, the same value as a device that has just been reset.
        return markerInfoMap[deviceId]?.elapsedSeconds ?: 0
    }

    /**
     * 移除 Marker
     *
     * @param deviceId - 设备ID
     */
    fun removeMarker(deviceId: String) {
        // The entry is taken out first, so a tick that runs at the same time no longer updates a
        // marker that is being removed.
        val timerInfo = markerInfoMap.remove(deviceId)

        if (timerInfo != null) {
            mapWrapper.removeMarker(timerInfo.markerId)
            Log.d(TAG, "removeMarker: 移除成功, deviceId=$deviceId")
        }
    }

    /**
     * 移除所有 Marker
     */
    fun removeAllMarkers() {
        markerInfoMap.values.forEach { timerInfo ->
            mapWrapper.removeMarker(timerInfo.markerId)
        }
        // Clearing happens after the loop. An entry added by a late createMarker callback during
        // the loop is dropped from the map without its marker being removed.
        markerInfoMap.clear()

        Log.d(TAG, "removeAllMarkers: 清除所有 Marker")
    }

    /**
     * 获取 Marker 数量
     */
    fun getMarkerCount(): Int = markerInfoMap.size

    /**
     * 销毁管理器
     */
    fun destroy() {
        // The flag is set before the timer is cancelled. A tick that is already inside run()
        // checked the flag when it started and may finish its update.
        isDestroyed.set(true)
        // A cancelled java.util.Timer cannot be rescheduled, so this manager cannot count again
        // after destroy().
        updateTimer.cancel()
        removeAllMarkers()

        Log.d(TAG, "destroy: 资源已释放")
    }

    // ==================== 内部方法 ====================

    /**
     * 创建 Marker
     */
    private fun createMarker(
        position: LatLng,
        startTime: Int,
        petColor: String,
        avatar: String,
        deviceId: String,
        isSee: Boolean
    ) {
        // 计算 Z-Index
        val zIndex = calculateZIndex(isSee)

        // 创建 Marker View
        createMarkerView(
            context = context,
            startTime = startTime,
            petColor = petColor,
            avatar = avatar,
            isSee = isSee
        ) { view ->
            // 添加到地图
            val markerId = mapWrapper.addCustomMarker(
                position = position,
                title = deviceId,
                snippet = "",
                zIndex = zIndex,
                viewBuilder = { ctx -> view },
                onReady = { marker ->
                    // 创建成功回调
                    Log.d(TAG, "createMarker: Marker 创建成功, deviceId=$deviceId")
                }
            )

            // 保存计时信息（默认启动计时）
            if (markerId.isNotEmpty()) {
                // The entry is created only when the wrapper returned a non-empty id. On failure
                // nothing is saved, so a later addOrUpdateMarker tries to create the marker again.
                val timerInfo = TimerInfo(
                    markerId = markerId,
                    deviceId = deviceId,
                    elapsedSeconds = startTime,
                    isRunning = true,                       // ✅ 默认启动计时
                    isTimeTextVisible = isSee,
                    zIndex = zIndex
                )
                // Saving happens inside the view callback, on whatever thread Glide or the caller
                // used. The ConcurrentHashMap lets the timer thread read it safely at the same
                // time.
                markerInfoMap.put(deviceId, timerInfo)?.let { mapWrapper.removeMarker(it.markerId) }

                Log.d(TAG, "createMarker: 创建成功, deviceId=$deviceId, markerId=$markerId, 计时已开启")
            } else {
                Log.e(TAG, "createMarker: 创建失败, deviceId=$deviceId")
            }
        }
    }

    /**
     * 创建 Marker View（XML 布局）
     */
    private fun createMarkerView(
        context: Context,
        startTime: Int,
        petColor: String,
        avatar: String,
        isSee: Boolean,
        onViewReady: (View) -> Unit
    ) {
        // 使用 LayoutInflater 从 XML 加载
        val inflater = LayoutInflater.from(context)
        // The view is inflated with no parent, so the root's layout_ attributes are not applied.
        // The map wrapper is left to size it.
        val view = inflater.inflate(R.layout.view_marker, null)

        // 更新 View 内容
        updateMarkerView(
            view = view,
            startTime = startTime,
            petColor = petColor,
            avatar = avatar,
            isSee = isSee
        ) {
            // ✅ 头像加载完成后，返回 View
            onViewReady(view)
        }
    }

    /**
     * 更新 Marker（更新现有 Marker）
     */
    private fun updateMarker(
        deviceId: String,
        position: LatLng,
        startTime: Int,
        petColor: String,
        avatar: String,
        isSee: Boolean
    ) {
        val timerInfo = markerInfoMap[deviceId]

        if (timerInfo == null) {
            Log.w(TAG, "updateMarker: Marker 不存在, deviceId=$deviceId")
            // Unlike addOrUpdateMarker, this does not create a missing marker. It logs the problem
            // and stops.
            return
        }

        // 更新位置
        mapWrapper.updateMarkerPosition(timerInfo.markerId, position)

        // 更新时间和计时状态
        timerInfo.elapsedSeconds = startTime
        timerInfo.isTimeTextVisible = isSee
        // Every update restarts counting, so a device paused with pauseTimerForDevice runs again
        // after its next addOrUpdateMarker.
        timerInfo.isRunning = true  // ✅ 默认启动计时

        // 构建新的自定义 View
        mapWrapper.updateMarkerIcon(timerInfo.markerId) { view ->
            updateMarkerView(
                view = view,
                startTime = startTime,
                petColor = petColor,
                avatar = avatar,
                isSee = isSee
            )
        }

        Log.d(TAG, "updateMarker: 更新成功, deviceId=$deviceId, 计时已开启")
    }

    /**
     * 更新 Marker View 内容
     */
    private fun updateMarkerView(
        view: View,
        startTime: Int,
        petColor: String,
        avatar: String,
        isSee: Boolean,
        callback: (() -> Unit)? = null
    ) {
        val timeTv = view.findViewById<TextView>(R.id.time_tv)
        val timeRl = view.findViewById<LinearLayout>(R.id.time_rl)
        val headIconBg = view.findViewById<ImageView>(R.id.head_icon_bg)
        // All four views are looked up by id in the view_marker layout. The same ids are used by
        // the tick updates and by modifyAvatar.
        val headIcon = view.findViewById<ImageViewPlus>(R.id.head_icon_siv)

        // 更新时间文本
        timeTv.text = formatTime(startTime)

        // 设置背景和颜色
        val bgResId = colorBgMap[petColor] ?: R.drawable.custom_color_7_bg_shape
        timeRl.setBackgroundResource(bgResId)

        val iconResId = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        headIconBg.setImageResource(iconResId)

        // 控制时间文本可见性
        timeRl.visibility = if (isSee) View.VISIBLE else View.INVISIBLE

        // 加载头像
        if (avatar.isNotEmpty()) {
            // The callback runs exactly once on each path: success, failure or empty avatar. This
            // is why createMarker adds the marker only after the head icon has its image.
            Glide.with(context)
                .asBitmap()
                .load(avatar)
                .error(R.mipmap.pets_default_icon)
                .transform(CircleCrop())
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        headIcon.setImageBitmap(resource)
                        callback?.invoke()  // ✅ 加载成功后回调
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        headIcon.setImageResource(R.mipmap.pets_default_icon)
                        callback?.invoke()  // ✅ 加载失败也回调
                    }
                })
        } else {
            headIcon.setImageResource(R.mipmap.pets_default_icon)
            callback?.invoke()  // ✅ 没有头像也回调
        }
    }

    /**
     * 启动定时更新
     */
    private fun startUpdateTimer() {
        // schedule(task, 0, period) is fixed-delay, so a slow tick pushes the following ones back.
        // Each tick is posted to the main thread. The catch stops an exception in a tick from
        // ending the app or stopping every later tick.
        updateTimer.schedule(object : TimerTask() {
            override fun run() {
                if (!isDestroyed.get()) {
                    mainHandler.post {
                        try {
                            updateAllMarkersTime()
                        } catch (e: Exception) {
                            Log.e(TAG, "updateAllMarkersTime: 异常", e)
                        }
                    }
                }
            }
        }, 0, UPDATE_INTERVAL)
    }

    /**
     * 更新所有 Marker 的时间显示
     */
    private fun updateAllMarkersTime() {
        // Each running marker gains one second per tick. For example, 59 becomes 60, and the text
        // changes from "59s" to "1m0s".
        markerInfoMap.forEach { (deviceId, timerInfo) ->
            if (timerInfo.isRunning) {
                // ✅ 只为正在计时的 Marker 更新时间
                timerInfo.elapsedSeconds += 1
                updateTimeDisplayForDevice(deviceId)
            }
        }
    }

    /**
     * 更新单个设备的时间显示（内部使用）
     * 优先直接修改已有 View，失败时改用地图的直接更新接口
     */
    private fun updateTimeDisplayForDevice(deviceId: String) {
        val timerInfo = markerInfoMap[deviceId]

        if (timerInfo == null) {
            Log.w(TAG, "updateTimeDisplayForDevice: Marker 不存在, deviceId=$deviceId")
            return
        }

        val markerId = timerInfo.markerId
        val formattedTime = formatTime(timerInfo.elapsedSeconds)

        Log.v(TAG, "updateTimeDisplayForDevice: deviceId=$deviceId, time=$formattedTime, markerId=$markerId")

        // ✅ 第一步：尝试直接获取 View 并更新
        val view = mapWrapper.getMarkerView(markerId)
        // The first path edits the view the wrapper returns and then calls updateMarkerViewDirect
        // with an empty lambda to push the changed view to the map.
        if (view != null) {
            try {
                val timeTv = view.findViewById<TextView>(R.id.time_tv)
                val timeRl = view.findViewById<LinearLayout>(R.id.time_rl)

                timeTv.text = formattedTime

                val paint = timeTv.paint
                // The width is the measured text plus left and right padding plus 10 px, cut to an
                // Int. For example, 42.6 + 8 + 8 + 10 = 68.6 gives 68.
                val width = (paint.measureText(formattedTime) +
                        timeTv.paddingLeft +
                        timeTv.paddingRight + 10).toInt()

                // If the view has no layout params yet, its width stays as it is and only the text
                // changes.
                timeTv.layoutParams?.apply {
                    this.width = width
                    timeTv.layoutParams = this
                }

                timeRl.requestLayout()

                // ✅ 应用到地图
                mapWrapper.updateMarkerViewDirect(markerId) { }

                Log.d(TAG, "✅ updateTimeDisplayForDevice: 直接更新成功, deviceId=$deviceId, time=$formattedTime")
                // This return skips the fallback below. It is reached only when every direct edit
                // succeeded.
                return
            } catch (e: Exception) {
                Log.e(TAG, "updateTimeDisplayForDevice: 直接更新失败", e)
                // 失败时会自动降级到备选方案
            }
        } else {
            // A null view is logged and handled by the fallback, which lets the wrapper supply the
            // view.
            Log.w(TAG, "updateTimeDisplayForDevice: View 为 null, markerId=$markerId")
        }

        // ✅ 备选方案：使用地图SDK的直接更新接口
        mapWrapper.updateMarkerViewDirect(markerId) { view ->
            val timeTv = view.findViewById<TextView>(R.id.time_tv)
            val timeRl = view.findViewById<LinearLayout>(R.id.time_rl)

            // The fallback repeats the same text and width edits on the view the wrapper passes to
            // the lambda. It runs when getMarkerView gave null or the direct edit threw.
            timeTv.text = formattedTime

            val paint = timeTv.paint
            val width = (paint.measureText(formattedTime) +
                    timeTv.paddingLeft +
                    timeTv.paddingRight + 10).toInt()

            timeTv.layoutParams?.apply {
                this.width = width
                timeTv.layoutParams = this
            }

            timeRl.requestLayout()
        }
    }

    /**
     * 格式化时间
     */
    private fun formatTime(totalSeconds: Int): String {
        // Examples: 3725 gives 1 hour, 2 minutes and 5 seconds and shows "1h2m", with the seconds
        // dropped. 125 shows "2m5s" and 45 shows "45s". A negative start such as -5 shows "-5s".
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return when {
            // Once an hour has passed, the text changes only once a minute, even though ticks
            // still arrive every second.
            hours > 0 -> "${hours}h${minutes}m"
            minutes > 0 -> "${minutes}m${seconds}s"
            else -> "${seconds}s"
        }
    }

    /**
     * 计算 Z-Index
     */
    private fun calculateZIndex(isSee: Boolean): Float {
        // When a marker is created with its time visible, it starts at the selected level, which
        // matches the rule in updateAllMarkersZIndex.
        return if (isSee) {
            Z_INDEX_SELECTED    // 可见：10
        } else {
            Z_INDEX_DEFAULT     // 不可见：3
        }
    }
}
