package com.ixsaria.network.model

/**
 * 设备流量套餐列表
 * @param recharged 是否充值
 * @param goodsName 套餐名称
 * @param status 状态
 * @param flowByte 总流量字节数
 * @param surplusFlowbyte 套餐剩余流量字节数
 * @param period 设备流量套餐数量
 * @param periodUnit 时间单位
 * @param goodsType 商品类型
 * @param categoryCode 分类
 * @param effectiveTime 生效时间
 * @param expiryTime 过期时间
 */
data class DevicesTrafficPackagesBean(
    var recharged: Boolean? = false,
    var goodsName: String? = null,
    var status: String? = null,
    var flowByte: Double? = null,
    var surplusFlowbyte: Double? = null,
    var period: Int? = null,
    var periodUnit: String? = null,
    var goodsType: String? = null,
    var categoryCode: String? = null,
    var effectiveTime: Long? = null,
    var expiryTime: Long? = null
)
