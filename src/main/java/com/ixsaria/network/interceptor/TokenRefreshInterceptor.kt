/*
 * Treats an HTTP 424 response as an expired session. It clears the stored tokens, sends the app to
 * the splash screen, then tries to exchange the refresh token for a new access token and replays
 * the request once with it. The refresh runs through a separate Retrofit client on a bare
 * OkHttpClient, so that call never re-enters this interceptor. Concurrent 424s share one
 * CompletableDeferred guarded by lock, so one thread calls the refresh endpoint and the others
 * block until it finishes.
 */
package com.ixsaria.network.interceptor

import android.os.Handler
import android.os.Looper
import com.ixsaria.common.provider.MainServiceProvider
import com.ixsaria.framework.helper.AppHelper
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.network.api.ApiInterface
import com.ixsaria.network.manager.HttpManager
import com.ixsaria.network.manager.TokenManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TokenRefreshInterceptor : Interceptor {

    /**
     * Built on first refresh, and the base URL is read only at that moment.
     */
    private val authApi: ApiInterface by lazy {
        Retrofit.Builder()
            .baseUrl(HttpManager.currentBaseUrl)
            .client(OkHttpClient.Builder().addInterceptor(DynamicUrlInterceptor { System.getProperty("app.server") ?: "" }).build()) // setting "app.server" = scheme://host:port
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiInterface::class.java)
    }

    private val lock = Any()
    /**
     * The in-flight refresh, or null when none is running; the owning thread resets it when it
     * finishes.
     */
    private var currentRefreshTask: CompletableDeferred<String?>? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val response = chain.proceed(request)

        val rt = if (response.code == 424) TokenManager.getRefreshToken() else ""

        // ✅ 먼저 424면: 토큰 끊고 스플래시로
        if (response.code == 424) {
            TokenManager.clearTokens()
            MMKVManager.saveToken("")
            MainServiceProvider.toSplash(AppHelper.application)
        }

        // 只处理 424
        if (response.code != 424) return response

        // 没有 refresh token：直接退出（不请求）
        if (rt.isEmpty()) {
            TokenManager.clearTokens()
            handleTokenExpired()
            return response
        }

        // ---- refreshToken ----
        val newToken = refreshTokenSync(rt) ?: run {
            TokenManager.clearTokens()
            handleTokenExpired()
            return response
        }

        // 关闭旧 response 再重试
        response.close()

        val newRequest = request.newBuilder()
            .header("Authorization", "bearer $newToken")
            .build()

        return chain.proceed(newRequest)
    }

    /**
     * 返回新的 accessToken；失败返回 null
     * 同一时刻只允许一个 refresh 在执行，其他线程等待结果
     */
    private fun refreshTokenSync(refreshToken: String): String? {
        var isOwner = false
        // The first caller with no task pending creates one and becomes its owner; later callers
        // get the same task with isOwner false.
        val task = synchronized(lock) {
            currentRefreshTask ?: CompletableDeferred<String?>().also {
                currentRefreshTask = it
                isOwner = true
            }
        }

        // 任务还未完成
        if (!task.isCompleted) {
            // 只有创建 task 的线程会执行刷新，其他线程直接等待结果
            if (isOwner) {
                try {
                    val newAccessToken = runBlocking(Dispatchers.IO) {
                        val resp = authApi.refreshToken(refreshToken) // 你的刷新接口
                        // Only errorCode 0 with data counts as success; tokens are saved before
                        // the task completes, so waiters find them stored.
                        if (resp != null && resp.errorCode == 0 && resp.data != null) {
                            TokenManager.saveTokens(resp.data!!.accessToken, resp.data!!.refreshToken)
                            resp.data!!.accessToken
                        } else {
                            null
                        }
                    }

                    // 完成 task（接口返回的值）
                    task.complete(newAccessToken)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Waiters' await rethrows this exception, which they turn into null below.
                    task.completeExceptionally(e)
                    return null
                } finally {
                    // 清理 owner
                    synchronized(lock) {
                        // The identity check clears only this task, so the next 424 starts a new
                        // refresh.
                        if (currentRefreshTask === task) currentRefreshTask = null
                    }
                }
            }
        }

        // 所有线程在这里等待（阻塞调用线程）
        return try {
            // Returns at once if the task is already done; otherwise this blocks the OkHttp
            // thread.
            runBlocking { task.await() }   // suspend -> 同步拿值
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    private fun handleTokenExpired() {
        // Posted to the main looper so that clearing the user id and navigating run on the main
        // thread.
        Handler(Looper.getMainLooper()).post {
            MMKVManager.getDeviceId()
            MMKVManager.saveUserId("")
            MainServiceProvider.toSplash(AppHelper.application)
        }
    }
}
