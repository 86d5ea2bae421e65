/*
 * Loads one user's UserInfo by passing the stored userId to mineRepository.getUserInfo.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.UserInfo

private class UserInfoRequest(private val viewModel: MineViewModel, private val userId: String) {
    suspend operator fun invoke(): UserInfo = viewModel.mineRepository.getUserInfo(userId)
}
