/*
 * Wraps an AMap map view to draw and manage circular fences and hand-drawn polygon fences, keeping
 * callers in WGS84 while the map works in GCJ-02. Every coordinate crossing into the map goes
 * through CoordinateTransformUtils.wgs84ToGcj02GaoDe, and every coordinate read back from the
 * projection goes through gcj02ToWgs84. Circle fences live in two maps keyed by a generated id:
 * one for fence data with its overlay, one for optional listeners. Once a fence has a listener,
 * each finished camera move recentres all fences on the screen centre. Hand drawing runs start,
 * touch events, then finish: map gestures are off and a touch listener collects points until the
 * fence closes.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.MotionEvent
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.ixsaria.main.utils.CoordinateTransformUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Nearly every map operation needs aMap set and isMapReady true, and returns early or does nothing
 * otherwise.
 */
class AmapWrapper(private val context: Context) : IMapWrapper {
    
    companion object {
        private const val TAG = "AmapWrapper"
        /**
         * Prefix for circle fence ids, followed by the current millis and the shared counter, for
         * example "circle_fence_1700000000000_0".
         */
        private const val ID_PREFIX_CIRCLE_FENCE = "circle_fence_"
    }
    
    /**
     * Shared by generateId and generateCircleFenceId, so two ids made in the same millisecond
     * still differ in their last part.
     */
    private var idCounter = 0

    /**
     * Both maps use the same id, and removeCircleFence and clearAllCircleFences always clear them
     * together so no listener is left without a fence.
     */
    private val circleFences: MutableMap<String, CircleFenceData> = mutableMapOf()
    private val circleFenceListeners: MutableMap<String, IMapWrapper.OnCircleFenceListener> = mutableMapOf()

    /**
     * Points are stored in WGS84 and converted only when drawn. They stay after
     * finishHandDrawFence, and updatePolygonStyle reuses them.
     */
    private var handDrawPoints: MutableList<LatLng> = mutableListOf()
    private var handDrawPolyline: Polyline? = null
    private var handDrawPolygon: Polygon? = null
    private var handDrawListener: IMapWrapper.OnHandDrawFenceListener? = null
    /**
     * Guards startHandDrawFence against a second start, and makes the touch listener ignore events
     * once drawing ends.
     */
    private var isHandDrawing = false
    /**
     * The hex literal is larger than Int.MAX_VALUE, so Kotlin types it as Long, and toInt() keeps
     * its low 32 bits as the ARGB int.
     */
    private var handDrawStrokeColor: Int = 0xFF2196F3.toInt() // 默认蓝色
    private var handDrawFillColor: Int = 0x330000FF.toInt() // 默认半透明蓝色
    private var handDrawStrokeWidth: Float = 5f

    private var aMap: AMap? = null
    private var mapView: MapView? = null
    private var isMapReady = false

