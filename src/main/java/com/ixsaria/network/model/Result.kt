/*
 * The covariant out T lets Error, typed as Result<Nothing>, stand for any Result<T>, and callers
 * branch on Success or Error.
 */
package com.ixsaria.network.model

// Generic wrapper for API results
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val code: Int? = null, val message: String? = null) : Result<Nothing>()
}
