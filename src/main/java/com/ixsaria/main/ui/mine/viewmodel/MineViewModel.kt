/*
 * Turns repository calls for the user, pets, devices, messages, follows and versions into
 * fire-and-forget methods whose outcomes arrive on per-operation shared flows. Every public method
 * launches a coroutine in viewModelScope and hands safeApiCall, from the base class, an error
 * callback and a repository call. The method then emits either Result.Error carrying the message
 * text or Result.Success carrying the returned value. The only state the methods share is the
 * lazily created repository; each operation owns one non-public MutableSharedFlow exposed through a
 * read-only SharedFlow. These flows keep nothing for late subscribers, so a screen must already be
 * collecting a flow when it triggers the matching method, or the outcome is lost.
 */
package com.ixsaria.main.ui.mine.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.MineRepository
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
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.ShareStatusEntity
import com.ixsaria.network.model.UpdateTheVersionEntity
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.UserInfoBody
import com.ixsaria.network.model.WuXingCardChargeBean
import com.ixsaria.network.model.WuXingCardChargeEntity
import com.ixsaria.network.model.WuXingCradEntity
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * Keeps no request state of its own, so callers learn about completion only through the flows.
 * Nothing stops two calls of the same method from running at once; their results are emitted in
 * whatever order the requests finish.
 */
class MineViewModel : BaseViewModel() {

    /**
     * Created on first use by whichever method runs first, so constructing the view model does no
     * repository work. Kotlin's default lazy is synchronized, so concurrent first calls still
     * share one instance.
     */
    internal val mineRepository by lazy {
        MineRepository()
    }

    fun getUserInfo(userId: String) {
        // viewModelScope ties the request to this view model: once it is cleared the coroutine is
        // cancelled, and a request still in flight emits neither Success nor Error.
        viewModelScope.launch {
            // The first lambda is the error callback and the second is the request. The callback
            // ignores its first argument and passes on only the message, so
            // collectors receive text rather than any richer error detail.
            val result = safeApiCall(
                { _, errorMsg ->
                    _userInfoResult.emit(Result.Error(message = errorMsg))
                },
                {
                    // userId is forwarded unchanged; no check for an empty or blank id is made
                    // here.
                    mineRepository.getUserInfo(userId)
                }
            )
            // Success is emitted only for a non-null result. If safeApiCall returns null, this
            // line sends nothing, so the collector hears only what the error callback emitted, if
            // anything.
            result?.let {
                _userInfoResult.emit(Result.Success(it))

            }
        }
    }

    /**
     * The last result is replayed, as the profile screens ask in initView before initData collects.
     */
    internal val _userInfoResult = MutableSharedFlow<Result<UserInfo>>(replay = 1)
    /**
     * Read-only view of the same flow, so screens cannot emit; this non-public/public pairing
     * repeats for every operation below.
     */
    val userInfoResult: SharedFlow<Result<UserInfo>> = _userInfoResult

