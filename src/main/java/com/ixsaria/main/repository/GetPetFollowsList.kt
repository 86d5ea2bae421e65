/*
 * Forwards size, current and petId to getPetFollowsList on ApiManager.api. Its result type,
 * PetInfoLikeBean, is the same one the fans and friends lists return.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.PetInfoLikeBean
import com.ixsaria.network.response.BaseResponse

suspend fun getPetFollowsList(
    size: Int,
    current: Int,
    petId: String,
): BaseResponse<PetInfoLikeBean>? {
    return ApiManager.api.getPetFollowsList(size, current, petId)
}
