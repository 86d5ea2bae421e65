/*
 * Defines a contract that a screen uses to drive a map view without depending on one map provider.
 * It covers lifecycle forwarding, camera moves, overlays, markers, bubbles and two interactive
 * fence-drawing modes. Add-style methods return String IDs, and those IDs are the handles later
 * passed to the update, visibility, zoom and remove calls, so a caller must keep each returned ID
 * to reach that overlay again. Events flow the other way through the nested listener interfaces,
 * which are registered either through a matching setter or as a method argument. Polylines can
 * also be grouped under a separate manager from createMultiPolylineManager, with PolylineData as
 * the record for each line.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import com.ixsaria.main.R

/**
 * Calls made through this type use the default argument values declared here, because Kotlin does
 * not let an overriding implementation restate them. Only showBubble and the targetZoom form of
 * moveToPosition have a body, so a concrete wrapper must implement every other member.
 */
interface IMapWrapper {

    // 多折线管理器
    interface IMultiPolylineManager {

        /**
         * 创建新的折线
         */
        fun createPolyline(
            color: Int = Color.RED,
            width: Float = 5f,
            isDotted: Boolean = false,
            zIndex: Float = 1f,
            tag: String? = null
        ): String

        /**
         * Appends one point to the line named by polylineId and returns a Boolean for the caller
         * to check; addPoints is the batch form that takes a list.
         */
        fun addPoint(polylineId: String, point: LatLng): Boolean

        /**
         * 删除折线
         */
        fun removePolyline(polylineId: String)

        /**
         * 更新折线样式
         */
        fun updatePolylineStyle(
            polylineId: String,
            color: Int? = null,
            width: Float? = null,
            isDotted: Boolean? = null,
            zIndex: Float? = null
        )

        /**
         * Batch counterpart of addPoint: it takes the whole list in one call and returns the same
         * Boolean result type.
         */
        fun addPoints(polylineId: String, points: List<LatLng>): Boolean

        /**
         * Returns the read-only List type, while PolylineData holds its points in a MutableList;
         * callers should change points through addPoint, addPoints or clearPoints instead of
         * casting the result.
         */
        fun getPoints(polylineId: String): List<LatLng>

        fun clearPoints(polylineId: String)

        /**
         * The result is nullable, so callers must handle null for an ID the manager has no data
         * for. The record exposes a MutableList and var fields, and a data class copy() is
         * shallow, so a copied PolylineData still shares its points list with the original.
         */
        fun getPolylineData(polylineId: String): IMapWrapper.PolylineData?

        fun getAllPolylines(): Map<String, IMapWrapper.PolylineData>

        /**
         * The tag argument is non-null here, while createPolyline and PolylineData allow a null
         * tag, so lines created without a tag cannot be found by passing null.
         */
        fun getPolylineIdsByTag(tag: String): List<String>

        fun removeAllPolylines()

        /**
         * Takes no arguments and acts on every line the manager holds; updatePolylinesByTag below
         * narrows the same call to the lines that share one tag given at createPolyline.
         */
        fun updateAllPolylines()

        fun updatePolylinesByTag(tag: String)

        /**
         * PolylineData has an isVisible flag that defaults to true when a record is built without
         * it.
         */
        fun setPolylineVisible(polylineId: String, visible: Boolean)
    }

    //数据类PolylineData 用于存储折线信息
    data class PolylineData(
        val id: String,
        val points: MutableList<LatLng>,
        var color: Int,
        var width: Float,
        var isDotted: Boolean,
        var zIndex: Float,
        var isVisible: Boolean = true,
        var tag: String? = null
    )
    // ---------- 生命周期 ----------
    fun onCreate(savedInstanceState: Bundle?)

    /**
     * Together with onCreate, onPause, onSaveInstanceState, onDestroy and onLowMemory, this
     * mirrors the Android host lifecycle, and callers forward each host callback to the matching
     * method. The bundle passed to onCreate may be null on a first creation.
     */
    fun onResume()

    fun onPause()

    /**
     * outState is non-null, unlike the nullable bundle given to onCreate, and follows the Android
     * rule that state saved here can come back in a later onCreate.
     */
    fun onSaveInstanceState(outState: Bundle)

