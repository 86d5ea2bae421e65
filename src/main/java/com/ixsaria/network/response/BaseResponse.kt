/*
 * Wraps a JSON reply whose data, code and msg keys Gson maps to fields, with isFailed judging the
 * code.
 */
package com.ixsaria.network.response

import com.google.gson.annotations.SerializedName

/**
 * A reply built with the default code of 0 counts as succeeded, while a code of 500 makes isFailed
 * true.
 */
data class BaseResponse<T>(
        @SerializedName("data")
        val data: T,
        @SerializedName("code")
        val errorCode: Int = 0,
        @SerializedName("msg")
        val errorMsg: String = "") {
    // Codes 0 and 1001 both count as success
    val isFailed: Boolean
        get() = errorCode != 0 && errorCode !=1001
}
