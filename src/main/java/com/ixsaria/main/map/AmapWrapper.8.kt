/*
 * Wraps an AMap map view behind IMapWrapper, converting between the WGS84 coordinates callers use
 * and the GCJ-02 coordinates the map uses. A pinned center marker follows the camera:
 * addCenterMarker creates it and installs a camera listener, the listener re-reads the camera
 * target on every move and reports it in WGS84, and setCenterMarkerPosition moves marker and
 * camera together. A separate compass path reads accelerometer and magnetometer events,
 * rate-limits them, low-pass filters the azimuth and rotates the my-location marker only when the
 * change passes a threshold. Marker clicks are matched against the shared findMarkers map.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.ixsaria.main.utils.CoordinateTransformUtils
import kotlin.math.abs

// 高德地图包装类：实现IMapWrapper接口
class AmapWrapper(
    private val context: Context,
    private val findMarkers: MutableMap<String, Marker>,
    private val FILTER_ALPHA: Float,
    private val MIN_ANGLE_CHANGE: Float,
    private val MIN_UPDATE_INTERVAL_MS: Long,
) : IMapWrapper {
    private var mapView: MapView? = null
    /**
     * Every map call goes through the null-safe operator, so each method silently does nothing
     * while this is null.
     */
    internal var aMap: AMap? = null

    // 中心点Marker相关
    private var centerMarker: Marker? = null
    private var isCenterMarkerInitialized = false
    private var centerMarkerId: String? = null
    private var centerMarkerListener: IMapWrapper.OnCenterMarkerListener? = null
    /**
     * Gates the live onCenterMoving reports in onCameraChange; onCameraChangeFinish reports
     * regardless of it.
     */
    private var isCenterMarkerVisible = false
    private var isCenterMarkerAnimating = false
    /**
     * Stored in WGS84, as given by the caller.
     */
    private var initialCenterPosition: LatLng? = null
    /**
     * Kept so setCenterMarkerPosition can recreate the marker with the same icon after it was
     * removed.
     */
    private var centerMarkerIconResId: Int = 0

    // 方向盘相关
    private var myLocationMarker: Marker? = null
    /**
     * Last bearing actually applied; new readings are compared against this, not against the
     * filter state.
     */
    private var myLocationBearing = 0f
    private var isMyLocationBearingEnabled = false

    private var sensorManager: SensorManager? = null
    private var sensorListener: SensorEventListener? = null
    /**
     * Latest raw readings, overwritten in place by each sensor event and read together by
     * getRotationMatrix.
     */
    private var lastAccelerometer = FloatArray(3)
    private var lastMagnetometer = FloatArray(3)
    private var hasAccelData = false
    private var hasMagData = false
    /**
     * Starts at 0, so the first sensor event always passes the interval check.
     */
    private var lastUpdateTime = 0L
    /**
     * Filter state in degrees 0..360; reset to 0 on enable so the next nonzero reading seeds it
     * directly.
     */
    private var smoothedBearing = 0f

    private var isMapReady = false

    // Marker点击监听器
    private var markerClickListener: IMapWrapper.OnMarkerClickListener? = null

    /**
     * Returns the fixed id on success and an empty string on failure or while the map is not
     * ready.
     */
    override fun addCenterMarker(
        initialPosition: LatLng?,
        iconResId: Int,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float,
        listener: IMapWrapper.OnCenterMarkerListener?
    ): String {
        // While the map is not ready this reposts itself every 500 ms and returns an empty string
        // at once, so the caller never receives the id from the deferred attempt.
        if (!isMapReady || aMap == null) {
            Log.e("AmapWrapper", "addCenterMarker: 地图未就绪")
            // 延迟重试
            Handler(Looper.getMainLooper()).postDelayed({
                addCenterMarker(initialPosition, iconResId, anchorU, anchorV, zIndex, listener)
            }, 500)
            return ""
        }

        // 移除旧的中心点Marker
        removeCenterMarker()

        // 保存资源ID、监听器和初始位置
        centerMarkerIconResId = iconResId
        // Must be set after removeCenterMarker, which clears the listener; reversing the order
        // would drop the new listener.
        centerMarkerListener = listener
        initialCenterPosition = initialPosition

        // 确定初始位置
        val initialPos = if (initialPosition != null) {
            Log.d("AmapWrapper", "addCenterMarker: 使用初始位置: ${initialPosition.latitude}, ${initialPosition.longitude}")
            // 将WGS84转换为GCJ-02（高德）坐标系
            CoordinateTransformUtils.wgs84ToGcj02GaoDe(initialPosition.latitude, initialPosition.longitude)
        } else {
            // Falls back to the current camera target, or to a fixed default coordinate if none
            // can be read; either is already GCJ-02.
            Log.d("AmapWrapper", "addCenterMarker: 使用屏幕中心点")
            // 使用当前地图中心点
            getScreenCenterLatLng() ?: com.amap.api.maps.model.LatLng(22.5431, 114.0579)
        }

        Log.d("AmapWrapper", "addCenterMarker: 最终位置: ${initialPos.latitude}, ${initialPos.longitude}")

        try {
            // 创建Marker选项
            val markerOptions = MarkerOptions()
                .position(initialPos)
                .icon(BitmapDescriptorFactory.fromResource(iconResId))
                .anchor(anchorU, anchorV)
                .zIndex(zIndex)
                .draggable(false)
                .visible(true)

            // 添加Marker到地图
            centerMarker = aMap?.addMarker(markerOptions)

            if (centerMarker == null) {
                Log.e("AmapWrapper", "addCenterMarker: 创建 Marker 失败")
                return ""
            }

            // Only one center marker exists at a time, so the id never varies.
            centerMarkerId = "center_marker"  // 使用固定ID
            isCenterMarkerInitialized = true

            // 移动相机到初始位置（如果指定了初始位置）
            if (initialPosition != null) {
                // Zooms to level 15 only when an explicit position was given; otherwise the camera
                // stays where it is.
                moveCameraToPosition(initialPosition)
            }

            // 设置相机变化监听器
            setupCenterMarkerCameraListener()

            // 通知监听器初始位置
            val wgs84Position = CoordinateTransformUtils.gcj02ToWgs84(initialPos.latitude, initialPos.longitude)
            // The listener always receives WGS84, so the GCJ-02 position is converted back, even
            // when it came from a WGS84 input.
            listener?.onCenterChanged(LatLng(wgs84Position.latitude, wgs84Position.longitude))

            Log.d("AmapWrapper", "addCenterMarker: 中心点 Marker 添加成功")
            return centerMarkerId ?: ""

        } catch (e: Exception) {
            Log.e("AmapWrapper", "addCenterMarker: 异常", e)
            return ""
        }
    }

    /**
     * Also detaches the camera listener and the center listener, so after this no center callbacks
     * fire until addCenterMarker runs again.
     */
    fun removeCenterMarker() {
        centerMarker?.remove()
        centerMarker = null
        centerMarkerId = null
        centerMarkerListener = null
        isCenterMarkerAnimating = false

        // 清除相机监听器
        aMap?.setOnCameraChangeListener(null)

        Log.d("AmapWrapper", "removeCenterMarker: 中心点 Marker 已移除")
    }

    /**
     * The listener is stored, but the map callback is only installed if the map is ready at this
     * moment.
     */
    override fun setOnMarkerClickListener(listener: IMapWrapper.OnMarkerClickListener?) {
        markerClickListener = listener
        if (isMapReady && aMap != null) {
            aMap?.setOnMarkerClickListener { marker ->
                // 查找Marker对应的键
                val plateNumber = findMarkers.entries.find { it.value == marker }?.key
                // The marker's key is found by a linear search over findMarkers values; markers
                // not in that map get no callback.
                if (plateNumber != null) {
                    val position = LatLng(marker.position.latitude, marker.position.longitude)
                    // Passes the marker's own map coordinate without conversion; returns the
                    // listener's result, or true when no listener is set, so the event counts as
                    // handled.
                    listener?.onMarkerClick(marker.title, position) ?: true
                } else {
                    true
                }
            }
        }
    }

    // 私有辅助方法
    private fun moveCameraToPosition(position: LatLng) {
        // Takes WGS84 input and converts it before building the camera update.
        if (aMap == null) return

        // LatLng参数已经是WGS84坐标，需要转换为GCJ-02
        val gcj02 = CoordinateTransformUtils.wgs84ToGcj02GaoDe(position.latitude, position.longitude)

        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
            com.amap.api.maps.model.LatLng(gcj02.latitude, gcj02.longitude),
            15f
        )
        aMap?.moveCamera(cameraUpdate)
    }

    private fun setupCenterMarkerCameraListener() {
        if (aMap == null ||  aMap == null) return

        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Fires repeatedly during a pan; each call moves the marker to the new camera target.
            override fun onCameraChange(cameraPosition: CameraPosition) {
                // 实时更新中心点位置（可选）
                if (centerMarker != null && isCenterMarkerVisible) {
                    val newCenter = updateCenterMarkerPositionInternal()
                    newCenter?.let { position ->
                        centerMarkerListener?.onCenterMoving(position)
                    }
                }
            }

            // Reports the settled position once the camera stops, in WGS84.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                // 相机停止移动时更新最终位置
                val newCenter = updateCenterMarkerPositionInternal()
                newCenter?.let { position ->
                    centerMarkerListener?.onCenterChanged(position)
                    Log.d("AmapWrapper", "中心点位置更新完成: ${position.latitude}, ${position.longitude}")
                }
            }
        })
    }

    /**
     * Moves the marker to the camera target in GCJ-02 and returns the same point converted to
     * WGS84, or null if the marker, map or center is unavailable.
     */
    private fun updateCenterMarkerPositionInternal(): LatLng? {
        if (centerMarker == null || aMap == null) return null

        try {
            // 获取当前屏幕中心点（GCJ-02坐标系）
            val screenCenterGcj02 = getScreenCenterLatLng()
            if (screenCenterGcj02 == null) {
                Log.w("AmapWrapper", "updateCenterMarkerPositionInternal: 无法获取屏幕中心点")
                return null
            }

            // 设置Marker位置为屏幕中心点（GCJ-02坐标系）
            centerMarker?.position = screenCenterGcj02

            // 将GCJ-02转换为WGS84用于返回
            val wgs84Position = CoordinateTransformUtils.gcj02ToWgs84(screenCenterGcj02.latitude, screenCenterGcj02.longitude)

            return LatLng(wgs84Position.latitude, wgs84Position.longitude)
        } catch (e: Exception) {
            Log.e("AmapWrapper", "updateCenterMarkerPositionInternal: 异常", e)
            return null
        }
    }

    private fun getScreenCenterLatLng(): com.amap.api.maps.model.LatLng? {
        if (aMap == null) return null

        try {
            // 方法1：使用CameraPosition（推荐）
            val cameraPosition = aMap?.cameraPosition
            // The camera target is used whenever the map returns a camera position; the projection
            // path only runs when it does not.
            if (cameraPosition != null) {
                return cameraPosition.target
            }

            // 方法2：使用投影转换（备用）
            val projection = aMap?.projection
            if (projection != null) {
                val mapView = mapView
                if (mapView != null) {
                    val width = mapView.width
                    val height = mapView.height
                    if (width > 0 && height > 0) {
                        // Projects the view's pixel midpoint, for example Point(540, 960) on a
                        // 1080x1920 view; skipped until the view has a nonzero size.
                        val centerPoint = Point(width / 2, height / 2)
                        return projection.fromScreenLocation(centerPoint)
                    }
                }
            }

            return null
        } catch (e: Exception) {
            Log.e("AmapWrapper", "getScreenCenterLatLng: 异常", e)
            return null
        }
    }

    /**
     * onComplete is invoked exactly once on every path: directly, or through the animation
     * callback on finish or cancel.
     */
    override fun setCenterMarkerPosition(
        position: LatLng,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        Log.d("AmapWrapper", "setCenterMarkerPosition: 开始设置位置: ${position.latitude}, ${position.longitude}")

        if (centerMarker == null) {
            Log.w("AmapWrapper", "setCenterMarkerPosition: 中心点 Marker 不存在，重新创建")
            // Recreates the marker at the requested position, leaving anchor and z-index at their
            // default arguments; if the map is not ready this only schedules a retry, yet
            // onComplete still runs immediately below.
            addCenterMarker(position, centerMarkerIconResId, listener = centerMarkerListener)
            onComplete?.invoke()
            return
        }

        if (aMap == null) {
            Log.w("AmapWrapper", "setCenterMarkerPosition: 地图未就绪")
            onComplete?.invoke()
            return
        }

        try {
            // LatLng参数已经是WGS84坐标，需要转换为GCJ-02
            val gcj02 = CoordinateTransformUtils.wgs84ToGcj02GaoDe(position.latitude, position.longitude)
            // The marker is moved and shown before the camera moves, so it is at the target even
            // while the animation runs.
            val targetLatLng = com.amap.api.maps.model.LatLng(gcj02.latitude, gcj02.longitude)
            Log.d("AmapWrapper", "setCenterMarkerPosition: GCJ-02坐标: ${gcj02.latitude}, ${gcj02.longitude}")

            // 更新Marker位置
            centerMarker?.position = targetLatLng
            centerMarker?.isVisible = true

            // 移动地图相机
            val cameraUpdate = CameraUpdateFactory.newLatLng(targetLatLng)

            // The listener is then told the caller's WGS84 position right away, without waiting
            // for the animation to finish.
            if (animate) {
                aMap?.animateCamera(cameraUpdate, duration,
                    SetCenterMarkerPositionCallback(onComplete)
                )
            } else {
                aMap?.moveCamera(cameraUpdate)
                onComplete?.invoke()
            }

            // 通知监听器
            centerMarkerListener?.onCenterChanged(position)

            Log.d("AmapWrapper", "setCenterMarkerPosition: 位置已设置")
            return
        } catch (e: Exception) {
            Log.e("AmapWrapper", "setCenterMarkerPosition: 异常", e)
            onComplete?.invoke()
            return
        }
    }

    /**
     * Does nothing unless bearing mode is on and a my-location marker exists.
     */
    override fun updateMyLocationBearing(bearing: Float) {
        if (!isMyLocationBearingEnabled) return

        // The angle is negated and wrapped into 0..360: a bearing of 30 becomes 330, and 400
        // becomes -40 then 320.
        myLocationMarker?.let { marker ->
            val normalizedBearing = (-bearing % 360 + 360) % 360
            marker.setRotateAngle(normalizedBearing)
        }
    }

    override fun getMyLocationBearing(): Float {
        return myLocationBearing
    }

    /**
     * Enabling clears both sensor-ready flags, so no bearing is computed until fresh readings from
     * both sensors arrive.
     */
    override fun setMyLocationBearingEnabled(enabled: Boolean) {
        isMyLocationBearingEnabled = enabled
        if (enabled) {
            smoothedBearing = 0f
            hasAccelData = false
            hasMagData = false
            startSensorListener()
        } else {
            stopSensorListener()
            // 恢复Marker方向
            myLocationMarker?.setRotateAngle(0f)
        }
        Log.d("AmapWrapper", "setMyLocationBearingEnabled: $enabled")
    }

    /**
     * The manager and listener are created once and reused on every later enable.
     */
    private fun startSensorListener() {
        if (sensorManager == null) {
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }

        if (sensorListener == null) {
            sensorListener = createOptimizedSensorListener()
        }

        val accelerometerSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val magneticFieldSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

        // Registration needs both sensors; if either is missing, only a warning is logged and the
        // bearing never updates.
        if (accelerometerSensor != null && magneticFieldSensor != null) {
            // 使用正常采样频率，减少更新频率
            sensorManager?.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL)
            sensorManager?.registerListener(sensorListener, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL)
            Log.d("AmapWrapper", "startSensorListener: 传感器注册成功")
        } else {
            Log.w("AmapWrapper", "startSensorListener: 传感器不可用")
        }
    }

    private fun createOptimizedSensorListener(): SensorEventListener {
        return object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                when (event.sensor.type) {
                    Sensor.TYPE_ACCELEROMETER -> {
                        // Readings are stored before the time check, so throttled events still
                        // refresh the latest values.
                        System.arraycopy(event.values, 0, lastAccelerometer, 0, event.values.size)
                        hasAccelData = true
                    }

                    Sensor.TYPE_MAGNETIC_FIELD -> {
                        System.arraycopy(event.values, 0, lastMagnetometer, 0, event.values.size)
                        hasMagData = true
                    }
                }

                // 时间间隔检测
                val currentTime = System.currentTimeMillis()
                // At most one bearing calculation per MIN_UPDATE_INTERVAL_MS, whichever sensor
                // produced the event.
                if (currentTime - lastUpdateTime < MIN_UPDATE_INTERVAL_MS) {
                    return // 忽略过于频繁的更新
                }
                lastUpdateTime = currentTime

                // Both sensors must have reported at least once since enabling, or
                // getRotationMatrix would use stale or zero arrays.
                if (hasAccelData && hasMagData) {
                    calculateAndUpdateBearing()
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                // 可以在这里处理精度变化，例如精度低时跳过更新
            }
        }
    }

    private fun calculateAndUpdateBearing() {
        val rotationMatrix = FloatArray(9)
        val orientationAngles = FloatArray(3)

        // When the readings yield no valid rotation matrix, this reading is dropped and the
        // bearing stays as it was.
        if (SensorManager.getRotationMatrix(rotationMatrix, null, lastAccelerometer, lastMagnetometer)) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles)
            // The azimuth is in radians from -π to π; after conversion, negatives are shifted, so
            // -90° becomes 270°.
            var azimuth = Math.toDegrees(orientationAngles[0].toDouble()).toFloat()
            if (azimuth < 0) azimuth += 360f

            // 应用低通滤波，进一步减少抖动
            val filteredAzimuth = applyLowPassFilter(azimuth)

            // 更新方向
            val angleDiff = calculateAngleDifference(filteredAzimuth, myLocationBearing)
            // Small changes are skipped, so drift accumulates against the last applied bearing:
            // with a threshold of 2 and a bearing of 100, 101 is ignored but 102.5 is applied.
            if (angleDiff >= MIN_ANGLE_CHANGE) {
                myLocationBearing = filteredAzimuth
                updateMyLocationBearing(filteredAzimuth)
            }
        }
    }

    /**
     * Whenever the state is exactly 0 and the raw value is not, the raw value is taken as-is
     * without smoothing.
     */
    private fun applyLowPassFilter(rawBearing: Float): Float {
        if (smoothedBearing == 0f && rawBearing != 0f) {
            smoothedBearing = rawBearing
            return rawBearing
        }

        // 处理角度跨越360度的情况
        var diff = rawBearing - smoothedBearing
        // Takes the shorter way around the circle: smoothed 350 and raw 10 give -340, wrapped to
        // +20.
        while (diff > 180f) diff -= 360f
        while (diff < -180f) diff += 360f

        // Continuing that example with an alpha of 0.2: 350 + 4 = 354; 370 would wrap to 10 in the
        // next step.
        smoothedBearing += FILTER_ALPHA * diff
        smoothedBearing = (smoothedBearing % 360 + 360) % 360
        return smoothedBearing
    }

    /**
     * Returns the unsigned shortest angular distance, from 0 to 180: 5 and 355 give -350, wrapped
     * to 10.
     */
    private fun calculateAngleDifference(angle1: Float, angle2: Float): Float {
        var diff = angle1 - angle2
        while (diff > 180f) diff -= 360f
        while (diff < -180f) diff += 360f
        return abs(diff)
    }

    /**
     * Unregisters from all sensors but keeps the manager and listener objects for the next enable.
     */
    private fun stopSensorListener() {
        if (sensorListener != null && sensorManager != null) {
            sensorManager?.unregisterListener(sensorListener)
        }
        Log.d("AmapWrapper", "stopSensorListener: 传感器已停止")
    }

    // 回调类
    private class SetCenterMarkerPositionCallback(
        private val onComplete: (() -> Unit)?
    ) : AMap.CancelableCallback {
        /**
         * onComplete runs on both finish and cancel, so an interrupted animation still releases
         * the caller.
         */
        override fun onFinish() {
            onComplete?.invoke()
            Log.d("AmapWrapper", "setCenterMarkerPosition: 动画完成")
        }

        override fun onCancel() {
            onComplete?.invoke()
            Log.w("AmapWrapper", "setCenterMarkerPosition: 动画取消")
        }
    }
}
