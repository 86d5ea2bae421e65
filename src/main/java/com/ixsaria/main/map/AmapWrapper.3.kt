/*
 * Places and updates pet-tracking markers on an AMap map. Each marker starts as an Android View,
 * which is inflated, built by the caller or filled by Glide, then rendered to a Bitmap and given
 * to AMap as the icon. Every position passes through CoordinateTransformUtils.wgs84ToGcj02GaoDe
 * before addMarker or a position change, so callers pass unconverted coordinates. Markers and
 * their source views are kept in string-keyed maps, so later calls can redraw an icon, move a
 * marker or change its z-index without recreating it. Avatar markers are added from Glide target
 * objects that receive this wrapper, not from the public add methods.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.ixsaria.main.R
import com.ixsaria.main.utils.CoordinateTransformUtils
import com.ixsaria.main.widget.ImageViewPlus

// Wraps the AMap map and manages its markers: image markers, custom view markers, pet markers and
// history trace markers.
class AmapWrapper(private val context: Context) : IMapWrapper {
    /**
     * Every addMarker call goes through aMap?., so while this is null the add methods still build
     * views and bitmaps but create no marker and store nothing in the marker maps.
     */
    private var aMap: AMap? = null

    /**
     * Incremented on each generateCircleId call, so two ids made in the same millisecond still
     * differ, e.g. circle_1000_0 then circle_1000_1.
     */
    private var idCounter = 0
    /**
     * Read only by addCustomMarker, which returns an empty id while this is false.
     */
    private var isMapReady = false
    /**
     * Keyed by the id given to addImageMarkerInternal and filled before addMarker runs, so an
     * entry exists even when no marker was created.
     */
    private val imageMarkerViews = mutableMapOf<String, View>()
    private val imageMarkerBitmaps = mutableMapOf<String, Bitmap>()

    /**
     * The only map that updateMarkerViewDirect and updateMarkerZIndex read, so find, history and
     * circle markers cannot be changed through those methods.
     */
    private val markers = mutableMapOf<String, Marker>()
    /**
     * Source views that getMarkerView and updateMarkerViewDirect read. A view here with no
     * matching entry in markers can be redrawn, but its icon is never set.
     */
    private val markerViews = mutableMapOf<String, View>()

    /**
     * Keyed by deviceId + "history_trace", so each device has one moving history marker; a later
     * add for the same device overwrites the entry and only the newest marker can be updated.
     */
    private val historyTraceMarkers = mutableMapOf<String, Marker>()
    /**
     * Keyed by deviceId + "history_view". updateHistoryTraceMarker needs both this entry and the
     * marker entry, and returns early if either is missing.
     */
    private val historyTraceMarkerViews = mutableMapOf<String, View>()

    /**
     * Keyed by deviceId + "htc" + index, e.g. device "A1" point 3 gives "A1htc3"; a repeated index
     * overwrites the earlier entry.
     */
    private val historyTraceCircleMarkers = mutableMapOf<String, Marker>()

    /**
     * Keyed by deviceId alone, so each device has one find marker.
     */
    private val findMarkers = mutableMapOf<String, Marker>()
    /**
     * Pet color string to drawable resource ids: background shape for the time label here, head
     * background in colorIconMap. A color with no entry falls back to a fixed default resource in
     * each builder.
     */
    private val colorBgMap = mutableMapOf<String, Int>()
    private val colorIconMap = mutableMapOf<String, Int>()

    /**
     * 设置 ImageView 尺寸，宽高不大于 0 时使用 Bitmap 原尺寸
     */
    private fun applyImageSize(
        imageView: ImageView, iconImageBitmap: Bitmap, imageWidth: Int, imageHeight: Int
    ) {
        // A non-positive size falls back to the bitmap's own size, per axis. For example,
        // imageWidth 0, imageHeight 60 and a 120x80 bitmap give 120x60.
        val width: Int = if (imageWidth <= 0) iconImageBitmap.width else imageWidth
        val height: Int = if (imageHeight <= 0) iconImageBitmap.height else imageHeight

        // Plain ViewGroup.LayoutParams replace any existing params, so only width and height carry
        // over.
        imageView.layoutParams = ViewGroup.LayoutParams(width, height)
    }

    /**
     * onReady runs only when addMarker returns a marker, and it receives that Marker typed as Any.
     */
    private fun addImageMarkerInternal(
        markerId: String,
        position: LatLng,
        imageView: ImageView,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float,
        title: String,
        snippet: String,
        onReady: ((Any) -> Unit)?,
    ) {
        imageMarkerViews[markerId] = imageView
        // The rendered bitmap is stored as well as used for the icon, which keeps it reachable by
        // markerId after the marker is added.
        val bitmap = viewToBitmap(imageView)
        imageMarkerBitmaps[markerId] = bitmap
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        val marker =
            aMap?.addMarker(
                MarkerOptions()
                    .position(
                        CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                            position.latitude,
                            position.longitude,
                        )
                    )
                    .title(title)
                    .snippet(snippet)
                    .icon(descriptor)
                    .anchor(anchorU, anchorV)
                    .zIndex(zIndex),
            )
        marker?.let {
            markers[markerId] = it
            android.util.Log.d("AmapWrapper", "addImageMarker: 添加成功, id=$markerId")
            onReady?.invoke(it)
        }
    }

    /**
     * Combines the current millisecond time with idCounter.
     */
    private fun generateCircleId(): String = "circle_${System.currentTimeMillis()}_${idCounter++}"

    /**
     * 获取 Marker 自定义 View
     */
    override fun getMarkerView(markerId: String): View? = markerViews[markerId]

    /**
     * 直接更新 Marker View 并刷新到 Marker
     */
    override fun updateMarkerViewDirect(markerId: String, updater: (View) -> Unit) {
        // Only views stored in markerViews can be redrawn. For a missing id, updater is never
        // called.
        val markerView = markerViews[markerId]
        if (markerView == null) {
            android.util.Log.w("AmapWrapper", "updateMarkerViewDirect: View 不存在, markerId=$markerId")
            return
        }

        // The view is updated, measured and drawn on the calling thread, and only setIcon is
        // posted to the main looper. Exceptions from updater, measuring or bitmap creation are
        // caught and logged, so the caller never sees a failure.
        try {
            // 1. 更新 View 内容（使用 updater 回调）
            updater(markerView)

            // 2. 重新测量和绘制 View
            markerView.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(
                    0, android.view.View.MeasureSpec.UNSPECIFIED
                ),
                android.view.View.MeasureSpec.makeMeasureSpec(
                    0, android.view.View.MeasureSpec.UNSPECIFIED
                )
            )
            // measure must run before layout so that measuredWidth and measuredHeight are set.
            // UNSPECIFIED lets the view take its own size, and that size also sizes the bitmap. A
            // zero width or height makes createBitmap throw, which the outer catch logs.
            markerView.layout(
                0, 0, markerView.measuredWidth, markerView.measuredHeight
            )

            // 3. 生成 Bitmap
            val bitmap = Bitmap.createBitmap(
                markerView.measuredWidth, markerView.measuredHeight, Bitmap.Config.ARGB_8888
            )
            // Drawing onto a canvas backed by the new bitmap copies the laid-out view into it.
            val canvas = android.graphics.Canvas(bitmap)
            markerView.draw(canvas)

            // 4. 在主线程更新 Marker Icon
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                // The marker is looked up when the posted block runs, not when it was posted, so a
                // marker missing at that moment is skipped without a log.
                try {
                    val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
                    markers[markerId]?.setIcon(descriptor)
                    android.util.Log.d("AmapWrapper", "updateMarkerViewDirect: 更新成功, markerId=$markerId")
                } catch (e: Exception) {
                    android.util.Log.e("AmapWrapper", "updateMarkerViewDirect: 主线程更新异常", e)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("AmapWrapper", "updateMarkerViewDirect: 异常", e)
        }
    }

    // ==================== 自定义 Marker ====================

    override fun addCustomMarker(
        position: LatLng,
        title: String,
        snippet: String,
        zIndex: Float,
        viewBuilder: (Context) -> View,
        onReady: ((Any) -> Unit)?,
    ): String {
        // An empty string means failure. Nothing is built or stored in that case.
        if (!isMapReady || aMap == null) {
            android.util.Log.w("AmapWrapper", "addCustomMarker: 地图未就绪")
            return ""
        }

        // The view is stored before addMarker, so an id may have a view but no marker if addMarker
        // returns null.
        val markerId = generateMarkerId()
        val view = viewBuilder(context)
        markerViews[markerId] = view

        val bitmap = viewToBitmap(view)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        // The snippet argument is not used here; an empty snippet is always set. Anchor 0.5, 0.9
        // puts a point near the bottom centre of the view on the position.
        val marker =
            aMap?.addMarker(
                MarkerOptions()
                    .position(
                        CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                            position.latitude,
                            position.longitude,
                        )
                    )
                    .title(title)
                    .snippet("")
                    .icon(descriptor)
                    .anchor(0.5f, 0.9f)
                    .zIndex(zIndex),
            )

        marker?.let {
            markers[markerId] = it
            android.util.Log.d("AmapWrapper", "addCustomMarker: 添加成功, id=$markerId, view saved")
            onReady?.invoke(it)
        }
        // The id is returned even when no marker was created.
        return markerId
    }

    override fun addFindPetsMarker(
        position: LatLng, petColor: String, avatar: String, deviceId: String
    ) {
        // Inflated with no parent, so the root element's layout params from XML are not applied.
        val findPetsMarkerView = LayoutInflater.from(context).inflate(
            R.layout.view_find_pet_marker, null
        )
        val headIconBg = findPetsMarkerView.findViewById<ImageView>(R.id.head_icon_bg)
        val headPetImg = findPetsMarkerView.findViewById<ImageViewPlus>(R.id.head_icon_siv)

        val petBg = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        headIconBg.setImageResource(petBg)

        // This method adds no marker itself. FindPetsMarkerTarget receives this wrapper, the view,
        // the position and the deviceId, and Glide hands the loaded avatar to it.
        Glide.with(context).asBitmap().load(avatar).error(R.mipmap.pets_default_icon)
            .placeholder(R.mipmap.pets_default_icon).transform(CircleCrop()).into(
                FindPetsMarkerTarget(headPetImg, this, findPetsMarkerView, position, deviceId)
            )
    }

    /**
     * internal so that target classes in the module can call it. The title and the marker object
     * are both set to deviceId, at zIndex 1.
     */
    internal fun addFindPetsMarkerInternal(
        markerView: View,
        position: LatLng,
        deviceId: String,
    ) {
        val bitmap = viewToBitmap(markerView)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

        val marker = aMap?.addMarker(
            MarkerOptions().position(
                CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    position.latitude, position.longitude
                )
            ).title(deviceId).snippet("").icon(descriptor).anchor(
                0.5f, 0.9f
            ).zIndex(1f)
        )

        marker?.let { findMarkers[deviceId] = it }
        // Setting object to deviceId lets a marker taken from the map be matched back to its
        // device.
        marker?.`object` = deviceId
    }

    override fun addOtherPetsMarker(
        position: LatLng,
        petColor: String,
        avatar: String,
        deviceId: String,
    ) {
        val otherPetsMarkerView = LayoutInflater.from(context).inflate(
            R.layout.view_find_pet_marker, null
        )
        val headIconBg = otherPetsMarkerView.findViewById<ImageView>(R.id.head_icon_bg)
        val headPetImg = otherPetsMarkerView.findViewById<ImageViewPlus>(R.id.head_icon_siv)

        val petBg = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        headIconBg.setImageResource(petBg)

        // With an empty avatar no request is made and no marker is added. This differs from
        // addHistoryTraceMarker, which falls back to a default image.
        if (avatar.isNotEmpty()) {
            Glide.with(context).asBitmap()
                .load(avatar)
                .error(R.mipmap.pets_default_icon)
                .transform(CircleCrop())
                .into(
                    OtherPetsMarkerTarget(
                        headPetImg, this, otherPetsMarkerView, position
                    )
                )
        }
    }

    override fun addHistoryTraceMarker(
        position: LatLng,
        petColor: String,
        avatar: String,
        deviceId: String,
        time: String,
    ) {
        // Despite its name, diyBitmap is the inflated View that is later rendered to the icon.
        val diyBitmap = LayoutInflater.from(context).inflate(
            R.layout.view_marker_history_track, null
        )
        val timeRl = diyBitmap.findViewById<LinearLayout>(R.id.time_rl)
        val timeTv = diyBitmap.findViewById<TextView>(R.id.time_tv)
        // The time text is produced by extractTimeFromString using the given pattern string.
        timeTv.text = extractTimeFromString(time, "yyyy-MM-dd HH:mm:ss")
        val headIconBg = diyBitmap.findViewById<ImageView>(R.id.head_icon_bg)
        val petBg = colorIconMap[petColor] ?: R.mipmap.map_annotation_pets_icon_m
        val timeBg = colorBgMap[petColor] ?: R.drawable.custom_color_7_bg_shape
        timeRl.setBackgroundResource(timeBg)
        headIconBg.setImageResource(petBg)
        val headPetImg = diyBitmap.findViewById<ImageViewPlus>(R.id.head_icon_siv)
        // With an avatar, HistoryTraceMarkerTarget handles the marker. Without one, the default
        // head image is set and the marker is added at once.
        if (avatar.isNotEmpty()) {
            Glide.with(context)
                .asBitmap()
                .load(avatar)
                .error(R.mipmap.pets_default_icon)
                .placeholder(R.mipmap.pets_default_icon)
                .transform(CircleCrop())
                .into(
                    HistoryTraceMarkerTarget(
                        headPetImg, this, diyBitmap, position, deviceId
                    )
                )
        } else {
            headPetImg.setImageResource(R.mipmap.pets_default_icon)
            addMoveMarkerHistory(diyBitmap, position, deviceId)
        }
    }

    /**
     * Anchor v 1.02 places the position slightly below the view's bottom edge. zIndex 10 sits
     * above the circle points, which use 1.
     */
    internal fun addMoveMarkerHistory(
        markerView: View,
        position: LatLng,
        deviceId: String
    ) {
        val descriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(markerView))
        val marker = aMap?.addMarker(
            MarkerOptions().position(
                CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    position.latitude, position.longitude
                )
            ).title("").snippet("").icon(descriptor).anchor(0.5f, 1.02f)  // 设置底部中心为锚点，使Marker尖头指向位置
            .zIndex(10f)  // 高层级，确保显示在轨迹点上方
        )

        // Both entries are stored only when a marker exists, which keeps
        // updateHistoryTraceMarker's two lookups in step.
        marker?.let {
            historyTraceMarkers["${deviceId}history_trace"] = it
            historyTraceMarkerViews["${deviceId}history_view"] = markerView
        }
    }

    /**
     * Updates in a set order: time text, then icon bitmap, then position. The text must change
     * before the bitmap is rendered, or the icon would show the old time.
     */
    override fun updateHistoryTraceMarker(
        position: LatLng,
        deviceId: String,
        time: String,
    ) {
        val marker = historyTraceMarkers["${deviceId}history_trace"]
        val markerView = historyTraceMarkerViews["${deviceId}history_view"]

        if (marker == null) {
            android.util.Log.w("AmapWrapper", "updateMarkerPosition: Marker 不存在, id=")
            return
        }
        if (markerView == null) {
            return
        }

        // 同时更新时间和位置
        val timeTv = markerView.findViewById<TextView>(R.id.time_tv)
        timeTv.text = extractTimeFromString(time, "yyyy-MM-dd HH:mm:ss")

        // Also makes the view reachable through getMarkerView with the key deviceId +
        // "history_view".
        markerViews["${deviceId}history_view"] = markerView

        // 重新生成 Bitmap 更新图标
        val descriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(markerView))
        // The new descriptor replaces the icon; the anchor and zIndex given at creation are
        // unchanged.
        marker.setIcon(descriptor)

        // 更新位置（GPS 坐标转高德坐标系）
        marker.position = CoordinateTransformUtils.wgs84ToGcj02GaoDe(
            position.latitude,
            position.longitude,
        )
    }

    /**
     * Draws one static trace point per call. The first point uses the default circle layout with
     * no text. Other points can show a satellite count.
     */
    override fun addHistoryTraceCirclePoint(
        position: LatLng,
        petColor: String,
        deviceId: String,
        gpsReportType: Int,
        satelliteCount: Int,
        isFirstPoint: Boolean,
        index: Int,
    ) {
        // gpsReportType 1 picks a drawable by exact match on petColor, with any other color using
        // the else drawable. Types 2 and 3 share one drawable, and every other type uses another.
        val diyBitmap = if (isFirstPoint) {
            val markerView = View.inflate(
                context, R.layout.circle_default_content_marker_layout, null
            )
            // findViewById may return null, and the cast then throws, so the layout must contain
            // point_v as a TextView.
            val pointTv = markerView.findViewById<View?>(R.id.point_v) as TextView
            // Matching is exact and case-sensitive, so "#efc71b" falls to the else branch.
            if (1 == gpsReportType) {
                when (petColor) {
                    "#EFC71B" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_e_ss)
                    }

                    "#009FFD" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_w_s)
                    }

                    "#F7344D" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_aaaa)
                    }

                    "#24E459" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_q_s)
                    }

                    "#B930C4" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_t_s)
                    }

                    "#E54DB1" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_y_s)
                    }

                    else -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_s)
                    }
                }
            } else if (2 == gpsReportType || 3 == gpsReportType) {
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_s)
            } else {
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_i_ss)
            }
            markerView
        } else {
            val markerView = View.inflate(
                context, R.layout.circle_content_marker_layout, null
            )
            // Same drawable choice as above, from the non-first-point set of drawables.
            val pointTv = markerView.findViewById<View?>(R.id.point_tv) as TextView
            if (1 == gpsReportType) {
                when (petColor) {
                    "#EFC71B" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_e_a)
                    }

                    "#009FFD" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_w_a)
                    }

                    "#F7344D" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_aaa)
                    }

                    "#24E459" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_q_a)
                    }

                    "#B930C4" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_t_a)
                    }

                    "#E54DB1" -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_y_a)
                    }

                    else -> {
                        pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_a)
                    }
                }
                // Only type 1 shows the satellite count, e.g. 7 gives "7". Other types clear the
                // text.
                pointTv.text = satelliteCount.toString()
            } else if (2 == gpsReportType || 3 == gpsReportType) {
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_u_a)
                pointTv.text = ""
            } else {
                pointTv.background = context.getDrawable(R.mipmap.location_locus_icon_i_aa)
                pointTv.text = ""
            }
            markerView
        }

        // Anchor 0.5, 0.5 centres the circle on the point.
        val descriptor = BitmapDescriptorFactory.fromBitmap(viewToBitmap(diyBitmap))
        val marker = aMap?.addMarker(
            MarkerOptions().position(
                CoordinateTransformUtils.wgs84ToGcj02GaoDe(
                    position.latitude, position.longitude
                )
            ).title("").snippet("").icon(descriptor).anchor(0.5f, 0.5f).zIndex(1f)
        )

        // Markers are stored per device and index, so later code can find each point by that key.
        marker?.let { historyTraceCircleMarkers["${deviceId}htc$index"] = it }
    }

    override fun updateMarkerZIndex(markerId: String, zIndex: Float) {
        // Looks only in markers, so only image and custom markers can be reordered here.
        val marker = markers[markerId]
        if (marker == null) {
            android.util.Log.w("AmapWrapper", "updateMarkerZIndex: Marker 不存在, id=$markerId")
            return
        }

        // The marker is found now, but its zIndex is set later on the main thread. Failures are
        // only logged.
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            try {
                marker.zIndex = zIndex
                android.util.Log.d("AmapWrapper", "updateMarkerZIndex: 更新成功, id=$markerId, zIndex=$zIndex")
            } catch (e: Exception) {
                android.util.Log.e("AmapWrapper", "updateMarkerZIndex: 异常", e)
            }
        }
    }

}
