/*
 * Connects the main screen to MainRepository. Each public method starts a coroutine in
 * viewModelScope and runs one repository call through safeApiCall, which comes from BaseViewModel.
 * When that call returns a non-null value, the method wraps it in Result.Success and emits it on
 * the shared flow that matches the method. Screens read the public read-only flows, so requests
 * and their answers meet only through these flows. The methods share no state besides the lazily
 * built repository, and they need no call order. A collector must be subscribed before the request
 * is triggered, because nothing is replayed.
 */
package com.ixsaria.main

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.MainRepository
import com.ixsaria.network.model.BluetoothTrajectoryDataEntity
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.model.DeviceStatusDataEntity
import com.ixsaria.network.model.FindPetsAndUsersByLocationBody
import com.ixsaria.network.model.FindPetsList
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.OpenStream
import com.ixsaria.network.model.PetMessageBean
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.ShareDeviceBean
import com.ixsaria.network.model.ShareStatusEntity
import com.ixsaria.network.model.TabConfig
import com.ixsaria.network.model.UpDateWifiStatusEntity
import com.ixsaria.network.model.UpdateBleChargingStatusEntity
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.WifiFenceList
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Every flow pair follows one rule: only the method named after it writes to the internal
 * MutableSharedFlow, and the public asSharedFlow view lets collectors read but never emit. The
 * flows are built with default arguments, so replay is zero and there is no extra buffer. emit
 * suspends until every current collector has taken the value, and with no collector the value is
 * lost.
 */
class MainViewModel : BaseViewModel() {

    // 延迟初始化：仅在第一次使用 repository 时才创建。
    internal val mainRepository: MainRepository by lazy { MainRepository() }

    /** MainViewModel 相关的状态与回调 **/

    /*** 获取宠物列表接口返回 */
    internal val _petsListResult = MutableSharedFlow<Result<PetsList>>()
    /**
     * Only Result.Success is ever emitted on this or any other flow in this class. A call for
     * which safeApiCall returns null produces no emission at all, so collectors never receive a
     * failure value from here.
     */
    val petsListResult = _petsListResult.asSharedFlow()

    /*** 获取设备详情接口返回 */
    internal val _deviceInfoResult = MutableSharedFlow<Result<DeviceInfo>>()
    /**
     * deviceInfoResult and refreshDeviceInfoResult carry the same DeviceInfo type but are separate
     * flows. A collector can therefore tell a load driven by a TabConfig from a refresh made by
     * deviceId.
     */
    val deviceInfoResult = _deviceInfoResult.asSharedFlow()

    /*** 刷新设备详情接口返回 */
    internal val _refreshDeviceInfoResult = MutableSharedFlow<Result<DeviceInfo>>()
    val refreshDeviceInfoResult = _refreshDeviceInfoResult.asSharedFlow()

    /*** 获取附近设备列表接口返回 */
    internal val _findPetsListResult = MutableSharedFlow<Result<List<FindPetsList>>>()
    /**
     * Only null is filtered out before emitting, so an empty list still arrives as a Success
     * carrying zero entries.
     */
    val findPetsListResult = _findPetsListResult.asSharedFlow()

    /*** 获取WIFI围栏列表接口返回 */
    internal val _wifiFenceListResult = MutableSharedFlow<Result<List<WifiFenceList>>>()
    val wifiFenceListResult = _wifiFenceListResult.asSharedFlow()

    /*** 设置语言接口返回 */
    internal val _setLanguageResult = MutableSharedFlow<Result<Any>>()
    /**
     * The flows typed Result<Any> carry whatever non-null value the repository returned. For
     * these, the emission itself signals that the call completed with a non-null result.
     */
    val setLanguageResult = _setLanguageResult.asSharedFlow()

    /*** 绑定别名和设备接口返回 */
    internal val _bindAliasResult = MutableSharedFlow<Result<Any>>()
    val bindAliasResult = _bindAliasResult.asSharedFlow()

    /*** 获取分享列表接口返回 */
    internal val _shareListResult = MutableSharedFlow<Result<List<ShareDeviceBean>>>()
    val shareListResult = _shareListResult.asSharedFlow()

    /*** 设置分享状态接口返回 */
    internal val _setSharingStatusResult = MutableSharedFlow<Result<Any>>()
    val setSharingStatusResult = _setSharingStatusResult.asSharedFlow()

    /*** 获取宠物信息接口返回 */
    internal val _getPetInfoResult = MutableSharedFlow<Result<PetMessageBean>>()
    val getPetInfoResult = _getPetInfoResult.asSharedFlow()

    /*** 获取用户信息接口返回 */
    internal val _userInfoResult = MutableSharedFlow<Result<UserInfo>>()
    val userInfoResult = _userInfoResult.asSharedFlow()

    /*** 打开视频流接口返回 */
    internal val _openStreamResult = MutableSharedFlow<Result<OpenStream>>()
    val openStreamResult = _openStreamResult.asSharedFlow()

    /*** 关闭视频流接口返回 */
    internal val _closeVideoResult = MutableSharedFlow<Result<Any>>()
    val closeVideoResult = _closeVideoResult.asSharedFlow()

