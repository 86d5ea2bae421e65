/*
 * Wraps an AMap instance so callers can show one pop-up bubble above a marker and build
 * multi-segment polylines. A bubble is a caller-built View rendered to a bitmap and placed on the
 * map as a high-zIndex marker whose title encodes its id, which lets one shared marker-click
 * handler route clicks back to the bubble's listener. Map clicks pass either straight to an
 * external listener or, while auto-dismiss is on, through a handler that first clears all bubbles
 * and then restores the external listener. The inner polyline manager keeps point lists as data
 * and redraws the whole AMap Polyline from them on every change.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.ixsaria.main.utils.CoordinateTransformUtils

/**
 * All bubble and listener state lives in plain mutable maps and fields with no locking, so every
 * method is expected to run on the thread that owns the map.
 */
class AmapWrapper(private val context: Context) : IMapWrapper {

    companion object {
        private const val TAG = "AmapWrapper"
    }

    /**
     * Stays null and isMapReady stays false until set elsewhere; until both are set, showBubble
     * returns an empty id and the listener helpers do nothing.
     */
    private var aMap: AMap? = null
    private var isMapReady = false
    
    // 气泡相关
    private var idCounter: Int = 0
    /**
     * Keyed by the generated bubble id; holds both the view and its marker so updateBubble can
     * redraw in place and dismissBubble can remove the marker.
     */
    private val bubbles: MutableMap<String, BubbleData> = mutableMapOf()
    private val bubbleViewCache: MutableMap<String, View> = mutableMapOf()
    /**
     * At most one bubble is meant to be active, because showBubble dismisses this one before
     * creating the next.
     */
    private var activeBubbleId: String? = null
    private var bubbleClickListener: OnBubbleClickListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var externalMapClickListener: AMap.OnMapClickListener? = null
    /**
     * True only between setupAutoDismiss and restoreMapClickListener, while the auto-dismiss
     * handler owns the map's click slot; setExternalMapClickListener reads it to avoid overwriting
     * that handler.
     */
    private var isAutoDismissEnabled = false

    /**
     * 生成唯一气泡ID
     */
    private fun generateBubbleId(): String {
        // The timestamp alone can repeat within one millisecond, so the post-incremented counter
        // keeps ids distinct, e.g. two calls in the same millisecond give "bubble_123_0" and
        // "bubble_123_1".
        return "bubble_${System.currentTimeMillis()}_${idCounter++}"
    }
    
