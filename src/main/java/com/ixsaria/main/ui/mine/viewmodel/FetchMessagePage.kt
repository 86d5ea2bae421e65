/*
 * Fetches one page of a user's messages from mineRepository; size and current are forwarded
 * untouched.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.JpMessageBean

suspend fun MineViewModel.fetchMessagePage(size: Int, current: Int, userId: String): JpMessageBean {
    return mineRepository.getMessagePage(size, current, userId)
}