    /*** 上传设备状态数据接口返回 */
    internal val _setDeviceStatusDataResult = MutableSharedFlow<Result<Any>>()
    val setDeviceStatusDataResult = _setDeviceStatusDataResult.asSharedFlow()

    /*** 上传WIFI围栏状态数据接口返回 */
    internal val _updateWifiFenceStatusResult = MutableSharedFlow<Result<Any>>()
    val updateWifiFenceStatusResult = _updateWifiFenceStatusResult.asSharedFlow()

    /*** 上传蓝牙轨迹数据接口返回 */
    internal val _setBluetoothTrajectoryDataResult = MutableSharedFlow<Result<Any>>()
    val setBluetoothTrajectoryDataResult = _setBluetoothTrajectoryDataResult.asSharedFlow()

    /*** 上传充电状态数据接口返回 */
    internal val _setPowerAlarmResult = MutableSharedFlow<Result<Any>>()
    val setPowerAlarmResult = _setPowerAlarmResult.asSharedFlow()

    /*** 添加关注用户接口返回 */
    internal val _addFollowResult = MutableSharedFlow<Result<Any>>()
    val addFollowResult = _addFollowResult.asSharedFlow()

    /*** 取消关注用户接口返回 */
    internal val _deleteFollowResult = MutableSharedFlow<Result<Any>>()
    val deleteFollowResult = _deleteFollowResult.asSharedFlow()

    /*** 查找设备接口返回 */
    internal val _searchDeviceResult = MutableSharedFlow<Result<Any>>()
    val searchDeviceResult = _searchDeviceResult.asSharedFlow()

    /*** 设置设备 LED 状态接口返回 */
    internal val _setLedStatusResult = MutableSharedFlow<Result<Any>>()
    val setLedStatusResult = _setLedStatusResult.asSharedFlow()

    /*** 启动设备定位接口返回 */
    internal val _startTimeLocationResult = MutableSharedFlow<Result<Any>>()
    val startTimeLocationResult = _startTimeLocationResult.asSharedFlow()

    /*** 关闭设备定位接口返回 */
    internal val _stopTimeLocationResult = MutableSharedFlow<Result<Any>>()
    val stopTimeLocationResult = _stopTimeLocationResult.asSharedFlow()

    /*** 刷新设备最新坐标接口返回 */
    internal val _updateLocationInfoResult = MutableSharedFlow<Result<Any>>()
    val updateLocationInfoResult = _updateLocationInfoResult.asSharedFlow()

    // callback
    private var deviceControlCallback: ((isSuccess: Boolean, action: Int) -> Unit)? = null