    fun onDestroy()
    fun onLowMemory()

    // ---------- View ----------
    fun getView(): View?

    // ---------- 中心点监听 ----------
    interface OnCenterMarkerListener {
        /** 中心点正在移动（可选） */
        fun onCenterMoving(center: LatLng)

        /** 中心点已停止移动（用于请求地址信息等） */
        fun onCenterChanged(center: LatLng)
    }

    // ---------- 设置中心点Marker ----------
    fun addCenterMarker(
        initialPosition: LatLng? = null,
        iconResId: Int = R.mipmap.gps_point,  // 默认图标
        anchorU: Float = 0.5f,
        anchorV: Float = 0.5f,
        zIndex: Float = 100f,
        listener: OnCenterMarkerListener? = null
    ): String
    // ========== 便捷方法 ==========
    /**
     * ✅ 更新中心点位置
     */
    fun setCenterMarkerPosition(
        position: LatLng,
        animate: Boolean = true,
        duration: Long = 500,
        onComplete: (() -> Unit)? = null
    )

    // ========== 地图基础操作 ==========

    /**
     * 移动地图视角到指定位置和缩放级别
     */
    fun moveCamera(target: LatLng, zoom: Float)

    /**
     * 设置地图类型（普通、卫星等）
     */
    fun setMapType(mapType: Int)


    // ========== 覆盖物管理 ==========

    /**
     * 添加自定义折线覆盖物
     * @param points 折线坐标点列表
     * @param color 颜色（如：Color.RED）
     * @param width 线宽（像素）
     * @param isDotted 是否为虚线
     */
    fun addPolyline(points: List<LatLng>, color: Int, width: Float = 5f, isDotted: Boolean = false): String

    /**
     * 按折线配置添加折线覆盖物
     */
    fun addPolyline(points: List<LatLng>, options: PolylineOptions = PolylineOptions()): String

    /**
     * 添加多边形覆盖物（区域）
     */
    fun addPolygon(points: List<LatLng>, options: PolygonOptions = PolygonOptions()): String

    /**
     * Unlike the addPolyline overloads, options here defaults to null instead of a fresh
     * PolylineOptions, so a caller can pass just an ID and the new points.
     */
    fun updatePolyline(
        id: String,
        points: List<LatLng>,
        options: PolylineOptions? = null
    )


    /**
     * 删除指定ID的折线
     */
    fun removePolyline(id: String)

    /**
     * 设置指定ID的折线是否可见
     */
    fun setVisiblePolyline(id: String, isVisible: Boolean)

    /**
     * 删除指定ID的多边形
     */
    fun removePolygon(id: String)

    // 多折线管理器

    fun createMultiPolylineManager(): IMultiPolylineManager

    /**
     * 清除所有覆盖物
     */
    fun clearAllOverlays()

    // ========== 相机移动监听 ==========
    interface OnMapZoomListener {
        // Receives the zoom level as a Float, the same type that getCurrentZoom returns and
        // moveCamera accepts.
        fun onZoomChanged(zoom: Float)
    }
    /**
     * 设置地图缩放监听
     */
    fun setOnMapZoomListener(listener: OnMapZoomListener?)

    // ========== 点击监听 ==========
    /**
     * 地图点击监听接口
     */
    interface OnMapClickListener {
        // Receives the tapped position as a LatLng.
        fun onMapClick(position: LatLng)
    }

    /**
     * 设置地图点击监听
     */
    fun setOnMapClickListener(listener: OnMapClickListener?)

    // ========== 触摸监听 ==========
    /**
     * 地图触摸监听接口
     */
    interface OnMapTouchListener {
        // The touch listener's only callback is onCameraMoveStart, which takes no arguments. Its
        // setter accepts null, like setOnMapZoomListener and setOnMapClickListener, so a null
        // listener can be passed.
        fun onCameraMoveStart()
    }

    /**
     * 设置地图触摸监听
     */
    fun setOnMapTouchListener(listener: OnMapTouchListener?)

    // 地图手势开关
    fun setMapGesturesEnabled(enabled: Boolean)

    /**
     * 获取我的位置朝向
     */
    fun getMyLocationBearing(): Float

    // 我的位置朝向显示开关
    fun setMyLocationBearingEnabled(enabled: Boolean)

