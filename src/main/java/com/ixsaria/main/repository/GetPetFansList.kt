/*
 * Forwards size, current and petId to ApiManager.api.getPetFansList and returns its BaseResponse
 * unchanged.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.PetInfoLikeBean
import com.ixsaria.network.response.BaseResponse

suspend fun getPetFansList(size: Int, current: Int, petId: String): BaseResponse<PetInfoLikeBean>? {
    return ApiManager.api.getPetFansList(size, current, petId)
}
