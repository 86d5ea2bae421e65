/*
 * Reads the settings for one userId from ApiManager.api and returns the wrapped result unchanged.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.MessageNoticeSettingsBean
import com.ixsaria.network.response.BaseResponse

suspend fun getMessageNoticeSettings(userId: String): BaseResponse<MessageNoticeSettingsBean>? {
    return ApiManager.api.getMessageNoticeSettings(userId)
}
