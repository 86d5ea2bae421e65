/*
 * Holds one WiFi-bound fence as mutable fields, each nullable and null by default, so partly
 * filled instances are allowed.
 */
package com.ixsaria.network.model

data class WifiFenceEntity(
    // 围栏 Id
    var fenceId: String? = null,
    // 固定围栏名称
    var fenceName: String? = null,
    var wifiNumber: String? = null,
    var ownerUserId: String? = null,
    // wifiMac地址
    var wifiMac: String? = null,
    var deviceId: String? = null,
    // 固定围栏图标
    var fenceIcon: String? = null,
    // 围栏经纬度集合
    var fencePointData: List<FencePointDataDTO>? = null,
    // 围栏半径
    var fenceRadius: Int? = null,
    // 是否启用围栏
    var fenceStatus: String? = null
) {

    /**
     * One boundary point; unlike the fence fields, both coordinates default to 0.0 and are never
     * null.
     */
    data class FencePointDataDTO(
        var longitude: Double = 0.0,
        var latitude: Double = 0.0
    )
}
