/*
 * First interceptor in the chain, the place for headers common to every request. The app defines
 * no such header, so the request passes on as built.
 */
package com.ixsaria.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class AddHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
