package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager

/**
 *  获取宠物列表请求
 * @param userId    用户id
 */
suspend fun getPetsListRequest(userId: String) =
    ApiManager.api.getPetsList(userId)
