/*
 * Logs out by passing the stored token to mineRepository.logoutApi.
 */
package com.ixsaria.main.ui.mine.viewmodel

private class LogoutRequest(private val viewModel: MineViewModel, private val token: String) {
    suspend operator fun invoke() = viewModel.mineRepository.logoutApi(token)
}
