/*
 * Lets the user draw a fence on a Google map by tapping, and shows polygons built from supplied
 * points. While drawing, each tap is converted from GCJ02 to WGS84 and appended to handDrawPoints.
 * Each append redraws one polyline through all the points and reports the list to the listener. A
 * long press with three or more points, or a direct finish call, closes the list into a filled
 * polygon. Finishing or cancelling resets the flags, restores gestures and drops the touch
 * listener before notifying and discarding the listener.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.ixsaria.main.utils.CoordinateTransformUtils

/**
 * Every drawing method either checks googleMap for null or uses safe calls, so calls made before a
 * map is assigned leave nothing on screen.
 */
class GoogleMapWrapper(private val context: Context) : IMapWrapper {

    companion object {
        // 日志TAG
        private const val TAG = "GoogleMapWrapper"
    }

    // ==================== 核心对象 ====================
    
    /** Google地图实例 */
    var googleMap: GoogleMap? = null
        /**
         * Readable from outside, but only this class can assign it.
         */
        private set

    // ==================== 状态标志 ====================

    /** 地图是否已就绪 */
    private var isMapReady = false

    // ==================== 手绘状态 ====================
    
    /** 是否正在手绘 */
    private var isHandDrawing = false

    /** 触摸是否落在地图上 */
    private var isTouchOnMap = false
    
    /** 手绘点集合（WGS84坐标） */
    private val handDrawPoints = mutableListOf<LatLng>()
    /** Google折线对象 */
    private var handDrawPolyline: Polyline? = null
    
    /** Google多边形对象 */
    private var handDrawPolygon: Polygon? = null
    
    /** Google多边形ID */
    private var handDrawPolygonId: String? = null
    
    /** 绘制完成监听器 */
    private var handDrawListener: IMapWrapper.OnHandDrawFenceListener? = null
    
    /** 手绘样式参数 */
    private var handDrawStrokeColor = Color.GREEN
    /**
     * Alpha 70 of 255 makes the default fill roughly 27% opaque, so the map stays visible under
     * the fence.
     */
    private var handDrawFillColor = Color.argb(70, 0, 255, 0)
    /**
     * These three style fields are shared by the polyline and the finished polygon, and
     * updatePolygonStyle overwrites them, so later drawings reuse the changed style.
     */
    private var handDrawStrokeWidth = 5f
    
    /** 手绘顶点标记集合 */
    private val handDrawVertexMarkers = mutableListOf<Marker>()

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

}
