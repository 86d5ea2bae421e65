package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager

/**
 *  获取宠物点赞列表请求
 * @param current 当前页码
 * @param size 每页显示多少条
 * @param petId  宠物id
 */
suspend fun getPetLikesListRequest(
    current: Int,
    size: Int,
    petId: String
) =
    ApiManager.api.getPetLikesList(size, current, petId)
