/*
 * Runs a suspend request on the IO dispatcher under a time limit, then turns the BaseResponse into
 * its data or an ApiException. Every failure ends as an ApiException, except coroutine
 * cancellation, which is rethrown unchanged.
 */
package com.ixsaria.network.repository

import com.ixsaria.network.error.ApiException
import com.ixsaria.network.error.ExceptionHandler
import com.ixsaria.network.response.BaseResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 基础仓库类，封装统一的网络请求处理逻辑。
 */
open class BaseRepository {

    /**
     * 统一处理 BaseResponse 返回的请求方法。
     *
     * @param T      业务数据类型
     * @param block  实际发起请求的 suspend lambda，返回 BaseResponse<T>
     * @return       业务数据 T
     * @throws ApiException  所有失败场景
     */
    suspend fun <T : Any> requestResponse(
        block: suspend () -> BaseResponse<out T?>?
    ): T {
        return try {
            // 在 IO 线程上发起请求，超时 30 秒
            val response = withContext(Dispatchers.IO) {
                // The limit is in milliseconds, and when it expires a TimeoutCancellationException
                // propagates out of withContext.
                withTimeout(30_000) {
                    block()
                }
            }
            // 空响应
            if (response == null) {
                throw ApiException(-1, "Network Error")
            }
            // 业务级失败
            if (response.isFailed) {
                throw ApiException(response.errorCode, response.errorMsg)
            }
            // 业务数据空
            response.data ?: throw ApiException(-2, "Data is Empty")
        } catch (e: TimeoutCancellationException) {
            // This catch must stay before the CancellationException one, because
            // TimeoutCancellationException is a subclass and would otherwise be rethrown as plain
            // cancellation.
            throw ApiException(-3, "Request Timeout")
        } catch (e: CancellationException) {
            // 协程取消异常不拦截
            throw e
        } catch (e: Exception) {
            // 交给统一异常处理器
            e.printStackTrace()
            // ApiExceptions thrown inside the try also land here, so their final code and message
            // come from what the handler returns.
            ExceptionHandler.handleException(e).let {
                throw ApiException(it.errCode, it.errMsg)
            }
        }
    }
}
