/*
 * Suspending call that passes the given token to ApiManager.api.logoutApi.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager

suspend fun logoutApiRequest(
    token: String,
) = ApiManager.api.logoutApi(token)
