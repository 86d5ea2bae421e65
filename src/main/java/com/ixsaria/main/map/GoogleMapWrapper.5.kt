/*
 * Wraps a Google map behind IMapWrapper, keeping circle fences in id-keyed caches and running a
 * touch-driven hand-drawn fence mode. Hand drawing starts with startHandDrawFence, which waits for
 * the map, resets state, disables map gestures and hooks touch listeners into the map view tree.
 * Touches reach handleMapTouch through those listeners, or handleExternalTouch when a caller
 * forwards them; both convert screen pixels to coordinates through the map projection and append
 * vertices. Lifting the finger with three or more vertices finishes the fence. All of this shares
 * mutable fields and posts retries on the main looper, so calls are expected on the main thread.
 */
package com.ixsaria.main.map

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker

class GoogleMapWrapper : IMapWrapper {

    companion object {
        private const val TAG = "GoogleMapWrapper"
    }

    // ===== 地图实例 =====
    var googleMap: GoogleMap? = null
    /**
     * Source of the view that getMapView returns; while it is null or has no view yet, every
     * listener setup keeps retrying.
     */
    private var mapFragment: SupportMapFragment? = null
    /**
     * Gate checked by startHandDrawFence together with googleMap; while it is false the start call
     * re-posts itself.
     */
    private var isMapReady = false

    // ===== 回调接口 =====
    private var handDrawListener: IMapWrapper.OnHandDrawFenceListener? = null

    // ========================================================================================
    // ===== 圆形围栏 API =====
    // ========================================================================================

    // ===== 数据缓存 =====
    private val circleFences = mutableMapOf<String, CircleFenceData>()
    /**
     * Shares its keys with circleFences; removeCircleFence and clearAllCircleFences drop entries
     * from both maps together.
     */
    private val circleFenceListeners = mutableMapOf<String, IMapWrapper.OnCircleFenceListener>()

    // ===== ID生成 =====
    private var idCounter = 0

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

    // ========================================================================================
    // ===== 手绘围栏 API =====
    // ========================================================================================

    // ===== 手绘围栏数据 =====
    private var handDrawPoints: MutableList<LatLng> = mutableListOf()
    /**
     * Markers that startHandDrawFence removes from the map and forgets before each new drawing.
     */
    private var handDrawVertexMarkers: MutableList<Marker> = mutableListOf()
    private var handDrawStrokeColor: Int = 0
    private var handDrawFillColor: Int = 0
    private var handDrawStrokeWidth: Float = 0f
    private var isHandDrawing = false      // 标记是否正在手绘
    /**
     * Gates MOVE handling so that only moves after a DOWN in the same gesture record points; UP
     * and CANCEL reset it.
     */
    private var isTouchOnMap = false      // 标记触摸是否在地图上（需要先有 DOWN 才能记录 MOVE）
    /**
     * Screen position of the last accepted point, not of the last event, so small moves add up
     * until they pass the threshold.
     */
    private var lastMoveX: Float = 0f
    private var lastMoveY: Float = 0f
    /**
     * Compared against the straight-line pixel distance: a move of dx=6, dy=6 gives about 8.49 and
     * is recorded; dx=5, dy=6 gives about 7.81 and is skipped.
     */
    private val MIN_MOVE_DISTANCE = 8.0    // 最小移动距离阈值（像素），手指移动超过8像素才记录新点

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

}
