package com.ixsaria.network.model

/**
 * Wi-Fi围栏信息类（包括围栏基本信息，属于设备，属于用户，围栏边界坐标集等）
 */

data class WifiFence(
    //围栏ID
    var fenceId :String? = null,
    //围栏名称
    var fenceName :String? = null,
    //Wi-Fi编号
    var wifiNumber :String? = null,
    //Wi-Fi的MAC地址
    var wifiMac :String? = null,
    //围栏图标
    var fenceIcon :String? = null,
    //围栏所属用户id
    var ownerUserId :String? = null,
    //围栏所属设备id
    var deviceId :String? = null,
    //围栏区域坐标点数据
    var fencePointData :String? = null,
    //围栏半径
    var fenceRadius :Double = 0.0,
    //围栏状态
    var fenceStatus :String? = null,
    //创建者
    var createBy :String? = null,
    //创建时间
    var createTime :String? = null,
    //更新者
    var updateBy :String? = null,
    //更新时间
    var updateTime :String? = null
)
