/*
 * Builds the one Retrofit instance and OkHttp client that every API proxy shares, and holds the
 * service base URL. The base URL is read from MMKV at startup and changed through setBaseUrl,
 * which updates memory and storage together. Each request passes through the header, URL, token,
 * logging, connectivity, retry and business-code interceptors in the order they are added.
 */
package com.ixsaria.network.manager

import android.util.Log
import com.ixsaria.framework.helper.AppHelper
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.NetworkUtil
import com.ixsaria.network.constant.BASE_URL_EN
import com.ixsaria.network.dns.HttpDns
import com.ixsaria.network.error.ERROR
import com.ixsaria.network.error.NoNetWorkException
import com.ixsaria.network.interceptor.AddHeadersInterceptor
import com.ixsaria.network.interceptor.AddTokenInterceptor
import com.ixsaria.network.interceptor.BusinessCodeInterceptor
import com.ixsaria.network.interceptor.DynamicUrlInterceptor
import com.ixsaria.network.interceptor.NetworkMonitorInterceptor
import com.ixsaria.network.interceptor.NetworkRetryInterceptor
import com.ixsaria.network.interceptor.TokenRefreshInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object HttpManager {

    /**
     * Assigned once in the init block, which runs after currentBaseUrl is set because Kotlin runs
     * property initialisers and init blocks in declaration order.
     */
    private val mRetrofit: Retrofit

    /**
     * Volatile so a URL set on one thread is seen by OkHttp worker threads that read it through
     * the DynamicUrlInterceptor lambda.
     */
    @Volatile
    var currentBaseUrl: String = loadBaseUrl()
        private set

    private fun loadBaseUrl(): String {
        // Falls back to BASE_URL_EN when no URL has been saved.
        return MMKVManager.serviceUrl ?: BASE_URL_EN
    }

    /**
     * 动态更新 BaseUrl 并同步到内存与 MMKV。
     */
    fun setBaseUrl(newUrl: String) {
        // Skips the MMKV write when the URL is unchanged.
        if (newUrl == currentBaseUrl) return
        currentBaseUrl = newUrl
        MMKVManager.saveServiceUrl(newUrl)
    }

    init {
        // Retrofit is always built with BASE_URL_EN and never rebuilt; currentBaseUrl reaches
        // requests only through the lambda given to DynamicUrlInterceptor, which reads it on each
        // call.
        mRetrofit = Retrofit.Builder()
            .client(initOkHttpClient())
            .baseUrl(BASE_URL_EN)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * 创建接口服务实例.
     */
    fun <T> create(apiService: Class<T>): T = mRetrofit.create(apiService)


    /**
     * 自定义OkHttpClient.
     * 若AppHelper.isDebug()为true，则打印所有日志，否则只打印关键简要日志
     */
    private fun initOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)   // 连接超时
            .writeTimeout(30, TimeUnit.SECONDS)   // 写入超时
            .readTimeout(30, TimeUnit.SECONDS)   // 读取超时

        // 拦截器
        val list: MutableList<Interceptor> = ArrayList()

        // 添加通用请求头
        builder.addInterceptor(AddHeadersInterceptor())
        // 动态域名切换
        builder.addInterceptor(DynamicUrlInterceptor { System.getProperty("app.server") ?: currentBaseUrl }) // setting "app.server" = scheme://host:port
        // 全局Token过期拦截器
        builder.addInterceptor(TokenRefreshInterceptor())

        // 添加Token
        builder.addInterceptor(AddTokenInterceptor())
        //Log拦截
        val interceptor =
            HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Log.i("okhttp", "data:$message") })
        // When isDebug is true, BODY logs headers and bodies; otherwise BASIC logs only the
        // request and response lines.
        if (AppHelper.isDebug()) {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        } else {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        }
        builder.addInterceptor(interceptor)
        //拦截没有网络时的请求
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // This check comes after logging and before retry, so an offline request fails at
                // once with NoNetWorkException and never reaches the retry interceptor or the
                // network.
                if (!NetworkUtil.isConnected(AppHelper.getApplication())) {
                    throw NoNetWorkException(ERROR.NETWORK_ERROR)
                }
                return chain.proceed(chain.request())
            }
        })
        // 网络自动重试
        builder.addInterceptor(NetworkRetryInterceptor())
        // 业务码处理
        builder.addInterceptor(BusinessCodeInterceptor())
        // 网络监控
        builder.addNetworkInterceptor(NetworkMonitorInterceptor())
        // HttpDns resolves host names for this client in place of the system resolver.
        builder.dns(HttpDns())
        return builder.build()
    }
}
