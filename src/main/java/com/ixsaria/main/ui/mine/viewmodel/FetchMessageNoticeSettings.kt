/*
 * Returns the notice settings bean that mineRepository gives for the given userId, without caching
 * or changing it.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.MessageNoticeSettingsBean

suspend fun MineViewModel.fetchMessageNoticeSettings(userId: String): MessageNoticeSettingsBean {
    return mineRepository.getMessageNoticeSettings(userId)
}