    /**
     * Parses dateTimeStr with the given pattern, then formats it through extractTimeFromDate. A
     * null argument returns null straight away, and a ParseException returns null after its stack
     * trace is printed.
     */
    fun extractTimeFromString(dateTimeStr: String?, pattern: String?): String? {
        if (dateTimeStr == null || pattern == null) return null
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return try {
            val date = sdf.parse(dateTimeStr)
            extractTimeFromDate(date)
        } catch (e: java.text.ParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Keeps only the time of day, for example a date at 14:05:09 gives "14:05:09". The default
     * locale decides how the digits are written.
     */
    fun extractTimeFromDate(date: Date?): String? {
        if (date == null) return null
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return sdf.format(date)
    }

    /**
     * Builds "polyline_<millis>_<counter>" and advances the shared counter as a side effect.
     */
    private fun generateId(): String {
        return "polyline_" + System.currentTimeMillis() + "_" + idCounter++
    }
    
    override fun createMultiPolylineManager(): IMapWrapper.IMultiPolylineManager {
        return AmapMultiPolylineManager()
    }
    
    override fun addFixedCircleFence(
        center: LatLng,
        radius: Double,
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float,
        zIndex: Float,
        listener: IMapWrapper.OnCircleFenceListener?
    ): String {
        // Returning an empty id here is how callers can tell that no fence was created.
        if (!isMapReady || aMap == null) {
            Log.w(TAG, "addFixedCircleFence: 地图未就绪")
            return ""
        }
        
        // The id is made only after the ready check, so a failed call never uses up a counter
        // value.
        val id = generateCircleFenceId()

        // 将WGS84坐标转换为GCJ02坐标（高德地图使用）
        val gcj02Center = CoordinateTransformUtils.wgs84ToGcj02GaoDe(center.latitude, center.longitude)

        // 高德地图绘制圆形
        val circleOptions = CircleOptions()
            .center(gcj02Center)
            .radius(radius)
            .strokeColor(strokeColor)
            .strokeWidth(strokeWidth)
            .fillColor(fillColor)
            .zIndex(zIndex)

        // circle can be null when aMap is null, so every later update goes through circle?. The
        // stored data still keeps the WGS84 center and style.
        val circle = aMap?.addCircle(circleOptions)
        
        val fenceData = CircleFenceData(
            id = id,
            center = center,
            radius = radius,
            strokeColor = strokeColor,
            fillColor = fillColor,
            strokeWidth = strokeWidth,
            zIndex = zIndex,
            circle = circle
        )
        
        // Reusing an id is impossible here, because each call gets a fresh counter value.
        circleFences[id] = fenceData
        // The camera listener is installed only when a listener is passed. Once installed, its
        // updates move every fence, even those added without a listener.
        listener?.let { 
            circleFenceListeners[id] = it
            // 添加地图相机变化监听器，用于自动跟踪地图中心
            setupMapCameraListener()
        }
        
        Log.d(TAG, "addFixedCircleFence: 添加成功, id=$id, center=$center")
        return id
    }

    /**
     * Installs a new listener object on each call. On each finished camera move it runs
     * updateAllFenceCenters, and onCameraChange is left empty.
     */
    private fun setupMapCameraListener() {
        aMap?.let { map ->
            map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition?) {
                    // 相机变化中，暂不处理
                }

                override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                    // 相机移动结束，更新所有圆形围栏的中心
                    updateAllFenceCenters()
                }
            })
        }
    }

    /**
     * Finds the WGS84 point under the middle of the map view and moves every fence not flagged
     * isUpdating to it. Any null projection, missing view, zero size or failed conversion stops it
     * with only a log entry.
     */
    private fun updateAllFenceCenters() {
        if (aMap == null) return
        // 取地图中心点，转换为WGS84坐标（地图使用GCJ02坐标，业务逻辑使用WGS84坐标）
        try {
            // 获取地图投影对象
            val projection = aMap?.projection
            if (projection == null) {
                Log.w(TAG, "getScreenCenterLatLng: projection is null")
                return
            }

            // 获取地图视图
            val mapView = mapView
            if (mapView == null) {
                Log.w(TAG, "getScreenCenterLatLng: mapView is null")
                return
            }

            // 计算屏幕中心点的像素坐标
            val mapWidth = mapView.width
            val mapHeight = mapView.height

            // Before layout the view measures 0 by 0, and a centre found from that size would not
            // be the visible middle.
            if (mapWidth <= 0 || mapHeight <= 0) {
                Log.w(TAG, "getScreenCenterLatLng: invalid map size")
                return
            }

            // Integer division, so a 1080 by 1920 view gives pixel (540, 960), and an odd width of
            // 1081 also gives 540.
            val centerX = mapWidth / 2
            val centerY = mapHeight / 2

            // 将屏幕像素坐标转换为地理坐标
            val centerPoint = Point(centerX, centerY)
            val screenCenterGcj02 = projection.fromScreenLocation(centerPoint)

            if (screenCenterGcj02 == null) {
                Log.w(TAG, "getScreenCenterLatLng: convert failed")
                return
            }

            // 将GCJ02坐标转换为WGS84坐标
            val screenCenterWgs84 = CoordinateTransformUtils.gcj02ToWgs84(screenCenterGcj02.latitude, screenCenterGcj02.longitude)

            val screenCenter = LatLng(screenCenterWgs84.latitude, screenCenterWgs84.longitude)

            // Every fence gets the same screen centre, so after a camera move all fences share one
            // centre.
            for ((id, fenceData) in circleFences) {
                // 跳过正在更新的围栏
                if (!fenceData.isUpdating) {
                    // 更新围栏中心
                    updateFenceCenter(id, screenCenter)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getScreenCenterLatLng: error", e)
        }
    }

    // 更新单个围栏中心
    private fun updateFenceCenter(fenceId: String, newCenter: LatLng) {
        // An unknown id returns before any state or overlay is touched, so no callback fires.
        val fenceData = circleFences[fenceId] ?: return
        val listener = circleFenceListeners[fenceId]

        // 更新围栏中心点
        fenceData.center = newCenter

        // 标记正在更新
        fenceData.isUpdating = true

        // 将WGS84坐标转换为GCJ02坐标（高德地图使用）
        val gcj02Center = CoordinateTransformUtils.wgs84ToGcj02GaoDe(newCenter.latitude, newCenter.longitude)

        // 更新地图上的圆形中心位置
        fenceData.circle?.center = gcj02Center

        // 重置更新标记
        fenceData.isUpdating = false

        // 触发用户监听器回调
        listener?.onCenterChanged(newCenter)

        Log.d(TAG, "updateFenceCenter: 更新成功, id=$fenceId, center=$newCenter")
    }
    
    /**
     * Changes only the radius, in the data and on the overlay. The center stays in WGS84 in
     * fenceData and is not converted again.
     */
    override fun updateCircleFenceRadius(id: String, radius: Double) {
        val fenceData = circleFences[id]
        if (fenceData == null) {
            Log.w(TAG, "updateCircleFenceRadius: 圆形围栏不存在, id=$id")
            return
        }
        
        fenceData.radius = radius
        fenceData.circle?.radius = radius
        
        Log.d(TAG, "updateCircleFenceRadius: 更新成功, id=$id, radius=$radius")
    }
    
    /**
     * Each argument left null keeps its current value, so passing only fillColor changes just the
     * fill.
     */
    override fun updateCircleFenceStyle(
        id: String,
        strokeColor: Int?,
        fillColor: Int?,
        strokeWidth: Float?
    ) {
        val fenceData = circleFences[id]
        if (fenceData == null) {
            Log.w(TAG, "updateCircleFenceStyle: 圆形围栏不存在, id=$id")
            return
        }
        
        // Data and overlay are set together, so getCircleFenceCenter and later redraws read the
        // same style as the map shows.
        strokeColor?.let { 
            fenceData.strokeColor = it
            fenceData.circle?.strokeColor = it
        }
        fillColor?.let { 
            fenceData.fillColor = it
            fenceData.circle?.fillColor = it
        }
        strokeWidth?.let { 
            fenceData.strokeWidth = it
            fenceData.circle?.strokeWidth = it
        }
        Log.d(TAG, "updateCircleFenceStyle: 更新成功, id=$id")
    }
    
    override fun getCircleFenceCenter(id: String): LatLng? {
        return circleFences[id]?.center
    }
    
    /**
     * The overlay is removed only if the id was present. The listener entry is removed either way,
     * and an unknown id just logs.
     */
    override fun removeCircleFence(id: String) {
        circleFences.remove(id)?.let { fenceData ->
            fenceData.circle?.remove()
        }
        circleFenceListeners.remove(id)
        
        Log.d(TAG, "removeCircleFence: 删除成功, id=$id")
    }
    
    /**
     * Removes every overlay before clearing the maps, because after clear the map would have no
     * reference left to remove them.
     */
    override fun clearAllCircleFences() {
        circleFences.values.forEach { fenceData ->
            fenceData.circle?.remove()
        }
        circleFences.clear()
        circleFenceListeners.clear()
        Log.d(TAG, "clearAllCircleFences: 清除所有圆形围栏")
    }
    

    /**
     * Same counter as generateId, so circle and polyline ids never repeat a counter value in the
     * same instance.
     */
    private fun generateCircleFenceId(): String {
        return ID_PREFIX_CIRCLE_FENCE + System.currentTimeMillis() + "_" + idCounter++
    }
    
    /**
     * Sets up one drawing session. The colors and width are kept for the live preview and the
     * finished polygon until the next start or updatePolygonStyle.
     */
    override fun startHandDrawFence(
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float,
        listener: IMapWrapper.OnHandDrawFenceListener?
    ) {
        // A second start during drawing is refused instead of restarting, so the points already
        // drawn are kept.
        if (isHandDrawing) {
            Log.w(TAG, "startHandDrawFence: 正在绘制中，请先结束当前绘制")
            return
        }
        
        if (!isMapReady || aMap == null) {
            Log.w(TAG, "startHandDrawFence: 地图未就绪")
            return
        }

        // Clears the last session's points and overlays before the new style and listener are
        // stored.
        clearHandDrawData()
        handDrawStrokeColor = strokeColor
        handDrawFillColor = fillColor
        handDrawStrokeWidth = strokeWidth
        handDrawListener = listener
        isHandDrawing = true
        isTouchOnMap = false
        
        // With gestures off, a finger drag adds points to the outline instead of panning the map.
        setMapGesturesEnabled(false)
        setupHandDrawTouchListener()
        
        Log.d(TAG, "startHandDrawFence: 开始手绘围栏")
        listener?.onDrawing(emptyList())
    }

    /**
     * True only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, so ACTION_MOVE adds points
     * only while a stroke is in progress.
     */
    private var isTouchOnMap = false
    
    /**
     * Replaces the map touch listener for the whole session. finishHandDrawFence sets it back to
     * null.
     */
    private fun setupHandDrawTouchListener() {
        aMap?.let { map ->
            map.setOnMapTouchListener { motionEvent ->
                if (!isHandDrawing) return@setOnMapTouchListener
                
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isTouchOnMap = true
                        // The old preview is cleared only for the first stroke. A later stroke
                        // after a too-short one keeps adding to the same points.
                        if (handDrawPoints.isEmpty()) {
                            clearHandDrawDisplay()
                        }
                        addDrawPoint(motionEvent)
                        Log.d(TAG, "ACTION_DOWN: 添加点，当前点数=${handDrawPoints.size}")
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The preview is redrawn only on moves. A single tap adds a point without
                        // drawing anything until a second point exists.
                        if (isTouchOnMap) {
                            addDrawPoint(motionEvent)
                            updateHandDrawDisplay()
                        }
                    }
                    // Lifting the finger with three or more points finishes the fence at once.
                    // With one or two points the session stays open, so the next stroke keeps
                    // adding.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isTouchOnMap = false
                        // 当绘制点数达到3个或以上时，自动完成绘制
                        if (handDrawPoints.size >= 3) {
                            Log.d(TAG, "ACTION_UP: 自动完成绘制")
                            finishHandDrawFence()
                        } else if (handDrawPoints.isNotEmpty()) {
                            Log.d(TAG, "ACTION_UP: 点数不足，当前=${handDrawPoints.size}")
                        }
                    }
                }
            }
        }
    }
    
    // 添加绘制点
    private fun addDrawPoint(event: MotionEvent) {
        // Touches the projection cannot convert are dropped without a log entry here.
        val latLng = getLatLngFromTouchEvent(event) ?: return
        
        // 如果和上一个点距离太近，则忽略
        val lastPoint = handDrawPoints.lastOrNull()
        // A point whose calculateDistance from the last point is 0.00005 or less is skipped, so a
        // finger held still does not add the same spot many times.
        if (lastPoint != null) {
            val distance = calculateDistance(lastPoint, latLng)
            if (distance <= 0.00005) {
                return
            }
        }
        
        handDrawPoints.add(latLng)
        handDrawListener?.onDrawing(handDrawPoints.toList())
        Log.d(TAG, "addDrawPoint: 添加点成功，当前点数=${handDrawPoints.size}")
    }
    
    // 从触摸事件获取经纬度
    private fun getLatLngFromTouchEvent(event: MotionEvent): LatLng? {
        // Converts the event's pixel x and y, cut to whole pixels, through the map projection,
        // then from GCJ-02 to WGS84. Any exception is logged and gives null.
        if (aMap == null) return null
        
        return try {
            // 高德地图的投影坐标转换
            val projection = aMap?.projection ?: return null
            // 将 MotionEvent 的坐标转换为屏幕坐标
            val point = Point(event.x.toInt(), event.y.toInt())
            // 将屏幕坐标转换为地理坐标
            val gcj02Point = projection.fromScreenLocation(point) ?: return null
            // 将GCJ02坐标转换为WGS84坐标
            val wgs84Point = CoordinateTransformUtils.gcj02ToWgs84(gcj02Point.latitude, gcj02Point.longitude)
            
            LatLng(wgs84Point.latitude, wgs84Point.longitude)
        } catch (e: Exception) {
            Log.e(TAG, "getLatLngFromTouchEvent: error", e)
            null
        }
    }
    
    // 更新绘制显示
    private fun updateHandDrawDisplay() {
        // The overlays are rebuilt from all points on every call, so the cost grows with the
        // number of points.
        if (aMap == null) return
        
        // 至少需要2个点才能绘制线条
        if (handDrawPoints.size < 2) {
            clearHandDrawPolyline()
            return
        }
        
        // The line is drawn at zIndex 10 and the fill at zIndex 9, so the outline stays visible
        // above its own polygon.
        try {
            // 将WGS84坐标转换为GCJ02坐标（高德地图使用）
            val gcj02Points = handDrawPoints.map { latLng ->
                CoordinateTransformUtils.wgs84ToGcj02GaoDe(latLng.latitude, latLng.longitude)
            }
            
            // 清除旧的线
            handDrawPolyline?.remove()
            
            // 创建新的线
            val polylineOptions = PolylineOptions()
                .addAll(gcj02Points)
                .color(handDrawStrokeColor)
                .width(handDrawStrokeWidth)
                .zIndex(10f)
                .geodesic(false)

            // The old line was removed just above, so only one preview line is on the map at a
            // time.
            handDrawPolyline = aMap?.addPolyline(polylineOptions)

            // 如果点数 >= 3，显示多边形
            if (handDrawPoints.size >= 3) {
                // The preview polygon is redrawn with half the line width, and is removed again if
                // the point count drops below three.
                handDrawPolygon?.remove()
                val polygonOptions = PolygonOptions()
                    .addAll(gcj02Points)
                    .strokeColor(handDrawStrokeColor)
                    .strokeWidth(handDrawStrokeWidth / 2)
                    .fillColor(handDrawFillColor)
                    .zIndex(9f)

                handDrawPolygon = aMap?.addPolygon(polygonOptions)
            } else {
                handDrawPolygon?.remove()
                handDrawPolygon = null
            }
            
            Log.d(TAG, "updateHandDrawDisplay: 更新显示，点数=${handDrawPoints.size}")
        } catch (e: Exception) {
            Log.e(TAG, "updateHandDrawDisplay: error", e)
        }
    }
    
    /**
     * Ends the session and returns the drawn points as an open ring. The closing copy of the first
     * point is added only to the list used for the polygon.
     */
    override fun finishHandDrawFence(): List<LatLng> {
        if (!isHandDrawing) {
            Log.w(TAG, "finishHandDrawFence: 没有正在进行的绘制")
            return emptyList()
        }
        
        // Too few points cancels the session through cancelHandDrawFence, and empty is returned
        // just as when no session was running.
        if (handDrawPoints.size < 3) {
            Log.w(TAG, "finishHandDrawFence: 点数太少，需要至少3个点")
            cancelHandDrawFence()
            return emptyList()
        }
        
        // The copy is taken before the closing point is added. With points A, B, C, callers get
        // [A, B, C] while the polygon gets [A, B, C, A].
        val resultPoints = handDrawPoints.toList()
        // Compares with LatLng equality. If the last point already equals the first, no extra
        // point is added.
        if (handDrawPoints.first() != handDrawPoints.last()) {
            handDrawPoints.add(handDrawPoints.first())
        }

        // 用绘制点创建持久化多边形
        createPolygonFromPoints(
            handDrawPoints,
            handDrawStrokeColor,
            handDrawFillColor,
            handDrawStrokeWidth
        )
        // 清除手绘状态
        isHandDrawing = false
        isTouchOnMap = false

        // 恢复地图手势
        setMapGesturesEnabled(true)
        // Taken off only after gestures come back, so touches pan the map again instead of adding
        // points.
        aMap?.setOnMapTouchListener(null)

        // The listener is called before it is cleared, so a callback that starts a new session can
        // store its own listener.
        handDrawListener?.onDrawComplete(resultPoints)
        handDrawListener = null
        
        Log.d(TAG, "finishHandDrawFence: 完成绘制，点数=${resultPoints.size}")
        return resultPoints
    }

    /**
     * Passes the arguments through to createPolygonOverlay and returns the id it gives.
     */
    override fun createPolygonFromPoints(
        points: List<LatLng>,
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float
    ): String {
        return createPolygonOverlay(points, strokeColor, fillColor, strokeWidth)
    }

    /**
     * polygonId is not read. The new style is stored in the hand-draw fields and a polygon overlay
     * is built again from the points kept from the last session.
     */
    override fun updatePolygonStyle(
        polygonId: String,
        strokeColor: Int?,
        fillColor: Int?,
        strokeWidth: Float?
    ) {
        // A reference to the live list, not a copy, so it holds the closing point that
        // finishHandDrawFence added.
        val currentPoints = handDrawPoints
        if (currentPoints.size < 3) return

        strokeColor?.let { handDrawStrokeColor = it }
        fillColor?.let { handDrawFillColor = it }
        strokeWidth?.let { handDrawStrokeWidth = it }

        createPolygonOverlay(currentPoints, handDrawStrokeColor, handDrawFillColor, handDrawStrokeWidth)
    }

}
