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
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.ixsaria.main.R
import com.ixsaria.main.utils.CoordinateTransformUtils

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
    private var googleMap: GoogleMap? = null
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
     * Zooms to currentZoom, not to a fixed constant, so once the camera has moved this restores
     * the last tracked zoom. onComplete is called exactly once on every path: map not ready,
     * animation finished or cancelled, instant move, or exception. duration is narrowed to Int
     * milliseconds, so it must fit in an Int.
     */
    override fun resetToDefaultZoom(animate: Boolean, duration: Long, onComplete: (() -> Unit)?) {
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "resetToDefaultZoom: 地图未就绪")
            onComplete?.invoke()
            return
        }
        try {
            val cameraUpdate = CameraUpdateFactory.zoomTo(currentZoom)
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
     * Holds a touch listener set before the map was ready; onCreate replays it once getMapAsync
     * delivers the map.
     */
    private var onCameraMoveStartListener: OnMapTouchListener? = null

    /**
     * Before the map is ready, only the latest listener is kept for replay. After that, a null
     * listener still installs a handler, and that handler ignores clicks.
     */
    override fun setOnMapClickListener(listener: OnMapClickListener?) {
        if (!isMapReady || googleMap == null) {
            pendingMapClickListener = listener
            return
        }
        googleMap?.setOnMapClickListener { point ->
            val latLng = LatLng(point.latitude, point.longitude)
            listener?.onMapClick(latLng)
        }
    }

    /**
     * Forwards only user gestures. Camera moves started by moveCamera, resetToDefaultZoom or other
     * API animations do not notify the listener.
     */
    override fun setOnMapTouchListener(listener: OnMapTouchListener?) {
        if (!isMapReady || googleMap == null) {
            onCameraMoveStartListener = listener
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
        private const val TAG = "GoogleMapWrapper"
    }
}
