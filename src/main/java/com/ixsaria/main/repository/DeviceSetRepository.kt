package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.DeviceShareEntity
import com.ixsaria.network.model.DeviceSoundIedBean
import com.ixsaria.network.model.DeviceSoundIedEntity
import com.ixsaria.network.model.ShareDeviceHistoryEntity
import com.ixsaria.network.repository.BaseRepository

/**
 * Description: <设备设置界面模块网络请求仓库>
 */
class DeviceSetRepository : BaseRepository() {
    //查看宠物信息
    suspend fun getPetsList(deviceId: String?): DeviceInfo = requestResponse { ApiManager.api.getDeviceInfo(deviceId) }

    //获取查找器开关声音状态
    suspend fun getSoundStatus(deviceId:String):DeviceSoundIedBean = requestResponse { ApiManager.api.getSoundStatus(deviceId) }

    //查找器开关声音设置
    suspend fun setSoundStatus(deviceSoundIedEntity: DeviceSoundIedEntity) = requestResponse { ApiManager.api.setSoundStatus(deviceSoundIedEntity) }

    //添加设备共享
    suspend fun addShare(deviceShare:DeviceShareEntity) = requestResponse { ApiManager.api.addDeviceShare(deviceShare) }

    //查询共享历史记录
    suspend fun selectShareHistoryList(shareDeviceHistoryEntity: ShareDeviceHistoryEntity) = requestResponse { ApiManager.api.getDeviceShareRecord(shareDeviceHistoryEntity) }

    //删除共享记录
    suspend fun deleteShareHistory(shareId:String) = requestResponse { ApiManager.api.deleteDeviceShare(shareId) }

    //重启或关机
    suspend fun restartOrShutDown(deviceId:String,status:String) = requestResponse { ApiManager.api.restartOrShutDown(deviceId,status) }

}
