/*
 * Adapts a GoogleMap to IMapWrapper and shows at most one info bubble at a time, each drawn as a
 * bitmap icon on its own Marker. showBubble renders the caller's View into an icon, adds a Marker
 * whose title starts with "bubble_", and records the bubble in bubbles and bubbleViewCache under a
 * generated id. updateBubble redraws the same View and swaps the icon, and the dismiss methods
 * remove the Marker and its records together. Marker clicks are routed by title prefix or by
 * looking the Marker up in a marker map. While auto-dismiss is on, the map click listener is
 * replaced by one that clears the bubbles before passing the click on to the external listener.
 */
package com.ixsaria.main.map

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMapWrapper(private val context: Context) : IMapWrapper {
    
    companion object {
        private const val TAG = "GoogleMapWrapper"
    }
    
    /**
     * Null until a map is attached. Methods that use it check it first and do nothing when it is
     * null; showBubble returns an empty id instead.
     */
    private var googleMap: GoogleMap? = null
    
    // 地图是否已就绪（GoogleMap 对象已设置）
    private var isMapReady = false
    
    // 外部地图点击监听器
    private var externalMapClickListener: GoogleMap.OnMapClickListener? = null
    
    // 标记管理
    private val markers = mutableMapOf<String, Marker>()
    /**
     * Only setupMarkerClickListenerInternal reads this map. It finds a clicked Marker's id by
     * scanning the entries, so each click costs time linear in the map's size.
     */
    private val findMarkers = mutableMapOf<String, Marker>()

    // 气泡管理（使用 GoogleMap Marker）
    private val bubbles = mutableMapOf<String, BubbleData>()
    private val bubbleViewCache = mutableMapOf<String, View>()
    /**
     * Id of the bubble now on the map, or null. showBubble removes this bubble before it adds a
     * new one.
     */
    var activeBubbleId: String? = null
        private set
    /**
     * True while the auto-dismiss map click listener is installed. setExternalMapClickListener
     * checks it so that it does not overwrite that handler.
     */
    private var isAutoDismissEnabled = false
    /**
     * Appended to each bubble id, so two bubbles created in the same millisecond still get
     * different ids.
     */
    private var idCounter = 0
    
    // 监听器
    private var markerClickListener: IMapWrapper.OnMarkerClickListener? = null
    /**
     * Overwritten by every showBubble call. Click dispatch uses the listener stored in each
     * BubbleData instead.
     */
    private var bubbleClickListener: IMapWrapper.OnBubbleClickListener? = null
    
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
            // The external listener's answer decides whether the click is consumed. With no
            // listener set, the click is still consumed.
            if (markerId != null) {
                Log.d(TAG, "onMarkerClick: 在 findMarkers 中找到: $markerId")
                val latLng = LatLng(marker.position.latitude, marker.position.longitude)
                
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
        viewBuilder: (Context) -> View?,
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
        val markerPosition = com.google.android.gms.maps.model.LatLng(position.latitude + 0.00005, position.longitude)
        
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
        // Routes bubble clicks as above, but checks markers instead of findMarkers. Unlike the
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
                val latLng = LatLng(marker.position.latitude, marker.position.longitude)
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
}
