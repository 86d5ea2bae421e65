/*
 * Rewrites the scheme, host and port of every outgoing request to those of the base URL supplied
 * by the provider, which is called anew for each request. The path, query and fragment of the
 * original URL are kept. Requests carrying X-Disable-Dynamic-Url set exactly to "true" pass
 * through unchanged, as do requests made while the provider returns a blank or unparsable URL.
 */
package com.ixsaria.network.interceptor

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 动态URL拦截器
 * 用于在运行时修改请求的URL
 */
class DynamicUrlInterceptor(
    private val baseUrlProvider: () -> String
    ) : Interceptor {
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        
        // 检查是否禁用动态URL
        val disableDynamicUrl = originalRequest.header("X-Disable-Dynamic-Url") == "true"
        if (disableDynamicUrl) {
            return chain.proceed(originalRequest)
        }
        
        // 获取新的基础URL
        val newBaseUrl = baseUrlProvider()
        if (newBaseUrl.isBlank()) {
            return chain.proceed(originalRequest)
        }
        
        // 解析新的基础URL
        val newHttpUrl = runCatching {
            // parse returns null on invalid input; runCatching also guards against a throw.
            newBaseUrl.toHttpUrlOrNull()
        }.getOrNull()
        
        if (newHttpUrl == null) {
            return chain.proceed(originalRequest)
        }
        
        // 构建新的URL，只替换协议、主机和端口
        val originalUrl = originalRequest.url
        val newUrl = originalUrl.newBuilder()
            .scheme(newHttpUrl.scheme)
            .host(newHttpUrl.host)
            .port(newHttpUrl.port)
            .build()
        
        // 构建新的请求
        val newRequest = originalRequest.newBuilder()
            .url(newUrl)
            .build()
        
        return chain.proceed(newRequest)
    }
}
