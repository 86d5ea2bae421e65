/*
 * Wraps the AMap SDK behind IMapWrapper: callers pass WGS84 LatLng values, and each method
 * converts them to GCJ-02 with CoordinateTransformUtils before handing them to AMap. One marker
 * shows the device location; its WGS84 value is kept in currentLocation for the camera methods.
 * Dashed circles, fill circles, image markers, their views and their bitmaps live in separate maps
 * that share one generated string id, and dashed circles keep their source data so a color change
 * can redraw them. Most methods exit early when the map is not ready, and the camera methods
 * invoke onComplete on each exit path, including failures.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.ixsaria.main.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * 高德地图实现类
 */
class AmapWrapper(private val context: Context) : IMapWrapper {
    
    /**
     * Every drawing and camera call goes through this with ?., so while it is null those calls do
     * nothing.
     */
    private var aMap: AMap? = null
    /**
     * A single marker is reused for the device location: it is created on the first update and
     * only moved after that.
     */
    private var myLocationMarker: Marker? = null
    /**
     * Keys come from generateMarkerId; addImageMarkerInternal writes this map and imageMarkerViews
     * together, so every id here also has a view.
     */
    private val markers = mutableMapOf<String, Marker>()
    /**
     * Fill circles share ids with dashedCirclePolylines and dashedCircleData; a dashed circle
     * whose fill is Color.TRANSPARENT has no entry here.
     */
    private val circles = mutableMapOf<String, Circle>()
    // 虚线圆形边框管理：id -> Polyline（使用 Polyline 绘制虚线圆形）
    private val dashedCirclePolylines = mutableMapOf<String, Polyline>()
    // 虚线圆形数据存储（用于重新绘制）：id -> DashedCircleData
    private val dashedCircleData = mutableMapOf<String, DashedCircleData>()
    // 图片类型标记管理：id -> View（用于存储 View 类型的图片标记）
    private val imageMarkerViews = mutableMapOf<String, android.view.View>()
    // 图片标记的 Bitmap 缓存：id -> Bitmap（用于避免重复转换）
    private val imageMarkerBitmaps = mutableMapOf<String, Bitmap>()
    /**
     * Most methods check this first and return before touching aMap while it is false.
     */
    private var isMapReady = false
    /**
     * Kept in WGS84 exactly as passed in; every method that moves the camera to it converts it
     * again.
     */
    private var currentLocation: LatLng? = null
    
    /**
     * 更新当前位置
     */
    override fun updateMyLocation(location: LatLng, accuracy: Float?) {
        // Returning here also skips storing currentLocation, so a location that arrives before the
        // map is ready is not remembered for moveToMyLocation.
        if (!isMapReady || aMap == null) return
        
        currentLocation = location
        
        try {
            // 创建或更新 Marker
            // WGS84 -> GCJ-02 坐标转换
            val gcjLocation = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                location.latitude, location.longitude
            )
            
            // 使用固定的 marker 图标
            val markerIcon = BitmapDescriptorFactory.fromResource(
                R.mipmap.navi_map_gps_locked
            )
            
            // Anchor 0.5,0.5 centers the icon on the point, and zIndex 1 draws it above markers
            // with a lower zIndex. These options are built on every call but used only when the
            // marker is first created.
            val markerOptions = MarkerOptions()
                .position(gcjLocation)
                .icon(markerIcon)
                .anchor(0.5f, 0.5f)
                .zIndex(1f)
            
            // The first call adds the marker; later calls only change its position, so the icon
            // and zIndex stay as first set.
            if (myLocationMarker == null) {
                myLocationMarker = aMap?.addMarker(markerOptions)
            } else {
                // 使用转换后的 GCJ-02 坐标更新 marker 位置
                val gcjLocation = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    location.latitude, location.longitude
                )
                myLocationMarker?.position = gcjLocation
            }
            
