/*
 * Passes the entity straight to ApiManager.api.deviceDataTopUp and returns its BaseResponse
 * unchanged.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.DeviceDataTopUpEntity
import com.ixsaria.network.model.DevicesDataTopUpBean
import com.ixsaria.network.response.BaseResponse

suspend fun deviceDataTopUp(entity: DeviceDataTopUpEntity): BaseResponse<DevicesDataTopUpBean>? {
    // Nothing is caught here, so any exception from the call reaches the caller.
    return ApiManager.api.deviceDataTopUp(entity)
}
