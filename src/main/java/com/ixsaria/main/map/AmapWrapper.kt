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
import android.graphics.Color
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.ixsaria.main.R
import com.ixsaria.main.utils.CoordinateTransformUtils

/**
 * 高德地图实现
 *
 * 基于高德地图 SDK 实现 IMapWrapper 接口
 */
class AmapWrapper(private val context: Context) : IMapWrapper {

    companion object {
        private const val TAG = "AmapWrapper"
    }

    private var mapView: MapView? = null
    private var aMap: AMap? = null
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
     * Starts at 18.5 and is overwritten by every camera change callback; getCurrentZoom falls back
     * to it and resetToDefaultZoom zooms to whatever value it holds at that moment.
     */
    private var currentZoom = 18.5f // 当前缩放值，默认 18.5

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

            // At this point currentZoom is still the initial 18.5, so this positions the camera at
            // that zoom using the interface's default arguments.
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
                val zoomUpdate = CameraUpdateFactory.zoomTo(currentZoom)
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
     * Replaces any click listener already on the AMap. The callback builds the wrapper's LatLng
     * from the tapped coordinates unchanged. A null listener still installs a handler that does
     * nothing, and when the map is not ready the call is ignored and the listener is not
     * remembered.
     */
    override fun setOnMapClickListener(listener: IMapWrapper.OnMapClickListener?) {
        if (isMapReady) {
            aMap?.setOnMapClickListener { latLng ->
                val wgs = LatLng(latLng.latitude, latLng.longitude)
                listener?.onMapClick(wgs)
            }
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
}
