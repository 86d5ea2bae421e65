/*
 * Implements IMapWrapper with AMap Marker and Circle types, keeping a private record for each
 * drawn object. A bubble ties its id and marker id to the Marker, its View, a nullable click
 * listener and a showing flag. A circle fence keeps mutable style fields beside a Circle that may
 * be null. Dashed circles fix their centre and radius but let their dash styling change.
 */
package com.ixsaria.main.map

import android.view.View
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.Marker

class AmapWrapper : IMapWrapper {

    companion object

    /**
     * Bubble数据类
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

    /**
     * CircleFence数据类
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
     * 虚线圆圈数据类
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

}
