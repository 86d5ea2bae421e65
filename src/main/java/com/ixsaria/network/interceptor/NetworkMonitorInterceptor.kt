/*
 * Network interceptor that logs each exchange on the wire: method, URL, HTTP status and the time
 * it took.
 */
package com.ixsaria.network.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

class NetworkMonitorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        Log.i("okhttp", "${request.method} ${request.url} -> ${response.code} in ${System.currentTimeMillis() - start}ms")
        return response
    }
}
