/*
 * Requests a page from ApiManager.api, passing size, current and userId in the same order, and
 * returns the BaseResponse as is.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.JpMessageBean
import com.ixsaria.network.response.BaseResponse

suspend fun getMessagePage(
    size: Int,
    current: Int,
    userId: String,
): BaseResponse<JpMessageBean> = ApiManager.api.getMessagePage(
    size,
    current,
    userId,
)