    /**
     * Same launch, error-callback and success pattern as getUserInfo, but the outcome goes to
     * petsResult, which no other method feeds.
     */
    fun getPetsList(userId: String) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _petsResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.getPetsList(userId)
                }
            )
            result?.let {
                _petsResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Nothing refreshes this flow after updatePet or deletePet succeed; a screen showing the list
     * must call getPetsList again to see changes.
     */
    internal val _petsResult = MutableSharedFlow<Result<PetsList>>()
    val petsResult: SharedFlow<Result<PetsList>> = _petsResult

    /**
     * The entity is passed to checkLastVersion as built by the caller; this class adds no
     * fields and does not compare versions itself.
     */
    fun checkAppVersion(entity: CheckAppVersionEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _appVersionInfoResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.checkLastVersion(entity)
                }
            )
            result?.let {
                _appVersionInfoResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Carries only what the server returned; deciding whether an update is needed is left to the
     * collector.
     */
    internal val _appVersionInfoResult = MutableSharedFlow<Result<AppVersionInfo>>()
    val appVersionInfoResult: SharedFlow<Result<AppVersionInfo>> = _appVersionInfoResult

    /**
     * The caller builds the multipart part and it is sent as given. The uploaded File reference
     * arrives on loadFileResult, whose name differs from this method's.
     */
    fun uploadFile(file: MultipartBody.Part) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _loadFileResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.uploadFile(file)
                }
            )
            result?.let {
                _loadFileResult.emit(Result.Success(it))

            }
        }
    }

    /**
     * A collector that wants to feed the uploaded file into updateUserInfo must wait for Success
     * here first, because this class does not chain the two calls.
     */
    private val _loadFileResult = MutableSharedFlow<Result<File>>()
    val loadFileResult: SharedFlow<Result<File>> = _loadFileResult

    /**
     * The whole body is sent in one request; there is no partial or field-by-field update at this
     * level.
     */
    fun updateUserInfo(userInfoBody: UserInfoBody) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _updateUserInfoResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.updateUserInfo(userInfoBody)
                }
            )
            result?.let {
                _updateUserInfoResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Typed Any because the payload is not inspected here. Success carries whatever non-null value
     * the repository returned, so collectors needing fields must cast.
     */
    private val _updateUserInfoResult = MutableSharedFlow<Result<Any>>()
    val updateUserInfoResult: SharedFlow<Result<Any>> = _updateUserInfoResult


    /**
     * Forwards the entity untouched; any check that two new-password fields match has to happen
     * before this call.
     */
    fun modifyPassword(modifyPasswordEntity: ModifyPasswordEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _modifyPasswordResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.modifyPassword(modifyPasswordEntity)
                }
            )
            result?.let {
                _modifyPasswordResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * An Error here carries only the server or transport message text, which a screen can display
     * directly.
     */
    internal val _modifyPasswordResult = MutableSharedFlow<Result<Any>>()
    val modifyPasswordResult: SharedFlow<Result<Any>> = _modifyPasswordResult


    /**
     * size and current are forwarded unchanged, with no bounds or defaults. For example,
     * getMessagePage(20, 1, id) quickly followed by getMessagePage(20, 2, id) runs two coroutines
     * that both emit on one flow. A collector that appends pages cannot assume page 1 arrives
     * first.
     */
    fun getMessagePage(size: Int, current: Int, userId: String) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _getMessagePageResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.getMessagePage(size, current, userId)
                }
            )
            result?.let {
                _getMessagePageResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Emissions do not say which page they answer, so a paging screen must track its own request
     * state.
     */
    internal val _getMessagePageResult = MutableSharedFlow<Result<JpMessageBean>>(replay = 1)
    val getMessagePageResult: SharedFlow<Result<JpMessageBean>> = _getMessagePageResult


    /**
     * Reads the current notice settings for the user; the setter below uses a separate flow, so a
     * read and a write never share one collector.
     */
    fun getMessageNoticeSettings(userId: String) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _getMessageNoticeSettingsResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.getMessageNoticeSettings(userId)
                }
            )
            result?.let {
                _getMessageNoticeSettingsResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Declared on two lines only for length; the last result is replayed, as the notification
     * settings screen asks in initView before initData collects.
     */
    internal val _getMessageNoticeSettingsResult =
        MutableSharedFlow<Result<MessageNoticeSettingsBean>>(replay = 1)
    val getMessageNoticeSettingsResult: SharedFlow<Result<MessageNoticeSettingsBean>> =
        _getMessageNoticeSettingsResult


    /**
     * Sends the full settings entity. Re-reading with getMessageNoticeSettings after Success is
     * how a screen sees the stored values, since this flow carries only an acknowledgement.
     */
    fun messageNoticeSettings(entity: MessageNoticeSettingEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _setMessageNoticeSettingsResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.messageNoticeSettings(entity)
                }
            )
            result?.let {
                _setMessageNoticeSettingsResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Distinct from getMessageNoticeSettingsResult, even though both concern the same settings.
     */
    internal val _setMessageNoticeSettingsResult = MutableSharedFlow<Result<Any>>()
    val setMessageNoticeSettingsResult: SharedFlow<Result<Any>> = _setMessageNoticeSettingsResult


    /**
     * Each call sends a new feedback request; repeated taps produce repeated submissions because
     * no in-flight guard exists.
     */
    fun addFeedback(addFeedbackEntity: AddFeedbackEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _addFeedBackDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.addFeedback(addFeedbackEntity)
                }
            )
            result?.let {
                _addFeedBackDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * The Success value is whatever the repository returned, typed Any.
     */
    internal val _addFeedBackDataResult = MutableSharedFlow<Result<Any>>()
    val addFeedBackDataResult: SharedFlow<Result<Any>> = _addFeedBackDataResult


    /**
     * The token is forwarded as given. This method clears no local session or stored token
     * whatever the outcome, so the collector must do that on Success.
     */
    fun logout(token: String) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _logoutDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.logoutApi(token)
                }
            )
            result?.let {
                _logoutDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * With no collector attached at the moment of emission, the logout outcome is lost, though the
     * request itself still ran.
     */
    internal val _logoutDataResult = MutableSharedFlow<Result<Any>>()
    val logoutDataResult: SharedFlow<Result<Any>> = _logoutDataResult


    /**
     * Sends the registration entity as built; validation of its fields is left to the caller.
     */
    fun registerAccount(registerAccountEntity: RegisterAccountEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _registerAccountDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.registerAccount(registerAccountEntity)
                }
            )
            result?.let {
                _registerAccountDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Like the other Any flows, Success means only that a non-null value came back.
     */
    internal val _registerAccountDataResult = MutableSharedFlow<Result<Any>>()
    val registerAccountDataResult: SharedFlow<Result<Any>> = _registerAccountDataResult


    /**
     * Fetches a single pet by id; the result goes to getPetInfoDataResult, not to a flow named
     * after this method.
     */
    fun getPetsId(petId: String) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _getPetInfoDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.getPetsId(petId)
                }
            )
            result?.let {
                _getPetInfoDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Also the flow a screen watches after updatePet if it re-fetches the pet, because updatePet
     * itself returns no pet data here.
     */
    internal val _getPetInfoDataResult = MutableSharedFlow<Result<PetMessageBean>>(replay = 1)
    val getPetInfoDataResult: SharedFlow<Result<PetMessageBean>> = _getPetInfoDataResult


    /**
     * Looks up one device by its id; an empty deviceId is not rejected before the request.
     */
    fun getDeviceInfoFormId(deviceId: String) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _getDeviceInfoDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.getDeviceInfo(deviceId)
                }
            )
            result?.let {
                _getDeviceInfoDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * The last result is replayed, as the device info screen asks in initView before initData collects.
     */
    internal val _getDeviceInfoDataResult = MutableSharedFlow<Result<DeviceInfo>>(replay = 1)
    val getDeviceInfoDataResult: SharedFlow<Result<DeviceInfo>> = _getDeviceInfoDataResult


    // Query the traffic packages of the given card
    fun getQueryTrafficPackagesNewZhongXunData(entity: WuXingCradEntity) {
        // Uses the WuXingCradEntity as given and emits on its own flow.
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _getQueryTrafficPackagesNewZhongXunDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.queryTrafficPackagesNewZhongXun(entity)
                }
            )
            result?.let {
                _getQueryTrafficPackagesNewZhongXunDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Separate from the flow that getDevicesTrafficPackages uses, even though both carry
     * DevicesTrafficPackagesBean. A screen must collect the flow that matches the method it
     * called.
     */
    internal val _getQueryTrafficPackagesNewZhongXunDataResult =
        MutableSharedFlow<Result<DevicesTrafficPackagesBean>>()
    val getQueryTrafficPackagesNewZhongXunDataResult: SharedFlow<Result<DevicesTrafficPackagesBean>> =
        _getQueryTrafficPackagesNewZhongXunDataResult


    /**
     * Despite the query-style name, the request takes a WuXingCardChargeEntity and answers with a
     * WuXingCardChargeBean on getQueryDeviceDataTopUpDataResult.
     */
    fun queryDeviceDataTopUpData(entity: WuXingCardChargeEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _getQueryDeviceDataTopUpDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.queryDeviceDataTopUp(entity)
                }
            )
            result?.let {
                _getQueryDeviceDataTopUpDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Not shared with deviceDataTopUp, whose outcome has its own type and flow.
     */
    internal val _getQueryDeviceDataTopUpDataResult = MutableSharedFlow<Result<WuXingCardChargeBean>>()
    val getQueryDeviceDataTopUpDataResult: SharedFlow<Result<WuXingCardChargeBean>> =
        _getQueryDeviceDataTopUpDataResult


    /**
     * The second path to traffic packages, taking a DevicesTrafficPackagesEntity; see the note on
     * the other traffic-package flow.
     */
    fun getDevicesTrafficPackages(devicesTrafficPackagesEntity: DevicesTrafficPackagesEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _getDevicesTrafficPackagesDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.getDevicesTrafficPackages(devicesTrafficPackagesEntity)
                }
            )
            result?.let {
                _getDevicesTrafficPackagesDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Collectors of getQueryTrafficPackagesNewZhongXunDataResult never see these emissions, and
     * the reverse also holds.
     */
    internal val _getDevicesTrafficPackagesDataResult =
        MutableSharedFlow<Result<DevicesTrafficPackagesBean>>()
    val getDevicesTrafficPackagesDataResult: SharedFlow<Result<DevicesTrafficPackagesBean>> =
        _getDevicesTrafficPackagesDataResult


    /**
     * Nothing here prevents a second top-up while one is in flight, so double taps send two
     * requests.
     */
    fun deviceDataTopUp(deviceDataTopUpEntity: DeviceDataTopUpEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _deviceDataTopUpDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.deviceDataTopUp(deviceDataTopUpEntity)
                }
            )
            result?.let {
                _deviceDataTopUpDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Each completed top-up emits exactly once, either Success with DevicesDataTopUpBean or an
     * Error from the callback, unless the scope is cancelled first.
     */
    internal val _deviceDataTopUpDataResult = MutableSharedFlow<Result<DevicesDataTopUpBean>>()
    val deviceDataTopUpDataResult: SharedFlow<Result<DevicesDataTopUpBean>> = _deviceDataTopUpDataResult


    /**
     * Sends the whole PetEntity; neither petsResult nor getPetInfoDataResult is refreshed
     * automatically afterwards.
     */
    fun updatePet(pet: PetEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _updatePetDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.updatePet(pet)
                }
            )
            result?.let {
                _updatePetDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * The Success value is not a pet object; re-fetch with getPetsId for current data.
     */
    internal val _updatePetDataResult = MutableSharedFlow<Result<Any>>()
    val updatePetDataResult: SharedFlow<Result<Any>> = _updatePetDataResult


    /**
     * type, size, current and petId are forwarded in that order to CommonListRequest. Because type
     * is a free String, an unexpected value gets the fans list.
     */
    fun getCommonList(type: String, size: Int, current: Int, petId: String) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _commonListDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    CommonListRequest(this@MineViewModel, type, size, current, petId)()
                }
            )
            result?.let {
                _commonListDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Shares one flow for every type value, so concurrent calls with different types are
     * indistinguishable to a collector.
     */
    internal val _commonListDataResult = MutableSharedFlow<Result<PetInfoLikeBean>>(replay = 1)
    val commonListDataResult: SharedFlow<Result<PetInfoLikeBean>> = _commonListDataResult


    /**
     * Follow and unfollow take the same entity type but report on different flows, so a toggle
     * button needs to collect both.
     */
    fun addFollow(followEntity: FollowEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _addFollowDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.addFollow(followEntity)
                }
            )
            result?.let {
                _addFollowDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Emits only the add outcome; the follow state itself is not tracked in this class.
     */
    internal val _addFollowDataResult = MutableSharedFlow<Result<Any>>()
    val addFollowDataResult: SharedFlow<Result<Any>> = _addFollowDataResult


    /**
     * Sends the same FollowEntity shape as addFollow; the choice of method, not the entity,
     * decides the operation.
     */
    fun deleteFollow(followEntity: FollowEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _cancelFollowDataResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.deleteFollow(followEntity)
                }
            )
            result?.let {
                _cancelFollowDataResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Carries deleteFollow outcomes despite the differing name.
     */
    internal val _cancelFollowDataResult = MutableSharedFlow<Result<Any>>()
    val cancelFollowDataResult: SharedFlow<Result<Any>> = _cancelFollowDataResult


    /**
     * All six arguments are forwarded positionally. petId/userId and byPetId/byUserId are all
     * Strings, so swapping a pair compiles silently and changes the query.
     */
    fun getDynamicToPetList(
        size: Int,
        current: Int,
        petId: String,
        userId: String,
        byPetId: String,
        byUserId: String
    ) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _dynamicListResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.getDynamicListAllToPet(size, current, petId, userId, byPetId, byUserId)
                }
            )
            result?.let {
                _dynamicListResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * One flow for every page and every pet, so collectors must correlate responses themselves.
     */
    internal val _dynamicListResult = MutableSharedFlow<Result<DynamicBean>>(replay = 1)
    val dynamicListResult: SharedFlow<Result<DynamicBean>> = _dynamicListResult


    /**
     * Asks about the device's latest version. This class does not sequence it with
     * updateTheVersion; any check-then-update order is up to the caller.
     */
    fun checkLatestVersion(
        deviceId: String
    ) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _checkLatestVersionResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.checkLatestVersion(deviceId)
                }
            )
            result?.let {
                _checkLatestVersionResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * The CheckOtaBean is emitted as received; no comparison with an installed version happens
     * here.
     */
    internal val _checkLatestVersionResult = MutableSharedFlow<Result<CheckOtaBean>>(replay = 1)
    val checkLatestVersionResult: SharedFlow<Result<CheckOtaBean>> = _checkLatestVersionResult


    /**
     * Sends the update entity directly without first calling checkLatestVersion.
     */
    fun updateTheVersion(entity: UpdateTheVersionEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _updateTheVersionResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.updateTheVersion(entity)
                }
            )
            result?.let {
                _updateTheVersionResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Success only acknowledges the request; progress is not reported through this flow.
     */
    internal val _updateTheVersionResult = MutableSharedFlow<Result<Any>>()
    val updateTheVersionResult: SharedFlow<Result<Any>> = _updateTheVersionResult


    /**
     * The sharing status is sent as given, and nothing local records it, so re-reading is the
     * caller's job.
     */
    fun setSharingStatus(shareStatus: ShareStatusEntity) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _setSharingStatusResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.setSharingStatus(shareStatus)
                }
            )
            result?.let {
                _setSharingStatusResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Same Any-typed acknowledgement pattern as the other write operations.
     */
    internal val _setSharingStatusResult = MutableSharedFlow<Result<Any>>()
    val setSharingStatusResult: SharedFlow<Result<Any>> = _setSharingStatusResult


    /**
     * Both ids are forwarded together. Nothing here removes the pet from a list already emitted on
     * petsResult, so a screen should call getPetsList again after Success.
     */
    fun deletePet(petId: String, userId: String) {
        viewModelScope.launch {
            val result = safeApiCall(
                { _, errorMsg ->
                    _deletePetResult.emit(Result.Error(message = errorMsg))
                },
                {
                    mineRepository.deletePet(petId, userId)
                }
            )
            result?.let {
                _deletePetResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * The last of the per-operation flows; adding an operation means adding another method,
     * non-public flow and public view in the same shape.
     */
    internal val _deletePetResult = MutableSharedFlow<Result<Any>>()
    val deletePetResult: SharedFlow<Result<Any>> = _deletePetResult

}
