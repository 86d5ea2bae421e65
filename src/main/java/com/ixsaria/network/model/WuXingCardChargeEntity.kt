package com.ixsaria.network.model

/*智 能 卡 充 电*/
data class WuXingCardChargeEntity(
    var deviceId:String?=null,//设备id
    var petName:String?=null,//宠⽤名
    var langType:String?=null,//语⾔需要全批
    var placeCode:String?=null,//区号
    var registerCountry:String?=null
)