    /**
     * 更新我的位置朝向
     */
    fun updateMyLocationBearing(bearing: Float)

    /**
     * 更新我的位置（精度可选）
     */
    fun updateMyLocation(location: LatLng, accuracy: Float? = null)

    /**
     * Shares its camera defaults with zoomToPolylines, zoomToPolyline and zoomToAllPolylines:
     * padding 50, animate true, duration 500 and an optional onComplete. Calls that omit these
     * arguments therefore behave alike, and resetToDefaultZoom uses the same animate and duration
     * defaults but has no padding.
     */
    fun zoomToPoints(points: List<LatLng>, padding: Int = 50, animate: Boolean = true, duration: Long = 500, onComplete: (() -> Unit)? = null)

    /**
     * Takes polyline IDs instead of coordinates, so it depends on IDs previously returned by the
     * polyline add methods.
     */
    fun zoomToPolylines(
        polylineIds: List<String>,
        padding: Int = 50,
        animate: Boolean = true,
        duration: Long = 500,
        onComplete: (() -> Unit)? = null
    )

    // 缩放到单个折线
    fun zoomToPolyline(
        polylineId: String? = null,
        padding: Int = 50,
        animate: Boolean = true,
        duration: Long = 500,
        onComplete: (() -> Unit)? = null
    )

    // 恢复默认缩放
    fun resetToDefaultZoom(animate: Boolean = true, duration: Long = 500, onComplete: (() -> Unit)? = null)

    // 缩放到所有折线
    fun zoomToAllPolylines(padding: Int = 50, animate: Boolean = true, duration: Long = 500, onComplete: (() -> Unit)? = null)

    // ==================== 气泡相关方法 ====================

    /**
     * 显示气泡（基础方法）
     * @param markerId 关联的 Marker ID
     * @param position 位置
     * @param viewBuilder 视图构建器lambda
     * @param bubbleClickListener 点击监听器
     * @param clickToDismiss 是否自动消失
     * @return 气泡ID，失败返回空字符串
     */
    fun showBubble(
        markerId: String,
        position: LatLng,
        viewBuilder: (Context) -> View,
        bubbleClickListener: OnBubbleClickListener? = null,
        clickToDismiss: Boolean = true
    ): String {
        // 默认空实现，子类应该覆盖
        Log.w("IMapWrapper", "showBubble 未实现")
        // The default body logs a warning under the tag IMapWrapper and returns an empty string
        // without showing anything. An implementation that does not override showBubble therefore
        // makes every call look like a failed show, and callers should check for the empty ID
        // before passing it to dismissBubble, updateBubble or isBubbleShowing.
        return ""
    }

    /**
     * 隐藏气泡
     * @param bubbleId 气泡ID
     */
    fun dismissBubble(bubbleId: String)

    /**
     * 更新气泡内容
     */
    fun updateBubble(
        bubbleId: String,
        viewUpdater: (View) -> Unit
    )

    /**
     * 检查气泡是否显示
     */
    fun isBubbleShowing(bubbleId: String): Boolean

    /**
     * 隐藏所有气泡
     */
    fun dismissAllBubbles()

    // ==================== 气泡点击监听器 ====================

    /**
     * 气泡点击监听器
     */
    interface OnBubbleClickListener {
        // Carries a markerId of the same kind that showBubble takes, plus a free-form action
        // string and a nullable follow flag, so the listener must check both before using them.
        fun onBubbleClick(
            markerId: String,
            actionId: String,
            extra: Int?
        )
    }

    // ========== 我的位置 ==========
    /**
     * 移动到我的位置
     */
    fun moveToMyLocation(
        animate: Boolean = true,
        duration: Long = 500,
        zoom: Float = 15f,
        onComplete: (() -> Unit)? = null
    )

    // ========== 简化的移动到我的位置 ==========

    /**
     * 移动到我的位置（简化版）
     */
    fun moveToMyLocation(animate: Boolean = true)

    /**
     * 移动到指定位置（通用方法）
     */
    fun moveToPosition(
        target: LatLng,
        animate: Boolean = true,
        duration: Long = 500,
        zoom: Float = 15f,
        onComplete: (() -> Unit)? = null
    )

