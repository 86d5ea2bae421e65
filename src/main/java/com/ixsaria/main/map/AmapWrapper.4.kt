package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.ixsaria.main.utils.CoordinateTransformUtils

/**
 * IMapWrapper 的高德地图实现。
 *
 * - 坐标由 [CoordinateTransformUtils] 在 WGS84 与 GCJ-02（高德）之间自动转换，调用方无需关心。
 * - 支持折线、多边形、标记。
 */
class AmapWrapper(private val context: Context) : IMapWrapper {

    /**
     * Held as nullable; the add and zoom methods do nothing useful until both this is non-null and
     * isMapReady is true.
     */
    private var aMap: AMap? = null
    private var isMapReady = false

    /**
     * Marker objects keyed by id; only this map and markerViews are read by the position and icon
     * update methods.
     */
    private val markers = mutableMapOf<String, Marker>()
    /**
     * Views kept after being drawn into an icon, so updateMarkerIcon can change a view and draw it
     * again instead of building a new one.
     */
    private val markerViews = mutableMapOf<String, View>()
    private val imageMarkerViews = mutableMapOf<String, View>()
    private val imageMarkerBitmaps = mutableMapOf<String, Bitmap>()
    /**
     * Kept apart from markers so removeAllFindMarkers clears only this group and leaves ordinary
     * markers on the map.
     */
    private val findMarkers = mutableMapOf<String, Marker>()
    /**
     * History trace markers and their circle markers are cleared together by
     * removeAllHistoryTraceMarkers, never by removeAllMarkers.
     */
    private val historyTraceMarkers = mutableMapOf<String, Marker>()
    private val historyTraceMarkerViews = mutableMapOf<String, View>()
    private val historyTraceCircleMarkers = mutableMapOf<String, Marker>()

    /**
     * Overlays keyed by the id string handed back to callers; the map's own overlay objects never
     * leave this class.
     */
    private val polygons = mutableMapOf<String, Polygon>()
    private val polylines = mutableMapOf<String, Polyline>()

    /**
     * Only ever increased, so ids built in the same millisecond still differ.
     */
    private var idCounter = 0

    override fun updateMarkerPosition(markerId: String, position: com.ixsaria.main.map.LatLng) {
        val marker = markers[markerId]
        if (marker == null) {
            Log.w("AmapWrapper", "updateMarkerPosition: Marker 不存在, id=$markerId")
            return
        }
        // Callers give WGS84; the map draws in GCJ-02, so every point is converted before it
        // reaches a map object.
        val gcj = CoordinateTransformUtils.wgs84ToGcj02GaoDe(position.latitude, position.longitude)
        marker.position = gcj
    }

    /**
     * Needs both the Marker and its saved View; the updater changes the view in place, then it is
     * drawn into a new bitmap icon.
     */
    override fun updateMarkerIcon(markerId: String, viewUpdater: (android.view.View) -> Unit) {
        val marker = markers[markerId]
        val view = markerViews[markerId]
        if (marker == null || view == null) {
            Log.w("AmapWrapper", "updateMarkerIcon: Marker 或 View 不存在, id=$markerId")
            return
        }
        // Any exception from the updater or from drawing is logged and swallowed, leaving the old
        // icon in place.
        try {
            viewUpdater(view)
            val bitmap = viewToBitmap(view)
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
        } catch (e: Exception) {
            Log.e("AmapWrapper", "updateMarkerIcon: 异常", e)
        }
    }

    override fun removeMarker(markerId: String) {
        // Only the Marker is removed from the map; the other entries are plain views and bitmaps
        // and are just dropped.
        markers.remove(markerId)?.remove()
        markerViews.remove(markerId)
        imageMarkerViews.remove(markerId)
        imageMarkerBitmaps.remove(markerId)
        Log.d("AmapWrapper", "removeMarker: 删除成功, id=$markerId")
    }

