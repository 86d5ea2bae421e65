/*
 * Draws and tracks Google Maps markers for the IMapWrapper interface. It handles three kinds:
 * ordinary image markers, a moving history-trace marker with a time label, and small dots along a
 * history trace. Each icon is built by creating or inflating an Android View, filling it, turning
 * it into a bitmap with viewToBitmap and passing that bitmap to BitmapDescriptorFactory. Every
 * position is converted from WGS-84 to GCJ-02 first. The Markers and the Views they were drawn
 * from are kept in string-keyed maps, and later update and remove calls look them up there. Avatar
 * and URL images load through Glide targets that receive this wrapper, so in those paths the
 * calling method adds no marker itself.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.ixsaria.main.R
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.widget.ImageViewPlus

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Google地图实现 - 手动维护Marker映射表
 */
class GoogleMapWrapper(private val context: Context) : IMapWrapper {
    
    /**
     * Adders call googleMap?.addMarker, so while this is null they build the icon but add and
     * store no Marker.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Only addImageMarker checks this flag; it returns an empty id while the flag is false.
     */
    private var isMapReady = false
    
    // 手动维护 Marker 映射表
    private val markers = mutableMapOf<String, Marker>()
    /**
     * Uses the same keys as markers. updateMarkerIcon needs both a Marker and a View under one id,
     * so a missing View here turns that update into a logged no-op.
     */
    private val markerViews = mutableMapOf<String, View>() // 保存 View 用于更新图标
    
    // 图片标记映射表
    private val imageMarkerViews = mutableMapOf<String, View>() // 保存图片 ImageView
    /**
     * Holds the latest bitmap drawn for each image marker id. refreshImageMarker overwrites it,
     * and removeMarker and removeAllMarkers drop it.
     */
    private val imageMarkerBitmaps = mutableMapOf<String, Bitmap>() // 保存生成的 Bitmap
    
    // 查找模式的标记
    private val findMarkers = mutableMapOf<String, Marker>()

    // 历史轨迹标记
    private val historyTraceMarkers = mutableMapOf<String, Marker>()
    /**
     * Keeps the inflated history-track layout so updateHistoryTraceMarker can change its time text
     * and redraw it; keys end in "history_view".
     */
    private val historyTraceMarkerViews = mutableMapOf<String, View>()
    /**
     * Keys are deviceId + "htc" + index, so a repeated index for the same device replaces the
     * stored reference.
     */
    private val historyTraceCircleMarkers = mutableMapOf<String, Marker>() // 圆点标记

    // 标记ID计数器（用于生成唯一ID）
    private var idCounter = 0

    /**
     * Both maps are lateinit and addHistoryTraceMarker reads them, so they must be assigned before
     * it runs or Kotlin throws UninitializedPropertyAccessException. Keys are pet color strings,
     * and unknown colors fall back to fixed default resources.
     */
    private lateinit var colorBgMap: MutableMap<String, Int>
    private lateinit var colorIconMap: MutableMap<String, Int>

    /**
     * Inflates the history-track layout, writes the time of day into it and colors the icon and
     * background by petColor. The avatar then loads through Glide with a circle crop into
     * HistoryTraceMarkerTarget, which receives the layout, position and deviceId; this method does
     * not add a marker itself.
     */
    override fun addHistoryTraceMarker(position: LatLng, petColor: String, avatar: String, deviceId: String, time: String) {
        val markerViewLayout = LayoutInflater.from(context).inflate(R.layout.view_marker_history_track, null)
        val backgroundView = markerViewLayout.findViewById<LinearLayout>(R.id.time_rl)
        val timeTv = markerViewLayout.findViewById<TextView>(R.id.time_tv)
        // Only the HH:mm:ss part of the input is shown, e.g. a value ending in 08:30:15 shows
        // "08:30:15". Unparseable text gives null, which leaves the label empty.
        timeTv.text = extractTimeFromString(time, "yyyy-MM-dd HH:mm:ss")
        val imgView = markerViewLayout.findViewById<ImageView>(R.id.head_icon_bg)

        // 设置图标和背景
        val colorResId = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        val imgBgResId = colorBgMap[petColor] ?: R.drawable.custom_color_7_bg_shape
        imgView.setImageResource(colorResId)

        backgroundView.setBackgroundResource(imgBgResId)

        val imgHead = markerViewLayout.findViewById<ImageViewPlus>(R.id.head_icon_siv)

        val target: Target<Bitmap?> =
            HistoryTraceMarkerTarget(imgHead,this, markerViewLayout, position,deviceId)
       // The default pet icon is shown while loading and when the avatar fails to load.
       Glide.with(context)
           .asBitmap()
           .load(avatar)
           .error(R.mipmap.pets_default_icon)
           .placeholder(R.mipmap.pets_default_icon)
           .transform(CircleCrop())
           .into(target)
    }

