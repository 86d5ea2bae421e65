package com.ixsaria.network.model

/**
 * 体动数据反馈请求实体
 */
data class ActivityDataEntity(
    var petId: String? = null,          // 宠物ID
    var ownerUserId: String? = null,    // 主人用户ID
    var deviceId: String? = null,       // 设备ID
    var startTime: String? = null,      // 开始时间
    var endTime: String? = null,        // 结束时间
    var flag: Int=0                     // 标识
)