    override fun removeAllFindMarkers() {
        findMarkers.values.forEach { it.remove() }
        findMarkers.clear()
    }

    override fun removeAllHistoryTraceMarkers() {
        historyTraceMarkers.values.forEach { it.remove() }
        historyTraceMarkers.clear()
        // Views are only forgotten here, since they are not map objects; the markers built from
        // them were removed just above.
        historyTraceMarkerViews.clear()
        historyTraceCircleMarkers.values.forEach { it.remove() }
        historyTraceCircleMarkers.clear()
    }

    override fun removeAllMarkers() {
        markers.values.forEach { it.remove() }
        markers.clear()
        markerViews.clear()
        imageMarkerViews.clear()
        imageMarkerBitmaps.clear()
        Log.d("AmapWrapper", "removeAllMarkers: 清除所有 Marker")
    }

    override fun getMarker(markerId: String): Any? = markers[markerId]

    override fun getAllMarkers(): Map<String, Any> {
        // mapValues builds a new map, so later adds or removals here do not change what the caller
        // holds.
        return markers.mapValues { it.value as Any }
    }

    /**
     * Timestamp plus counter, e.g. two calls in the same millisecond give "marker_<ms>_0" and
     * "marker_<ms>_1".
     */
    private fun generateMarkerId(): String = "marker_${System.currentTimeMillis()}_${idCounter++}"

