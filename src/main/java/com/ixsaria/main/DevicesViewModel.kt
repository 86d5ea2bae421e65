/*
 * Holds one MutableLiveData per device id, created lazily on first request, so a screen can
 * observe a device before its data has loaded. updateDeviceInfo does a read-modify-write on that
 * holder. fetchDevices fills in only the devices that have no cached value yet, then raises
 * deviceListSuccess. The countdown methods pass the device id straight through as the key of the
 * shared CountDownTimerManager.
 */
package com.ixsaria.main

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.repository.MainRepository
import com.ixsaria.main.utils.CountDownTimerManager
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * 按设备 id 缓存 DeviceInfo，供主页和其中的 Fragment 共用（activity 范围），
 * 并管理每台设备的蓝牙断开倒计时。
 */
class DevicesViewModel : BaseViewModel() {
    private val mainRepository = MainRepository()
    /**
     * The map is concurrent, and getOrPut on a ConcurrentMap stores through putIfAbsent. Callers
     * racing on the same id therefore all get the same LiveData instance.
     */
    private val devices = ConcurrentHashMap<String, MutableLiveData<DeviceInfo>>()

    private val _selectedDeviceId = MutableLiveData<String?>()
    val selectedDeviceId: LiveData<String?> = _selectedDeviceId

    private val _deviceListSuccess = MutableLiveData(false)
    val deviceListSuccess: LiveData<Boolean> = _deviceListSuccess

    fun getDeviceInfo(deviceId: String): LiveData<DeviceInfo> = liveData(deviceId)

    /** update 返回要保存的 DeviceInfo（调用方常直接修改缓存对象后原样返回） */
    fun updateDeviceInfo(deviceId: String, update: (DeviceInfo?) -> DeviceInfo) {
        val live = liveData(deviceId)
        val info = update(live.value)
        // LiveData.setValue is only allowed on the main thread. Off the main thread postValue is
        // used, which applies the value later, so a read straight after this call still sees the
        // old value.
        if (Looper.myLooper() == Looper.getMainLooper()) live.value = info else live.postValue(info)
    }

    fun selectDevice(deviceId: String) {
        _selectedDeviceId.value = deviceId
    }

    fun setDeviceListSuccess(flag: Boolean) {
        _deviceListSuccess.value = flag
    }

    /** 拉取当前用户（自己的和被分享的）设备信息，已缓存的设备不覆盖 */
    fun fetchDevices() {
        viewModelScope.launch {
            // safeApiCall's error handler does nothing, and a null result ends the coroutine. In
            // that case deviceListSuccess is not set to true.
            val petsList = safeApiCall({ _, _ -> }) { mainRepository.getPetsList(MMKVManager.getUserId()) } ?: return@launch
            val deviceIds = petsList.userPetList.orEmpty().map { it.deviceId } + petsList.deviceShareList.orEmpty().map { it.deviceId }
            // Ids from owned and shared pets are merged. Null or empty ids are dropped, and so are
            // ids that already have a cached value.
            deviceIds.filterNotNull().filter { it.isNotEmpty() && liveData(it).value == null }.forEach { deviceId ->
                val info = safeApiCall({ _, _ -> }) { mainRepository.getDeviceInfo(deviceId) } ?: return@forEach
                // it ?: info keeps any value that arrived while the request was running.
                updateDeviceInfo(deviceId) { it ?: info }
            }
            _deviceListSuccess.value = true
        }
    }

    fun startCountDown(
        deviceId: String,
        totalMs: Long,
        intervalMs: Long,
        onTick: (deviceId: String, millisLeft: Long) -> Unit,
        onFinish: (deviceId: String) -> Unit
    ) {
        CountDownTimerManager.getInstance().start(deviceId, totalMs, intervalMs, onTick, onFinish)
    }

    fun stopCountDown(deviceId: String) {
        CountDownTimerManager.getInstance().stop(deviceId)
    }

    /**
     * The holder starts empty, so observers receive nothing until the first update.
     */
    private fun liveData(deviceId: String) = devices.getOrPut(deviceId) { MutableLiveData() }
}