    /**
     * 显示气泡（Marker 上方）
     * 
     * @param markerId 点标记ID
     * @param position 显示位置
     * @param viewBuilder 气泡 View 构建器
     * @param clickListener 气泡点击事件监听器
     * @param autoDismiss 地图点击时是否自动销毁气泡
     * @return 气泡ID
     */
    override fun showBubble(
        markerId: String,
        position: LatLng,
        viewBuilder: (Context) -> View,
        clickListener: OnBubbleClickListener?,
        autoDismiss: Boolean
    ): String {
        android.util.Log.d(TAG, "showBubble: 开始, isMapReady=$isMapReady, aMap=${aMap != null}")
        
        // An empty string is the failure value here and when marker creation fails, so callers
        // must check for it before using the id.
        if (!isMapReady || aMap == null) {
            android.util.Log.w(TAG, "showBubble: 地图未就绪")
            return ""
        }
        
        // 关闭已有的气泡
        if (activeBubbleId != null) {
            android.util.Log.d(TAG, "showBubble: 关闭已有气泡 $activeBubbleId")
            // Dismissing first keeps the single-bubble rule; if this empties the map, the click
            // listener is restored before a new auto-dismiss handler may be installed below.
            dismissBubble(activeBubbleId!!)
        }
        
        // 生成气泡ID
        val bubbleId = generateBubbleId()
        android.util.Log.d(TAG, "showBubble: 生成 bubbleId=$bubbleId")
        
        // 构造气泡 View
        val bubbleView = viewBuilder(context)
        // The view is cached before the marker exists, so a failed addMarker leaves this cache
        // entry behind with no BubbleData for it.
        bubbleViewCache[bubbleId] = bubbleView
        
        // 保存点击事件监听器
        bubbleClickListener = clickListener
        
        // 将 View 转换为 Bitmap
        val bitmap = viewToBitmap(bubbleView)
        android.util.Log.d(TAG, "showBubble: bitmap 生成成功, width=${bitmap.width}, height=${bitmap.height}")
        
        // The marker icon is a static bitmap, so later changes to the view show only after
        // updateBubble re-renders it; the position below is shifted 0.0001 degrees of latitude
        // north, and with the bottom-centre anchor the bubble sits just above the point.
        val markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
        
        // 气泡位置
        val gcjPosition = com.amap.api.maps.model.LatLng(position.latitude + 0.0001, position.longitude) // 向上偏移
        android.util.Log.d(TAG, "showBubble: 位置 (${position.latitude}, ${position.longitude})")
        
        // 创建 Marker（使用 bubble_ 前缀标记为自定义气泡）
        val bubbleMarker = aMap?.addMarker(
            MarkerOptions()
                .position(gcjPosition)
                .icon(markerIcon)
                .anchor(0.5f, 1.0f) // 底部中心为锚点
                .zIndex(15f)
                .title("bubble_$bubbleId")
        )
        
        // addMarker is reached through aMap?, so a null result covers both a missing map and a
        // failed add.
        if (bubbleMarker == null) {
            android.util.Log.e(TAG, "showBubble: ❌ Marker 创建失败！")
            return ""
        }
        
        android.util.Log.d(TAG, "showBubble: ✅ Marker 创建成功")
        
        // 保存气泡数据
        val bubbleData = BubbleData(
            id = bubbleId,
            markerId = markerId,
            position = position,
            view = bubbleView,
            marker = bubbleMarker,
            clickListener = clickListener,
            isShowing = true
        )
        // Registering the data only after the marker exists means bubbles never holds an entry
        // without a live marker.
        bubbles[bubbleId] = bubbleData
        activeBubbleId = bubbleId
        
        // 设置 Marker 点击事件监听
        setupBubbleClickListener()
        
        // 设置地图点击事件监听
        if (autoDismiss) {
            // Without autoDismiss the bubble stays until dismissBubble or dismissAllBubbles is
            // called.
            setupAutoDismiss()
        }
        
        android.util.Log.d(TAG, "showBubble: ✅ 气泡显示成功, id=$bubbleId")
        return bubbleId
    }
    
    /**
     * 设置气泡点击事件监听
     */
    private fun setupBubbleClickListener() {
        // Replaces any marker-click listener already on the map, so this wrapper's handler serves
        // both bubble markers and ordinary markers from now on.
        aMap?.setOnMarkerClickListener { marker ->
            val title = marker.title ?: ""
            
            // 检查是否是自定义气泡 Marker
            if (title.startsWith("bubble_")) {
                // The title is "bubble_" plus an id that itself starts with "bubble_", and
                // substringAfter cuts at the first match, so "bubble_bubble_123_0" yields
                // "bubble_123_0", the key in bubbles.
                val bubbleId = title.substringAfter("bubble_")
                val bubble = bubbles[bubbleId]
                
                if (bubble != null) {
                    // 触发气泡点击事件
                    bubble.clickListener?.onBubbleClick(bubble.markerId, "bubble_click", null)
                    // Returning true consumes the click for a known bubble; a stale bubble-titled
                    // marker with no entry falls through to the ordinary marker listener.
                    return@setOnMarkerClickListener true
                }
            }
            
            // 调用普通标记点击监听器
            markerClickListener?.onMarkerClick(
                marker.title ?: "",
                LatLng(marker.position.latitude, marker.position.longitude)
            ) ?: true
        }
    }
    
    /**
     * 设置地图点击自动销毁气泡
     */
    private fun setupAutoDismiss() {
        // Leaves isAutoDismissEnabled false when there is no map, so an external listener set
        // later is still installed directly.
        if (aMap == null) return
        isAutoDismissEnabled = true
        
        // 添加地图点击监听
        aMap?.setOnMapClickListener { latLng ->
            // 如果有气泡，先关闭气泡
            if (bubbles.isNotEmpty()) {
                // dismissAllBubbles ends by calling restoreMapClickListener, so this handler
                // replaces itself and only the first map click after showing a bubble dismisses
                // it.
                dismissAllBubbles()
            }
            // 然后触发外部监听器（如果有的话）
            externalMapClickListener?.onMapClick(latLng)
            // The external listener is still called for the same click, so dismissing a bubble
            // does not swallow the caller's map click.
            Unit
        }
    }
    
