/*
 * Exposes fence, pet and device operations as suspend functions. Each one passes its argument
 * unchanged to a single ApiManager.api endpoint inside the inherited requestResponse wrapper. They
 * must be called from a coroutine, and nullable arguments are forwarded without checks.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.CreateFence
import com.ixsaria.network.model.UpdateFences
import com.ixsaria.network.repository.BaseRepository

class FenceRepository : BaseRepository() {

    /**
     * The return type is inferred from requestResponse, so it follows whatever that wrapper yields
     * for this endpoint.
     */
    suspend fun getFencesList(userId: String?) = requestResponse {
        ApiManager.api.getFenceList(userId)
    }

    suspend fun deleteFence(fenceId: String?) = requestResponse {
        ApiManager.api.deleteFence(fenceId)
    }

    suspend fun getPetsList(userId: String?) = requestResponse {
        ApiManager.api.getPetsList(userId)
    }

    suspend fun getDeviceInfo(deviceId: String?) = requestResponse {
        ApiManager.api.getDeviceInfo(deviceId)
    }

    suspend fun createFence(fences: CreateFence?) = requestResponse {
        ApiManager.api.createFences(fences)
    }

    suspend fun updateFence(updateFences: UpdateFences?) = requestResponse {
        ApiManager.api.updateFences(updateFences)
    }
}
