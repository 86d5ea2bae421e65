/*
 * Hosts the main map screen, where GPS fixes, pet data and Bluetooth state come together. Each
 * location fix moves the user's own marker, is posted on the event bus, and for connected
 * xm-product devices also moves their marker, extends their track and uploads a trajectory point.
 * Tapping a device marker builds a bubble view from the matching `findPets` entry; only one bubble
 * id is tracked at a time, so showing a new bubble dismisses the old one first. Bubble clicks pass
 * through `judgementIfExecute`, which blocks control actions while Bluetooth is reconnecting or
 * while the device is in a power-saving state without a Bluetooth link.
 */
package com.ixsaria.main

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.glide.setUrlRound
import com.ixsaria.main.databinding.ActivityMainBinding
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.TimeMarkerManager
import com.ixsaria.main.map.TrackManager
import com.ixsaria.main.utils.GifAnimationController
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.main.utils.UtcTimeUtils
import com.ixsaria.network.model.BluetoothTrajectoryDataEntity
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.TabConfig
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class MainActivity : BaseMvvmActivity<ActivityMainBinding, MainViewModel>() {

    /**
     * Prefix joined with the last five characters of a device id to form the Bluetooth identifier
     * passed to `isBleConnected` in `updateXmDeviceTrajectory`. It must be assigned before the
     * first location fix arrives.
     */
    private lateinit var TARGET_DEVICE_NAME : String
    companion object {
        /**
         * Starts this activity with a plain intent that carries no extras.
         */
        fun start(context: Context, index: Int = 0) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    /**
     * Every map call goes through `?.`, so while this is null, location updates and bubble calls
     * do nothing on the map.
     */
    private var mapWrapper: IMapWrapper? = null

    // 当前显示气泡的设备信息
    private var currentDeviceId: String? = null
    private var currentBubbleId: String? = null

    private lateinit var trackManager: TrackManager
    private lateinit var timeMarkerManager : TimeMarkerManager
    /**
     * The last GPS fix, written by `GPSLocationListener` before anything else uses it.
     */
    private var myLocationLatLng : LatLng? = null
    private lateinit var viewModel : DevicesViewModel
    private lateinit var tabConfigs: List<TabConfig>

    /**
     * Pet entries searched by `petInfo.deviceId` whenever a bubble is built or refreshed.
     */
    internal lateinit var findPets: MutableList<FindPetsList>


    private lateinit var lightGifController: GifAnimationController

    fun stopLightAnimator() {
        // Posts to the UI thread, so callers on any thread can use it. The `isInitialized` check
        // avoids an exception when the controller was never created.
        runOnUiThread {
            try {
                if (::lightGifController.isInitialized) {
                    lightGifController.stop()
                    lightGifController.hide()
                    mBinding.loadingLightIv.visibility = View.GONE
                }
            } catch (e: Exception) {
                Log.e(TAG, "stopLightAnimator 异常: ${e.message}")
            }
        }
    }


    /**
     * Returns the whole seconds elapsed since a "yyyy-MM-dd HH:mm:ss" time, read in the device's
     * default time zone. A time 90 seconds in the past gives 90. Any exception during parsing or
     * subtraction gives 0.
     */
    fun getSecond(startTime: String): Int {
        val startSeconds = try {
            val milliseconds = convertStringToMilliseconds(startTime)
            val currentTimeMillis = System.currentTimeMillis()
            (currentTimeMillis - milliseconds) / 1000
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }

        return startSeconds.toInt()
    }

    /**
     * A string that fails to parse, or parses to null, yields 0 instead of throwing.
     */
    private fun convertStringToMilliseconds(dateString: String): Long {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return try {
            val date = dateFormat.parse(dateString)
            date?.time ?: 0L
        } catch (e: ParseException) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
     */
    fun formatSecondsToTime(totalSeconds: Int): String {
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * 获取当前时间（自定义格式）
     * @param pattern 时间格式，例如 "yyyy-MM-dd HH:mm:ss"
     * @return 格式化后的时间字符串
     */
    fun getCurrentTime(pattern: String = "HH:mm:ss"): String {
        // A new formatter is created on each call, with the default pattern "HH:mm:ss", because
        // `SimpleDateFormat` is not thread-safe.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 更新 xm 设备轨迹
     * 1. 根据 productId 找出 xm 设备
     * 2. 检查设备是否已通过蓝牙连接
     * 3. 已连接时用手机定位更新设备位置并上传轨迹点
     */
    private fun updateXmDeviceTrajectory(location :Location) {
        // The catch also covers `tabConfigs` or `TARGET_DEVICE_NAME` not yet being initialized.
        // Such a fix is then skipped for every device.
        try {
            // 1. 遍历所有设备，找到 xm 设备
            for (config in tabConfigs) {
                // 检查是否为 xm 设备（根据 productId）
                val deviceInfo = viewModel.getDeviceInfo(config.deviceId).value
                val isXmDevice = deviceInfo?.productId == "pid_gps_xm"
                if (!isXmDevice || deviceInfo?.deviceId.isNullOrEmpty()) {
                    continue
                }
                val deviceId = deviceInfo?.deviceId ?: continue
                // For a device id ending in "23456", the identifier is `TARGET_DEVICE_NAME`
                // followed by "23456".
                val macAddress = TARGET_DEVICE_NAME + deviceId.takeLast(5)
                val bleConnected = isBleConnected(macAddress)
                if (bleConnected) {
                    updateDeviceLocation(deviceId,location)
                    uploadTrajectoryData(deviceId,location)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新设备位置
     */
    private fun updateDeviceLocation(deviceId: String,location: Location) {
        // The marker always moves. The track grows only when tracing is on for that device in the
        // device state manager.
        timeMarkerManager.updateMarkerPosition(deviceId, LatLng(location.latitude,location.longitude))
        val state = getDeviceStateManager().getDeviceState(deviceId)
        // 如果开启了轨迹记录，更新轨迹
        if (state.traceEnabled) {
            trackManager.addPointToTrack(deviceId,LatLng(location.latitude,location.longitude))
        }
    }

    /**
     * 上传轨迹点
     */
    private fun uploadTrajectoryData(deviceId: String, location :Location) {
        val speedString = String.format(Locale.US, "%.1f", location.speed.toDouble())
        val speedKmh =  speedString.toDouble()
        val utcTimeString = UtcTimeUtils.toUtcString(LocalDateTime.now())
        mViewModel.setBluetoothTrajectoryData(
            BluetoothTrajectoryDataEntity(deviceId,location.longitude, location.latitude, speedKmh,0,4,utcTimeString,3)
        )

    }

    /**
     * Runs the whole chain of work for each fix in order: store the fix, broadcast it, move the
     * user's own marker, then update xm devices.
     */
    inner class GPSLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            // The broadcast payload is "latitude-longitude". A fix at 22.5, 113.9 posts
            // "22.5-113.9".
            myLocationLatLng = LatLng(location.latitude, location.longitude)
            myLocationLatLng?.let { latLng ->
                // 发送位置变化通知
                LiveDataBus.with<String>("change_location")
                    .postValue("${myLocationLatLng!!.latitude}-${myLocationLatLng!!.longitude}")

                // 更新地图上的位置
                mapWrapper?.updateMyLocation(latLng)

                updateXmDeviceTrajectory(location)
            }
        }
    }

    /**
     * 显示设备气泡
     */
    private fun showDeviceBubble(markerId: String, deviceId: String, position: LatLng) {
        Log.d(TAG, "showDeviceBubble: 开始显示气泡, deviceId=$deviceId")

        // 查找设备信息
        val info = findPets.firstOrNull { it.petInfo?.deviceId == deviceId }
        // Both lookups return before `dismissBubble`, so a missing pet leaves any existing bubble
        // on screen.
        if (info == null) {
            Log.w(TAG, "showDeviceBubble: info not found for deviceId=$deviceId")
            return
        }
        if (info.petInfo == null) {
            Log.w(TAG, "showDeviceBubble: petInfo is null for deviceId=$deviceId")
            return
        }

        // 先关闭现有气泡
        dismissBubble()

        Log.d(TAG, "showDeviceBubble: 调用 mapWrapper?.showBubble")

        // The click handler only runs the `judgementIfExecute` check. When that check blocks the
        // action, it has already shown its own toast.
        val listener = object : IMapWrapper.OnBubbleClickListener {
            override fun onBubbleClick(entityId: String, bubbleType: String, findPets: Int?) {
                Log.d(TAG, "onBubbleClick: deviceId=$entityId")
                if(judgementIfExecute()) return
            }
        }

        // 使用 View 添加气泡
        currentBubbleId = mapWrapper?.showBubble(
            markerId = markerId,
            position = position,
            viewBuilder = { context ->
                Log.d(TAG, "showDeviceBubble: viewBuilder 被调用")
                createBubbleView(context, deviceId, listener)
            },
            bubbleClickListener = listener,
            clickToDismiss = true
        )

        Log.d(TAG, "showDeviceBubble: currentBubbleId=$currentBubbleId")
    }

    /**
     * 创建气泡 View（自定义布局）
     */
    private fun createBubbleView(
        context: Context,
        deviceId: String,
        listener: IMapWrapper.OnBubbleClickListener? = null
    ): View {
// 使用自定义 View 来显示气泡
        Log.d(TAG, "onMarkerClick: deviceId: aaaaaaa执行了绘制气泡")
        val infos = findPets.firstOrNull { it.petInfo?.deviceId == deviceId }
        // Expects the `findPets` entry to have a non-null `petInfo`, `petAvatarUrl` and
        // `petBreed`. Otherwise the `!!` operators throw. `showDeviceBubble` checks only
        // `petInfo`.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_location_info_contents_layout, null)
        val iconSiv = view.findViewById<ShapeableImageView>(R.id.icon_siv)
        if (infos?.petInfo?.petAvatarUrl!!.isNotEmpty()){
            iconSiv.setUrlRound(infos!!.petInfo?.petAvatarUrl, 12)
        }else{
            iconSiv.setImageResource(R.mipmap.pets_default_icon)
        }

        view.findViewById<TextView>(R.id.title).text = infos!!.petInfo?.petName
        val genderIv = view.findViewById<ImageView>(R.id.gender_iv)
        // Gender "1" shows the boy icon. Every other value, null included, shows the girl icon.
        genderIv.setImageResource(if ("1" ==  infos!!.petInfo?.petGender) R.mipmap.boy_gender_icon else R.mipmap.girl_gender_icon)
        val snippetTv = view.findViewById<TextView>(R.id.snippet)
        // An empty breed falls back to the framework's "other kind" string.
        snippetTv.text = if ( infos!!.petInfo?.petBreed!!.isEmpty()) getString(com.ixsaria.framework.R.string.kind_other_cb_text) else  infos!!.petInfo?.petBreed

        val ageTv = view.findViewById<TextView>(R.id.age_tv)
        ageTv.text = AgeCalculator(infos!!.petInfo?.birthDate)

        // 根据 isFollows 值设置右侧图片
        // 1: 喜欢 -> like_tips_icon
        // 2: 聊聊 -> chat_tips_icon
        // 其他: 默认 -> no_like_tips_icon
        val rightIv = view.findViewById<ImageView>(R.id.right_iv)
        when (infos!!.isFollows) {
            1 -> rightIv.setImageResource(R.mipmap.like_tips_icon)
            2 -> rightIv.setImageResource(R.mipmap.chat_tips_icon)
            else -> rightIv.setImageResource(R.mipmap.no_like_tips_icon)
        }

        // The click passes the device id, the fixed type "bubble_click" and `isFollows` to the
        // listener.
        view.setOnClickListener {
            listener?.onBubbleClick(deviceId, "bubble_click", infos!!.isFollows)
        }

        return view
    }

    /**
     * Parses the birth time into a `LocalDate` through a `GregorianCalendar` and measures it
     * against today with `Period`. Leftover days are dropped, so a birth 26 months and 10 days ago
     * gives "2years 2months". Unparseable text gives an empty string.
     */
    fun AgeCalculator(dateTimeString :String?): String {
        // 定义日期时间格式
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        try {
            // 解析日期时间字符串
            val parsedDate = formatter.parse(dateTimeString)

            // 创建日历对象
            val calendar = GregorianCalendar()
            calendar.setTime(parsedDate)

            // 获取年月日信息
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1 // 注意月份从0开始，所以加1
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

            // 计算年龄
            val localDate = LocalDate.of(year, month, dayOfMonth)
            val currentDate = LocalDate.now()
            val age = java.time.Period.between(localDate, currentDate)

            // 格式化为 XXyears XXmonths
            val formattedAge = age.years.toString() + "years " + age.months.toString() + "months"
            return formattedAge
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return ""
    }

    internal fun updateDeviceBubble(deviceId: String) {
        // Acts only on the bubble currently shown. With no bubble, nothing happens. With no
        // matching pet, `info` is null and the default icon is used.
        val info = findPets.firstOrNull { it.petInfo?.deviceId == deviceId }
        currentBubbleId?.let { bubbleId ->
            mapWrapper?.updateBubble(bubbleId) { view ->
                // 根据 isFollows 值更新右侧图片
                val rightIv = view.findViewById<ImageView>(R.id.right_iv)
                when (info?.isFollows) {
                    1 -> rightIv.setImageResource(R.mipmap.like_tips_icon)
                    2 -> rightIv.setImageResource(R.mipmap.chat_tips_icon)
                    else -> rightIv.setImageResource(R.mipmap.no_like_tips_icon)
                }
            }
        }
    }

    /**
     * 关闭气泡
     */
    private fun dismissBubble() {
        // Clearing the id makes later `updateDeviceBubble` calls do nothing until a new bubble is
        // shown.
        currentBubbleId?.let { bubbleId ->
            mapWrapper?.dismissBubble(bubbleId)
            currentBubbleId = null
        }
    }


    /**
     * 判断是否拦截执行，需拦截时提示并返回 true
     */
    private fun judgementIfExecute() : Boolean{

        // With no `currentDeviceId`, nothing is blocked and the result is false.
        currentDeviceId?.let { deviceId ->
            // 检查蓝牙重连延迟（1分钟内）
            val deviceState = getDeviceStateManager().getDeviceState(deviceId)
            // The reconnect-delay check comes first and applies whatever the device info says.
            if (deviceState.isBleDisConnectOneMinute) {
                // 提示蓝牙重连，请稍候
                val toast = getString(com.ixsaria.framework.R.string.bluetooth_reconnect_delay_tips)
                ToastBlackUtil.show(toast)
                return true
            }

            // 获取设备信息
            val deviceInfo = viewModel.getDeviceInfo(deviceId).value

            // With no device info loaded, only the reconnect check above can block.
            if (deviceInfo != null) {
                // 检查是否在围栏内：wifiFenceAlertStatus = "0" 表示在围栏内
                val isInWifiFence = deviceInfo.wifiFenceAlertStatus == "0"
                // Within the Wi-Fi fence, a missing Bluetooth link always blocks.
                if (isInWifiFence) {
                    // 围栏内，检查是否连接蓝牙
                    val isBleConnected = isBleConnected(deviceId)
                    if (!isBleConnected) {
                        // 提示：该设备 xx 目前在省电区域，请使用蓝牙来控制
                        val prefix = getString(com.ixsaria.framework.R.string.status_prefix_tips)
                        val suffix = getString(com.ixsaria.framework.R.string.within_power_saving_zone_tips)
                        val bluetooth = getString(com.ixsaria.framework.R.string.use_bluetooth_to_control_tips)
                        val toast = "[ ${deviceInfo.deviceName} ] $prefix [ ${deviceInfo.wifiMacAddress} ] $suffix，$bluetooth"
                        ToastBlackUtil.show(toast)
                        return true
                    }
                } else {
                    // 不在围栏内，检查省电模式（1-2）
                    val isInSavingMode = deviceInfo.devicePositioningTypeDevStatus in 1..2
                    if (isInSavingMode) {
                        // 检查是否连接蓝牙
                        val isBleConnected = isBleConnected(deviceId)
                        if (!isBleConnected) {
                            // 提示：该设备 xx 目前在省电模式，请使用蓝牙来控制
                            val prefix = getString(com.ixsaria.framework.R.string.power_saving_mode_tips)
                            val toast = "[ ${deviceInfo.deviceName} ] $prefix"
                            ToastBlackUtil.show(toast)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }


}