    /**
     * 更新气泡内容（实时更新，不重新创建Marker）
     * 
     * @param bubbleId 气泡ID
     * @param viewUpdater View 更新函数
     */
    override fun updateBubble(
        bubbleId: String,
        viewUpdater: (View) -> Unit
    ) {
        // An unknown or already dismissed id is logged and ignored rather than treated as an
        // error.
        val bubble = bubbles[bubbleId] ?: run {
            android.util.Log.w(TAG, "updateBubble: 气泡不存在, id=$bubbleId")
            return
        }
        
        try {
            val bubbleView = bubble.view
            
            // 1. 更新View内容
            viewUpdater(bubbleView)
            
            // 2. 重新测量布局
            bubbleView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // The view is not attached to a window, so it must be measured and laid out by hand;
            // UNSPECIFIED specs let it take its own wrapped size.
            bubbleView.layout(
                0, 0,
                bubbleView.measuredWidth,
                bubbleView.measuredHeight
            )
            
            // 3. 重新生成Bitmap
            val bitmap = Bitmap.createBitmap(
                bubbleView.measuredWidth,
                bubbleView.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            // A view that measures to zero width or height makes createBitmap throw, and the outer
            // catch logs that and leaves the old icon in place.
            val canvas = android.graphics.Canvas(bitmap)
            bubbleView.draw(canvas)
            
            // 4. 在主线程中实时更新Marker图标（不重新创建Marker）
            Handler(Looper.getMainLooper()).post {
                // The icon swap is posted to the main looper, so the view can be re-rendered on
                // the calling thread while the marker is changed only on the main thread, one
                // message later.
                try {
                    val markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
                    bubble.marker.setIcon(markerIcon)
                    android.util.Log.d(TAG, "updateBubble: 更新成功, id=$bubbleId")
                } catch (e: Exception) {
                    android.util.Log.e(TAG, "updateBubble: 更新异常", e)
                }
            }
            
        } catch (e: Exception) {
            android.util.Log.e(TAG, "updateBubble: 异常", e)
        }
    }
    
    /**
     * 销毁气泡
     * 
     * @param bubbleId 气泡ID
     */
    override fun dismissBubble(bubbleId: String) {
        // Removing from the map first makes repeated calls with the same id harmless: the marker
        // and cache removals then do nothing.
        val bubble = bubbles.remove(bubbleId)
        
        // 删除 Marker
        bubble?.marker?.remove()
        
        // 删除缓存
        bubbleViewCache.remove(bubbleId)
        
        // 更新 activeBubbleId
        if (activeBubbleId == bubbleId) {
            activeBubbleId = null
        }
        
        // 如果没有活动气泡，恢复地图点击监听
        if (bubbles.isEmpty()) {
            // This runs even when the id was unknown, so any dismiss call with no bubbles left
            // puts the external or empty listener back.
            restoreMapClickListener()
        }
        
        android.util.Log.d(TAG, "dismissBubble: 气泡已销毁, id=$bubbleId")
    }
    
    /**
     * 销毁所有气泡
     */
    override fun dismissAllBubbles() {
        // The keys are copied first because dismissBubble removes entries from bubbles while this
        // loop runs.
        val bubbleIds = bubbles.keys.toList()
        for (bubbleId in bubbleIds) {
            dismissBubble(bubbleId)
        }
        activeBubbleId = null
        // Called again after the loop so the listener is restored even when there were no bubbles
        // to dismiss.
        restoreMapClickListener()
    }
    
    /**
     * 检查气泡是否显示中
     * 
     * @param bubbleId 气泡ID
     * @return 是否显示中
     */
    override fun isBubbleShowing(bubbleId: String): Boolean {
        // showBubble always stores isShowing as true, so this is true exactly while the id is
        // still in bubbles.
        return bubbles.containsKey(bubbleId) && bubbles[bubbleId]?.isShowing == true
    }
    
    /**
     * 恢复地图点击监听器
     */
    private fun restoreMapClickListener() {
        if (aMap == null) return
        
        // An empty listener is installed when there is no external one, because the auto-dismiss
        // handler must not remain on the map.
        isAutoDismissEnabled = false
        // 恢复外部监听器（如果有的话）
        if (externalMapClickListener != null) {
            aMap?.setOnMapClickListener(externalMapClickListener)
        } else {
            aMap?.setOnMapClickListener { /* 空实现 */ }
        }
    }
    
    /**
     * 设置外部地图点击监听器
     */
    fun setExternalMapClickListener(listener: AMap.OnMapClickListener?) {
        // The listener is always stored, so restoreMapClickListener can install it later even when
        // auto-dismiss owns the click slot now.
        externalMapClickListener = listener
        // 如果没有启用自动销毁，直接设置监听器
        if (!isAutoDismissEnabled && aMap != null) {
            if (listener != null) {
                aMap?.setOnMapClickListener(listener)
            } else {
                aMap?.setOnMapClickListener { /* 空实现 */ }
            }
        }
    }
    
    /**
     * 获取当前活动气泡ID
     */
    fun getActiveBubbleId(): String? = activeBubbleId

    /**
     * 多段折线管理器
     */
    inner class AmapMultiPolylineManager : IMapWrapper.IMultiPolylineManager {
        
        /**
         * Shadows the outer idCounter, so bubble ids and polyline ids are counted separately.
         */
        private var idCounter = 0
        private val polylineDataMap = mutableMapOf<String, IMapWrapper.PolylineData>()
        private val polylineMap = mutableMapOf<String, Polyline>()
        
        override fun createPolyline(
            color: Int,
            width: Float,
            isDotted: Boolean,
            zIndex: Float,
            tag: String?
        ): String {
            // Creation only records style and an empty point list; nothing is drawn until the line
            // has at least two points.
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
            
            polylineDataMap[polylineId] = polylineData
            
            android.util.Log.d(TAG, "createPolyline: 创建成功, id=$polylineId, tag=$tag")
            return polylineId
        }
        
        override fun addPoint(polylineId: String, point: LatLng): Boolean {
            // Every added point triggers a full redraw of the line, so a long track costs time
            // that grows with its length per point; addPoints batches this into one redraw.
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "addPoint: 折线不存在, id=$polylineId")
                return false
            }
            
            // 添加点到数据中
            polylineData.points.add(point)
            
            // 更新或创建 Polyline
            return updateOrCreatePolyline(polylineId)
        }
        
