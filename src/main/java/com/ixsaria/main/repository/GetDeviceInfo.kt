/*
 * Looks up one device by id through ApiManager.api and returns the wrapped DeviceInfo as received.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.DeviceInfo
import com.ixsaria.network.response.BaseResponse

suspend fun getDeviceInfo(deviceId: String): BaseResponse<DeviceInfo>? {
    return ApiManager.api.getDeviceInfo(deviceId)
}
