/*
 * Holds optional fence update fields, all null by default, with the boundary given as a list of
 * points of the nested coordinate type.
 */
package com.ixsaria.network.model

data class UpdateFences(
    private val fenceId:String? = null,
    val fenceName:String? = null,//名称
    val ownerUserId:String? = null,
    val fenceType:String? = null,//类型
    val fenceAlertType:String? = null,//围栏告警类型
    val fencePointData: List<FencePointDataDTO>? = null,//路径数据
    val fenceRadius:Int? = null,//半径
    val fenceStatus:String? = null,//围栏状态
    val petId:List<String>? = null,//pet
) {
    /**
     * Both coordinates default to zero when not passed.
     */
    data class FencePointDataDTO(
        var longitude:Double = 0.0,
        var latitude:Double = 0.0
    )
}
