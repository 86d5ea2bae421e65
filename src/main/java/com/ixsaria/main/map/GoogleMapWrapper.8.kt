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
package com.ixsaria.main.map

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.ixsaria.main.R
import com.ixsaria.main.utils.CoordinateTransformUtils

/**
 * Holds all polygon and center-marker state in mutable fields, and every piece of delayed work it
 * schedules is posted to the main looper.
 */
class GoogleMapWrapper(
    private val mapView: MapView,
    private val callback: IMapWrapper.MapCallback?
) : IMapWrapper {
    // ==================== 多边形绘制相关 ====================

    private var isDrawingPolygon = false                        // 是否正在绘制多边形
    private var polygonPoints: MutableList<LatLng> = mutableListOf()     // 多边形顶点列表（WGS84坐标系）
    private var polygonPolygon: Polygon? = null                 // 多边形对象
    private var polygonPolyline: Polyline? = null               // 预览线
    /**
     * Kept index-aligned with polygonPoints, because the drag handlers find a marker with indexOf
     * and use that index into polygonPoints; adding or removing in only one list shifts every
     * later vertex.
     */
    private var polygonMarkers: MutableList<Marker> = mutableListOf()    // 顶点 Marker 列表
    private var polygonListener: IMapWrapper.OnPolygonDrawListener? = null        // 空心多边形监听器
    private var polygonId: String? = null                       // 当前多边形ID
    private var polygonStrokeColor = Color.RED                  // 线框颜色
    private var polygonFillColor = 0x33FF0000                   // 填充颜色（ARGB 格式：0x33FF0000 = 透明度 20% 的红色）
    private var polygonStrokeWidth = 5f                         // 线宽
    /**
     * -1 means no vertex, and clearPolygonData resets it to that value.
     */
    private var draggingVertexIndex = -1                        // 正在拖动的顶点索引
    /**
     * Keyed by the generated polygonId, and the drag callbacks only look up the current polygonId,
     * so a listener registered for an earlier polygon is not called once a new polygon replaces
     * it.
     */
    private val polygonDragListeners = mutableMapOf<String, IMapWrapper.OnPolygonDragListener>()  // 多边形ID -> 拖动监听器
    // Google Map 实例
    internal var googleMap: GoogleMap? = null
    // 地图是否已就绪
    private var isMapReady = false

    // 中心点 Marker 相关
    private var centerMarker: Marker? = null  // 中心点标记
    /**
     * Set to the constant "center_marker" when the marker is added and set back to null by
     * removeCenterMarker.
     */
    private var centerMarkerId: String? = null  // Marker 标识
    private var centerMarkerListener: IMapWrapper.OnCenterMarkerListener? = null  // 监听器
    private var centerMarkerIconResId = 0  // 中心点图标资源
    private var initialCenterPosition: LatLng? = null  // 初始中心点位置
    private var isCenterMarkerAnimating = false  // 是否正在动画中
    private var isDraggingVertex = false  // 是否正在拖动顶点 Marker
    private var isCenterMarkerInitialized = false  // 标记 Marker 是否已初始化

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

    override fun createPolygonOverlay(points: List<LatLng>, strokeColor: Int, fillColor: Int, strokeWidth: Float): String {
    TODO("Not yet implemented")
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
        // Same retry as createPolygon: re-posted every 500 ms until the map is ready, while this
        // call returns an empty string at once.
        if (!isMapReady || googleMap == null) {
            Log.e("GoogleMapWrapper", "addCenterMarker: 地图未就绪，请等待地图加载完成")
            Handler(Looper.getMainLooper()).postDelayed({
                addCenterMarker(initialPosition, iconResId, anchorU, anchorV, zIndex, listener)
            }, 500)
            return ""
        }

        // Removes any earlier center marker and its camera listeners first, so at most one center
        // marker exists.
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
     * Also clears the map's camera move-started, move and idle listeners, which removes any such
     * listeners set elsewhere on this map; isCenterMarkerInitialized is left unchanged.
     */
    fun removeCenterMarker() {
        centerMarker?.remove()
        centerMarker = null
        centerMarkerId = null
        centerMarkerListener = null
        isCenterMarkerAnimating = false
        initialCenterPosition = null
        googleMap?.setOnCameraMoveStartedListener(null)
        googleMap?.setOnCameraMoveListener(null)
        googleMap?.setOnCameraIdleListener(null)
        Log.d("GoogleMapWrapper", "removeCenterMarker: 中心点 Marker 已移除")
    }
}
