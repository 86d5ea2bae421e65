/*
 * Suspending call that fetches a user's info by id through ApiManager.api.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager

suspend fun getUserInfoRequest(id: String) =
    ApiManager.api.getUserInfo(id)
