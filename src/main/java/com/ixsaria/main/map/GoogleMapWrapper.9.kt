/*
 * Adapts a Google Maps view to IMapWrapper. Callers pass and receive WGS84 positions, and every
 * position given to or read from the map is converted to or from GCJ-02 through
 * CoordinateTransformUtils. A center marker follows the camera target: camera listeners move it
 * during drags, report onCenterMoving while the camera moves and report onCenterChanged once a
 * gesture ends, while setCenterMarkerPosition moves the camera from code. Device heading comes
 * from fused accelerometer and magnetometer readings, which are throttled, low-pass filtered and
 * thresholded before they rotate the my-location marker. The googleMap reference may be null at
 * any time, so each map operation returns early or defers its work until the map is available.
 */
package com.ixsaria.main.map

import android.content.Context
import android.util.Log
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.google.android.gms.maps.model.LatLng as GLatLng

/**
 * Google 地图适配器实现
 */
class GoogleMapWrapper : IMapWrapper {

    /**
     * Null until a map is delivered. Every method that touches the map checks it first and returns
     * early or defers when it is null.
     */
    private var googleMap: GoogleMap? = null
    private var mapFragment: SupportMapFragment? = null
    /**
     * Set together with googleMap in the deferred getMapAsync callback. setOnMarkerClickListener
     * installs the click handler at once only when both are present.
     */
    private var isMapReady = false
    /**
     * Kept as a field so that a map arriving later can still install the most recently supplied
     * listener.
     */
    private var markerClickListener: IMapWrapper.OnMarkerClickListener? = null
    private var centerMarker: Marker? = null
    /**
     * The camera-move listener repositions the marker and reports onCenterMoving only while this
     * is true.
     */
    private var isCenterMarkerVisible = false
    private var centerMarkerListener: IMapWrapper.OnCenterMarkerListener? = null
    /**
     * True from a gesture-started camera move until the next idle event. Moves started from code
     * never set it, so they never produce an idle-time onCenterChanged.
     */
    private var isCenterMarkerAnimating = false
    /**
     * Remembered so that setCenterMarkerPosition or ensureCenterMarkerVisible can recreate a
     * missing center marker with the same icon.
     */
    private var centerMarkerIconResId: Int = 0
    /**
     * Read by ensureCenterMarkerVisible when it has to recreate the marker.
     */
    private var initialCenterPosition: LatLng

    // 我的位置（蓝点）相关
    private var myLocationBearing: Float = 0f  // 当前朝向角度（0-360）
    /**
     * Gates both sensor registration and marker rotation. While it is false,
     * updateMyLocationBearing ignores every input.
     */
    private var isMyLocationBearingEnabled: Boolean = false  // 是否启用朝向显示
    private var myLocationMarker: Marker? = null  // 我的位置标记

    // 传感器相关
    private var sensorManager: android.hardware.SensorManager? = null
    private var sensorListener: android.hardware.SensorEventListener? = null
    /**
     * Wall-clock time of the last sensor event that passed the throttle, whether or not a heading
     * was computed for that event.
     */
    private var lastUpdateTime: Long = 0  // 上次更新时间
    private val MIN_UPDATE_INTERVAL_MS = 80L  // 最小更新间隔（约12.5fps）
    /**
     * Running filter state in degrees. It can drift in steps smaller than the one-degree publish
     * threshold without myLocationBearing changing.
     */
    private var smoothedBearing: Float = 0f  // 平滑后的角度
    private val FILTER_ALPHA = 0.3f  // 低通滤波系数（0.3表示30%新值+70%旧值，平滑抖动）
    private val MIN_ANGLE_CHANGE = 1.0f  // 最小角度变化阈值（1度，避免微小抖动）
    /**
     * Makes the first filtered value after enabling equal the raw azimuth, instead of pulling it
     * toward the reset value of 0.
     */
    private var isFirstSensorData = true  // 标记是否是第一次接收传感器数据

    // 传感器数据缓存（融合加速度和地磁传感器数据）
    private var lastAccelerometer: FloatArray = FloatArray(3)
    /**
     * Both buffers hold three axes and keep their values until overwritten, so one sensor's newest
     * reading is fused with the other sensor's latest reading.
     */
    private var lastMagnetometer: FloatArray = FloatArray(3)
    /**
     * Both flags must be true before a rotation matrix is computed. They are cleared on every
     * enable, so readings from an earlier session are not fused.
     */
    private var hasAccelData = false
    private var hasMagData = false

