/*
 * Wraps an AMap (Gaode) MapView behind IMapWrapper, so the rest of the app drives the map without
 * touching the SDK directly. onCreate must run first: it builds the view, obtains the AMap
 * instance, sets isMapReady, applies the starting zoom and installs a camera listener that keeps
 * currentZoom in sync. Most other methods check isMapReady and aMap, then call the SDK inside
 * try/catch, logging failures instead of throwing. The host forwards the Android lifecycle calls
 * and embeds the view from getView. Positions coming in as WGS-84 are converted to GCJ-02 with
 * CoordinateTransformUtils before the camera or markers use them.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.ixsaria.main.R
import com.ixsaria.main.map.IMapWrapper.OnBubbleClickListener
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.widget.ImageViewPlus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * 高德地图实现
 *
 * 基于高德地图 SDK 实现 IMapWrapper 接口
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

    private var mapView: MapView? = null
    internal var aMap: AMap? = null
    /**
     * Set to true in onCreate once aMap is obtained and cleared in onDestroy; most public calls do
     * nothing while it is false.
     */
    private var isMapReady = false
    private var currentLocation: LatLng? = null
    private var myLocationMarker: Marker? = null

    // 地图数据管理
    private var initialCenterPosition: LatLng? = null
    /**
     * Map objects are tracked in these registries, keyed by caller-supplied string ids, so that
     * each object can later be found again by its id.
     */
    private val circles = mutableMapOf<String, Circle>()
    private val dashedCirclePolylines: MutableMap<String, Polyline> = mutableMapOf()
    private val dashedCircleData: MutableMap<String, DashedCircleData> = mutableMapOf()
    private val polylines = mutableMapOf<String, Polyline>()
    private val polygons = mutableMapOf<String, Polygon>()
    private val markers = mutableMapOf<String, Marker>()
    private val markerViews = mutableMapOf<String, View>()

    private val imageMarkerViews: MutableMap<String, View> = mutableMapOf()
    private val imageMarkerBitmaps: MutableMap<String, Bitmap> = mutableMapOf()

    private val historyTraceMarkers = mutableMapOf<String, Marker>()
    private val historyTraceMarkerViews = mutableMapOf<String, View>()
    private val historyTraceCircleMarkers = mutableMapOf<String, Marker>()
    /**
     * Returns the backing mutable map under a read-only type, so callers see markers added or
     * removed later rather than a snapshot.
     */
    fun getHistoryTraceCircleMarkers(): Map<String, Marker> {
        return historyTraceCircleMarkers
    }

    private val circleFences: MutableMap<String, CircleFenceData> = mutableMapOf()
    private val circleFenceListeners: MutableMap<String, IMapWrapper.OnCircleFenceListener> = mutableMapOf()

    private val findMarkers = mutableMapOf<String, Marker>()

    // 地图状态
    private var isMyLocationBearingEnabled = false // 是否启用地图旋转跟随模式
    /**
     * Starts at DEFAULT_ZOOM and is overwritten by every camera change callback; getCurrentZoom
     * falls back to it, while resetToDefaultZoom always zooms to DEFAULT_ZOOM.
     */
    private var currentZoom = 18.5f // 当前缩放值，默认 18.5
    private val DEFAULT_ZOOM = 18.5f

    // 缩放监听器
    private var zoomListener: IMapWrapper.OnMapZoomListener? = null
    private var markerClickListener: IMapWrapper.OnMarkerClickListener? = null
    // 手绘分支：记录手绘对象 id 与地图对象引用
    private var handDrawPolygonId: String? = null
    private var handDrawOverlayId: String? = null
    private var handDrawPolyline: Polyline? = null
    private var handDrawPolygon: Polygon? = null
    private var handDrawOverlay: GroundOverlay? = null

    private var activeBubbleId: String? = null
    private var bubbleClickListener: IMapWrapper.OnBubbleClickListener? = null
    private var centerMarker: Marker? = null
    private var centerMarkerId: String? = null
    private var centerMarkerListener: IMapWrapper.OnCenterMarkerListener? = null
    private var externalMapClickListener: AMap.OnMapClickListener? = null
    private var handDrawListener: IMapWrapper.OnHandDrawFenceListener? = null
    private var hasAccelData = false
    private var hasMagData = false
    private var idCounter = 0
    private var isAutoDismissEnabled = false
    private var isCenterMarkerAnimating = false
    private var isCenterMarkerInitialized = false
    private var isCenterMarkerRetryStopped = false
    private var isDraggingVertex = false
    private var isDrawingPolygon = false
    private var isHandDrawing = false
    private var isTouchOnMap = false
    private var lastUpdateTime = 0L
    private var myLocationBearing = 0f
    private var originalMapClickListener: AMap.OnMapClickListener? = null
    private var polygonId: String? = null
    private var polygonListener: IMapWrapper.OnPolygonDrawListener? = null
    private var polygonPolygon: Polygon? = null
    private var polygonPolyline: Polyline? = null
    private var sensorListener: SensorEventListener? = null
    private var sensorManager: SensorManager? = null
    private var smoothedBearing = 0f

    // 颜色值到背景资源 / 图标资源的映射
    private val colorBgMap: Map<String, Int> = mapOf(
        "#24E459" to R.drawable.custom_color_1_bg_shape,
        "#009FFD" to R.drawable.custom_color_2_bg_shape,
        "#EFC71B" to R.drawable.custom_color_3_bg_shape,
        "#F7344D" to R.drawable.custom_color_4_bg_shape,
        "#B930C4" to R.drawable.custom_color_5_bg_shape,
        "#E54DB1" to R.drawable.custom_color_6_bg_shape
    )
    private val colorIconMap: Map<String, Int> = mapOf(
        "#24E459" to R.mipmap.map_annotation_pets_icon_q,
        "#009FFD" to R.mipmap.map_annotation_pets_icon_w,
        "#EFC71B" to R.mipmap.map_annotation_pets_icon,
        "#F7344D" to R.mipmap.map_annotation_pets_icon_r,
        "#B930C4" to R.mipmap.map_annotation_pets_icon_t,
        "#E54DB1" to R.mipmap.map_annotation_pets_icon_y
    )

    // 手绘围栏样式
    private var handDrawPoints: MutableList<LatLng> = mutableListOf()
    /**
     * Stroke and fill colors are packed ARGB integers in the form Android's Color APIs use.
     */
    private var handDrawStrokeColor = -4730513
    private var handDrawFillColor = 1354223983
    private var handDrawStrokeWidth = 12.0f
    private var isMapGesturesEnabled = true

    // 多边形绘制状态与样式
    private var polygonPoints: MutableList<LatLng> = mutableListOf()
    private var polygonMarkers: MutableList<Marker> = mutableListOf()
    private var polygonStrokeColor = -4730513
    private var polygonFillColor = 1354223983
    private var polygonStrokeWidth = 12.0f
    /**
     * Vertex limits for polygon drawing: at least 3 points to close a shape and at most 20.
     */
    private var polygonMaxVertices = 20
    private var polygonMinVertices = 3
    /**
     * A value of -1 means no vertex is being dragged; any other value is an index into
     * polygonPoints.
     */
    private var draggingVertexIndex = -1
    private val polygonDragListeners: MutableMap<String, IMapWrapper.OnPolygonDragListener> = mutableMapOf()

    // 中心点标记
    private var isCenterMarkerVisible = true
    private var centerMarkerIconResId = R.mipmap.navi_map_gps_locked

    // 传感器方向计算
    private var lastAccelerometer = FloatArray(3)
    private var lastMagnetometer = FloatArray(3)
    private val FILTER_ALPHA = 0.12f
    private val MIN_ANGLE_CHANGE = 2.0f
    private val MIN_UPDATE_INTERVAL_MS = 80L

    // 气泡
    private val bubbles: MutableMap<String, BubbleData> = mutableMapOf()
    private val bubbleViewCache: MutableMap<String, View> = mutableMapOf()

    /**
     * The order matters: the map is read only after mapView.onCreate, isMapReady is set before
     * resetToDefaultZoom (which returns early otherwise), and the view field is assigned last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate: 开始初始化高德地图")
        isCenterMarkerRetryStopped = false
        try {
            // 创建原生 MapView
            val mapView = MapView(context)
            mapView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // 设置背景色为白色
            mapView.setBackgroundColor(Color.WHITE)

            // 调用 MapView.onCreate
            mapView.onCreate(savedInstanceState)
            Log.d(TAG, "onCreate: MapView created")

            // 初始化 AMap 对象
            aMap = mapView.map
            // 设置地图类型
            aMap?.setMapType(4)

            // 初始化地图关键配置
            isMapReady = true
            Log.d(TAG, "onCreate: aMap = ${aMap != null}")

            // 配置地图 UI 设置
            aMap?.let { map ->
                // 隐藏所有 UI 控件
                map.uiSettings.setZoomControlsEnabled(false)
                map.uiSettings.setCompassEnabled(false)
                map.uiSettings.setScaleControlsEnabled(false)
                map.uiSettings.setMyLocationButtonEnabled(false)
            }

            // This positions the camera at DEFAULT_ZOOM using the interface's default arguments.
            resetToDefaultZoom()

            // 监听缩放变化
            aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(position: CameraPosition?) {
                    position?.let {
                        currentZoom = it.zoom
                        zoomListener?.onZoomChanged(it.zoom)
                    }
                }

                override fun onCameraChangeFinish(position: CameraPosition?) {
                    position?.let {
                        currentZoom = it.zoom
                        zoomListener?.onZoomChanged(it.zoom)
                    }
                }
            })

            // Assigned only after every step above succeeded; if anything threw, getView returns
            // null and the lifecycle forwards do nothing, even though aMap and isMapReady may
            // already be set.
            this.mapView = mapView
            Log.d(TAG, "onCreate: 高德地图初始化完成")
        } catch (e: Exception) {
            Log.e(TAG, "onCreate: 高德地图初始化异常", e)
            isCenterMarkerRetryStopped = true
        }
    }

    /**
     * The new listener immediately receives the current zoom instead of waiting for the next
     * camera move; passing null just clears the stored listener.
     */
    override fun setOnMapZoomListener(listener: IMapWrapper.OnMapZoomListener?) {
        zoomListener = listener
        // 获取当前缩放值
        if (isMapReady && listener != null) {
            aMap?.let { map ->
                try {
                    val position = map.cameraPosition
                    position?.let {
                        currentZoom = it.zoom
                        listener.onZoomChanged(it.zoom)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "setOnMapZoomListener: 获取当前缩放值异常", e)
                }
            }
        }
    }

    /**
     * Reads the live camera zoom, falls back to the cached currentZoom when the position is null
     * or the call throws, and returns 0f when the map is not ready (before onCreate or after
     * onDestroy).
     */
    override fun getCurrentZoom(): Float {
        if (isMapReady) {
            aMap?.let { map ->
                try {
                    return map.cameraPosition?.zoom ?: currentZoom
                } catch (e: Exception) {
                    Log.e(TAG, "getCurrentZoom: 异常", e)
                    return currentZoom
                }
            }
        }
        return 0f
    }

    /**
     * onComplete is invoked exactly once on every path: animation finish, animation cancel,
     * immediate move, exception, or map not ready. For example, with animate=true and duration=300
     * the callback arrives from onFinish or onCancel after the animation, while animate=false
     * calls it right after moveCamera.
     */
    override fun resetToDefaultZoom(animate: Boolean, duration: Long, onComplete: (() -> Unit)?) {
        if (isMapReady && aMap != null) {
            try {
                val zoomUpdate = CameraUpdateFactory.zoomTo(DEFAULT_ZOOM)
                if (animate) {
                    aMap?.animateCamera(zoomUpdate, duration, object : AMap.CancelableCallback {
                        override fun onFinish() {
                            Log.d(TAG, "resetToDefaultZoom: 动画完成，缩放值=$currentZoom")
                            onComplete?.invoke()
                        }
                        override fun onCancel() {
                            Log.d(TAG, "resetToDefaultZoom: 动画取消")
                            onComplete?.invoke()
                        }
                    })
                } else {
                    aMap?.moveCamera(zoomUpdate)
                    Log.d(TAG, "resetToDefaultZoom: 直接移动，缩放值=$currentZoom")
                    onComplete?.invoke()
                }
            } catch (e: Exception) {
                Log.e(TAG, "resetToDefaultZoom: 异常", e)
                onComplete?.invoke()
            }
        } else {
            Log.w(TAG, "resetToDefaultZoom: 地图未就绪")
            onComplete?.invoke()
        }
    }

    override fun onResume() {
        Log.d(TAG, "onResume")
        mapView?.onResume()
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        mapView?.onPause()
    }

    /**
     * After the view is destroyed all references are dropped, so later calls hit the isMapReady
     * and null guards; the id registries are left as they are.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        mapView?.onDestroy()
        mapView = null
        aMap = null
        isMapReady = false
        currentLocation = null
        myLocationMarker = null
        // 停止传感器监听
        stopSensorListener()
        isCenterMarkerRetryStopped = true
    }

    override fun onLowMemory() {
        Log.d(TAG, "onLowMemory")
        mapView?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState")
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * Null until onCreate has completed and again after onDestroy.
     */
    override fun getView(): View? {
        Log.d(TAG, "getView: mapView = $mapView")
        return mapView
    }

    /**
     * The WGS-84 target is converted to GCJ-02 before the camera moves, so callers always pass
     * WGS-84 coordinates.
     */
    override fun moveCamera(target: LatLng, zoom: Float) {
        Log.d(TAG, "moveCamera: target=$target, zoom=$zoom, isMapReady=$isMapReady")
        if (isMapReady) {
            aMap?.let { map ->
                try {
                    val gcj = CoordinateTransformUtils.wgs84ToGcj02GaoDe(target.latitude, target.longitude)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(gcj, zoom))
                    Log.d(TAG, "moveCamera: 成功")
                } catch (e: Exception) {
                    Log.e(TAG, "moveCamera: 异常", e)
                }
            } ?: Log.w(TAG, "moveCamera: 地图未就绪")
        } else {
            Log.w(TAG, "moveCamera: 地图未就绪")
        }
    }

    /**
     * The created Marker is not stored in markers or any other registry, so nothing in this class
     * can look it up by id later.
     */
    override fun addMarker(position: LatLng, title: String) {
        Log.d(TAG, "addMarker: position=$position, title=$title")
        if (isMapReady) {
            aMap?.let { map ->
                try {
                    val gcj = CoordinateTransformUtils.wgs84ToGcj02GaoDe(position.latitude, position.longitude)
                    map.addMarker(
                        MarkerOptions()
                            .position(gcj)
                            .title(title)
                    )
                    Log.d(TAG, "addMarker: 成功")
                } catch (e: Exception) {
                    Log.e(TAG, "addMarker: 异常", e)
                }
            }
        }
    }

    /**
     * Forwarded without the isMapReady check; it does nothing only when aMap is null.
     */
    override fun setMapType(mapType: Int) {
        aMap?.setMapType(mapType)
    }

    /**
     * Replaces any click listener already on the AMap. The callback converts the tapped GCJ-02
     * coordinates to WGS84 before building the wrapper's LatLng. The handler is kept as the
     * external map click listener. A null listener still installs a handler that does nothing,
     * and when the map is not ready the call is ignored and the listener is not remembered.
     */
    override fun setOnMapClickListener(listener: IMapWrapper.OnMapClickListener?) {
        if (isMapReady) {
            externalMapClickListener = AMap.OnMapClickListener { latLng ->
                val gcjToWgs = CoordinateTransformUtils.gcj02ToWgs84(latLng.latitude, latLng.longitude)
                val wgs = LatLng(gcjToWgs.latitude, gcjToWgs.longitude)
                listener?.onMapClick(wgs)
            }
            aMap?.setOnMapClickListener(externalMapClickListener)
        }
    }

    /**
     * Only ACTION_DOWN is reported, as onCameraMoveStart; moves, ups and cancels are ignored, and
     * the call is ignored entirely when the map is not ready.
     */
    override fun setOnMapTouchListener(listener: IMapWrapper.OnMapTouchListener?) {
        if (isMapReady) {
            aMap?.setOnMapTouchListener { motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    listener?.onCameraMoveStart()
                }
            }
        }
    }

    /**
     * Changes only the visibility of the history-trace circle markers; they stay on the map and in
     * the registry.
     */
    override fun isVisibleHistoryTraceCirclePointMarker(isVisible: Boolean) {
        if (historyTraceCircleMarkers.isNotEmpty()){
            historyTraceCircleMarkers.forEach { entry ->
                val circleMarker = entry.value
                circleMarker.setVisible(isVisible)
            }
        }
    }

    /**
     * Affects only an existing myLocationMarker; if none has been created, nothing is shown or
     * hidden.
     */
    override fun showMyLocation(show: Boolean) {
        if (isMapReady && aMap != null) {
            myLocationMarker?.setVisible(show)
        }
    }

    /*
     * Wraps the AMap SDK behind IMapWrapper: callers pass WGS84 LatLng values, and each method
     * converts them to GCJ-02 with CoordinateTransformUtils before handing them to AMap. One marker
     * shows the device location; its WGS84 value is kept in currentLocation for the camera methods.
     * Dashed circles, fill circles, image markers, their views and their bitmaps live in separate maps
     * that share one generated string id, and dashed circles keep their source data so a color change
     * can redraw them. Most methods exit early when the map is not ready, and the camera methods
     * invoke onComplete on each exit path, including failures.
     */
    /**
     * 高德地图实现类
     */

    /**
     * 更新当前位置
     */
    override fun updateMyLocation(location: LatLng, accuracy: Float?) {
        // Returning here also skips storing currentLocation, so a location that arrives before the
        // map is ready is not remembered for moveToMyLocation.
        if (!isMapReady || aMap == null) return
        
        currentLocation = location
        
        try {
            // 创建或更新 Marker
            // WGS84 -> GCJ-02 坐标转换
            val gcjLocation = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                location.latitude, location.longitude
            )
            
            // 使用固定的 marker 图标
            val markerIcon = BitmapDescriptorFactory.fromResource(
                R.mipmap.navi_map_gps_locked
            )
            
            // Anchor 0.5,0.5 centers the icon on the point, and zIndex 1 draws it above markers
            // with a lower zIndex. These options are built on every call but used only when the
            // marker is first created.
            val markerOptions = MarkerOptions()
                .position(gcjLocation)
                .icon(markerIcon)
                .anchor(0.5f, 0.5f)
                .zIndex(1f)
            
            // The first call adds the marker; later calls only change its position, so the icon
            // and zIndex stay as first set.
            if (myLocationMarker == null) {
                myLocationMarker = aMap?.addMarker(markerOptions)
            } else {
                // 使用转换后的 GCJ-02 坐标更新 marker 位置
                val gcjLocation = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    location.latitude, location.longitude
                )
                myLocationMarker?.position = gcjLocation
            }
            
            // Visibility is set on every successful update, so a marker hidden elsewhere reappears
            // on the next fix.
            myLocationMarker?.isVisible = true
            Log.d("AmapWrapper", "updateMyLocation: 更新位置成功")
        } catch (e: Exception) {
            Log.e("AmapWrapper", "updateMyLocation: 异常", e)
        }
    }

    /**
     * 移动到我的位置
     */
    override fun moveToMyLocation(animate: Boolean) {
        // With no stored location this returns at once; there is no readiness check and no
        // callback, and a null aMap makes the camera calls no-ops. The zoom is fixed at 15.
        val loc = currentLocation ?: return
        
        // WGS84 -> GCJ-02 坐标转换
        val gcjLoc = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            loc.latitude, loc.longitude
        )
        val update = CameraUpdateFactory.newLatLngZoom(gcjLoc, 15f)
        
        // animateCamera plays the SDK's default animation, while moveCamera jumps straight to the
        // target.
        if (animate) {
            aMap?.animateCamera(update)
        } else {
            aMap?.moveCamera(update)
        }
    }

    /**
     * Converts the points to bounds via calculateBounds and delegates to zoomToBounds; every early
     * exit still invokes onComplete so a caller waiting on it is released.
     */
    override fun zoomToPoints(
        points: List<LatLng>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToPoints: 地图未就绪")
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        if (points.isEmpty()) {
            Log.w("AmapWrapper", "zoomToPoints: 坐标点列表为空")
            onComplete?.invoke() // 空列表也要调用回调
            return
        }
        
        try {
            // 计算地图区域（包含所有坐标点）
            val bounds = calculateBounds(points)
            // calculateBounds returns null for an empty list or when conversion or building
            // throws.
            if (bounds != null) {
                zoomToBounds(bounds, padding, animate, duration, onComplete)
            } else {
                Log.w("AmapWrapper", "zoomToPoints: 计算边界失败")
                onComplete?.invoke() // 计算失败也要调用回调
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "zoomToPoints: 异常", e)
            onComplete?.invoke() // 异常也要调用回调
        }
    }

    /**
     * 缩放地图区域（包装方法，暴露内部实现）
     * @param bounds 地图区域边界（内部类型，外部不直接使用）
     * @param padding 地图区域边界内边距（dp，需要转换为像素）
     * @param animate 是否使用动画
     * @param duration 动画时长（毫秒）
     * @param onComplete 完成回调
     */
    fun zoomToBounds(
        bounds: Any,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        // Same readiness gate as zoomToPoints, and the callback is still invoked on failure.
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToBounds: 地图未就绪")
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        try {
            // bounds is typed Any so the interface exposes no AMap types; only the LatLngBounds
            // built by calculateBounds is accepted, and anything else ends with the callback.
            val latLngBounds = bounds as? LatLngBounds
            if (latLngBounds == null) {
                Log.w("AmapWrapper", "zoomToBounds: bounds类型不匹配")
                onComplete?.invoke()
                return
            }
            
            // 将 dp 转换为像素
            val density = context.resources.displayMetrics.density
            // The padding is given in dp and truncated after scaling, e.g. 16 dp at density 2.75
            // gives 44.0, so 44 px.
            val paddingPx = (padding * density).toInt()
            
            // 创建地图区域的更新对象
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, paddingPx)
            
            // duration is in milliseconds; the SDK calls exactly one of onCancel or onFinish, and
            // each invokes onComplete.
            if (animate) {
                // 使用动画移动地图
                aMap?.animateCamera(cameraUpdate, duration, object : AMap.CancelableCallback {
                    override fun onCancel() {
                        Log.d("AmapWrapper", "zoomToBounds: 动画被取消")
                        onComplete?.invoke() // 动画取消也要调用回调
                    }
                    
                    override fun onFinish() {
                        Log.d("AmapWrapper", "zoomToBounds: 动画完成")
                        onComplete?.invoke() // 动画完成时调用回调
                    }
                })
            } else {
                // 直接移动地图
                aMap?.moveCamera(cameraUpdate)
                // 移动完成后调用回调
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "zoomToBounds: 异常", e)
            onComplete?.invoke() // 异常也要调用回调
        }
    }

    /**
     * 计算地图区域（包含所有坐标点，内部类型）
     */
    fun calculateBounds(points: List<LatLng>): Any? {
        // An empty list yields null, which zoomToPoints logs before invoking its callback.
        if (points.isEmpty()) {
            return null
        }
        
        try {
            val boundsBuilder = LatLngBounds.Builder()
            
            // 添加所有坐标点到边界（WGS84 -> GCJ-02 转换）
            points.forEach { point ->
                // 将 WGS84 坐标转换为 GCJ-02 坐标系（高德地图使用）
                val gcjLoc = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    point.latitude, point.longitude
                )
                // Each point is converted first, so the bounds are in the same GCJ-02 space as the
                // markers and circles drawn on the map.
                boundsBuilder.include(gcjLoc)
            }
            
            // Any exception from conversion or build is logged and turned into null.
            return boundsBuilder.build()
        } catch (e: Exception) {
            Log.e("AmapWrapper", "calculateBounds: 异常", e)
            return null
        }
    }

    /**
     * 获取当前位置（公开方法）
     */
    override fun getCurrentLocation(): LatLng? {
        // Returns the raw WGS84 value from updateMyLocation, not the converted position shown on
        // the map.
        return currentLocation
    }

    override fun moveToMyLocation(
        animate: Boolean,
        duration: Long,
        zoom: Float,
        onComplete: (() -> Unit)?
    ) {
        // The location is checked before readiness; both failures invoke onComplete and move
        // nothing.
        val loc = currentLocation ?: run {
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        if (!isMapReady || aMap == null) {
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        try {
            // WGS84 -> GCJ-02 坐标转换
            val gcjLoc = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                loc.latitude, loc.longitude
            )
            // Unlike the single-argument overload, the zoom level comes from the caller.
            val update = CameraUpdateFactory.newLatLngZoom(gcjLoc, zoom)
            
            if (animate) {
                // 使用动画移动地图
                aMap?.animateCamera(update, duration, object : AMap.CancelableCallback {
                    override fun onCancel() {
                        Log.d("AmapWrapper", "moveToMyLocation: 动画被取消")
                        onComplete?.invoke() // 动画取消也要调用回调
                    }
                    
                    override fun onFinish() {
                        Log.d("AmapWrapper", "moveToMyLocation: 动画完成")
                        onComplete?.invoke() // 动画完成时调用回调
                    }
                })
            } else {
                // 直接移动地图
                aMap?.moveCamera(update)
                // 移动完成后调用回调
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "moveToMyLocation: 异常", e)
            onComplete?.invoke() // 异常也要调用回调
        }
    }

    override fun moveToPosition(
        target: LatLng,
        animate: Boolean,
        duration: Long,
        zoom: Float,
        onComplete: (() -> Unit)?
    ) {
        // On failure the callback still runs, so callers chaining camera steps can continue.
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "moveToPosition: 地图未就绪")
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        try {
            // WGS84 -> GCJ-02 坐标转换（如果传入的是 WGS84 坐标）
            val gcjLoc = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                target.latitude, target.longitude
            )
            val update = CameraUpdateFactory.newLatLngZoom(gcjLoc, zoom)
            
            if (animate) {
                // 使用动画移动地图
                aMap?.animateCamera(update, duration, object : AMap.CancelableCallback {
                    override fun onCancel() {
                        Log.d("AmapWrapper", "moveToPosition: 动画被取消")
                        onComplete?.invoke() // 动画取消也要调用回调
                    }
                    
                    override fun onFinish() {
                        // The log shows the caller's WGS84 target, not the converted position the
                        // camera moved to.
                        Log.d("AmapWrapper", "moveToPosition: 动画完成 -> ${target.latitude}, ${target.longitude}")
                        onComplete?.invoke() // 动画完成时调用回调
                    }
                })
            } else {
                // 直接移动地图
                aMap?.moveCamera(update)
                Log.d("AmapWrapper", "moveToPosition: 直接移动 -> ${target.latitude}, ${target.longitude}")
                // 移动完成后调用回调
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "moveToPosition: 异常", e)
            onComplete?.invoke() // 异常也要调用回调
        }
    }

    // ==================== 虚线圆形边框相关方法实现（高德地图使用 Polyline） ====================
    /**
     * 添加虚线圆形边框
     */
    override fun addDashedCircle(
        center: LatLng,
        radius: Double,
        strokeColor: Int,
        strokeWidth: Float,
        fillColor: Int,
        dashLength: Float,
        gapLength: Float,
        zIndex: Float
    ): String {
        // An empty id means nothing was added or stored; callers should treat it as failure.
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "addDashedCircle: 地图未就绪")
            return ""
        }
        
        // This one id becomes the key in dashedCircleData, circles and dashedCirclePolylines, so
        // later updates and removals reach all three.
        val id = generateCircleId()
        
        // 将 WGS84 坐标转换为 GCJ-02 坐标（高德地图使用）
        val gcjCenter = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            center.latitude, center.longitude
        )
        
        // 存储圆形数据（用于重新绘制）
        dashedCircleData[id] = DashedCircleData(
            center = center, // 保存原始 WGS84 坐标
            radius = radius,
            strokeColor = strokeColor,
            fillColor = fillColor,
            strokeWidth = strokeWidth,
            dashLength = dashLength,
            gapLength = gapLength,
            zIndex = zIndex
        )
        
        // 绘制圆形填充（如果有填充颜色）
        if (fillColor != android.graphics.Color.TRANSPARENT) {
            // A fill circle is drawn only when fillColor differs from Color.TRANSPARENT;
            // translucent colors still get one. Its zIndex sits 0.1 below the dashed border so the
            // fill stays underneath.
            val circleOptions = CircleOptions()
                .center(gcjCenter)
                .radius(radius)
                .strokeColor(strokeColor)
                .strokeWidth(0f) // 填充圆不需要边框
                .fillColor(fillColor)
                .zIndex(zIndex - 0.1f) // 填充圆在边框下方
            
            // Stored only when addCircle returned a circle.
            aMap?.addCircle(circleOptions)?.let {
                circles[id] = it
            }
        }
        
        // 绘制虚线圆形边框（高德地图 PolylineOptions 支持 setDottedLine 方法，可以直接绘制虚线）
        val points = calculateCirclePoints(gcjCenter, radius, 72) // 使用 72 个点，每 5 度一个点
        
        // calculateCirclePoints returns segments+1 points whose last point repeats the first,
        // closing the ring. geodesic(false) joins them with straight segments, and
        // setDottedLine(true) renders the line dashed.
        val polylineOptions = com.amap.api.maps.model.PolylineOptions()
            .addAll(points)
            .color(strokeColor)
            .width(strokeWidth)
            .zIndex(zIndex)
            .setDottedLine(true) // 启用虚线绘制
            .geodesic(false) // 使用平面坐标，不是测地线
        
        val polyline = aMap?.addPolyline(polylineOptions)
        polyline?.let {
            dashedCirclePolylines[id] = it
            Log.d("AmapWrapper", "addDashedCircle: 添加虚线圆形成功, id=$id")
        }
        
        // The id is returned and its data kept even if addPolyline returned null, so
        // updateDashedCircleColor can still redraw it.
        return id
    }

    /**
     * 计算圆形上的点（用于绘制虚线圆形）
     * @param center 圆心坐标
     * @param radius 半径（米）
     * @param segments 分段数量（决定圆的平滑度）
     */
    private fun calculateCirclePoints(
        center: com.amap.api.maps.model.LatLng,
        radius: Double,
        segments: Int
    ): List<com.amap.api.maps.model.LatLng> {
        // Offsets use a flat approximation around the center. For example, with a 1000 m radius at
        // latitude 30°, angle 0 gives lonOffset 1000 / (0.8660 × 111320) ≈ 0.010373° and angle 90°
        // gives latOffset 1000 / 111320 ≈ 0.008983°.
        val points = mutableListOf<com.amap.api.maps.model.LatLng>()
        
        // The range is inclusive, so i = segments gives angle 2π and repeats the first point.
        // Angle 0 is due east of the center, and increasing angles turn toward north.
        for (i in 0..segments) {
            // 计算每个点的角度
            val angle = i * 2 * Math.PI / segments
            
            // 计算点的经纬度偏移
            // 使用简化方法：1度纬度约等于 111320 米，经度需要考虑中心点纬度
            val latOffset = sin(angle) * radius / 111320.0
            // Dividing by cos(latitude) widens the longitude offset as the center nears a pole, so
            // east-west spacing in degrees grows there.
            val lonOffset = cos(angle) * radius / (cos(Math.toRadians(center.latitude)) * 111320.0)
            
            val point = com.amap.api.maps.model.LatLng(
                center.latitude + latOffset,
                center.longitude + lonOffset
            )
            points.add(point)
        }
        
        return points
    }

    /**
     * 存储虚线圆形数据（用于重新绘制）
     */
    private data class DashedCircleData(
        val center: LatLng, // WGS84 坐标
        val radius: Double,
        var strokeColor: Int,
        var fillColor: Int,
        val strokeWidth: Float,
        val dashLength: Float,
        val gapLength: Float,
        val zIndex: Float
    )

    /**
     * 更新虚线圆形颜色
     */
    override fun updateDashedCircleColor(id: String, strokeColor: Int, fillColor: Int?) {
        /**
         * Only ids returned by addDashedCircle and not yet removed or cleared are found; an
         * unknown id only logs.
         */
        val data = dashedCircleData[id] ?: run {
            Log.w("AmapWrapper", "updateDashedCircleColor: 圆形围栏不存在, id=$id")
            return
        }
        
        // 更新存储的颜色
        data.strokeColor = strokeColor
        /**
         * A null fillColor keeps the stored fill, while the stroke color is always replaced.
         */
        if (fillColor != null) {
            data.fillColor = fillColor
        }
        
        // 重新绘制圆形
        redrawDashedCircle(id)
    }

    /**
     * 重新绘制虚线圆形（更新颜色时使用）
     */
    private fun redrawDashedCircle(id: String) {
        // Rebuilds the circle entirely from stored data rather than editing the existing overlays
        // in place.
        val data = dashedCircleData[id] ?: return
        
        // 将 WGS84 坐标转换为 GCJ-02 坐标（高德地图使用）
        val gcjCenter = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            data.center.latitude, data.center.longitude
        )
        
        // 移除旧的圆形和虚线
        circles.remove(id)?.remove()
        // Both old overlays are removed before new ones are added, so the map keeps one set per
        // id. If the fill became transparent, no new fill circle is created.
        dashedCirclePolylines.remove(id)?.remove()
        
        // 绘制圆形填充（如果有填充颜色）
        if (data.fillColor != android.graphics.Color.TRANSPARENT) {
            val circleOptions = CircleOptions()
                .center(gcjCenter)
                .radius(data.radius)
                .strokeColor(data.strokeColor)
                .strokeWidth(0f) // 填充圆不需要边框
                .fillColor(data.fillColor)
                .zIndex(data.zIndex - 0.1f) // 填充圆在边框下方
            
            aMap?.addCircle(circleOptions)?.let {
                circles[id] = it
            }
        }
        
        // 重新绘制虚线圆形边框
        val points = calculateCirclePoints(gcjCenter, data.radius, 72)
        
        val polylineOptions = com.amap.api.maps.model.PolylineOptions()
            .addAll(points)
            .color(data.strokeColor)
            .width(data.strokeWidth)
            .zIndex(data.zIndex)
            .setDottedLine(true) // 启用虚线绘制
            .geodesic(false) // 使用平面坐标，不是测地线
        
        val polyline = aMap?.addPolyline(polylineOptions)
        polyline?.let {
            dashedCirclePolylines[id] = it
            Log.d("AmapWrapper", "redrawDashedCircle: 重新绘制成功, id=$id")
        }
    }

    /**
     * 删除圆形围栏
     */
    override fun removeCircle(id: String) {
        // 移除圆形填充
        circles.remove(id)?.remove()
        
        // 移除虚线圆形边框
        dashedCirclePolylines.remove(id)?.remove()
        
        // 清除存储的数据
        dashedCircleData.remove(id)
        
        // remove on a missing key returns null and the ?. calls are skipped, so an unknown id only
        // logs.
        Log.d("AmapWrapper", "removeCircle: 删除圆形围栏, id=$id")
    }

    /**
     * 清除所有圆形围栏（包括填充圆和虚线圆）
     */
    override fun clearAllCircles() {
        // 清除所有填充圆
        circles.values.forEach { it.remove() }
        // Each overlay is removed from the map before the map entries are dropped, so no overlay
        // loses its handle while still drawn.
        circles.clear()
        
        // 清除所有虚线圆形
        dashedCirclePolylines.values.forEach { it.remove() }
        dashedCirclePolylines.clear()
        // With the data gone, updateDashedCircleColor on any earlier id logs and returns.
        dashedCircleData.clear()
        
        Log.d("AmapWrapper", "clearAllCircles: 清除所有圆形围栏")
    }

    // ==================== 高级 Marker 方法实现（高德地图支持）====================
    /**
     * 添加支持图片类型的自定义标记点
     */
    override fun addImageMarker(
        position: LatLng,
        imageResId: Int?,
        imageUrl: String?,
        imageBitmap: Bitmap?,
        width: Int,
        height: Int,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float,
        title: String,
        snippet: String,
        onReady: ((Any) -> Unit)?
    ): String {
        // Returns an empty id, and nothing is stored, when the map is not ready.
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "addImageMarker: 地图未就绪")
            return ""
        }
        
        // The id is generated before the image is checked; without a resource id it is discarded
        // and an empty string is returned.
        val id = generateMarkerId()
        
        // 高德地图支持 View 类型的图片，创建 ImageView
        val imageView = ImageView(context).apply {
            // CENTER_CROP scales the image to cover the view while keeping its aspect ratio.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        
        // 仅支持资源图片
        when {
            // Only a resource id leads to a marker; every other branch ends with an empty id.
            imageResId != null -> {
                imageView.setImageResource(imageResId)
                // 从 drawable 获取实际尺寸
                val drawable = context.getDrawable(imageResId)
                drawable?.let {
                    // A width or height of 0 or less falls back to the drawable's intrinsic size.
                    // For example, width 0 with a 48 px drawable gives 48. If a result is still 0
                    // or less, no layout params are set.
                    val actualWidth = if (width > 0) width else it.intrinsicWidth
                    val actualHeight = if (height > 0) height else it.intrinsicHeight
                    if (actualWidth > 0 && actualHeight > 0) {
                        imageView.layoutParams = ViewGroup.LayoutParams(actualWidth, actualHeight)
                    }
                }
                // The id is returned even if addMarker fails inside; in that case markers and
                // imageMarkerViews get no entry for it.
                addImageMarkerInternal(id, position, imageView, anchorU, anchorV, zIndex, title, snippet, onReady)
            }
            else -> {
                Log.w("AmapWrapper", "addImageMarker: 未提供图片资源")
                return ""
            }
        }
        
        return id
    }

    /**
     * 内部方法：添加图片标记
     */
    private fun addImageMarkerInternal(
        id: String,
        position: LatLng,
        imageView: ImageView,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float,
        title: String,
        snippet: String,
        onReady: ((Any) -> Unit)?
    ) {
        // 将 WGS84 坐标转换为 GCJ-02 坐标（高德地图使用）
        val gcjPosition = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            position.latitude, position.longitude
        )
        
        // 将 View 转换为 Bitmap（用于图标、缓存和更新）
        val bitmap = viewToBitmap(imageView)
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        // The bitmap is cached before the marker is added, so it stays in the cache even if the
        // add fails.
        imageMarkerBitmaps[id] = bitmap
        
        val markerOptions = MarkerOptions()
            .position(gcjPosition)
            .icon(bitmapDescriptor)
            .anchor(anchorU, anchorV)
            .zIndex(zIndex)
            .title(title)
            .snippet(snippet)
        
        // markers and imageMarkerViews are filled only after a successful add, and onReady
        // receives the AMap Marker as Any.
        aMap?.addMarker(markerOptions)?.let {
            markers[id] = it
            imageMarkerViews[id] = imageView
            onReady?.invoke(it)
            Log.d("AmapWrapper", "addImageMarker: 添加成功, id=$id")
        }
    }

    /**
     * 更新图片标记点内容
     */
    override fun updateImageMarker(
        markerId: String,
        imageResId: Int?,
        imageUrl: String?,
        imageBitmap: Bitmap?,
        width: Int,
        height: Int
    ) {
        // Ids from addCustomMarker are also in markers but have no image view, so the safe cast
        // below returns for them.
        if (markers[markerId] == null) {
            Log.w("AmapWrapper", "updateImageMarker: Marker 不存在, id=$markerId")
            return
        }
        
        val imageView = imageMarkerViews[markerId] as? ImageView ?: return
        
        when {
            imageResId != null -> {
                // The image and layout params are set before refreshImageMarker, because it
                // measures the view to build the new bitmap.
                imageView.setImageResource(imageResId)
                val drawable = context.getDrawable(imageResId)
                drawable?.let {
                    val actualWidth = if (width > 0) width else it.intrinsicWidth
                    val actualHeight = if (height > 0) height else it.intrinsicHeight
                    if (actualWidth > 0 && actualHeight > 0) {
                        imageView.layoutParams = ViewGroup.LayoutParams(actualWidth, actualHeight)
                    }
                }
                // The marker keeps its position, anchor and zIndex; only its icon is replaced.
                refreshImageMarker(markerId)
            }
            else -> {
                Log.w("AmapWrapper", "updateImageMarker: 未提供图片资源")
            }
        }
    }

    /**
     * 刷新图片 Marker（重新生成 Bitmap 并更新显示）
     */
    private fun refreshImageMarker(markerId: String) {
        // Returns quietly if either the marker or its view is missing.
        val marker = markers[markerId] ?: return
        val imageView = imageMarkerViews[markerId] ?: return
        
        try {
            // 将 View 转换为 Bitmap 并缓存
            val bitmap = viewToBitmap(imageView)
            // This overwrites the cached bitmap, and the marker's icon is then set from that
            // bitmap, as on creation.
            imageMarkerBitmaps[markerId] = bitmap
            
            // 使用 Bitmap 更新 Marker 图标
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            Log.d("AmapWrapper", "refreshImageMarker: 更新成功, id=$markerId")
        } catch (e: Exception) {
            Log.e("AmapWrapper", "refreshImageMarker: 异常", e)
        }
    }

    /**
     * 将 View 转换为 Bitmap（工具方法）
     */
    fun viewToBitmap(view: android.view.View): Bitmap {
        // 测量 View
        val params = view.layoutParams
        view.measure(
            if ((params?.width ?: 0) > 0) android.view.View.MeasureSpec.makeMeasureSpec(params.width, android.view.View.MeasureSpec.EXACTLY)
            else android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
            if ((params?.height ?: 0) > 0) android.view.View.MeasureSpec.makeMeasureSpec(params.height, android.view.View.MeasureSpec.EXACTLY)
            else android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
        )
        
        // A positive size in the layout params (an image marker's width and height) is measured
        // EXACTLY; otherwise UNSPECIFIED lets the view report its own desired size. A measured
        // size of 0 falls back to the size from its last layout.
        val width = if (view.measuredWidth > 0) view.measuredWidth else view.width
        val height = if (view.measuredHeight > 0) view.measuredHeight else view.height
        
        // If no positive size is found, a blank 100×100 bitmap is returned instead of the view's
        // own size.
        if (width <= 0 || height <= 0) {
            // 如果无法获取尺寸，使用默认尺寸
            val bitmap = Bitmap.createBitmap(
                100,
                100,
                Bitmap.Config.ARGB_8888
            )
            val canvas = android.graphics.Canvas(bitmap)
            view.layout(0, 0, width, height)
            view.draw(canvas)
            return bitmap
        }
        
        // ARGB_8888 uses 4 bytes per pixel, so a 48×48 view takes 9216 bytes.
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = android.graphics.Canvas(bitmap)
        // The view is laid out at the bitmap's size before drawing, so it draws inside the
        // bitmap's bounds.
        view.layout(0, 0, width, height)
        view.draw(canvas)
        return bitmap
    }



    /*
     * Places and updates pet-tracking markers on an AMap map. Each marker starts as an Android View,
     * which is inflated, built by the caller or filled by Glide, then rendered to a Bitmap and given
     * to AMap as the icon. Every position passes through CoordinateTransformUtils.wgs84ToGcj02GaoDe
     * before addMarker or a position change, so callers pass unconverted coordinates. Markers and
     * their source views are kept in string-keyed maps, so later calls can redraw an icon, move a
     * marker or change its z-index without recreating it. Avatar markers are added from Glide target
     * objects that receive this wrapper, not from the public add methods.
     */
    // Wraps the AMap map and manages its markers: image markers, custom view markers, pet markers and
    // history trace markers.

    /**
     * 设置 ImageView 尺寸，宽高不大于 0 时使用 Bitmap 原尺寸
     */
    private fun applyImageSize(
        imageView: ImageView, iconImageBitmap: Bitmap, imageWidth: Int, imageHeight: Int
    ) {
        // A non-positive size falls back to the bitmap's own size, per axis. For example,
        // imageWidth 0, imageHeight 60 and a 120x80 bitmap give 120x60.
        val width: Int = if (imageWidth <= 0) iconImageBitmap.width else imageWidth
        val height: Int = if (imageHeight <= 0) iconImageBitmap.height else imageHeight

        // Plain ViewGroup.LayoutParams replace any existing params, so only width and height carry
        // over.
        imageView.layoutParams = ViewGroup.LayoutParams(width, height)
    }


    /**
     * Combines the current millisecond time with idCounter.
     */
    private fun generateCircleId(): String = "circle_${System.currentTimeMillis()}_${idCounter++}"

    /**
     * 获取 Marker 自定义 View
     */
    override fun getMarkerView(markerId: String): View? = markerViews[markerId]

    /**
     * 直接更新 Marker View 并刷新到 Marker
     */
    override fun updateMarkerViewDirect(markerId: String, updater: (View) -> Unit) {
        // Only views stored in markerViews can be redrawn. For a missing id, updater is never
        // called.
        val markerView = markerViews[markerId]
        if (markerView == null) {
            android.util.Log.w("AmapWrapper", "updateMarkerViewDirect: View 不存在, markerId=$markerId")
            return
        }

        // The view is updated, measured and drawn on the calling thread, and only setIcon is
        // posted to the main looper. Exceptions from updater, measuring or bitmap creation are
        // caught and logged, so the caller never sees a failure.
        try {
            // 1. 更新 View 内容（使用 updater 回调）
            updater(markerView)

            // 2. 重新测量和绘制 View
            markerView.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(
                    0, android.view.View.MeasureSpec.UNSPECIFIED
                ),
                android.view.View.MeasureSpec.makeMeasureSpec(
                    0, android.view.View.MeasureSpec.UNSPECIFIED
                )
            )
            // measure must run before layout so that measuredWidth and measuredHeight are set.
            // UNSPECIFIED lets the view take its own size, and that size also sizes the bitmap. A
            // zero width or height makes createBitmap throw, which the outer catch logs.
            markerView.layout(
                0, 0, markerView.measuredWidth, markerView.measuredHeight
            )

            // 3. 生成 Bitmap
            val bitmap = Bitmap.createBitmap(
                markerView.measuredWidth, markerView.measuredHeight, Bitmap.Config.ARGB_8888
            )
            // Drawing onto a canvas backed by the new bitmap copies the laid-out view into it.
            val canvas = android.graphics.Canvas(bitmap)
            markerView.draw(canvas)

            // 4. 在主线程更新 Marker Icon
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                // The marker is looked up when the posted block runs, not when it was posted, so a
                // marker missing at that moment is skipped without a log.
                try {
                    val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
                    markers[markerId]?.setIcon(descriptor)
                    android.util.Log.d("AmapWrapper", "updateMarkerViewDirect: 更新成功, markerId=$markerId")
                } catch (e: Exception) {
                    android.util.Log.e("AmapWrapper", "updateMarkerViewDirect: 主线程更新异常", e)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("AmapWrapper", "updateMarkerViewDirect: 异常", e)
        }
    }

    // ==================== 自定义 Marker ====================
    override fun addCustomMarker(
        position: LatLng,
        title: String,
        snippet: String,
        zIndex: Float,
        viewBuilder: (Context) -> View,
        onReady: ((Any) -> Unit)?,
    ): String {
        // An empty string means failure. Nothing is built or stored in that case.
        if (!isMapReady || aMap == null) {
            android.util.Log.w("AmapWrapper", "addCustomMarker: 地图未就绪")
            return ""
        }

        // The view is stored before addMarker, so an id may have a view but no marker if addMarker
        // returns null.
        val markerId = generateMarkerId()
        val view = viewBuilder(context)
        markerViews[markerId] = view

        val bitmap = viewToBitmap(view)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        // The snippet argument is not used here; an empty snippet is always set. Anchor 0.5, 0.9
        // puts a point near the bottom centre of the view on the position.
        val marker =
            aMap?.addMarker(
                MarkerOptions()
                    .position(
                        CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                            position.latitude,
                            position.longitude,
                        )
                    )
                    .title(title)
                    .snippet("")
                    .icon(descriptor)
                    .anchor(0.5f, 0.9f)
                    .zIndex(zIndex),
            )

        marker?.let {
            markers[markerId] = it
            android.util.Log.d("AmapWrapper", "addCustomMarker: 添加成功, id=$markerId, view saved")
            onReady?.invoke(it)
        }
        // The id is returned even when no marker was created.
        return markerId
    }

    override fun addFindPetsMarker(
        position: LatLng, petColor: String, avatar: String, deviceId: String
    ) {
        // Inflated with no parent, so the root element's layout params from XML are not applied.
        val findPetsMarkerView = LayoutInflater.from(context).inflate(
            R.layout.view_find_pet_marker, null
        )
        val headIconBg = findPetsMarkerView.findViewById<ImageView>(R.id.head_icon_bg)
        val headPetImg = findPetsMarkerView.findViewById<ImageViewPlus>(R.id.head_icon_siv)

        val petBg = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        headIconBg.setImageResource(petBg)

        // This method adds no marker itself. FindPetsMarkerTarget receives this wrapper, the view,
        // the position and the deviceId, and Glide hands the loaded avatar to it.
        Glide.with(context).asBitmap().load(avatar).error(R.mipmap.pets_default_icon)
            .placeholder(R.mipmap.pets_default_icon).transform(CircleCrop()).into(
                FindPetsMarkerTarget(headPetImg, this, findPetsMarkerView, position, deviceId)
            )
    }

    /**
     * internal so that target classes in the module can call it. The title and the marker object
     * are both set to deviceId, at zIndex 1.
     */
    internal fun addFindPetsMarkerInternal(
        markerView: View,
        position: LatLng,
        deviceId: String,
    ) {
        val bitmap = viewToBitmap(markerView)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

        val marker = aMap?.addMarker(
            MarkerOptions().position(
                CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    position.latitude, position.longitude
                )
            ).title(deviceId).snippet("").icon(descriptor).anchor(
                0.5f, 0.9f
            ).zIndex(1f)
        )

        marker?.let { findMarkers[deviceId] = it }
        // Setting object to deviceId lets a marker taken from the map be matched back to its
        // device.
        marker?.`object` = deviceId
    }

    override fun addOtherPetsMarker(
        position: LatLng,
        petColor: String,
        avatar: String,
        deviceId: String,
    ) {
        val otherPetsMarkerView = LayoutInflater.from(context).inflate(
            R.layout.view_find_pet_marker, null
        )
        val headIconBg = otherPetsMarkerView.findViewById<ImageView>(R.id.head_icon_bg)
        val headPetImg = otherPetsMarkerView.findViewById<ImageViewPlus>(R.id.head_icon_siv)

        val petBg = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        headIconBg.setImageResource(petBg)

        // With an empty avatar no request is made and no marker is added. This differs from
        // addHistoryTraceMarker, which falls back to a default image.
        if (avatar.isNotEmpty()) {
            Glide.with(context).asBitmap()
                .load(avatar)
                .error(R.mipmap.pets_default_icon)
                .transform(CircleCrop())
                .into(
                    OtherPetsMarkerTarget(
                        headPetImg, this, otherPetsMarkerView, position
                    )
                )
        }
    }

    override fun addHistoryTraceMarker(
        position: LatLng,
        petColor: String,
        avatar: String,
        deviceId: String,
        time: String,
    ) {
        // Despite its name, diyBitmap is the inflated View that is later rendered to the icon.
        val diyBitmap = LayoutInflater.from(context).inflate(
            R.layout.view_marker_history_track, null
        )
        val timeRl = diyBitmap.findViewById<LinearLayout>(R.id.time_rl)
        val timeTv = diyBitmap.findViewById<TextView>(R.id.time_tv)
        // The time text is produced by extractTimeFromString using the given pattern string.
        timeTv.text = extractTimeFromString(time, "yyyy-MM-dd HH:mm:ss")
        val headIconBg = diyBitmap.findViewById<ImageView>(R.id.head_icon_bg)
        val petBg = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        val timeBg = colorBgMap[petColor] ?: R.drawable.custom_color_7_bg_shape
        timeRl.setBackgroundResource(timeBg)
        headIconBg.setImageResource(petBg)
        val headPetImg = diyBitmap.findViewById<ImageViewPlus>(R.id.head_icon_siv)
        // With an avatar, HistoryTraceMarkerTarget handles the marker. Without one, the default
        // head image is set and the marker is added at once.
        if (avatar.isNotEmpty()) {
            Glide.with(context)
                .asBitmap()
                .load(avatar)
                .error(R.mipmap.pets_default_icon)
                .placeholder(R.mipmap.pets_default_icon)
                .transform(CircleCrop())
                .into(
                    HistoryTraceMarkerTarget(
                        headPetImg, this, diyBitmap, position, deviceId
                    )
                )
        } else {
            headPetImg.setImageResource(R.mipmap.pets_default_icon)
            addMoveMarkerHistory(diyBitmap, position, deviceId)
        }
    }

    /**
     * Anchor v 1.02 places the position slightly below the view's bottom edge. zIndex 10 sits
     * above the circle points, which use 1.
     */
    override fun addMoveMarkerHistory(
        markerView: View,
        position: LatLng,
        deviceId: String
    ) {
        val descriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(markerView))
        val marker = aMap?.addMarker(
            MarkerOptions().position(
                CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    position.latitude, position.longitude
                )
            ).title("").snippet("").icon(descriptor).anchor(0.5f, 1.02f)  // 设置底部中心为锚点，使Marker尖头指向位置
            .zIndex(10f)  // 高层级，确保显示在轨迹点上方
        )

        // Both entries are stored only when a marker exists, which keeps
        // updateHistoryTraceMarker's two lookups in step.
        marker?.let {
            historyTraceMarkers["${deviceId}history_trace"] = it
            historyTraceMarkerViews["${deviceId}history_view"] = markerView
        }
    }

    /**
     * Updates in a set order: time text, then icon bitmap, then position. The text must change
     * before the bitmap is rendered, or the icon would show the old time.
     */
    override fun updateHistoryTraceMarker(
        position: LatLng,
        deviceId: String,
        time: String,
    ) {
        val marker = historyTraceMarkers["${deviceId}history_trace"]
        val markerView = historyTraceMarkerViews["${deviceId}history_view"]

        if (marker == null) {
            android.util.Log.w("AmapWrapper", "updateMarkerPosition: Marker 不存在, id=")
            return
        }
        if (markerView == null) {
            return
        }

        // 同时更新时间和位置
        val timeTv = markerView.findViewById<TextView>(R.id.time_tv)
        timeTv.text = extractTimeFromString(time, "yyyy-MM-dd HH:mm:ss")

        // Also makes the view reachable through getMarkerView with the key deviceId +
        // "history_view".
        markerViews["${deviceId}history_view"] = markerView

        // 重新生成 Bitmap 更新图标
        val descriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(markerView))
        // The new descriptor replaces the icon; the anchor and zIndex given at creation are
        // unchanged.
        marker.setIcon(descriptor)

        // 更新位置（GPS 坐标转高德坐标系）
        marker.position = CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            position.latitude,
            position.longitude,
        )
    }

    /**
     * Draws one static trace point per call. The first point uses the default circle layout with
     * no text. Other points can show a satellite count.
     */
    override fun addHistoryTraceCirclePoint(
        position: LatLng,
        petColor: String,
        deviceId: String,
        gpsReportType: Int,
        satelliteCount: Int,
        isFirstPoint: Boolean,
        index: Int,
    ) {
        // gpsReportType 1 picks a drawable by exact match on petColor, with any other color using
        // the else drawable. Types 2 and 3 share one drawable, and every other type uses another.
        val diyBitmap = if (isFirstPoint) {
            val markerView = View.inflate(
                context, R.layout.circle_default_content_marker_layout, null
            )
            // findViewById may return null, and the TextView-typed val then throws, so the layout
            // must contain point_v as a TextView.
            val pointTv: TextView = markerView.findViewById(R.id.point_v)
            // Matching is exact and case-sensitive, so "#efc71b" falls to the else branch.
            if (1 == gpsReportType) {
                when (petColor) {
                    "#EFC71B" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_e_ss)
                    }

                    "#009FFD" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_w_s)
                    }

                    "#F7344D" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_aaaa)
                    }

                    "#24E459" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_q_s)
                    }

                    "#B930C4" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_t_s)
                    }

                    "#E54DB1" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_y_s)
                    }

                    else -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_s)
                    }
                }
            } else if (2 == gpsReportType || 3 == gpsReportType) {
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_s)
            } else {
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_i_ss)
            }
            markerView
        } else {
            val markerView = View.inflate(
                context, R.layout.circle_content_marker_layout, null
            )
            // Same drawable choice as above, from the non-first-point set of drawables.
            val pointTv: TextView = markerView.findViewById(R.id.point_tv)
            if (1 == gpsReportType) {
                when (petColor) {
                    "#EFC71B" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_e_a)
                    }

                    "#009FFD" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_w_a)
                    }

                    "#F7344D" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_aaa)
                    }

                    "#24E459" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_q_a)
                    }

                    "#B930C4" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_t_a)
                    }

                    "#E54DB1" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_y_a)
                    }

                    else -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_a)
                    }
                }
                // Only type 1 shows the satellite count, e.g. 7 gives "7". Other types clear the
                // text.
                pointTv.text = satelliteCount.toString()
            } else if (2 == gpsReportType || 3 == gpsReportType) {
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_a)
                pointTv.text = ""
            } else {
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_i_aa)
                pointTv.text = ""
            }
            markerView
        }

        // Anchor 0.5, 0.5 centres the circle on the point.
        val descriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(diyBitmap))
        val marker = aMap?.addMarker(
            MarkerOptions().position(
                CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    position.latitude, position.longitude
                )
            ).title("").snippet("").icon(descriptor).anchor(0.5f, 0.5f).zIndex(1f)
        )

        // Markers are stored per device and index, so later code can find each point by that key.
        marker?.let { historyTraceCircleMarkers["${deviceId}htc$index"] = it }
    }

    override fun updateMarkerZIndex(markerId: String, zIndex: Float) {
        // Looks only in markers, so only image and custom markers can be reordered here.
        val marker = markers[markerId]
        if (marker == null) {
            android.util.Log.w("AmapWrapper", "updateMarkerZIndex: Marker 不存在, id=$markerId")
            return
        }

        // The marker is found now, but its zIndex is set later on the main thread. Failures are
        // only logged.
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            try {
                marker.zIndex = zIndex
                android.util.Log.d("AmapWrapper", "updateMarkerZIndex: 更新成功, id=$markerId, zIndex=$zIndex")
            } catch (e: Exception) {
                android.util.Log.e("AmapWrapper", "updateMarkerZIndex: 异常", e)
            }
        }
    }

    /**
     * IMapWrapper 的高德地图实现。
     *
     * - 坐标由 [CoordinateTransformUtils] 在 WGS84 与 GCJ-02（高德）之间自动转换，调用方无需关心。
     * - 支持折线、多边形、标记。
     */

    override fun updateMarkerPosition(markerId: String, position: com.ixsaria.main.map.LatLng) {
        val marker = markers[markerId]
        if (marker == null) {
            Log.w("AmapWrapper", "updateMarkerPosition: Marker 不存在, id=$markerId")
            return
        }
        // Callers give WGS84; the map draws in GCJ-02, so every point is converted before it
        // reaches a map object.
        val gcj = CoordinateTransformUtils.wgs84ToGcj02GaoDe(position.latitude, position.longitude)
        marker.position = gcj
    }

    /**
     * Needs both the Marker and its saved View; the updater changes the view in place, then it is
     * drawn into a new bitmap icon.
     */
    override fun updateMarkerIcon(markerId: String, viewUpdater: (android.view.View) -> Unit) {
        val marker = markers[markerId]
        val view = markerViews[markerId]
        if (marker == null || view == null) {
            Log.w("AmapWrapper", "updateMarkerIcon: Marker 或 View 不存在, id=$markerId")
            return
        }
        // Any exception from the updater or from drawing is logged and swallowed, leaving the old
        // icon in place.
        try {
            viewUpdater(view)
            val bitmap = viewToBitmap(view)
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
        } catch (e: Exception) {
            Log.e("AmapWrapper", "updateMarkerIcon: 异常", e)
        }
    }

    override fun removeMarker(markerId: String) {
        // Only the Marker is removed from the map; the other entries are plain views and bitmaps
        // and are just dropped.
        markers.remove(markerId)?.remove()
        markerViews.remove(markerId)
        imageMarkerViews.remove(markerId)
        imageMarkerBitmaps.remove(markerId)
        Log.d("AmapWrapper", "removeMarker: 删除成功, id=$markerId")
    }

    override fun removeAllFindMarkers() {
        findMarkers.values.forEach { it.remove() }
        findMarkers.clear()
    }

    override fun removeAllHistoryTraceMarkers() {
        historyTraceMarkers.values.forEach { it.remove() }
        historyTraceMarkers.clear()
        // Views are only forgotten here, since they are not map objects; the markers built from
        // them were removed just above.
        historyTraceMarkerViews.clear()
        historyTraceCircleMarkers.values.forEach { it.remove() }
        historyTraceCircleMarkers.clear()
    }

    override fun removeAllMarkers() {
        markers.values.forEach { it.remove() }
        markers.clear()
        markerViews.clear()
        imageMarkerViews.clear()
        imageMarkerBitmaps.clear()
        Log.d("AmapWrapper", "removeAllMarkers: 清除所有 Marker")
    }

    override fun getMarker(markerId: String): Any? = markers[markerId]

    override fun getAllMarkers(): Map<String, Any> {
        // mapValues builds a new map, so later adds or removals here do not change what the caller
        // holds.
        return markers.mapValues { it.value as Any }
    }

    /**
     * Timestamp plus counter, e.g. two calls in the same millisecond give "marker_<ms>_0" and
     * "marker_<ms>_1".
     */
    private fun generateMarkerId(): String = "marker_${System.currentTimeMillis()}_${idCounter++}"


    /**
     * Needs a ready map and at least two points; otherwise returns an empty string and adds
     * nothing.
     */
    override fun addPolyline(points: List<com.ixsaria.main.map.LatLng>, options: com.ixsaria.main.map.PolylineOptions): String {
        if (!isMapReady || aMap == null || points.size < 2) {
            Log.w("AmapWrapper", "addPolyline: 地图未就绪或点太少")
            return ""
        }

        val id = generateId()
        val polylineOptions = PolylineOptions()
            .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude) })
            .color(options.color)
            .width(options.width)
            .zIndex(options.zIndex)
            .visible(options.visible)
            .setDottedLine(options.isDotted)
            .geodesic(options.isGeodesic)

        // The map object is stored under the returned id; removal, update, visibility and zoom all
        // find it through this id.
        aMap?.addPolyline(polylineOptions)?.let {
            polylines[id] = it
            Log.d("AmapWrapper", "addPolyline: 添加折线成功, id=$id, points=${points.size}")
        }
        return id
    }

    /**
     * Shortcut that fills in only color, width and dotting; every other option takes the
     * PolylineOptions defaults.
     */
    override fun addPolyline(
        points: List<com.ixsaria.main.map.LatLng>,
        color: Int,
        width: Float,
        isDotted: Boolean
    ): String {
        return addPolyline(
            points, com.ixsaria.main.map.PolylineOptions(
                color = color,
                width = width,
                isDotted = isDotted
            )
        )
    }

    /**
     * Points are replaced by removing the old line and adding a new one under the same id, so
     * callers keep their id.
     */
    override fun updatePolyline(id: String, points: List<com.ixsaria.main.map.LatLng>, options: com.ixsaria.main.map.PolylineOptions?) {
        val polyline = polylines[id]
        if (polyline == null) {
            Log.w("AmapWrapper", "updatePolyline: 折线不存在, id=$id")
            return
        }

        // Checked before removal, so a too-short list leaves the old line on the map untouched.
        if (points.size < 2) {
            Log.w("AmapWrapper", "updatePolyline: 点太少")
            return
        }

        try {
            polyline.remove()
            // With options null, color, width, zIndex and visibility are read from the old line,
            // but dotting and geodesic fall back to false.
            val newPolylineOptions = PolylineOptions()
                .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude) })
                .color(options?.color ?: polyline.color)
                .width(options?.width ?: polyline.width)
                .zIndex(options?.zIndex ?: polyline.zIndex)
                .visible(options?.visible ?: polyline.isVisible)
                .setDottedLine(options?.isDotted ?: false)
                .geodesic(options?.isGeodesic ?: false)

            aMap?.addPolyline(newPolylineOptions)?.let {
                polylines[id] = it
                Log.d("AmapWrapper", "updatePolyline: 更新折线成功, id=$id")
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "updatePolyline: 异常", e)
        }
    }

    override fun setVisiblePolyline(id: String, isVisible: Boolean) {
        val polyline = polylines[id]
        if (polyline == null) {
            Log.w("AmapWrapper", "updatePolyline: 折线不存在, id=$id")
            return
        }
        // Only toggles drawing; the line stays stored and still counts in the zoom methods.
        polyline.isVisible = isVisible
    }

    override fun removePolyline(id: String) {
        polylines.remove(id)?.remove()
        Log.d("AmapWrapper", "removePolyline: 删除折线, id=$id")
    }

    override fun clearAllPolylines() {
        polylines.values.forEach { it.remove() }
        polylines.clear()
        Log.d("AmapWrapper", "clearAllPolylines: 清除所有折线")
    }

    /**
     * A polygon needs at least three points; otherwise an empty string is returned.
     */
    override fun addPolygon(points: List<com.ixsaria.main.map.LatLng>, options: com.ixsaria.main.map.PolygonOptions): String {
        if (!isMapReady || aMap == null || points.size < 3) {
            Log.w("AmapWrapper", "addPolygon: 地图未就绪或点太少")
            return ""
        }

        val id = generateId()
        val polygonOptions = PolygonOptions()
            .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude) })
            .fillColor(options.fillColor)
            .strokeColor(options.strokeColor)
            .strokeWidth(options.strokeWidth)
            .zIndex(options.zIndex)
            .visible(options.visible)

        aMap?.addPolygon(polygonOptions)?.let {
            polygons[id] = it
            Log.d("AmapWrapper", "addPolygon: 添加多边形成功, id=$id, points=${points.size}")
        }
        return id
    }

    override fun removePolygon(id: String) {
        polygons.remove(id)?.remove()
        Log.d("AmapWrapper", "removePolygon: 删除多边形, id=$id")
    }

    override fun clearAllPolygons() {
        polygons.values.forEach { it.remove() }
        polygons.clear()
        Log.d("AmapWrapper", "clearAllPolygons: 清除所有多边形")
    }

    /**
     * Clears only polylines and polygons; markers of every group stay on the map.
     */
    override fun clearAllOverlays() {
        clearAllPolylines()
        clearAllPolygons()
        Log.d("AmapWrapper", "clearAllOverlays: 清除所有覆盖物")
    }

    /**
     * A null id means fit every stored polyline; an unknown id ends without moving the camera.
     */
    override fun zoomToPolyline(
        polylineId: String?,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToPolyline: 地图未就绪")
            // onComplete is called on every early exit too, so a caller waiting on it is never
            // left hanging.
            onComplete?.invoke()
            return
        }

        val polylinePoints = mutableListOf<com.amap.api.maps.model.LatLng>()

        if (polylineId != null) {
            val polyline = polylines[polylineId]
            if (polyline == null) {
                Log.w("AmapWrapper", "zoomToPolyline: 折线不存在, id=$polylineId")
                onComplete?.invoke()
                return
            }
            // These points are already GCJ-02 because they come from the map object, so no
            // conversion is needed before fitting.
            polylinePoints.addAll(polyline.points)
        } else {
            polylines.values.forEach { polyline ->
                polylinePoints.addAll(polyline.points)
            }
        }

        if (polylinePoints.isEmpty()) {
            Log.w("AmapWrapper", "zoomToPolyline: 没有有效的折线点")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(polylinePoints, padding, animate, duration, onComplete)
    }

    override fun zoomToPolylines(
        polylineIds: List<String>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToPolylines: 地图未就绪")
            onComplete?.invoke()
            return
        }

        if (polylineIds.isEmpty()) {
            Log.w("AmapWrapper", "zoomToPolylines: 折线ID列表为空")
            onComplete?.invoke()
            return
        }

        val polylinePoints = mutableListOf<com.amap.api.maps.model.LatLng>()

        // Unknown ids are skipped, so the camera fits whatever subset exists; it only gives up
        // when none of them has points.
        polylineIds.forEach { polylineId ->
            val polyline = polylines[polylineId]
            if (polyline != null) {
                val points = polyline.points
                if (points != null) {
                    polylinePoints.addAll(points)
                }
            }
        }

        if (polylinePoints.isEmpty()) {
            Log.w("AmapWrapper", "zoomToPolylines: 没有有效的折线点")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(polylinePoints, padding, animate, duration, onComplete)
    }

    /**
     * Same as zoomToPolyline with a null id, except that an empty map is logged as having no
     * polylines.
     */
    override fun zoomToAllPolylines(
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToAllPolylines: 地图未就绪")
            onComplete?.invoke()
            return
        }

        val polylinePoints = mutableListOf<com.amap.api.maps.model.LatLng>()

        polylines.values.forEach { polyline ->
            polylinePoints.addAll(polyline.points)
        }

        if (polylinePoints.isEmpty()) {
            Log.w("AmapWrapper", "zoomToAllPolylines: 没有折线")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(polylinePoints, padding, animate, duration, onComplete)
    }

    private fun zoomToLatLngBounds(
        points: List<com.amap.api.maps.model.LatLng>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        // Checked again because this is the shared end point of all three zoom methods.
        if (points.isEmpty() || aMap == null) {
            onComplete?.invoke()
            return
        }

        try {
            // Starting from the extreme values means the first point always sets all four limits.
            var minLat = Double.MAX_VALUE
            var maxLat = -Double.MAX_VALUE
            var minLng = Double.MAX_VALUE
            var maxLng = -Double.MAX_VALUE

            for (point in points) {
                if (point.latitude < minLat) minLat = point.latitude
                if (point.latitude > maxLat) maxLat = point.latitude
                if (point.longitude < minLng) minLng = point.longitude
                if (point.longitude > maxLng) maxLng = point.longitude
            }

            // Adds 10% of the span on each side, e.g. latitudes 30.00 to 30.10 become 29.99 to
            // 30.11; a single point gives zero span and no margin.
            val latPadding = (maxLat - minLat) * 0.1
            val lngPadding = (maxLng - minLng) * 0.1

            val bounds = LatLngBounds(
                com.amap.api.maps.model.LatLng(minLat - latPadding, minLng - lngPadding),
                com.amap.api.maps.model.LatLng(maxLat + latPadding, maxLng + lngPadding)
            )

            // padding is in dp and is scaled by screen density, e.g. 16 on a density of 2.0 gives
            // 32 pixels.
            val paddingPx = (padding * context.resources.displayMetrics.density).toInt()
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, paddingPx)
            if (animate) {
                // onComplete runs both when the animation finishes and when it is cancelled, so it
                // fires exactly once either way.
                aMap?.animateCamera(cameraUpdate, duration, object : AMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }

                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                aMap?.moveCamera(cameraUpdate)
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "zoomToLatLngBounds: 异常", e)
            onComplete?.invoke()
        }
    };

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
    /**
     * Nearly every map operation needs aMap set and isMapReady true, and returns early or does nothing
     * otherwise.
     */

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
     * Installs a new listener object on each call. It keeps currentZoom and the zoom listener
     * updated, and on each finished camera move it also runs updateAllFenceCenters.
     */
    private fun setupMapCameraListener() {
        aMap?.let { map ->
            map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition?) {
                    trackZoom(cameraPosition)
                }

                override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                    trackZoom(cameraPosition)
                    // 相机移动结束，更新所有圆形围栏的中心
                    updateAllFenceCenters()
                }
            })
        }
    }

    private fun trackZoom(position: CameraPosition?) {
        position?.let {
            currentZoom = it.zoom
            zoomListener?.onZoomChanged(it.zoom)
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
    ): String? {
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

    /*
     * Wraps an AMap instance for two fence-drawing modes: a hand-drawn fence and a tap-to-add polygon
     * whose vertices can be dragged. Vertices are stored in WGS84, converted to GCJ-02 before each
     * overlay or marker is placed on the map, and converted back from GCJ-02 whenever the map reports
     * a tap, POI tap or marker drag. startPolygonDraw must run first, because it installs the click,
     * POI and drag listeners that feed addPolygonVertex and the drag callbacks. finishPolygonDraw or
     * cancelPolygonDraw then ends the session and detaches listeners. Every change to the vertex list
     * is followed by updatePolygonDisplay, which rebuilds the polyline and the polygon from scratch.
     */
    /**
     * polygonPoints and polygonMarkers are parallel lists: the marker at index i shows vertex i. The
     * drag callbacks rely on this pairing to map a dragged marker back to its vertex.
     */

    /**
     * 移除手绘围栏多边形
     */
    override fun removeHandDrawingPolygon(polygonId: String) {
        // The polygonId argument is not read here. Whatever polygon is currently held is removed.
        handDrawPolygon?.remove()
        handDrawPolygon = null
        handDrawPolygonId = null
    }

    /**
     * 获取手绘围栏多边形
     */
    override fun getHandDrawPolygon(): Any? {
        return handDrawPolygon
    }

    /**
     * 取消手绘绘制
     */
    override fun cancelHandDrawFence() {
        // Returns early when no session is active, so the cancel callback fires at most once per
        // session.
        if (!isHandDrawing) {
            Log.w(TAG, "cancelHandDrawFence: 没有正在进行的绘制")
            return
        }

        isHandDrawing = false
        isTouchOnMap = false

        // 清空已绘制的点
        clearHandDrawData()

        // 恢复地图手势
        setMapGesturesEnabled(true)
        aMap?.setOnMapTouchListener(null)

        // The listener is notified before it is dropped, so it still receives onDrawCancel.
        handDrawListener?.onDrawCancel()
        handDrawListener = null

        Log.d(TAG, "cancelHandDrawFence: 取消绘制")
    }

    /**
     * 判断是否正在绘制
     */
    override fun isHandDrawing(): Boolean {
        return isHandDrawing
    }

    /**
     * 获取所有顶点
     */
    override fun getHandDrawPoints(): List<LatLng> {
        // Returns a copy, so callers cannot change the internal list.
        return handDrawPoints.toList()
    }

    /**
     * 撤销上一个点（手绘围栏模式）
     *
     * @return 撤销是否成功
     */
    override fun undoHandDrawPoint(): Boolean {
        // The isHandDrawing check means undo works only while a session is active, even if points
        // remain.
        if (!isHandDrawing || handDrawPoints.isEmpty()) {
            Log.w(TAG, "undoHandDrawPoint: 没有可撤销的点")
            return false
        }

        // Example: with points [A, B, C], this leaves [A, B]. The display is redrawn and the
        // listener receives the two remaining points.
        handDrawPoints.removeAt(handDrawPoints.size - 1)
        updateHandDrawDisplay()

        handDrawListener?.onDrawing(handDrawPoints.toList())
        Log.d(TAG, "undoHandDrawPoint: 撤销成功，剩余点数=${handDrawPoints.size}")
        return true
    }

    /**
     * 清空所有绘制数据
     */
    override fun clearHandDrawData() {
        // isHandDrawing is left unchanged. Code that ends a session must reset it, as
        // cancelHandDrawFence does.
        handDrawPoints.clear()

        clearHandDrawDisplay()
        handDrawPolygonId = null
        // 移除填充覆盖物
        handDrawOverlay?.remove()
        handDrawOverlay = null
        handDrawOverlayId = null
    }

    /**
     * 清空显示数据
     */
    private fun clearHandDrawDisplay() {
        // Each overlay is removed from the map and its reference is cleared, so a repeated call
        // does nothing.
        handDrawPolyline?.remove()
        handDrawPolyline = null
        handDrawPolygon?.remove()
        handDrawPolygon = null
    }

    /**
     * 清除手绘折线覆盖物
     */
    private fun clearHandDrawPolyline() {
        handDrawPolyline?.remove()
        handDrawPolyline = null
    }

    /**
     * 设置地图手势是否启用
     */
    override fun setMapGesturesEnabled(enabled: Boolean) {
        // The flag is stored even when the map is null. All four gesture kinds are switched
        // together.
        isMapGesturesEnabled = enabled
        aMap?.uiSettings?.apply {
            isZoomGesturesEnabled = enabled
            isScrollGesturesEnabled = enabled
            isRotateGesturesEnabled = enabled
            isTiltGesturesEnabled = enabled
        }
    }

    /**
     * 计算两点之间的距离（近似欧氏距离）
     */
    private fun calculateDistance(point1: LatLng, point2: LatLng): Double {
        // Latitude and longitude are treated as plane coordinates, so the result is in degrees,
        // not metres. Example: (0,0) to (3,4) gives 5.0.
        val dx = point1.latitude - point2.latitude
        val dy = point1.longitude - point2.longitude
        return kotlin.math.sqrt(dx * dx + dy * dy)
    }

    // ==================== 多边形多顶点功能（高德实现）====================
    /**
     * 开始多边形绘制
     *
     * @param strokeColor 边框颜色
     * @param fillColor 填充颜色
     * @param strokeWidth 边框宽度
     * @param maxVertices 最大顶点数量
     * @param minVertices 最小顶点数量
     * @param listener 绘制监听器
     */
    override fun startPolygonDraw(
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float,
        maxVertices: Int,
        minVertices: Int,
        listener: IMapWrapper.OnPolygonDrawListener?
    ) {
        // A second start call during an active session is ignored and keeps the current vertices.
        if (isDrawingPolygon) {
            Log.w(TAG, "startPolygonDraw: 正在绘制中")
            return
        }

        if (!isMapReady || aMap == null) {
            Log.w(TAG, "startPolygonDraw: 地图未就绪")
            return
        }

        // 清空之前的绘制数据
        clearPolygonData()

        // 初始化绘制参数
        this.polygonStrokeColor = strokeColor
        // Colour, width and vertex limits are kept for the whole session, because every later
        // redraw reads them.
        this.polygonFillColor = fillColor
        this.polygonStrokeWidth = strokeWidth
        this.polygonMaxVertices = maxVertices
        this.polygonMinVertices = minVertices
        this.polygonListener = listener

        // 启用多边形绘制模式
        this.isDrawingPolygon = true

        // 设置地图点击监听（在绘制模式下添加顶点）
        aMap?.setOnMapClickListener { latLng ->
            if(isDrawingPolygon) {
                // AMap的坐标需要转换
                val wgs84LatLng = CoordinateTransformUtils.gcj02ToWgs84(latLng!!.latitude, latLng.longitude)
                // Taps arrive in GCJ-02 and are converted to WGS84 before storage, so
                // polygonPoints always holds WGS84.
                addPolygonVertex(LatLng(wgs84LatLng.latitude, wgs84LatLng.longitude))
            }
        }
        // POI 点击监听
        aMap?.setOnPOIClickListener { poi ->
            // 只在绘制多边形模式下才拦截 POI 点击
            if (isDrawingPolygon && poi != null) {
                // AMap的坐标需要转换，poi的坐标是GCJ02
                val wgs84LatLng = CoordinateTransformUtils.gcj02ToWgs84(poi.coordinate.latitude, poi.coordinate.longitude)
                // POI taps are treated as vertex taps only during drawing. The POI's own
                // coordinate is used, not the tap position.
                addPolygonVertex(LatLng(wgs84LatLng.latitude, wgs84LatLng.longitude))
            }
        }

        // 添加标记拖拽监听
        aMap?.setOnMarkerDragListener(object : AMap.OnMarkerDragListener {
            // indexOf finds the vertex paired with the dragged marker. Markers that are not
            // vertices give -1 and are ignored.
            override fun onMarkerDragStart(marker: Marker) {
                val index = polygonMarkers.indexOf(marker)
                if (index != -1) {
                    isDraggingVertex = true
                    draggingVertexIndex = index
                    polygonListener?.onVertexDragStart(index)
                    // Map panning is turned off so that dragging a vertex does not also move the
                    // map.
                    setMapGesturesEnabled(false)
                }
            }

            override fun onMarkerDrag(marker: Marker) {
                // The range check stops a stale index from writing past the list after vertices
                // were removed.
                if (draggingVertexIndex != -1 && draggingVertexIndex < polygonPoints.size) {
                    val draggedPosition = CoordinateTransformUtils.gcj02ToWgs84(marker.position!!.latitude, marker.position!!.longitude)
                    val draggedLatLng = LatLng(draggedPosition.latitude, draggedPosition.longitude)
                    // The vertex is updated on every move, so the polyline and polygon follow the
                    // finger live.
                    polygonPoints[draggingVertexIndex] = draggedLatLng
                    updatePolygonDisplay()
                    polygonListener?.onVertexDragging(draggingVertexIndex, draggedLatLng)
                }
            }

            override fun onMarkerDragEnd(marker: Marker) {
                if (draggingVertexIndex != -1 && draggingVertexIndex < polygonPoints.size) {
                    val newPosition = CoordinateTransformUtils.gcj02ToWgs84(marker.position!!.latitude, marker.position!!.longitude)
                    val newLatLng = LatLng(newPosition.latitude, newPosition.longitude)
                    polygonPoints[draggingVertexIndex] = newLatLng
                    updatePolygonDisplay()
                    polygonListener?.onVertexDragEnd(draggingVertexIndex, newLatLng)
                    // Gestures are turned back on only inside the valid-index branch, which pairs
                    // with the start callback.
                    setMapGesturesEnabled(true)
                }
                // The drag state is reset no matter what, so the next drag starts clean.
                isDraggingVertex = false
                draggingVertexIndex = -1
            }
        })

        Log.d(TAG, "startPolygonDraw: 开始多边形绘制")
        // Reports an empty list with count 0 so the listener can show the empty starting state.
        listener?.onVertexAdded(emptyList(), 0)
    }

    /**
     * Adds a WGS84 vertex during an active session. Once polygonMaxVertices is reached, the
     * listener gets onPolygonCancel, nothing is added and the call returns false. Example: with a
     * maximum of 10 and 10 points, the 11th tap is rejected.
     */
    override fun addPolygonVertex(position: LatLng): Boolean {
        if (!isDrawingPolygon) return false

        // 检查最大顶点数量
        if (polygonPoints.size >= polygonMaxVertices) {
            polygonListener?.onPolygonCancel()
            return false
        }

        // 添加顶点
        polygonPoints.add(position)

        // 添加标记
        addVertexMarkerAmap(position, polygonPoints.size)

        // 更新显示
        updatePolygonDisplay()

        // 通知监听器
        polygonListener?.onVertexAdded(polygonPoints.toList(), polygonPoints.size)

        return true
    }

    private fun addVertexMarkerAmap(position: LatLng, index: Int) {
        val aMap = aMap ?: return
        // The stored WGS84 point is converted to GCJ-02 because markers are placed in the map's
        // coordinate system.
        val pointLoc = CoordinateTransformUtils.wgs84ToGcj02GaoDe(position.latitude, position.longitude)
        // The icon depends on whether the stroke colour equals that exact ARGB value. Any other
        // colour uses the second icon.
        val markerOptions = MarkerOptions()
            .position(pointLoc)
            .icon(BitmapDescriptorFactory.fromResource(if (polygonStrokeColor == 0xFFF16886.toInt()) R.mipmap.fence_map_polyonal_point else R.mipmap.fence_map_polyonal_point_icon))
            .anchor(0.5f, 0.5f)
            .draggable(true)
            .zIndex(11f)

        // zIndex 11 keeps vertex markers above the polyline (10) and the polygon (9), so they stay
        // draggable.
        val marker = aMap?.addMarker(markerOptions)
        marker?.let {
            polygonMarkers.add(it)
        }
    }

    /**
     * 更新多边形显示（高德实现）
     */
    private fun updatePolygonDisplay() {
        // Returns early without a map. The stored points stay as they are and are drawn on the
        // next redraw that has a map.
        val aMap = aMap ?: return

        // 绘制折线（连接所有顶点）
        val pointsForDrawing = polygonPoints.toList()
        val recPoints = pointsForDrawing.map {
            val pointLoc = CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude)
            pointLoc
        }

        // 移除之前的折线
        polygonPolyline?.remove()

        // 顶点数 >= 2 时绘制折线
        if (polygonPoints.size >= 2) {
            val amapLatLngList = recPoints
            val polylineOptions = PolylineOptions()
                .addAll(amapLatLngList)
                .color(polygonStrokeColor)
                .width(polygonStrokeWidth)
                .zIndex(10f)

            polygonPolyline = aMap.addPolyline(polylineOptions)
        }

        // 绘制多边形（填充区域）
        polygonPolygon?.remove()
        // The fill appears once the count reaches polygonMinVertices. Example: with a minimum of 3
        // and points A, B, C, the ring A, B, C, A is drawn.
        if (polygonPoints.size >= polygonMinVertices) {
            // 闭合多边形：从回到首点
            val pointsForPolygon = recPoints.toMutableList()
            // The first point is appended so the ring is explicitly closed.
            pointsForPolygon.add(pointsForPolygon.first())

            val polygonOptions = PolygonOptions()
                .addAll(pointsForPolygon)
                .strokeColor(polygonStrokeColor)
                .fillColor(polygonFillColor)
                .strokeWidth(polygonStrokeWidth)
                .zIndex(9f)

            polygonPolygon = aMap.addPolygon(polygonOptions)
            // Marks the overlay as the in-progress polygon. finishPolygonDraw changes this to the
            // final id.
            polygonId = "polygon_draw"
        }
    }

    /**
     * 完成多边形绘制
     */
    override fun finishPolygonDraw(): List<LatLng> {
        if (!isDrawingPolygon) return emptyList()

        // 验证最小顶点数量
        if (polygonPoints.size < polygonMinVertices) {
            polygonListener?.onPolygonCancel()
            isDrawingPolygon = false
            return emptyList()
        }

        // The snapshot is taken before any clean-up, so the listener and the caller get the same
        // WGS84 vertices.
        val points = polygonPoints.toList()

        // 最终绘制多边形
        val pointsForDrawing = polygonPoints
        val recPoints = pointsForDrawing.map {
            CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude)
        }
        val pointsForPolygon = recPoints.toMutableList()
        pointsForPolygon.add(pointsForPolygon.first())

        // Replaces the in-progress polygon with a final one at zIndex 10, which takes the place of
        // the removed helper polyline.
        polygonPolygon?.remove()
        val polygonOptions = PolygonOptions()
            .addAll(pointsForPolygon)
            .strokeColor(polygonStrokeColor)
            .fillColor(polygonFillColor)
            .strokeWidth(polygonStrokeWidth)
            .zIndex(10f)

        polygonPolygon = aMap?.addPolygon(polygonOptions)
        polygonId = "polygon_final"

        // 移除折线
        polygonPolyline?.remove()
        polygonPolyline = null

        // 清理绘制数据
        isDrawingPolygon = false
        // Taps and POI taps stop adding vertices. The marker drag listener is left installed.
        aMap?.setOnMapClickListener(null)
        aMap?.setOnPOIClickListener(null)

        // The listener is cleared after it is notified, so later calls cannot reach it.
        polygonListener?.onPolygonComplete(points)
        polygonListener = null

        return points
    }

    /**
     * 取消多边形绘制
     */
    override fun cancelPolygonDraw() {
        // Does nothing without an active session, so onPolygonCancel fires at most once per
        // session.
        if (!isDrawingPolygon) return

        isDrawingPolygon = false
        clearPolygonData()

        // 移除监听器
        aMap?.setOnMapClickListener(null)
        aMap?.setOnPOIClickListener(null)
        // Unlike finishing, cancelling also detaches the drag listener and turns gestures back on.
        aMap?.setOnMarkerDragListener(null)

        // 恢复地图手势
        setMapGesturesEnabled(true)

        polygonListener?.onPolygonCancel()
        polygonListener = null
    }

    /**
     * 撤销最后一个顶点
     */
    override fun undoPolygonVertex(): Boolean {
        if (!isDrawingPolygon || polygonPoints.isEmpty()) return false

        // The last vertex and its marker are removed together, which keeps the two lists paired.
        polygonPoints.removeAt(polygonPoints.size - 1)

        // 移除最后一个标记
        if (polygonMarkers.isNotEmpty()) {
            val marker = polygonMarkers.removeAt(polygonMarkers.size - 1)
            marker?.remove()
        }

        updatePolygonDisplay()
        // Undo is reported through onVertexAdded with the new count. Example: 4 vertices become 3.
        polygonListener?.onVertexAdded(polygonPoints.toList(), polygonPoints.size)

        return true
    }

    /**
     * 获取所有顶点
     */
    override fun getPolygonVertices(): List<LatLng> = polygonPoints.toList()

    /**
     * 获取顶点数量
     */
    override fun getPolygonVertexCount(): Int = polygonPoints.size

    /**
     * 判断是否正在绘制
     */
    override fun isDrawingPolygon(): Boolean = isDrawingPolygon

    /**
     * 更新顶点位置
     */
    override fun updatePolygonVertex(index: Int, newPosition: LatLng): Boolean {
        // Returns false for an out-of-range index. Example: index 3 with 3 vertices is rejected.
        if (index < 0 || index >= polygonPoints.size) return false

        polygonPoints[index] = newPosition

        // 更新标记位置
        if (index < polygonMarkers.size) {
            // The marker is moved to the converted GCJ-02 position so it matches the updated WGS84
            // vertex.
            val pointLoc = CoordinateTransformUtils.wgs84ToGcj02GaoDe(newPosition.latitude, newPosition.longitude)
            polygonMarkers[index]?.position = pointLoc
        }

        // Redraws from the new vertex list. Unlike a drag, no listener callback is made here.
        updatePolygonDisplay()
        return true
    }

    /*
     * Draws and edits geofence shapes on an AMap map through two separate flows. The editable flow
     * (createPolygon) keeps WGS84 vertices in polygonPoints and draws a GCJ-02 copy as a Polygon. It
     * adds one draggable vertex marker per point and installs a marker-drag listener. That listener
     * writes dragged positions back into polygonPoints and reports them, converted to WGS84, to the
     * draw listener and to the per-id drag listener. The hand-drawn flow (createPolygonOverlay)
     * rasterises the shape into a bitmap laid over its padded GCJ-02 bounds as a GroundOverlay, with a
     * closed polyline outline on top; both flows need aMap to be non-null and at least three points.
     */
    /**
     * Implements IMapWrapper by keeping every overlay handle in a field, so later calls can remove or
     * restyle what earlier calls drew.
     */

    /**
     * Removes the markers and shapes from the map before dropping their references, so nothing
     * stays drawn. polygonListener and polygonDragListeners are kept, and the map's drag listener
     * ignores every marker afterwards because polygonId is null.
     */
    override fun clearPolygonData() {
        polygonPoints.clear()
        polygonMarkers.forEach { it.remove() }
        polygonMarkers.clear()
        polygonPolyline?.remove()
        polygonPolyline = null
        polygonPolygon?.remove()
        polygonPolygon = null
        polygonId = null
        isDraggingVertex = false
        draggingVertexIndex = -1
    }

    /**
     * Replaces any previous editable polygon and returns the constant id "polygon_created".
     * Returns null when the map is missing, fewer than three points are given, or an exception is
     * thrown; the input points are stored unconverted.
     */
    override fun createPolygon(
        points: List<LatLng>,
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float,
        dragListener: IMapWrapper.OnPolygonDragListener?
    ): String? {
        if (aMap == null || points.size < 3) {
            Log.w("AmapWrapper", "createPolygon: 点数不足或地图未就绪")
            return null
        }
        try {
            // 清除旧的多边形
            polygonPolygon?.remove()
            // Cleared before addAll, so vertices of the previous polygon never mix with the new
            // ones.
            polygonPoints.clear()
            // 保存多边形点（WGS84 坐标）
            polygonPoints.addAll(points)
            polygonStrokeColor = strokeColor
            polygonFillColor = fillColor
            polygonStrokeWidth = strokeWidth
            // 转换为 GCJ-02 坐标系
            val gcjPoints = points.map { CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude) }
            // 首尾相接闭合
            val polygonGcj = gcjPoints + gcjPoints.first()
            // The ring is the converted points plus the first one again, so A,B,C becomes A,B,C,A.
            // zIndex 10 keeps it below the hand-drawn layers at 100 and 101.
            val polygonOptions = com.amap.api.maps.model.PolygonOptions()
                .addAll(polygonGcj)
                .strokeColor(strokeColor)
                .fillColor(fillColor)
                .strokeWidth(strokeWidth)
                .zIndex(10f)
            polygonPolygon = aMap?.addPolygon(polygonOptions)
            // 保存ID
            polygonId = "polygon_created"  // 标记多边形已创建
            // 保存拖拽监听器
            dragListener?.let { 
                // The key equals the id returned as polygonId, so drag callbacks find this
                // listener through polygonDragListeners[polygonId]; a later call without a
                // listener keeps the earlier entry.
                polygonDragListeners["polygon_created"] = it
            }
            // 清除旧的顶点标记
            polygonMarkers.forEach { it.remove() }
            // Markers are rebuilt after the new polygon is added. They are labelled index + 1, so
            // the first vertex shows 1, while drag callbacks report 0-based indexes.
            polygonMarkers.clear()
            // 添加顶点标记（编号从 1 开始）
            points.forEachIndexed { index, point ->
                addVertexMarkerAmap(point, index + 1)
            }
            // 设置拖拽监听（可拖拽标记）
            setupPolygonDragListener()
            Log.d("AmapWrapper", "createPolygon: 多边形创建成功，顶点数=${points.size}")
            return polygonId
        } catch (e: Exception) {
            Log.e("AmapWrapper", "createPolygon: error", e)
            return null
        }
    }

    /**
     * Replaces the hand-drawn overlay and its outline and returns "hand_draw_polygon". Returns
     * null when the map is missing, there are fewer than three points, the bitmap fails, or an
     * exception is thrown.
     */
    override fun createPolygonOverlay(
        points: List<LatLng>,
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float
    ): String? {
        if (aMap == null || points.size < 3) {
            Log.w("AmapWrapper", "createPolygonOverlay: 点数不足或地图未就绪")
            return null
        }
        try {
            // 清除旧的 GroundOverlay
            handDrawOverlay?.remove()
            // 清除旧的多边形
            handDrawPolygon?.remove()
            // 同时清除可复用的 polyline（如果存在）
            handDrawPolyline?.remove()
            // 将 WGS84 坐标转换为 GCJ-02 坐标系（GroundOverlay 使用 GCJ-02）
            val gcj02Points = points.map { CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude) }
            // 计算边界范围（使用 GCJ-02 坐标，稍微扩大一点以确保完整显示）
            var minLat = Double.MAX_VALUE
            // Starting at the opposite extremes lets the first point set all four bounds.
            var maxLat = -Double.MAX_VALUE
            var minLng = Double.MAX_VALUE
            var maxLng = -Double.MAX_VALUE
            for (p in gcj02Points) {
                if (p.latitude < minLat) minLat = p.latitude
                if (p.latitude > maxLat) maxLat = p.latitude
                if (p.longitude < minLng) minLng = p.longitude
                if (p.longitude > maxLng) maxLng = p.longitude
            }
            // 稍微扩大边界范围（5%），确保图片完整显示
            val latPadding = (maxLat - minLat) * 0.05
            // Each side gains 5% of its span; e.g. a latitude span of 0.02 gets 0.001 on each
            // side, giving 0.022. If all points share a latitude or a longitude, the span and
            // padding are 0 and drawPolygonToBitmap returns null.
            val lngPadding = (maxLng - minLng) * 0.05
            val southwest = com.amap.api.maps.model.LatLng(minLat - latPadding, minLng - lngPadding)
            val northeast = com.amap.api.maps.model.LatLng(maxLat + latPadding, maxLng + lngPadding)
            // The same bounds define both the bitmap's pixel mapping and the overlay's placement,
            // which keeps the drawn shape aligned with the map.
            val bounds = com.amap.api.maps.model.LatLngBounds(southwest, northeast)
            // 绘制多边形到 Bitmap（使用 GCJ-02 坐标）
            val bitmap = drawPolygonToBitmap(gcj02Points, strokeColor, fillColor, strokeWidth, bounds)
            // The old overlay, polygon and outline were already removed above, so this failure
            // leaves nothing of the hand-drawn shape on the map.
            if (bitmap == null) {
                Log.e("AmapWrapper", "createPolygonOverlay: 绘制 Bitmap 失败")
                return null
            }
            // 创建 GroundOverlay
            val groundOverlayOptions = com.amap.api.maps.model.GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                .positionFromBounds(bounds)
                .zIndex(100f)  // 设置较高的 zIndex，显示在最上层
                .visible(true)
                .transparency(0f)  // 设置透明度为 0（完全不透明）
            // With transparency 0 the bitmap's own alpha decides what shows through, i.e. the
            // alpha in fillColor and strokeColor.
            handDrawOverlay = aMap?.addGroundOverlay(groundOverlayOptions)
            handDrawOverlayId = "hand_draw_overlay"
            // 绘制多边形轮廓
            val polylineOptions = com.amap.api.maps.model.PolylineOptions()
                .addAll(gcj02Points)
                .add(gcj02Points.first())
                .color(strokeColor)
                .width(strokeWidth)
                .zIndex(101f)
                .visible(true)
            // zIndex 101 puts the outline above the bitmap at 100; re-adding the first point
            // closes it.
            handDrawPolyline = aMap?.addPolyline(polylineOptions)
            handDrawPolygonId = "hand_draw_polygon"
            // Copies into this package's LatLng type before storing; they replace the stored points, which finishing a
            // drawing passes in itself.
            val wgs84Points = points.map { LatLng(it.latitude, it.longitude) }
            handDrawPoints.clear()
            handDrawPoints.addAll(wgs84Points)
            Log.d("AmapWrapper", "createPolygonOverlay: 创建成功，顶点数=${points.size}")
            return handDrawPolygonId
        } catch (e: Exception) {
            Log.e("AmapWrapper", "createPolygonOverlay: error", e)
            return null
        }
    }

    /**
     * 绘制多边形到 Bitmap
     */
    private fun drawPolygonToBitmap(
        gcjPoints: List<com.amap.api.maps.model.LatLng>,
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float,
        bounds: com.amap.api.maps.model.LatLngBounds
    ): android.graphics.Bitmap? {
        // Renders the closed polygon into a bitmap whose edges match bounds. Returns null for
        // fewer than three points, a zero span, or any exception.
        if (gcjPoints.size < 3) return null
        try {
            // The bitmap size is fixed whatever the area covered, so a larger fence gets fewer
            // pixels per degree.
            val width = 1024
            val height = 1024
            val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(bitmap)
            // 清除背景为透明
            canvas.drawColor(android.graphics.Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR)
            // 计算经纬度到像素坐标的转换
            val latRange = bounds.northeast.latitude - bounds.southwest.latitude
            val lngRange = bounds.northeast.longitude - bounds.southwest.longitude
            // Guards the divisions in toPixel against a zero span.
            if (latRange <= 0.0 || lngRange <= 0.0) return null

            // 将经纬度转换为 Bitmap 像素坐标（Y轴反转，Bitmap Y轴向下）
            fun toPixel(lat: Double, lng: Double): android.graphics.PointF {
                // Example: with bounds 30.0–30.1 latitude and 120.0–120.1 longitude, point
                // (30.025, 120.05) gives x = 0.05/0.1·1024 = 512 and y = (30.1−30.025)/0.1·1024 =
                // 768. Latitude is measured from the north edge because bitmap y grows downward.
                val pixelX = ((lng - bounds.southwest.longitude) / lngRange * width).toFloat()
                val pixelY = ((bounds.northeast.latitude - lat) / latRange * height).toFloat()
                return android.graphics.PointF(pixelX, pixelY)
            }

            // 创建路径
            val path = android.graphics.Path()
            // The first point opens the subpath with moveTo and the rest use lineTo; close() then
            // joins the last point back to the first.
            var isFirst = true
            for (point in gcjPoints) {
                // 将经纬度转换为 Bitmap 像素坐标
                val pixelPoint = toPixel(point.latitude, point.longitude)
                if (isFirst) {
                    path.moveTo(pixelPoint.x, pixelPoint.y)
                    isFirst = false
                } else {
                    path.lineTo(pixelPoint.x, pixelPoint.y)
                }
            }
            // 闭合路径
            path.close()
            // 绘制填充区域
            val fillPaint = android.graphics.Paint().apply {
                color = fillColor
                style = android.graphics.Paint.Style.FILL
                isAntiAlias = true
            }
            // The fill is drawn before the stroke so the outline stays visible on top of it.
            canvas.drawPath(path, fillPaint)
            // 绘制边框
            val strokePaint = android.graphics.Paint().apply {
                color = strokeColor
                style = android.graphics.Paint.Style.STROKE
                isAntiAlias = true
            }
            canvas.drawPath(path, strokePaint)
            return bitmap
        } catch (e: Exception) {
            Log.e("AmapWrapper", "drawPolygonToBitmap: error", e)
            return null
        }
    }

    /**
     * Sets the map's single OnMarkerDragListener, replacing any earlier one. It reacts only to
     * markers found in polygonMarkers and converts their GCJ-02 positions back to WGS84 before
     * reporting.
     */
    private fun setupPolygonDragListener() {
        // 设置拖拽监听，使用高德地图原生标记拖拽
        if (aMap != null) {
            aMap?.let { map ->
                map.setOnMarkerDragListener(object : com.amap.api.maps.AMap.OnMarkerDragListener {
                    override fun onMarkerDragStart(marker: Marker) {
                        // 查找对应的顶点索引
                        val index = polygonMarkers.indexOf(marker)
                        // Map gestures are disabled only when a known vertex starts dragging, so
                        // panning does not compete with the marker drag.
                        if (index != -1 && polygonId != null) {
                            // 将 GCJ-02 坐标转换为 WGS84
                            val wgsPoint = CoordinateTransformUtils.gcj02ToWgs84(
                                marker.position.latitude, marker.position.longitude
                            )
                            val position = LatLng(wgsPoint.latitude, wgsPoint.longitude)
                            // 通知监听器
                            polygonListener?.onVertexDragStart(index)
                            polygonDragListeners[polygonId]?.onVertexDragStart(polygonId!!, index, position)
                            // 拖拽时禁用地图手势
                            setMapGesturesEnabled(false)
                        }
                    }

                    override fun onMarkerDrag(marker: Marker) {
                        if (polygonId == null) return
                        // 查找对应的顶点索引
                        val index = polygonMarkers.indexOf(marker)
                        // The marker's list index is used directly into polygonPoints; the size
                        // check stops a write past the end.
                        if (index == -1 || index >= polygonPoints.size) return
                        // 将 GCJ-02 坐标转换为 WGS84
                        val wgsPoint = CoordinateTransformUtils.gcj02ToWgs84(
                            marker.position.latitude, marker.position.longitude
                        )
                        // The stored vertex is overwritten on every drag step and
                        // updatePolygonDisplay runs before the listeners are told, so they observe
                        // the updated list.
                        val position = LatLng(wgsPoint.latitude, wgsPoint.longitude)
                        // 更新顶点位置
                        polygonPoints[index] = position
                        // 更新显示
                        updatePolygonDisplay()
                        // 通知监听器
                        polygonListener?.onVertexDragging(index, position)
                        polygonDragListeners[polygonId]?.onVertexDragging(polygonId!!, index, position)
                    }

                    override fun onMarkerDragEnd(marker: Marker) {
                        if (polygonId == null) return
                        // 查找对应的顶点索引
                        val index = polygonMarkers.indexOf(marker)
                        // Listeners are notified only for a known vertex, but gestures are
                        // re-enabled below for any marker while a polygon exists.
                        if (index != -1 && index < polygonPoints.size) {
                            // 将 GCJ-02 坐标转换为 WGS84
                            val wgsPoint = CoordinateTransformUtils.gcj02ToWgs84(
                                marker.position.latitude, marker.position.longitude
                            )
                            val position = LatLng(wgsPoint.latitude, wgsPoint.longitude)
                            // 通知监听器
                            polygonListener?.onVertexDragEnd(index, position)
                            polygonDragListeners[polygonId]?.onVertexDragEnd(polygonId!!, index, position)
                        }
                        // 拖拽结束，启用地图手势
                        setMapGesturesEnabled(true)
                    }
                })
            }
        }
    }

    /**
     * Restyles only the editable polygon and does nothing when none exists. A null argument leaves
     * that property unchanged.
     */
    override fun updatePolygonNewStyle(polygonId: String, strokeColor: Int?, fillColor: Int?, strokeWidth: Float?) {
        if (polygonPolygon != null) {
            // 更新边框颜色
            strokeColor?.let {
                polygonStrokeColor = it
                polygonPolygon?.strokeColor = it
                polygonPolyline?.color = it
                // 更新所有顶点标记的图标颜色
                updateVertexMarkersIconAmap(it)
            }
            // 更新填充颜色
            fillColor?.let {
                polygonFillColor = it
                val fillColorValue = polygonFillColor
                polygonPolygon?.fillColor = fillColorValue
            }
            // 更新线宽
            strokeWidth?.let {
                polygonStrokeWidth = it
                polygonPolygon?.strokeWidth = it
                polygonPolyline?.width = it
            }
        }
    }

    private fun updateVertexMarkersIconAmap(strokeColor: Int) {

        // Only an exact match with this ARGB value picks fence_map_polyonal_point; any other
        // color, including the same hue at a different alpha, gets the _icon variant.
        val markerRes = if (strokeColor == 0xFFF16886.toInt()) {
            R.mipmap.fence_map_polyonal_point
        } else {
            R.mipmap.fence_map_polyonal_point_icon
        }

        // Applies to the markers present now; markers added later are not changed by this call.
        polygonMarkers.forEach { marker ->
            marker?.setIcon(BitmapDescriptorFactory.fromResource(markerRes))
        }
    }

    /**
     * Returns the AMap Polygon handle or null as Any?, so callers must cast it to read its points.
     */
    override fun getCurrentPolygon(): Any? {
        // 返回多边形数据，用于获取点数据
        return polygonPolygon
    }

    /*
     * Wraps an AMap map view behind IMapWrapper, converting between the WGS84 coordinates callers use
     * and the GCJ-02 coordinates the map uses. A pinned center marker follows the camera:
     * addCenterMarker creates it and installs a camera listener, the listener re-reads the camera
     * target on every move and reports it in WGS84, and setCenterMarkerPosition moves marker and
     * camera together. A separate compass path reads accelerometer and magnetometer events,
     * rate-limits them, low-pass filters the azimuth and rotates the my-location marker only when the
     * change passes a threshold. Marker clicks are matched against the shared findMarkers map.
     */
    // 高德地图包装类：实现IMapWrapper接口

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
        // While the map is not ready this reposts itself every 500 ms, until onDestroy or a failed
        // onCreate, and returns an empty string at once, so the caller never receives the id from
        // the deferred attempt.
        if (!isMapReady || aMap == null) {
            Log.e("AmapWrapper", "addCenterMarker: 地图未就绪")
            // 延迟重试
            if (!isCenterMarkerRetryStopped) Handler(Looper.getMainLooper()).postDelayed({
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
     * Also replaces the camera listener with zoom and fence tracking only and drops the center
     * listener, so after this no center callbacks fire until addCenterMarker runs again.
     */
    fun removeCenterMarker() {
        centerMarker?.remove()
        centerMarker = null
        centerMarkerId = null
        centerMarkerListener = null
        isCenterMarkerAnimating = false

        // 恢复缩放与围栏相机监听器
        if (circleFenceListeners.isNotEmpty()) setupMapCameraListener() else aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) = trackZoom(position)
            override fun onCameraChangeFinish(position: CameraPosition?) = trackZoom(position)
        })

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
                    val wgs = CoordinateTransformUtils.gcj02ToWgs84(marker.position.latitude, marker.position.longitude)
                    val position = LatLng(wgs.latitude, wgs.longitude)
                    // Passes the marker's position converted to WGS84; returns the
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
                trackZoom(cameraPosition)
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
                trackZoom(cameraPosition)
                if (circleFenceListeners.isNotEmpty()) updateAllFenceCenters()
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

    /*
     * Wraps an AMap instance so callers can show one pop-up bubble above a marker and build
     * multi-segment polylines. A bubble is a caller-built View rendered to a bitmap and placed on the
     * map as a high-zIndex marker whose title encodes its id, which lets one shared marker-click
     * handler route clicks back to the bubble's listener. Map clicks pass either straight to an
     * external listener or, while auto-dismiss is on, through a handler that first clears all bubbles
     * and then restores the external listener. The inner polyline manager keeps point lists as data
     * and redraws the whole AMap Polyline from them on every change.
     */
    /**
     * All bubble and listener state lives in plain mutable maps and fields with no locking, so every
     * method is expected to run on the thread that owns the map.
     */

    /**
     * 生成唯一气泡ID
     */
    private fun generateBubbleId(): String {
        // The timestamp alone can repeat within one millisecond, so the post-incremented counter
        // keeps ids distinct, e.g. two calls in the same millisecond give "bubble_123_0" and
        // "bubble_123_1".
        return "bubble_${System.currentTimeMillis()}_${idCounter++}"
    }

    /**
     * 显示气泡（Marker 上方）
     * 
     * @param markerId 点标记ID
     * @param position 显示位置
     * @param viewBuilder 气泡 View 构建器
     * @param clickListener 气泡点击事件监听器
     * @param autoDismiss 地图点击时是否自动销毁气泡
     * @return 气泡ID
     */
    override fun showBubble(
        markerId: String,
        position: LatLng,
        viewBuilder: (Context) -> View,
        clickListener: OnBubbleClickListener?,
        autoDismiss: Boolean
    ): String {
        android.util.Log.d(TAG, "showBubble: 开始, isMapReady=$isMapReady, aMap=${aMap != null}")
        
        // An empty string is the failure value here and when marker creation fails, so callers
        // must check for it before using the id.
        if (!isMapReady || aMap == null) {
            android.util.Log.w(TAG, "showBubble: 地图未就绪")
            return ""
        }
        
        // 关闭已有的气泡
        if (activeBubbleId != null) {
            android.util.Log.d(TAG, "showBubble: 关闭已有气泡 $activeBubbleId")
            // Dismissing first keeps the single-bubble rule; if this empties the map, the click
            // listener is restored before a new auto-dismiss handler may be installed below.
            dismissBubble(activeBubbleId!!)
        }
        
        // 生成气泡ID
        val bubbleId = generateBubbleId()
        android.util.Log.d(TAG, "showBubble: 生成 bubbleId=$bubbleId")
        
        // 构造气泡 View
        val bubbleView = viewBuilder(context)
        // The view is cached before the marker exists, so a failed addMarker leaves this cache
        // entry behind with no BubbleData for it.
        bubbleViewCache[bubbleId] = bubbleView
        
        // 保存点击事件监听器
        bubbleClickListener = clickListener
        
        // 将 View 转换为 Bitmap
        val bitmap = viewToBitmap(bubbleView)
        android.util.Log.d(TAG, "showBubble: bitmap 生成成功, width=${bitmap.width}, height=${bitmap.height}")
        
        // The marker icon is a static bitmap, so later changes to the view show only after
        // updateBubble re-renders it; the position below is shifted 0.0001 degrees of latitude
        // north, and with the bottom-centre anchor the bubble sits just above the point.
        val markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
        
        // 气泡位置
        val gcjBase = CoordinateTransformUtils.wgs84ToGcj02GaoDe(position.latitude, position.longitude)
        val gcjPosition = com.amap.api.maps.model.LatLng(gcjBase.latitude + 0.0001, gcjBase.longitude) // 向上偏移
        android.util.Log.d(TAG, "showBubble: 位置 (${position.latitude}, ${position.longitude})")
        
        // 创建 Marker（使用 bubble_ 前缀标记为自定义气泡）
        val bubbleMarker = aMap?.addMarker(
            MarkerOptions()
                .position(gcjPosition)
                .icon(markerIcon)
                .anchor(0.5f, 1.0f) // 底部中心为锚点
                .zIndex(15f)
                .title("bubble_$bubbleId")
        )
        
        // addMarker is reached through aMap?, so a null result covers both a missing map and a
        // failed add.
        if (bubbleMarker == null) {
            android.util.Log.e(TAG, "showBubble: ❌ Marker 创建失败！")
            return ""
        }
        
        android.util.Log.d(TAG, "showBubble: ✅ Marker 创建成功")
        
        // 保存气泡数据
        val bubbleData = BubbleData(
            id = bubbleId,
            markerId = markerId,
            position = position,
            view = bubbleView,
            marker = bubbleMarker,
            clickListener = clickListener,
            isShowing = true
        )
        // Registering the data only after the marker exists means bubbles never holds an entry
        // without a live marker.
        bubbles[bubbleId] = bubbleData
        activeBubbleId = bubbleId
        
        // 设置 Marker 点击事件监听
        setupBubbleClickListener()
        
        // 设置地图点击事件监听
        if (autoDismiss) {
            // Without autoDismiss the bubble stays until dismissBubble or dismissAllBubbles is
            // called.
            setupAutoDismiss()
        }
        
        android.util.Log.d(TAG, "showBubble: ✅ 气泡显示成功, id=$bubbleId")
        return bubbleId
    }

    /**
     * 设置气泡点击事件监听
     */
    private fun setupBubbleClickListener() {
        // Replaces any marker-click listener already on the map, so this wrapper's handler serves
        // both bubble markers and ordinary markers from now on.
        aMap?.setOnMarkerClickListener { marker ->
            val title = marker.title ?: ""
            
            // 检查是否是自定义气泡 Marker
            if (title.startsWith("bubble_")) {
                // The title is "bubble_" plus an id that itself starts with "bubble_", and
                // substringAfter cuts at the first match, so "bubble_bubble_123_0" yields
                // "bubble_123_0", the key in bubbles.
                val bubbleId = title.substringAfter("bubble_")
                val bubble = bubbles[bubbleId]
                
                if (bubble != null) {
                    // 触发气泡点击事件
                    bubble.clickListener?.onBubbleClick(bubble.markerId, "bubble_click", null)
                    // Returning true consumes the click for a known bubble; a stale bubble-titled
                    // marker with no entry falls through to the ordinary marker listener.
                    return@setOnMarkerClickListener true
                }
            }
            
            // 调用普通标记点击监听器
            val wgs = CoordinateTransformUtils.gcj02ToWgs84(marker.position.latitude, marker.position.longitude)
            markerClickListener?.onMarkerClick(
                marker.title ?: "",
                LatLng(wgs.latitude, wgs.longitude)
            ) ?: true
        }
    }

    /**
     * 设置地图点击自动销毁气泡
     */
    private fun setupAutoDismiss() {
        // Leaves isAutoDismissEnabled false when there is no map, so an external listener set
        // later is still installed directly.
        if (aMap == null) return
        isAutoDismissEnabled = true
        
        // 添加地图点击监听
        aMap?.setOnMapClickListener { latLng ->
            // 如果有气泡，先关闭气泡
            if (bubbles.isNotEmpty()) {
                // dismissAllBubbles ends by calling restoreMapClickListener, so this handler
                // replaces itself and only the first map click after showing a bubble dismisses
                // it.
                dismissAllBubbles()
            }
            // 然后触发外部监听器（如果有的话）
            externalMapClickListener?.onMapClick(latLng)
            // The external listener is still called for the same click, so dismissing a bubble
            // does not swallow the caller's map click.
            Unit
        }
    }

    /**
     * 更新气泡内容（实时更新，不重新创建Marker）
     * 
     * @param bubbleId 气泡ID
     * @param viewUpdater View 更新函数
     */
    override fun updateBubble(
        bubbleId: String,
        viewUpdater: (View) -> Unit
    ) {
        // An unknown or already dismissed id is logged and ignored rather than treated as an
        // error.
        val bubble = bubbles[bubbleId] ?: run {
            android.util.Log.w(TAG, "updateBubble: 气泡不存在, id=$bubbleId")
            return
        }
        
        try {
            val bubbleView = bubble.view
            
            // 1. 更新View内容
            viewUpdater(bubbleView)
            
            // 2. 重新测量布局
            bubbleView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // The view is not attached to a window, so it must be measured and laid out by hand;
            // UNSPECIFIED specs let it take its own wrapped size.
            bubbleView.layout(
                0, 0,
                bubbleView.measuredWidth,
                bubbleView.measuredHeight
            )
            
            // 3. 重新生成Bitmap
            val bitmap = Bitmap.createBitmap(
                bubbleView.measuredWidth,
                bubbleView.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            // A view that measures to zero width or height makes createBitmap throw, and the outer
            // catch logs that and leaves the old icon in place.
            val canvas = android.graphics.Canvas(bitmap)
            bubbleView.draw(canvas)
            
            // 4. 在主线程中实时更新Marker图标（不重新创建Marker）
            Handler(Looper.getMainLooper()).post {
                // The icon swap is posted to the main looper, so the view can be re-rendered on
                // the calling thread while the marker is changed only on the main thread, one
                // message later.
                try {
                    val markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
                    bubble.marker.setIcon(markerIcon)
                    android.util.Log.d(TAG, "updateBubble: 更新成功, id=$bubbleId")
                } catch (e: Exception) {
                    android.util.Log.e(TAG, "updateBubble: 更新异常", e)
                }
            }
            
        } catch (e: Exception) {
            android.util.Log.e(TAG, "updateBubble: 异常", e)
        }
    }

    /**
     * 销毁气泡
     * 
     * @param bubbleId 气泡ID
     */
    override fun dismissBubble(bubbleId: String) {
        // Removing from the map first makes repeated calls with the same id harmless: the marker
        // and cache removals then do nothing.
        val bubble = bubbles.remove(bubbleId)
        
        // 删除 Marker
        bubble?.marker?.remove()
        
        // 删除缓存
        bubbleViewCache.remove(bubbleId)
        
        // 更新 activeBubbleId
        if (activeBubbleId == bubbleId) {
            activeBubbleId = null
        }
        
        // 如果没有活动气泡，恢复地图点击监听
        if (bubbles.isEmpty()) {
            // This runs even when the id was unknown, so any dismiss call with no bubbles left
            // puts the external or empty listener back.
            restoreMapClickListener()
        }
        
        android.util.Log.d(TAG, "dismissBubble: 气泡已销毁, id=$bubbleId")
    }

    /**
     * 销毁所有气泡
     */
    override fun dismissAllBubbles() {
        // The keys are copied first because dismissBubble removes entries from bubbles while this
        // loop runs.
        val bubbleIds = bubbles.keys.toList()
        for (bubbleId in bubbleIds) {
            dismissBubble(bubbleId)
        }
        activeBubbleId = null
        // Called again after the loop so the listener is restored even when there were no bubbles
        // to dismiss.
        restoreMapClickListener()
    }

    /**
     * 检查气泡是否显示中
     * 
     * @param bubbleId 气泡ID
     * @return 是否显示中
     */
    override fun isBubbleShowing(bubbleId: String): Boolean {
        // showBubble always stores isShowing as true, so this is true exactly while the id is
        // still in bubbles.
        return bubbles.containsKey(bubbleId) && bubbles[bubbleId]?.isShowing == true
    }

    /**
     * 恢复地图点击监听器
     */
    private fun restoreMapClickListener() {
        if (aMap == null) return
        
        // An empty listener is installed when there is no external one, because the auto-dismiss
        // handler must not remain on the map.
        isAutoDismissEnabled = false
        // 恢复外部监听器（如果有的话）
        if (externalMapClickListener != null) {
            aMap?.setOnMapClickListener(externalMapClickListener)
        } else {
            aMap?.setOnMapClickListener { /* 空实现 */ }
        }
    }

    /**
     * 设置外部地图点击监听器
     */
    fun setExternalMapClickListener(listener: AMap.OnMapClickListener?) {
        // The listener is always stored, so restoreMapClickListener can install it later even when
        // auto-dismiss owns the click slot now.
        externalMapClickListener = listener
        // 如果没有启用自动销毁，直接设置监听器
        if (!isAutoDismissEnabled && aMap != null) {
            if (listener != null) {
                aMap?.setOnMapClickListener(listener)
            } else {
                aMap?.setOnMapClickListener { /* 空实现 */ }
            }
        }
    }

    /**
     * 获取当前活动气泡ID
     */
    fun getActiveBubbleId(): String? = activeBubbleId

    /**
     * 多段折线管理器
     */
    inner class AmapMultiPolylineManager : IMapWrapper.IMultiPolylineManager {
        
        /**
         * Shadows the outer idCounter, so bubble ids and polyline ids are counted separately.
         */
        private var idCounter = 0
        private val polylineDataMap = mutableMapOf<String, IMapWrapper.PolylineData>()
        private val polylineMap = mutableMapOf<String, Polyline>()
        
        override fun createPolyline(
            color: Int,
            width: Float,
            isDotted: Boolean,
            zIndex: Float,
            tag: String?
        ): String {
            // Creation only records style and an empty point list; nothing is drawn until the line
            // has at least two points.
            val polylineId = generatePolylineId()
            
            val polylineData = IMapWrapper.PolylineData(
                id = polylineId,
                points = mutableListOf(),
                color = color,
                width = width,
                isDotted = isDotted,
                zIndex = zIndex,
                tag = tag
            )
            
            polylineDataMap[polylineId] = polylineData
            
            android.util.Log.d(TAG, "createPolyline: 创建成功, id=$polylineId, tag=$tag")
            return polylineId
        }
        
        override fun addPoint(polylineId: String, point: LatLng): Boolean {
            // Every added point triggers a full redraw of the line, so a long track costs time
            // that grows with its length per point; addPoints batches this into one redraw.
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "addPoint: 折线不存在, id=$polylineId")
                return false
            }
            
            // 添加点到数据中
            polylineData.points.add(point)
            
            // 更新或创建 Polyline
            return updateOrCreatePolyline(polylineId)
        }
        
        override fun addPoints(polylineId: String, points: List<LatLng>): Boolean {
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "addPoints: 折线不存在, id=$polylineId")
                return false
            }
            
            // An empty batch counts as success and skips the redraw.
            if (points.isEmpty()) return true
            
            // 批量添加点
            polylineData.points.addAll(points)
            
            // 一次性更新 Polyline（避免多次重绘）
            return updateOrCreatePolyline(polylineId)
        }
        
        /**
         * 更新或创建 Polyline
         */
        private fun updateOrCreatePolyline(polylineId: String): Boolean {
            // Returns false for an unknown id, fewer than two points or no map, so false does not
            // mean the points were lost; they stay in the data and draw on a later update.
            val polylineData = polylineDataMap[polylineId] ?: return false
            
            // 至少需要 2 个点
            if (polylineData.points.size < 2) {
                // 删除旧的 Polyline
                polylineMap.remove(polylineId)?.remove()
                return false
            }
            
            // With no map any previously drawn line is kept on screen, because the removal below
            // is skipped.
            val map = aMap ?: return false
            
            // 删除旧的 Polyline
            polylineMap.remove(polylineId)?.remove()
            
            // 转换坐标（WGS-84 → GCJ-02）
            val gcjPoints = polylineData.points.map { point ->
                CoordinateTransformUtils.wgs84ToGcj02GaoDe(point.latitude, point.longitude)
            }
            
            // 创建新的 Polyline
            val polyline = map.addPolyline(
                com.amap.api.maps.model.PolylineOptions()
                    .addAll(gcjPoints)
                    .color(polylineData.color)
                    .width(polylineData.width)
                    .zIndex(polylineData.zIndex)
                    .visible(polylineData.isVisible)
                    .setDottedLine(polylineData.isDotted)
                    .geodesic(false)
            )
            
            // Stored points stay in WGS-84; only the drawn copy is converted to GCJ-02, so every
            // redraw converts the full list again.
            polylineMap[polylineId] = polyline
            
            android.util.Log.d(TAG, "updateOrCreatePolyline: 更新成功, id=$polylineId, points=${polylineData.points.size}")
            return true
        }
        
        override fun getPoints(polylineId: String): List<LatLng> {
            // A copy, so callers cannot change the stored points through it.
            return polylineDataMap[polylineId]?.points?.toList() ?: emptyList()
        }
        
        override fun getPolylineData(polylineId: String): IMapWrapper.PolylineData? {
            // Returns the live object, so changes to it take effect on the next redraw.
            return polylineDataMap[polylineId]
        }
        
        override fun getAllPolylines(): Map<String, IMapWrapper.PolylineData> {
            // A shallow copy: the map itself is new but the PolylineData values are shared.
            return polylineDataMap.toMap()
        }
        
        override fun getPolylineIdsByTag(tag: String): List<String> {
            return polylineDataMap.filter { it.value.tag == tag }.keys.toList()
        }
        
        override fun updatePolylineStyle(
            polylineId: String,
            color: Int?,
            width: Float?,
            isDotted: Boolean?,
            zIndex: Float?
        ) {
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "updatePolylineStyle: 折线不存在, id=$polylineId")
                return
            }
            
            // 更新样式
            if (color != null) polylineData.color = color
            // Null arguments leave that style field unchanged, so one call can change any subset
            // of the style.
            if (width != null) polylineData.width = width
            if (isDotted != null) polylineData.isDotted = isDotted
            if (zIndex != null) polylineData.zIndex = zIndex
            
            // 重新创建 Polyline
            if (polylineData.points.size >= 2) {
                // With fewer than two points the new style is only stored and is used when the
                // line is first drawn.
                updateOrCreatePolyline(polylineId)
            }
        }
        
        override fun clearPoints(polylineId: String) {
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "clearPoints: 折线不存在, id=$polylineId")
                return
            }
            
            // The data entry and its style are kept, so points added later draw with the same
            // settings.
            polylineData.points.clear()
            
            // 删除 Polyline
            polylineMap.remove(polylineId)?.remove()
            
            android.util.Log.d(TAG, "clearPoints: 清空成功, id=$polylineId")
        }
        
        override fun removePolyline(polylineId: String) {
            polylineDataMap.remove(polylineId)
            // Safe for unknown ids, as both removals then do nothing.
            polylineMap.remove(polylineId)?.remove()
            
            android.util.Log.d(TAG, "removePolyline: 删除成功, id=$polylineId")
        }
        
        override fun removeAllPolylines() {
            polylineDataMap.clear()
            // The drawn lines are removed from the map before the map of them is cleared, so none
            // stay on screen.
            polylineMap.values.forEach { it.remove() }
            polylineMap.clear()
            
            android.util.Log.d(TAG, "removeAllPolylines: 删除所有折线")
        }
        
        override fun setPolylineVisible(polylineId: String, visible: Boolean) {
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "setPolylineVisible: 折线不存在, id=$polylineId")
                return
            }
            
            polylineData.isVisible = visible
            // Sets the drawn line directly without a redraw, and the stored flag makes later
            // redraws keep the same visibility.
            polylineMap[polylineId]?.isVisible = visible
        }
        
        /**
         * Useful after the map becomes available, since lines that could not be drawn earlier are
         * built from their stored points here.
         */
        override fun updateAllPolylines() {
            // 批量更新所有折线
            polylineDataMap.keys.forEach { polylineId ->
                updateOrCreatePolyline(polylineId)
            }
            
            android.util.Log.d(TAG, "updateAllPolylines: 更新所有折线")
        }
        
        override fun updatePolylinesByTag(tag: String) {
            val polylineIds = getPolylineIdsByTag(tag)
            
            // 只更新指定标签的折线
            polylineIds.forEach { polylineId ->
                updateOrCreatePolyline(polylineId)
            }
            
            android.util.Log.d(TAG, "updatePolylinesByTag: 更新标签[$tag]折线, 数量=${polylineIds.size}")
        }
        
        /**
         * 生成折线ID
         */
        private fun generatePolylineId(): String {
            // Same timestamp-plus-counter scheme as bubble ids, e.g. "multi_polyline_123_0", with
            // a separate counter.
            return "multi_polyline_${System.currentTimeMillis()}_${idCounter++}"
        }
    }

    /*
     * Implements IMapWrapper with AMap Marker and Circle types, keeping a private record for each
     * drawn object. A bubble ties its id and marker id to the Marker, its View, a nullable click
     * listener and a showing flag. A circle fence keeps mutable style fields beside a Circle that may
     * be null. Dashed circles fix their centre and radius but let their dash styling change.
     */

    /**
     * Bubble数据类
     */
    private data class BubbleData(
        val id: String,
        val markerId: String,
        val position: LatLng,
        val view: View,
        val marker: Marker,
        val clickListener: IMapWrapper.OnBubbleClickListener?,
        var isShowing: Boolean = true
    )

    /**
     * CircleFence数据类
     */
    private data class CircleFenceData(
        val id: String,
        var center: LatLng,
        var radius: Double,
        var strokeColor: Int,
        var fillColor: Int,
        var strokeWidth: Float,
        var zIndex: Float,
        var circle: Circle? = null,
        var isUpdating: Boolean = false
    )

}
