/*
 * Holds one push message from the server, decoded from JSON by Gson. Every field is nullable
 * except timestamp, which falls back to the current time in milliseconds when the constructor gets
 * no value. The helper methods turn the raw string or integer codes into enum values, answer
 * yes/no questions by comparing codes directly, and format location and battery text for display.
 * All fields are read-only, so each method reads only constructor values and the methods can be
 * called in any order.
 */
package com.ixsaria.main.websocket

import com.google.gson.annotations.SerializedName

/**
 * WebSocket 推送消息数据类
 * 定义来自服务器的实时推送消息
 * 使用 SerializedName 注解确保字段名与后端一致
 */
data class WebSocketMessage(
    @SerializedName("messageType")
    val messageType: String? = null,        // 消息类型

    @SerializedName("deviceId")
    val deviceId: String? = null,           // 设备 ID

    @SerializedName("deviceStatus")
    val deviceStatus: String? = null,       // 设备状态：1=在线

    @SerializedName("deviceChargingStatus")
    val deviceChargingStatus: String? = null, // 设备充电状态：1=充电中

    @SerializedName("safetyFenceAlertStatus")
    val safetyFenceAlertStatus: String? = null, // 安全围栏报警状态

    @SerializedName("dangerousFenceAlertStatus")
    val dangerousFenceAlertStatus: String? = null, // 危险围栏报警状态

    @SerializedName("wifiFenceAlertStatus")
    val wifiFenceAlertStatus: String? = null, // WIFI 围栏报警状态

    @SerializedName("wifiMacAddress")
    val wifiMacAddress: String? = null,     // WIFI 围栏报警 MAC 地址

    @SerializedName("gpsReportType")
    val gpsReportType: String? = null,      // 上报类型：1=GPS

    @SerializedName("deviceBattery")
    val deviceBattery: Int? = null,         // 设备电量

    @SerializedName("deviceSignal")
    val deviceSignal: Int? = null,          // 设备信号

    @SerializedName("deviceTemperature")
    val deviceTemperature: Int? = null,     // 设备温度

    @SerializedName("gpsSpeed")
    val gpsSpeed: Double? = null,           // 定位速度

    @SerializedName("deviceIsMoving")
    val deviceIsMoving: Int? = null,        // 监测运动状态：1=监测到运动

    @SerializedName("deviceStepCounting")
    val deviceStepCounting: Int? = null,    // 设备计步

    @SerializedName("deviceExerciseTime")
    val deviceExerciseTime: Int? = null,    // 设备运动时间

    @SerializedName("deviceHeartRate")
    val deviceHeartRate: Int? = null,       // 设备心率

    @SerializedName("deviceAltitude")
    val deviceAltitude: Double? = null,     // 设备海拔高度

    @SerializedName("deviceLongitude")
    val deviceLongitude: Double? = null,    // 设备经度

    @SerializedName("deviceLatitude")
    val deviceLatitude: Double? = null,     // 设备纬度

    @SerializedName("timeZone")
    val timeZone: String? = null,           // 时区

    @SerializedName("statusUploadInterval")
    val statusUploadInterval: Int? = null,  // 状态上报间隔

    @SerializedName("deviceIccId")
    val deviceIccId: String? = null,        // 设备无线通信模块 IccId

    @SerializedName("programVersion")
    val programVersion: String? = null,     // 固件版本

    @SerializedName("ownerUserId")
    val ownerUserId: Long? = null,          // 用户 ID

    @SerializedName("satelliteCount")
    val satelliteCount: String? = null,     // GNSS 卫星数量

    @SerializedName("devicePositioningType")
    val devicePositioningType: Int? = null, // 设备定位模式

    @SerializedName("upgradeStatus")
    val upgradeStatus: Int? = null,         // 升级进度

    // 时间戳
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis() // 默认使用当前时间戳
) {

    /**
     * 获取消息类型对应的枚举值
     */
    fun getMessageTypeEnum(): MessageType? {
        // A missing messageType is replaced with an empty string so fromValue always receives a
        // non-null argument. The other string-coded enum getters below follow the same pattern; an
        // unknown value still gives null.
        return MessageType.fromValue(messageType ?: "")
    }

    /**
     * 获取设备状态对应的枚举值
     */
    fun getDeviceStatusEnum(): DeviceStatus? {
        return DeviceStatus.fromValue(deviceStatus ?: "")
    }

    /**
     * 获取充电状态对应的枚举值
     */
    fun getChargingStatusEnum(): ChargingStatus? {
        return ChargingStatus.fromValue(deviceChargingStatus ?: "")
    }

    /**
     * 获取安全围栏报警状态对应的枚举值
     */
    fun getSafetyFenceAlertStatusEnum(): FenceAlertStatus? {
        return FenceAlertStatus.fromValue(safetyFenceAlertStatus ?: "")
    }

    /**
     * 获取危险围栏报警状态对应的枚举值
     */
    fun getDangerousFenceAlertStatusEnum(): FenceAlertStatus? {
        return FenceAlertStatus.fromValue(dangerousFenceAlertStatus ?: "")
    }

    /**
     * 获取WIFI围栏报警状态对应的枚举值
     */
    fun getWifiFenceAlertStatusEnum(): WifiFenceAlertStatus? {
        // The WIFI fence status maps to its own enum, WifiFenceAlertStatus, while the safety and
        // dangerous fence statuses above share FenceAlertStatus.
        return WifiFenceAlertStatus.fromValue(wifiFenceAlertStatus ?: "")
    }

    /**
     * 获取GPS上报类型对应的枚举值
     */
    fun getGpsReportTypeEnum(): GpsReportType? {
        return GpsReportType.fromValue(gpsReportType ?: "")
    }

    /**
     * 获取运动状态对应的枚举值
     */
    fun getMovingStatusEnum(): MovingStatus? {
        // Unlike the string-coded getters, the integer-coded ones skip fromValue and return null
        // when the field is absent, so callers must handle a null result.
        return deviceIsMoving?.let { MovingStatus.fromValue(it) }
    }

    /**
     * 获取定位模式类型对应的枚举值
     */
    fun getPositioningTypeStatusEnum(): PositioningTypeStatus? {
        return devicePositioningType?.let { PositioningTypeStatus.fromValue(it) }
    }

    /**
     * 获取升级状态对应的枚举值
     */
    fun getUpgradeStatusEnum(): UpgradeStatus? {
        return upgradeStatus?.let { UpgradeStatus.fromValue(it) }
    }

    /**
     * 设备是否在线
     */
    fun isDeviceOnline(): Boolean {
        // Compares the raw code instead of going through DeviceStatus, so only the exact string
        // "1" counts as online; null or any other value gives false.
        return deviceStatus == "1"
    }

    /**
     * 设备是否充电中
     */
    fun isCharging(): Boolean {
        return deviceChargingStatus == "1"
    }

    /**
     * 设备是否运动中
     */
    fun isMoving(): Boolean {
        // A null deviceIsMoving is never equal to 1, so an absent value reads as not moving.
        return deviceIsMoving == 1
    }

    /**
     * 是否为GPS定位数据
     */
    fun isGpsLocation(): Boolean {
        // Checks the gpsReportType field, which is independent of isGpsData, since that one checks
        // messageType instead.
        return gpsReportType == "1"
    }

    /**
     * 获取位置坐标（经度, 纬度）
     */
    fun getLocation(): Pair<Double, Double>? {
        // Both coordinates must be present, and the smart cast lets them enter the pair as
        // non-null Double. Longitude comes first: longitude 116.4 with latitude 39.9 gives
        // Pair(116.4, 39.9).
        return if (deviceLongitude != null && deviceLatitude != null) {
            Pair(deviceLongitude, deviceLatitude)
        } else null
    }

    /**
     * 获取格式化的位置字符串
     */
    fun getLocationString(): String {
        // Applies the same both-or-nothing rule as getLocation, so a message carrying only one
        // coordinate prints the unknown-position text.
        return if (deviceLongitude != null && deviceLatitude != null) {
            "经度: $deviceLongitude, 纬度: $deviceLatitude"
        } else {
            "位置未知"
        }
    }

    /**
     * 获取电池电量百分比
     */
    fun getBatteryPercentage(): String {
        // A missing battery value shows as 0%, the same text as a real zero reading; a value of 85
        // gives "85%".
        return "${deviceBattery ?: 0}%"
    }

    /**
     * 是否为指定类型的消息
     */
    fun isType(type: MessageType): Boolean {
        // An exact, case-sensitive string comparison between messageType and the enum's value; the
        // enum lookup through fromValue is not involved.
        return messageType == type.value
    }

    /**
     * 是否为 GPS 数据消息
     */
    fun isGpsData(): Boolean {
        return isType(MessageType.ONLINE_GPS_DATA)
    }

    /**
     * 是否为实时状态数据消息
     */
    fun isRealTimeStatus(): Boolean {
        return isType(MessageType.REAL_TIME_STATUS_DATA)
    }

    /**
     * 是否为报警消息（围栏报警、WIFI围栏报警或定位模式状态）
     */
    fun isAlertMessage(): Boolean {
        // True for any of three types, so a positioning-type status message counts as an alert
        // alongside the two fence alert types.
        return isType(MessageType.FENCE_ALERT_STATUS) ||
               isType(MessageType.WIFI_FENCE_ALERT_STATUS) ||
               isType(MessageType.DEVICE_POSITIONING_TYPE_STATUS)
    }
}
