/*
 * Models an electronic fence with its identity, type, alert type, status, its boundary as a list
 * of longitude/latitude points, a radius, and the pets it covers. The pets are split into the
 * user's own pets and pets other users have shared, and shared pets carry permission flags. Every
 * nested class implements Serializable, because Java serialization of a FenceBean fails if any
 * object in the tree does not. Nullable fields with defaults let any field be absent.
 */
package com.ixsaria.network.model

import java.io.Serializable

/**
 * 电子围栏数据类
 */
data class FenceBean(
     val fenceId: String? = null,     // 围栏ID
    val fenceName: String? = null,     // 围栏名称
    val ownerUserId: String? = null,      // 创建该围栏的用户ID
    val fenceType: String? = null, // 围栏类型
    val fenceAlertType: String? = null, // 围栏告警类型
    val fencePointData: List<FencePointDataDTO>? = null, // 围栏点位数据
    val fenceRadius: Double? = 0.0,     // 围栏半径
    val fenceStatus: String? = null, // 围栏状态
    val petInfo: PetInfoDTO? = null, // 宠物信息对象
) : Serializable {

    /**
     * Both coordinates are non-null and default to 0.0, so a point built without arguments sits at
     * 0.0, 0.0 and cannot be told apart from a real point there.
     */
    data class FencePointDataDTO(
        val longitude: Double = 0.0, // 经度
       val  latitude: Double = 0.0,  // 纬度
    ):Serializable

    /**
     * Either list may be null, which is a different state from an empty list.
     */
    data class PetInfoDTO(
       val  userPetList: List<UserPetListDTO>? = null, // 用户个人宠物列表
        val deviceShareList: List<DeviceShareListDTO>? = null, // 他人分享宠物列表
    ) :Serializable{
        /**
         * Fields are mutable vars, and equals and hashCode cover all of them, including
         * devicePermissions. This class has no petAge, unlike UserPetListDTO.
         */
        data class DeviceShareListDTO(
            var shareId: String? = null,
            var petId: String? = null,
            var petColor: String? = null, // 宠物颜色
            var petName: String? = null, // 宠物名字
            var petAvatarUrl: String? = null, // 宠物头像
            var petBreed: String? = null, // 宠物品种
            var petWeight: Double? = null, // 宠物体重
            var petType: String? = null, // 宠物类型
                var isNeutered: String? = null, // 是否绝育
                var petGender: String? = null, // 宠物性别
                var birthDate: String? = null, // 生日
                var petAddress: String? = null, // 宠物地址
                var deviceId: String? = null, // 设备ID
                var ownerUserId: String? = null, // 创建用户ID
                var recipientUserId: String? = null, // 分享对象ID
                var devicePermissions: DevicePermissionsDTO? = null, // 权限设置

        ) :Serializable{
            /**
             * The flags are private, so only this class's generated equals, hashCode, toString and
             * copy read them. Each flag can be true, false or null.
             */
            data class DevicePermissionsDTO(
                // positioning 实时定位权限
                // trajectoryTrack 走动轨迹权限
                // healthStatus 健康状态权限
               private val  positioning: Boolean? = null,
                private val trajectoryTrack: Boolean? = null,
                private val healthStatus: Boolean? = null,
            ):Serializable
        }

        /**
         * This class holds petAge but no shareId or recipientUserId.
         */
        data class UserPetListDTO(
                var petId: String? = null,     // 宠物ID
                var petColor: String? = null, // 宠物颜色
                var petName: String? = null, // 宠物名字
                var petAvatarUrl: String? = null, // 宠物头像
                var petBreed: String? = null, // 宠物品种
                var petAge: Int? = null, // 宠物年龄
                var petWeight: Double? = null, // 宠物体重
                var petType: String? = null, // 宠物类型
                var isNeutered: String? = null, // 是否绝育
                var petGender: String? = null, // 宠物性别
                var ownerUserId: String? = null, // 创建用户ID
                var birthDate: String? = null, // 生日
                var deviceId: String? = null, // 设备ID
                var petAddress: String? = null, // 宠物地址

        ):Serializable
    }
}