    /***
     * 获取用户信息
     */
    fun getUserInfo(userId: String) {
        // The coroutine belongs to viewModelScope, so it is cancelled when the ViewModel is
        // cleared. A request still in flight at that point emits nothing.
        viewModelScope.launch {
            // safeApiCall takes two lambdas. The first receives two values and is empty here, so
            // whatever it is passed is dropped. The second makes the repository request. The
            // result is nullable, and ?.let emits only a non-null value, so a null return ends the
            // coroutine without touching the flow.
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.getUserInfo(userId)
                }
            )?.let {
                // emit suspends inside the launched coroutine, so a slow collector makes this
                // coroutine wait. The caller of getUserInfo has already returned by then.
                _userInfoResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 获取视频流参数
     */
    fun getVideoParamsInfo(deviceId: String) {
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.getVideoParamInfo(deviceId)
                }
            )?.let {
                // The video stream parameters are emitted on openStreamResult, the flow typed
                // OpenStream. No separate flow exists for getVideoParamsInfo.
                _openStreamResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 关闭视频流
     */
    fun closeVideo(deviceId: String) {
        // Each call launches its own coroutine. If getVideoParamsInfo and closeVideo are called in
        // quick succession, their emissions are not guaranteed to arrive in call order.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.closeVideo(deviceId)
                }
            )?.let {
                _closeVideoResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 上传设备状态数据
     */
    fun setDeviceStatusData(entity: DeviceStatusDataEntity) {
        // The entity goes straight to the repository with no checks here. The same holds for
        // updateWifiFenceStatus, setBluetoothTrajectoryData and setPowerAlarm below.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.setDeviceStatusData(entity)
                }
            )?.let {
                _setDeviceStatusDataResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 上传WIFI围栏状态数据
     */
    fun updateWifiFenceStatus(entity: UpDateWifiStatusEntity) {
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.updateWifiFenceStatus(entity)
                }
            )?.let {
                _updateWifiFenceStatusResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 上传蓝牙轨迹数据
     */
    fun setBluetoothTrajectoryData(entity: BluetoothTrajectoryDataEntity) {
        // Repeated uploads are not merged or debounced. Ten calls start ten independent requests,
        // and each non-null result is emitted separately.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.setBluetoothTrajectoryData(entity)
                }
            )?.let {
                _setBluetoothTrajectoryDataResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 上传充电状态数据
     */
    fun setPowerAlarm(entity: UpdateBleChargingStatusEntity) {
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.setPowerAlarm(entity)
                }
            )?.let {
                _setPowerAlarmResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 宠物列表
     */
    fun getPetsList(userId: String) {
        // Two quick calls with different userId values run concurrently and emit in the order they
        // complete. A collector may therefore receive the first user's list after the second
        // user's.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.getPetsList(userId)
                }
            )?.let {
                _petsListResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * TAB 刷新设备详情信息
     */
    fun getDeviceInfo(tabConfig: TabConfig) {
        // Only the deviceId of the TabConfig is handed to the repository.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.getDeviceInfo(tabConfig.deviceId)
                }
            )?.let {
                _deviceInfoResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 刷新设备详情信息
     */
    fun refreshDeviceInfo(deviceId: String) {
        // This method requests the same DeviceInfo type as getDeviceInfo but reports on
        // refreshDeviceInfoResult. Screens listening only to deviceInfoResult will not see
        // refreshes.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                {
                    mainRepository.getDeviceInfoUseRefresh(deviceId)
                }
            )?.let {
                _refreshDeviceInfoResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 附近设备列表
     */
    fun getFindPetsList(body: FindPetsAndUsersByLocationBody) {
        // The location body is passed unchanged. Any filtering or paging it implies happens
        // outside this class.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.getFindPetsList(body) }
            )?.let {
                _findPetsListResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * wifi围栏列表
     */
    fun getWifiFenceList(deviceId: String) {
        // The deviceId string is not checked here. An empty id is sent as is, and the outcome
        // depends on what safeApiCall returns.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.getWifiFenceList(deviceId) }
            )?.let {
                _wifiFenceListResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 设置语言
     */
    fun setLanguage(userId: String, language: String) {
        // userId and language are forwarded as given. This class neither normalizes nor validates
        // the language string.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.setLanguage(userId, language) }
            )?.let {
                _setLanguageResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 绑定别名和设备
     */
    fun bindAliasAndDevice(userId: String, registrationId: String) {
        // registrationId is forwarded as given. Calling this again with the same pair simply
        // repeats the request and emits again.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.bindAliasAndDevice(userId, registrationId) }
            )?.let {
                _bindAliasResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 获取分享列表
     */
    fun getRecipientShareList(recipientUserId: String, shareStatus: String) {
        // shareStatus is a plain string forwarded unchanged. Every result, whatever the status
        // filter, is emitted on the one shareListResult flow.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.getRecipientShareList(recipientUserId, shareStatus) }
            )?.let {
                _shareListResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 设置分享状态
     */
    fun setSharingStatus(shareStatus: ShareStatusEntity) {
        // The ShareStatusEntity is passed by reference. Its contents are whatever the caller set
        // when it called this method.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.setSharingStatus(shareStatus) }
            )?.let {
                _setSharingStatusResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 获取宠物信息
     */
    fun getPetInfo(petId: String) {
        // Results for different petId values share one flow. A collector that issues several
        // lookups must match each PetMessageBean to its request itself.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.getPetsId(petId) }
            )?.let {
                _getPetInfoResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 查找设备
     */
    fun searchDevice(deviceId: String, status: Int) {
        // status is an Int forwarded unchanged, and no range check is made here. The meaning of
        // each value is defined outside this class.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.searchDevice(deviceId, status) }
            )?.let {
                _searchDeviceResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 设置设备 LED 状态
     */
    fun setDeviceLedStatus(deviceId: String, status: Int) {
        // This method follows the same pattern as searchDevice. The status Int goes unchecked to
        // the repository, and its result is emitted on setLedStatusResult.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.setDeviceLedStatus(deviceId, status) }
            )?.let {
                _setLedStatusResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 启动设备定位
     */
    fun startTimeLocation(deviceId: String) {
        // startTimeLocation and stopTimeLocation are independent launches. A stop issued right
        // after a start may finish first, and each outcome appears only on its own flow.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.startTimeLocation(deviceId) }
            )?.let {
                _startTimeLocationResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 关闭设备定位
     */
    fun stopTimeLocation(deviceId: String) {
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.stopTimeLocation(deviceId) }
            )?.let {
                _stopTimeLocationResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 刷新设备最新坐标
     */
    fun updateLocationInfo(deviceId: String) {
        // A non-null response is emitted on updateLocationInfoResult. The latest coordinates
        // themselves are not stored in this ViewModel.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.updateLocationInfo(deviceId) }
            )?.let {
                _updateLocationInfoResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 添加关注用户
     */
    fun addFollow(entity: FollowEntity) {
        // addFollow and deleteFollow take the same FollowEntity type but report on separate flows.
        // A collector can tell which action completed by which flow emits.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.addFollow(entity) }
            )?.let {
                _addFollowResult.emit(Result.Success(it))
            }
        }
    }

    /***
     * 取消关注用户
     */
    fun deleteFollow(entity: FollowEntity) {
        // Nothing here prevents deleting a follow that was never added. Whether that yields a
        // non-null result is decided by safeApiCall and the repository.
        viewModelScope.launch {
            safeApiCall(
                { _, _ -> },
                { mainRepository.deleteFollow(entity) }
            )?.let {
                _deleteFollowResult.emit(Result.Success(it))
            }
        }
    }

}