        override fun addPoints(polylineId: String, points: List<LatLng>): Boolean {
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "addPoints: 折线不存在, id=$polylineId")
                return false
            }
            
            // An empty batch counts as success and skips the redraw.
            if (points.isEmpty()) return true
            
            // 批量添加点
            polylineData.points.addAll(points)
            
            // 一次性更新 Polyline（避免多次重绘）
            return updateOrCreatePolyline(polylineId)
        }
        
        /**
         * 更新或创建 Polyline
         */
        private fun updateOrCreatePolyline(polylineId: String): Boolean {
            // Returns false for an unknown id, fewer than two points or no map, so false does not
            // mean the points were lost; they stay in the data and draw on a later update.
            val polylineData = polylineDataMap[polylineId] ?: return false
            
            // 至少需要 2 个点
            if (polylineData.points.size < 2) {
                // 删除旧的 Polyline
                polylineMap.remove(polylineId)?.remove()
                return false
            }
            
            // With no map any previously drawn line is kept on screen, because the removal below
            // is skipped.
            val map = aMap ?: return false
            
            // 删除旧的 Polyline
            polylineMap.remove(polylineId)?.remove()
            
            // 转换坐标（WGS-84 → GCJ-02）
            val gcjPoints = polylineData.points.map { point ->
                CoordinateTransformUtils.wgs84ToGcj02GaoDe(point.latitude, point.longitude)
            }
            
            // 创建新的 Polyline
            val polyline = map.addPolyline(
                com.amap.api.maps.model.PolylineOptions()
                    .addAll(gcjPoints)
                    .color(polylineData.color)
                    .width(polylineData.width)
                    .zIndex(polylineData.zIndex)
                    .visible(polylineData.isVisible)
                    .setDottedLine(polylineData.isDotted)
                    .geodesic(false)
            )
            
            // Stored points stay in WGS-84; only the drawn copy is converted to GCJ-02, so every
            // redraw converts the full list again.
            polylineMap[polylineId] = polyline
            
            android.util.Log.d(TAG, "updateOrCreatePolyline: 更新成功, id=$polylineId, points=${polylineData.points.size}")
            return true
        }
        
        override fun getPoints(polylineId: String): List<LatLng> {
            // A copy, so callers cannot change the stored points through it.
            return polylineDataMap[polylineId]?.points?.toList() ?: emptyList()
        }
        
        override fun getPolylineData(polylineId: String): IMapWrapper.PolylineData? {
            // Returns the live object, so changes to it take effect on the next redraw.
            return polylineDataMap[polylineId]
        }
        
        override fun getAllPolylines(): Map<String, IMapWrapper.PolylineData> {
            // A shallow copy: the map itself is new but the PolylineData values are shared.
            return polylineDataMap.toMap()
        }
        
        override fun getPolylineIdsByTag(tag: String): List<String> {
            return polylineDataMap.filter { it.value.tag == tag }.keys.toList()
        }
        
        override fun updatePolylineStyle(
            polylineId: String,
            color: Int?,
            width: Float?,
            isDotted: Boolean?,
            zIndex: Float?
        ) {
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "updatePolylineStyle: 折线不存在, id=$polylineId")
                return
            }
            
            // 更新样式
            if (color != null) polylineData.color = color
            // Null arguments leave that style field unchanged, so one call can change any subset
            // of the style.
            if (width != null) polylineData.width = width
            if (isDotted != null) polylineData.isDotted = isDotted
            if (zIndex != null) polylineData.zIndex = zIndex
            
            // 重新创建 Polyline
            if (polylineData.points.size >= 2) {
                // With fewer than two points the new style is only stored and is used when the
                // line is first drawn.
                updateOrCreatePolyline(polylineId)
            }
        }
        
        override fun clearPoints(polylineId: String) {
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "clearPoints: 折线不存在, id=$polylineId")
                return
            }
            
            // The data entry and its style are kept, so points added later draw with the same
            // settings.
            polylineData.points.clear()
            
            // 删除 Polyline
            polylineMap.remove(polylineId)?.remove()
            
            android.util.Log.d(TAG, "clearPoints: 清空成功, id=$polylineId")
        }
        
        override fun removePolyline(polylineId: String) {
            polylineDataMap.remove(polylineId)
            // Safe for unknown ids, as both removals then do nothing.
            polylineMap.remove(polylineId)?.remove()
            
            android.util.Log.d(TAG, "removePolyline: 删除成功, id=$polylineId")
        }
        
        override fun removeAllPolylines() {
            polylineDataMap.clear()
            // The drawn lines are removed from the map before the map of them is cleared, so none
            // stay on screen.
            polylineMap.values.forEach { it.remove() }
            polylineMap.clear()
            
            android.util.Log.d(TAG, "removeAllPolylines: 删除所有折线")
        }
        
        override fun setPolylineVisible(polylineId: String, visible: Boolean) {
            val polylineData = polylineDataMap[polylineId] ?: run {
                android.util.Log.w(TAG, "setPolylineVisible: 折线不存在, id=$polylineId")
                return
            }
            
            polylineData.isVisible = visible
            // Sets the drawn line directly without a redraw, and the stored flag makes later
            // redraws keep the same visibility.
            polylineMap[polylineId]?.isVisible = visible
        }
        
        /**
         * Useful after the map becomes available, since lines that could not be drawn earlier are
         * built from their stored points here.
         */
        override fun updateAllPolylines() {
            // 批量更新所有折线
            polylineDataMap.keys.forEach { polylineId ->
                updateOrCreatePolyline(polylineId)
            }
            
            android.util.Log.d(TAG, "updateAllPolylines: 更新所有折线")
        }
        
        override fun updatePolylinesByTag(tag: String) {
            val polylineIds = getPolylineIdsByTag(tag)
            
            // 只更新指定标签的折线
            polylineIds.forEach { polylineId ->
                updateOrCreatePolyline(polylineId)
            }
            
            android.util.Log.d(TAG, "updatePolylinesByTag: 更新标签[$tag]折线, 数量=${polylineIds.size}")
        }
        
        /**
         * 生成折线ID
         */
        private fun generatePolylineId(): String {
            // Same timestamp-plus-counter scheme as bubble ids, e.g. "multi_polyline_123_0", with
            // a separate counter.
            return "multi_polyline_${System.currentTimeMillis()}_${idCounter++}"
        }
    }
}
