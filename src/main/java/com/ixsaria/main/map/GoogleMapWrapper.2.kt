/*
 * Wraps a GoogleMap behind IMapWrapper so that callers work in WGS-84, while every position sent
 * to the map first goes through CoordinateTransformUtils.wgs84ToGcj02. The camera methods build a
 * CameraUpdate and then either animate or jump to it. The variants that take a callback invoke
 * onComplete exactly once on every path, including early returns and exceptions. Dashed circles
 * and custom markers are stored in maps under generated string ids, so later color changes, icon
 * redraws and removals can find the live map object by id. Marker icons are views drawn into
 * bitmaps, and pet markers are added only after Glide delivers an avatar bitmap.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.ixsaria.main.R
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.widget.ImageViewPlus

/**
 * The markerViews and markers maps share the same markerId keys. The circles and dashedCircleData
 * maps share the same circleId keys. findMarkers is keyed by deviceId instead.
 */
class GoogleMapWrapper(private val context: Context) : IMapWrapper {

    /**
     * Every map call below goes through a safe call, so a null map makes the call do nothing. The
     * guarded methods also check for null up front and report it through onComplete or an empty
     * id.
     */
    var googleMap: GoogleMap? = null
    
    // 标记View缓存："markerId" -> View
    private val markerViews = mutableMapOf<String, View>()
    
    // 地图标记："markerId" -> Marker
    private val markers = mutableMapOf<String, Marker>()
    
    // 寻宠模式标记："deviceId" -> Marker
    private val findMarkers = mutableMapOf<String, Marker>()
    
    // 宠物颜色 -> 标记背景图资源
    private val colorIconMap: Map<String, Int>
    
    // 虚线圆形围栏管理
    private val circles = mutableMapOf<String, Circle>()
    /**
     * Holds the style values each circle was created with. updateDashedCircleColor needs an entry
     * here as well as in circles before it will change anything.
     */
    private val dashedCircleData = mutableMapOf<String, DashedCircleData>()
    /**
     * Only generateCircleId increments this counter. It keeps ids distinct when several circles
     * are created within the same millisecond.
     */
    private var idCounter = 0
    
    // 地图是否就绪
    private var isMapReady = false
    
    // 当前位置（WGS-84，移动地图时转换为GCJ-02）
    private var currentLocation: LatLng? = null

