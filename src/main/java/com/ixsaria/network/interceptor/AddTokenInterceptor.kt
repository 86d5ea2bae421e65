/*
 * Puts the stored access token on each request as the Authorization header. TokenManager keeps it
 * as "bearer <token>", so it is sent as stored.
 */
package com.ixsaria.network.interceptor

import com.ixsaria.network.manager.TokenManager
import okhttp3.Interceptor
import okhttp3.Response

class AddTokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Authorization", TokenManager.getAccessToken())
            .build()
        return chain.proceed(request)
    }
}
