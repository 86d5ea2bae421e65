/*
 * Groups one suspend method per backend call for user, pet, message, device, traffic package,
 * follow and version requests. No method builds a request itself. Each passes its arguments
 * unchanged and in the same order to the matching ApiManager.api method, wraps that call in
 * requestResponse inherited from BaseRepository, and returns the declared type. The class holds no
 * state, so calls are independent and can come in any order, but they must run inside a coroutine.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.AddFeedbackEntity
import com.ixsaria.network.model.AppVersionInfo
import com.ixsaria.network.model.CheckAppVersionEntity
import com.ixsaria.network.model.CheckOtaBean
import com.ixsaria.network.model.DeviceDataTopUpEntity
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.DevicesDataTopUpBean
import com.ixsaria.network.model.DevicesTrafficPackagesBean
import com.ixsaria.network.model.DevicesTrafficPackagesEntity
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.File
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.JpMessageBean
import com.ixsaria.network.model.MessageNoticeSettingEntity
import com.ixsaria.network.model.MessageNoticeSettingsBean
import com.ixsaria.network.model.ModifyPasswordEntity
import com.ixsaria.network.model.PetEntity
import com.ixsaria.network.model.PetInfoLikeBean
import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.RegisterAccountEntity
import com.ixsaria.network.model.ShareStatusEntity
import com.ixsaria.network.model.UpdateTheVersionEntity
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.UserInfoBody
import com.ixsaria.network.model.WuXingCardChargeBean
import com.ixsaria.network.model.WuXingCardChargeEntity
import com.ixsaria.network.model.WuXingCradEntity
import com.ixsaria.network.repository.BaseRepository
import okhttp3.MultipartBody

/**
 * Keeps no fields: every method only reads ApiManager.api, so separate instances behave alike.
 */
class MineRepository : BaseRepository() {
    suspend fun getUserInfo(userId: String): UserInfo =
        requestResponse { ApiManager.api.getUserInfo(userId) }

    suspend fun getPetsList(userId: String): PetsList =
        requestResponse { ApiManager.api.getPetsList(userId) }

    suspend fun checkLastVersion(entity: CheckAppVersionEntity): AppVersionInfo =
        requestResponse { ApiManager.api.checkLastVersion(entity) }

    /**
     * The caller must build the MultipartBody.Part, including its part name, filename and body,
     * before calling; it is sent as given. The returned File is this package's network model, not
     * java.io.File.
     */
    suspend fun uploadFile(file: MultipartBody.Part): File =
        requestResponse { ApiManager.api.uploadFile(file) }

    /**
     * Methods typed Any give callers no typed payload; success and failure handling is left
     * entirely to requestResponse.
     */
    suspend fun updateUserInfo(body: UserInfoBody): Any =
        requestResponse { ApiManager.api.updateUserInfo(body) }

    suspend fun modifyPassword(modifyPasswordEntity: ModifyPasswordEntity): Any =
        requestResponse { ApiManager.api.updatePassword(modifyPasswordEntity) }

    /**
     * Paging values are forwarded by position as size then current, both plain Ints, so swapping
     * them at a call site compiles but asks for a different page.
     */
    suspend fun getMessagePage(size: Int, current: Int, userId: String): JpMessageBean =
        requestResponse {
            ApiManager.api.getMessagePage(
                size,
                current,
                userId
            )
        }

    suspend fun getMessageNoticeSettings(userId: String): MessageNoticeSettingsBean =
        requestResponse { ApiManager.api.getMessageNoticeSettings(userId) }

    suspend fun messageNoticeSettings(entity: MessageNoticeSettingEntity): Any =
        requestResponse { ApiManager.api.messageNoticeSettings(entity) }

    suspend fun addFeedback(addFeedbackEntity: AddFeedbackEntity): Any =
        requestResponse { ApiManager.api.addFeedback(addFeedbackEntity) }

    /**
     * The token is passed through as given; no locally stored session data is cleared here.
     */
    suspend fun logoutApi(token: String): Any =
        requestResponse { ApiManager.api.logoutApi(token) }

    suspend fun registerAccount(registerAccountEntity: RegisterAccountEntity): Any =
        requestResponse { ApiManager.api.registerAccount(registerAccountEntity) }

    suspend fun getPetsId(petId: String): PetMessageBean =
        requestResponse { ApiManager.api.getPetsId(petId) }

    suspend fun getDeviceInfo(deviceId: String): DeviceInfo =
        requestResponse{ ApiManager.api.getDeviceInfo(deviceId)}

