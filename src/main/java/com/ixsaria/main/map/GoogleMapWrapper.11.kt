/*
 * Keeps polylines for a Google map. Callers create a polyline to get a string id, then feed it
 * WGS-84 points, and every change to points or style goes to the map through one shared redraw
 * routine. Point lists and styles live in PolylineData records that exist apart from the drawn
 * Polyline objects. So a line can exist with no map object while it has fewer than two points or
 * no map is attached. Points are converted to GCJ-02 only when drawn, so the points that are
 * stored and returned stay WGS-84.
 */
package com.ixsaria.main.map

import android.util.Log
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.Polyline
import com.ixsaria.main.utils.CoordinateTransformUtils

class GoogleMapWrapper : IMapWrapper {

    /**
     * Every draw path reads this. While it is null, redraws return false but stored points and
     * styles are kept, so updateAllPolylines can draw everything once a map is present.
     */
    private var googleMap: GoogleMap? = null

    /**
     * 圆形围栏数据类
     */
    private data class CircleFenceData(
        val id: String,
        var center: LatLng,
        var radius: Double,
        var strokeColor: Int,
        var fillColor: Int,
        var strokeWidth: Float,
        var zIndex: Float,
        var circle: Circle? = null,
        var isUpdating: Boolean = false
    )

    /**
     * 虚线圆数据类
     * 用于存储虚线圆的配置信息
     */
    private data class DashedCircleData(
        val center: LatLng,
        val radius: Double,
        var strokeColor: Int,
        var fillColor: Int,
        var strokeWidth: Float,
        var dashLength: Float,
        var gapLength: Float,
        var zIndex: Float
    )

    companion object {
        private const val TAG = "GoogleMapWrapper"
    }

    /**
     * Google 地图多折线管理器实现
     */
    inner class GoogleMultiPolylineManager : IMapWrapper.IMultiPolylineManager {
        /**
         * Source of truth keyed by polyline id. Entries live from createPolyline until
         * removePolyline or removeAllPolylines.
         */
        private val polylineDataMap = mutableMapOf<String, IMapWrapper.PolylineData>()
        /**
         * Drawn map objects keyed by the same ids. An id is here only while its line has at least
         * two points and a map was available when it was drawn.
         */
        private val polylineMap = mutableMapOf<String, Polyline>()
        private var idCounter = 0

        /**
         * 生成唯一的 polyline ID
         */
        private fun generatePolylineId(): String {
            // The counter keeps ids distinct when calls land in the same millisecond T. Two such
            // calls give multi_polyline_T_0 and multi_polyline_T_1.
            return "multi_polyline_${System.currentTimeMillis()}_${idCounter++}"
        }

        override fun createPolyline(
            color: Int,
            width: Float,
            isDotted: Boolean,
            zIndex: Float,
            tag: String?
        ): String {
            val polylineId = generatePolylineId()

            val polylineData = IMapWrapper.PolylineData(
                polylineId = polylineId,
                points = mutableListOf(),
                color = color,
                width = width,
                isDotted = isDotted,
                zIndex = zIndex,
                tag = tag
            )

            // Only the record is stored here. Nothing is drawn until the line holds at least two
            // points.
            polylineDataMap[polylineId] = polylineData

            Log.d(TAG, "createPolyline: 创建成功, id=$polylineId, tag=$tag")
            return polylineId
        }

        override fun addPoint(polylineId: String, point: LatLng): Boolean {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "addPoint: 折线不存在, id=$polylineId")
                return false
            }