    /** 移动到指定位置，只给出缩放级别 */
    fun moveToPosition(target: LatLng, targetZoom: Float) = moveToPosition(target, zoom = targetZoom)

    /**
     * 设置我的位置标记并管理可见性
     */
    fun showMyLocation(show: Boolean)

    /**
     * 获取 Marker 的视图
     */
    fun getMarkerView(markerId: String): View?

    /**
     * 获取 Marker（通用方法）
     */
    fun getMarker(markerId: String): Any?

    /**
     * 获取当前位置
     */
    fun getCurrentLocation(): LatLng?

    /**
     * 获取当前缩放级别
     */
    fun getCurrentZoom(): Float

    // ========== 手绘围栏 ==========

    // 手绘围栏监听器
    interface OnHandDrawFenceListener {
        /**
         * onDrawComplete and onDrawing both receive a List of points instead of a single point,
         * while onDrawCancel receives nothing.
         */
        fun onDrawComplete(points: List<LatLng>)
        fun onDrawing(points: List<LatLng>)
        fun onDrawCancel()
    }

    /**
     * 添加虚线圆形覆盖物
     */
    fun addDashedCircle(
        center: LatLng,
        radius: Double,
        strokeColor: Int = Color.RED,
        strokeWidth: Float = 4f,
        fillColor: Int = 0,
        dashLength: Float = 20f,
        gapLength: Float = 10f,
        zIndex: Float = 1f
    ): String

    /**
     * 改变虚线圆形颜色
     */
    fun updateDashedCircleColor(id: String, strokeColor: Int, fillColor: Int? = null)
    /**
     * 删除圆形覆盖物
     */
    fun removeCircle(id: String)
    /**
     * 清除所有圆形覆盖物
     */
    fun clearAllCircles()

    // ========== 固定围栏相关接口 ==========

    // 固定围栏中心点监听器
    interface OnCircleFenceListener {
        // The fence listener reports only center changes; radius and style changes go through
        // updateCircleFenceRadius and updateCircleFenceStyle instead.
        fun onCenterChanged(center: LatLng)         // 中心点变化
    }

    /**
     * 添加固定中心点的可移动围栏（带中心对准线+Marker）
     */
    fun addFixedCircleFence(
        center: LatLng,
        radius: Double = 100.0,
        strokeColor: Int = Color.RED,
        fillColor: Int = 0x22FF0000,
        strokeWidth: Float = 4f,
        zIndex: Float = 1f,
        listener: OnCircleFenceListener? = null
    ): String
    /**
     * 移除固定围栏
     */
    fun removeCircleFence(id: String)
    /**
     * 更新围栏半径
     */
    fun updateCircleFenceRadius(id: String, radius: Double)
    /**
     * 更新围栏样式
     */
    fun updateCircleFenceStyle(
        id: String,
        strokeColor: Int? = null,
        fillColor: Int? = null,
        strokeWidth: Float? = null
    )
    /**
     * 清除所有固定围栏
     */
    fun clearAllCircleFences()
    /**
     * 获取围栏中心点
     */
    fun getCircleFenceCenter(id: String): LatLng?


    // ========== 工具方法 ==========

    /**
     * 在指定位置添加Marker标记
     */
    fun addMarker(position: LatLng, title: String)
    /**
     * 移除所有标记物
     */
    fun removeAllMarkers()
    /**
     * 获取所有标记物
     */
    fun getAllMarkers(): Map<String, Any?>

    /**
     * 清除所有折线
     */
    fun clearAllPolylines()

    /**
     * 清除所有多边形
     */
    fun clearAllPolygons()

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?)

    // 带回调的自定义标记物
    fun addCustomMarker(
        position: LatLng,
        title: String = "",
        snippet: String = "",
        zIndex: Float = 1f,
        viewBuilder: (Context) -> View,
        onReady: ((markerId: Any) -> Unit)? = null
    ): String

