/*
 * Implements IMapWrapper on a GoogleMap so the user can build a polygon by tapping the map or
 * POIs, drag its vertex markers, and then finish or cancel it. Vertices are stored in WGS-84 in
 * polygonPoints, while every map object is drawn in GCJ-02. Each tap or drag therefore converts
 * GCJ-02 to WGS-84, and each redraw converts back. startPolygonDraw must run first: it installs
 * the click, POI and drag listeners and sets isDrawingPolygon, which addPolygonVertex,
 * finishPolygonDraw and cancelPolygonDraw all check. Map gestures are off from a vertex drag's
 * start to its end.
 */
package com.ixsaria.main.map

import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.ixsaria.main.R
import com.ixsaria.main.utils.CoordinateTransformUtils
import kotlin.math.sqrt

class GoogleMapWrapper : IMapWrapper {

    /**
     * Null until a map is assigned; every map call goes through safe calls, so with no map the
     * drawing and gesture methods only change local state or log.
     */
    internal var googleMap: GoogleMap? = null
    /**
     * startPolygonDraw refuses to begin unless this is true as well as googleMap being non-null.
     */
    private var isMapReady = false

    // 多边形绘制相关变量
    private var isDrawingPolygon = false
    /**
     * Each marker's position in this list matches its vertex's position in polygonPoints, so the
     * drag callbacks use indexOf on this list to find which point to update.
     */
    private val polygonMarkers = mutableListOf<Marker>()
    private var polygonPolygon: Polygon? = null
    /**
     * Vertices in WGS-84 order of addition; the source of truth for both the displayed shape and
     * the list returned by finishPolygonDraw.
     */
    private val polygonPoints = mutableListOf<LatLng>()
    private var polygonId: String? = null
    private var polygonStrokeColor: Int = 0
    private var polygonFillColor: Int = 0
    private var polygonStrokeWidth: Float = 0f
    private var polygonMaxVertices: Int = 0
    private var polygonMinVertices: Int = 0
    private var polygonListener: IMapWrapper.OnPolygonDrawListener? = null
    /**
     * Open outline drawn under the filled polygon (zIndex 9 vs 10), with vertex markers on top at
     * 11.
     */
    private var polygonPolyline: Polyline? = null

    // 顶点拖动相关变量
    private var isDraggingVertex = false
    /**
     * -1 means no drag in progress; the drag callbacks ignore events while it is -1 or past the
     * end of polygonPoints.
     */
    private var draggingVertexIndex = -1
    /**
     * Records the last value passed to setMapGesturesEnabled, even when no map is attached to
     * apply it to.
     */
    private var isMapGesturesEnabled = true

    // 手绘地图相关变量
    private var handDrawPolyline: Polyline? = null
    private var handDrawPolygon: Polygon? = null
    private val handDrawVertexMarkers = mutableListOf<Marker>()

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
        // With one or two vertices, nothing is drawn but the markers.
        if (polygonPoints.size < 3) {
            Log.w(TAG, "updatePolygonDisplay: 点数不足")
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

    companion object {
        private const val TAG = "GoogleMapWrapper"
    }
}
