/*
 * Wraps backend calls as suspend functions: each method passes its arguments unchanged to the
 * matching ApiManager.api function, runs that call inside requestResponse (inherited from
 * BaseRepository) and returns what requestResponse yields. No state is kept between calls, so the
 * methods can run in any order, but each must be called from a coroutine. Methods typed Any? give
 * callers an untyped result, and the rest return model types.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.BluetoothTrajectoryDataEntity
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.DeviceStatusDataEntity
import com.ixsaria.network.model.FindPetsAndUsersByLocationBody
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.OpenStream
import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.ShareStatusEntity
import com.ixsaria.network.model.UpDateWifiStatusEntity
import com.ixsaria.network.model.UpdateBleChargingStatusEntity
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.WifiFenceList
import com.ixsaria.network.repository.BaseRepository

/**
 * Holds no fields, so one instance can serve several callers. The request is built lazily in the
 * lambda, and requestResponse decides when to run it.
 */
class MainRepository : BaseRepository() {
    suspend fun getUserInfo(userId: String): UserInfo{
        return requestResponse { ApiManager.api.getUserInfo(userId)}
    }

    suspend fun getVideoParamInfo(deviceId: String?): OpenStream {
        return requestResponse { ApiManager.api.getVideoConfigMessage(deviceId) }
    }

    /**
     * The result is Any? and callers cannot read a typed payload from it, so they can only use
     * completion or failure.
     */
    suspend fun closeVideo(deviceId: String): Any?{
        return requestResponse { ApiManager.api.closeVideo(deviceId) }
    }

    suspend fun addFollow(followEntity: FollowEntity):Any?{
        return requestResponse { ApiManager.api.addFollow(followEntity) }
    }

    /**
     * Takes the same FollowEntity type as addFollow but calls cancelFollow on the API.
     */
    suspend fun deleteFollow(followEntity: FollowEntity):Any?{
        return requestResponse { ApiManager.api.cancelFollow(followEntity) }
    }

    suspend fun setDeviceStatusData(entity: DeviceStatusDataEntity):Any?{
        return requestResponse { ApiManager.api.setDeviceStatusData(entity) }
    }

    suspend fun updateWifiFenceStatus(entity: UpDateWifiStatusEntity):Any?{
        return requestResponse { ApiManager.api.updateWifiFenceStatus(entity) }
    }

    suspend fun setBluetoothTrajectoryData(entity: BluetoothTrajectoryDataEntity):Any?{
        return requestResponse { ApiManager.api.setBluetoothTrajectoryData(entity) }
    }

    suspend fun setPowerAlarm(entity: UpdateBleChargingStatusEntity): Any?{
        return requestResponse { ApiManager.api.setPowerAlarm(entity) }
    }

    suspend fun getPetsList(userId: String): PetsList{
        return requestResponse { ApiManager.api.getPetsList(userId) }
    }

    suspend fun getDeviceInfo(deviceId: String):DeviceInfo{
        return requestResponse { ApiManager.api.getDeviceInfo(deviceId) }
    }

    /**
     * Makes exactly the same getDeviceInfo call as getDeviceInfo above, so the two methods differ
     * only in name.
     */
    suspend fun getDeviceInfoUseRefresh(deviceId: String): DeviceInfo{
        return requestResponse { ApiManager.api.getDeviceInfo(deviceId) }
    }

    /**
     * Forwards the location body to findPetsAndUsersByLocation and returns the list typed as
     * FindPetsList items.
     */
    suspend fun getFindPetsList(body: FindPetsAndUsersByLocationBody):List<FindPetsList>{
        return requestResponse { ApiManager.api.findPetsAndUsersByLocation(body) }
    }

    suspend fun getWifiFenceList(deviceId: String?): List<WifiFenceList>{
        return requestResponse { ApiManager.api.getWiFiFenceList(deviceId) }
    }

    suspend fun setLanguage(userId: String, language: String): Any?{
        return requestResponse { ApiManager.api.setPhoneLanguage(userId, language) }
    }

    suspend fun bindAliasAndDevice(userId: String, registrationId: String): Any?{
        return requestResponse { ApiManager.api.bindAliasAndDevice(userId, registrationId) }
    }

    /**
     * Both values go through as given, so any filtering by shareStatus happens on the server.
     */
    suspend fun getRecipientShareList( recipientUserId: String, shareStatus: String) : List<ShareDeviceBean>{
        return requestResponse { ApiManager.api.getRecipientShareList(recipientUserId,shareStatus) }
    }

    suspend fun setSharingStatus( shareStatus: ShareStatusEntity): Any?{
        return requestResponse { ApiManager.api.setSharingStatus(shareStatus) }
    }

    /**
     * Takes a pet id, despite the method name, and returns a PetMessageBean.
     */
    suspend fun getPetsId(petId: String): PetMessageBean{
        return requestResponse { ApiManager.api.getPetsId(petId) }
    }

    /**
     * The status integer is not checked here and reaches the API unchanged, as in
     * setDeviceLedStatus below.
     */
    suspend fun searchDevice(deviceId: String, status: Int): Any?{
        return requestResponse { ApiManager.api.searchDevice(deviceId, status) }
    }

    suspend fun setDeviceLedStatus(deviceId: String, status: Int): Any?{
        return requestResponse { ApiManager.api.setDeviceLedStatus(deviceId, status) }
    }

    /**
     * Always sends 5 * 60 = 300 as the second argument, so callers cannot choose that value.
     */
    suspend fun startTimeLocation(deviceId: String):Any?{
        return requestResponse { ApiManager.api.startTimeLocation(deviceId, 5 * 60) }
    }
    /**
     * Takes only the device id, so nothing set by startTimeLocation has to be passed back.
     */
    suspend fun stopTimeLocation(deviceId: String):Any?{
        return requestResponse { ApiManager.api.stopTimeLocation(deviceId) }
    }
    suspend fun updateLocationInfo(deviceId: String):Any?{
        return requestResponse { ApiManager.api.updateLocationInfo(deviceId) }
    }
}
