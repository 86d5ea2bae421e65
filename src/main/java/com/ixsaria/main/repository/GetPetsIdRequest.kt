package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager

/**
 * 获取宠物信息请求
 * @param id 宠物id
 */
suspend fun getPetsIdRequest(id: String) =
    ApiManager.api.getPetsId(id)
