package com.ixsaria.main.utils

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 遛宠的里程与卡路里计算
 */
object DoMileAndCaloriesUtils {
    private const val EARTH_RADIUS_M = 6_371_000.0

    /** 步幅（米），与调用方由距离换算步数时用的 0.7 一致 */
    private const val STRIDE_M = 0.7

    /** 每公斤体重每公里步行消耗的千卡 */
    private const val KCAL_PER_KG_KM = 1.036

    /** 两点间球面距离（米），注意参数为经度在前 */
    fun calculateHaversineDistance(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * EARTH_RADIUS_M * asin(sqrt(a))
    }

    /** 按体重（kg）和步数估算消耗的千卡 */
    fun countCalories(weight: Double, steps: Int): Double = weight * steps * STRIDE_M / 1000 * KCAL_PER_KG_KM
}
