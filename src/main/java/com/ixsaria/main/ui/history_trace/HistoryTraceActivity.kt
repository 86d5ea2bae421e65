/*
 * Shows one device's recorded track for a single day on a map and lets the user step through its
 * points or play them back. initView reads the device id, color and avatar from the launching
 * intent, builds the map wrapper and registers the date-picker result listener. initData requests
 * today's track and observes the result, which redraws the polyline, the circle points and the
 * avatar marker. currentIndex is the shared cursor: the step buttons, the seek bar and the timed
 * playback runnable all move it, then updateTrackProgress moves the marker and setInfoMessage
 * refreshes the info panel. Every change of day rebuilds a whole-day window in the default time
 * zone and sends a new request whose result goes through the same observer.
 */
package com.ixsaria.main.ui.history_trace

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.Toast
import com.amap.api.maps.MapsInitializer
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ActivityHistoryTraceBinding
import com.ixsaria.main.dialog.DatePickerBottomSheetFragment
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.main.map.LatLng
import com.ixsaria.main.map.MapWrapperFactory
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.network.model.HistoryTrack
import com.ixsaria.network.model.HistoryTrackBody
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class HistoryTraceActivity : BaseMvvmActivity<ActivityHistoryTraceBinding, HistoryTraceViewModel>() {

    /**
     * Color string passed to Color.parseColor for the polyline and to the map markers and avatar
     * background; read from the petColor extra.
     */
    private var petColor: String? = null
    private var petAvatarUrl: String? = null
    private var deviceId: String? = null
    /**
     * startTime and endTime are always rebuilt together as the chosen day followed by 00:00:00 and
     * 23:59:59.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    private var mapType = 0
    private var polylineId: String? = null
    private var currentHistoryTrack: HistoryTrack? = null
    /**
     * Chosen day in yyyy-MM-dd form; getLastDate and getNextDate parse it back with
     * LocalDate.parse, so it must stay in that ISO form.
     */
    private var currentChoseDate: String? = null
    private var currentChoseDateText: String? = null
    private var today: LocalDate? = null
    private var chargeDay: LocalDate? = null
    private var currentLatLng: LatLng? = null
    /**
     * Shared cursor into devicePoints and points. Playback can leave it equal to the list size
     * after its last tick, and startPlay treats that value as a signal to restart from 0.
     */
    private var currentIndex = 0
    private var isShowPoint = true
    private var isShowLine = true
    /**
     * True only while playback should continue; every tick checks it, so clearing it stops the
     * loop even if a tick is already queued.
     */
    private var isPlaying = false
    private var playRunnable: Runnable? = null
    private var selectedDate: Calendar = Calendar.getInstance()
    private var startDate: Calendar = Calendar.getInstance()
    private var endDate: Calendar = Calendar.getInstance()
    private val mapContainer: FrameLayout by lazy { findViewById(R.id.map_container) }
    private var isChina = true
    private var mapWrapper: IMapWrapper? = null
    /**
     * Holds one vertex per track record, in the same order as devicePoints, so an index names the
     * same point in both lists.
     */
    private var points = mutableListOf<LatLng>() // 轨迹线经过的点
    private var devicePoints: MutableList<HistoryTrack?> = mutableListOf() // 服务器返回的轨迹点
    /**
     * Built during construction on the main thread, so the playback runnable runs on the UI thread
     * and can update views directly.
     */
    private val playHandler = Handler()
    /**
     * Delay between playback ticks; each tick advances one record, so a 60-record track plays in
     * about a minute.
     */
    private val PLAY_INTERVAL = 1000 // 播放间隔时间（毫秒）

    private var pathMarkerId: String? = null


    /**
     * The map is created before showDateDialog registers the picker listener, and both happen
     * before initData sends the first request.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //设置状态栏颜色
        StatusBarUtil.setColor(this, resources.getColor(com.ixsaria.framework.R.color.status_bar_color))
        // Each extra can be missing and then stays null; initData sends no initial request without
        // a deviceId.
        deviceId = intent?.getStringExtra("deviceId")
        petColor = intent?.getStringExtra("petColor")
        petAvatarUrl = intent?.getStringExtra("petAvatar")
        petColor?.let { mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(it) }
        petAvatarUrl?.let { mBinding.userIconIv.setUrl(it) }
        initMap(savedInstanceState)
        showDateDialog()
    }

    /**
     * Privacy consent for the AMap SDK is given only when the stored service area is cn. Any
     * existing wrapper is destroyed and its view removed before a new one is made, so the
     * container only ever holds one map view.
     */
    private fun initMap(savedInstanceState: Bundle?) {

        val serviceArea = MMKVManager.getServiceArea()
        isChina = "cn" == serviceArea
        if (isChina) {
            MapsInitializer.updatePrivacyShow(this, true, true)
            MapsInitializer.updatePrivacyAgree(this, true)
        }
        isChina = "cn" == serviceArea
        if (mapWrapper != null) {
            mapWrapper?.onDestroy()
            mapContainer.removeAllViews()
        }
        // 创建并添加地图视图
        mapWrapper = MapWrapperFactory.createWrapper(this, supportFragmentManager, R.id.map_container, isChina)
        mapWrapper?.onCreate(savedInstanceState)
        // When the wrapper exposes a view, it fills the whole container.
        mapWrapper?.getView()?.let {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            mapContainer.addView(it, params)
        }
        mapType = if (isChina) 4 else 1
        mapWrapper?.setMapType(mapType)  // 设置地图类型
        mapWrapper?.showMyLocation(true) // 显示定位蓝点


    }

    /**
     * The observer is registered whether or not a deviceId exists, so requests made later by the
     * date controls still get rendered.
     */
    override fun initData() {
        super.initData()
        deviceId?.let {
            val currentDateShow = getCurrentDate()
            mBinding.dateTv.text = currentDateShow
            startTime = "$currentDateShow 00:00:00"
            endTime = "$currentDateShow 23:59:59"
            currentChoseDate = currentDateShow
            currentChoseDateText = currentDateShow.replace("-", "/")
            mViewModel.getHistoryTraceRequest(
                HistoryTrackBody(
                    it, startTime, endTime, TimeZone.getDefault().id
                )
            )
        }
        // Every track request, whether initial, previous/next day or picker, delivers its result
        // here.
        mViewModel.traceListResultLiveData.observe(this, { devicePoints ->
            dismissLoading()
            // A null result only logs, and the previously drawn track stays on the map.
            if (devicePoints != null) {
                // 清理旧的历史轨迹
                mapWrapper?.removeAllHistoryTraceMarkers()

                // 清理旧的轨迹
                polylineId?.let {
                    mapWrapper?.removePolyline(it)
                }

                this.devicePoints.clear()
                this.devicePoints = devicePoints.toMutableList()

                // n records give a bar from 0 to n-1, one step per record; 5 records give max 4.
                // currentIndex is reset here so each loaded day starts at its first record.
                currentIndex = 0
                mBinding.horizontalBar.max = this.devicePoints.size - 1
                mBinding.horizontalBar.progress = currentIndex
                Log.d(TAG, "initData: $devicePoints")
                if (devicePoints.isNotEmpty()) {

                    // The first record becomes current, so the avatar marker starts at the
                    // beginning of the track.
                    currentHistoryTrack = this.devicePoints[0]

                    // 添加轨迹线
                    points.clear()
                    // The line is built with non-null assertions, so every record in a non-empty
                    // list must be non-null here.
                    devicePoints.forEach { devicePoint ->
                        points.add(
                            LatLng(
                                devicePoint!!.deviceLatitude,
                                devicePoint.deviceLongitude
                            )
                        )
                    }

                    // Fills the info panel for the current cursor.
                    setInfoMessage(true)

                    // 获取轨迹线颜色，并添加轨迹线
                    polylineId = mapWrapper?.addPolyline(points, Color.parseColor(petColor), 14f)
                    mapWrapper?.zoomToPolyline(polylineId, 80)

                    // 添加轨迹点和当前位置标记
                    if (polylineId != null) {
                        this.devicePoints.forEachIndexed { index, devicePoint ->
                            devicePoint?.let {
                                // index == 0 marks the first circle point, and the index is passed
                                // along with each point.
                                mapWrapper?.addHistoryTraceCirclePoint(
                                    LatLng(it.deviceLatitude, it.deviceLongitude),
                                    petColor!!,
                                    deviceId!!,
                                    it.gpsReportType,
                                    it.satelliteCount,
                                    index == 0,
                                    index
                                )
                            }
                        }
                        currentHistoryTrack?.let {
                            mapWrapper?.addHistoryTraceMarker(
                                LatLng(it.deviceLatitude, it.deviceLongitude),
                                petColor!!,
                                petAvatarUrl ?: "",
                                deviceId!!,
                                it.dateTime!!
                            )
                        }
                    } else {
                        Log.d(
                            TAG,
                            "initData: 失败"
                        )
                    }

                } else {
                    // An empty day hides the info panel and shows the no-trace toast.
                    points.clear()
                    polylineId = null
                    setInfoMessage(false)
                    Toast.makeText(
                        this@HistoryTraceActivity,
                        com.ixsaria.framework.R.string.no_trace_text,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Log.d(
                    TAG,
                    "initData: 失败"
                )
            }
        })
        initPlayControl()
    }

    /**
     * The click and seek listeners are assigned here, so they are set again on every resume.
     */
    override fun onResume() {
        super.onResume()
        mapWrapper?.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        // 下一个点
        mBinding.nextSingleIv.onClick {
            // At the last record the tap does nothing; otherwise it moves one step forward, moves
            // the marker and refreshes the panel.
            if (currentIndex >= devicePoints.size - 1) {
                return@onClick
            }
            currentIndex++
            updateTrackProgress()
            setInfoMessage(true)
        }
        mBinding.lastSingleIv.onClick {
            if (currentIndex == 0) {
                return@onClick
            }
            currentIndex--
            updateTrackProgress()
            setInfoMessage(true)
        }
        mBinding.horizontalBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags are handled. Progress set from code by playback or the step
                // buttons arrives with fromUser false, so it does not re-enter this handler.
                if (fromUser) {
                    Log.d(TAG, "onProgressChanged: progress=$progress")
                    currentIndex = progress
                    updateTrackProgress()
                    setInfoMessage(true)
                }
            }

            // Touching the thumb pauses playback so the runnable does not move the cursor during
            // the drag.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                pausePlay()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        mBinding.playBtn.onClick {
            // 添加播放/暂停控制
            if (isPlaying) {
                pausePlay()
            } else {
                startPlay()
            }
        }

        // Needs a loaded track. Each tap flips the visibility of all circle points and swaps the
        // icon to match the new state.
        mBinding.pointIv.onClick {
            if (points.isEmpty()) {
                return@onClick
            }
            if (isShowPoint) {
                mapWrapper?.isVisibleHistoryTraceCirclePointMarker(false)
                mBinding.pointIv.setImageResource(R.mipmap.location_locus_guiji_dian_icon_no)
            } else {
                mapWrapper?.isVisibleHistoryTraceCirclePointMarker(true)
                mBinding.pointIv.setImageResource(R.mipmap.location_locus_guiji_dian_icon_ye)
            }
            isShowPoint = !isShowPoint
        }
        mBinding.lineIv.onClick {
            if (points.isEmpty()) {
                return@onClick
            }
            // Needs a polyline id because visibility is set by that id.
            if (polylineId.isNullOrEmpty()) {
                return@onClick
            }
            if (isShowLine) {
                mapWrapper?.setVisiblePolyline(polylineId!!, false)
                mBinding.lineIv.setImageResource(R.mipmap.location_locus_guiji_icon_no)
            } else {
                mapWrapper?.setVisiblePolyline(polylineId!!, true)
                mBinding.lineIv.setImageResource(R.mipmap.location_locus_guiji_icon_ye)
            }
            isShowLine = !isShowLine
        }
        // Moves one day back from currentChoseDate and sends the same whole-day request as
        // initData; loading stays shown until the observer dismisses it.
        mBinding.lastIv.onClick {
            currentChoseDate = getLastDate()
            currentChoseDate?.let {
                mBinding.dateTv.text = it
                startTime = "$it 00:00:00"
                endTime = "$it 23:59:59"
                currentChoseDate = it
                currentChoseDateText = it.replace("-", "/")
                showLoading()
                mViewModel.getHistoryTraceRequest(
                    HistoryTrackBody(
                        deviceId, startTime, endTime, TimeZone.getDefault().id
                    )
                )
            }
        }
        // Moves one day forward from currentChoseDate, using the same window and request as the
        // previous-day control.
        mBinding.nextTv.onClick {
            currentChoseDate = getNextDate()
            currentChoseDate?.let {
                mBinding.dateTv.text = it
                startTime = "$it 00:00:00"
                endTime = "$it 23:59:59"
                currentChoseDate = it
                currentChoseDateText = it.replace("-", "/")
                showLoading()
                mViewModel.getHistoryTraceRequest(
                    HistoryTrackBody(
                        deviceId, startTime, endTime, TimeZone.getDefault().id
                    )
                )
            }
        }
        // Pauses playback before opening the picker. The chosen day comes back through the
        // listener registered in showDateDialog.
        mBinding.dateTv.onClick {
            if (isPlaying) {
                pausePlay()
            }
            val bottomSheet = DatePickerBottomSheetFragment()
            bottomSheet.show(supportFragmentManager, "BottomSheetDatePicker")
        }

    }


    private fun showDateDialog() {
        // Handles results posted under the datePickerBottomSheet key while this activity is alive,
        // reading the day from formatted_date.
        supportFragmentManager.setFragmentResultListener(
            "datePickerBottomSheet",
            this
        ) { _, bundle ->
            val formattedDate = bundle.getString("formatted_date").toString()
            currentChoseDate = formattedDate
            mBinding.dateTv.text = formattedDate
            startTime = "$formattedDate 00:00:00"
            endTime = "$formattedDate 23:59:59"
            currentChoseDateText = formattedDate.replace("-", "/")
            showLoading()
            mViewModel.getHistoryTraceRequest(
                HistoryTrackBody(
                    deviceId, startTime, endTime, TimeZone.getDefault().id
                )
            )
        }
    }

    // 初始化播放控制
    private fun initPlayControl() {
        // Trace with 3 points starting at 0 (shown on load): the first tick advances to 1 and shows
        // it, the next advances to 2 and shows it, and the tick after that advances to 3, which
        // equals the size and ends playback.
        playRunnable = object : Runnable {
            override fun run() {
                // Stops silently when paused or already past the last point.
                if (!isPlaying || currentIndex >= points.size) {
                    return
                }

                // The cursor advances first, so the marker and the panel show the same record.
                currentIndex++
                mBinding.horizontalBar.progress = currentIndex

                // 更新当前点位置
                updateTrackProgress()
                setInfoMessage(true)


                // 继续播放
                if (currentIndex < points.size) {
                    playHandler.postDelayed(this, PLAY_INTERVAL.toLong())
                } else {
                    // Reached after the last point: clears the flag and restores the play-button
                    // icon used for the stopped state.
                    isPlaying = false
                    mBinding.playBtn.setImageResource(R.mipmap.trace_pause_icon)
                }
            }
        }
    }

    private fun startPlay() {
        // Playback that has run to the end restarts from the first record.
        if (currentIndex >= points.size) {
            currentIndex = 0
            mBinding.horizontalBar.progress = 0
        }
        mBinding.playBtn.setImageResource(R.mipmap.trace_play_icon)
        isPlaying = true
        // The first tick is posted with no delay; the following ticks come every PLAY_INTERVAL.
        playHandler.post(playRunnable!!)
    }

    private fun pausePlay() {
        isPlaying = false
        mBinding.playBtn.setImageResource(R.mipmap.trace_pause_icon)
        // Needs playRunnable, which is created when initData runs initPlayControl.
        playHandler.removeCallbacks(playRunnable!!)
    }

    private fun updateTrackProgress() {
        // Out-of-range cursors and null records are skipped, so the marker and the bar stay as
        // they were.
        if (currentIndex >= 0 && currentIndex < devicePoints.size) {
            currentHistoryTrack = devicePoints[currentIndex]
            if (currentHistoryTrack != null) {
                currentLatLng = LatLng(
                    currentHistoryTrack!!.deviceLatitude,
                    currentHistoryTrack!!.deviceLongitude
                )
                // 更新标记
                mapWrapper?.updateHistoryTraceMarker(
                    currentLatLng!!,
                    deviceId!!,
                    currentHistoryTrack!!.dateTime!!
                )
                mBinding.horizontalBar.progress = currentIndex
            }
        }

    }

    /**
     * false hides the panel (INVISIBLE keeps its layout space) and blanks every field; true shows
     * it and fills it from the current record.
     */
    private fun setInfoMessage(isSetData: Boolean) {
        if (!isSetData) {
            mBinding.infoLl.visibility = View.INVISIBLE
            mBinding.startTime.text = ""
            mBinding.currentTimeTv.text = ""
            mBinding.endTime.text = ""
            mBinding.suduTv.text = ""
            mBinding.dingweiTv.text = ""
            mBinding.fangxiangTv.text = ""
            return
        } else {
            mBinding.infoLl.visibility = View.VISIBLE
        }
        // Requires the first, current and last records to exist, because the start, current and
        // end times come from those three records.
        if (devicePoints.isNotEmpty() && currentIndex >= 0 && currentIndex < devicePoints.size && devicePoints[0] != null && devicePoints[currentIndex] != null && devicePoints[devicePoints.size - 1] != null) {
            mBinding.startTime.text =
                extractTimeFromString(devicePoints[0]!!.dateTime, "yyyy-MM-dd HH:mm:ss")
            mBinding.currentTimeTv.text =
                extractTimeFromString(devicePoints[currentIndex]!!.dateTime, "yyyy-MM-dd HH:mm:ss")
            mBinding.endTime.text = extractTimeFromString(
                devicePoints[devicePoints.size - 1]!!.dateTime,
                "yyyy-MM-dd HH:mm:ss"
            )
            if (devicePoints[currentIndex] != null) {
                // Maps flag to the location-mode label. Any flag not listed falls to GPS with the
                // satellite count, so flag 1 with 7 satellites gives GPS(7).
                val locationMode = when (devicePoints[currentIndex]!!.flag) {
                    0 -> "WiFi"
                    3 -> "蓝牙"
                    4, 5 -> "WiFi围栏"
                    else -> "GPS(" + devicePoints[currentIndex]!!.satelliteCount + ")"
                }
                // Speed is blanked only for the plain WiFi label. Other labels show gpsSpeed
                // followed by m/s.
                if ("WiFi" == locationMode) {
                    mBinding.suduTv.text = ""
                } else {
                    mBinding.suduTv.text = devicePoints[currentIndex]!!.gpsSpeed.toString() + "m/s"
                }
                mBinding.dingweiTv.text = locationMode
                mBinding.fangxiangTv.text = getFangxiang(devicePoints[currentIndex]!!.heading)
            }
        }
    }

    /**
     * Maps a heading in degrees to one of eight labels using half-open 45-degree ranges. Anything
     * outside 22.5 up to below 337.5, including 337.5, negative values and values of 360 or more,
     * gives the first label. For example, 22.5 falls in dongBei and 90 falls in dong.
     */
    fun getFangxiang(angle: Double): String {
        val zhengbei = 22.5..<337.5
        val dongBei = 22.5..<67.5
        val dong = 67.5..<112.5
        val dongNan = 112.5..<157.5
        val nan = 157.5..<202.5
        val xiNan = 202.5..<247.5
        val xi = 247.5..<292.5
        val xiBei = 292.5..<337.5

        if (angle !in zhengbei) {
            return "北"
        }
        if (angle in dongBei) {
            return "东北"
        }
        if (angle in dong) {
            return "东"
        }
        if (angle in dongNan) {
            return "东南"
        }
        if (angle in nan) {
            return "南"
        }
        if (angle in xiNan) {
            return "西南"
        }
        if (angle in xi) {
            return "西"
        }
        if (angle in xiBei) {
            return "西北"
        }
        return ""
    }

    override fun onPause() {
        // The wrapper is paused before the activity's own onPause runs.
        mapWrapper?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        isPlaying = false
        playRunnable?.let { playHandler.removeCallbacks(it) }
        super.onDestroy()
        // 移除轨迹线和标记点
        polylineId?.let {
            mapWrapper?.removePolyline(it)
            mapWrapper?.removeAllHistoryTraceMarkers()
        }
        mapWrapper?.onDestroy()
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
     * LocalDate.toString gives yyyy-MM-dd, which matches what getLastDate and getNextDate parse.
     * The value is also stored in today.
     */
    fun getCurrentDate(): String {
        today = LocalDate.now()
        return today.toString()
    }

    fun getLastDate(): String {
        // LocalDate.parse throws DateTimeParseException if currentChoseDate is not ISO yyyy-MM-dd,
        // and null input also fails.
        chargeDay = LocalDate.parse(currentChoseDate)
        return chargeDay!!.minusDays(1).toString()
    }

    fun getNextDate(): String {
        chargeDay = LocalDate.parse(currentChoseDate)
        return chargeDay!!.plusDays(1).toString()
    }

    /**
     * Returns only the time of day. Text in the yyyy-MM-dd HH:mm:ss pattern whose time part is
     * 08:15:30 yields 08:15:30.
     */
    fun extractTimeFromString(dateTimeStr: String?, pattern: String?): String? {
        if (dateTimeStr == null || pattern == null) return null
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return try {
            val date: Date? = sdf.parse(dateTimeStr)
            extractTimeFromDate(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Formats in the default time zone, the same zone the parse used, so the clock time in the
     * output matches the one in the input.
     */
    fun extractTimeFromDate(date: Date?): String? {
        if (date == null) return null
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return sdf.format(date)
    }

    companion object {
        /**
         * Every extra defaults to an empty string, so initView always receives a non-null deviceId
         * when the activity is started this way.
         */
        fun start(context: Context, deviceId: String = "", petColor: String = "", petAvatarUrl: String = "") {
            val intent = Intent(context, HistoryTraceActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("petColor", petColor)
            intent.putExtra("petAvatar", petAvatarUrl)
            context.startActivity(intent)
        }
    }

}
