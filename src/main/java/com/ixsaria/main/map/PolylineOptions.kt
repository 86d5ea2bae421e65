package com.ixsaria.main.map

import android.graphics.Color

/**
 * 多段线配置
 */
data class PolylineOptions(
    val color: Int = Color.BLUE, // 蓝色
    val width: Float = 5f,
    val isDotted: Boolean = false, // 是否虚线
    val isGeodesic: Boolean = false, // 是否测地线
    val zIndex: Float = 0f,
    val visible: Boolean = true,
    val clickable: Boolean = false
)