// ========== 手绘围栏方法 ==========

    fun cancelHandDrawFence()
    /**
     * 撤销上一个手绘点
     */
    fun undoHandDrawPoint(): Boolean
    //获取绘制点
    fun getHandDrawPoints(): List<LatLng>
    // 完成手绘围栏
    fun finishHandDrawFence(): List<LatLng>
    // 添加寻宠标记
    fun addFindPetsMarker(position: LatLng, petColor: String, avatar: String, deviceId: String)

    /**
     * Takes no arguments and pairs with addFindPetsMarker, which returns nothing, so these markers
     * have no per-marker handle and are removed as a group.
     */
    fun removeAllFindMarkers()
    /**
     * 添加其他宠物标记
     */
    fun addOtherPetsMarker(position: LatLng, petColor: String, avatar: String, deviceId: String)
    /**
     * 设置轨迹圆点标记可见性
     */
    fun isVisibleHistoryTraceCirclePointMarker(isVisible: Boolean)

    /**
     * Each trace point is added on its own call, with its own index and an isFirstPoint flag, and
     * gpsReportType and satelliteCount are passed through as Ints. The visibility of all these
     * points is switched together by isVisibleHistoryTraceCirclePointMarker.
     */
    fun addHistoryTraceCirclePoint(position: LatLng, petColor: String, deviceId: String, gpsReportType: Int, satelliteCount: Int, isFirstPoint: Boolean, index: Int)

    /**
     * Returns nothing, so updateHistoryTraceMarker finds the marker by deviceId; that deviceId is
     * the only key linking the add call to later update calls.
     */
    fun addHistoryTraceMarker(position: LatLng, petColor: String, avatar: String, deviceId: String, time: String)

    /** 头像加载完成后添加轨迹移动标记（HistoryTraceMarkerTarget 调用） */
    fun addMoveMarkerHistory(markerView: View, position: LatLng, deviceId: String)
    /**
     * 更新轨迹标记（位置和时间）
     */
    fun updateHistoryTraceMarker(position: LatLng, deviceId: String, time: String)
    /**
     * 移除所有轨迹标记
     */
    fun removeAllHistoryTraceMarkers()
    /**
     * 获取手绘多边形
     */
    fun getHandDrawPolygon(): Any?
    /**
     * 创建可拖拽顶点的多边形
     */
    fun createPolygon(
        points: List<LatLng>,
        strokeColor: Int = 0xFFB7D16F.toInt(),
        fillColor: Int = 0x50B7D16F,
        strokeWidth: Float = 12f,
        dragListener: IMapWrapper.OnPolygonDragListener? = null
    ): String?

    /**
     * This method and the vertex methods that follow, such as updatePolygonVertex,
     * getPolygonVertices and getPolygonVertexCount, take no polygon ID, so they act on one current
     * polygon held by the wrapper rather than on a chosen one.
     */
    fun clearPolygonData()
    /**
     * 开始手绘围栏
     */
    fun startHandDrawFence(
        strokeColor: Int = 0xFFB7D16F.toInt(),
        fillColor: Int = 0x50B7D16F,
        strokeWidth: Float = 12f,
        listener: OnHandDrawFenceListener? = null
    )

    /** 是否正在手绘绘制 */
    fun isHandDrawing(): Boolean
    /**
     * 清空手绘围栏数据
     */
    fun clearHandDrawData()

    /** 从初始点创建可拖动顶点的多边形（如手绘围栏转可拖动） */
    fun createPolygonFromPoints(
        points: List<LatLng>,
        strokeColor: Int = 0xFFB7D16F.toInt(),
        fillColor: Int = 0x50B7D16F,
        strokeWidth: Float = 12f
    ): String?

    /** 从点列表创建多边形覆盖物 */
    fun createPolygonOverlay(
        points: List<LatLng>,
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float
    ): String?


    /**
     * 更新多边形顶点位置
     */
    fun updatePolygonVertex(index: Int, newPosition: LatLng): Boolean

    /** 获取多边形顶点列表 */
    fun getPolygonVertices(): List<LatLng>
    /** 获取多边形顶点数量 */
    fun getPolygonVertexCount(): Int
    /** 取消多边形绘制 */
    fun cancelPolygonDraw()
    /**
     * 完成多边形绘制
     */
    fun finishPolygonDraw(): List<LatLng>

    /**
     * 移除手绘多边形
     */
    fun removeHandDrawingPolygon(polygonId: String)
    /**
     * 开始多边形绘制
     */
    fun startPolygonDraw(
        strokeColor: Int = 0xFFB7D16F.toInt(),
        fillColor: Int = 0x50B7D16F,
        strokeWidth: Float = 12f,
        maxVertices: Int = 20,
        minVertices: Int = 3,
        listener: OnPolygonDrawListener? = null
    )

    /** 添加多边形顶点 */
    fun addPolygonVertex(position: LatLng): Boolean

    /** 撤销上一个多边形顶点 */
    fun undoPolygonVertex(): Boolean

    /** 是否正在绘制多边形 */
    fun isDrawingPolygon(): Boolean
    /**
     * 获取当前多边形
     */
    fun getCurrentPolygon(): Any?

    // ========== 多边形顶点拖拽 ==========

    /** 更新多边形样式 */
    fun updatePolygonNewStyle(
        polygonId: String,
        strokeColor: Int?=null, fillColor: Int?=null, strokeWidth: Float?=null
    )

    /** 顶点拖拽监听器 */
    interface OnPolygonDragListener {
        // Each drag callback carries the polygonId along with the vertex index, so one listener
        // can serve several polygons created through createPolygon.
        fun onVertexDragStart(polygonId: String, vertexIndex: Int, position: LatLng)
        fun onVertexDragging(polygonId: String, vertexIndex: Int, position: LatLng)
        fun onVertexDragEnd(polygonId: String, vertexIndex: Int, position: LatLng)
    }

    /** 多边形绘制监听器 */
    interface OnPolygonDrawListener {
        /**
         * This listener reports vertices by index and has no polygon ID, which matches the single
         * polygon drawn after startPolygonDraw; that method defaults to a minimum of 3 and a
         * maximum of 20 vertices. onVertexAdded passes the current point list together with its
         * count.
         */
        fun onVertexAdded(points: List<LatLng>, vertexCount: Int)
        fun onPolygonComplete(points: List<LatLng>)
        fun onPolygonCancel()
        fun onVertexDragStart(index: Int)
        fun onVertexDragging(index: Int, position: LatLng)
        fun onVertexDragEnd(index: Int, position: LatLng)
    }

    /** 更新多边形样式 */
    fun updatePolygonStyle(
        polygonId: String, strokeColor: Int? = null,
        fillColor: Int? = null, strokeWidth: Float? = null
    )

    /**
     * The three image sources are nullable and default to null, and width and height default to 0.
     * addImageMarker takes the same parameter set, so a marker can be created and later changed
     * using the same kinds of source.
     */
    fun updateImageMarker(
        markerId: String,
        imageResId: Int? = null,
        imageUrl: String? = null,
        imageBitmap: Bitmap? = null,
        width: Int = 0,
        height: Int = 0
    )

    /**
     * 添加图片标记物（支持资源图片、网络图片和 Bitmap，带回调）
     */
    fun addImageMarker(position: LatLng, imageResId: Int? = null, imageUrl: String? = null, imageBitmap: Bitmap? = null, width: Int = 0, height: Int = 0, anchorU: Float = 0.5f,
                       anchorV: Float = 0.5f, zIndex: Float = 1f, title: String = "", snippet: String = "", onReady: ((markerId: Any) -> Unit)? = null): String

    /**
     * 标记物点击监听接口
     */
    interface OnMarkerClickListener {
        /**
         * Returns a Boolean, so each click hands a result back to the wrapper, and the listener
         * receives the marker's position along with its markerId.
         */
        fun onMarkerClick(markerId: String, position: LatLng): Boolean
    }

    // ========== 标记物管理 ==========

    /**
     * 移除标记物
     */
    fun removeMarker(markerId: String)

    // 更新标记物图标
    fun updateMarkerIcon(markerId: String, viewUpdater: (View) -> Unit)

    /**
     * 直接更新标记物视图
     */
    fun updateMarkerViewDirect(markerId: String, updater: (View) -> Unit)

    /**
     * 更新标记物位置
     */
    fun updateMarkerPosition(markerId: String, position: LatLng)
    /**
     * 更新标记物层级
     */
    fun updateMarkerZIndex(markerId: String, zIndex: Float)

}

// 地图视图（getView 的属性写法）
val IMapWrapper.view: View? get() = getView()