            // Visibility is set on every successful update, so a marker hidden elsewhere reappears
            // on the next fix.
            myLocationMarker?.isVisible = true
            Log.d("AmapWrapper", "updateMyLocation: 更新位置成功")
        } catch (e: Exception) {
            Log.e("AmapWrapper", "updateMyLocation: 异常", e)
        }
    }
    
    /**
     * 移动到我的位置
     */
    override fun moveToMyLocation(animate: Boolean) {
        // With no stored location this returns at once; there is no readiness check and no
        // callback, and a null aMap makes the camera calls no-ops. The zoom is fixed at 15.
        val loc = currentLocation ?: return
        
        // WGS84 -> GCJ-02 坐标转换
        val gcjLoc = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            loc.latitude, loc.longitude
        )
        val update = CameraUpdateFactory.newLatLngZoom(gcjLoc, 15f)
        
        // animateCamera plays the SDK's default animation, while moveCamera jumps straight to the
        // target.
        if (animate) {
            aMap?.animateCamera(update)
        } else {
            aMap?.moveCamera(update)
        }
    }
    
    /**
     * Converts the points to bounds via calculateBounds and delegates to zoomToBounds; every early
     * exit still invokes onComplete so a caller waiting on it is released.
     */
    override fun zoomToPoints(
        points: List<LatLng>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToPoints: 地图未就绪")
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        if (points.isEmpty()) {
            Log.w("AmapWrapper", "zoomToPoints: 坐标点列表为空")
            onComplete?.invoke() // 空列表也要调用回调
            return
        }
        
        try {
            // 计算地图区域（包含所有坐标点）
            val bounds = calculateBounds(points)
            // calculateBounds returns null for an empty list or when conversion or building
            // throws.
            if (bounds != null) {
                zoomToBounds(bounds, padding, animate, duration, onComplete)
            } else {
                Log.w("AmapWrapper", "zoomToPoints: 计算边界失败")
                onComplete?.invoke() // 计算失败也要调用回调
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "zoomToPoints: 异常", e)
            onComplete?.invoke() // 异常也要调用回调
        }
    }
    
    /**
     * 缩放地图区域（包装方法，暴露内部实现）
     * @param bounds 地图区域边界（内部类型，外部不直接使用）
     * @param padding 地图区域边界内边距（dp，需要转换为像素）
     * @param animate 是否使用动画
     * @param duration 动画时长（毫秒）
     * @param onComplete 完成回调
     */
    fun zoomToBounds(
        bounds: Any,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        // Same readiness gate as zoomToPoints, and the callback is still invoked on failure.
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToBounds: 地图未就绪")
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        try {
            // bounds is typed Any so the interface exposes no AMap types; only the LatLngBounds
            // built by calculateBounds is accepted, and anything else ends with the callback.
            val latLngBounds = bounds as? LatLngBounds
            if (latLngBounds == null) {
                Log.w("AmapWrapper", "zoomToBounds: bounds类型不匹配")
                onComplete?.invoke()
                return
            }
            
            // 将 dp 转换为像素
            val density = context.resources.displayMetrics.density
            // The padding is given in dp and truncated after scaling, e.g. 16 dp at density 2.75
            // gives 44.0, so 44 px.
            val paddingPx = (padding * density).toInt()
            
            // 创建地图区域的更新对象
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, paddingPx)
            
            // duration is in milliseconds; the SDK calls exactly one of onCancel or onFinish, and
            // each invokes onComplete.
            if (animate) {
                // 使用动画移动地图
                aMap?.animateCamera(cameraUpdate, duration, object : AMap.CancelableCallback {
                    override fun onCancel() {
                        Log.d("AmapWrapper", "zoomToBounds: 动画被取消")
                        onComplete?.invoke() // 动画取消也要调用回调
                    }
                    
                    override fun onFinish() {
                        Log.d("AmapWrapper", "zoomToBounds: 动画完成")
                        onComplete?.invoke() // 动画完成时调用回调
                    }
                })
            } else {
                // 直接移动地图
                aMap?.moveCamera(cameraUpdate)
                // 移动完成后调用回调
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "zoomToBounds: 异常", e)
            onComplete?.invoke() // 异常也要调用回调
        }
    }
    
    /**
     * 计算地图区域（包含所有坐标点，内部类型）
     */
    fun calculateBounds(points: List<LatLng>): Any? {
        // An empty list yields null, which zoomToPoints logs before invoking its callback.
        if (points.isEmpty()) {
            return null
        }
        
        try {
            val boundsBuilder = LatLngBounds.Builder()
            
            // 添加所有坐标点到边界（WGS84 -> GCJ-02 转换）
            points.forEach { point ->
                // 将 WGS84 坐标转换为 GCJ-02 坐标系（高德地图使用）
                val gcjLoc = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    point.latitude, point.longitude
                )
                // Each point is converted first, so the bounds are in the same GCJ-02 space as the
                // markers and circles drawn on the map.
                boundsBuilder.include(gcjLoc)
            }
            
            // Any exception from conversion or build is logged and turned into null.
            return boundsBuilder.build()
        } catch (e: Exception) {
            Log.e("AmapWrapper", "calculateBounds: 异常", e)
            return null
        }
    }
    
    /**
     * 获取当前位置（公开方法）
     */
    override fun getCurrentLocation(): LatLng? {
        // Returns the raw WGS84 value from updateMyLocation, not the converted position shown on
        // the map.
        return currentLocation
    }
    
    override fun moveToMyLocation(
        animate: Boolean,
        duration: Long,
        zoom: Float,
        onComplete: (() -> Unit)?
    ) {
        // The location is checked before readiness; both failures invoke onComplete and move
        // nothing.
        val loc = currentLocation ?: run {
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        if (!isMapReady || aMap == null) {
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        try {
            // WGS84 -> GCJ-02 坐标转换
            val gcjLoc = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                loc.latitude, loc.longitude
            )
            // Unlike the single-argument overload, the zoom level comes from the caller.
            val update = CameraUpdateFactory.newLatLngZoom(gcjLoc, zoom)
            
            if (animate) {
                // 使用动画移动地图
                aMap?.animateCamera(update, duration, object : AMap.CancelableCallback {
                    override fun onCancel() {
                        Log.d("AmapWrapper", "moveToMyLocation: 动画被取消")
                        onComplete?.invoke() // 动画取消也要调用回调
                    }
                    
                    override fun onFinish() {
                        Log.d("AmapWrapper", "moveToMyLocation: 动画完成")
                        onComplete?.invoke() // 动画完成时调用回调
                    }
                })
            } else {
                // 直接移动地图
                aMap?.moveCamera(update)
                // 移动完成后调用回调
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "moveToMyLocation: 异常", e)
            onComplete?.invoke() // 异常也要调用回调
        }
    }
    
    override fun moveToPosition(
        target: LatLng,
        animate: Boolean,
        duration: Long,
        zoom: Float,
        onComplete: (() -> Unit)?
    ) {
        // On failure the callback still runs, so callers chaining camera steps can continue.
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "moveToPosition: 地图未就绪")
            onComplete?.invoke() // 失败也要调用回调
            return
        }
        
        try {
            // WGS84 -> GCJ-02 坐标转换（如果传入的是 WGS84 坐标）
            val gcjLoc = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                target.latitude, target.longitude
            )
            val update = CameraUpdateFactory.newLatLngZoom(gcjLoc, zoom)
            
            if (animate) {
                // 使用动画移动地图
                aMap?.animateCamera(update, duration, object : AMap.CancelableCallback {
                    override fun onCancel() {
                        Log.d("AmapWrapper", "moveToPosition: 动画被取消")
                        onComplete?.invoke() // 动画取消也要调用回调
                    }
                    
                    override fun onFinish() {
                        // The log shows the caller's WGS84 target, not the converted position the
                        // camera moved to.
                        Log.d("AmapWrapper", "moveToPosition: 动画完成 -> ${target.latitude}, ${target.longitude}")
                        onComplete?.invoke() // 动画完成时调用回调
                    }
                })
            } else {
                // 直接移动地图
                aMap?.moveCamera(update)
                Log.d("AmapWrapper", "moveToPosition: 直接移动 -> ${target.latitude}, ${target.longitude}")
                // 移动完成后调用回调
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "moveToPosition: 异常", e)
            onComplete?.invoke() // 异常也要调用回调
        }
    }
    
    // ==================== 虚线圆形边框相关方法实现（高德地图使用 Polyline） ====================
    
    /**
     * 添加虚线圆形边框
     */
    override fun addDashedCircle(
        center: LatLng,
        radius: Double,
        strokeColor: Int,
        strokeWidth: Float,
        fillColor: Int,
        dashLength: Float,
        gapLength: Float,
        zIndex: Float
    ): String {
        // An empty id means nothing was added or stored; callers should treat it as failure.
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "addDashedCircle: 地图未就绪")
            return ""
        }
        
        // This one id becomes the key in dashedCircleData, circles and dashedCirclePolylines, so
        // later updates and removals reach all three.
        val id = generateCircleId()
        
        // 将 WGS84 坐标转换为 GCJ-02 坐标（高德地图使用）
        val gcjCenter = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            center.latitude, center.longitude
        )
        
        // 存储圆形数据（用于重新绘制）
        dashedCircleData[id] = DashedCircleData(
            center = center, // 保存原始 WGS84 坐标
            radius = radius,
            strokeColor = strokeColor,
            fillColor = fillColor,
            strokeWidth = strokeWidth,
            dashLength = dashLength,
            gapLength = gapLength,
            zIndex = zIndex
        )
        
        // 绘制圆形填充（如果有填充颜色）
        if (fillColor != android.graphics.Color.TRANSPARENT) {
            // A fill circle is drawn only when fillColor differs from Color.TRANSPARENT;
            // translucent colors still get one. Its zIndex sits 0.1 below the dashed border so the
            // fill stays underneath.
            val circleOptions = CircleOptions()
                .center(gcjCenter)
                .radius(radius)
                .strokeColor(strokeColor)
                .strokeWidth(0f) // 填充圆不需要边框
                .fillColor(fillColor)
                .zIndex(zIndex - 0.1f) // 填充圆在边框下方
            
            // Stored only when addCircle returned a circle.
            aMap?.addCircle(circleOptions)?.let {
                circles[id] = it
            }
        }
        
        // 绘制虚线圆形边框（高德地图 PolylineOptions 支持 setDottedLine 方法，可以直接绘制虚线）
        val points = calculateCirclePoints(gcjCenter, radius, 72) // 使用 72 个点，每 5 度一个点
        
        // calculateCirclePoints returns segments+1 points whose last point repeats the first,
        // closing the ring. geodesic(false) joins them with straight segments, and
        // setDottedLine(true) renders the line dashed.
        val polylineOptions = com.amap.api.maps.model.PolylineOptions()
            .addAll(points)
            .color(strokeColor)
            .width(strokeWidth)
            .zIndex(zIndex)
            .setDottedLine(true) // 启用虚线绘制
            .geodesic(false) // 使用平面坐标，不是测地线
        
        val polyline = aMap?.addPolyline(polylineOptions)
        polyline?.let {
            dashedCirclePolylines[id] = it
            Log.d("AmapWrapper", "addDashedCircle: 添加虚线圆形成功, id=$id")
        }
        
        // The id is returned and its data kept even if addPolyline returned null, so
        // updateDashedCircleColor can still redraw it.
        return id
    }
    
    /**
     * 计算圆形上的点（用于绘制虚线圆形）
     * @param center 圆心坐标
     * @param radius 半径（米）
     * @param segments 分段数量（决定圆的平滑度）
     */
    private fun calculateCirclePoints(
        center: com.amap.api.maps.model.LatLng,
        radius: Double,
        segments: Int
    ): List<com.amap.api.maps.model.LatLng> {
        // Offsets use a flat approximation around the center. For example, with a 1000 m radius at
        // latitude 30°, angle 0 gives lonOffset 1000 / (0.8660 × 111320) ≈ 0.010373° and angle 90°
        // gives latOffset 1000 / 111320 ≈ 0.008983°.
        val points = mutableListOf<com.amap.api.maps.model.LatLng>()
        
        // The range is inclusive, so i = segments gives angle 2π and repeats the first point.
        // Angle 0 is due east of the center, and increasing angles turn toward north.
        for (i in 0..segments) {
            // 计算每个点的角度
            val angle = i * 2 * Math.PI / segments
            
            // 计算点的经纬度偏移
            // 使用简化方法：1度纬度约等于 111320 米，经度需要考虑中心点纬度
            val latOffset = sin(angle) * radius / 111320.0
            // Dividing by cos(latitude) widens the longitude offset as the center nears a pole, so
            // east-west spacing in degrees grows there.
            val lonOffset = cos(angle) * radius / (cos(Math.toRadians(center.latitude)) * 111320.0)
            
            val point = com.amap.api.maps.model.LatLng(
                center.latitude + latOffset,
                center.longitude + lonOffset
            )
            points.add(point)
        }
        
        return points
    }
    
    /**
     * 存储虚线圆形数据（用于重新绘制）
     */
    private data class DashedCircleData(
        val center: LatLng, // WGS84 坐标
        val radius: Double,
        var strokeColor: Int,
        var fillColor: Int,
        val strokeWidth: Float,
        val dashLength: Float,
        val gapLength: Float,
        val zIndex: Float
    )
    
    /**
     * 更新虚线圆形颜色
     */
    override fun updateDashedCircleColor(id: String, strokeColor: Int, fillColor: Int?) {
        /**
         * Only ids returned by addDashedCircle and not yet removed or cleared are found; an
         * unknown id only logs.
         */
        val data = dashedCircleData[id] ?: run {
            Log.w("AmapWrapper", "updateDashedCircleColor: 圆形围栏不存在, id=$id")
            return
        }
        
        // 更新存储的颜色
        data.strokeColor = strokeColor
        /**
         * A null fillColor keeps the stored fill, while the stroke color is always replaced.
         */
        if (fillColor != null) {
            data.fillColor = fillColor
        }
        
        // 重新绘制圆形
        redrawDashedCircle(id)
    }
    
    /**
     * 重新绘制虚线圆形（更新颜色时使用）
     */
    private fun redrawDashedCircle(id: String) {
        // Rebuilds the circle entirely from stored data rather than editing the existing overlays
        // in place.
        val data = dashedCircleData[id] ?: return
        
        // 将 WGS84 坐标转换为 GCJ-02 坐标（高德地图使用）
        val gcjCenter = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            data.center.latitude, data.center.longitude
        )
        
        // 移除旧的圆形和虚线
        circles.remove(id)?.remove()
        // Both old overlays are removed before new ones are added, so the map keeps one set per
        // id. If the fill became transparent, no new fill circle is created.
        dashedCirclePolylines.remove(id)?.remove()
        
        // 绘制圆形填充（如果有填充颜色）
        if (data.fillColor != android.graphics.Color.TRANSPARENT) {
            val circleOptions = CircleOptions()
                .center(gcjCenter)
                .radius(data.radius)
                .strokeColor(data.strokeColor)
                .strokeWidth(0f) // 填充圆不需要边框
                .fillColor(data.fillColor)
                .zIndex(data.zIndex - 0.1f) // 填充圆在边框下方
            
            aMap?.addCircle(circleOptions)?.let {
                circles[id] = it
            }
        }
        
        // 重新绘制虚线圆形边框
        val points = calculateCirclePoints(gcjCenter, data.radius, 72)
        
        val polylineOptions = com.amap.api.maps.model.PolylineOptions()
            .addAll(points)
            .color(data.strokeColor)
            .width(data.strokeWidth)
            .zIndex(data.zIndex)
            .setDottedLine(true) // 启用虚线绘制
            .geodesic(false) // 使用平面坐标，不是测地线
        
        val polyline = aMap?.addPolyline(polylineOptions)
        polyline?.let {
            dashedCirclePolylines[id] = it
            Log.d("AmapWrapper", "redrawDashedCircle: 重新绘制成功, id=$id")
        }
    }
    
    /**
     * 删除圆形围栏
     */
    override fun removeCircle(id: String) {
        // 移除圆形填充
        circles.remove(id)?.remove()
        
        // 移除虚线圆形边框
        dashedCirclePolylines.remove(id)?.remove()
        
        // 清除存储的数据
        dashedCircleData.remove(id)
        
        // remove on a missing key returns null and the ?. calls are skipped, so an unknown id only
        // logs.
        Log.d("AmapWrapper", "removeCircle: 删除圆形围栏, id=$id")
    }
    
    /**
     * 清除所有圆形围栏（包括填充圆和虚线圆）
     */
    override fun clearAllCircles() {
        // 清除所有填充圆
        circles.values.forEach { it.remove() }
        // Each overlay is removed from the map before the map entries are dropped, so no overlay
        // loses its handle while still drawn.
        circles.clear()
        
        // 清除所有虚线圆形
        dashedCirclePolylines.values.forEach { it.remove() }
        dashedCirclePolylines.clear()
        // With the data gone, updateDashedCircleColor on any earlier id logs and returns.
        dashedCircleData.clear()
        
        Log.d("AmapWrapper", "clearAllCircles: 清除所有圆形围栏")
    }
    
    // ==================== 高级 Marker 方法实现（高德地图支持）====================
    
    /**
     * 添加支持图片类型的自定义标记点
     */
    override fun addImageMarker(
        position: LatLng,
        imageResId: Int?,
        imageUrl: String?,
        imageBitmap: Bitmap?,
        width: Int,
        height: Int,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float,
        title: String,
        snippet: String,
        onReady: ((Any) -> Unit)?
    ): String {
        // Returns an empty id, and nothing is stored, when the map is not ready.
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "addImageMarker: 地图未就绪")
            return ""
        }
        
        // The id is generated before the image is checked; without a resource id it is discarded
        // and an empty string is returned.
        val id = generateMarkerId()
        
        // 高德地图支持 View 类型的图片，创建 ImageView
        val imageView = ImageView(context).apply {
            // CENTER_CROP scales the image to cover the view while keeping its aspect ratio.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        
        // 仅支持资源图片
        when {
            // Only a resource id leads to a marker; every other branch ends with an empty id.
            imageResId != null -> {
                imageView.setImageResource(imageResId)
                // 从 drawable 获取实际尺寸
                val drawable = context.getDrawable(imageResId)
                drawable?.let {
                    // A width or height of 0 or less falls back to the drawable's intrinsic size.
                    // For example, width 0 with a 48 px drawable gives 48. If a result is still 0
                    // or less, no layout params are set.
                    val actualWidth = if (width > 0) width else it.intrinsicWidth
                    val actualHeight = if (height > 0) height else it.intrinsicHeight
                    if (actualWidth > 0 && actualHeight > 0) {
                        imageView.layoutParams = ViewGroup.LayoutParams(actualWidth, actualHeight)
                    }
                }
                // The id is returned even if addMarker fails inside; in that case markers and
                // imageMarkerViews get no entry for it.
                addImageMarkerInternal(id, position, imageView, anchorU, anchorV, zIndex, title, snippet, onReady)
            }
            else -> {
                Log.w("AmapWrapper", "addImageMarker: 未提供图片资源")
                return ""
            }
        }
        
        return id
    }
    
    /**
     * 内部方法：添加图片标记
     */
    private fun addImageMarkerInternal(
        id: String,
        position: LatLng,
        imageView: ImageView,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float,
        title: String,
        snippet: String,
        onReady: ((Any) -> Unit)?
    ) {
        // 将 WGS84 坐标转换为 GCJ-02 坐标（高德地图使用）
        val gcjPosition = com.ixsaria.main.utils.CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            position.latitude, position.longitude
        )
        
        // 将 View 转换为 Bitmap，使用 BitmapDescriptorFactory.fromView()
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(imageView)
        
        // 将 View 转换为 Bitmap（用于缓存和更新）
        val bitmap = viewToBitmap(imageView)
        // The bitmap is cached before the marker is added, so it stays in the cache even if the
        // add fails.
        imageMarkerBitmaps[id] = bitmap
        
        val markerOptions = MarkerOptions()
            .position(gcjPosition)
            .icon(bitmapDescriptor)
            .anchor(anchorU, anchorV)
            .zIndex(zIndex)
            .title(title)
            .snippet(snippet)
        
        // markers and imageMarkerViews are filled only after a successful add, and onReady
        // receives the AMap Marker as Any.
        aMap?.addMarker(markerOptions)?.let {
            markers[id] = it
            imageMarkerViews[id] = imageView
            onReady?.invoke(it)
            Log.d("AmapWrapper", "addImageMarker: 添加成功, id=$id")
        }
    }
    
    /**
     * 更新图片标记点内容
     */
    override fun updateImageMarker(
        markerId: String,
        imageResId: Int?,
        imageUrl: String?,
        imageBitmap: Bitmap?,
        width: Int,
        height: Int
    ) {
        // Only ids added through addImageMarkerInternal are in markers, and each has a matching
        // view, so the cast below finds an ImageView.
        if (markers[markerId] == null) {
            Log.w("AmapWrapper", "updateImageMarker: Marker 不存在, id=$markerId")
            return
        }
        
        val imageView = imageMarkerViews[markerId] as ImageView
        
        when {
            imageResId != null -> {
                // The image and layout params are set before refreshImageMarker, because it
                // measures the view to build the new bitmap.
                imageView.setImageResource(imageResId)
                val drawable = context.getDrawable(imageResId)
                drawable?.let {
                    val actualWidth = if (width > 0) width else it.intrinsicWidth
                    val actualHeight = if (height > 0) height else it.intrinsicHeight
                    if (actualWidth > 0 && actualHeight > 0) {
                        imageView.layoutParams = ViewGroup.LayoutParams(actualWidth, actualHeight)
                    }
                }
                // The marker keeps its position, anchor and zIndex; only its icon is replaced.
                refreshImageMarker(markerId)
            }
            else -> {
                Log.w("AmapWrapper", "updateImageMarker: 未提供图片资源")
            }
        }
    }
    
    /**
     * 刷新图片 Marker（重新生成 Bitmap 并更新显示）
     */
    private fun refreshImageMarker(markerId: String) {
        // Returns quietly if either the marker or its view is missing.
        val marker = markers[markerId] ?: return
        val imageView = imageMarkerViews[markerId] ?: return
        
        try {
            // 将 View 转换为 Bitmap 并缓存
            val bitmap = viewToBitmap(imageView)
            // This overwrites the cached bitmap, and the marker's icon is then set from that
            // bitmap rather than from the view as on creation.
            imageMarkerBitmaps[markerId] = bitmap
            
            // 使用 Bitmap 更新 Marker 图标
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            Log.d("AmapWrapper", "refreshImageMarker: 更新成功, id=$markerId")
        } catch (e: Exception) {
            Log.e("AmapWrapper", "refreshImageMarker: 异常", e)
        }
    }
    
    /**
     * 将 View 转换为 Bitmap（工具方法）
     */
    fun viewToBitmap(view: android.view.View): Bitmap {
        // 测量 View
        view.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
            android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
        )
        
        // Measuring with UNSPECIFIED lets the view report its own desired size. A measured size of
        // 0 falls back to the size from its last layout.
        val width = if (view.measuredWidth > 0) view.measuredWidth else view.width
        val height = if (view.measuredHeight > 0) view.measuredHeight else view.height
        
        // If no positive size is found, a blank 100×100 bitmap is returned instead of the view's
        // own size.
        if (width <= 0 || height <= 0) {
            // 如果无法获取尺寸，使用默认尺寸
            val bitmap = Bitmap.createBitmap(
                100,
                100,
                Bitmap.Config.ARGB_8888
            )
            val canvas = android.graphics.Canvas(bitmap)
            view.layout(0, 0, width, height)
            view.draw(canvas)
            return bitmap
        }
        
        // ARGB_8888 uses 4 bytes per pixel, so a 48×48 view takes 9216 bytes.
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = android.graphics.Canvas(bitmap)
        // The view is laid out at the bitmap's size before drawing, so it draws inside the
        // bitmap's bounds.
        view.layout(0, 0, width, height)
        view.draw(canvas)
        return bitmap
    }
    
    /**
     * 生成圆形围栏ID
     */
    private fun generateCircleId(): String {
        // Produces "circle_<millis>_<n>" with n drawn from 0..9999 inclusive, so two calls in the
        // same millisecond match with a 1-in-10000 chance.
        return "circle_${System.currentTimeMillis()}_${(0..9999).random()}"
    }
    
    /**
     * 生成标记ID
     */
    private fun generateMarkerId(): String {
        // Same scheme as generateCircleId, but the different prefix keeps marker ids distinct from
        // circle ids.
        return "marker_${System.currentTimeMillis()}_${(0..9999).random()}"
    }
}
