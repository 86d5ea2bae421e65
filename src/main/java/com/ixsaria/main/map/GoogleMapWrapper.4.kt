/*
 * Draws polylines, polygons and circle fences on a GoogleMap from app-level WGS84 coordinates,
 * converting every point to GCJ-02 before drawing. Each drawn object is stored in a map under a
 * generated string id, and later update, visibility, remove and zoom calls look it up by that id.
 * The zoom methods gather the stored points and hand them to one shared bounds-fitting routine.
 * Circle fences follow the screen centre: adding a fence installs camera listeners, and each time
 * the camera goes idle every fence is moved to the visible centre, which is converted back to
 * WGS84 and reported to that fence's listener.
 */
package com.ixsaria.main.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLngBounds
import com.ixsaria.main.utils.CoordinateTransformUtils

/**
 * Keeps every registry on one instance, so ids from one wrapper mean nothing to another.
 */
class GoogleMapWrapper(private val context: Context) : IMapWrapper {

    companion object {
        private const val TAG = "GoogleMapWrapper"
    }

    /**
     * Only this class can assign the map, and every drawing call goes through it; while it is
     * null, the add methods return an empty id.
     */
    var googleMap: GoogleMap? = null
        private set

    /**
     * Gates every add and zoom method together with the null check on googleMap.
     */
    private var isMapReady = false

    /**
     * Each fence keeps its centre in WGS84, while its drawn circle is positioned in GCJ-02.
     */
    private val circleFences = mutableMapOf<String, CircleFenceData>()
    /**
     * Holds an entry only for fences that were added with a non-null listener.
     */
    private val circleFenceListeners = mutableMapOf<String, IMapWrapper.OnCircleFenceListener?>()
    /**
     * Stores the drawn polylines, whose points are already in GCJ-02; the zoom methods read those
     * points back directly.
     */
    private val polylines = mutableMapOf<String, com.google.android.gms.maps.model.Polyline>()
    private val polygons = mutableMapOf<String, com.google.android.gms.maps.model.Polygon>()
    /**
     * Shared by polylines and polygons, so two ids made in the same millisecond T still differ,
     * for example polyline_T_0 and polyline_T_1.
     */
    private var idCounter = 0
    /**
     * Set to true when a camera move starts and reset when the camera goes idle.
     */
    private var isCameraMoving = false

    // Renders a view into a bitmap, falling back to 200x150 when the view measures to zero
    internal fun viewToBitmap(view: View): Bitmap {
        // UNSPECIFIED on both axes lets the view report its natural content size.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        var width = view.measuredWidth
        var height = view.measuredHeight
        if (width <= 0) {
            width = 200
        }
        if (height <= 0) {
            height = 150
        }
        // The view has to be laid out with the final size before drawing, or it draws into zero
        // bounds.
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    override fun addPolyline(
        points: List<LatLng>,
        options: PolylineOptions
    ): String {
        // A line needs at least two points, and the empty string signals that nothing was added.
        if (!isMapReady || googleMap == null || points.size < 2) {
            Log.w(TAG, "addPolyline: 地图未就绪或点太少")
            return ""
        }

        val id = generateId()

        // Each WGS84 input point is converted to GCJ-02, the frame the map draws in.
        val googlePolylineOptions = com.google.android.gms.maps.model.PolylineOptions()
            .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02(it.latitude, it.longitude) })
            .color(options.color)
            .width(options.width)
            .zIndex(options.zIndex)
            .visible(options.visible)
            .clickable(options.clickable)
            .geodesic(options.isGeodesic)

        // The dotted pattern alternates a dot with a 10-pixel gap; otherwise the line stays solid.
        if (options.isDotted) {
            googlePolylineOptions.pattern(listOf(Dot(), Gap(10f)))
        }

        val googlePolyline = googleMap?.addPolyline(googlePolylineOptions)
        googlePolyline?.let {
            polylines[id] = it
            Log.d(TAG, "addPolyline: 添加折线成功, id=$id, points=${points.size}")
        }