    private fun viewToBitmap(view: View): Bitmap {
        // UNSPECIFIED lets the view report its natural size instead of being squeezed to a parent
        // it does not have.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        var width = view.measuredWidth
        var height = view.measuredHeight
        // A view with no content can measure to zero, and createBitmap rejects a zero size, so a
        // fixed 200 by 150 is used instead.
        if (width <= 0) {
            width = 200
        }
        if (height <= 0) {
            height = 150
        }
        Log.d("AmapWrapper", "viewToBitmap: measuredWidth=$width, measuredHeight=$height")
        // A view must be laid out before draw, or children have no positions and the bitmap stays
        // blank.
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Needs a ready map and at least two points; otherwise returns an empty string and adds
     * nothing.
     */
    override fun addPolyline(points: List<com.ixsaria.main.map.LatLng>, options: com.ixsaria.main.map.PolylineOptions): String {
        if (!isMapReady || aMap == null || points.size < 2) {
            Log.w("AmapWrapper", "addPolyline: 地图未就绪或点太少")
            return ""
        }

        val id = generateId()
        val polylineOptions = PolylineOptions()
            .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude) })
            .color(options.color)
            .width(options.width)
            .zIndex(options.zIndex)
            .visible(options.visible)
            .setDottedLine(options.isDotted)
            .geodesic(options.isGeodesic)

        // The map object is stored under the returned id; removal, update, visibility and zoom all
        // find it through this id.
        aMap?.addPolyline(polylineOptions)?.let {
            polylines[id] = it
            Log.d("AmapWrapper", "addPolyline: 添加折线成功, id=$id, points=${points.size}")
        }
        return id
    }

    /**
     * Shortcut that fills in only color, width and dotting; every other option takes the
     * PolylineOptions defaults.
     */
    override fun addPolyline(
        points: List<com.ixsaria.main.map.LatLng>,
        color: Int,
        width: Float,
        isDotted: Boolean
    ): String {
        return addPolyline(
            points, com.ixsaria.main.map.PolylineOptions(
                color = color,
                width = width,
                isDotted = isDotted
            )
        )
    }

    /**
     * Points are replaced by removing the old line and adding a new one under the same id, so
     * callers keep their id.
     */
    override fun updatePolyline(id: String, points: List<com.ixsaria.main.map.LatLng>, options: com.ixsaria.main.map.PolylineOptions?) {
        val polyline = polylines[id]
        if (polyline == null) {
            Log.w("AmapWrapper", "updatePolyline: 折线不存在, id=$id")
            return
        }

        // Checked before removal, so a too-short list leaves the old line on the map untouched.
        if (points.size < 2) {
            Log.w("AmapWrapper", "updatePolyline: 点太少")
            return
        }

        try {
            polyline.remove()
            // With options null, color, width, zIndex and visibility are read from the old line,
            // but dotting and geodesic fall back to false.
            val newPolylineOptions = PolylineOptions()
                .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude) })
                .color(options?.color ?: polyline.color)
                .width(options?.width ?: polyline.width)
                .zIndex(options?.zIndex ?: polyline.zIndex)
                .visible(options?.visible ?: polyline.isVisible)
                .setDottedLine(options?.isDotted ?: false)
                .geodesic(options?.isGeodesic ?: false)

            aMap?.addPolyline(newPolylineOptions)?.let {
                polylines[id] = it
                Log.d("AmapWrapper", "updatePolyline: 更新折线成功, id=$id")
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "updatePolyline: 异常", e)
        }
    }

    override fun setVisiblePolyline(id: String, isVisible: Boolean) {
        val polyline = polylines[id]
        if (polyline == null) {
            Log.w("AmapWrapper", "updatePolyline: 折线不存在, id=$id")
            return
        }
        // Only toggles drawing; the line stays stored and still counts in the zoom methods.
        polyline.isVisible = isVisible
    }

    override fun removePolyline(id: String) {
        polylines.remove(id)?.remove()
        Log.d("AmapWrapper", "removePolyline: 删除折线, id=$id")
    }

    override fun clearAllPolylines() {
        polylines.values.forEach { it.remove() }
        polylines.clear()
        Log.d("AmapWrapper", "clearAllPolylines: 清除所有折线")
    }

    /**
     * A polygon needs at least three points; otherwise an empty string is returned.
     */
    override fun addPolygon(points: List<com.ixsaria.main.map.LatLng>, options: com.ixsaria.main.map.PolygonOptions): String {
        if (!isMapReady || aMap == null || points.size < 3) {
            Log.w("AmapWrapper", "addPolygon: 地图未就绪或点太少")
            return ""
        }

        val id = generateId()
        val polygonOptions = PolygonOptions()
            .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02GaoDe(it.latitude, it.longitude) })
            .fillColor(options.fillColor)
            .strokeColor(options.strokeColor)
            .strokeWidth(options.strokeWidth)
            .zIndex(options.zIndex)
            .visible(options.visible)

        aMap?.addPolygon(polygonOptions)?.let {
            polygons[id] = it
            Log.d("AmapWrapper", "addPolygon: 添加多边形成功, id=$id, points=${points.size}")
        }
        return id
    }

    override fun removePolygon(id: String) {
        polygons.remove(id)?.remove()
        Log.d("AmapWrapper", "removePolygon: 删除多边形, id=$id")
    }

    override fun clearAllPolygons() {
        polygons.values.forEach { it.remove() }
        polygons.clear()
        Log.d("AmapWrapper", "clearAllPolygons: 清除所有多边形")
    }

    /**
     * Clears only polylines and polygons; markers of every group stay on the map.
     */
    override fun clearAllOverlays() {
        clearAllPolylines()
        clearAllPolygons()
        Log.d("AmapWrapper", "clearAllOverlays: 清除所有覆盖物")
    }

    /**
     * A null id means fit every stored polyline; an unknown id ends without moving the camera.
     */
    override fun zoomToPolyline(
        polylineId: String?,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToPolyline: 地图未就绪")
            // onComplete is called on every early exit too, so a caller waiting on it is never
            // left hanging.
            onComplete?.invoke()
            return
        }

        val polylinePoints = mutableListOf<LatLng>()

        if (polylineId != null) {
            val polyline = polylines[polylineId]
            if (polyline == null) {
                Log.w("AmapWrapper", "zoomToPolyline: 折线不存在, id=$polylineId")
                onComplete?.invoke()
                return
            }
            // These points are already GCJ-02 because they come from the map object, so no
            // conversion is needed before fitting.
            polylinePoints.addAll(polyline.points)
        } else {
            polylines.values.forEach { polyline ->
                polylinePoints.addAll(polyline.points)
            }
        }

        if (polylinePoints.isEmpty()) {
            Log.w("AmapWrapper", "zoomToPolyline: 没有有效的折线点")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(polylinePoints, padding, animate, duration, onComplete)
    }

    override fun zoomToPolylines(
        polylineIds: List<String>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToPolylines: 地图未就绪")
            onComplete?.invoke()
            return
        }

        if (polylineIds.isEmpty()) {
            Log.w("AmapWrapper", "zoomToPolylines: 折线ID列表为空")
            onComplete?.invoke()
            return
        }

        val polylinePoints = mutableListOf<LatLng>()

        // Unknown ids are skipped, so the camera fits whatever subset exists; it only gives up
        // when none of them has points.
        polylineIds.forEach { polylineId ->
            val polyline = polylines[polylineId]
            if (polyline != null) {
                val points = polyline.points
                if (points != null) {
                    polylinePoints.addAll(points)
                }
            }
        }

        if (polylinePoints.isEmpty()) {
            Log.w("AmapWrapper", "zoomToPolylines: 没有有效的折线点")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(polylinePoints, padding, animate, duration, onComplete)
    }

    /**
     * Same as zoomToPolyline with a null id, except that an empty map is logged as having no
     * polylines.
     */
    override fun zoomToAllPolylines(
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || aMap == null) {
            Log.w("AmapWrapper", "zoomToAllPolylines: 地图未就绪")
            onComplete?.invoke()
            return
        }

        val polylinePoints = mutableListOf<LatLng>()

        polylines.values.forEach { polyline ->
            polylinePoints.addAll(polyline.points)
        }

        if (polylinePoints.isEmpty()) {
            Log.w("AmapWrapper", "zoomToAllPolylines: 没有折线")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(polylinePoints, padding, animate, duration, onComplete)
    }

    private fun zoomToLatLngBounds(
        points: List<LatLng>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        // Checked again because this is the shared end point of all three zoom methods.
        if (points.isEmpty() || aMap == null) {
            onComplete?.invoke()
            return
        }

        try {
            // Starting from the extreme values means the first point always sets all four limits.
            var minLat = Double.MAX_VALUE
            var maxLat = -Double.MAX_VALUE
            var minLng = Double.MAX_VALUE
            var maxLng = -Double.MAX_VALUE

            for (point in points) {
                if (point.latitude < minLat) minLat = point.latitude
                if (point.latitude > maxLat) maxLat = point.latitude
                if (point.longitude < minLng) minLng = point.longitude
                if (point.longitude > maxLng) maxLng = point.longitude
            }

            // Adds 10% of the span on each side, e.g. latitudes 30.00 to 30.10 become 29.99 to
            // 30.11; a single point gives zero span and no margin.
            val latPadding = (maxLat - minLat) * 0.1
            val lngPadding = (maxLng - minLng) * 0.1

            val bounds = LatLngBounds(
                LatLng(minLat - latPadding, minLng - lngPadding),
                LatLng(maxLat + latPadding, maxLng + lngPadding)
            )

            // padding is in dp and is scaled by screen density, e.g. 16 on a density of 2.0 gives
            // 32 pixels.
            val paddingPx = (padding * context.resources.displayMetrics.density).toInt()
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, paddingPx)
            if (animate) {
                // onComplete runs both when the animation finishes and when it is cancelled, so it
                // fires exactly once either way.
                aMap?.animateCamera(cameraUpdate, duration, object : AMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }

                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                aMap?.moveCamera(cameraUpdate)
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            Log.e("AmapWrapper", "zoomToLatLngBounds: 异常", e)
            onComplete?.invoke()
        }
    };
}
