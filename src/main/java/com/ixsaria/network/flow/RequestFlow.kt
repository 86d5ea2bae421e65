/*
 * Runs an API call that returns the raw BaseResponse as a flow on the IO dispatcher and returns
 * its data. A null reply, a failure code or an exception is mapped through ExceptionHandler and
 * handed to onError in the caller's context, and null is returned.
 */
package com.ixsaria.network.flow

import com.ixsaria.network.error.ApiException
import com.ixsaria.network.error.ExceptionHandler
import com.ixsaria.network.response.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

suspend fun <T> requestFlow(
    onError: suspend (code: Int, msg: String) -> Unit,
    block: suspend () -> BaseResponse<T>?
): T? {
    var data: T? = null
    flow {
        val response = block() ?: throw ApiException(-1, "Network Error")
        if (response.isFailed) {
            throw ApiException(response.errorCode, response.errorMsg)
        }
        emit(response.data)
    }.flowOn(Dispatchers.IO)
        .catch { e ->
            val exception = ExceptionHandler.handleException(e)
            onError(exception.errCode, exception.errMsg)
        }
        .collect { data = it }
    return data
}
