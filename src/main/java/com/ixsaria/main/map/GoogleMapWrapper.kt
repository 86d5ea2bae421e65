/*
 * Wraps a Google map hosted in a SupportMapFragment behind the IMapWrapper interface. onCreate
 * attaches or reuses the fragment and asks for the map asynchronously. Until the map arrives,
 * setters store their listeners, and the ready callback replays them. Camera listeners keep
 * currentZoom in step with the live camera for the zoom methods. Positions passed to the map go
 * through CoordinateTransformUtils.wgs84ToGcj02, while currentLocation keeps the value as given.
 * Nearly every public method checks isMapReady and googleMap first, so calls made before onCreate
 * finishes or after onDestroy do nothing.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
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
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng as GLatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.ixsaria.main.R
import com.ixsaria.main.map.IMapWrapper.*
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.widget.ImageViewPlus
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.sqrt

// Holds the state of a Google map inside a support fragment and handles its setup,
// zoom, clicks, touches, and the my-location marker.
class GoogleMapWrapper(
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val context: Context
) : IMapWrapper {

    private var activeBubbleId: String? = null
    private var bubbleClickListener: OnBubbleClickListener? = null
    private var centerMarker: Marker? = null
    private var centerMarkerId: String? = null
    private var centerMarkerListener: OnCenterMarkerListener? = null
    private var externalMapClickListener: GoogleMap.OnMapClickListener? = null
    private var handDrawListener: OnHandDrawFenceListener? = null
    private var handDrawPolygon: Polygon? = null
    private var handDrawPolygonId: String? = null
    private var handDrawPolyline: Polyline? = null
    private var hasAccelData = false
    private var hasMagData = false
    private var initialCenterPosition: LatLng? = null
    private var isAutoDismissEnabled = false
    private var isCameraMoving = false
    private var isCenterMarkerAnimating = false
    private var isCenterMarkerInitialized = false
    private var isCenterMarkerRetryStopped = false
    private var isDraggingVertex = false
    private var isDrawingPolygon = false
    private var isHandDrawing = false
    private var isMyLocationBearingEnabled = false
    private var isTouchOnMap = false
    private var lastMoveX = 0f
    private var lastMoveY = 0f
    private var lastUpdateTime = 0L
    private var myLocationBearing = 0f
    private var originalMapClickListener: GoogleMap.OnMapClickListener? = null
    private var polygonId: String? = null
    private var polygonListener: OnPolygonDrawListener? = null
    private var polygonPolygon: Polygon? = null
    private var polygonPolyline: Polyline? = null
    private var sensorListener: SensorEventListener? = null
    private var sensorManager: SensorManager? = null
    private var smoothedBearing = 0f

    private var mapFragment: SupportMapFragment? = null
    var googleMap: GoogleMap? = null
        private set
    private var isMapReady = false
    
    private var pendingMapClickListener: OnMapClickListener? = null
    private var zoomListener: OnMapZoomListener? = null
    private var myLocationMarker: Marker? = null
    private var currentLocation: LatLng? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var idCounter = 0
    private val circles = mutableMapOf<String, Circle>()
    private val dashedCircleData = mutableMapOf<String, DashedCircleData>()
    private val imageMarkerViews = mutableMapOf<String, View>()
    private val imageMarkerBitmaps = mutableMapOf<String, Bitmap>()
    private val circleFences = mutableMapOf<String, CircleFenceData>()
    private val circleFenceListeners = mutableMapOf<String, OnCircleFenceListener>()
    private val polylines = mutableMapOf<String, Polyline>()
    private val polygons = mutableMapOf<String, Polygon>()
    private val markers = mutableMapOf<String, Marker>()
    private val markerViews = mutableMapOf<String, View>()
    private val findMarkers = mutableMapOf<String, Marker>()
    private val historyTraceMarkers = mutableMapOf<String, Marker>()
    private val historyTraceMarkerViews = mutableMapOf<String, View>()
    private val historyTraceCircleMarkers = mutableMapOf<String, Marker>()
    /**
     * Tag used to find the map fragment again in the FragmentManager, so that a second onCreate
     * reuses it instead of adding a duplicate.
     */
    private val FRAGMENT_TAG = "GoogleMapFragment"
    // 当前地图缩放值
    private var currentZoom: Float = 18.5f
    private val DEFAULT_ZOOM = 18.5f
    /**
     * Maps a hex color string to a background drawable; get on a color not listed here returns
     * null, so callers must handle a missing entry.
     */
    private val colorBgMap: Map<String, Int> = mapOf(
        "#24E459" to R.drawable.custom_color_1_bg_shape,
        "#009FFD" to R.drawable.custom_color_2_bg_shape,
        "#EFC71B" to R.drawable.custom_color_3_bg_shape,
        "#F7344D" to R.drawable.custom_color_4_bg_shape,
        "#B930C4" to R.drawable.custom_color_5_bg_shape,
        "#E54DB1" to R.drawable.custom_color_6_bg_shape
    )
    /**
     * Same six color keys as colorBgMap, each mapped to an annotation icon; a lookup with any
     * other string returns null.
     */
    private val colorIconMap: Map<String, Int> = mapOf(
        "#24E459" to R.mipmap.map_annotation_pets_icon_q,
        "#009FFD" to R.mipmap.map_annotation_pets_icon_w,
        "#EFC71B" to R.mipmap.map_annotation_pets_icon,
        "#F7344D" to R.mipmap.map_annotation_pets_icon_r,
        "#B930C4" to R.mipmap.map_annotation_pets_icon_t,
        "#E54DB1" to R.mipmap.map_annotation_pets_icon_y
    )
    private var handDrawPoints: MutableList<LatLng> = mutableListOf()
    private var handDrawStrokeColor = -4730513
    private var handDrawFillColor = 1354223983
    private var handDrawStrokeWidth = 12.0f
    private var handDrawVertexMarkers: MutableList<Marker> = mutableListOf()
    private var isMapGesturesEnabled = true
    /**
     * Kept as a Double, so any distance compared against it must also be a Double.
     */
    private val MIN_MOVE_DISTANCE = 10.0
    private var polygonPoints: MutableList<LatLng> = mutableListOf()
    private var polygonMarkers: MutableList<Marker> = mutableListOf()
    private var polygonStrokeColor = -4730513
    private var polygonFillColor = 1354223983
    private var polygonStrokeWidth = 12.0f
    private var polygonMaxVertices = 20
    private var polygonMinVertices = 3
    private var draggingVertexIndex = -1
    private val polygonDragListeners = mutableMapOf<String, OnPolygonDragListener>()
    private var isCenterMarkerVisible = true
    private var centerMarkerIconResId = R.mipmap.navi_map_gps_locked
    private var lastAccelerometer = FloatArray(3)
    private var lastMagnetometer = FloatArray(3)
    private var isFirstSensorData = true
    private val FILTER_ALPHA = 0.12f
    private val MIN_ANGLE_CHANGE = 2.0f
    private val MIN_UPDATE_INTERVAL_MS = 80L
    private val bubbles = mutableMapOf<String, BubbleData>()
    private val bubbleViewCache = mutableMapOf<String, View>()

        /**
         * Safe to call again: an existing fragment under FRAGMENT_TAG is reused, so the map
         * container never holds two map fragments.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
        isCenterMarkerRetryStopped = false
        // 检查是否已有同名Fragment存在（防止重复创建）
        var foundFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? SupportMapFragment
        if (foundFragment == null) {
            // commitAllowingStateLoss lets the add go through even after state is saved, and
            // executePendingTransactions runs it now, so the fragment exists before getMapAsync is
            // called.
            foundFragment = SupportMapFragment.newInstance()
            fragmentManager.beginTransaction()
                .add(containerId, foundFragment, FRAGMENT_TAG)
                .commitAllowingStateLoss()
            // 强制执行，确保Fragment立即创建
            fragmentManager.executePendingTransactions()
        }
        mapFragment = foundFragment
        if (mapFragment == null) {
            Log.e(TAG, "onCreate: ❌ mapFragment is null!")
            isCenterMarkerRetryStopped = true
            return
        }
        mapFragment?.getMapAsync { map ->
            googleMap = map
            // isMapReady must be set before the replays below, or setOnMapClickListener and
            // setOnMapTouchListener would store their listener as pending again instead of
            // attaching it.
            isMapReady = true
            pendingMapClickListener?.let { listener -> setOnMapClickListener(listener) }
            onCameraMoveStartListener?.let { listener -> setOnMapTouchListener(listener) }
            map.uiSettings.isZoomControlsEnabled = false
            map.uiSettings.isCompassEnabled = false
            // 初始化时回正地图缩放值
            resetToDefaultZoom()
            
            // 设置镜头移动监听，跟踪缩放变化
            map.setOnCameraMoveListener {
                try {
                    val zoom = map.cameraPosition.zoom
                    currentZoom = zoom
                    zoomListener?.onZoomChanged(zoom)
                } catch (e: Exception) {
                    Log.e(TAG, "setOnCameraMoveListener: 异常", e)
                }
            }
            
            // 设置镜头移动结束监听，确保最终缩放值正确
            map.setOnCameraIdleListener {
                try {
                    val zoom = map.cameraPosition.zoom
                    currentZoom = zoom
                    zoomListener?.onZoomChanged(zoom)
                } catch (e: Exception) {
                    Log.e(TAG, "setOnCameraIdleListener: 异常", e)
                }
            }
            
            // 如果之前已经设置过 markerClickListener，重新设置到新的 map 上
            if (markerClickListener != null) {
                Log.d(TAG, "getMapAsync: 已有 markerClickListener，重新设置监听")
                // A marker click listener set before the map was ready has no map to attach to, so
                // it is re-attached through setupMarkerClickListenerInternal.
                setupMarkerClickListenerInternal()
            }
        }
    }

    /**
     * Zooms to DEFAULT_ZOOM, whatever zoom the camera has reached. onComplete is called exactly
     * once on every path: map not ready, animation finished or cancelled, instant move, or
     * exception. duration is narrowed to Int milliseconds, so it must fit in an Int.
     */
    override fun resetToDefaultZoom(animate: Boolean, duration: Long, onComplete: (() -> Unit)?) {
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "resetToDefaultZoom: 地图未就绪")
            onComplete?.invoke()
            return
        }
        try {
            val cameraUpdate = CameraUpdateFactory.zoomTo(DEFAULT_ZOOM)
            if (animate) {
                googleMap?.animateCamera(
                    cameraUpdate,
                    duration.toInt(),
                    object : GoogleMap.CancelableCallback {
                        override fun onFinish() {
                            Log.d(TAG, "resetToDefaultZoom: 动画完成，缩放值=$currentZoom")
                            onComplete?.invoke()
                        }

                        override fun onCancel() {
                            Log.d(TAG, "resetToDefaultZoom: 动画取消")
                            onComplete?.invoke()
                        }
                    }
                )
                // Returns early because onComplete will come from the animation callback, not from
                // this method.
                return
            } else {
                googleMap?.moveCamera(cameraUpdate)
                Log.d(TAG, "resetToDefaultZoom: 直接移动，缩放值=$currentZoom")
                // 直接非动画也立即回调
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e(TAG, "resetToDefaultZoom: 异常", e)
            onComplete?.invoke()
        }
    }

    /**
     * The listener is stored even when the map is not ready, so the camera listeners set in
     * onCreate report to it later. Passing null stops further reports.
     */
    override fun setOnMapZoomListener(listener: OnMapZoomListener?) {
        zoomListener = listener
        if (!isMapReady || googleMap == null || listener == null) return
        try {
            // Pushes the current zoom to the new listener at once, so it does not wait for the
            // next camera move. Falls back to 0f if the camera position cannot be read.
            val zoom = googleMap?.cameraPosition?.zoom ?: 0f
            currentZoom = zoom
            listener.onZoomChanged(zoom)
        } catch (e: Exception) {
            Log.e(TAG, "setOnMapZoomListener: 获取当前缩放值异常", e)
        }
    }

    override fun getCurrentZoom(): Float {
        // Returns 0f, not the cached 18.5 default, while the map is not ready. After that the live
        // camera zoom wins, and currentZoom is used only when reading it throws.
        if (!isMapReady || googleMap == null) return 0f
        return try {
            googleMap?.cameraPosition?.zoom ?: currentZoom
        } catch (e: Exception) {
            Log.e(TAG, "getCurrentZoom: 异常", e)
            currentZoom
        }
    }

    override fun onResume() {
        mapFragment?.onResume()
    }

    override fun onPause() {
        mapFragment?.onPause()
    }

    /**
     * Removes the fragment and clears the map references. With isMapReady false, guarded methods
     * become no-ops until onCreate runs again and delivers a new map.
     */
    override fun onDestroy() {
        mapFragment?.let {
            fragmentManager.beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
        }
        myLocationMarker = null
        currentLocation = null
        mapFragment = null
        googleMap = null
        isMapReady = false
        stopSensorListener()
        isCenterMarkerRetryStopped = true
    }

    override fun onLowMemory() {
        mapFragment?.onLowMemory()
    }

    /**
     * Null until the fragment has created its view, and null after onDestroy clears mapFragment.
     */
    override fun getView(): View? {
        return mapFragment?.view
    }

    override fun moveCamera(target: LatLng, zoom: Float) {
        if (!isMapReady || googleMap == null) return
        // The target goes through wgs84ToGcj02, the same conversion used for markers, so the
        // camera lines up with what this class draws.
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(CoordinateTransformUtils.wgs84ToGcj02(target.latitude, target.longitude), zoom))
    }

    override fun addMarker(position: LatLng, title: String) {
        if (!isMapReady || googleMap == null) return
        googleMap?.addMarker(
            MarkerOptions()
                .position(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
                .title(title)
        )
    }

    /**
     * Takes GoogleMap MAP_TYPE_* constants. There is no readiness check; the safe call simply
     * skips the assignment while googleMap is null.
     */
    override fun setMapType(mapType: Int) {
        googleMap?.mapType = mapType
    }

    /**
     * Holds the touch listener; onCreate replays one set before the map was ready once getMapAsync
     * delivers the map, and the fence and center marker camera listeners forward gestures to it.
     */
    private var onCameraMoveStartListener: OnMapTouchListener? = null

    /**
     * Before the map is ready, only the latest listener is kept for replay. After that, a null
     * listener still installs a handler, and that handler ignores clicks. The handler is kept as
     * the external map click listener, so closing the last bubble puts it back.
     */
    override fun setOnMapClickListener(listener: OnMapClickListener?) {
        if (!isMapReady || googleMap == null) {
            pendingMapClickListener = listener
            return
        }
        setExternalMapClickListener { point ->
            val wgs = CoordinateTransformUtils.gcj02ToWgs84(point.latitude, point.longitude)
            val latLng = LatLng(wgs.latitude, wgs.longitude)
            listener?.onMapClick(latLng)
        }
    }

    /**
     * Forwards only user gestures. Camera moves started by moveCamera, resetToDefaultZoom or other
     * API animations do not notify the listener.
     */
    override fun setOnMapTouchListener(listener: OnMapTouchListener?) {
        onCameraMoveStartListener = listener
        if (!isMapReady || googleMap == null) {
            return
        }
        // 监听地图手势（移动、缩放等），但不包括代码移动
        googleMap?.setOnCameraMoveStartedListener { reason ->
            // REASON_GESTURE: 用户手势触发（移动、缩放）
            // REASON_API_ANIMATION: API 动画
            // REASON_DEVELOPER_ANIMATION: 开发者动画
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                android.util.Log.d("MapGesture", "Camera moved by gesture")
                listener?.onCameraMoveStart()
            }
        }
    }

    /**
     * Sets visibility on every history trace circle marker at once; with an empty map nothing
     * happens.
     */
    override fun isVisibleHistoryTraceCirclePointMarker(isVisible: Boolean) {
        if (historyTraceCircleMarkers.isNotEmpty()) {
            for (entry in historyTraceCircleMarkers.entries) {
                val id = entry.key
                val marker = entry.value
                Log.d("GoogleMapWrapper", "isVisibleHistoryTraceCirclePointMarker: 设置marker隐藏还是显示")
                marker.isVisible = isVisible
            }
        }
    }

    /**
     * Only affects an existing marker. Before the first updateMyLocation call this does nothing,
     * and the next update makes the marker visible again.
     */
    override fun showMyLocation(show: Boolean) {
        if (!isMapReady || googleMap == null) return
        myLocationMarker?.isVisible = show
    }

    /**
     * currentLocation keeps the coordinates as given, while the marker gets the converted
     * position. The first call creates the centered marker with zIndex 1 so it draws above the
     * others; later calls only move it.
     */
    override fun updateMyLocation(location: LatLng, accuracy: Float?) {
        if (!isMapReady || googleMap == null) return
        currentLocation = location
        // 添加地面图标标记（中心点对齐，不旋转）
        val markerOptions = MarkerOptions()
            .position(CoordinateTransformUtils.wgs84ToGcj02(location.latitude, location.longitude))
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked))
            .anchor(0.5f, 0.5f)
            .zIndex(1f) // 我的位置居中在最上层
        if (myLocationMarker == null) {
            myLocationMarker = googleMap?.addMarker(markerOptions)
        } else {
            myLocationMarker?.position = CoordinateTransformUtils.wgs84ToGcj02(location.latitude, location.longitude)
        }
        // Forces visibility on every update, which undoes an earlier showMyLocation(false).
        myLocationMarker?.isVisible = true
    }

    companion object {
        // 日志TAG
        private const val TAG = "GoogleMapWrapper"
    }

    /*
     * Wraps a GoogleMap behind IMapWrapper so that callers work in WGS-84, while every position sent
     * to the map first goes through CoordinateTransformUtils.wgs84ToGcj02. The camera methods build a
     * CameraUpdate and then either animate or jump to it. The variants that take a callback invoke
     * onComplete exactly once on every path, including early returns and exceptions. Dashed circles
     * and custom markers are stored in maps under generated string ids, so later color changes, icon
     * redraws and removals can find the live map object by id. Marker icons are views drawn into
     * bitmaps, and pet markers are added only after Glide delivers an avatar bitmap.
     */
    /**
     * The markerViews and markers maps share the same markerId keys. The circles and dashedCircleData
     * maps share the same circleId keys. findMarkers is keyed by deviceId instead.
     */

    /**
     * This overload skips the isMapReady check and uses a fixed zoom of 18. When no location is
     * known it does nothing and has no callback to report that.
     */
    override fun moveToMyLocation(animate: Boolean) {
        currentLocation?.let {
            // Before the camera targets the stored WGS-84 location, the location is converted to
            // GCJ-02 so it lines up with what the map draws.
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                CoordinateTransformUtils.wgs84ToGcj02(it.latitude, it.longitude),
                18f
            )
            if (animate) {
                googleMap?.animateCamera(cameraUpdate)
            } else {
                googleMap?.moveCamera(cameraUpdate)
            }
        }
    }

    override fun getCurrentLocation(): LatLng? = currentLocation

    /**
     * Every exit invokes onComplete once: no location, map not ready, an exception, or the end of
     * a move. A caller can therefore chain work after it without waiting forever.
     */
    override fun moveToMyLocation(
        animate: Boolean,
        duration: Long,
        zoom: Float,
        onComplete: (() -> Unit)?
    ) {
        val location = currentLocation
        if (location == null) {
            onComplete?.invoke()
            return
        }
        
        if (!isMapReady || googleMap == null) {
            onComplete?.invoke()
            return
        }
        
        try {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                CoordinateTransformUtils.wgs84ToGcj02(location.latitude, location.longitude),
                zoom
            )
            
            // For an animated move, onComplete runs from the callback, so it fires later, when the
            // animation ends. For moveCamera, onComplete runs at once on the calling thread.
            if (animate) {
                // 带动画移动
                googleMap?.animateCamera(cameraUpdate, duration.toInt(), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }
                    // A cancelled animation is reported through onComplete the same way as a
                    // finished one, so the caller cannot tell the two apart.
                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                // 直接移动
                googleMap?.moveCamera(cameraUpdate)
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "moveToMyLocation: 异常", e)
            onComplete?.invoke()
        }
    }

    /**
     * Works like the callback variant of moveToMyLocation, but with an explicit target and without
     * needing a known location. The map-readiness check is the only early return.
     */
    override fun moveToPosition(
        target: LatLng,
        animate: Boolean,
        duration: Long,
        zoom: Float,
        onComplete: (() -> Unit)?
    ) {
        // 校验地图就绪
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "moveToPosition: 地图未就绪")
            onComplete?.invoke()
            return
        }
        
        try {
            // The target is given in WGS-84 and converted before it reaches the camera. Passing an
            // already converted point would shift it a second time.
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                CoordinateTransformUtils.wgs84ToGcj02(target.latitude, target.longitude),
                zoom
            )
            
            if (animate) {
                // 带动画移动
                googleMap?.animateCamera(cameraUpdate, duration.toInt(), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }
                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                // 直接移动
                googleMap?.moveCamera(cameraUpdate)
                Log.d("GoogleMapWrapper", "moveToPosition: 直接移动 -> ${target.latitude}, ${target.longitude}")
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "moveToPosition: 异常", e)
            onComplete?.invoke()
        }
    }

    /**
     * Converts the points to a bounds object with calculateBounds and hands the result to
     * zoomToBounds. onComplete is invoked directly only on the early-failure paths; otherwise
     * zoomToBounds takes ownership of calling it.
     */
    override fun zoomToPoints(
        points: List<LatLng>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        // 校验地图就绪
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "zoomToPoints: 地图未就绪")
            onComplete?.invoke()
            return
        }
        
        // Checked here before calculateBounds, because calculateBounds turns an empty list into
        // null and the only trace would then be a less specific log message.
        if (points.isEmpty()) {
            Log.w("GoogleMapWrapper", "zoomToPoints: 坐标点列表为空")
            onComplete?.invoke()
            return
        }
        
        try {
            val bounds = calculateBounds(points)
            if (bounds != null) {
                zoomToBounds(bounds, padding, animate, duration, onComplete)
            } else {
                Log.w("GoogleMapWrapper", "zoomToPoints: 计算边界失败")
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "zoomToPoints: 异常", e)
            onComplete?.invoke()
        }
    }

    /**
     * 根据坐标点列表计算边界
     */
    fun calculateBounds(points: List<LatLng>): Any? {
        // The result is typed as Any, so callers pass it back into zoomToBounds. That method casts
        // it to LatLngBounds and rejects anything else.
        if (points.isEmpty()) return null
        
        return try {
            val builder = LatLngBounds.Builder()
            points.forEach { point ->
                // 将 WGS-84 坐标转换为 GCJ-02 用于计算边界
                val gcjPoint = CoordinateTransformUtils.wgs84ToGcj02(point.latitude, point.longitude)
                // The bounds are built from the converted GCJ-02 points. The rectangle therefore
                // already matches map coordinates, and zoomToBounds applies no further conversion.
                builder.include(gcjPoint)
            }
            builder.build()
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "calculateBounds: 异常", e)
            null
        }
    }

    /**
     * 根据边界对象进行缩放
     */
    fun zoomToBounds(
        bounds: Any,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "zoomToBounds: 地图未就绪")
            onComplete?.invoke()
            return
        }
        
        try {
            // A bounds object that did not come from calculateBounds fails this cast. onComplete
            // is then called without any camera move.
            val latLngBounds = bounds as? LatLngBounds
            if (latLngBounds == null) {
                Log.w("GoogleMapWrapper", "zoomToBounds: bounds类型不匹配")
                onComplete?.invoke()
                return
            }
            
            // The padding is given in dp and scaled to pixels. For example, a padding of 16 at
            // density 2.75 gives 44 px on each side of the bounds.
            val paddingPx = (padding * context.resources.displayMetrics.density).toInt()
            // newLatLngBounds with a padding needs the map view to be laid out already. If it
            // throws because it is not, the catch below still calls onComplete.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, paddingPx)
            
            if (animate) {
                googleMap?.animateCamera(cameraUpdate, duration.toInt(), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }
                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                googleMap?.moveCamera(cameraUpdate)
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "zoomToBounds: 异常", e)
            onComplete?.invoke()
        }
    }

    // ==================== 虚线圆形围栏管理 ====================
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
        // Returns an empty string when the map is not ready, and nothing is cached in that case.
        // Callers can test for an empty id.
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "addDashedCircle: 地图未就绪")
            return ""
        }
        
        // The data is stored under this id before the circle is drawn, and the id is returned
        // whether or not addCircle yields a circle.
        val circleId = generateCircleId()
        
        // 保存圆形数据
        dashedCircleData[circleId] = DashedCircleData(
            center = center,
            radius = radius,
            strokeColor = strokeColor,
            fillColor = fillColor,
            strokeWidth = strokeWidth,
            dashLength = dashLength,
            gapLength = gapLength,
            zIndex = zIndex
        )
        
        // 创建虚线圆形
        val circleOptions = CircleOptions()
            .center(CoordinateTransformUtils.wgs84ToGcj02(center.latitude, center.longitude))
            .radius(radius)
            .strokeColor(strokeColor)
            .strokeWidth(strokeWidth)
            .fillColor(fillColor)
            .zIndex(zIndex)
            .strokePattern(listOf(Dash(dashLength), Gap(gapLength)))
        
        val circle = googleMap?.addCircle(circleOptions)
        if (circle != null) {
            circles[circleId] = circle
            Log.d("GoogleMapWrapper", "addDashedCircle: 添加虚线圆形成功, id=$circleId")
        }
        
        return circleId
    }

    /**
     * Both the live circle and its cached data must exist; otherwise the call only logs and
     * returns. A null fillColor keeps the current fill and changes only the stroke.
     */
    override fun updateDashedCircleColor(id: String, strokeColor: Int, fillColor: Int?) {
        val circle = circles[id]
        if (circle == null) {
            Log.w("GoogleMapWrapper", "updateDashedCircleColor: 圆形围栏不存在, id=$id")
            return
        }
        
        // 更新缓存数据
        val data = dashedCircleData[id]
        // The cache is updated before the map circle, so the cached values and the drawn circle
        // stay in step whenever this method completes.
        if (data != null) {
            data.strokeColor = strokeColor
            if (fillColor != null) {
                data.fillColor = fillColor
            }
        } else {
            Log.w("GoogleMapWrapper", "updateDashedCircleColor: 数据不存在, id=$id")
            return
        }
        
        // 更新地图上的圆形
        circle.strokeColor = strokeColor
        if (fillColor != null) {
            circle.fillColor = fillColor
        }
        
        Log.d("GoogleMapWrapper", "updateDashedCircleColor: 更新颜色成功, id=$id")
    }

    override fun removeCircle(id: String) {
        // Removes the circle from the map as well as from the cache. An unknown id changes nothing
        // beyond the log line.
        circles.remove(id)?.remove()
        dashedCircleData.remove(id)
        Log.d("GoogleMapWrapper", "removeCircle: 删除圆形围栏, id=$id")
    }

    override fun clearAllCircles() {
        // Every circle is removed from the map before the map entries are cleared. Clearing first
        // would lose the references needed to call remove.
        circles.values.forEach { it.remove() }
        circles.clear()
        dashedCircleData.clear()
        Log.d("GoogleMapWrapper", "clearAllCircles: 清除所有圆形围栏")
    }

    private fun generateCircleId(): String {
        // Produces ids such as "circle_T_0", where T is the current time in milliseconds. The
        // counter suffix keeps ids unique within the same millisecond.
        return "circle_${System.currentTimeMillis()}_${idCounter++}"
    }

    // ==================== 标记View直接操作方法 ====================
    /**
     * 获取标记的自定义View
     * 通过 markerViews Map 直接从内存获取（用于 View 直接操作）
     */
    override fun getMarkerView(markerId: String): View? {
        // Returns the same View instance that addCustomMarker cached, or null for an unknown id.
        // Changes made to it do not show on the map until updateMarkerViewDirect redraws it.
        return markerViews[markerId]
    }

    /**
     * 直接更新标记View（不重新创建标记）
     * @param markerId 标记ID
     * @param updater 更新View的回调
     */
    override fun updateMarkerViewDirect(markerId: String, updater: (View) -> Unit) {
        // Only markers created by addCustomMarker have a cached view. Find-pet markers are not in
        // markerViews, so this method does nothing for them.
        val view = markerViews[markerId]
        if (view == null) {
            Log.w("GoogleMapWrapper", "updateMarkerViewDirect: View 不存在, markerId=$markerId")
            return
        }
        
        // Measuring with UNSPECIFIED lets the view take its natural size after the update, and
        // layout places it at the origin so that draw covers exactly that area. A zero width or
        // height makes createBitmap throw, and the outer catch logs it.
        try {
            // 1. 执行更新操作
            updater(view)
            
            // 2. 重新测量和布局
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            
            // 3. 重新绘制为 Bitmap
            val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            
            // 4. 在主线程更新地图标记图标
            Handler(Looper.getMainLooper()).post {
                try {
                    val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
                    markers[markerId]?.setIcon(descriptor)
                    Log.d("GoogleMapWrapper", "updateMarkerViewDirect: 更新成功, markerId=$markerId")
                } catch (e: Exception) {
                    Log.e("GoogleMapWrapper", "updateMarkerViewDirect: 主线程更新异常", e)
                }
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "updateMarkerViewDirect: 异常", e)
        }
    }

    /**
     * 添加自定义标记（使用自定义View）
     * @param position 坐标
     * @param viewBuilder 自定义View构建器
     * @param onReady 标记添加后的回调
     * @return markerId
     */
    override fun addCustomMarker(
        position: LatLng,
        title: String,
        snippet: String,
        zIndex: Float,
        viewBuilder: (Context) -> View,
        onReady: ((Any) -> Unit)?
    ): String {
        // Returns an empty string when the map is not ready. In that case viewBuilder is never
        // called and nothing is cached.
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "addCustomMarker: 地图未就绪")
            return ""
        }
        
        val markerId = generateMarkerId()
        
        // 使用自定义View构建器创建View并保存引用
        val view = viewBuilder(context)
        // The view is cached before the marker exists and stays cached even if addMarker yields
        // null. onReady is called only when a marker was actually added.
        markerViews[markerId] = view
        val bitmap = viewToBitmap(view)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        
        // An anchor of 0.5, 0.9 puts the coordinate at the horizontal center, 90% of the way down
        // the icon. For example, on a 100 px tall bitmap the point 90 px from the top sits on the
        // position.
        val markerOptions = MarkerOptions()
            .position(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
            .title(title)
            .snippet(snippet)
            .icon(descriptor)
            .anchor(0.5f, 0.9f)
            .zIndex(zIndex)
        
        val marker = googleMap?.addMarker(markerOptions)
        if (marker != null) {
            markers[markerId] = marker
            Log.d("GoogleMapWrapper", "addCustomMarker: 添加成功, id=$markerId, view saved")
            // onReady receives the Marker object itself, typed as Any.
            onReady?.invoke(marker)
        }
        
        return markerId
    }

    /**
     * 添加寻宠模式的宠物头像标记
     * @param position 宠物位置
     * @param petColor 宠物颜色类型
     * @param avatar 宠物头像URL
     * @param deviceId 设备ID
     */
    override fun addFindPetsMarker(position: LatLng, petColor: String, avatar: String, deviceId: String) {
        // The view is inflated with no parent, so it is measured and laid out by hand later
        // instead of by a window.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.view_find_pet_marker, null)
        val headIconBg = layoutView.findViewById<android.widget.ImageView>(R.id.head_icon_bg)
        val headIconSiv = layoutView.findViewById<ImageViewPlus>(R.id.head_icon_siv)
        
        // A color with no entry in colorIconMap falls back to the default annotation background.
        val backgroundRes = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        headIconBg.setImageResource(backgroundRes)
        
        // The load is asynchronous and tied to the context through Glide.with. The marker is
        // created when a bitmap reaches onResourceReady, or with the default icon when the load
        // fails, so nothing is added until the load ends.
        Glide.with(context).asBitmap()
            .load(avatar)
            .error(R.mipmap.pets_default_icon)
            .placeholder(R.mipmap.pets_default_icon)
            .transform(CircleCrop())
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    headIconSiv.setImageBitmap(resource)
                    // The view must be measured and laid out after the avatar is set. Without
                    // this, the bitmap taken from it would not have the view's size and content.
                    layoutView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    layoutView.layout(0, 0, layoutView.measuredWidth, layoutView.measuredHeight)
                    addFindPetsMarkerInternal(layoutView, position, deviceId)
                }
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    headIconSiv.setImageResource(R.mipmap.pets_default_icon)
                    addFindPetsMarkerInternal(layoutView, position, deviceId)
                }
                // Left empty because the avatar has already been drawn into the marker bitmap by
                // this point, so clearing the Glide resource does not affect the icon.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Runs from the Glide callback. The icon is a snapshot of the view at that moment, and it is
     * placed with the same 0.9 anchor as custom markers and a fixed zIndex of 1.
     */
    internal fun addFindPetsMarkerInternal(view: View, position: LatLng, deviceId: String) {
        val bitmap = viewToBitmap(view)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        
        val markerOptions = MarkerOptions()
            .position(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
            .title(deviceId)
            .snippet("")
            .icon(descriptor)
            .anchor(0.5f, 0.9f)
            .zIndex(1f)
        
        val marker = googleMap?.addMarker(markerOptions)
        if (marker != null) {
            // The marker is stored by deviceId and also carries deviceId as its tag and title, so
            // a handler that receives the Marker can tell which device it belongs to. A later call
            // for the same deviceId overwrites the map entry.
            findMarkers[deviceId] = marker
            marker.tag = deviceId
        }
    }

    /**
     * 添加其他宠物标记
     * @param position 宠物位置
     * @param petColor 宠物颜色类型
     * @param avatar 宠物头像URL
     * @param deviceId 宠物ID
     */
    override fun addOtherPetsMarker(position: LatLng, petColor: String, avatar: String, deviceId: String) {
        // Builds the view the same way as addFindPetsMarker, using the same layout, color fallback
        // and Glide request. It differs only in handing the prepared view and position to
        // addOtherPetsMarkerInternal.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.view_find_pet_marker, null)
        val headIconBg = layoutView.findViewById<android.widget.ImageView>(R.id.head_icon_bg)
        val headIconSiv = layoutView.findViewById<ImageViewPlus>(R.id.head_icon_siv)
        
        val backgroundRes = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        headIconBg.setImageResource(backgroundRes)
        
        Glide.with(context).asBitmap()
            .load(avatar)
            .error(R.mipmap.pets_default_icon)
            .placeholder(R.mipmap.pets_default_icon)
            .transform(CircleCrop())
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    headIconSiv.setImageBitmap(resource)
                    layoutView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    layoutView.layout(0, 0, layoutView.measuredWidth, layoutView.measuredHeight)
                    // The view is fully measured and laid out before the handoff, so the receiver
                    // can draw it without another layout pass.
                    addOtherPetsMarkerInternal(layoutView, position)
                }
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Runs from the Glide callback above. The marker has an empty title and snippet, the 0.9
     * anchor and zIndex 1, and is not kept in any marker map.
     */
    private fun addOtherPetsMarkerInternal(view: View, position: LatLng) {
        val icon = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))
        googleMap?.addMarker(MarkerOptions()
            .position(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
            .title("")
            .snippet("")
            .icon(icon)
            .anchor(0.5f, 0.9f)
            .zIndex(1f))
    }

    /*
     * Draws and tracks Google Maps markers for the IMapWrapper interface. It handles three kinds:
     * ordinary image markers, a moving history-trace marker with a time label, and small dots along a
     * history trace. Each icon is built by creating or inflating an Android View, filling it, turning
     * it into a bitmap with viewToBitmap and passing that bitmap to BitmapDescriptorFactory. Every
     * position is converted from WGS-84 to GCJ-02 first. The Markers and the Views they were drawn
     * from are kept in string-keyed maps, and later update and remove calls look them up there. Avatar
     * and URL images load through Glide targets that receive this wrapper, so in those paths the
     * calling method adds no marker itself.
     */
    /**
     * Google地图实现 - 手动维护Marker映射表
     */

    /**
     * Inflates the history-track layout, writes the time of day into it and colors the icon and
     * background by petColor. The avatar then loads through Glide with a circle crop into
     * HistoryTraceMarkerTarget, which receives the layout, position and deviceId; this method does
     * not add a marker itself.
     */
    override fun addHistoryTraceMarker(position: LatLng, petColor: String, avatar: String, deviceId: String, time: String) {
        val markerViewLayout = LayoutInflater.from(context).inflate(R.layout.view_marker_history_track, null)
        val backgroundView = markerViewLayout.findViewById<LinearLayout>(R.id.time_rl)
        val timeTv = markerViewLayout.findViewById<TextView>(R.id.time_tv)
        // Only the HH:mm:ss part of the input is shown, e.g. a value ending in 08:30:15 shows
        // "08:30:15". Unparseable text gives null, which leaves the label empty.
        timeTv.text = extractTimeFromString(time, "yyyy-MM-dd HH:mm:ss")
        val imgView = markerViewLayout.findViewById<ImageView>(R.id.head_icon_bg)

        // 设置图标和背景
        val colorResId = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        val imgBgResId = colorBgMap[petColor] ?: R.drawable.custom_color_7_bg_shape
        imgView.setImageResource(colorResId)

        backgroundView.setBackgroundResource(imgBgResId)

        val imgHead = markerViewLayout.findViewById<ImageViewPlus>(R.id.head_icon_siv)

        val target: Target<Bitmap?> =
            HistoryTraceMarkerTarget(imgHead,this, markerViewLayout, position,deviceId)
       // The default pet icon is shown while loading and when the avatar fails to load.
       Glide.with(context)
           .asBitmap()
           .load(avatar)
           .error(R.mipmap.pets_default_icon)
           .placeholder(R.mipmap.pets_default_icon)
           .transform(CircleCrop())
           .into(target)
    }

    /**
     * Declared in IMapWrapper so the marker target can call it. It stores the marker under
     * pointId + "history_trace" and the view under pointId + "history_view".
     * updateHistoryTraceMarker looks these keys up by deviceId, so pointId must equal the device
     * id for later updates to find them.
     */
    override fun addMoveMarkerHistory(view: View, position: LatLng, pointId: String) {
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))
        val gcj02Position = CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude)
        // The anchor (0.45, 1.02) places the coordinate at 45% across the icon and just below its
        // bottom edge, so the icon sits above the point. zIndex 10 keeps it above the trace dots,
        // which use 1.
        val marker = googleMap?.addMarker(
            MarkerOptions()
                .position(gcj02Position)
                .title("")
                .snippet("")
                .icon(bitmapDescriptor)
                .anchor(0.45f, 1.02f)
                .zIndex(10.0f)
        )

        // 保存 Marker 到映射表
        if (marker != null) {
            historyTraceMarkers["${pointId}history_trace"] = marker
            historyTraceMarkerViews["${pointId}history_view"] = view

        }
    }

    /**
     * Adds one dot of a history trace. The first point uses a layout with no number, and later
     * points use a layout whose text can show the satellite count.
     */
    override fun addHistoryTraceCirclePoint(
        position: LatLng,
        petColor: String,
        deviceId: String,
        gpsReportType: Int,
        satelliteCount: Int,
        isFirstPoint: Boolean,
        index: Int
    ) {
        val view = if (isFirstPoint) {
            val view = View.inflate(context, R.layout.circle_default_content_marker_layout, null)
            val pointV = view.findViewById<TextView>(R.id.point_v)
            // Report type 1 picks a color-specific icon by matching exact hex strings, so a
            // lowercase or differently written color falls to the default. Types 2 and 3 share one
            // icon, and any other type uses another.
            if (1 == gpsReportType){
                when (petColor) {
                    "#F7344D" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_aaaa)
                    "#E54DB1" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_y_s)
                    "#B930C4" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_t_s)
                    "#009FFD" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_w_s)
                    "#24E459" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_q_s)
                    "#EFC71B" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_e_ss)
                    else -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_u_s) // 默认颜色
                }
            }else if (2 == gpsReportType || 3 == gpsReportType) {
                pointV.background = context.getDrawable(R.mipmap.location_locus_icon_u_s)
            }else {
                // 其他定位方式使用默认
                pointV.background = context.getDrawable(R.mipmap.location_locus_icon_i_ss)
            }

            view
        } else {
            val view = View.inflate(context, R.layout.circle_content_marker_layout, null)
            val pointTv = view.findViewById<TextView>(R.id.point_tv)
            if (1 == gpsReportType){
                when (petColor) {
                    "#F7344D" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_aaa)
                    "#E54DB1" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_y_a)
                    "#B930C4" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_t_a)
                    "#009FFD" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_w_a)
                    "#24E459" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_q_a)
                    "#EFC71B" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_e_a)
                    else -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_a) // 默认颜色
                }
                // Only type 1 shows the satellite count, e.g. 7 shows "7". Types 2, 3 and all
                // others leave the label empty.
                pointTv.text = "$satelliteCount"
            }else if (2 == gpsReportType || 3 == gpsReportType) {
                // 使用默认图标，不显示卫星数量
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_a)
                pointTv.text = ""
            }else {
                // 其他定位方式使用默认
                pointTv.background =  context.getDrawable(R.mipmap.location_locus_icon_i_aa)
                pointTv.text = ""
            }

            view
        }
        
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))

        val gcj02Position = CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude)
        val googleMap = googleMap
        // The anchor (0.5, 0.5) centers the dot on the converted point.
        val marker = googleMap?.addMarker(
            MarkerOptions()
                .position(gcj02Position)
                .title("")
                .snippet("")
                .icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f)
                .zIndex(1f)
        )

        // 保存 Marker 到映射表
        if (marker != null) {
            // Example key: device "d1" with index 3 gives "d1htc3". removeAllHistoryTraceMarkers
            // removes these markers together with the history marker.
            historyTraceCircleMarkers["${deviceId}htc$index"] = marker
        }
    }

    /**
     * Changes the time label of the device's history marker, redraws it and moves it. If either
     * the Marker or its View is missing, it returns without changing anything. The View is edited
     * in place, so the stored layout keeps the new time for the next call.
     */
    override fun updateHistoryTraceMarker(position: LatLng, deviceId: String, time: String) {
        val marker = historyTraceMarkers["${deviceId}history_trace"]
        val view = historyTraceMarkerViews["${deviceId}history_view"]
        
        if (marker == null) {
            Log.w("GoogleMapWrapper", "updateMarkerPosition: Marker 不存在, id=")
            return
        }

        if (view == null) {
            return
        }

        view.findViewById<TextView>(R.id.time_tv).text = extractTimeFromString(time, "yyyy-MM-dd HH:mm:ss")
        markerViews["${deviceId}history_view"] = view

        // The icon must be rebuilt from the edited view, because a Marker keeps the bitmap it was
        // given, not the view.
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))

        // 更新图标和位置
        marker.setIcon(bitmapDescriptor)
        
        marker.setPosition(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
    }

    /**
     * Returns null when the input or pattern is null or parsing fails; on success only the time of
     * day is kept.
     */
    fun extractTimeFromString(dateTimeStr: String?, pattern: String?): String? {
        if (dateTimeStr == null || pattern == null) {
            return null
        }

        // 创建输入格式化器
        val inputFormatter = SimpleDateFormat(pattern, Locale.getDefault())

        // SimpleDateFormat.parse throws ParseException when the start of the text does not match
        // the pattern. The stack trace is printed and null is returned instead of throwing.
        try {
            // 解析完整的日期时间
            val date = inputFormatter.parse(dateTimeStr)
            return extractTimeFromDate(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Both parsing and formatting use the default locale and time zone, so the parsed clock time
     * comes back unchanged.
     */
    fun extractTimeFromDate(date: Date?): String? {
        if (date == null) {
            return null
        }

        // 创建时间格式化器
        val timeFormatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return timeFormatter.format(date)
    }

    override fun updateMarkerZIndex(markerId: String, zIndex: Float) {
        val marker = markers[markerId]
        if (marker == null) {
            Log.w("GoogleMapWrapper", "updateMarkerZIndex: Marker 不存在, id=$markerId")
            return
        }
        // The lookup runs on the caller's thread, but the zIndex change is posted to the main
        // looper. It therefore applies later, and any exception it raises is logged rather than
        // reaching the caller.
        Handler(Looper.getMainLooper()).post { // 在主线程更新层级
            try {
                marker.zIndex = zIndex
                Log.d("GoogleMapWrapper", "updateMarkerZIndex: 更新成功, id=$markerId, zIndex=$zIndex")
            } catch (e: Exception) {
                Log.e("GoogleMapWrapper", "updateMarkerZIndex: 异常", e)
            }
        }
    }

    override fun updateMarkerPosition(markerId: String, position: LatLng) {
        val marker = markers[markerId]
        if (marker == null) {
            Log.w("GoogleMapWrapper", "updateMarkerPosition: Marker 不存在, id=$markerId")
            return
        }

        // The input is WGS-84 and the marker moves to the converted GCJ-02 point, like every
        // position in this class; an unknown id only logs.
        marker.setPosition(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
    }

    /**
     * Lets the caller edit the stored View and then redraws the marker from it. An exception from
     * viewUpdater or from the redraw is logged and the old icon stays.
     */
    override fun updateMarkerIcon(markerId: String, viewUpdater: (View) -> Unit) {
        val marker = markers[markerId]
        val view = markerViews[markerId]
        
        if (marker == null || view == null) {
            Log.w("GoogleMapWrapper", "updateMarkerIcon: Marker 或 View 不存在, id=$markerId")
            return
        }
        
        try {
            // 更新 View
            viewUpdater(view)
            
            // 转换为 Bitmap 并设置到 Marker
            val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))
            
            marker.setIcon(bitmapDescriptor)
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "updateMarkerIcon: 异常", e)
        }
    }

    /**
     * Returns the generated id, or an empty string when the map isn't ready or no image source is
     * given. Sources are tried in the order bitmap, resource id, URL, so a bitmap wins when
     * several are passed.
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
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "addImageMarker: 地图未就绪")
            return ""
        }
        
        // The id is created before the image is ready. In the URL case it is returned at once
        // while no Marker is stored under it, so getMarker returns null for that id until one is
        // stored.
        val markerId = generateMarkerId()
        val imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        
        when {
            // 情况1: 使用 Bitmap
            imageBitmap != null -> {
                imageView.setImageBitmap(imageBitmap)
                // Zero or negative sizes fall back to the bitmap's own size; see applyImageSize.
                applyImageSize(imageView, imageBitmap, width, height)
                addImageMarkerInternal(
                    markerId, position, imageView, 
                    anchorU, anchorV, zIndex, title, snippet, onReady
                )
            }
            
            // 情况2: 使用资源 ID
            imageResId != null -> {
                imageView.setImageResource(imageResId)
                var finalWidth = width
                var finalHeight = height
                // A width or height of zero or less is taken from the drawable's intrinsic size.
                // Drawables without an intrinsic size report -1, and then no layout params are
                // set.
                context.getDrawable(imageResId)?.let { drawable ->
                    if (finalWidth <= 0) finalWidth = drawable.intrinsicWidth
                    if (finalHeight <= 0) finalHeight = drawable.intrinsicHeight
                    if (finalWidth > 0 && finalHeight > 0) {
                        imageView.layoutParams = ViewGroup.LayoutParams(finalWidth, finalHeight)
                    }
                }
                addImageMarkerInternal(
                    markerId, position, imageView, 
                    anchorU, anchorV, zIndex, title, snippet, onReady
                )
            }
            
            // 情况3: 使用 URL（需要异步加载）
            imageUrl != null -> {
                // ImageMarkerTarget receives every argument plus this wrapper. Glide loads the URL
                // with no size or transform, and this branch adds no marker.
                val glideTarget: Target<Bitmap?> = ImageMarkerTarget(
                    imageView, this, width, height,
                    markerId, position, anchorU, anchorV,
                    zIndex, title, snippet, onReady, imageUrl
                )
                
                Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .into(glideTarget)
            }
            
            else -> {
                Log.w("GoogleMapWrapper", "addImageMarker: 未提供图片资源")
                return ""
            }
        }
        
        return markerId
    }

    /**
     * 内部方法：将 ImageView 转换为 Bitmap 并添加到地图
     */
    internal fun addImageMarkerInternal(
        markerId: String,
        position: LatLng,
        imageView: ImageView,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float,
        title: String,
        snippet: String,
        onReady: ((Any) -> Unit)?
    ) {
        // 保存 ImageView
        imageMarkerViews[markerId] = imageView
        
        // 转换为 Bitmap
        val bitmap = viewToBitmap(imageView)
        // The view and its bitmap are written to the maps before addMarker, so they are stored
        // even when no Marker results.
        imageMarkerBitmaps[markerId] = bitmap

        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        val marker = googleMap?.addMarker(
            MarkerOptions()
                .position(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
                .title(title)
                .snippet(snippet)
                .icon(bitmapDescriptor)
                .anchor(anchorU, anchorV)
                .zIndex(zIndex)
        )
        
        // 保存 Marker 引用
        if (marker != null) {
            // onReady receives the GoogleMap Marker typed as Any and runs only when a marker was
            // actually added.
            markers[markerId] = marker
            Log.d("GoogleMapWrapper", "addImageMarker: 添加成功, id=$markerId")
            
            // 回调 Marker 对象
            onReady?.invoke(marker)
        }
    }

    /**
     * Only a resource id is handled. URL and bitmap arguments are never read, and a null
     * imageResId always leads to the warning branch.
     */
    override fun updateImageMarker(
        markerId: String,
        imageResId: Int?,
        imageUrl: String?,
        imageBitmap: Bitmap?,
        width: Int,
        height: Int
    ) {
        val marker = markers[markerId]
        if (marker == null) {
            Log.w("GoogleMapWrapper", "updateImageMarker: Marker 不存在, id=$markerId")
            return
        }
        
        val imageView = imageMarkerViews[markerId]
        if (imageView == null) {
            Log.w("GoogleMapWrapper", "updateImageMarker: ImageView 不存在, id=$markerId")
            return
        }
        
        when {
            // 使用资源 ID
            imageResId != null -> {
                // The resource becomes the view's background, so any image set on the ImageView
                // earlier is still drawn on top of it.
                imageView.setBackgroundResource(imageResId)
                var finalWidth = width
                var finalHeight = height
                context.getDrawable(imageResId)?.let { drawable ->
                    if (finalWidth <= 0) finalWidth = drawable.intrinsicWidth
                    if (finalHeight <= 0) finalHeight = drawable.intrinsicHeight
                    if (finalWidth > 0 && finalHeight > 0) {
                        imageView.layoutParams = ViewGroup.LayoutParams(finalWidth, finalHeight)
                    }
                }
                refreshImageMarker(markerId)
            }
            
            else -> {
                Log.w("GoogleMapWrapper", "updateImageMarker: 未提供图片资源")
            }
        }
    }

    /**
     * 刷新图片 Marker 的 Bitmap
     */
    private fun refreshImageMarker(markerId: String) {
        // Returns silently when either entry is missing. Otherwise the view is redrawn, and the
        // new bitmap replaces both the stored bitmap and the marker icon.
        val marker = markers[markerId]
        val imageView = imageMarkerViews[markerId]
        
        if (marker == null || imageView == null) {
            return
        }
        
        try {
            // 重新转换为 Bitmap
            val bitmap = viewToBitmap(imageView)
            imageMarkerBitmaps[markerId] = bitmap
            
            // 更新 Marker 图标
            val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            marker.setIcon(bitmapDescriptor)
            
            Log.d("GoogleMapWrapper", "refreshImageMarker: 更新成功, id=$markerId")
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "refreshImageMarker: 异常", e)
        }
    }

    /**
     * 应用图片尺寸
     */
    internal fun applyImageSize(imageView: ImageView, bitmap: Bitmap, width: Int, height: Int) {
        // Example: width 0 and height 0 with a 120x80 bitmap give 120x80; width 64 and height 0
        // give 64x80.
        val finalWidth = if (width > 0) width else bitmap.width
        val finalHeight = if (height > 0) height else bitmap.height
        imageView.layoutParams = ViewGroup.LayoutParams(finalWidth, finalHeight)
    }

    override fun removeMarker(markerId: String) {
        // remove returns the stored Marker, and it is taken off the map only if one existed; an
        // unknown id is a no-op. Find and history markers live in other maps and are not touched.
        markers.remove(markerId)?.remove()
        markerViews.remove(markerId)
        imageMarkerViews.remove(markerId)
        imageMarkerBitmaps.remove(markerId)
        Log.d("GoogleMapWrapper", "removeMarker: 删除成功, id=$markerId")
    }

    override fun removeAllFindMarkers() {
        findMarkers.values.forEach { it.remove() }
        findMarkers.clear()
    }

    override fun removeAllHistoryTraceMarkers() {
        // The history views and circle dots are cleared as well, so one call removes the whole
        // trace.
        historyTraceMarkers.values.forEach { it.remove() }
        historyTraceMarkers.clear()
        historyTraceMarkerViews.clear()

        historyTraceCircleMarkers.values.forEach { it.remove() }
        historyTraceCircleMarkers.clear()
    }

    override fun removeAllMarkers() {
        // Only markers in the main map are removed; find and history markers remain on the map.
        markers.values.forEach { it.remove() }
        markers.clear()
        markerViews.clear()
        imageMarkerViews.clear()
        imageMarkerBitmaps.clear()
        Log.d("GoogleMapWrapper", "removeAllMarkers: 清除所有 Marker")
    }

    override fun getMarker(markerId: String): Any? {
        return markers[markerId]
    }

    override fun getAllMarkers(): Map<String, Any> {
        // mapValues builds a new map, so callers can't change the stored entries through it,
        // though the Marker objects themselves are shared.
        return markers.mapValues { it.value }
    }

    private fun generateMarkerId(): String {
        // The counter keeps ids distinct when two calls fall in the same millisecond, e.g.
        // "marker_<ms>_4" then "marker_<ms>_5". It is never reset, so ids are unique within one
        // wrapper instance.
        return "marker_${System.currentTimeMillis()}_${idCounter++}"
    }

    /*
     * Draws polylines, polygons and circle fences on a GoogleMap from app-level WGS84 coordinates,
     * converting every point to GCJ-02 before drawing. Each drawn object is stored in a map under a
     * generated string id, and later update, visibility, remove and zoom calls look it up by that id.
     * The zoom methods gather the stored points and hand them to one shared bounds-fitting routine.
     * Circle fences follow the screen centre: adding a fence installs camera listeners, and each time
     * the camera goes idle every fence is moved to the visible centre, which is converted back to
     * WGS84 and reported to that fence's listener.
     */
    /**
     * Keeps every registry on one instance, so ids from one wrapper mean nothing to another.
     */

    // Renders a view into a bitmap, falling back to 200x150 when the view measures to zero
    internal fun viewToBitmap(view: View): Bitmap {
        // A positive size in the layout params (an image marker's width and height) is measured
        // EXACTLY; otherwise UNSPECIFIED lets the view report its natural content size.
        val params = view.layoutParams
        view.measure(
            if ((params?.width ?: 0) > 0) View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
            else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            if ((params?.height ?: 0) > 0) View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
            else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        var width = view.measuredWidth
        var height = view.measuredHeight
        if (width <= 0) {
            width = 200
        }
        if (height <= 0) {
            height = 150
        }
        // The view has to be laid out with the final size before drawing, or it draws into zero
        // bounds.
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    override fun addPolyline(
        points: List<LatLng>,
        options: com.ixsaria.main.map.PolylineOptions
    ): String {
        // A line needs at least two points, and the empty string signals that nothing was added.
        if (!isMapReady || googleMap == null || points.size < 2) {
            Log.w(TAG, "addPolyline: 地图未就绪或点太少")
            return ""
        }

        val id = generateId()

        // Each WGS84 input point is converted to GCJ-02, the frame the map draws in.
        val googlePolylineOptions = com.google.android.gms.maps.model.PolylineOptions()
            .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02(it.latitude, it.longitude) })
            .color(options.color)
            .width(options.width)
            .zIndex(options.zIndex)
            .visible(options.visible)
            .clickable(options.clickable)
            .geodesic(options.isGeodesic)

        // The dotted pattern alternates a dot with a 10-pixel gap; otherwise the line stays solid.
        if (options.isDotted) {
            googlePolylineOptions.pattern(listOf(Dot(), Gap(10f)))
        }

        val googlePolyline = googleMap?.addPolyline(googlePolylineOptions)
        googlePolyline?.let {
            polylines[id] = it
            Log.d(TAG, "addPolyline: 添加折线成功, id=$id, points=${points.size}")
        }

        return id
    }

    override fun addPolyline(
        points: List<LatLng>,
        color: Int,
        width: Float,
        isDotted: Boolean
    ): String {
        // Builds full options from the three values, so every other field keeps its
        // PolylineOptions default.
        return addPolyline(points, com.ixsaria.main.map.PolylineOptions(
            color = color,
            width = width,
            isDotted = isDotted
        ))
    }

    override fun updatePolyline(
        id: String,
        points: List<LatLng>,
        options: com.ixsaria.main.map.PolylineOptions?
    ) {
        // An unknown id, including the empty id from a failed add, is only logged.
        val polyline = polylines[id] ?: run {
            Log.w(TAG, "updatePolyline: 折线不存在, id=$id")
            return
        }

        // With fewer than two points, the existing polyline is left unchanged.
        if (points.size < 2) {
            Log.w(TAG, "updatePolyline: 点太少")
            return
        }

        try {
            // Replaces all points at once, converting them to GCJ-02 as addPolyline does.
            polyline.points = points.map { CoordinateTransformUtils.wgs84ToGcj02(it.latitude, it.longitude) }

            // Null options keep the current style; non-null options overwrite every style
            // property, and a non-dotted line is reset to the solid default pattern.
            options?.let {
                polyline.color = it.color
                polyline.width = it.width
                polyline.zIndex = it.zIndex
                polyline.isVisible = it.visible
                polyline.isClickable = it.clickable
                polyline.isGeodesic = it.isGeodesic
                if (it.isDotted) {
                    polyline.pattern = listOf(Dot(), Gap(10f))
                } else {
                    polyline.pattern = null
                }
            }

            Log.d(TAG, "updatePolyline: 更新折线成功, id=$id")
        } catch (e: Exception) {
            // The error is logged and swallowed, so points assigned before the failure stay in
            // place.
            Log.e(TAG, "updatePolyline: 异常", e)
        }
    }

    override fun setVisiblePolyline(
        id: String,
        isVisible: Boolean,
    ) {
        val polyline = polylines[id] ?: run {
            Log.w(TAG, "updatePolyline: 折线不存在, id=$id")
            return
        }
        // Changes only visibility; the points and the registry entry are untouched.
        polyline.isVisible=isVisible
    }

    override fun removePolyline(id: String) {
        // Removes the entry from the registry and the polyline from the map; an unknown id does
        // nothing beyond the log.
        polylines.remove(id)?.remove()
        Log.d(TAG, "removePolyline: 删除折线, id=$id")
    }

    override fun clearAllPolylines() {
        // Each polyline is removed from the map before the registry is emptied, so none are left
        // drawn without a handle.
        polylines.values.forEach { it.remove() }
        polylines.clear()
        Log.d(TAG, "clearAllPolylines: 清除所有折线")
    }

    override fun addPolygon(
        points: List<LatLng>,
        options: com.ixsaria.main.map.PolygonOptions
    ): String {
        // A polygon needs at least three points.
        if (!isMapReady || googleMap == null || points.size < 3) {
            Log.w(TAG, "addPolygon: 地图未就绪或点太少")
            return ""
        }

        // Uses the same generator as polylines, so within one instance a polygon id never equals a
        // polyline id.
        val id = generateId()

        val googlePolygonOptions = com.google.android.gms.maps.model.PolygonOptions()
            .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02(it.latitude, it.longitude) })
            .fillColor(options.fillColor)
            .strokeColor(options.strokeColor)
            .strokeWidth(options.strokeWidth)
            .zIndex(options.zIndex)
            .visible(options.visible)
            .clickable(options.clickable)

        val googlePolygon = googleMap?.addPolygon(googlePolygonOptions)
        googlePolygon?.let {
            polygons[id] = it
            Log.d(TAG, "addPolygon: 添加多边形成功, id=$id, points=${points.size}")
        }

        return id
    }

    override fun removePolygon(id: String) {
        polygons.remove(id)?.remove()
        Log.d(TAG, "removePolygon: 删除多边形, id=$id")
    }

    override fun clearAllPolygons() {
        polygons.values.forEach { it.remove() }
        polygons.clear()
        Log.d(TAG, "clearAllPolygons: 清除所有多边形")
    }

    /**
     * Clears polylines and then polygons; circle fences are left in place.
     */
    override fun clearAllOverlays() {
        clearAllPolylines()
        clearAllPolygons()
        Log.d(TAG, "clearAllOverlays: 清除所有覆盖物")
    }

    override fun zoomToPolyline(
        polylineId: String?,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        // Every early exit still calls onComplete, so a caller waiting on it always continues.
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "zoomToPolyline: 地图未就绪")
            onComplete?.invoke()
            return
        }

        val allPoints = mutableListOf<com.google.android.gms.maps.model.LatLng>()

        // A null id means every polyline is included, while a non-null id that matches nothing
        // stops the zoom.
        if (polylineId != null) {
            val polyline = polylines[polylineId]
            if (polyline == null) {
                Log.w(TAG, "zoomToPolyline: 折线不存在, id=$polylineId")
                onComplete?.invoke()
                return
            }
            // These points are already in GCJ-02, so they go into the bounds without conversion.
            allPoints.addAll(polyline.points)
        } else {
            polylines.values.forEach { polyline ->
                allPoints.addAll(polyline.points)
            }
        }

        if (allPoints.isEmpty()) {
            Log.w(TAG, "zoomToPolyline: 没有有效的折线点")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(allPoints, padding, animate, duration, onComplete)
    }

    override fun zoomToPolylines(
        polylineIds: List<String>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "zoomToPolylines: 地图未就绪")
            onComplete?.invoke()
            return
        }

        if (polylineIds.isEmpty()) {
            Log.w(TAG, "zoomToPolylines: 折线ID列表为空")
            onComplete?.invoke()
            return
        }

        val allPoints = mutableListOf<com.google.android.gms.maps.model.LatLng>()
        // Unknown ids are skipped; the zoom stops only if none of the ids produced any points.
        polylineIds.forEach { id ->
            val polyline = polylines[id]
            polyline?.points?.let { allPoints.addAll(it) }
        }

        if (allPoints.isEmpty()) {
            Log.w(TAG, "zoomToPolylines: 没有有效的折线点")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(allPoints, padding, animate, duration, onComplete)
    }

    override fun zoomToAllPolylines(
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "zoomToAllPolylines: 地图未就绪")
            onComplete?.invoke()
            return
        }

        val allPoints = mutableListOf<com.google.android.gms.maps.model.LatLng>()
        // Gathers the points of every registered polyline into one list.
        polylines.values.forEach { polyline ->
            allPoints.addAll(polyline.points)
        }

        if (allPoints.isEmpty()) {
            Log.w(TAG, "zoomToAllPolylines: 没有折线")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(allPoints, padding, animate, duration, onComplete)
    }

    /**
     * Fits the camera to the bounding box of the given GCJ-02 points, and calls onComplete exactly
     * once on every path.
     */
    private fun zoomToLatLngBounds(
        points: List<com.google.android.gms.maps.model.LatLng>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (points.isEmpty() || googleMap == null) {
            onComplete?.invoke()
            return
        }

        try {
            val boundsBuilder = LatLngBounds.Builder()
            points.forEach { latLng ->
                boundsBuilder.include(latLng)
            }
            val bounds = boundsBuilder.build()
            // Padding is given in dp and converted to pixels; for example, 16 at a density of 2.75
            // gives 44.
            val paddingInPixels = (padding * context.resources.displayMetrics.density).toInt()
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, paddingInPixels)

            if (animate) {
                // The animation duration is passed as an Int of milliseconds.
                googleMap?.animateCamera(cameraUpdate, duration.toInt(), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }
                    // A cancelled animation also completes, so callers are not left waiting after
                    // an interrupted move.
                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                googleMap?.moveCamera(cameraUpdate)
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            // Errors while building the bounds or moving the camera are logged and still complete
            // the call.
            Log.e(TAG, "zoomToLatLngBounds: 异常", e)
            onComplete?.invoke()
        }
    }

    private fun generateId(): String {
        // The current time plus the incrementing counter gives ids such as polyline_T_0 and then
        // polyline_T_1.
        return "polyline_${System.currentTimeMillis()}_${idCounter++}"
    }

    override fun createMultiPolylineManager(): IMapWrapper.IMultiPolylineManager {
        // Returns a new, independent manager on every call.
        return GoogleMultiPolylineManager()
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
        // Returns the same empty id as the other add methods when the map is unavailable.
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "addFixedCircleFence: 地图未就绪")
            return ""
        }

        val id = generateCircleFenceId()

        // Only the drawn circle uses the converted centre; fenceData keeps the WGS84 centre that
        // was passed in.
        val convertedCenter = CoordinateTransformUtils.wgs84ToGcj02(center.latitude, center.longitude)

        val circleOptions = CircleOptions()
            .center(convertedCenter)
            .radius(radius)
            .strokeColor(strokeColor)
            .strokeWidth(strokeWidth)
            .fillColor(fillColor)
            .zIndex(zIndex)

        // The circle may be null, and the fence is still registered; later updates then change
        // only the stored data.
        val circle = googleMap?.addCircle(circleOptions)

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

        circleFences[id] = fenceData

        if (listener != null) {
            circleFenceListeners[id] = listener
        }

        // Called on every add; each setter replaces the map's previous listener, so one set of
        // listeners serves all fences, and it keeps tracking the zoom and forwarding gestures.
        setupMapCameraListener()

        Log.d(TAG, "addFixedCircleFence: 添加成功, id=$id, center=$center")

        return id
    }

    private fun setupMapCameraListener() {
        googleMap?.apply {
            setOnCameraMoveStartedListener { reason ->
                isCameraMoving = true
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) onCameraMoveStartListener?.onCameraMoveStart()
                Log.d(TAG, "Camera move started")
            }

            setOnCameraMoveListener {
                trackZoom(cameraPosition)
            }

            // Fences are moved only once the camera settles, not on each frame of a move.
            setOnCameraIdleListener {
                isCameraMoving = false
                trackZoom(cameraPosition)
                Log.d(TAG, "Camera idle - updating fence centers")
                updateAllFenceCenters()
            }
        }
    }

    private fun trackZoom(position: CameraPosition?) {
        position?.let {
            currentZoom = it.zoom
            zoomListener?.onZoomChanged(it.zoom)
        }
    }

    /**
     * Reads the centre of the visible region in GCJ-02, converts it to WGS84, and applies it to
     * every fence not marked as updating.
     */
    private fun updateAllFenceCenters() {
        googleMap?.let { map ->
            val centerGoogle = map.projection?.visibleRegion?.latLngBounds?.center
            if (centerGoogle == null) {
                Log.w(TAG, "updateAllFenceCenters: 无法获取屏幕中心点")
                return
            }
            // 将 Google 坐标从 GCJ02 转换回 WGS84
            val centerWgs84 = CoordinateTransformUtils.gcj02ToWgs84(centerGoogle.latitude, centerGoogle.longitude)

            val centerLatLng = LatLng(
                latitude = centerWgs84.latitude,
                longitude = centerWgs84.longitude
            )

            for ((id, fenceData) in circleFences) {
                if (!fenceData.isUpdating) {
                    updateFenceCenter(id, centerLatLng)
                }
            }
        }
    }

    /**
     * Stores the new WGS84 centre, moves the drawn circle to its GCJ-02 form, then notifies the
     * listener.
     */
    private fun updateFenceCenter(id: String, newCenter: LatLng) {
        val fenceData = circleFences[id] ?: return
        val listener = circleFenceListeners[id]

        fenceData.center = newCenter
        // The flag is true only while the circle is being moved, which makes updateAllFenceCenters
        // skip this fence during that step.
        fenceData.isUpdating = true

        // 将 WGS84 坐标转换为 GCJ02 以显示在地图上
        val convertedNewCenter = CoordinateTransformUtils.wgs84ToGcj02(newCenter.latitude, newCenter.longitude)

        fenceData.circle?.let { circle ->
            circle.center = convertedNewCenter
        }

        fenceData.isUpdating = false

        // The listener receives the WGS84 centre, after the circle has already moved.
        listener?.onCenterChanged(newCenter)

        Log.d(TAG, "updateFenceCenter: 更新成功, id=$id, center=$newCenter")
    }

    override fun updateCircleFenceRadius(id: String, radius: Double) {
        val fenceData = circleFences[id] ?: run {
            Log.w(TAG, "updateCircleFenceRadius: 圆形围栏不存在, id=$id")
            return
        }

        // Updates the stored radius and the drawn circle to the same value in metres; the centre
        // is left unchanged.
        fenceData.radius = radius
        fenceData.circle?.radius = radius

        Log.d(TAG, "updateCircleFenceRadius: 更新成功, id=$id, radius=$radius")
    }

    /*
     * Wraps a Google map behind IMapWrapper, keeping circle fences in id-keyed caches and running a
     * touch-driven hand-drawn fence mode. Hand drawing starts with startHandDrawFence, which waits for
     * the map, resets state, disables map gestures and hooks touch listeners into the map view tree.
     * Touches reach handleMapTouch through those listeners, or handleExternalTouch when a caller
     * forwards them; both convert screen pixels to coordinates through the map projection and append
     * vertices. Lifting the finger with three or more vertices finishes the fence. All of this shares
     * mutable fields and posts retries on the main looper, so calls are expected on the main thread.
     */

    // ===== 圆形围栏方法 =====
    override fun updateCircleFenceStyle(
        id: String,
        strokeColor: Int?,
        fillColor: Int?,
        strokeWidth: Float?
    ) {
        // An unknown id returns early, so no style is stored for a fence that was never added.
        val fenceData = circleFences[id]
        if (fenceData == null) {
            Log.w(TAG, "updateCircleFenceStyle: 圆形围栏不存在, id=$id")
            return
        }

        // 更新缓存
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

    override fun removeCircleFence(id: String) {
        // Removing from the cache and removing the map circle happen together, so an unknown id
        // changes nothing but still reaches the log line.
        val fenceData = circleFences.remove(id)
        fenceData?.circle?.remove()
        circleFenceListeners.remove(id)
        Log.d(TAG, "removeCircleFence: 删除成功, id=$id")
    }

    override fun clearAllCircleFences() {
        // Map circles are removed before the cache is cleared, because clearing first would lose
        // the references needed to remove them.
        circleFences.values.forEach { it.circle?.remove() }
        circleFences.clear()
        circleFenceListeners.clear()
        Log.d(TAG, "clearAllCircleFences: 清除所有圆形围栏")
    }

    private fun generateCircleFenceId(): String {
        // The counter keeps ids unique within the same millisecond: two calls at 1700 ms give
        // circle_fence_1700_0 and circle_fence_1700_1.
        return "circle_fence_${System.currentTimeMillis()}_${idCounter++}"
    }

    override fun startHandDrawFence(
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float,
        listener: IMapWrapper.OnHandDrawFenceListener?
    ) {
        // 防止重复调用
        if (isHandDrawing) {
            // A second call while drawing is ignored and keeps the first call's colours and
            // listener.
            Log.w(TAG, "startHandDrawFence: 正在绘制中")
            return
        }

        // 检查地图是否就绪
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "startHandDrawFence: 地图未就绪，延迟重试")
            // Retries the whole call every 500 ms until the map is ready, passing the same
            // arguments again.
            Handler(Looper.getMainLooper()).postDelayed({
                startHandDrawFence(strokeColor, fillColor, strokeWidth, listener)
            }, 500)
            return
        }

        Log.d(TAG, "startHandDrawFence: 开始手绘围栏")

        // 清除旧数据
        clearHandDrawData()
        // Old points and vertex markers are cleared before isHandDrawing turns true, so a touch
        // that arrives afterwards starts from an empty polygon.
        handDrawPoints.clear()
        handDrawVertexMarkers.forEach { it.remove() }
        handDrawVertexMarkers.clear()

        // 存储参数
        handDrawStrokeColor = strokeColor
        handDrawFillColor = fillColor
        handDrawStrokeWidth = strokeWidth
        handDrawListener = listener
        // From here on, every installed touch listener consumes events and forwards them to
        // handleMapTouch.
        isHandDrawing = true
        isTouchOnMap = false
        lastMoveX = 0f
        lastMoveY = 0f

        // 禁用地图手势
        setMapGesturesEnabled(false)

        // 在地图 View 上设置触摸监听器
        setupTouchListenerOnMapView()

        // Reports an empty vertex list so the listener sees the reset before any touch arrives.
        listener?.onDrawing(emptyList())

        Log.d(TAG, "startHandDrawFence: 初始化完成，等待触摸输入")
    }

    /**
     * 在地图 View 上设置触摸监听器
     * 每次 startHandDrawFence 时都重新设置，确保 isHandDrawing = true 时能正确拦截
     */
    private fun setupTouchListenerOnMapView() {
        // 获取地图视图
        val mapView = getMapView()
        // The fragment view may not exist yet; the setup re-posts itself every 300 ms until it
        // does.
        if (mapView == null) {
            Log.e(TAG, "setupTouchListenerOnMapView: 无法获取 mapView，重试")
            Handler(Looper.getMainLooper()).postDelayed({
                setupTouchListenerOnMapView()
            }, 300)
            return
        }

        Log.d(TAG, "setupTouchListenerOnMapView: mapView=$mapView, 类型=${mapView.javaClass.simpleName}")

        // 递归查找并设置所有子 View 的触摸监听器
        findAndSetTouchListener(mapView)
    }

    /**
     * 递归查找并设置所有子 View 的触摸监听器
     */
    private fun findAndSetTouchListener(view: View) {
        // 在当前 View 设置触摸监听器
        view.setOnTouchListener { _, event ->
            if (isHandDrawing) {
                // While drawing, the listener returns true and consumes the event, so the map does
                // not pan or zoom. Otherwise it returns false and the map handles the touch as
                // usual. The listener stays attached after drawing ends and simply passes events
                // through.
                Log.d(TAG, "onTouch: ${view.javaClass.simpleName}, action=${event.action}")
                handleMapTouch(event)
                true
            } else {
                false
            }
        }
        
        // 如果是 ViewGroup，递归设置所有子 View
        if (view is ViewGroup) {
            Log.d(TAG, "findAndSetTouchListener: ${view.javaClass.simpleName} 有 ${view.childCount} 个子 View")
            // TextureView, SurfaceView and GLSurfaceView children get a listener but no further
            // recursion. Every other child goes back through this method, so all nested views are
            // covered.
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child != null) {
                    Log.d(TAG, "findAndSetTouchListener: 子 View $i: ${child.javaClass.simpleName}")
                    // 特别处理 TextureView
                    if (child is android.view.TextureView) {
                        Log.d(TAG, "找到 TextureView，设置触摸监听")
                        child.setOnTouchListener { v, event ->
                            if (isHandDrawing) {
                                Log.d(TAG, "TextureView onTouch: action=${event.action}")
                                handleMapTouch(event)
                                true
                            } else {
                                false
                            }
                        }
                    } else if (child is android.view.SurfaceView || child is android.opengl.GLSurfaceView) {
                        Log.d(TAG, "找到 SurfaceView/GLSurfaceView，设置触摸监听")
                        child.setOnTouchListener { v, event ->
                            if (isHandDrawing) {
                                Log.d(TAG, "SurfaceView onTouch: action=${event.action}")
                                handleMapTouch(event)
                                true
                            } else {
                                false
                            }
                        }
                    } else {
                        // 继续递归
                        findAndSetTouchListener(child)
                    }
                }
            }
        }
    }

    /**
     * 获取地图视图并记录日志，无法获取时延迟重试
     */
    private fun setupForceTouchListener() {
        // Only looks up the map view and logs it, retrying every 300 ms while the fragment view is
        // null.
        val mapView = getMapView()
        if (mapView == null) {
            Log.e(TAG, "setupForceTouchListener: 无法获取地图视图，重试")
            Handler(Looper.getMainLooper()).postDelayed({
                setupForceTouchListener()
            }, 300)
            return
        }

        Log.d(TAG, "setupForceTouchListener: mapView=$mapView")
    }

    /**
     * 在所有子 View 上设置触摸监听器
     * 这样可以确保无论哪个 View 接收触摸事件，我们都能收到
     */
    private fun setTouchListenerOnAllChildren(view: View) {
        // Unlike findAndSetTouchListener, this recurses into every descendant without special
        // cases, giving each one the same consuming listener.
        view.setOnTouchListener { _, event ->
            if (isHandDrawing) {
                Log.d(TAG, "child(${view.javaClass.simpleName}) onTouch: action=${event.action}")
                handleMapTouch(event)
                true  // 返回 true 消费事件
            } else {
                false
            }
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child != null) {
                    setTouchListenerOnAllChildren(child)
                }
            }
        }
    }

    /**
     * 从外部添加手绘顶点
     */
    fun addHandDrawPointFromExternal(position: LatLng): Boolean {
        // Takes coordinates directly with no screen conversion. It returns false when not drawing
        // or when the point lies within 0.00005 (by calculateDistance) of the previous vertex; a
        // distance exactly equal to that is also rejected.
        if (!isHandDrawing) {
            Log.w(TAG, "addHandDrawPointFromExternal: 未在绘制状态")
            return false
        }
        
        // 检查与上一个点的距离
        val lastPoint = handDrawPoints.lastOrNull()
        if (lastPoint != null && calculateDistance(lastPoint, position) < 0.00005) {
            Log.d(TAG, "addHandDrawPointFromExternal: 点太近，忽略")
            return false
        }
        
        handDrawPoints.add(position)
        Log.d(TAG, "addHandDrawPointFromExternal: 添加顶点 ${handDrawPoints.size}")
        
        // 更新显示
        updateHandDrawDisplay()
        handDrawListener?.onDrawing(handDrawPoints.toList())
        
        return true
    }

    /**
     * 获取当前已添加的顶点数量
     */
    fun getHandDrawPointCount(): Int {
        return handDrawPoints.size
    }

    /**
     * 设置地图触摸监听器
     */
    private fun setupMapTouchListener() {
        // Retries every 300 ms while the fragment view is unavailable.
        val mapView = getMapView()
        if (mapView == null) {
            Log.e(TAG, "setupMapTouchListener: 无法获取地图视图，重试中...")
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                setupMapTouchListener()
            }, 300)
            return
        }

        Log.d(TAG, "setupMapTouchListener: 设置触摸监听, mapView=$mapView")

        // 先移除之前的监听器（避免重复设置）
        mapView.setOnTouchListener(null)

        // 设置我们的触摸监听器
        mapView.setOnTouchListener { v, event ->
            Log.d(TAG, "onTouch: action=${event.action}, x=${event.x}, y=${event.y}")
            // Returning false lets the map keep its own gesture handling while the points are
            // still recorded.
            handleMapTouch(event)
            // 返回 false，让地图继续处理其他手势
            false
        }

        // 父容器设置不消费事件的监听器
        val parent = mapView.parent
        if (parent is View) {
            // The parent gets a listener that never consumes, so touches not taken by the map view
            // fall through unchanged.
            parent.setOnTouchListener { _, _ -> false }
        }

        Log.d(TAG, "setupMapTouchListener: 触摸监听设置完成")
    }

    /**
     * 获取地图视图 - 使用存储的引用
     */
    fun getMapView(): View? {
        // Returns null until the fragment has created its view, which is why every setup method
        // retries on null.
        val view = mapFragment?.view
        if (view != null) {
            Log.d(TAG, "getMapView: 从 fragment 获取成功")
            return view
        }

        Log.w(TAG, "getMapView: 无法获取地图视图")
        return null
    }

    /**
     * 处理地图触摸事件
     */
    private fun handleMapTouch(event: MotionEvent) {
        if (!isHandDrawing) {
            return
        }

        // Compares the raw action, so multi-touch pointer actions, which carry an index, match
        // none of the branches below and are only logged.
        val action = when (event.action) {
            MotionEvent.ACTION_DOWN -> "DOWN"
            MotionEvent.ACTION_UP -> "UP"
            MotionEvent.ACTION_MOVE -> "MOVE"
            MotionEvent.ACTION_CANCEL -> "CANCEL"
            else -> "UNKNOWN(${event.action})"
        }
        Log.d(TAG, "handleMapTouch: $action, x=${event.x}, y=${event.y}")

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 开始触摸
                isTouchOnMap = true
                lastMoveX = event.x
                lastMoveY = event.y

                // The display is cleared only for the first vertex. After an UP with fewer than
                // three points, the next DOWN keeps the earlier vertices and extends the same
                // polygon.
                if (handDrawPoints.isEmpty()) {
                    clearHandDrawDisplay()
                }

                // 转换坐标并添加顶点
                addDrawPoint(event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> {
                // 只有在触摸状态下才记录移动点
                if (isTouchOnMap) {
                    // 检查移动距离是否超过阈值
                    val dx = event.x - lastMoveX
                    val dy = event.y - lastMoveY
                    val distance = Math.sqrt((dx * dx + dy * dy).toDouble())

                    // Strictly greater than the threshold: exactly 8 pixels adds no point.
                    if (distance > MIN_MOVE_DISTANCE) {  // 移动超过阈值才添加顶点
                        lastMoveX = event.x
                        lastMoveY = event.y

                        // addDrawPoint has already redrawn and notified the listener when it
                        // returns true, so this is a second display update for the same point.
                        if (addDrawPoint(event.x, event.y)) {
                            updateHandDrawDisplay()
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 结束或取消触摸
                isTouchOnMap = false

                Log.d(TAG, "ACTION_UP/CANCEL: 触摸结束, 点数=${handDrawPoints.size}")
                // 自动完成绘制（至少3个顶点）
                if (handDrawPoints.size >= 3) {
                    Log.d(TAG, "自动完成绘制")
                    finishHandDrawFence()
                } else if (handDrawPoints.isNotEmpty()) {
                    // 未达到3个顶点，提示用户
                    Log.d(TAG, "点数不足3个，当前=${handDrawPoints.size}")
                }
            }
        }
    }

    /**
     * 添加绘制顶点 - 使用屏幕坐标转换
     */
    private fun addDrawPoint(screenX: Float, screenY: Float): Boolean {
        val map = googleMap
        if (map == null) {
            Log.e(TAG, "addDrawPoint: googleMap is null")
            return false
        }

        try {
            // 使用 Projection.fromScreenLocation 转换屏幕坐标
            val projection = map.projection
            if (projection == null) {
                Log.e(TAG, "addDrawPoint: projection is null")
                return false
            }

            // Pixel coordinates are truncated to whole pixels before projection, so 10.9 becomes
            // 10.
            val screenPoint = android.graphics.Point(screenX.toInt(), screenY.toInt())
            val latLng = projection.fromScreenLocation(screenPoint)

            // The projection result is rebuilt as this package's LatLng, the type stored in
            // handDrawPoints.
            val point = LatLng(latLng.latitude, latLng.longitude)

            // 检查与上一个点的距离
            val lastPoint = handDrawPoints.lastOrNull()
            // Points within 0.00005 of the previous vertex by calculateDistance are dropped, which
            // also drops a DOWN at the same spot as the last vertex. Only an added point triggers
            // a redraw and listener notification.
            if (lastPoint == null || calculateDistance(lastPoint, point) > 0.00005) {
                handDrawPoints.add(point)
                updateHandDrawDisplay()
                handDrawListener?.onDrawing(handDrawPoints.toList())
                Log.d(TAG, "addDrawPoint: 添加点成功，当前点数=${handDrawPoints.size}")
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, "addDrawPoint: 异常", e)
        }
        return false
    }

    /**
     * 处理外部触摸事件
     */
    fun handleExternalTouch(event: MotionEvent): Boolean {
        // Returns false only when not drawing, so the caller can let the event through. While
        // drawing, every action returns true and is consumed.
        if (!isHandDrawing) {
            return false
        }
        
        Log.d(TAG, "handleExternalTouch: action=${event.action}, x=${event.x}, y=${event.y}")
        
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Uses the same touch fields as handleMapTouch, so both entry points continue one
                // shared stroke state.
                isTouchOnMap = true
                lastMoveX = event.x
                lastMoveY = event.y

                if (handDrawPoints.isEmpty()) {
                    clearHandDrawDisplay()
                }
                
                // 使用屏幕坐标直接转换为经纬度
                addDrawPointFromScreen(event.x, event.y)
                Log.d(TAG, "handleExternalTouch ACTION_DOWN: 当前点数=${handDrawPoints.size}")
                return true
            }
            
            MotionEvent.ACTION_MOVE -> {
                if (isTouchOnMap) {
                    // 检查移动距离是否超过阈值
                    val dx = event.x - lastMoveX
                    val dy = event.y - lastMoveY
                    val distance = Math.sqrt((dx * dx + dy * dy).toDouble())

                    if (distance > MIN_MOVE_DISTANCE) {  // 移动超过阈值才添加顶点
                        lastMoveX = event.x
                        lastMoveY = event.y
                        
                        addDrawPointFromScreen(event.x, event.y)
                        updateHandDrawDisplay()
                        return true
                    }
                }
                // Moves below the threshold, or moves without a preceding DOWN, are still consumed
                // even though no point is added.
                return true
            }
            
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouchOnMap = false
                Log.d(TAG, "handleExternalTouch ACTION_UP: 点数=${handDrawPoints.size}")
                // Same three-vertex rule as handleMapTouch; with fewer points, drawing continues.
                if (handDrawPoints.size >= 3) {
                    finishHandDrawFence()
                }
                return true
            }
        }
        
        return true
    }

    /**
     * 从屏幕坐标添加绘制顶点
     */
    private fun addDrawPointFromScreen(screenX: Float, screenY: Float): Boolean {
        val map = googleMap
        if (map == null) {
            Log.e(TAG, "addDrawPointFromScreen: googleMap is null")
            return false
        }

        try {
            val projection = map.projection
            if (projection == null) {
                Log.e(TAG, "addDrawPointFromScreen: projection is null")
                return false
            }

            // Same conversion as addDrawPoint: pixels are truncated, projected and stored as this
            // package's LatLng.
            val screenPoint = android.graphics.Point(screenX.toInt(), screenY.toInt())
            val latLng = projection.fromScreenLocation(screenPoint)
            
            Log.d(TAG, "addDrawPointFromScreen: 经纬度 (${latLng.latitude}, ${latLng.longitude})")
            
            val point = LatLng(latLng.latitude, latLng.longitude)
            
            // 检查与上一个点的距离
            val lastPoint = handDrawPoints.lastOrNull()
            // Same 0.00005 spacing rule as addDrawPoint, with redraw and listener notification
            // only when a point is actually added.
            if (lastPoint == null || calculateDistance(lastPoint, point) > 0.00005) {
                handDrawPoints.add(point)
                updateHandDrawDisplay()
                handDrawListener?.onDrawing(handDrawPoints.toList())
                Log.d(TAG, "addDrawPointFromScreen: 添加点成功，当前点数=${handDrawPoints.size}")
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, "addDrawPointFromScreen: 异常", e)
        }
        return false
    }

    /**
     * 检查是否正在进行手绘
     */
    fun isHandDrawingActive(): Boolean {
        // Reads the flag set by startHandDrawFence, so it is false while a start call is still
        // waiting for the map.
        return isHandDrawing
    }

    /*
     * Lets the user draw a fence on a Google map by tapping, and shows polygons built from supplied
     * points. While drawing, each tap is converted from GCJ02 to WGS84 and appended to handDrawPoints.
     * Each append redraws one polyline through all the points and reports the list to the listener. A
     * long press with three or more points, or a direct finish call, closes the list into a filled
     * polygon. Finishing or cancelling resets the flags, restores gestures and drops the touch
     * listener before notifying and discarding the listener.
     */
    /**
     * Every drawing method either checks googleMap for null or uses safe calls, so calls made before a
     * map is assigned leave nothing on screen.
     */

    // ==================== 手绘方法 ====================
    /**
     * 设置手绘监听
     */
    private fun setupHandDrawListeners() {
        // Both listeners stay attached to the map and ignore events whenever isHandDrawing is
        // false, so they need installing only once per map.
        googleMap?.apply {
            setOnMapClickListener { point ->
                if (!isHandDrawing) {
                    Log.d(TAG, "setOnMapClickListener: 未在绘制状态")
                    return@setOnMapClickListener
                }
                
                Log.d(TAG, "setOnMapClickListener: 点击地图添加顶点")
                // 坐标转换：GCJ02 -> WGS84
                val wgs84Point = CoordinateTransformUtils.gcj02ToWgs84(point.latitude, point.longitude)
                // Stored points are WGS84, which is the form that onDrawing, onDrawComplete and
                // getHandDrawPoints hand out.
                val newPoint = LatLng(wgs84Point.latitude, wgs84Point.longitude)
                
                // 2. 添加点
                handDrawPoints.add(newPoint)
                // 3. 更新显示
                updateHandDrawDisplay()
                // 4. 回调
                handDrawListener?.onDrawing(handDrawPoints.toList())
                Log.d(TAG, "点击添加顶点: ${newPoint.latitude}, ${newPoint.longitude}, 当前顶点数=${handDrawPoints.size}")
            }

            // A long press finishes only with at least three points; with fewer it just logs and
            // drawing continues, whereas a direct finishHandDrawFence call with fewer points
            // cancels instead.
            setOnMapLongClickListener { point ->
                if (isHandDrawing && handDrawPoints.size >= 3) {
                    Log.d(TAG, "长按结束绘制，顶点数=${handDrawPoints.size}")
                    finishHandDrawFence()
                } else if (isHandDrawing && handDrawPoints.size < 3) {
                    Log.w(TAG, "顶点数不足3个，无法完成绘制，当前=${handDrawPoints.size}")
                }
            }
        }
    }

    /**
     * 添加手绘顶点标记
     */
    private fun addHandDrawVertexMarker(position: LatLng, index: Int) {
        // Markers are tracked in handDrawVertexMarkers so that undo and finish can remove them
        // later; with no map the method returns before creating anything.
        if (googleMap == null) {
            Log.w(TAG, "addHandDrawVertexMarker: 地图未就绪")
            return
        }
        
        try {
            // Copies this package's LatLng into the Google type field by field, with no coordinate
            // transform.
            val googleLatLng = com.google.android.gms.maps.model.LatLng(
                position.latitude, 
                position.longitude
            )
            
            val descriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)

            // A centred anchor puts the icon on the vertex, and z-index 11 keeps markers above the
            // polyline (10) but below the polygon (12).
            val markerOptions = MarkerOptions()
                .position(googleLatLng)
                .icon(descriptor)
                .anchor(0.5f, 0.5f)
                .zIndex(11f) // 比折线高
                .title("顶点 $index")
                .visible(true)
                .draggable(false) // 禁用拖拽
            
            val marker = googleMap?.addMarker(markerOptions)

            // The safe call yields null when there is no map, and then nothing is tracked.
            if (marker != null) {
                handDrawVertexMarkers.add(marker)
                Log.d(TAG, "addHandDrawVertexMarker: 顶点 $index 添加成功")
            }
        } catch (e: Exception) {
            Log.e(TAG, "addHandDrawVertexMarker: 异常", e)
        }
    }

    /**
     * 更新手绘显示
     */
    private fun updateHandDrawDisplay() {
        if (googleMap == null) {
            Log.w(TAG, "updateHandDrawDisplay: 地图未就绪")
            return
        }

        // A line needs two points. With zero or one, for example after undoing down to a single
        // point, any existing polyline is removed instead.
        if (handDrawPoints.size < 2) {
            // 少于2个点时清除折线
            clearHandDrawPolyline()
            return
        }

        try {
            // The whole line is rebuilt from every point on each change rather than extended,
            // which is why the old polyline is removed before the new one is added.
            val googlePoints = handDrawPoints.map {
                com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude)
            }

            // 移除旧的折线
            handDrawPolyline?.remove()

            // 创建新的折线
            val polylineOptions = PolylineOptions()
                .addAll(googlePoints)
                .color(handDrawStrokeColor)
                .width(handDrawStrokeWidth)
                .zIndex(10f)
                .visible(true)

            handDrawPolyline = googleMap?.addPolyline(polylineOptions)
            
            // 移除旧的多边形（如果之前有）
            handDrawPolygon?.remove()
            // While drawing, only the open line is shown, so a polygon left over from
            // createPolygonFromPoints or an earlier finish is taken off the map.
            handDrawPolygon = null
            
            Log.d(TAG, "updateHandDrawDisplay: 更新折线，点数=${handDrawPoints.size}")
        } catch (e: Exception) {
            Log.e(TAG, "updateHandDrawDisplay: error", e)
        }
    }

    /**
     * 完成手绘
     */
    override fun finishHandDrawFence(): List<LatLng> {
        // When not drawing, returns an empty list. With under three points it cancels, so the
        // listener receives onDrawCancel rather than onDrawComplete.
        if (!isHandDrawing) {
            Log.w(TAG, "finishHandDrawFence: 没有正在进行的绘制")
            return emptyList()
        }

        if (handDrawPoints.size < 3) {
            Log.w(TAG, "finishHandDrawFence: 点数太少，需要至少3个点")
            cancelHandDrawFence()
            return emptyList()
        }

        Log.d(TAG, "finishHandDrawFence: 完成绘制，点数=${handDrawPoints.size}")

        // 获取最终点集
        val finalPoints = handDrawPoints.toList()
        
        // 确保点集闭合（首尾相接）
        val closedPoints = handDrawPoints.toMutableList()
        // The closing copy is used only for the map polygon, compared with equals; finalPoints
        // stays open, so points A,B,C return three points while the polygon gets A,B,C,A.
        if (closedPoints.first() != closedPoints.last()) {
            closedPoints.add(closedPoints.first())
        }

        // 将闭合的点转换为 Google Maps LatLng 格式
        val googlePoints = closedPoints.map {
            com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude)
        }

        // 移除折线（如果存在）
        handDrawPolyline?.remove()
        handDrawPolyline = null
        
        // 移除旧的多边形（如果存在）
        handDrawPolygon?.remove()

        // 创建 Google Maps 的 PolygonOptions
        val polygonOptions = PolygonOptions()
            .addAll(googlePoints)
            .strokeColor(handDrawStrokeColor)
            .fillColor(handDrawFillColor)
            .strokeWidth(handDrawStrokeWidth)
            .zIndex(12f) // 高于折线和顶点标记
            .visible(true)

        // 添加多边形到地图
        handDrawPolygon = googleMap?.addPolygon(polygonOptions)
        // Only one hand-drawn polygon is held at a time, so a fixed id marks it;
        // updatePolygonStyle and removeHandDrawingPolygon act on that single polygon whatever id
        // they receive.
        handDrawPolygonId = "hand_draw_polygon" // 用于标识

        // 清除顶点标记
        handDrawVertexMarkers.forEach { it.remove() }
        // Markers must be removed from the map before the list is cleared, or they would stay
        // drawn with no reference left to remove them.
        handDrawVertexMarkers.clear()

        // 恢复绘制状态
        isHandDrawing = false
        // State is reset before onDrawComplete is called, so the listener already sees
        // isHandDrawing() return false.
        isTouchOnMap = false
        
        // 恢复地图手势
        setMapGesturesEnabled(true)
        
        // 移除地图触摸事件监听器
        getMapView()?.setOnTouchListener(null)
        
        // 通知完成
        handDrawListener?.onDrawComplete(finalPoints)
        
        // 清空监听器
        handDrawListener = null

        Log.d(TAG, "finishHandDrawFence: 完成绘制，顶点数=${finalPoints.size}")
        
        // Returns the same open WGS84 list that onDrawComplete received.
        return finalPoints
    }

    /**
     * 缩放到完整手绘围栏
     */
    private fun zoomToHandDrawFence() {
        // Stored WGS84 points are converted to GCJ02 before computing bounds. The 100 dp padding
        // becomes, for example, 300 px at density 3.
        if (googleMap == null || handDrawPoints.isEmpty()) return
        
        try {
            // 转换为 Google Maps LatLng（需要转换为 GCJ02 坐标系）
            val googlePoints = handDrawPoints.map { point ->
                // 坐标转换：WGS84 -> GCJ02
                val gcj02Point = CoordinateTransformUtils.wgs84ToGcj02(point.latitude, point.longitude)
                com.google.android.gms.maps.model.LatLng(gcj02Point.latitude, gcj02Point.longitude)
            }
            
            // 计算边界
            val boundsBuilder = LatLngBounds.Builder()
            googlePoints.forEach { boundsBuilder.include(it) }
            // build() throws when no point was included, a case the isEmpty check above excludes.
            val bounds = boundsBuilder.build()
            
            // 计算合适的边距（像素）
            val padding = (100 * context.resources.displayMetrics.density).toInt()
            
            // 执行缩放动画
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
            // Animates over 500 ms with no completion callback.
            googleMap?.animateCamera(cameraUpdate, 500, null)
            
            Log.d(TAG, "zoomToHandDrawFence: 缩放完成")
        } catch (e: Exception) {
            Log.e(TAG, "zoomToHandDrawFence: 异常", e)
        }
    }

    /**
     * 根据外部点集创建实体多边形
     */
    override fun createPolygonFromPoints(
        points: List<LatLng>,
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float
    ): String? {
        // 如果地图尚未准备好，延迟重试
        if (!isMapReady || googleMap == null) {
            // While the map is not ready, the same call is reposted to the main looper every 500
            // ms until it gets past this check. This call returns null, and the id from a later
            // retry reaches no caller.
            Log.w(TAG, "createPolygonFromPoints: 地图未就绪, points.size=${points.size}, " +
                "延迟重试")
            
            // 使用Handler延迟执行
            Handler(Looper.getMainLooper()).postDelayed({
                createPolygonFromPoints(points, strokeColor, fillColor, strokeWidth)
            }, 500)
            
            return null
        }
        
        // Fewer than three points cannot form a polygon.
        if (points.size < 3) {
            Log.w(TAG, "createPolygonFromPoints: 点数不足或地图未就绪, points.size=${points.size}")
            return null
        }

        try {
            Log.d(TAG, "createPolygonFromPoints: 开始创建多边形，顶点数=${points.size}")
            
            // 打印所有输入点
            points.forEachIndexed { index, point ->
                Log.d(TAG, "createPolygonFromPoints: 顶点$index: (${point.latitude}, ${point.longitude})")
            }
            
            // 1. 移除旧的多边形和折线
            handDrawPolygon?.remove()
            handDrawPolyline?.remove()

            // 2. 保存最终点集
            handDrawPoints.clear()
            // The given points replace the drawing state, so getHandDrawPoints and
            // zoomToHandDrawFence afterwards work on them.
            handDrawPoints.addAll(points)

            // 3. 将 WGS84 坐标转换为 GCJ02 坐标（供 Google Maps 使用）
            val googlePoints = points.map { point ->
                val gcj02Point = CoordinateTransformUtils.wgs84ToGcj02(point.latitude, point.longitude)
                // Input is treated as WGS84 and converted to GCJ02 before it is put on the map.
                com.google.android.gms.maps.model.LatLng(gcj02Point.latitude, gcj02Point.longitude)
            }

            // 4. 确保多边形闭合
            val closedPoints = googlePoints.toMutableList()
            // Closes the ring only when needed, so input whose first and last points are already
            // equal gets no duplicate vertex.
            if (googlePoints.isNotEmpty() && googlePoints.first() != googlePoints.last()) {
                closedPoints.add(googlePoints.first())
            }

            // 5. 创建 Google Maps 的 PolygonOptions
            val polygonOptions = PolygonOptions()
                .addAll(closedPoints)
                .strokeColor(strokeColor)
                .fillColor(fillColor)
                .strokeWidth(strokeWidth)
                .zIndex(12f) // 高于折线和顶点标记
                .visible(true)

            // 6. 添加多边形到地图
            handDrawPolygon = googleMap?.addPolygon(polygonOptions)
            handDrawPolygonId = "hand_draw_polygon"

            // On success the caller gets the fixed polygon id; a null result from addPolygon gives
            // null instead.
            if (handDrawPolygon != null) {
                Log.d(TAG, "createPolygonFromPoints: 多边形创建成功")
                return handDrawPolygonId
            } else {
                Log.e(TAG, "createPolygonFromPoints: 多边形创建失败")
                return null
            }

        } catch (e: Exception) {
            Log.e(TAG, "createPolygonFromPoints: error", e)
            return null
        }
    }

    /**
     * 更新多边形样式
     */
    override fun updatePolygonStyle(polygonId: String, strokeColor: Int?, fillColor: Int?, strokeWidth: Float?) {
        // Styles change only while a polygon exists. With none, even the stored style fields keep
        // their old values.
        if (handDrawPolygon != null) {
            strokeColor?.let { 
                handDrawStrokeColor = it
                handDrawPolygon?.strokeColor = it
            }
            
            fillColor?.let { 
                handDrawFillColor = it
                handDrawPolygon?.fillColor = it
            }
            
            strokeWidth?.let {
                handDrawStrokeWidth = it
                handDrawPolygon?.strokeWidth = it
            }
        }
    }

    /**
     * 移除手绘的多边形
     */
    override fun removeHandDrawingPolygon(polygonId: String) {
        // Removes only the polygon; the points, polyline and markers stay as they are.
        handDrawPolygon?.remove()
        handDrawPolygon = null
        handDrawPolygonId = null
    }

    /**
     * 获取手绘多边形对象
     */
    override fun getHandDrawPolygon(): Any? {
        // Returns the Google Polygon typed as Any, or null when none is shown.
        return handDrawPolygon
    }

    /**
     * 取消手绘
     */
    override fun cancelHandDrawFence() {
        // Does nothing and notifies nobody unless drawing is in progress.
        if (!isHandDrawing) {
            Log.w(TAG, "cancelHandDrawFence: 没有正在进行的绘制")
            return
        }

        Log.d(TAG, "cancelHandDrawFence: 取消绘制")

        // 恢复状态
        isHandDrawing = false
        // clearHandDrawData then drops the points, line, polygon and markers before the listener
        // is told about the cancel.
        isTouchOnMap = false
        
        // 清除所有绘制的点和标记
        clearHandDrawData()
        
        // 恢复地图手势
        setMapGesturesEnabled(true)
        
        // 移除地图触摸事件监听器
        getMapView()?.setOnTouchListener(null)
        
        // 通知取消
        handDrawListener?.onDrawCancel()
        
        // 清空监听器
        handDrawListener = null
    }

    /**
     * 获取当前绘制状态
     */
    override fun isHandDrawing(): Boolean {
        return isHandDrawing
    }

    /**
     * 获取当前手绘点
     */
    override fun getHandDrawPoints(): List<LatLng> {
        // Returns a copy, so callers cannot change the drawing list.
        return handDrawPoints.toList()
    }

    /**
     * 撤销最后一个点
     */
    override fun undoHandDrawPoint(): Boolean {
        // Fails when not drawing or when no points are left; nothing is changed and the listener
        // is not called.
        if (!isHandDrawing || handDrawPoints.isEmpty()) {
            Log.w(TAG, "undoHandDrawPoint: 没有可撤销的点")
            return false
        }

        // 移除最后一个点
        handDrawPoints.removeAt(handDrawPoints.size - 1)
        
        // 移除最后一个顶点标记
        if (handDrawVertexMarkers.isNotEmpty()) {
            // The marker list is trimmed separately from the points, since markers exist only
            // where addHandDrawVertexMarker added them.
            val lastMarker = handDrawVertexMarkers.removeAt(handDrawVertexMarkers.size - 1)
            lastMarker.remove()
        }

        // 更新显示
        updateHandDrawDisplay()
        
        // 通知更新
        handDrawListener?.onDrawing(handDrawPoints.toList())
        
        Log.d(TAG, "undoHandDrawPoint: 撤销成功，剩余点数=${handDrawPoints.size}")
        // The listener has already received the shortened list before true is returned.
        return true
    }

    /**
     * 清除手绘数据
     */
    override fun clearHandDrawData() {
        // 清除数据
        handDrawPoints.clear()
        
        // 清除地图上的绘制元素
        clearHandDrawDisplay()
        
        // 重置多边形ID
        handDrawPolygonId = null
        
        // 清除折线
        handDrawPolyline?.remove()
        // Runs whether or not drawing is active, so it also wipes a polygon made by
        // createPolygonFromPoints or an earlier finish.
        handDrawPolyline = null
        
        // 清除多边形
        handDrawPolygon?.remove()
        handDrawPolygon = null
        
        // 清除顶点标记
        handDrawVertexMarkers.forEach { it.remove() }
        // After this, each tracked map object has been removed and its reference dropped, so no
        // further clearing is needed.
        handDrawVertexMarkers.clear()
    }

    /*
     * Implements IMapWrapper on a GoogleMap so the user can build a polygon by tapping the map or
     * POIs, drag its vertex markers, and then finish or cancel it. Vertices are stored in WGS-84 in
     * polygonPoints, while every map object is drawn in GCJ-02. Each tap or drag therefore converts
     * GCJ-02 to WGS-84, and each redraw converts back. startPolygonDraw must run first: it installs
     * the click, POI and drag listeners and sets isDrawingPolygon, which addPolygonVertex,
     * finishPolygonDraw and cancelPolygonDraw all check. Map gestures are off from a vertex drag's
     * start to its end.
     */

    /** 清除手绘模式的显示元素 */
    private fun clearHandDrawDisplay() {
        handDrawPolyline?.remove()
        handDrawPolyline = null

        handDrawPolygon?.remove()
        handDrawPolygon = null

        handDrawVertexMarkers.forEach { it.remove() }
        handDrawVertexMarkers.clear()
    }

    /** 清除手绘模式的折线 */
    private fun clearHandDrawPolyline() {
        handDrawPolyline?.remove()
        handDrawPolyline = null

        handDrawPolygon?.remove()
        handDrawPolygon = null
    }

    /** 计算两点之间的距离（简易版） */
    private fun calculateDistance(point1: LatLng, point2: LatLng): Double {
        // Plain Euclidean distance in degrees, not meters: (0,0) to (3,4) gives 5.0, and a degree
        // of longitude counts the same as a degree of latitude at any latitude.
        val deltaLat = point1.latitude - point2.latitude
        val deltaLng = point1.longitude - point2.longitude
        return sqrt(deltaLat * deltaLat + deltaLng * deltaLng)
    }

    // 地图手势控制
    override fun setMapGesturesEnabled(enabled: Boolean) {
        isMapGesturesEnabled = enabled
        // Zoom, scroll, rotate and tilt are toggled together; other UI settings are left as they
        // are.
        googleMap?.uiSettings?.apply {
            isZoomGesturesEnabled = enabled
            isScrollGesturesEnabled = enabled
            isRotateGesturesEnabled = enabled
            isTiltGesturesEnabled = enabled
        }
        Log.d(TAG, "setMapGesturesEnabled: $enabled")
    }

    // ==================== 多边形绘制功能实现 ====================
    override fun startPolygonDraw(
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float,
        maxVertices: Int,
        minVertices: Int,
        listener: IMapWrapper.OnPolygonDrawListener?
    ) {
        // A second call while drawing is ignored, so the listener and style passed on the first
        // call stay in force.
        if (isDrawingPolygon) {
            Log.w(TAG, "startPolygonDraw: 正在绘制中")
            return
        }
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "startPolygonDraw: 地图未就绪")
            return
        }

        // 清理旧数据
        clearPolygonData()

        polygonStrokeColor = strokeColor
        polygonFillColor = fillColor
        polygonStrokeWidth = strokeWidth
        polygonMaxVertices = maxVertices
        polygonMinVertices = minVertices
        polygonListener = listener
        isDrawingPolygon = true

        // 添加地图点击监听
        googleMap?.setOnMapClickListener { latLng ->
            if (isDrawingPolygon) {
                // Tapped positions arrive in GCJ-02 display coordinates and are stored as WGS-84.
                val convertedPos = CoordinateTransformUtils.gcj02ToWgs84(latLng.latitude, latLng.longitude)
                addPolygonVertex(LatLng(convertedPos.latitude, convertedPos.longitude))
            }
        }

        // 支持 POI 点击添加顶点
        googleMap?.setOnPoiClickListener { poi ->
            if (isDrawingPolygon) {
                val convertedPos = CoordinateTransformUtils.gcj02ToWgs84(poi.latLng.latitude, poi.latLng.longitude)
                addPolygonVertex(LatLng(convertedPos.latitude, convertedPos.longitude))
            }
        }

        // 添加顶点拖动监听
        googleMap?.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {
                val vertexIndex = polygonMarkers.indexOf(marker)
                if (vertexIndex != -1) {
                    isDraggingVertex = true
                    draggingVertexIndex = vertexIndex
                    polygonListener?.onVertexDragStart(vertexIndex)
                    // Gestures stay off until onMarkerDragEnd re-enables them.
                    setMapGesturesEnabled(false)
                }
            }

            override fun onMarkerDrag(marker: Marker) {
                if (draggingVertexIndex == -1 || draggingVertexIndex >= polygonPoints.size) return

                val convertedPos = CoordinateTransformUtils.gcj02ToWgs84(marker.position.latitude, marker.position.longitude)
                val newPosition = LatLng(convertedPos.latitude, convertedPos.longitude)
                // Overwrites the vertex in place and redraws on every drag event, so the shape
                // follows the finger.
                polygonPoints[draggingVertexIndex] = newPosition
                updatePolygonDisplay()
                polygonListener?.onVertexDragging(draggingVertexIndex, newPosition)
            }

            override fun onMarkerDragEnd(marker: Marker) {
                // A drag that started on a marker outside polygonMarkers only resets the drag
                // state here; gestures were never turned off for it.
                if (draggingVertexIndex == -1 || draggingVertexIndex >= polygonPoints.size) {
                    isDraggingVertex = false
                    draggingVertexIndex = -1
                    return
                }

                val convertedPos = CoordinateTransformUtils.gcj02ToWgs84(marker.position.latitude, marker.position.longitude)
                val newPosition = LatLng(convertedPos.latitude, convertedPos.longitude)
                polygonPoints[draggingVertexIndex] = newPosition
                updatePolygonDisplay()
                polygonListener?.onVertexDragEnd(draggingVertexIndex, newPosition)

                isDraggingVertex = false
                draggingVertexIndex = -1
                setMapGesturesEnabled(true)
            }
        })

        Log.d(TAG, "startPolygonDraw: 开始多边形绘制")
        // An empty list with count 0 tells the listener that a new session has started with no
        // vertices.
        listener?.onVertexAdded(emptyList(), 0)
    }

    override fun addPolygonVertex(position: LatLng): Boolean {
        if (!isDrawingPolygon) {
            Log.w(TAG, "addPolygonVertex: 未在绘制状态")
            return false
        }
        // With polygonMaxVertices 8, the ninth tap is rejected: the listener gets onPolygonCancel
        // and false is returned, but drawing stays active.
        if (polygonPoints.size >= polygonMaxVertices) {
            Log.w(TAG, "addPolygonVertex: 已达到最大顶点数 $polygonMaxVertices")
            polygonListener?.onPolygonCancel()
            return false
        }

        polygonPoints.add(position)
        // Marker is added before the redraw, so polygonMarkers grows in step with polygonPoints.
        addVertexMarker(position, polygonPoints.size)
        updatePolygonDisplay()
        polygonListener?.onVertexAdded(polygonPoints.toList(), polygonPoints.size)
        Log.d(TAG, "addPolygonVertex: 添加顶点，当前数量=${polygonPoints.size}")
        return true
    }

    /** 添加顶点标记 */
    private fun addVertexMarker(position: LatLng, index: Int) {
        if (googleMap == null) {
            Log.w(TAG, "addVertexMarker: 地图未就绪")
            return
        }
        try {
            val convertedPos = CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude)
            val displayPos = com.google.android.gms.maps.model.LatLng(
                convertedPos.latitude,
                convertedPos.longitude
            )

            // When the stroke color equals this exact value, the first vertex icon resource is
            // used; any other color uses the second one.
            val iconId = if (polygonStrokeColor == -956282) {
                R.mipmap.fence_map_polyonal_point
            } else {
                R.mipmap.fence_map_polyonal_point_icon
            }

            // If the resource cannot be loaded, a red default marker is used instead, so the
            // vertex still shows.
            val icon = try {
                BitmapDescriptorFactory.fromResource(iconId)
            } catch (e: Exception) {
                Log.w(TAG, "addVertexMarker: 资源加载失败，使用默认图标")
                BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)
            }

            // Centered anchor puts the icon's middle on the vertex. draggable(true) is what lets
            // the drag listener in startPolygonDraw fire for these markers.
            val markerOptions = MarkerOptions()
                .position(displayPos)
                .icon(icon)
                .anchor(0.5f, 0.5f)
                .draggable(true)
                .zIndex(11f)
                .title("顶点 ${index + 1}")
                .visible(true)

            val marker = googleMap?.addMarker(markerOptions)
            if (marker != null) {
                polygonMarkers.add(marker)
                Log.d(TAG, "addVertexMarker: 顶点 $index 添加成功, 位置: (${displayPos.latitude}, ${displayPos.longitude})")
            } else {
                Log.w(TAG, "addVertexMarker: 顶点 $index 添加失败")
            }
        } catch (e: Exception) {
            Log.e(TAG, "addVertexMarker: 异常", e)
        }
    }

    /** 更新多边形显示 */
    private fun updatePolygonDisplay() {
        if (googleMap == null) {
            Log.w(TAG, "updatePolygonDisplay: 地图未就绪")
            return
        }
        // With one or two vertices, nothing is drawn but the markers, so a shape left from an
        // undo is taken off the map.
        if (polygonPoints.size < 3) {
            Log.w(TAG, "updatePolygonDisplay: 点数不足")
            polygonPolygon?.remove()
            polygonPolygon = null
            polygonPolyline?.remove()
            polygonPolyline = null
            return
        }

        try {
            val gcj02Points = polygonPoints.map { position ->
                val converted = CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude)
                com.google.android.gms.maps.model.LatLng(converted.latitude, converted.longitude)
            }

            // The first point is appended to close the ring: for A, B, C the polygon gets A, B, C,
            // A, while the outline below uses the open A, B, C.
            val closedPoints: List<com.google.android.gms.maps.model.LatLng> =
                gcj02Points.toMutableList().apply { add(first()) }

            // The polygon is created once and then updated in place, so the map holds a single
            // shape per session.
            if (polygonPolygon == null) {
                val polygonOptions = PolygonOptions()
                    .addAll(closedPoints)
                    .strokeColor(polygonStrokeColor)
                    .fillColor(polygonFillColor)
                    .strokeWidth(polygonStrokeWidth)
                    .zIndex(10f)
                    .clickable(true)

                polygonPolygon = googleMap?.addPolygon(polygonOptions)
                Log.d(TAG, "updatePolygonDisplay: 创建新多边形")
            } else {
                polygonPolygon?.setPoints(closedPoints)
                polygonPolygon?.strokeColor = polygonStrokeColor
                polygonPolygon?.fillColor = polygonFillColor
                polygonPolygon?.strokeWidth = polygonStrokeWidth
                Log.d(TAG, "updatePolygonDisplay: 更新多边形")
            }

            if (polygonPoints.size >= 2) {
                if (polygonPolyline == null) {
                    val polylineOptions = PolylineOptions()
                        .addAll(gcj02Points)
                        .color(polygonStrokeColor)
                        .width(polygonStrokeWidth)
                        .zIndex(9f)
                    polygonPolyline = googleMap?.addPolyline(polylineOptions)
                } else {
                    polygonPolyline?.setPoints(gcj02Points)
                    polygonPolyline?.color = polygonStrokeColor
                    polygonPolyline?.width = polygonStrokeWidth
                }
            }

            Log.d(TAG, "updatePolygonDisplay: 更新完成")
        } catch (e: Exception) {
            Log.e(TAG, "updatePolygonDisplay: 异常", e)
        }
    }

    override fun finishPolygonDraw(): List<LatLng> {
        if (!isDrawingPolygon) {
            Log.w(TAG, "finishPolygonDraw: 未在绘制状态")
            return emptyList()
        }
        // Too few vertices ends the session and notifies onPolygonCancel. Drawn objects and map
        // listeners are left untouched here.
        if (polygonPoints.size < polygonMinVertices) {
            Log.w(TAG, "finishPolygonDraw: 顶点数不足，需要至少 $polygonMinVertices 个")
            polygonListener?.onPolygonCancel()
            isDrawingPolygon = false
            return emptyList()
        }

        // A snapshot copy, so later changes to polygonPoints do not alter the list given to the
        // listener and caller.
        val finalPoints = polygonPoints.toList()

        // 构建最终显示用的多边形（GCJ-02）
        val gcj02Points = polygonPoints.map { position ->
            val converted = CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude)
            com.google.android.gms.maps.model.LatLng(converted.latitude, converted.longitude)
        }
        val closedPoints: List<com.google.android.gms.maps.model.LatLng> =
            gcj02Points.toMutableList().apply { add(first()) }

        // The polygon is rebuilt without clickable(true), so the final shape differs from the one
        // drawn during editing.
        polygonPolygon?.remove()
        val polygonOptions = PolygonOptions()
            .addAll(closedPoints)
            .strokeColor(polygonStrokeColor)
            .fillColor(polygonFillColor)
            .strokeWidth(polygonStrokeWidth)
            .zIndex(10f)
        polygonPolygon = googleMap?.addPolygon(polygonOptions)

        polygonId = "polygon_final"
        polygonPolyline?.remove()
        polygonPolyline = null
        isDrawingPolygon = false

        // 移除监听器（无任何 marker 操作，因此 markers 依然保留）
        googleMap?.setOnMapClickListener(null)
        googleMap?.setOnPoiClickListener(null)

        // The listener is cleared after this call, so later drags still move points but send no
        // callbacks.
        polygonListener?.onPolygonComplete(finalPoints)
        polygonListener = null
        Log.d(TAG, "finishPolygonDraw: 完成绘制，顶点数=${finalPoints.size}")
        return finalPoints
    }

    override fun cancelPolygonDraw() {
        if (!isDrawingPolygon) {
            Log.w(TAG, "cancelPolygonDraw: 未在绘制状态")
            return
        }
        isDrawingPolygon = false
        // Called before the listeners are removed and gestures restored, all while the stored
        // listener is still kept for the onPolygonCancel call below.
        clearPolygonData()
        googleMap?.setOnMapClickListener(null)
        googleMap?.setOnPoiClickListener(null)
        googleMap?.setOnMarkerDragListener(null)
        // Restores gestures in case the cancel arrived in the middle of a vertex drag.
        setMapGesturesEnabled(true)
        polygonListener?.onPolygonCancel()
        polygonListener = null
        Log.d(TAG, "cancelPolygonDraw: 取消绘制")
    }

    /*
     * Wraps a Google MapView so that one editable polygon and one center marker can be placed on the
     * map. Vertices are kept in WGS84 in polygonPoints and converted with wgs84ToGcj02 whenever they
     * go onto the map, then converted back with gcj02ToWgs84 when a dragged marker reports its
     * position. createPolygon stores the points, adds the Polygon and registers a map-wide marker drag
     * listener, and 100 ms later adds one vertex marker per point, so polygonMarkers[i] matches
     * polygonPoints[i]. Drags, undo and updatePolygonVertex all edit polygonPoints in place and then
     * call updatePolygonDisplay. createPolygon and addCenterMarker re-post themselves every 500 ms
     * until isMapReady and googleMap are both set.
     */
    /**
     * Holds all polygon and center-marker state in mutable fields, and every piece of delayed work it
     * schedules is posted to the main looper.
     */

    // ==================== 多边形数据管理实现 ====================
    override fun undoPolygonVertex(): Boolean {
        // Returns false when drawing mode is off or no vertex is left; otherwise the last vertex
        // and its marker are dropped together so the two lists stay aligned.
        if (!isDrawingPolygon || polygonPoints.isEmpty()) {
            Log.w("GoogleMapWrapper", "undoPolygonVertex: 没有可撤销的顶点")
            return false
        }

        // 移除最后一个顶点和 Marker
        polygonPoints.removeAt(polygonPoints.size - 1)
        if (polygonMarkers.isNotEmpty()) {
            // The marker list can be shorter than the point list while the delayed marker creation
            // in createPolygon has not run yet, hence the guard.
            polygonMarkers.removeAt(polygonMarkers.size - 1).remove()
        }

        updatePolygonDisplay()

        // 回调：顶点数量变化
        polygonListener?.onVertexAdded(polygonPoints.toList(), polygonPoints.size)

        Log.d("GoogleMapWrapper", "undoPolygonVertex: 撤销成功，剩余顶点=${polygonPoints.size}")
        return true
    }

    override fun getPolygonVertices(): List<LatLng> {
        // Returns a snapshot copy, so changes made to the returned list never reach polygonPoints.
        return polygonPoints.toList()
    }

    override fun getPolygonVertexCount(): Int {
        return polygonPoints.size
    }

    override fun isDrawingPolygon(): Boolean {
        return isDrawingPolygon
    }

    override fun updatePolygonVertex(index: Int, newPosition: LatLng): Boolean {
        // An out-of-range index returns false and changes nothing; for example, index 3 on a
        // polygon with 3 vertices.
        if (index < 0 || index >= polygonPoints.size) return false

        // 更新坐标
        polygonPoints[index] = newPosition

        // 更新对应的 Marker 位置
        if (index < polygonMarkers.size) {
            val marker = polygonMarkers[index]
            // The stored point stays in WGS84, and only the marker receives the converted
            // position.
            val gcjPos = CoordinateTransformUtils.wgs84ToGcj02(newPosition.latitude, newPosition.longitude)
            marker.position = gcjPos
        }

        updatePolygonDisplay()
        return true
    }

    /**
     * Removes every map object of the polygon and resets the id, but keeps the style fields,
     * polygonListener and polygonDragListeners.
     */
    override fun clearPolygonData() {
        // 清空数据列表
        polygonPoints.clear()

        // 清除所有 Marker
        polygonMarkers.forEach { it.remove() }
        polygonMarkers.clear()

        // 清除折线和多边形
        polygonPolyline?.remove()
        polygonPolyline = null
        polygonPolygon?.remove()
        polygonPolygon = null
        polygonId = null

        // 重置状态
        isDraggingVertex = false
        draggingVertexIndex = -1
    }

    override fun createPolygon(
        points: List<LatLng>,
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float,
        dragListener: IMapWrapper.OnPolygonDragListener?
    ): String? {
        // When the map is not ready, the same call is re-posted after 500 ms and null is returned
        // at once, so the id created later by the retry is not handed back to this caller.
        if (!isMapReady || googleMap == null) {
            Log.e("GoogleMapWrapper", "createPolygon: 地图未就绪")
            Handler(Looper.getMainLooper()).postDelayed({
                createPolygon(points, strokeColor, fillColor, strokeWidth, dragListener)
            }, 500)
            return null
        }

        // A polygon needs at least three vertices; with 2 points this returns null and leaves the
        // existing polygon untouched.
        if (points.size < 3) {
            Log.e("GoogleMapWrapper", "createPolygon: 点数不足，需要至少3个点，当前=${points.size}")
            return null
        }

        Log.d("GoogleMapWrapper", "createPolygon: 开始创建多边形，顶点数=${points.size}")

        return try {
            // 清除之前的数据
            clearPolygonData()

            // 保存顶点数据
            polygonPoints.clear()
            polygonPoints.addAll(points)
            polygonStrokeColor = strokeColor
            polygonFillColor = fillColor
            polygonStrokeWidth = strokeWidth

            // 生成多边形 ID
            polygonId = "polygon_${System.currentTimeMillis()}"
            dragListener?.let {
                polygonDragListeners[polygonId!!] = it
            }

            // 批量转换坐标系
            val gcjPoints = points.map {
                val gcj = CoordinateTransformUtils.wgs84ToGcj02(it.latitude, it.longitude)
                com.google.android.gms.maps.model.LatLng(gcj.latitude, gcj.longitude)
            }.toMutableList()
            // 闭合多边形（首尾相连）
            gcjPoints.add(gcjPoints.first())

            val polygonOptions = com.google.android.gms.maps.model.PolygonOptions()
                .addAll(gcjPoints)
                .strokeColor(strokeColor)   // 线框颜色
                .fillColor(fillColor)       // 填充颜色
                .strokeWidth(strokeWidth)   // 线框粗细
                .zIndex(10f)
                .clickable(true)

            polygonPolygon = googleMap?.addPolygon(polygonOptions)

            if (polygonPolygon == null) {
                Log.e("GoogleMapWrapper", "createPolygon: 创建多边形失败")
                return null
            }

            Log.d("GoogleMapWrapper", "createPolygon: 多边形创建成功")

            // 清除旧的 Marker，重新创建（确保索引对齐）
            polygonMarkers.forEach { it.remove() }
            polygonMarkers.clear()

            // 延迟添加独立的 Marker 用于拖动
            Handler(Looper.getMainLooper()).postDelayed({
                points.forEachIndexed { index, point ->
                    addVertexMarker(point, index + 1)
                }
                Log.d("GoogleMapWrapper", "createPolygon: 顶点标记添加完成，数量=${points.size}")
            }, 100)

            // 注册拖动监听
            setupPolygonDragListener()

            // 缩放到合适的显示范围
            zoomToPoints(points, 80, true, 300L, null)

            Log.d("GoogleMapWrapper", "createPolygon: 创建成功，polygonId=$polygonId")
            polygonId

        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "createPolygon: 异常", e)
            // An exception leaves in place whatever was cleared or added up to that point and
            // returns null.
            null
        }
    }

    /**
     * Google Maps draws the hand-drawn shape as a real polygon, so the overlay is the one
     * createPolygonFromPoints builds; a failed or deferred build gives "".
     */
    override fun createPolygonOverlay(points: List<LatLng>, strokeColor: Int, fillColor: Int, strokeWidth: Float): String {
        return createPolygonFromPoints(points, strokeColor, fillColor, strokeWidth) ?: ""
    }

    private fun setupPolygonDragListener() {
        val map = googleMap ?: run {
            Log.w("GoogleMapWrapper", "setupPolygonDragListener: 地图未就绪")
            return
        }

        // 移除旧的拖动监听
        map.setOnMarkerDragListener(null)

        map.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {
                // indexOf only matches markers held in polygonMarkers, so dragging any other
                // marker gives -1 and is ignored here.
                val index = polygonMarkers.indexOf(marker)
                // 多边形与 Marker 一一对应，只要索引有效即可响应拖动

                if (index != -1 && polygonId != null) {
                    // Only reports the start position; polygonPoints changes once onMarkerDrag
                    // runs.
                    val wgs = CoordinateTransformUtils.gcj02ToWgs84(
                        marker.position.latitude,
                        marker.position.longitude
                    )
                    val newLatLng = LatLng(wgs.latitude, wgs.longitude)
                    Log.d("GoogleMapWrapper", "onMarkerDragStart: 多边形=$polygonId, 顶点=$index")

                    // 回调：拖动开始
                    polygonListener?.onVertexDragStart(index)
                    polygonDragListeners[polygonId]?.onVertexDragStart(polygonId!!, index, newLatLng)

                    // 禁用地图手势
                    setMapGesturesEnabled(false)
                }
            }

            override fun onMarkerDrag(marker: Marker) {
                if (polygonId != null) {
                    val index = polygonMarkers.indexOf(marker)
                    if (index != -1 && index < polygonPoints.size) {
                        val wgs = CoordinateTransformUtils.gcj02ToWgs84(
                            marker.position.latitude,
                            marker.position.longitude
                        )
                        val newLatLng = LatLng(wgs.latitude, wgs.longitude)

                        // 实时更新顶点坐标
                        polygonPoints[index] = newLatLng
                        updatePolygonDisplay()

                        // 实时回调：拖动中
                        polygonListener?.onVertexDragging(index, newLatLng)
                        polygonDragListeners[polygonId]?.onVertexDragging(polygonId!!, index, newLatLng)
                    }
                }
            }

            override fun onMarkerDragEnd(marker: Marker) {
                // Gestures are turned back on whenever a polygon id exists, even if the dragged
                // marker was not one of its vertices.
                if (polygonId != null) {
                    val index = polygonMarkers.indexOf(marker)
                    if (index != -1 && index < polygonPoints.size) {
                        val wgs = CoordinateTransformUtils.gcj02ToWgs84(
                            marker.position.latitude,
                            marker.position.longitude
                        )
                        val newLatLng = LatLng(wgs.latitude, wgs.longitude)

                        // 回调：拖动结束
                        polygonListener?.onVertexDragEnd(index, newLatLng)
                        polygonDragListeners[polygonId]?.onVertexDragEnd(polygonId!!, index, newLatLng)
                    }

                    // 恢复地图手势
                    setMapGesturesEnabled(true)
                }
            }
        })
    }

    /**
     * Applies only the non-null arguments, updating both the stored style and the live Polygon and
     * Polyline; it returns at once when no polygon has been added.
     */
    override fun updatePolygonNewStyle(polygonId: String, strokeColor: Int?, fillColor: Int?, strokeWidth: Float?) {
        if (polygonPolygon == null) return

        strokeColor?.let {
            polygonStrokeColor = it
            polygonPolygon?.strokeColor = it
            polygonPolyline?.color = it
            // A new stroke color also decides which icon the vertex markers show.
            updateVertexMarkersIcon(it)  // 同步更新顶点图标
        }
        fillColor?.let {
            polygonFillColor = it
            polygonPolygon?.fillColor = it
        }
        strokeWidth?.let {
            polygonStrokeWidth = it
            polygonPolygon?.strokeWidth = it
            polygonPolyline?.width = it
        }
    }

    /**
     * 更新所有顶点 Marker 的图标（根据线框颜色）
     */
    private fun updateVertexMarkersIcon(strokeColor: Int)
    {
        // Picks the icon by exact ARGB equality, and toInt is needed because 0xFFF16886 exceeds
        // Int.MAX_VALUE and is therefore a Long literal in Kotlin; any other value, even one that
        // differs only in alpha, gets the second icon.
        val iconResId = if (strokeColor == 0xFFF16886.toInt())
        {
            R.mipmap.fence_map_polyonal_point           // 红色的围栏的时候
        } else {
            R.mipmap.fence_map_polyonal_point_icon              // 其他颜色
        }

        polygonMarkers.forEach { marker ->
            marker.setIcon(BitmapDescriptorFactory.fromResource(iconResId))
        }
    }

    // ==================== 多边形显示接口实现 ====================
    override fun getCurrentPolygon(): Any? {
        // Null until createPolygon has added a polygon, and null again after clearPolygonData.
        return polygonPolygon
    }

    // ==================== 中心点 Marker 方法实现 ====================
    override fun addCenterMarker(
        initialPosition: LatLng?,
        iconResId: Int,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float,
        listener: IMapWrapper.OnCenterMarkerListener?
    ): String {
        // Same retry as createPolygon: re-posted every 500 ms until the map is ready, or until
        // onDestroy or a failed onCreate, while this call returns an empty string at once.
        if (!isMapReady || googleMap == null) {
            Log.e("GoogleMapWrapper", "addCenterMarker: 地图未就绪，请等待地图加载完成")
            if (!isCenterMarkerRetryStopped) Handler(Looper.getMainLooper()).postDelayed({
                addCenterMarker(initialPosition, iconResId, anchorU, anchorV, zIndex, listener)
            }, 500)
            return ""
        }

        // Removes any earlier center marker first, so at most one center marker exists.
        removeCenterMarker()
        centerMarkerIconResId = iconResId
        centerMarkerListener = listener
        initialCenterPosition = initialPosition  // 记住初始位置

        // 确定最终中心点位置
        val finalCenterPosition = if (initialPosition != null) {
            Log.d("GoogleMapWrapper", "addCenterMarker: 使用初始位置: ${initialPosition.latitude}, ${initialPosition.longitude}")
            val gcjPos = CoordinateTransformUtils.wgs84ToGcj02(initialPosition.latitude, initialPosition.longitude)
            com.google.android.gms.maps.model.LatLng(gcjPos.latitude, gcjPos.longitude)
        } else {
            // 使用屏幕中心点
            Log.d("GoogleMapWrapper", "addCenterMarker: 使用屏幕中心点")
            val screenCenter = getScreenCenterLatLng()
            screenCenter ?: com.google.android.gms.maps.model.LatLng(0.0, 0.0)
        }

        Log.d("GoogleMapWrapper", "addCenterMarker: 最终位置: ${finalCenterPosition.latitude}, ${finalCenterPosition.longitude}")

        return try {
            val markerOptions = MarkerOptions()
                .position(finalCenterPosition)
                .icon(BitmapDescriptorFactory.fromResource(iconResId))
                .anchor(anchorU, anchorV)
                .zIndex(zIndex)
                .draggable(false)
                .visible(true)

            centerMarker = googleMap?.addMarker(markerOptions)

            if (centerMarker != null) {
                centerMarkerId = "center_marker"
                isCenterMarkerInitialized = true  // 标记已初始化

                // 立即移动相机到指定位置
                if (initialPosition != null) {
                    // The camera moves only when a position was given; without one, the marker is
                    // placed where the camera already is.
                    moveCameraToPosition(initialPosition)
                }

                setupCenterMarkerCameraListener()

                // The listener always receives WGS84, so the map position is converted back before
                // it is reported.
                val wgsPos = CoordinateTransformUtils.gcj02ToWgs84(
                    finalCenterPosition.latitude,
                    finalCenterPosition.longitude
                )
                listener?.onCenterChanged(LatLng(wgsPos.latitude, wgsPos.longitude))

                Log.d("GoogleMapWrapper", "addCenterMarker: 中心点 Marker 添加成功, ID: $centerMarkerId")
                // On success the returned id is always the fixed "center_marker".
                centerMarkerId ?: ""
            } else {
                Log.e("GoogleMapWrapper", "addCenterMarker: 创建 Marker 失败")
                ""
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "addCenterMarker: 异常", e)
            ""
        }
    }

    /**
     * Also puts back the camera listeners that track the zoom, forward gestures and move the
     * fences; isCenterMarkerInitialized is left unchanged.
     */
    fun removeCenterMarker() {
        centerMarker?.remove()
        centerMarker = null
        centerMarkerId = null
        centerMarkerListener = null
        isCenterMarkerAnimating = false
        initialCenterPosition = null
        setupMapCameraListener()
        Log.d("GoogleMapWrapper", "removeCenterMarker: 中心点 Marker 已移除")
    }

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
    /**
     * Google 地图适配器实现
     */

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
                initialPosition = position,
                iconResId = centerMarkerIconResId, // 使用保存的图标资源ID
                listener = centerMarkerListener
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
                    onCameraMoveStartListener?.onCameraMoveStart()
                    Log.d("GoogleMapWrapper", "相机移动开始")
                }
            }

            // 使用 setOnCameraMoveListener 实时监听地图移动
            map.setOnCameraMoveListener {
                trackZoom(map.cameraPosition)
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
                trackZoom(map.cameraPosition)
                if (circleFences.isNotEmpty()) updateAllFenceCenters()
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
                initialPosition = initialCenterPosition,
                iconResId = centerMarkerIconResId,
                listener = centerMarkerListener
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

    /*
     * Adapts a GoogleMap to IMapWrapper and shows at most one info bubble at a time, each drawn as a
     * bitmap icon on its own Marker. showBubble renders the caller's View into an icon, adds a Marker
     * whose title starts with "bubble_", and records the bubble in bubbles and bubbleViewCache under a
     * generated id. updateBubble redraws the same View and swaps the icon, and the dismiss methods
     * remove the Marker and its records together. Marker clicks are routed by title prefix or by
     * looking the Marker up in a marker map. While auto-dismiss is on, the map click listener is
     * replaced by one that clears the bubbles before passing the click on to the external listener.
     */

    /**
     * 设置 Marker 点击监听器（统一处理 Marker 和气泡点击）
     */
    private fun setupMarkerClickListenerInternal() {
        // GoogleMap keeps a single OnMarkerClickListener. This handler and the one in
        // setupBubbleClickListener therefore replace each other, and whichever was installed last
        // decides how clicks are routed.
        if (googleMap == null) {
            Log.e(TAG, "setupMarkerClickListenerInternal: ❌ googleMap is null")
            return
        }
        
        Log.d(TAG, "setupMarkerClickListenerInternal: 设置 GoogleMap OnMarkerClickListener")
        
        // 设置 GoogleMap 的 Marker 点击监听器
        googleMap?.setOnMarkerClickListener { marker ->
            val title = marker.title ?: ""
            Log.d(TAG, "========== GoogleMap onMarkerClick ==========")
            Log.d(TAG, "onMarkerClick: title=$title")
            
            // 检查是否是气泡
            if (title.startsWith("bubble_")) {
                // A bubble's title is "bubble_" plus its id, and the id itself starts with
                // "bubble_", e.g. "bubble_bubble_1000_3". substringAfter cuts at the first prefix
                // only and yields "bubble_1000_3", which is the key used in bubbles.
                val bubbleId = title.substringAfter("bubble_")
                Log.d(TAG, "onMarkerClick: 气泡被点击, bubbleId=$bubbleId")
                bubbles[bubbleId]?.let { bubble ->
                    bubble.clickListener?.onBubbleClick(
                        markerId = bubble.markerId,
                        actionId = "bubble_click",
                        extra = null
                    )
                }
                // Returning true consumes the click, so the map opens no info window and does not
                // move the camera. This happens even when the id is no longer in bubbles.
                return@setOnMarkerClickListener true
            }
            
            // 检查是否是 findMarkers 中的 Marker
            val markerId = findMarkers.entries.find { it.value == marker }?.key
                ?: markers.entries.find { it.value == marker }?.key
            // The external listener's answer decides whether the click is consumed. With no
            // listener set, the click is still consumed.
            if (markerId != null) {
                Log.d(TAG, "onMarkerClick: 在 findMarkers 中找到: $markerId")
                val wgs = CoordinateTransformUtils.gcj02ToWgs84(marker.position.latitude, marker.position.longitude)
                val latLng = LatLng(wgs.latitude, wgs.longitude)
                
                // 调用外部监听器
                return@setOnMarkerClickListener markerClickListener?.onMarkerClick(markerId, latLng)
                    ?: true
            }
            
            Log.d(TAG, "onMarkerClick: 未找到对应的 markerId")
            return@setOnMarkerClickListener true
        }
        
        Log.d(TAG, "setupMarkerClickListenerInternal: ✅ Marker 点击监听已设置")
    }

    /**
     * 显示气泡（使用 GoogleMap Marker 实现）
     */
    override fun showBubble(
        markerId: String,
        position: LatLng,
        viewBuilder: (Context) -> View,
        clickListener: IMapWrapper.OnBubbleClickListener?,
        autoDismiss: Boolean
    ): String {
        Log.d(TAG, "========== GoogleMapWrapper.showBubble 开始 ==========")
        Log.d(TAG, "showBubble: markerId=$markerId")
        Log.d(TAG, "showBubble: isMapReady=$isMapReady, googleMap=${googleMap != null}")
        Log.d(TAG, "showBubble: activeBubbleId=$activeBubbleId")
        
        // An empty string tells the caller that no bubble was shown. The two later failure paths
        // return it as well.
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "showBubble: ❌ 地图未就绪")
            return ""
        }
        
        // 关闭已有的气泡（每次只显示一个气泡）
        activeBubbleId?.let { oldId ->
            Log.d(TAG, "showBubble: 关闭已有气泡 $oldId")
            // The old bubble is removed directly rather than through dismissBubble, so the map
            // click listener is left as it is. If a later step fails, the old bubble is still gone
            // and no bubble is shown.
            bubbles.remove(oldId)?.marker?.remove()
            bubbleViewCache.remove(oldId)
            activeBubbleId = null
            Log.d(TAG, "showBubble: 旧气泡已清除")
        }
        
        val bubbleId = generateBubbleId()
        Log.d(TAG, "showBubble: 生成 bubbleId=$bubbleId")
        
        // 创建自定义 View 作为气泡
        val customView = viewBuilder(context)
        if (customView == null) {
            Log.e(TAG, "showBubble: ❌ viewBuilder 返回 null")
            return ""
        }
        bubbleViewCache[bubbleId] = customView
        
        // 保存监听器
        this.bubbleClickListener = clickListener
        
        // 创建气泡 Bitmap 图标
        val bitmap = viewToBitmap(customView)
        Log.d(TAG, "showBubble: bitmap 生成成功, width=${bitmap.width}, height=${bitmap.height}")
        
        val icon = BitmapDescriptorFactory.fromBitmap(bitmap)
        // The position is raised by 0.00005 degrees of latitude, about 5.6 metres, and the icon is
        // anchored at its bottom centre, so the bubble sits just above the point. BubbleData keeps
        // the unshifted position. The Google LatLng type is spelled out because the interface uses
        // a different LatLng.
        val gcjPosition = CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude)
        val markerPosition = com.google.android.gms.maps.model.LatLng(gcjPosition.latitude + 0.00005, gcjPosition.longitude)
        
        Log.d(TAG, "showBubble: 位置 (${position.latitude}, ${position.longitude})")
        
        // 创建气泡 Marker
        val marker = googleMap?.addMarker(
            MarkerOptions()
                .position(markerPosition)
                .icon(icon)
                .anchor(0.5f, 1.0f)
                .zIndex(15f)
                .title("bubble_$bubbleId")
        )
        
        if (marker == null) {
            Log.e(TAG, "showBubble: ❌ Marker 创建失败！")
            return ""
        }
        
        Log.d(TAG, "showBubble: ✅ Marker 创建成功")
        
        // 保存气泡数据
        val bubbleData = BubbleData(
            id = bubbleId,
            markerId = markerId,
            position = position,
            view = customView,
            marker = marker,
            clickListener = clickListener,
            isShowing = true
        )
        // The bubble is recorded only after its Marker exists, so every BubbleData holds a Marker
        // that the dismiss paths can remove.
        bubbles[bubbleId] = bubbleData
        activeBubbleId = bubbleId
        
        // 如果启用自动关闭，设置地图点击监听
        if (autoDismiss) {
            // Without autoDismiss, the bubble stays until it is dismissed explicitly or replaced
            // by the next showBubble.
            setupAutoDismiss()
        }
        
        Log.d(TAG, "showBubble: ✅ 气泡显示成功, id=$bubbleId, 当前气泡数量=${bubbles.size}")
        return bubbleId
    }

    /**
     * 设置气泡点击监听器
     */
    private fun setupBubbleClickListener() {
        // Routes bubble clicks as above, but checks only markers, not findMarkers. Unlike the
        // other handler, a bubble title whose id is missing from bubbles falls through to the
        // marker lookup.
        googleMap?.setOnMarkerClickListener { marker ->
            val title = marker.title ?: ""
            if (title.startsWith("bubble_")) {
                val bubbleId = title.substringAfter("bubble_")
                bubbles[bubbleId]?.let { bubble ->
                    bubble.clickListener?.onBubbleClick(
                        markerId = bubble.markerId,
                        actionId = "bubble_click",
                        extra = null
                    )
                    return@setOnMarkerClickListener true
                }
            }
            // 也检查普通标记点击
            val markerId = markers.entries.find { it.value == marker }?.key
            if (markerId != null) {
                val wgs = CoordinateTransformUtils.gcj02ToWgs84(marker.position.latitude, marker.position.longitude)
                val latLng = LatLng(wgs.latitude, wgs.longitude)
                return@setOnMarkerClickListener markerClickListener?.onMarkerClick(markerId, latLng)
                    ?: true
            }
            true
        }
    }

    /**
     * 设置自动关闭监听（点击其他处关闭气泡）
     */
    private fun setupAutoDismiss() {
        // The handler reads externalMapClickListener when a click arrives, so a listener set while
        // auto-dismiss is on still gets the click.
        googleMap?.let { map ->
            isAutoDismissEnabled = true
            map.setOnMapClickListener { latLng ->
                // 关闭所有气泡
                if (bubbles.isNotEmpty()) {
                    // dismissAllBubbles restores the external listener or clears it, so this
                    // handler stops catching map clicks after the first click that closes bubbles.
                    dismissAllBubbles()
                }
                // 调用外部监听器（如果有）
                externalMapClickListener?.onMapClick(latLng)
            }
        }
    }

    /**
     * 更新气泡内容（使用同一个 Marker 更新图标）
     */
    override fun updateBubble(bubbleId: String, viewUpdater: (View) -> Unit) {
        val bubbleData = bubbles[bubbleId]
        if (bubbleData == null) {
            Log.w(TAG, "updateBubble: 气泡不存在, id=$bubbleId")
            return
        }
        
        // Drawing runs on the calling thread. If the View measures to zero width or height,
        // Bitmap.createBitmap throws, the outer catch only logs it, and the old icon stays.
        try {
            val customView = bubbleData.view
            
            // 更新视图内容
            viewUpdater(customView)
            
            // 重新测量和绘制
            customView.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
            )
            // Measuring with UNSPECIFIED lets the View take the size it wants after viewUpdater
            // changed it. layout then gives it those bounds, which draw needs.
            customView.layout(0, 0, customView.measuredWidth, customView.measuredHeight)
            
            // 创建新的 Bitmap
            val bitmap = android.graphics.Bitmap.createBitmap(
                customView.measuredWidth,
                customView.measuredHeight,
                android.graphics.Bitmap.Config.ARGB_8888
            )
            val canvas = android.graphics.Canvas(bitmap)
            customView.draw(canvas)
            
            // 在主线程更新 Marker
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                // Google Maps Marker methods must run on the main thread, so only the icon swap is
                // posted there.
                try {
                    val icon = BitmapDescriptorFactory.fromBitmap(bitmap)
                    bubbleData.marker.setIcon(icon)
                    Log.d(TAG, "updateBubble: 更新成功, id=$bubbleId")
                } catch (e: Exception) {
                    Log.e(TAG, "updateBubble: 更新异常", e)
                }
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "updateBubble: 异常", e)
        }
    }

    /**
     * 关闭指定气泡
     */
    override fun dismissBubble(bubbleId: String) {
        Log.d(TAG, "dismissBubble: bubbleId=$bubbleId")
        // An unknown id is only logged. The active-id and listener checks below still run.
        val bubble = bubbles.remove(bubbleId)
        if (bubble != null) {
            bubble.marker.remove()
            bubbleViewCache.remove(bubbleId)
            Log.d(TAG, "dismissBubble: ✅ 气泡已移除, id=$bubbleId")
        } else {
            Log.w(TAG, "dismissBubble: ⚠️ 气泡不存在, id=$bubbleId")
        }
        if (activeBubbleId == bubbleId) {
            activeBubbleId = null
            Log.d(TAG, "dismissBubble: activeBubbleId 已重置")
        }
        // When the last bubble is gone, the auto-dismiss handler is replaced by the external
        // listener or removed.
        if (bubbles.isEmpty()) {
            restoreMapClickListener()
            Log.d(TAG, "dismissBubble: 所有气泡已清除，恢复地图监听")
        }
    }

    /**
     * 关闭所有气泡
     */
    override fun dismissAllBubbles() {
        Log.d(TAG, "dismissAllBubbles: 清除所有气泡, 当前数量=${bubbles.size}")
        // The keys are copied first because removing entries while iterating the live key set
        // would throw ConcurrentModificationException.
        bubbles.keys.toList().forEach { id ->
            bubbles.remove(id)?.marker?.remove()
            bubbleViewCache.remove(id)
        }
        activeBubbleId = null
        restoreMapClickListener()
        Log.d(TAG, "dismissAllBubbles: ✅ 所有气泡已清除")
    }

    /**
     * 检查指定气泡是否正在显示
     */
    override fun isBubbleShowing(bubbleId: String): Boolean {
        // showBubble creates each bubble with isShowing set, so a bubble counts as showing while
        // it is in bubbles with that flag still true.
        return bubbles.containsKey(bubbleId) && bubbles[bubbleId]?.isShowing == true
    }

    /**
     * 恢复地图点击监听
     */
    private fun restoreMapClickListener() {
        googleMap?.let { map ->
            isAutoDismissEnabled = false
            // 恢复之前的点击监听器（如果有的话）
            externalMapClickListener?.let { listener ->
                map.setOnMapClickListener(listener)
            } ?: run {
                // 清除地图点击监听器（设置为 null）
                map.setOnMapClickListener(null)
            }
        }
    }

    /**
     * 设置外部地图点击监听器
     */
    fun setExternalMapClickListener(listener: GoogleMap.OnMapClickListener?) {
        externalMapClickListener = listener
        // 如果当前没有自动关闭，立即应用
        if (!isAutoDismissEnabled) {
            // While auto-dismiss is on, the listener is only stored. Installing it now would
            // replace the handler that closes bubbles.
            googleMap?.setOnMapClickListener(listener)
        }
    }

    /**
     * 生成唯一气泡 ID
     */
    private fun generateBubbleId(): String {
        // Produces ids such as "bubble_1000_3". The counter increases on every call, so ids differ
        // even within one millisecond.
        return "bubble_${System.currentTimeMillis()}_${idCounter++}"
    }

    /**
     * 气泡数据类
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

    override fun onSaveInstanceState(outState: Bundle) {
    }

    /*
     * Keeps polylines for a Google map. Callers create a polyline to get a string id, then feed it
     * WGS-84 points, and every change to points or style goes to the map through one shared redraw
     * routine. Point lists and styles live in PolylineData records that exist apart from the drawn
     * Polyline objects. So a line can exist with no map object while it has fewer than two points or
     * no map is attached. Points are converted to GCJ-02 only when drawn, so the points that are
     * stored and returned stay WGS-84.
     */

    /**
     * 圆形围栏数据类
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

    /**
     * 虚线圆数据类
     * 用于存储虚线圆的配置信息
     */
    private data class DashedCircleData(
        val center: LatLng,
        val radius: Double,
        var strokeColor: Int,
        var fillColor: Int,
        var strokeWidth: Float,
        var dashLength: Float,
        var gapLength: Float,
        var zIndex: Float
    )

    /**
     * Google 地图多折线管理器实现
     */
    inner class GoogleMultiPolylineManager : IMapWrapper.IMultiPolylineManager {
        /**
         * Source of truth keyed by polyline id. Entries live from createPolyline until
         * removePolyline or removeAllPolylines.
         */
        private val polylineDataMap = mutableMapOf<String, IMapWrapper.PolylineData>()
        /**
         * Drawn map objects keyed by the same ids. An id is here only while its line has at least
         * two points and a map was available when it was drawn.
         */
        private val polylineMap = mutableMapOf<String, Polyline>()
        private var idCounter = 0

        /**
         * 生成唯一的 polyline ID
         */
        private fun generatePolylineId(): String {
            // The counter keeps ids distinct when calls land in the same millisecond T. Two such
            // calls give multi_polyline_T_0 and multi_polyline_T_1.
            return "multi_polyline_${System.currentTimeMillis()}_${idCounter++}"
        }

        override fun createPolyline(
            color: Int,
            width: Float,
            isDotted: Boolean,
            zIndex: Float,
            tag: String?
        ): String {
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

            // Only the record is stored here. Nothing is drawn until the line holds at least two
            // points.
            polylineDataMap[polylineId] = polylineData

            Log.d(TAG, "createPolyline: 创建成功, id=$polylineId, tag=$tag")
            return polylineId
        }

        override fun addPoint(polylineId: String, point: LatLng): Boolean {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "addPoint: 折线不存在, id=$polylineId")
                return false
            }

            polylineData.points.add(point)
            // Returns false when the line is still under two points or no map is attached, even
            // though the point itself was stored.
            return updateOrCreatePolyline(polylineId)
        }

        override fun addPoints(polylineId: String, points: List<LatLng>): Boolean {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "addPoints: 折线不存在, id=$polylineId")
                return false
            }

            // An empty list changes nothing, so it reports success without a redraw.
            if (points.isEmpty()) return true

            polylineData.points.addAll(points)
            return updateOrCreatePolyline(polylineId)
        }

        /**
         * 更新或创建 Polyline
         */
        private fun updateOrCreatePolyline(polylineId: String): Boolean {
            val polylineData = polylineDataMap[polylineId] ?: return false
            // 至少需要 2 个点才能绘制折线
            if (polylineData.points.size < 2) {
                // 如果少于 2 个点，移除地图上的折线
                polylineMap.remove(polylineId)?.remove()
                // The first addPoint on a fresh line therefore returns false. The second point
                // makes this method draw the line and return true.
                return false
            }

            // With no map, the stored points stay in place and a later updateAllPolylines can draw
            // them.
            val map = googleMap ?: return false

            // 检查是否已存在 Polyline
            val existingPolyline = polylineMap[polylineId]
            // The existing Polyline gets its whole point list rewritten and reconverted on each
            // call. Each added point costs time in proportion to all points so far.
            if (existingPolyline != null) {
                // 更新现有折线 - 先将 WGS-84 坐标转换为 GCJ-02 坐标系
                existingPolyline.points = polylineData.points.map { point ->
                    val gcj02 = CoordinateTransformUtils.wgs84ToGcj02(point.latitude, point.longitude)
                    gcj02
                }
                existingPolyline.color = polylineData.color
                existingPolyline.width = polylineData.width
                existingPolyline.zIndex = polylineData.zIndex
                existingPolyline.isVisible = polylineData.isVisible

                // 更新虚线样式
                if (polylineData.isDotted) {
                    // A dot followed by a 10-pixel gap, repeated along the line.
                    existingPolyline.pattern = listOf(Dot(), Gap(10f))
                } else {
                    // Setting null turns the line back to solid when isDotted has been switched
                    // off.
                    existingPolyline.pattern = null
                }
            } else {
                // 创建新的 Polyline - 先将 WGS-84 坐标转换为 GCJ-02 坐标系
                val polylineOptions = com.google.android.gms.maps.model.PolylineOptions()
                    .addAll(polylineData.points.map { point ->
                        val gcj02 = CoordinateTransformUtils.wgs84ToGcj02(point.latitude, point.longitude)
                        gcj02
                    })
                    .color(polylineData.color)
                    .width(polylineData.width)
                    .zIndex(polylineData.zIndex)
                    .visible(polylineData.isVisible)
                    .geodesic(false)

                // 设置虚线样式
                if (polylineData.isDotted) {
                    polylineOptions.pattern(listOf(Dot(), Gap(10f)))
                }

                val polyline = map.addPolyline(polylineOptions)
                polylineMap[polylineId] = polyline
            }

            Log.d(TAG, "updateOrCreatePolyline: 更新成功, id=$polylineId, points=${polylineData.points.size}")
            return true
        }

        override fun getPoints(polylineId: String): List<LatLng> {
            // Returns a copy, so later additions do not change a list already handed out.
            return polylineDataMap[polylineId]?.points?.toList() ?: emptyList()
        }

        override fun getPolylineData(polylineId: String): IMapWrapper.PolylineData? {
            // Returns the live record. Changing its fields does not touch the map until
            // updateAllPolylines or updatePolylinesByTag redraws it.
            return polylineDataMap[polylineId]
        }

        override fun getAllPolylines(): Map<String, IMapWrapper.PolylineData> {
            // Shallow copy: the map is new but the PolylineData values are the same live objects.
            return polylineDataMap.toMap()
        }

        override fun getPolylineIdsByTag(tag: String): List<String> {
            // Records whose tag is null never match, because the given tag is non-null.
            return polylineDataMap.filterValues { it.tag == tag }.keys.toList()
        }

        override fun updatePolylineStyle(
            polylineId: String,
            color: Int?,
            width: Float?,
            isDotted: Boolean?,
            zIndex: Float?
        ) {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "updatePolylineStyle: 折线不存在, id=$polylineId")
                return
            }

            // 更新样式
            if (color != null) {
                polylineData.color = color
            }
            if (width != null) {
                polylineData.width = width
            }
            if (isDotted != null) {
                polylineData.isDotted = isDotted
            }
            if (zIndex != null) {
                polylineData.zIndex = zIndex
            }

            // 更新地图上的 Polyline
            if (polylineData.points.size >= 2) {
                updateOrCreatePolyline(polylineId)
            }
        }

        override fun clearPoints(polylineId: String) {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "clearPoints: 折线不存在, id=$polylineId")
                return
            }

            // The record and its style are kept, so the same id can take new points and be drawn
            // again.
            polylineData.points.clear()

            // 从地图上移除 Polyline
            polylineMap.remove(polylineId)?.remove()
        }

        override fun removePolyline(polylineId: String) {
            // 从数据映射中移除
            polylineDataMap.remove(polylineId)

            // 从地图上移除
            polylineMap.remove(polylineId)?.remove()
        }

        override fun removeAllPolylines() {
            // 从地图上移除所有 Polyline
            polylineDataMap.clear()
            // Each drawn Polyline is removed from the map before the object map is emptied.
            polylineMap.values.forEach { it.remove() }
            polylineMap.clear()
        }

        override fun setPolylineVisible(polylineId: String, visible: Boolean) {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "setPolylineVisible: 折线不存在, id=$polylineId")
                return
            }

            // Stored so that a Polyline created later starts with this visibility.
            polylineData.isVisible = visible

            // 更新地图上的 Polyline 可见性
            polylineMap[polylineId]?.isVisible = visible
        }

        override fun updateAllPolylines() {
            // Every record is redrawn, and lines under two points are skipped. Results are
            // ignored, so a missing map fails quietly.
            polylineDataMap.keys.forEach { polylineId ->
                updateOrCreatePolyline(polylineId)
            }
        }

        override fun updatePolylinesByTag(tag: String) {
            // Filters by tag, then redraws each line through the same path as updateAllPolylines.
            val polylineIds = getPolylineIdsByTag(tag)
            polylineIds.forEach { polylineId ->
                updateOrCreatePolyline(polylineId)
            }
        }
    }
}
