/*
 * Draws and edits geofence shapes on an AMap map through two separate flows. The editable flow
 * (createPolygon) keeps WGS84 vertices in polygonPoints and draws a GCJ-02 copy as a Polygon. It
 * adds one draggable vertex marker per point and installs a marker-drag listener. That listener
 * writes dragged positions back into polygonPoints and reports them, converted to WGS84, to the
 * draw listener and to the per-id drag listener. The hand-drawn flow (createPolygonOverlay)
 * rasterises the shape into a bitmap laid over its padded GCJ-02 bounds as a GroundOverlay, with a
 * closed polyline outline on top; both flows need aMap to be non-null and at least three points.
 */
package com.ixsaria.main.map

import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.ixsaria.main.R
import com.ixsaria.main.utils.CoordinateTransformUtils

/**
 * Implements IMapWrapper by keeping every overlay handle in a field, so later calls can remove or
 * restyle what earlier calls drew.
 */
class AmapWrapper : IMapWrapper {
    /**
     * createPolygon, createPolygonOverlay and setupPolygonDragListener all bail out while this is
     * null, so shapes appear only after it is assigned.
     */
    private var aMap: AMap? = null
    // 手绘围栏数据
    private var handDrawOverlay: com.amap.api.maps.model.GroundOverlay? = null
    private var handDrawOverlayId: String? = null
    private var handDrawPolygon: com.amap.api.maps.model.Polygon? = null
    private var handDrawPolygonId: String? = null
    /**
     * Outline of the hand-drawn shape; it is removed at the start of each createPolygonOverlay
     * call.
     */
    private var handDrawPolyline: com.amap.api.maps.model.Polyline? = null
    /**
     * WGS84 vertices passed to createPolygonOverlay; each successful call appends its points here.
     */
    private val handDrawPoints = mutableListOf<LatLng>()
    // 多边形围栏数据
    private var polygonPolyline: Polyline? = null
    /**
     * Map Polygon of the editable flow; updatePolygonNewStyle acts only while it is non-null, and
     * getCurrentPolygon returns it.
     */
    private var polygonPolygon: Polygon? = null
    /**
     * Null means no editable polygon exists, and the drag callbacks then return or skip; the value
     * also serves as the key into polygonDragListeners.
     */
    private var polygonId: String? = null
    private var isDraggingVertex = false
    private var draggingVertexIndex = -1
    // 顶点拖拽监听器（多边形围栏专用）
    private val polygonDragListeners = mutableMapOf<String, IMapWrapper.OnPolygonDragListener>()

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
            // Copies into this package's LatLng type before storing.
            val wgs84Points = points.map { LatLng(it.latitude, it.longitude) }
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

    // 多边形创建相关数据
    private val polygonPoints = mutableListOf<LatLng>()
    /**
     * Drag callbacks treat a marker's position in this list as its vertex index into
     * polygonPoints, so both lists must stay in the same order.
     */
    private val polygonMarkers = mutableListOf<Marker>()
    /**
     * Style values recorded by createPolygon and updated by updatePolygonNewStyle.
     */
    private var polygonStrokeColor: Int = 0
    private var polygonFillColor: Int = 0
    private var polygonStrokeWidth: Float = 0f
    /**
     * Called with the 0-based vertex index alongside the per-id drag listener.
     */
    private var polygonListener: IMapWrapper.OnPolygonDrawListener? = null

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

}