        return id
    }

    override fun addPolyline(
        points: List<LatLng>,
        color: Int,
        width: Float,
        isDotted: Boolean
    ): String {
        // Builds full options from the three values, so every other field keeps its
        // PolylineOptions default.
        return addPolyline(points, PolylineOptions(
            color = color,
            width = width,
            isDotted = isDotted
        ))
    }

    override fun updatePolyline(
        id: String,
        points: List<LatLng>,
        options: PolylineOptions?
    ) {
        // An unknown id, including the empty id from a failed add, is only logged.
        val polyline = polylines[id] ?: run {
            Log.w(TAG, "updatePolyline: 折线不存在, id=$id")
            return
        }

        // With fewer than two points, the existing polyline is left unchanged.
        if (points.size < 2) {
            Log.w(TAG, "updatePolyline: 点太少")
            return
        }

        try {
            // Replaces all points at once, converting them to GCJ-02 as addPolyline does.
            polyline.points = points.map { CoordinateTransformUtils.wgs84ToGcj02(it.latitude, it.longitude) }

            // Null options keep the current style; non-null options overwrite every style
            // property, and a non-dotted line is reset to the solid default pattern.
            options?.let {
                polyline.color = it.color
                polyline.width = it.width
                polyline.zIndex = it.zIndex
                polyline.isVisible = it.visible
                polyline.isClickable = it.clickable
                polyline.isGeodesic = it.isGeodesic
                if (it.isDotted) {
                    polyline.pattern = listOf(Dot(), Gap(10f))
                } else {
                    polyline.pattern = null
                }
            }

            Log.d(TAG, "updatePolyline: 更新折线成功, id=$id")
        } catch (e: Exception) {
            // The error is logged and swallowed, so points assigned before the failure stay in
            // place.
            Log.e(TAG, "updatePolyline: 异常", e)
        }
    }

    override fun setVisiblePolyline(
        id: String,
        isVisible: Boolean,
    ) {
        val polyline = polylines[id] ?: run {
            Log.w(TAG, "updatePolyline: 折线不存在, id=$id")
            return
        }
        // Changes only visibility; the points and the registry entry are untouched.
        polyline.isVisible=isVisible
    }

    override fun removePolyline(id: String) {
        // Removes the entry from the registry and the polyline from the map; an unknown id does
        // nothing beyond the log.
        polylines.remove(id)?.remove()
        Log.d(TAG, "removePolyline: 删除折线, id=$id")
    }

    override fun clearAllPolylines() {
        // Each polyline is removed from the map before the registry is emptied, so none are left
        // drawn without a handle.
        polylines.values.forEach { it.remove() }
        polylines.clear()
        Log.d(TAG, "clearAllPolylines: 清除所有折线")
    }

    override fun addPolygon(
        points: List<LatLng>,
        options: PolygonOptions
    ): String {
        // A polygon needs at least three points.
        if (!isMapReady || googleMap == null || points.size < 3) {
            Log.w(TAG, "addPolygon: 地图未就绪或点太少")
            return ""
        }

        // Uses the same generator as polylines, so within one instance a polygon id never equals a
        // polyline id.
        val id = generateId()

        val googlePolygonOptions = com.google.android.gms.maps.model.PolygonOptions()
            .addAll(points.map { CoordinateTransformUtils.wgs84ToGcj02(it.latitude, it.longitude) })
            .fillColor(options.fillColor)
            .strokeColor(options.strokeColor)
            .strokeWidth(options.strokeWidth)
            .zIndex(options.zIndex)
            .visible(options.visible)
            .clickable(options.clickable)

        val googlePolygon = googleMap?.addPolygon(googlePolygonOptions)
        googlePolygon?.let {
            polygons[id] = it
            Log.d(TAG, "addPolygon: 添加多边形成功, id=$id, points=${points.size}")
        }

        return id
    }

    override fun removePolygon(id: String) {
        polygons.remove(id)?.remove()
        Log.d(TAG, "removePolygon: 删除多边形, id=$id")
    }

    override fun clearAllPolygons() {
        polygons.values.forEach { it.remove() }
        polygons.clear()
        Log.d(TAG, "clearAllPolygons: 清除所有多边形")
    }

    /**
     * Clears polylines and then polygons; circle fences are left in place.
     */
    override fun clearAllOverlays() {
        clearAllPolylines()
        clearAllPolygons()
        Log.d(TAG, "clearAllOverlays: 清除所有覆盖物")
    }

    override fun zoomToPolyline(
        polylineId: String?,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        // Every early exit still calls onComplete, so a caller waiting on it always continues.
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "zoomToPolyline: 地图未就绪")
            onComplete?.invoke()
            return
        }

        val allPoints = mutableListOf<com.google.android.gms.maps.model.LatLng>()

        // A null id means every polyline is included, while a non-null id that matches nothing
        // stops the zoom.
        if (polylineId != null) {
            val polyline = polylines[polylineId]
            if (polyline == null) {
                Log.w(TAG, "zoomToPolyline: 折线不存在, id=$polylineId")
                onComplete?.invoke()
                return
            }
            // These points are already in GCJ-02, so they go into the bounds without conversion.
            allPoints.addAll(polyline.points)
        } else {
            polylines.values.forEach { polyline ->
                allPoints.addAll(polyline.points)
            }
        }

        if (allPoints.isEmpty()) {
            Log.w(TAG, "zoomToPolyline: 没有有效的折线点")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(allPoints, padding, animate, duration, onComplete)
    }

    override fun zoomToPolylines(
        polylineIds: List<String>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "zoomToPolylines: 地图未就绪")
            onComplete?.invoke()
            return
        }

        if (polylineIds.isEmpty()) {
            Log.w(TAG, "zoomToPolylines: 折线ID列表为空")
            onComplete?.invoke()
            return
        }

        val allPoints = mutableListOf<com.google.android.gms.maps.model.LatLng>()
        // Unknown ids are skipped; the zoom stops only if none of the ids produced any points.
        polylineIds.forEach { id ->
            val polyline = polylines[id]
            polyline?.points?.let { allPoints.addAll(it) }
        }

        if (allPoints.isEmpty()) {
            Log.w(TAG, "zoomToPolylines: 没有有效的折线点")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(allPoints, padding, animate, duration, onComplete)
    }

    override fun zoomToAllPolylines(
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "zoomToAllPolylines: 地图未就绪")
            onComplete?.invoke()
            return
        }

        val allPoints = mutableListOf<com.google.android.gms.maps.model.LatLng>()
        // Gathers the points of every registered polyline into one list.
        polylines.values.forEach { polyline ->
            allPoints.addAll(polyline.points)
        }

        if (allPoints.isEmpty()) {
            Log.w(TAG, "zoomToAllPolylines: 没有折线")
            onComplete?.invoke()
            return
        }

        zoomToLatLngBounds(allPoints, padding, animate, duration, onComplete)
    }

    /**
     * Fits the camera to the bounding box of the given GCJ-02 points, and calls onComplete exactly
     * once on every path.
     */
    private fun zoomToLatLngBounds(
        points: List<com.google.android.gms.maps.model.LatLng>,
        padding: Int,
        animate: Boolean,
        duration: Long,
        onComplete: (() -> Unit)?
    ) {
        if (points.isEmpty() || googleMap == null) {
            onComplete?.invoke()
            return
        }

        try {
            val boundsBuilder = LatLngBounds.Builder()
            points.forEach { latLng ->
                boundsBuilder.include(latLng)
            }
            val bounds = boundsBuilder.build()
            // Padding is given in dp and converted to pixels; for example, 16 at a density of 2.75
            // gives 44.
            val paddingInPixels = (padding * context.resources.displayMetrics.density).toInt()
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, paddingInPixels)

            if (animate) {
                // The animation duration is passed as an Int of milliseconds.
                googleMap?.animateCamera(cameraUpdate, duration.toInt(), object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        onComplete?.invoke()
                    }
                    // A cancelled animation also completes, so callers are not left waiting after
                    // an interrupted move.
                    override fun onCancel() {
                        onComplete?.invoke()
                    }
                })
            } else {
                googleMap?.moveCamera(cameraUpdate)
                onComplete?.invoke()
            }
        } catch (e: Exception) {
            // Errors while building the bounds or moving the camera are logged and still complete
            // the call.
            Log.e(TAG, "zoomToLatLngBounds: 异常", e)
            onComplete?.invoke()
        }
    }

    private fun generateId(): String {
        // The current time plus the incrementing counter gives ids such as polyline_T_0 and then
        // polyline_T_1.
        return "polyline_${System.currentTimeMillis()}_${idCounter++}"
    }

    override fun createMultiPolylineManager(): IMapWrapper.IMultiPolylineManager {
        // Returns a new, independent manager on every call.
        return GoogleMultiPolylineManager()
    }

    override fun addFixedCircleFence(
        center: LatLng,
        radius: Double,
        strokeColor: Int,
        fillColor: Int,
        strokeWidth: Float,
        zIndex: Float,
        listener: IMapWrapper.OnCircleFenceListener?
    ): String {
        // Returns the same empty id as the other add methods when the map is unavailable.
        if (!isMapReady || googleMap == null) {
            Log.w(TAG, "addFixedCircleFence: 地图未就绪")
            return ""
        }

        val id = generateCircleFenceId()

        // Only the drawn circle uses the converted centre; fenceData keeps the WGS84 centre that
        // was passed in.
        val convertedCenter = CoordinateTransformUtils.wgs84ToGcj02(center.latitude, center.longitude)

        val circleOptions = CircleOptions()
            .center(convertedCenter)
            .radius(radius)
            .strokeColor(strokeColor)
            .strokeWidth(strokeWidth)
            .fillColor(fillColor)
            .zIndex(zIndex)

        // The circle may be null, and the fence is still registered; later updates then change
        // only the stored data.
        val circle = googleMap?.addCircle(circleOptions)

        val fenceData = CircleFenceData(
            id = id,
            center = center,
            radius = radius,
            strokeColor = strokeColor,
            fillColor = fillColor,
            strokeWidth = strokeWidth,
            zIndex = zIndex,
            circle = circle
        )

        circleFences[id] = fenceData

        if (listener != null) {
            circleFenceListeners[id] = listener
        }

        // Called on every add; each setter replaces the map's previous listener, so one set of
        // listeners serves all fences.
        setupMapCameraListener()

        Log.d(TAG, "addFixedCircleFence: 添加成功, id=$id, center=$center")

        return id
    }

    private fun setupMapCameraListener() {
        googleMap?.apply {
            setOnCameraMoveStartedListener {
                isCameraMoving = true
                Log.d(TAG, "Camera move started")
            }

            setOnCameraMoveListener {
                // 移动过程中
            }

            // Fences are moved only once the camera settles, not on each frame of a move.
            setOnCameraIdleListener {
                isCameraMoving = false
                Log.d(TAG, "Camera idle - updating fence centers")
                updateAllFenceCenters()
            }
        }
    }

    /**
     * Reads the centre of the visible region in GCJ-02, converts it to WGS84, and applies it to
     * every fence not marked as updating.
     */
    private fun updateAllFenceCenters() {
        googleMap?.let { map ->
            val centerGoogle = map.projection?.visibleRegion?.latLngBounds?.center
            if (centerGoogle == null) {
                Log.w(TAG, "updateAllFenceCenters: 无法获取屏幕中心点")
                return
            }
            // 将 Google 坐标从 GCJ02 转换回 WGS84
            val centerWgs84 = CoordinateTransformUtils.gcj02ToWgs84(centerGoogle.latitude, centerGoogle.longitude)

            val centerLatLng = LatLng(
                latitude = centerWgs84.latitude,
                longitude = centerWgs84.longitude
            )

            for ((id, fenceData) in circleFences) {
                if (!fenceData.isUpdating) {
                    updateFenceCenter(id, centerLatLng)
                }
            }
        }
    }

    /**
     * Stores the new WGS84 centre, moves the drawn circle to its GCJ-02 form, then notifies the
     * listener.
     */
    private fun updateFenceCenter(id: String, newCenter: LatLng) {
        val fenceData = circleFences[id] ?: return
        val listener = circleFenceListeners[id]

        fenceData.center = newCenter
        // The flag is true only while the circle is being moved, which makes updateAllFenceCenters
        // skip this fence during that step.
        fenceData.isUpdating = true

        // 将 WGS84 坐标转换为 GCJ02 以显示在地图上
        val convertedNewCenter = CoordinateTransformUtils.wgs84ToGcj02(newCenter.latitude, newCenter.longitude)

        fenceData.circle?.let { circle ->
            circle.center = convertedNewCenter
        }

        fenceData.isUpdating = false

        // The listener receives the WGS84 centre, after the circle has already moved.
        listener?.onCenterChanged(newCenter)

        Log.d(TAG, "updateFenceCenter: 更新成功, id=$id, center=$newCenter")
    }

    override fun updateCircleFenceRadius(id: String, radius: Double) {
        val fenceData = circleFences[id] ?: run {
            Log.w(TAG, "updateCircleFenceRadius: 圆形围栏不存在, id=$id")
            return
        }

        // Updates the stored radius and the drawn circle to the same value in metres; the centre
        // is left unchanged.
        fenceData.radius = radius
        fenceData.circle?.radius = radius

        Log.d(TAG, "updateCircleFenceRadius: 更新成功, id=$id, radius=$radius")
    }
}
