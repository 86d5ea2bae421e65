package com.ixsaria.main.map

import android.graphics.Color

/**
 * 多边形配置
 */
data class PolygonOptions(
    val fillColor: Int = Color.argb(50, 0, 0, 255), // 半透明蓝色
    val strokeColor: Int = Color.BLUE, // 蓝色边框
    val strokeWidth: Float = 3f,
    val zIndex: Float = 0f,
    val visible: Boolean = true,
    val clickable: Boolean = false
)
