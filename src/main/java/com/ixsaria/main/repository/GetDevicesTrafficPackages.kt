/*
 * Sends the entity to ApiManager.api and returns the BaseResponse without checking or unwrapping
 * it.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.DevicesTrafficPackagesBean
import com.ixsaria.network.model.DevicesTrafficPackagesEntity
import com.ixsaria.network.response.BaseResponse

suspend fun getDevicesTrafficPackages(entity: DevicesTrafficPackagesEntity): BaseResponse<DevicesTrafficPackagesBean>? {
    // Suspends until the call finishes, and any error reaches the caller.
    return ApiManager.api.getDevicesTrafficPackages(entity)
}
