/*
 * Suspending call that sends a MessageNoticeSettingEntity unchanged to
 * ApiManager.api.messageNoticeSettings and returns that call's result.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.MessageNoticeSettingEntity

suspend fun messageNoticeSettingsRequest(
    messageNoticeSettingEntity: MessageNoticeSettingEntity
) = ApiManager.api.messageNoticeSettings(messageNoticeSettingEntity)