    private val context: Context

    /**
     * 设置中心点标记位置
     * @param position 目标位置（WGS84坐标系，用户点击的位置）
     * @param animate 是否动画过渡
     * @param duration 动画时长（毫秒）
     * @param onComplete 动画完成后的回调
     *
     * 说明：
     * 1. 传入的position是WGS84坐标（用户点击的位置）
     * 2. moveCamera使用WGS84→GCJ-02转换（地图SDK要求）
     */
    override fun setCenterMarkerPosition(
        position: LatLng,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        // Every exit path invokes onComplete: recreation, a missing map, the animated and instant
        // camera moves, and exceptions.
        Log.d("GoogleMapWrapper", "setCenterMarkerPosition: 开始设置位置: ${position.latitude}, ${position.longitude}")

        // 检查中心点 Marker 是否存在
        if (centerMarker == null) {
            // With no marker, the marker is recreated at position and the method finishes at once.
            // The camera is not moved and onCenterChanged is not sent from this path.
            Log.w("GoogleMapWrapper", "setCenterMarkerPosition: 中心点 Marker 不存在，尝试重新创建")
            // 如果 Marker 不存在，尝试重新创建
            addCenterMarker(
                position = position,
                iconResId = centerMarkerIconResId, // 使用保存的图标资源ID
                onCenterChanged = centerMarkerListener
            )
            onComplete?.invoke()
            return
        }

        if (googleMap == null) {
            Log.w("GoogleMapWrapper", "setCenterMarkerPosition: 地图未就绪")
            onComplete?.invoke()
            return
        }

        try {
            // 地图使用GCJ-02坐标系，需要将WGS84转换为GCJ-02（moveCamera需要）
            // 注意：这里使用传入的position（WGS84）
            val gcj02Position = CoordinateTransformUtils.wgs84ToGcj02(
                position.latitude,
                position.longitude
            )
            // The marker and the camera both use the converted GCJ-02 point, while the listener
            // further down receives the original WGS84 position.
            val googleLatLng = GLatLng(gcj02Position.latitude, gcj02Position.longitude)
            Log.d("GoogleMapWrapper", "setCenterMarkerPosition: GCJ-02坐标: ${gcj02Position.latitude}, ${gcj02Position.longitude}")

            // 更新 Marker 位置
            centerMarker?.position = googleLatLng
            centerMarker?.isVisible = true

            // 移动地图（GCJ-02坐标）
            val cameraUpdate = CameraUpdateFactory.newLatLng(googleLatLng)

            // When animated, onComplete waits for the camera, and both finish and cancel release
            // it, so an interrupting gesture still completes the caller. onCenterChanged below
            // fires as soon as the camera call returns, before any animation ends.
            if (animate) {
                // 使用动画，并在动画结束或取消后执行回调
                googleMap?.animateCamera(
                    cameraUpdate,
                    duration.toInt(),
                    object : GoogleMap.CancelableCallback {
                        override fun onFinish() {
                            onComplete?.invoke()
                        }

                        override fun onCancel() {
                            onComplete?.invoke()
                        }
                    }
                )
            } else {
                googleMap?.moveCamera(cameraUpdate)
                // 非动画情况下，立即执行回调
                onComplete?.invoke()
            }

            // 主动通知中心点变化（确保位置信息立即更新）
            centerMarkerListener?.onCenterChanged(position)
            Log.d("GoogleMapWrapper", "setCenterMarkerPosition: 位置已设置")
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "setCenterMarkerPosition: 异常", e)
            // On failure the marker may already have moved while the camera has not, and
            // onCenterChanged is skipped.
            onComplete?.invoke()
        }
    }

    /**
     * 移动地图到指定位置（不移动中心点 Marker）
     * @param position 目标位置（WGS84坐标系，用户点击的位置）
     */
    private fun moveCameraToPosition(position: LatLng) {
        // Returns silently when there is no map, and nothing retries the move.
        if (googleMap == null) {
            return
        }

        try {
            // 地图使用GCJ-02坐标系，需要将WGS84转换为GCJ-02才能使用
            val gcj02Position = CoordinateTransformUtils.wgs84ToGcj02(
                position.latitude,
                position.longitude
            )
            val googleLatLng = GLatLng(gcj02Position.latitude, gcj02Position.longitude)

            // Sets zoom 15 together with the target, unlike setCenterMarkerPosition, which keeps
            // the current zoom. The center marker stays where it was.
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(googleLatLng, 15f)
            googleMap?.moveCamera(cameraUpdate)
            Log.d("GoogleMapWrapper", "moveCameraToPosition: 相机已移动")
            // 注意：不更新 Marker 位置
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "moveCameraToPosition: 异常", e)
        }
    }

    /**
     * 获取屏幕中心点的经纬度（GCJ-02坐标系）
     * 直接使用相机目标位置，获取失败时返回默认位置
     */
    private fun getScreenCenterLatLng(): GLatLng? {
        // Null only when there is no map. Once a map exists, the method returns the camera target,
        // or the fixed fallback below if reading the target throws.
        if (googleMap == null) {
            return null
        }

        try {
            // 直接获取相机目标位置
            val cameraPosition = googleMap?.cameraPosition
            if (cameraPosition != null) {
                // 注意：target 已经是地图中心点（GCJ-02坐标系），不需要再转换
                val target = cameraPosition.target
                Log.d("GoogleMapWrapper", "getScreenCenterLatLng: 通过CameraPosition获取")
                // The camera target is the point under the screen center, already in the map's
                // GCJ-02 coordinates.
                return target
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "getScreenCenterLatLng: 异常", e)
        }

        Log.w("GoogleMapWrapper", "getScreenCenterLatLng: 使用默认位置")
        return GLatLng(22.5431, 114.0579) // 默认位置（深圳）
    }
    
    /**
     * 设置相机监听，在地图移动时实时更新中心标记位置
     */
    private fun setupCenterMarkerCameraListener() {
        // Does nothing without a map, so it only takes effect after googleMap is assigned. Each
        // setter replaces any earlier listener of that kind on the map.
        googleMap?.let { map ->
            Log.d("GoogleMapWrapper", "setupCenterMarkerCameraListener: 设置相机监听")
            // 使用 setOnCameraMoveStartedListener 监听地图开始移动
            map.setOnCameraMoveStartedListener { reason ->
                if (reason == com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    // 手势开始移动，标记为移动中
                    isCenterMarkerAnimating = true
                    Log.d("GoogleMapWrapper", "相机移动开始")
                }
            }

            // 使用 setOnCameraMoveListener 实时监听地图移动
            map.setOnCameraMoveListener {
                // Fires for every camera step, including animations started by
                // setCenterMarkerPosition, so the marker follows the camera continuously instead
                // of jumping at the end.
                if (centerMarker != null && isCenterMarkerVisible) {
                    // 在拖动过程中就获取位置，而不是等移动结束
                    val centerLatLng = updateCenterMarkerPositionInternal()
                    if (centerLatLng != null) {
                        // 实时回调
                        centerMarkerListener?.onCenterMoving(centerLatLng)
                    }
                }
            }

            // 使用 setOnCameraIdleListener 监听地图移动结束
            map.setOnCameraIdleListener {
                // 手势移动结束
                if (isCenterMarkerAnimating) {
                    // The flag is cleared first, so only one onCenterChanged is sent per gesture,
                    // even if several idle events follow.
                    isCenterMarkerAnimating = false

                    // 最终更新并回调（确保停止时也更新一次）
                    val centerLatLng = updateCenterMarkerPositionInternal()
                    if (centerLatLng != null) {
                        centerMarkerListener?.onCenterChanged(centerLatLng)
                        Log.d("GoogleMapWrapper", "中心点位置更新完成: ${centerLatLng.latitude}, ${centerLatLng.longitude}")
                    }
                }
            }
        }
    }

    /**
     * 更新中心标记位置（内部方法，仅返回中心点位置，不触发回调）
     * @return 中心点位置（WGS84坐标系），如果更新失败返回null
     */
    private fun updateCenterMarkerPositionInternal(): LatLng? {
        // Callers get null here and skip their listener callbacks.
        if (centerMarker == null || googleMap == null) {
            Log.w("GoogleMapWrapper", "updateCenterMarkerPositionInternal: Marker或地图为空")
            return null
        }

        try {
            // 获取屏幕中心点
            val centerLatLng = getScreenCenterLatLng()
            if (centerLatLng == null) {
                Log.w("GoogleMapWrapper", "updateCenterMarkerPositionInternal: 无法获取屏幕中心点")
                return null
            }

            // 更新 Marker 位置（显示在屏幕中心的实际位置）
            centerMarker?.position = centerLatLng
            // 确保 Marker 可见
            centerMarker?.isVisible = true

            // 转换为 WGS84 坐标并返回（仅用于位置更新，不触发回调）
            val wgs84LatLng = CoordinateTransformUtils.gcj02ToWgs84(centerLatLng.latitude, centerLatLng.longitude)
            // The marker is placed at the GCJ-02 camera target, and that same point is converted
            // back, so the method returns only the WGS84 form.
            val resultLatLng = LatLng(wgs84LatLng.latitude, wgs84LatLng.longitude)
            
            Log.d("GoogleMapWrapper", "updateCenterMarkerPositionInternal: 位置更新: ${resultLatLng.latitude}, ${resultLatLng.longitude}")
            return resultLatLng
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "updateCenterMarkerPositionInternal: 异常", e)
        }
        // Reached only after an exception, and by then the marker may already have moved.
        return null
    }


    /**
     * 确保中心标记可见
     */
    fun ensureCenterMarkerVisible() {
        // A recreated marker appears at initialCenterPosition rather than at the current camera
        // target.
        if (centerMarker == null) {
            Log.w("GoogleMapWrapper", "ensureCenterMarkerVisible: Marker不存在，重新创建")
            addCenterMarker(
                position = initialCenterPosition,
                iconResId = centerMarkerIconResId,
                onCenterChanged = centerMarkerListener
            )
        } else {
            centerMarker?.isVisible = true
            Log.d("GoogleMapWrapper", "ensureCenterMarkerVisible: Marker已显示")
        }
    }

    /**
     * 更新设备定位显示（my_location）的方向（角度）
     * @param bearing 朝向角度，0-360度，0表示正北，90表示正东，180表示正南，270表示正西
     */
    override fun updateMyLocationBearing(bearing: Float) {
        // Only the marker rotation changes here. myLocationBearing is updated by
        // calculateAndUpdateBearing, so a direct call leaves getMyLocationBearing unchanged.
        if (!isMyLocationBearingEnabled) {
            return
        }

        // 限制角度范围在 0-360 之间
        var normalizedBearing = bearing % 360
        // Kotlin's % keeps the sign of the dividend. An input of -30 stays -30 and becomes 330,
        // while 725 gives 5 directly.
        if (normalizedBearing < 0) {
            normalizedBearing += 360
        }

        // 使用 Marker 旋转实现朝向指示
        myLocationMarker?.rotation = normalizedBearing
    }

    /**
     * 获取当前的设备定位显示方向（角度）
     * @return 朝向角度，0-360度
     */
    override fun getMyLocationBearing(): Float {
        // Returns the last bearing that passed the filter and the threshold. It is not reset when
        // bearing display is disabled.
        return myLocationBearing
    }

    /**
     * 设置是否启用设备定位显示方向（朝向角度显示）
     * @param enabled true表示启用，false表示禁用
     */
    override fun setMyLocationBearingEnabled(enabled: Boolean) {
        isMyLocationBearingEnabled = enabled
        // myLocationBearing and lastUpdateTime are not reset here, so the first new heading is
        // still compared against the previous session's published value.
        if (enabled) {
            // 启用朝向显示时，重置平滑值并标记为第一次接收传感器数据
            smoothedBearing = 0f
            hasAccelData = false
            hasMagData = false
            isFirstSensorData = true
            startSensorListener()
        } else {
            // Only the marker rotation returns to north. The cached bearing and the sensor buffers
            // keep their values until the next enable clears the flags.
            stopSensorListener()
            // 禁用时重置为0度（正北）
            myLocationMarker?.rotation = 0f
        }
        Log.d("GoogleMapWrapper", "setMyLocationBearingEnabled: $enabled")
    }

    /**
     * 启动传感器监听，获取设备朝向
     * 使用 SENSOR_DELAY_NORMAL 注册加速度传感器和磁力计
     */
    private fun startSensorListener() {
        // The manager and the listener are created once and reused, so stopSensorListener later
        // unregisters the same listener instance.
        if (sensorManager == null) {
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as android.hardware.SensorManager
        }

        if (sensorListener == null) {
            sensorListener = createOptimizedSensorListener()
        }

        sensorManager?.let { manager ->
            // 注册加速度传感器和磁力计（融合数据更准确）
            val accelerometer = manager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER)
            val magnetometer = manager.getDefaultSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD)

            // Both sensors are required. If either is absent, nothing is registered and the
            // bearing never updates, although isMyLocationBearingEnabled stays true.
            if (accelerometer != null && magnetometer != null) {
                // 使用 SENSOR_DELAY_NORMAL 确保方向准确，同时通过时间间隔限制降低更新频率
                manager.registerListener(
                    sensorListener,
                    accelerometer,
                    android.hardware.SensorManager.SENSOR_DELAY_NORMAL
                )
                manager.registerListener(
                    sensorListener,
                    magnetometer,
                    android.hardware.SensorManager.SENSOR_DELAY_NORMAL
                )
                Log.d("GoogleMapWrapper", "startSensorListener: 传感器注册成功 (SENSOR_DELAY_NORMAL)")
            } else {
                Log.w("GoogleMapWrapper", "startSensorListener: 传感器不可用")
            }
        }
    }

    /**
     * 创建优化的传感器监听器，经过角度转换后直接更新地图
     * 融合加速度和地磁传感器数据，按时间间隔限制更新频率
     */
    private fun createOptimizedSensorListener(): android.hardware.SensorEventListener {
        return object : android.hardware.SensorEventListener {
            override fun onSensorChanged(event: android.hardware.SensorEvent) {
                // 缓存传感器数据
                when (event.sensor.type) {
                    android.hardware.Sensor.TYPE_ACCELEROMETER -> {
                        // Copying event.values.size entries relies on these sensors reporting
                        // three values, which matches the buffer size.
                        System.arraycopy(event.values, 0, lastAccelerometer, 0, event.values.size)
                        hasAccelData = true
                    }
                    android.hardware.Sensor.TYPE_MAGNETIC_FIELD -> {
                        System.arraycopy(event.values, 0, lastMagnetometer, 0, event.values.size)
                        hasMagData = true
                    }
                }

                // 时间间隔限制
                val currentTime = System.currentTimeMillis()
                // The throttle is shared by both sensors. With 80 ms, events at 50 and 100 ms
                // after the last accepted one give a rejection at 50 and a new computation at 100,
                // whichever sensor sent each event.
                if (currentTime - lastUpdateTime < MIN_UPDATE_INTERVAL_MS) {
                    return
                }
                // The timestamp advances before the readiness check, so an event that arrives
                // while one sensor is still missing still uses up the interval.
                lastUpdateTime = currentTime

                // 只有当两个传感器数据都准备好时，才计算方向
                if (!hasAccelData || !hasMagData) {
                    return
                }

                // 计算并更新方向
                calculateAndUpdateBearing()
            }

            override fun onAccuracyChanged(sensor: android.hardware.Sensor?, accuracy: Int) {
                // 精度变化时可以忽略
            }
        }
    }

    /**
     * 计算设备朝向并更新地图
     * 使用加速度和地磁传感器数据融合计算方向
     */
    private fun calculateAndUpdateBearing() {
        // 使用加速度和地磁传感器数据计算旋转矩阵
        val rotationMatrix = FloatArray(9)
        // getRotationMatrix returns false when the readings cannot yield a matrix, for example in
        // free fall. In that case no heading is published for this event.
        val orientation = FloatArray(3)

        // 计算旋转矩阵（融合两个传感器数据）
        if (android.hardware.SensorManager.getRotationMatrix(
                rotationMatrix,
                null,
                lastAccelerometer,
                lastMagnetometer
            )) {
            // 获取方向（方位角，azimuth，即朝向角度）
            android.hardware.SensorManager.getOrientation(rotationMatrix, orientation)
            // orientation[0] is the azimuth in radians, from -π to π. After conversion, -90
            // becomes 270 below, so headings run from 0 to 360 clockwise from north.
            var azimuth = Math.toDegrees(orientation[0].toDouble()).toFloat()

            // 转换为 0-360 度范围（正北为0度，顺时针增加）
            if (azimuth < 0) {
                azimuth += 360f
            }

            // 简单的低通滤波，平滑抖动
            val filteredAzimuth = applyLowPassFilter(azimuth)

            // 检查方向变化是否足够大（避免微小抖动）
            val deltaAngle = calculateAngleDifference(filteredAzimuth, myLocationBearing)
            // The comparison is with the last published bearing, not with smoothedBearing.
            // Filtered steps of 0.6 degrees and then another 0.6 publish nothing at first, then
            // publish once the total reaches 1.2.
            if (deltaAngle < MIN_ANGLE_CHANGE) {
                return
            }

            // 更新缓存的角度值
            myLocationBearing = filteredAzimuth

            // 更新地图方向
            updateMyLocationBearing(filteredAzimuth)
        }
    }

    /**
     * 应用简单的低通滤波
     * 用于平滑传感器数据，减少抖动
     *
     * @param newAzimuth 新的角度值
     * @return 滤波后的角度值
     */
    private fun applyLowPassFilter(newAzimuth: Float): Float {
        // 第一次接收传感器数据时，直接使用新值，不进行滤波
        if (isFirstSensorData) {
            // The first reading after enabling seeds the filter directly, so the heading does not
            // sweep from 0 toward the real value.
            isFirstSensorData = false
            smoothedBearing = newAzimuth
            return newAzimuth
        }

        // 处理角度跨越0度的情况：将角度差限制在 -180~180 度之间
        var angleDiff = newAzimuth - smoothedBearing
        // Wrapping the difference into -180..180 makes the filter take the short way around.
        // Smoothed 350 and new 10 give +20 rather than -340, so the result is 356 rather than 248.
        while (angleDiff > 180f) {
            angleDiff -= 360f
        }
        while (angleDiff < -180f) {
            angleDiff += 360f
        }

        // 应用低通滤波
        val filtered = smoothedBearing + angleDiff * FILTER_ALPHA

        // 归一化到 0-360 度
        val resultAngle = ((filtered % 360f) + 360f) % 360f

        // 更新平滑值
        smoothedBearing = resultAngle
        // Normalization also handles negative results. Smoothed 2 and new 352 give a difference of
        // -10 and a filtered value of -1, which is stored as 359.
        return resultAngle
    }

    /**
     * 计算两个角度之间的差值（绝对值，0-180度）
     */
    private fun calculateAngleDifference(angle1: Float, angle2: Float): Float {
        // For example, 359 and 1 give 358, which wraps to -2 and returns 2, so headings on either
        // side of north count as close.
        var delta = angle1 - angle2

        // 处理角度跨越0度的情况
        while (delta > 180f) {
            delta -= 360f
        }
        while (delta < -180f) {
            delta += 360f
        }

        return Math.abs(delta)
    }

    /**
     * 停止传感器监听
     */
    private fun stopSensorListener() {
        // Unregistering with only the listener removes it from both sensors. The manager and the
        // listener are kept for the next start, and nothing happens if the listener was never
        // created.
        sensorListener?.let { listener ->
            sensorManager?.unregisterListener(listener)
        }
        Log.d("GoogleMapWrapper", "stopSensorListener: 传感器已停止")
    }

    /**
     * 设置 Marker 点击监听器
     */
    override fun setOnMarkerClickListener(listener: IMapWrapper.OnMarkerClickListener?) {
        Log.d("GoogleMapWrapper", "========== setOnMarkerClickListener 被调用 ==========")
        Log.d("GoogleMapWrapper", "setOnMarkerClickListener: listener is ${if (listener != null) "NOT null" else "null"}")

        // Stored before any readiness check, so the deferred map callback installs whichever
        // listener is current when the map arrives.
        this.markerClickListener = listener
        Log.d("GoogleMapWrapper", "setOnMarkerClickListener: isMapReady=$isMapReady")
        Log.d("GoogleMapWrapper", "setOnMarkerClickListener: googleMap=${if (googleMap == null) "null" else "NOT null"}")

        if (isMapReady && googleMap != null) {
            Log.d("GoogleMapWrapper", "setOnMarkerClickListener: ✅ 地图就绪，立即设置监听")
            setupMarkerClickListenerInternal()
        } else {
            Log.w("GoogleMapWrapper", "setOnMarkerClickListener: ⚠️ 地图未就绪，等待地图就绪后设置")
            // 如果地图还没准备好，尝试重新获取
            if (mapFragment != null && googleMap == null) {
                Log.d("GoogleMapWrapper", "setOnMarkerClickListener: mapFragment 存在但 googleMap 为 null，尝试重新获取")
                mapFragment?.getMapAsync { map ->
                    googleMap = map
                    // Also marks the map ready, so later calls install their listener directly.
                    isMapReady = true
                    Log.d("GoogleMapWrapper", "getMapAsync (延迟): ✅ 地图就绪")
                    // Reads the field rather than the argument, so a listener cleared to null in
                    // the meantime is not installed.
                    if (markerClickListener != null) {
                        setupMarkerClickListenerInternal()
                    }
                }
            }
        }
    }

}
