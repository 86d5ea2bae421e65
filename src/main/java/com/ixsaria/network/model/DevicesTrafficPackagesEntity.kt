package com.ixsaria.network.model

/**
 * 设备流量套餐请求参数
 * @param deviceId 设备id
 * @param petName 宠物名字
 * @param langType 语言标识
 * @param placeCode 国家区号
 * @param registerCountry 设备所属国家
 */
data class DevicesTrafficPackagesEntity(
    var deviceId: String? = null,
    var petName: String? = null,
    var langType: String? = null,
    var placeCode: String? = null,
    var registerCountry: String? = null
)
