package com.ixsaria.network.model

/**
 * @param deviceId          设备ID
 * @param deviceLongitude   经度
 * @param deviceLatitude    纬度
 * @param gpsSpeed          速度
 * @param satelliteCount    卫星数
 * @param gpsReportType     位置类型
 * @param dateTime          时间
 * @param flag              标识
 */
data class BluetoothTrajectoryDataEntity(
    val deviceId: String? = null,
    val deviceLongitude: Double = 0.0,
    val deviceLatitude: Double = 0.0,
    val gpsSpeed: Double = 0.0,
    val satelliteCount: Int = 0,
    val gpsReportType: Int = 0,
    val dateTime: String? = null,
    val flag: Int = 0
)
