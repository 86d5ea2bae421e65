/*
 * Holds one activity summary, with achieved values beside their targets. Every parameter has a
 * default, so Kotlin also generates a no-argument constructor.
 */
package com.ixsaria.network.model

data class ActivityDataBean(
    var exerciseTime: Int = 0,            // 活动时间
    var restTime: Int = 0,                // 休息时间
    var caloriesBurned: Double = 0.0,     // 消耗热量
    var deviceStepCounting: Int = 0,      // 设备计步
    var targetStepCount: Int = 0,         // 目标步数
    var targetCalorie: Double = 0.0,      // 目标热量
    var targetExerciseTime: Int = 0,      // 目标活动时间
    var stepAdjustment: Double = 1.0,     // 步数修正
    var exerciseDistance: Double = 0.0,   // 溜狗距离
    var petWalksCount: Int = 0            // 溜狗次数
)
