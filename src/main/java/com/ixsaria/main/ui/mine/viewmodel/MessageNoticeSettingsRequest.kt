/*
 * Sends the given MessageNoticeSettingEntity to mineRepository.messageNoticeSettings and returns
 * whatever that call returns.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.MessageNoticeSettingEntity

private class MessageNoticeSettingsRequest(private val viewModel: MineViewModel, private val entity: MessageNoticeSettingEntity) {
    /**
     * The return type is inferred from the repository call.
     */
    suspend operator fun invoke() = viewModel.mineRepository.messageNoticeSettings(entity)
}
