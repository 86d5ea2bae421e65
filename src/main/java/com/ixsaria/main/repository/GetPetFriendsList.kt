/*
 * Forwards size, current and petId to getPetFriendsList on ApiManager.api and returns the response
 * as received, with no error handling.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.PetInfoLikeBean
import com.ixsaria.network.response.BaseResponse

suspend fun getPetFriendsList(
    size: Int,
    current: Int,
    petId: String,
): BaseResponse<PetInfoLikeBean>? {
    return ApiManager.api.getPetFriendsList(size, current, petId)
}
