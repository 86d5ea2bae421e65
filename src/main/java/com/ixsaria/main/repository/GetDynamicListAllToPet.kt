/*
 * Wraps ApiManager.api.getPostListByPetId, passing its six arguments through and returning the
 * response untouched.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.response.BaseResponse

/**
 * Arguments are passed by position, so this order must match getPostListByPetId's parameter order.
 */
suspend fun getDynamicListAllToPet(
    size: Int,
    current: Int,
    petId: String,
    userId: String,
    byPetId: String,
    byUserId: String
): BaseResponse<DynamicBean>? =
    ApiManager.api.getPostListByPetId(
        size,
        current,
        petId,
        userId,
        byPetId,
        byUserId
    )