            polylineData.points.add(point)
            // Returns false when the line is still under two points or no map is attached, even
            // though the point itself was stored.
            return updateOrCreatePolyline(polylineId)
        }

        override fun addPoints(polylineId: String, points: List<LatLng>): Boolean {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "addPoints: 折线不存在, id=$polylineId")
                return false
            }

            // An empty list changes nothing, so it reports success without a redraw.
            if (points.isEmpty()) return true

            polylineData.points.addAll(points)
            return updateOrCreatePolyline(polylineId)
        }

        /**
         * 更新或创建 Polyline
         */
        private fun updateOrCreatePolyline(polylineId: String): Boolean {
            val polylineData = polylineDataMap[polylineId] ?: return false
            // 至少需要 2 个点才能绘制折线
            if (polylineData.points.size < 2) {
                // 如果少于 2 个点，移除地图上的折线
                polylineMap.remove(polylineId)?.remove()
                // The first addPoint on a fresh line therefore returns false. The second point
                // makes this method draw the line and return true.
                return false
            }

            // With no map, the stored points stay in place and a later updateAllPolylines can draw
            // them.
            val map = googleMap ?: return false

            // 检查是否已存在 Polyline
            val existingPolyline = polylineMap[polylineId]
            // The existing Polyline gets its whole point list rewritten and reconverted on each
            // call. Each added point costs time in proportion to all points so far.
            if (existingPolyline != null) {
                // 更新现有折线 - 先将 WGS-84 坐标转换为 GCJ-02 坐标系
                existingPolyline.points = polylineData.points.map { point ->
                    val gcj02 = CoordinateTransformUtils.wgs84ToGcj02(point.latitude, point.longitude)
                    gcj02
                }
                existingPolyline.color = polylineData.color
                existingPolyline.width = polylineData.width
                existingPolyline.zIndex = polylineData.zIndex
                existingPolyline.isVisible = polylineData.isVisible

                // 更新虚线样式
                if (polylineData.isDotted) {
                    // A dot followed by a 10-pixel gap, repeated along the line.
                    existingPolyline.pattern = listOf(Dot(), Gap(10f))
                } else {
                    // Setting null turns the line back to solid when isDotted has been switched
                    // off.
                    existingPolyline.pattern = null
                }
            } else {
                // 创建新的 Polyline - 先将 WGS-84 坐标转换为 GCJ-02 坐标系
                val polylineOptions = com.google.android.gms.maps.model.PolylineOptions()
                    .addAll(polylineData.points.map { point ->
                        val gcj02 = CoordinateTransformUtils.wgs84ToGcj02(point.latitude, point.longitude)
                        gcj02
                    })
                    .color(polylineData.color)
                    .width(polylineData.width)
                    .zIndex(polylineData.zIndex)
                    .visible(polylineData.isVisible)
                    .geodesic(false)

                // 设置虚线样式
                if (polylineData.isDotted) {
                    polylineOptions.pattern(listOf(Dot(), Gap(10f)))
                }

                val polyline = map.addPolyline(polylineOptions)
                polylineMap[polylineId] = polyline
            }

            Log.d(TAG, "updateOrCreatePolyline: 更新成功, id=$polylineId, points=${polylineData.points.size}")
            return true
        }

        override fun getPoints(polylineId: String): List<LatLng> {
            // Returns a copy, so later additions do not change a list already handed out.
            return polylineDataMap[polylineId]?.points?.toList() ?: emptyList()
        }

        override fun getPolylineData(polylineId: String): IMapWrapper.PolylineData? {
            // Returns the live record. Changing its fields does not touch the map until
            // updateAllPolylines or updatePolylinesByTag redraws it.
            return polylineDataMap[polylineId]
        }

        override fun getAllPolylines(): Map<String, IMapWrapper.PolylineData> {
            // Shallow copy: the map is new but the PolylineData values are the same live objects.
            return polylineDataMap.toMap()
        }

        override fun getPolylineIdsByTag(tag: String): List<String> {
            // Records whose tag is null never match, because the given tag is non-null.
            return polylineDataMap.filterValues { it.tag == tag }.keys.toList()
        }

        override fun updatePolylineStyle(
            polylineId: String,
            color: Int?,
            width: Float?,
            isDotted: Boolean?,
            zIndex: Float?
        ) {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "updatePolylineStyle: 折线不存在, id=$polylineId")
                return
            }

            // 更新样式
            if (color != null) {
                polylineData.color = color
            }
            if (width != null) {
                polylineData.width = width
            }
            if (isDotted != null) {
                polylineData.isDotted = isDotted
            }
            if (zIndex != null) {
                polylineData.zIndex = zIndex
            }

            // 更新地图上的 Polyline
            if (polylineData.points.size >= 2) {
                updateOrCreatePolyline(polylineId)
            }
        }

        override fun clearPoints(polylineId: String) {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "clearPoints: 折线不存在, id=$polylineId")
                return
            }

            // The record and its style are kept, so the same id can take new points and be drawn
            // again.
            polylineData.points.clear()

            // 从地图上移除 Polyline
            polylineMap.remove(polylineId)?.remove()
        }

        override fun removePolyline(polylineId: String) {
            // 从数据映射中移除
            polylineDataMap.remove(polylineId)

            // 从地图上移除
            polylineMap.remove(polylineId)?.remove()
        }

        override fun removeAllPolylines() {
            // 从地图上移除所有 Polyline
            polylineDataMap.clear()
            // Each drawn Polyline is removed from the map before the object map is emptied.
            polylineMap.values.forEach { it.remove() }
            polylineMap.clear()
        }

        override fun setPolylineVisible(polylineId: String, visible: Boolean) {
            val polylineData = polylineDataMap[polylineId]
            if (polylineData == null) {
                Log.w(TAG, "setPolylineVisible: 折线不存在, id=$polylineId")
                return
            }

            // Stored so that a Polyline created later starts with this visibility.
            polylineData.isVisible = visible

            // 更新地图上的 Polyline 可见性
            polylineMap[polylineId]?.isVisible = visible
        }

        override fun updateAllPolylines() {
            // Every record is redrawn, and lines under two points are skipped. Results are
            // ignored, so a missing map fails quietly.
            polylineDataMap.keys.forEach { polylineId ->
                updateOrCreatePolyline(polylineId)
            }
        }

        override fun updatePolylinesByTag(tag: String) {
            // Filters by tag, then redraws each line through the same path as updateAllPolylines.
            val polylineIds = getPolylineIdsByTag(tag)
            polylineIds.forEach { polylineId ->
                updateOrCreatePolyline(polylineId)
            }
        }
    }
}
