/*
 * Loads user info by id directly from the main repository.
 */
package com.ixsaria.main

import com.ixsaria.network.model.UserInfo

private suspend fun MainViewModel.fetchUserInfo(userId: String): UserInfo {
    return mainRepository.getUserInfo(userId)
}