    /**
     * This overload skips the isMapReady check and uses a fixed zoom of 18. When no location is
     * known it does nothing and has no callback to report that.
     */
    override fun moveToMyLocation(animate: Boolean) {
        currentLocation?.let {
            // Before the camera targets the stored WGS-84 location, the location is converted to
            // GCJ-02 so it lines up with what the map draws.
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                CoordinateTransformUtils.wgs84ToGcj02(it.latitude, it.longitude),
                18f
            )
            if (animate) {
                googleMap?.animateCamera(cameraUpdate)
            } else {
                googleMap?.moveCamera(cameraUpdate)
            }
        }
    }

    override fun getCurrentLocation(): LatLng? = currentLocation

    /**
     * Every exit invokes onComplete once: no location, map not ready, an exception, or the end of
     * a move. A caller can therefore chain work after it without waiting forever.
     */
    override fun moveToMyLocation(
        animate: Boolean,
        duration: Long,
        zoom: Float,
        onComplete: (() -> Unit)?
    ) {
        val location = currentLocation
        if (location == null) {
            onComplete?.invoke()
            return
        }
        
        if (!isMapReady || googleMap == null) {
            onComplete?.invoke()
            return
        }
        
        try {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                CoordinateTransformUtils.wgs84ToGcj02(location.latitude, location.longitude),
                zoom
            )
            
            // For an animated move, onComplete runs from the callback, so it fires later, when the
            // animation ends. For moveCamera, onComplete runs at once on the calling thread.
            if (animate) {
                // 带动画移动
                googleMap?.animateCamera(cameraUpdate, duration.toInt(), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }
                    // A cancelled animation is reported through onComplete the same way as a
                    // finished one, so the caller cannot tell the two apart.
                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                // 直接移动
                googleMap?.moveCamera(cameraUpdate)
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "moveToMyLocation: 异常", e)
            onComplete?.invoke()
        }
    }

    /**
     * Works like the callback variant of moveToMyLocation, but with an explicit target and without
     * needing a known location. The map-readiness check is the only early return.
     */
    override fun moveToPosition(
        target: LatLng,
        animate: Boolean,
        duration: Long,
        zoom: Float,
        onComplete: (() -> Unit)?
    ) {
        // 校验地图就绪
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "moveToPosition: 地图未就绪")
            onComplete?.invoke()
            return
        }
        
        try {
            // The target is given in WGS-84 and converted before it reaches the camera. Passing an
            // already converted point would shift it a second time.
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                CoordinateTransformUtils.wgs84ToGcj02(target.latitude, target.longitude),
                zoom
            )
            
            if (animate) {
                // 带动画移动
                googleMap?.animateCamera(cameraUpdate, duration.toInt(), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }
                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                // 直接移动
                googleMap?.moveCamera(cameraUpdate)
                Log.d("GoogleMapWrapper", "moveToPosition: 直接移动 -> ${target.latitude}, ${target.longitude}")
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "moveToPosition: 异常", e)
            onComplete?.invoke()
        }
    }

    /**
     * Converts the points to a bounds object with calculateBounds and hands the result to
     * zoomToBounds. onComplete is invoked directly only on the early-failure paths; otherwise
     * zoomToBounds takes ownership of calling it.
     */
    override fun zoomToPoints(
        points: List<LatLng>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        // 校验地图就绪
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "zoomToPoints: 地图未就绪")
            onComplete?.invoke()
            return
        }
        
        // Checked here before calculateBounds, because calculateBounds turns an empty list into
        // null and the only trace would then be a less specific log message.
        if (points.isEmpty()) {
            Log.w("GoogleMapWrapper", "zoomToPoints: 坐标点列表为空")
            onComplete?.invoke()
            return
        }
        
        try {
            val bounds = calculateBounds(points)
            if (bounds != null) {
                zoomToBounds(bounds, padding, animate, duration, onComplete)
            } else {
                Log.w("GoogleMapWrapper", "zoomToPoints: 计算边界失败")
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "zoomToPoints: 异常", e)
            onComplete?.invoke()
        }
    }
    
    /**
     * 根据坐标点列表计算边界
     */
    fun calculateBounds(points: List<LatLng>): Any? {
        // The result is typed as Any, so callers pass it back into zoomToBounds. That method casts
        // it to LatLngBounds and rejects anything else.
        if (points.isEmpty()) return null
        
        return try {
            val builder = LatLngBounds.Builder()
            points.forEach { point ->
                // 将 WGS-84 坐标转换为 GCJ-02 用于计算边界
                val gcjPoint = CoordinateTransformUtils.wgs84ToGcj02(point.latitude, point.longitude)
                // The bounds are built from the converted GCJ-02 points. The rectangle therefore
                // already matches map coordinates, and zoomToBounds applies no further conversion.
                builder.include(gcjPoint)
            }
            builder.build()
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "calculateBounds: 异常", e)
            null
        }
    }
    
    /**
     * 根据边界对象进行缩放
     */
    fun zoomToBounds(
        bounds: Any,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "zoomToBounds: 地图未就绪")
            onComplete?.invoke()
            return
        }
        
        try {
            // A bounds object that did not come from calculateBounds fails this cast. onComplete
            // is then called without any camera move.
            val latLngBounds = bounds as? LatLngBounds
            if (latLngBounds == null) {
                Log.w("GoogleMapWrapper", "zoomToBounds: bounds类型不匹配")
                onComplete?.invoke()
                return
            }
            
            // The padding is given in dp and scaled to pixels. For example, a padding of 16 at
            // density 2.75 gives 44 px on each side of the bounds.
            val paddingPx = (padding * context.resources.displayMetrics.density).toInt()
            // newLatLngBounds with a padding needs the map view to be laid out already. If it
            // throws because it is not, the catch below still calls onComplete.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, paddingPx)
            
            if (animate) {
                googleMap?.animateCamera(cameraUpdate, duration.toInt(), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }
                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                googleMap?.moveCamera(cameraUpdate)
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "zoomToBounds: 异常", e)
            onComplete?.invoke()
        }
    }

    // ==================== 虚线圆形围栏管理 ====================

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
        // Returns an empty string when the map is not ready, and nothing is cached in that case.
        // Callers can test for an empty id.
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "addDashedCircle: 地图未就绪")
            return ""
        }
        
        // The data is stored under this id before the circle is drawn, and the id is returned
        // whether or not addCircle yields a circle.
        val circleId = generateCircleId()
        
        // 保存圆形数据
        dashedCircleData[circleId] = DashedCircleData(
            center = center,
            radius = radius,
            strokeColor = strokeColor,
            fillColor = fillColor,
            strokeWidth = strokeWidth,
            dashLength = dashLength,
            gapLength = gapLength,
            zIndex = zIndex
        )
        
        // 创建虚线圆形
        val circleOptions = CircleOptions()
            .center(CoordinateTransformUtils.wgs84ToGcj02(center.latitude, center.longitude))
            .radius(radius)
            .strokeColor(strokeColor)
            .strokeWidth(strokeWidth)
            .fillColor(fillColor)
            .zIndex(zIndex)
            .strokePattern(listOf(Dash(dashLength), Gap(gapLength)))
        
        val circle = googleMap?.addCircle(circleOptions)
        if (circle != null) {
            circles[circleId] = circle
            Log.d("GoogleMapWrapper", "addDashedCircle: 添加虚线圆形成功, id=$circleId")
        }
        
        return circleId
    }

    /**
     * Both the live circle and its cached data must exist; otherwise the call only logs and
     * returns. A null fillColor keeps the current fill and changes only the stroke.
     */
    override fun updateDashedCircleColor(id: String, strokeColor: Int, fillColor: Int?) {
        val circle = circles[id]
        if (circle == null) {
            Log.w("GoogleMapWrapper", "updateDashedCircleColor: 圆形围栏不存在, id=$id")
            return
        }
        
        // 更新缓存数据
        val data = dashedCircleData[id]
        // The cache is updated before the map circle, so the cached values and the drawn circle
        // stay in step whenever this method completes.
        if (data != null) {
            data.strokeColor = strokeColor
            if (fillColor != null) {
                data.fillColor = fillColor
            }
        } else {
            Log.w("GoogleMapWrapper", "updateDashedCircleColor: 数据不存在, id=$id")
            return
        }
        
        // 更新地图上的圆形
        circle.strokeColor = strokeColor
        if (fillColor != null) {
            circle.fillColor = fillColor
        }
        
        Log.d("GoogleMapWrapper", "updateDashedCircleColor: 更新颜色成功, id=$id")
    }

    override fun removeCircle(id: String) {
        // Removes the circle from the map as well as from the cache. An unknown id changes nothing
        // beyond the log line.
        circles.remove(id)?.remove()
        dashedCircleData.remove(id)
        Log.d("GoogleMapWrapper", "removeCircle: 删除圆形围栏, id=$id")
    }

    override fun clearAllCircles() {
        // Every circle is removed from the map before the map entries are cleared. Clearing first
        // would lose the references needed to call remove.
        circles.values.forEach { it.remove() }
        circles.clear()
        dashedCircleData.clear()
        Log.d("GoogleMapWrapper", "clearAllCircles: 清除所有圆形围栏")
    }

    private fun generateCircleId(): String {
        // Produces ids such as "circle_T_0", where T is the current time in milliseconds. The
        // counter suffix keeps ids unique within the same millisecond.
        return "circle_${System.currentTimeMillis()}_${idCounter++}"
    }

    // ==================== 标记View直接操作方法 ====================

    /**
     * 获取标记的自定义View
     * 通过 markerViews Map 直接从内存获取（用于 View 直接操作）
     */
    override fun getMarkerView(markerId: String): View? {
        // Returns the same View instance that addCustomMarker cached, or null for an unknown id.
        // Changes made to it do not show on the map until updateMarkerViewDirect redraws it.
        val cachedView = markerViews[markerId]
        return cachedView
    }

    /**
     * 直接更新标记View（不重新创建标记）
     * @param markerId 标记ID
     * @param updater 更新View的回调
     */
    override fun updateMarkerViewDirect(markerId: String, updater: (View) -> Unit) {
        // Only markers created by addCustomMarker have a cached view. Find-pet markers are not in
        // markerViews, so this method does nothing for them.
        val view = markerViews[markerId]
        if (view == null) {
            Log.w("GoogleMapWrapper", "updateMarkerViewDirect: View 不存在, markerId=$markerId")
            return
        }
        
        // Measuring with UNSPECIFIED lets the view take its natural size after the update, and
        // layout places it at the origin so that draw covers exactly that area. A zero width or
        // height makes createBitmap throw, and the outer catch logs it.
        try {
            // 1. 执行更新操作
            updater(view)
            
            // 2. 重新测量和布局
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            
            // 3. 重新绘制为 Bitmap
            val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            
            // 4. 在主线程更新地图标记图标
            Handler(Looper.getMainLooper()).post {
                try {
                    val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
                    markers[markerId]?.setIcon(descriptor)
                    Log.d("GoogleMapWrapper", "updateMarkerViewDirect: 更新成功, markerId=$markerId")
                } catch (e: Exception) {
                    Log.e("GoogleMapWrapper", "updateMarkerViewDirect: 主线程更新异常", e)
                }
            }
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "updateMarkerViewDirect: 异常", e)
        }
    }

    /**
     * 添加自定义标记（使用自定义View）
     * @param position 坐标
     * @param viewBuilder 自定义View构建器
     * @param onReady 标记添加后的回调
     * @return markerId
     */
    override fun addCustomMarker(
        position: LatLng,
        title: String,
        snippet: String,
        zIndex: Float,
        viewBuilder: (Context) -> View,
        onReady: ((Any) -> Unit)?
    ): String {
        // Returns an empty string when the map is not ready. In that case viewBuilder is never
        // called and nothing is cached.
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "addCustomMarker: 地图未就绪")
            return ""
        }
        
        val markerId = generateMarkerId()
        
        // 使用自定义View构建器创建View并保存引用
        val view = viewBuilder(context)
        // The view is cached before the marker exists and stays cached even if addMarker yields
        // null. onReady is called only when a marker was actually added.
        markerViews[markerId] = view
        val bitmap = viewToBitmap(view)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        
        // An anchor of 0.5, 0.9 puts the coordinate at the horizontal center, 90% of the way down
        // the icon. For example, on a 100 px tall bitmap the point 90 px from the top sits on the
        // position.
        val markerOptions = MarkerOptions()
            .position(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
            .title(title)
            .snippet(snippet)
            .icon(descriptor)
            .anchor(0.5f, 0.9f)
            .zIndex(zIndex)
        
        val marker = googleMap?.addMarker(markerOptions)
        if (marker != null) {
            markers[markerId] = marker
            Log.d("GoogleMapWrapper", "addCustomMarker: 添加成功, id=$markerId, view saved")
            // onReady receives the Marker object itself, typed as Any.
            onReady?.invoke(marker)
        }
        
        return markerId
    }

    /**
     * 添加寻宠模式的宠物头像标记
     * @param position 宠物位置
     * @param petColor 宠物颜色类型
     * @param avatar 宠物头像URL
     * @param deviceId 设备ID
     */
    override fun addFindPetsMarker(position: LatLng, petColor: String, avatar: String, deviceId: String) {
        // The view is inflated with no parent, so it is measured and laid out by hand later
        // instead of by a window.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.view_find_pet_marker, null)
        val headIconBg = layoutView.findViewById<android.widget.ImageView>(R.id.head_icon_bg)
        val headIconSiv = layoutView.findViewById<ImageViewPlus>(R.id.head_icon_siv)
        
        // A color with no entry in colorIconMap falls back to the default annotation background.
        val backgroundRes = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        headIconBg.setImageResource(backgroundRes)
        
        // The load is asynchronous and tied to the context through Glide.with. The marker is
        // created only when a bitmap reaches onResourceReady, so nothing is added until the avatar
        // arrives.
        Glide.with(context).asBitmap()
            .load(avatar)
            .error(R.mipmap.pets_default_icon)
            .placeholder(R.mipmap.pets_default_icon)
            .transform(CircleCrop())
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    headIconSiv.setImageBitmap(resource)
                    // The view must be measured and laid out after the avatar is set. Without
                    // this, the bitmap taken from it would not have the view's size and content.
                    layoutView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    layoutView.layout(0, 0, layoutView.measuredWidth, layoutView.measuredHeight)
                    addFindPetsMarkerInternal(layoutView, position, deviceId)
                }
                // Left empty because the avatar has already been drawn into the marker bitmap by
                // this point, so clearing the Glide resource does not affect the icon.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
    
    /**
     * Runs from the Glide callback. The icon is a snapshot of the view at that moment, and it is
     * placed with the same 0.9 anchor as custom markers and a fixed zIndex of 1.
     */
    private fun addFindPetsMarkerInternal(view: View, position: LatLng, deviceId: String) {
        val bitmap = viewToBitmap(view)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        
        val markerOptions = MarkerOptions()
            .position(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
            .title(deviceId)
            .snippet("")
            .icon(descriptor)
            .anchor(0.5f, 0.9f)
            .zIndex(1f)
        
        val marker = googleMap?.addMarker(markerOptions)
        if (marker != null) {
            // The marker is stored by deviceId and also carries deviceId as its tag and title, so
            // a handler that receives the Marker can tell which device it belongs to. A later call
            // for the same deviceId overwrites the map entry.
            findMarkers[deviceId] = marker
            marker.tag = deviceId
        }
    }
    
    /**
     * 添加其他宠物标记
     * @param position 宠物位置
     * @param petColor 宠物颜色类型
     * @param avatar 宠物头像URL
     * @param deviceId 宠物ID
     */
    override fun addOtherPetsMarker(position: LatLng, petColor: String, avatar: String, deviceId: String) {
        // Builds the view the same way as addFindPetsMarker, using the same layout, color fallback
        // and Glide request. It differs only in handing the prepared view and position to
        // addOtherPetsMarkerInternal.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.view_find_pet_marker, null)
        val headIconBg = layoutView.findViewById<android.widget.ImageView>(R.id.head_icon_bg)
        val headIconSiv = layoutView.findViewById<ImageViewPlus>(R.id.head_icon_siv)
        
        val backgroundRes = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        headIconBg.setImageResource(backgroundRes)
        
        Glide.with(context).asBitmap()
            .load(avatar)
            .error(R.mipmap.pets_default_icon)
            .placeholder(R.mipmap.pets_default_icon)
            .transform(CircleCrop())
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    headIconSiv.setImageBitmap(resource)
                    layoutView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    layoutView.layout(0, 0, layoutView.measuredWidth, layoutView.measuredHeight)
                    // The view is fully measured and laid out before the handoff, so the receiver
                    // can draw it without another layout pass.
                    addOtherPetsMarkerInternal(layoutView, position)
                }
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

}
