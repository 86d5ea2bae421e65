/*
 * Wraps an AMap instance for two fence-drawing modes: a hand-drawn fence and a tap-to-add polygon
 * whose vertices can be dragged. Vertices are stored in WGS84, converted to GCJ-02 before each
 * overlay or marker is placed on the map, and converted back from GCJ-02 whenever the map reports
 * a tap, POI tap or marker drag. startPolygonDraw must run first, because it installs the click,
 * POI and drag listeners that feed addPolygonVertex and the drag callbacks. finishPolygonDraw or
 * cancelPolygonDraw then ends the session and detaches listeners. Every change to the vertex list
 * is followed by updatePolygonDisplay, which rebuilds the polyline and the polygon from scratch.
 */
package com.ixsaria.main.map

import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.ixsaria.main.R
import com.ixsaria.main.utils.CoordinateTransformUtils

/**
 * polygonPoints and polygonMarkers are parallel lists: the marker at index i shows vertex i. The
 * drag callbacks rely on this pairing to map a dragged marker back to its vertex.
 */
class AmapWrapper : IMapWrapper {

    private val TAG = "AmapWrapper"

    /**
     * Map calls go through a safe call or an early return, so a null map skips drawing while the
     * stored state is still updated.
     */
    private var aMap: AMap? = null

    /** 地图是否就绪 */
    private var isMapReady = false

    // ==================== 手绘围栏相关 ====================

    /** 手绘围栏：顶点列表 */
    private val handDrawPoints = mutableListOf<LatLng>()


    /** 是否正在手绘 */
    private var isHandDrawing = false

    /** 手绘监听器 */
    private var handDrawListener: IMapWrapper.OnHandDrawFenceListener? = null

    /** 手绘折线覆盖物 */
    private var handDrawPolyline: Polyline? = null

    /** 手绘多边形覆盖物 */
    private var handDrawPolygon: Polygon? = null

    /** 手绘多边形ID */
    private var handDrawPolygonId: String? = null

    /** 是否手指在地图上 */
    private var isTouchOnMap = false

    /** 多边形的所有顶点位置列表（WGS84） */
    private val polygonPoints = mutableListOf<LatLng>()

    /** 多边形顶点Marker列表 */
    private val polygonMarkers = mutableListOf<Marker>()

    /** 多边形顶点模式的多边形辅助线覆盖物 */
    private var polygonPolyline: Polyline? = null

    /** 多边形顶点模式的多边形覆盖物 */
    private var polygonPolygon: Polygon? = null

    /** 是否正在绘制多边形 */
    private var isDrawingPolygon = false

    /** 多边形绘制监听器 */
    private var polygonListener: IMapWrapper.OnPolygonDrawListener? = null

    /** 多边形边框颜色 */
    private var polygonStrokeColor = 0

    /** 多边形填充颜色 */
    private var polygonFillColor = 0

    /** 多边形边框宽度 */
    private var polygonStrokeWidth = 0f

    /** 多边形最大顶点数量 */
    private var polygonMaxVertices = 0

    /** 多边形最小顶点数量 */
    private var polygonMinVertices = 0

    /** 是否正在拖拽顶点 */
    private var isDraggingVertex = false

    /** 正在拖拽的顶点索引（-1 表示无） */
    private var draggingVertexIndex = -1

    /**
     * 地图手势是否启用
     */
    private var isMapGesturesEnabled: Boolean = false

    /** 统一的多边形覆盖物ID */
    private var polygonId: String? = null

    /** 当前操作的手绘多边形覆盖物ID */
    private var handDrawOverlayId: String? = null

    /** 手绘多边形填充覆盖物 */
    private var handDrawOverlay: GroundOverlay? = null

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
}
