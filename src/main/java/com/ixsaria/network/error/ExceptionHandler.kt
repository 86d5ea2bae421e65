/*
 * Turns any throwable from a network call into an ApiException, so callers only handle a code and
 * a message. The checks run in a fixed order and the first type that matches wins, which matters
 * where one exception class extends another. Anything that matches no branch falls through to a
 * generic code built from the exception's message.
 */
package com.ixsaria.network.error

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.TimeoutCancellationException
import org.json.JSONException
import retrofit2.HttpException

/**
 * Title: ExceptionHandler <br></br>
 */
object ExceptionHandler {

    fun handleException(e: Throwable): ApiException {

        var ex: ApiException
        if (e is ApiException) {
            // Builds a new ApiException with the same code and message and keeps the incoming one
            // as its cause.
            ex = ApiException(e.errCode, e.errMsg, e)
            ex.errCode == ERROR.UNLOGIN.code
        } else if (e is TimeoutCancellationException) {
            //超时异常
            ex = ApiException(ERROR.TIMEOUT_COROUTINE_ERROR, e)
        } else if (e is NoNetWorkException) {
            // The code always comes from NETWORK_ERROR, whatever entry the NoNetWorkException was
            // built with.
            ex = ApiException(ERROR.NETWORK_ERROR, e)
        } else if (e is HttpException) {
            // Known HTTP statuses map to their ERROR entry. Any other status keeps the server's
            // raw code and reason phrase, so a 418 becomes code 418 with the response's text.
            when {
                e.code() == ERROR.UNAUTHORIZED.code -> {
                    ex = ApiException(ERROR.UNAUTHORIZED, e)
                }

                e.code() == ERROR.FORBIDDEN.code -> {
                    ex = ApiException(ERROR.FORBIDDEN, e)
                }

                e.code() == ERROR.NOT_FOUND.code -> {
                    ex = ApiException(ERROR.NOT_FOUND, e)
                }

                e.code() == ERROR.REQUEST_TIMEOUT.code -> {
                    ex = ApiException(ERROR.REQUEST_TIMEOUT, e)
                }

                e.code() == ERROR.GATEWAY_TIMEOUT.code -> {
                    ex = ApiException(ERROR.GATEWAY_TIMEOUT, e)
                }

                e.code() == ERROR.INTERNAL_SERVER_ERROR.code -> {
                    ex = ApiException(ERROR.INTERNAL_SERVER_ERROR, e)
                }

                e.code() == ERROR.BAD_GATEWAY.code -> {
                    ex = ApiException(ERROR.BAD_GATEWAY, e)
                }

                e.code() == ERROR.SERVICE_UNAVAILABLE.code -> {
                    ex = ApiException(ERROR.SERVICE_UNAVAILABLE, e)
                }

                else -> {
                    ex = ApiException(e.code(), e.message(), e)
                }
            }
        } else if (e is JsonParseException
            || e is JSONException
            || e is ParseException
            || e is MalformedJsonException
        ) {
            //解析错误
            ex = ApiException(ERROR.PARSE_ERROR, e)
        } else if (e is ConnectException) {
            //连接失败
            ex = ApiException(ERROR.NETWORK_ERROR, e)
        } else if (e is SSLException) {
            //证书验证失败
            ex = ApiException(ERROR.SSL_ERROR, e)
        } else if (e is SocketException) {
            // SocketTimeoutException extends InterruptedIOException rather than SocketException,
            // so it does not land here and reaches its own branch below.
            ex = ApiException(ERROR.TIMEOUT_ERROR, e)

        } else if (e is SocketTimeoutException) {
            //连接超时
            ex = ApiException(ERROR.TIMEOUT_ERROR, e)
        } else if (e is UnknownHostException) {
            //未知主机错误
            ex = ApiException(ERROR.UNKNOW_HOST, e)
        } else {
            // A throwable with no message becomes UNKNOWN. Otherwise it gets code 1000 with its
            // own message text.
            ex = if (e.message.isNullOrEmpty()) {
                //未知错误
                ApiException(ERROR.UNKNOWN, e)
            } else {
                // The message cannot be null here because the isNullOrEmpty check above returned
                // false.
                ApiException(ERROR.UNKNOWN.code, e.message!!, e)
            }
        }
        return ex
    }
}
