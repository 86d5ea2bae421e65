/*
 * Maps caller-chosen track ids to the internal ids returned by the multi-polyline manager and
 * forwards every operation through that mapping. An unknown track id is refused: calls return
 * false, an empty list, or do nothing, and nothing reaches the manager.
 */
package com.ixsaria.main.map

import android.graphics.Color
import android.util.Log

/**
 * 轨迹管理器
 * 使用MultiPolylineManager管理多条独立轨迹
 */
class TrackManager(
    private val multiPolylineManager: IMapWrapper.IMultiPolylineManager
) {
    /**
     * Entries are added only by createTrack and removed by removeTrack or removeAllTracks.
     */
    private val trackMap = mutableMapOf<String, String>() // trackId -> internalId
    
    /**
     * 创建新轨迹
     */
    fun createTrack(trackId: String, color: Int = Color.RED): Boolean {
        // A duplicate id returns false without creating a second polyline.
        if (trackMap.containsKey(trackId)) {
            Log.w("TrackManager", "轨迹已存在: $trackId")
            return false
        }
        
        // Width is fixed at 12 at creation; updateTrackStyle can change it afterwards.
        val internalId = multiPolylineManager.createPolyline(
            color = color,
            width = 12f,
            tag = trackId
        )
        
        trackMap[trackId] = internalId
        Log.d("TrackManager", "创建轨迹: $trackId")
        return true
    }
    
    /**
     * 向轨迹添加点
     */
    fun addPointToTrack(trackId: String, latLng: LatLng): Boolean {
        val internalId = trackMap[trackId] ?: run {
            Log.w("TrackManager", "轨迹不存在: $trackId")
            return false
        }
        
        // The result is whatever the manager reports for the append.
        return multiPolylineManager.addPoint(internalId, latLng)
    }
    
    /**
     * 批量添加点到轨迹
     */
    fun addPointsToTrack(trackId: String, points: List<LatLng>): Boolean {
        val internalId = trackMap[trackId] ?: run {
            Log.w("TrackManager", "轨迹不存在: $trackId")
            return false
        }
        
        return multiPolylineManager.addPoints(internalId, points)
    }
    
    /**
     * 获取轨迹点列表
     */
    fun getTrackPoints(trackId: String): List<LatLng> {
        val internalId = trackMap[trackId] ?: return emptyList()
        return multiPolylineManager.getPoints(internalId)
    }
    
    /**
     * 删除轨迹
     */
    fun removeTrack(trackId: String) {
        // Removing from the map first means an unknown id leads only to the log line.
        val internalId = trackMap.remove(trackId)
        if (internalId != null) {
            multiPolylineManager.removePolyline(internalId)
        }
        Log.d("TrackManager", "删除轨迹: $trackId")
    }
    
    /**
     * 删除所有轨迹
     */
    fun removeAllTracks() {
        // The manager is cleared before the map, so no mapped id remains pointing at a removed
        // polyline.
        multiPolylineManager.removeAllPolylines()
        trackMap.clear()
        Log.d("TrackManager", "删除所有轨迹")
    }
    
    /**
     * 更新轨迹样式
     */
    fun updateTrackStyle(trackId: String, color: Int, width: Float) {
        // Unknown ids are ignored silently, with no log.
        val internalId = trackMap[trackId] ?: return
        multiPolylineManager.updatePolylineStyle(internalId, color, width)
    }
}
