/*
 * Exception carrying a numeric code and message, taken either from an ERROR entry or given
 * directly, with an optional wrapped cause.
 */
package com.ixsaria.network.error

/**
 * Title: ApiException <br></br>
 * description: 自定义错误 <br></br>
 */
open class ApiException : Exception {
    var errCode: Int = 0
    var errMsg: String = ""

    constructor(error: ERROR, e: Throwable? = null) : super(e) {
        errCode = error.code
        errMsg = error.errMsg
    }

    constructor(code: Int, msg: String, e: Throwable? = null) : super(e) {
        errCode = code
        errMsg = msg
    }

}