    /**
     * Yields the same DevicesTrafficPackagesBean type as getDevicesTrafficPackages, but is queried
     * with a WuXingCradEntity through a different api method.
     */
    suspend fun queryTrafficPackagesNewZhongXun(entity: WuXingCradEntity): DevicesTrafficPackagesBean =
        requestResponse { ApiManager.api.queryTrafficPackagesNewZhongXun(entity) }

    /**
     * Returns WuXingCardChargeBean, whereas deviceDataTopUp takes a DeviceDataTopUpEntity and
     * returns DevicesDataTopUpBean.
     */
    suspend fun queryDeviceDataTopUp(entity: WuXingCardChargeEntity): WuXingCardChargeBean =
        requestResponse { ApiManager.api.queryDeviceDataTopUp(entity) }

    suspend fun getDevicesTrafficPackages(devicesTrafficPackagesEntity: DevicesTrafficPackagesEntity): DevicesTrafficPackagesBean =
        requestResponse { ApiManager.api.getDevicesTrafficPackages(devicesTrafficPackagesEntity) }

    suspend fun deviceDataTopUp(deviceDataTopUpEntity: DeviceDataTopUpEntity): DevicesDataTopUpBean =
        requestResponse { ApiManager.api.deviceDataTopUp(deviceDataTopUpEntity) }

    suspend fun updatePet(pet: PetEntity): Any =
        requestResponse { ApiManager.api.updatePet(pet) }

    /**
     * The likes, friends, follows and fans queries share the (size, current, petId) order and the
     * PetInfoLikeBean result; only the api method differs.
     */
    suspend fun getPetLikesList(size: Int, current: Int, petId: String): PetInfoLikeBean =
        requestResponse { ApiManager.api.getPetLikesList(size, current, petId) }

    suspend fun getPetFriendsList(size: Int, current: Int, petId: String): PetInfoLikeBean =
        requestResponse { ApiManager.api.getPetFriendsList(size, current, petId) }

    suspend fun getPetFollowsList(size: Int, current: Int, petId: String): PetInfoLikeBean =
        requestResponse { ApiManager.api.getPetFollowsList(size, current, petId) }

    suspend fun getPetFansList(size: Int, current: Int, petId: String): PetInfoLikeBean =
        requestResponse { ApiManager.api.getPetFansList(size, current, petId) }

    /**
     * addFollow and deleteFollow take the same FollowEntity type, so one built entity can be sent
     * to either call.
     */
    suspend fun addFollow(followEntity: FollowEntity): Any =
        requestResponse { ApiManager.api.addFollow(followEntity) }

    /**
     * Delegates to the api's cancelFollow, not to a method named deleteFollow.
     */
    suspend fun deleteFollow(followEntity: FollowEntity): Any =
        requestResponse { ApiManager.api.cancelFollow(followEntity) }

    /**
     * All six arguments are forwarded strictly by position. The four String ids (petId, userId,
     * byPetId, byUserId) share one type, so the compiler cannot catch a mix-up between them.
     */
    suspend fun getDynamicListAllToPet(
        size: Int,
        current: Int,
        petId: String,
        userId: String,
        byPetId: String,
        byUserId: String
    ): DynamicBean =
        requestResponse {
            ApiManager.api.getPostListByPetId(
                size,
                current,
                petId,
                userId,
                byPetId,
                byUserId
            )
        }

    /**
     * Unlike checkLastVersion, which sends a CheckAppVersionEntity and returns AppVersionInfo,
     * this call takes only a deviceId and returns CheckOtaBean. Applying a version is a separate
     * updateTheVersion call.
     */
    suspend fun checkLatestVersion(deviceId: String): CheckOtaBean =
        requestResponse { ApiManager.api.checkLatestVersion(deviceId) }

    suspend fun updateTheVersion(entity: UpdateTheVersionEntity): Any =
        requestResponse { ApiManager.api.updateTheVersion(entity) }

    /**
     * The ShareStatusEntity is sent as built by the caller, and the result is typed Any.
     */
    suspend fun setSharingStatus(shareStatus: ShareStatusEntity): Any =
        requestResponse { ApiManager.api.setSharingStatus(shareStatus) }

    /**
     * Both ids are Strings passed by position as petId then userId, so their order at the call
     * site must match.
     */
    suspend fun deletePet(petId:String,userId:String):Any=
        requestResponse { ApiManager.api.deletePet(petId,userId) }

}
