/*
 * Read-only record of a WiFi fence with creator and update audit fields; unlike WifiFenceEntity,
 * its points stay one array-format string and its radius is a Double defaulting to 0.0.
 */
package com.ixsaria.network.model

data class WifiFenceList(
    val fenceId: String? = null,//围栏 Id
    val fenceName: String? = null,//固定围栏名称
    val wifiNumber: String? = null,//wifi所属key
    val wifiMac: String? = null,//wifiMac地址
    val fenceIcon: String? = null,//固定围栏图标
    val ownerUserId: String? = null,//固定围栏所属用户 Id
    val deviceId: String? = null,//设备号
    val fencePointData: String? = null,//围栏经纬度集合，数组格式字符串
    val fenceRadius: Double? = 0.0,//围栏半径
    val fenceStatus: String? = null,//是否启用围栏
    val createBy: String? = null,//创建者
    val createTime: String? = null,//创建时间
    val updateBy: String? = null,//更新者
    val updateTime: String? = null,//更新时间
)
