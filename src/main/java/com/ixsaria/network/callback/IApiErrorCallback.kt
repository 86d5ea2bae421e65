/*
 * API failure hooks with no-op defaults, so implementers override only the ones they need.
 */
package com.ixsaria.network.callback

/**
 * Title: IApiErrorCallback
 */
interface IApiErrorCallback {

    fun onError(code: Int?, error: String?) {}

    fun onLoginFail(code: Int?, error: String?) {}
}