    /**
     * Declared internal so other classes in this module can call it. It stores the marker under
     * pointId + "history_trace" and the view under pointId + "history_view".
     * updateHistoryTraceMarker looks these keys up by deviceId, so pointId must equal the device
     * id for later updates to find them.
     */
    internal fun addMoveMarkerHistory(view: View, position: LatLng, pointId: String) {
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))
        val gcj02Position = CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude)
        // The anchor (0.45, 1.02) places the coordinate at 45% across the icon and just below its
        // bottom edge, so the icon sits above the point. zIndex 10 keeps it above the trace dots,
        // which use 1.
        val marker = googleMap?.addMarker(
            MarkerOptions()
                .position(gcj02Position)
                .title("")
                .snippet("")
                .icon(bitmapDescriptor)
                .anchor(0.45f, 1.02f)
                .zIndex(10.0f)
        )

        // 保存 Marker 到映射表
        if (marker != null) {
            historyTraceMarkers["${pointId}history_trace"] = marker
            historyTraceMarkerViews["${pointId}history_view"] = view

        }
    }

    /**
     * Adds one dot of a history trace. The first point uses a layout with no number, and later
     * points use a layout whose text can show the satellite count.
     */
    override fun addHistoryTraceCirclePoint(
        position: LatLng,
        petColor: String,
        deviceId: String,
        gpsReportType: Int,
        satelliteCount: Int,
        isFirstPoint: Boolean,
        index: Int
    ) {
        val view = if (isFirstPoint) {
            val view = View.inflate(context, R.layout.circle_default_content_marker_layout, null)
            val pointV = view.findViewById<TextView>(R.id.point_v)
            // Report type 1 picks a color-specific icon by matching exact hex strings, so a
            // lowercase or differently written color falls to the default. Types 2 and 3 share one
            // icon, and any other type uses another.
            if (1 == gpsReportType){
                when (petColor) {
                    "#F7344D" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_aaaa)
                    "#E54DB1" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_y_s)
                    "#B930C4" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_t_s)
                    "#009FFD" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_w_s)
                    "#24E459" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_q_s)
                    "#EFC71B" -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_e_ss)
                    else -> pointV.background = context.getDrawable(R.mipmap.location_locus_icon_u_s) // 默认颜色
                }
            }else if (2 == gpsReportType || 3 == gpsReportType) {
                pointV.background = context.getDrawable(R.mipmap.location_locus_icon_u_s)
            }else {
                // 其他定位方式使用默认
                pointV.background = context.getDrawable(R.mipmap.location_locus_icon_i_ss)
            }

            view
        } else {
            val view = View.inflate(context, R.layout.circle_content_marker_layout, null)
            val pointTv = view.findViewById<TextView>(R.id.point_tv)
            if (1 == gpsReportType){
                when (petColor) {
                    "#F7344D" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_aaa)
                    "#E54DB1" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_y_a)
                    "#B930C4" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_t_a)
                    "#009FFD" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_w_a)
                    "#24E459" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_q_a)
                    "#EFC71B" -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_e_a)
                    else -> pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_a) // 默认颜色
                }
                // Only type 1 shows the satellite count, e.g. 7 shows "7". Types 2, 3 and all
                // others leave the label empty.
                pointTv.text = "$satelliteCount"
            }else if (2 == gpsReportType || 3 == gpsReportType) {
                // 使用默认图标，不显示卫星数量
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_a)
                pointTv.text = ""
            }else {
                // 其他定位方式使用默认
                pointTv.background =  context.getDrawable(R.mipmap.location_locus_icon_i_aa)
                pointTv.text = ""
            }

            view
        }
        
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))

        val gcj02Position = CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude)
        val googleMap = googleMap
        // The anchor (0.5, 0.5) centers the dot on the converted point.
        val marker = googleMap?.addMarker(
            MarkerOptions()
                .position(gcj02Position)
                .title("")
                .snippet("")
                .icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f)
                .zIndex(1f)
        )

        // 保存 Marker 到映射表
        if (marker != null) {
            // Example key: device "d1" with index 3 gives "d1htc3". removeAllHistoryTraceMarkers
            // removes these markers together with the history marker.
            historyTraceCircleMarkers["${deviceId}htc$index"] = marker
        }
    }

    /**
     * Changes the time label of the device's history marker, redraws it and moves it. If either
     * the Marker or its View is missing, it returns without changing anything. The View is edited
     * in place, so the stored layout keeps the new time for the next call.
     */
    override fun updateHistoryTraceMarker(position: LatLng, deviceId: String, time: String) {
        val marker = historyTraceMarkers["${deviceId}history_trace"]
        val view = historyTraceMarkerViews["${deviceId}history_view"]
        
        if (marker == null) {
            Log.w("GoogleMapWrapper", "updateMarkerPosition: Marker 不存在, id=")
            return
        }

        if (view == null) {
            return
        }

        view.findViewById<TextView>(R.id.time_tv).text = extractTimeFromString(time, "yyyy-MM-dd HH:mm:ss")
        markerViews["${deviceId}history_view"] = view

        // The icon must be rebuilt from the edited view, because a Marker keeps the bitmap it was
        // given, not the view.
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))

        // 更新图标和位置
        marker.setIcon(bitmapDescriptor)
        
        marker.setPosition(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
    }

    /**
     * Returns null when the input or pattern is null or parsing fails; on success only the time of
     * day is kept.
     */
    fun extractTimeFromString(dateTimeStr: String?, pattern: String?): String? {
        if (dateTimeStr == null || pattern == null) {
            return null
        }

        // 创建输入格式化器
        val inputFormatter = SimpleDateFormat(pattern, Locale.getDefault())

        // SimpleDateFormat.parse throws ParseException when the start of the text does not match
        // the pattern. The stack trace is printed and null is returned instead of throwing.
        try {
            // 解析完整的日期时间
            val date = inputFormatter.parse(dateTimeStr)
            return extractTimeFromDate(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Both parsing and formatting use the default locale and time zone, so the parsed clock time
     * comes back unchanged.
     */
    fun extractTimeFromDate(date: Date?): String? {
        if (date == null) {
            return null
        }

        // 创建时间格式化器
        val timeFormatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return timeFormatter.format(date)
    }

    override fun updateMarkerZIndex(markerId: String, zIndex: Float) {
        val marker = markers[markerId]
        if (marker == null) {
            Log.w("GoogleMapWrapper", "updateMarkerZIndex: Marker 不存在, id=$markerId")
            return
        }
        // The lookup runs on the caller's thread, but the zIndex change is posted to the main
        // looper. It therefore applies later, and any exception it raises is logged rather than
        // reaching the caller.
        Handler(Looper.getMainLooper()).post { // 在主线程更新层级
            try {
                marker.zIndex = zIndex
                Log.d("GoogleMapWrapper", "updateMarkerZIndex: 更新成功, id=$markerId, zIndex=$zIndex")
            } catch (e: Exception) {
                Log.e("GoogleMapWrapper", "updateMarkerZIndex: 异常", e)
            }
        }
    }

    override fun updateMarkerPosition(markerId: String, position: LatLng) {
        val marker = markers[markerId]
        if (marker == null) {
            Log.w("GoogleMapWrapper", "updateMarkerPosition: Marker 不存在, id=$markerId")
            return
        }

        // The input is WGS-84 and the marker moves to the converted GCJ-02 point, like every
        // position in this class; an unknown id only logs.
        marker.setPosition(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
    }

    /**
     * Lets the caller edit the stored View and then redraws the marker from it. An exception from
     * viewUpdater or from the redraw is logged and the old icon stays.
     */
    override fun updateMarkerIcon(markerId: String, viewUpdater: (View) -> Unit) {
        val marker = markers[markerId]
        val view = markerViews[markerId]
        
        if (marker == null || view == null) {
            Log.w("GoogleMapWrapper", "updateMarkerIcon: Marker 或 View 不存在, id=$markerId")
            return
        }
        
        try {
            // 更新 View
            viewUpdater(view)
            
            // 转换为 Bitmap 并设置到 Marker
            val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))
            
            marker.setIcon(bitmapDescriptor)
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "updateMarkerIcon: 异常", e)
        }
    }

    /**
     * Returns the generated id, or an empty string when the map isn't ready or no image source is
     * given. Sources are tried in the order bitmap, resource id, URL, so a bitmap wins when
     * several are passed.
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
        if (!isMapReady || googleMap == null) {
            Log.w("GoogleMapWrapper", "addImageMarker: 地图未就绪")
            return ""
        }
        
        // The id is created before the image is ready. In the URL case it is returned at once
        // while no Marker is stored under it, so getMarker returns null for that id until one is
        // stored.
        val markerId = generateMarkerId()
        val imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        
        when {
            // 情况1: 使用 Bitmap
            imageBitmap != null -> {
                imageView.setImageBitmap(imageBitmap)
                // Zero or negative sizes fall back to the bitmap's own size; see applyImageSize.
                applyImageSize(imageView, imageBitmap, width, height)
                addImageMarkerInternal(
                    markerId, position, imageView, 
                    anchorU, anchorV, zIndex, title, snippet, onReady
                )
            }
            
            // 情况2: 使用资源 ID
            imageResId != null -> {
                imageView.setImageResource(imageResId)
                var finalWidth = width
                var finalHeight = height
                // A width or height of zero or less is taken from the drawable's intrinsic size.
                // Drawables without an intrinsic size report -1, and then no layout params are
                // set.
                context.getDrawable(imageResId)?.let { drawable ->
                    if (finalWidth <= 0) finalWidth = drawable.intrinsicWidth
                    if (finalHeight <= 0) finalHeight = drawable.intrinsicHeight
                    if (finalWidth > 0 && finalHeight > 0) {
                        imageView.layoutParams = ViewGroup.LayoutParams(finalWidth, finalHeight)
                    }
                }
                addImageMarkerInternal(
                    markerId, position, imageView, 
                    anchorU, anchorV, zIndex, title, snippet, onReady
                )
            }
            
            // 情况3: 使用 URL（需要异步加载）
            imageUrl != null -> {
                // ImageMarkerTarget receives every argument plus this wrapper. Glide loads the URL
                // with no size or transform, and this branch adds no marker.
                val glideTarget: Target<Bitmap?> = ImageMarkerTarget(
                    imageView, this, width, height,
                    markerId, position, anchorU, anchorV,
                    zIndex, title, snippet, onReady, imageUrl
                )
                
                Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .into(glideTarget)
            }
            
            else -> {
                Log.w("GoogleMapWrapper", "addImageMarker: 未提供图片资源")
                return ""
            }
        }
        
        return markerId
    }
    
    /**
     * 内部方法：将 ImageView 转换为 Bitmap 并添加到地图
     */
    internal fun addImageMarkerInternal(
        markerId: String,
        position: LatLng,
        imageView: ImageView,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float,
        title: String,
        snippet: String,
        onReady: ((Any) -> Unit)?
    ) {
        // 保存 ImageView
        imageMarkerViews[markerId] = imageView
        
        // 转换为 Bitmap
        val bitmap = viewToBitmap(imageView)
        // The view and its bitmap are written to the maps before addMarker, so they are stored
        // even when no Marker results.
        imageMarkerBitmaps[markerId] = bitmap

        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        val marker = googleMap?.addMarker(
            MarkerOptions()
                .position(CoordinateTransformUtils.wgs84ToGcj02(position.latitude, position.longitude))
                .title(title)
                .snippet(snippet)
                .icon(bitmapDescriptor)
                .anchor(anchorU, anchorV)
                .zIndex(zIndex)
        )
        
        // 保存 Marker 引用
        if (marker != null) {
            // onReady receives the GoogleMap Marker typed as Any and runs only when a marker was
            // actually added.
            markers[markerId] = marker
            Log.d("GoogleMapWrapper", "addImageMarker: 添加成功, id=$markerId")
            
            // 回调 Marker 对象
            onReady?.invoke(marker)
        }
    }
    
    /**
     * Only a resource id is handled. URL and bitmap arguments are never read, and a null
     * imageResId always leads to the warning branch.
     */
    override fun updateImageMarker(
        markerId: String,
        imageResId: Int?,
        imageUrl: String?,
        imageBitmap: Bitmap?,
        width: Int,
        height: Int
    ) {
        val marker = markers[markerId]
        if (marker == null) {
            Log.w("GoogleMapWrapper", "updateImageMarker: Marker 不存在, id=$markerId")
            return
        }
        
        val imageView = imageMarkerViews[markerId]
        if (imageView == null) {
            Log.w("GoogleMapWrapper", "updateImageMarker: ImageView 不存在, id=$markerId")
            return
        }
        
        when {
            // 使用资源 ID
            imageResId != null -> {
                // The resource becomes the view's background, so any image set on the ImageView
                // earlier is still drawn on top of it.
                imageView.setBackgroundResource(imageResId)
                var finalWidth = width
                var finalHeight = height
                context.getDrawable(imageResId)?.let { drawable ->
                    if (finalWidth <= 0) finalWidth = drawable.intrinsicWidth
                    if (finalHeight <= 0) finalHeight = drawable.intrinsicHeight
                    if (finalWidth > 0 && finalHeight > 0) {
                        imageView.layoutParams = ViewGroup.LayoutParams(finalWidth, finalHeight)
                    }
                }
                refreshImageMarker(markerId)
            }
            
            else -> {
                Log.w("GoogleMapWrapper", "updateImageMarker: 未提供图片资源")
            }
        }
    }
    
    /**
     * 刷新图片 Marker 的 Bitmap
     */
    private fun refreshImageMarker(markerId: String) {
        // Returns silently when either entry is missing. Otherwise the view is redrawn, and the
        // new bitmap replaces both the stored bitmap and the marker icon.
        val marker = markers[markerId]
        val imageView = imageMarkerViews[markerId]
        
        if (marker == null || imageView == null) {
            return
        }
        
        try {
            // 重新转换为 Bitmap
            val bitmap = viewToBitmap(imageView)
            imageMarkerBitmaps[markerId] = bitmap
            
            // 更新 Marker 图标
            val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            marker.setIcon(bitmapDescriptor)
            
            Log.d("GoogleMapWrapper", "refreshImageMarker: 更新成功, id=$markerId")
        } catch (e: Exception) {
            Log.e("GoogleMapWrapper", "refreshImageMarker: 异常", e)
        }
    }
    
    /**
     * 应用图片尺寸
     */
    internal fun applyImageSize(imageView: ImageView, bitmap: Bitmap, width: Int, height: Int) {
        // Example: width 0 and height 0 with a 120x80 bitmap give 120x80; width 64 and height 0
        // give 64x80.
        val finalWidth = if (width > 0) width else bitmap.width
        val finalHeight = if (height > 0) height else bitmap.height
        imageView.layoutParams = ViewGroup.LayoutParams(finalWidth, finalHeight)
    }

    override fun removeMarker(markerId: String) {
        // remove returns the stored Marker, and it is taken off the map only if one existed; an
        // unknown id is a no-op. Find and history markers live in other maps and are not touched.
        markers.remove(markerId)?.remove()
        markerViews.remove(markerId)
        imageMarkerViews.remove(markerId)
        imageMarkerBitmaps.remove(markerId)
        Log.d("GoogleMapWrapper", "removeMarker: 删除成功, id=$markerId")
    }
    
    override fun removeAllFindMarkers() {
        findMarkers.values.forEach { it.remove() }
        findMarkers.clear()
    }

    override fun removeAllHistoryTraceMarkers() {
        // The history views and circle dots are cleared as well, so one call removes the whole
        // trace.
        historyTraceMarkers.values.forEach { it.remove() }
        historyTraceMarkers.clear()
        historyTraceMarkerViews.clear()

        historyTraceCircleMarkers.values.forEach { it.remove() }
        historyTraceCircleMarkers.clear()
    }

    override fun removeAllMarkers() {
        // Only markers in the main map are removed; find and history markers remain on the map.
        markers.values.forEach { it.remove() }
        markers.clear()
        markerViews.clear()
        imageMarkerViews.clear()
        imageMarkerBitmaps.clear()
        Log.d("GoogleMapWrapper", "removeAllMarkers: 清除所有 Marker")
    }
    
    override fun getMarker(markerId: String): Any? {
        return markers[markerId]
    }
    
    override fun getAllMarkers(): Map<String, Any> {
        // mapValues builds a new map, so callers can't change the stored entries through it,
        // though the Marker objects themselves are shared.
        return markers.mapValues { it.value }
    }
    
    private fun generateMarkerId(): String {
        // The counter keeps ids distinct when two calls fall in the same millisecond, e.g.
        // "marker_<ms>_4" then "marker_<ms>_5". It is never reset, so ids are unique within one
        // wrapper instance.
        return "marker_${System.currentTimeMillis()}_${idCounter++}"
    }
}
