/*
 * Retries a request that failed with an I/O error, up to maxRetry more times; the last failure is
 * thrown on. Responses of any HTTP status are returned as they are.
 */
package com.ixsaria.network.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class NetworkRetryInterceptor(private val maxRetry: Int = 3) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var retryNum = 0
        while (true) {
            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                if (retryNum++ >= maxRetry) throw e
            }
        }
    }
}
