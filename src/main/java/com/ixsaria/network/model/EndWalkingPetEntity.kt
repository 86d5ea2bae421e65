package com.ixsaria.network.model

/**
 * 正常结束
 *
 * @param progressId 行走进度id
 * @param userId 用户id
 * @param petId 宠物id
 * @param startTimestamp 开始时间
 * @param endTimestamp 结束时间
 * @param distance 距离
 * @param calorie 卡路里
 * @param totalExerciseTime 总时长
 */
data class EndWalkingPetEntity(
    var progressId: String? = null,
    var userId: String? = null,
    var petId: String? = null,
    var startTimestamp: Long = 0L,
    var endTimestamp: Long = 0L,
    var distance: Double = 0.0,
    var calorie: Double = 0.0,
    var totalExerciseTime: Int = 0
)
