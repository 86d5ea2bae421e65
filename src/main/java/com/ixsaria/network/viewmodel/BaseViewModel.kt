/*
 * Base of the app's view models. safeApiCall runs a repository call and returns its value; any
 * failure is turned into a code and a message by ExceptionHandler, handed to onError, and null is
 * returned, so callers emit success only for a non-null result.
 */
package com.ixsaria.network.viewmodel

import androidx.lifecycle.ViewModel
import com.ixsaria.network.error.ExceptionHandler

open class BaseViewModel : ViewModel() {

    suspend fun <T> safeApiCall(
        onError: suspend (code: Int?, msg: String?) -> Unit,
        call: suspend () -> T?
    ): T? {
        try {
            return call()
        } catch (e: Exception) {
            e.printStackTrace()
            val exception = ExceptionHandler.handleException(e)
            onError(exception.errCode, exception.errMsg)
        }
        return null
    }
}
