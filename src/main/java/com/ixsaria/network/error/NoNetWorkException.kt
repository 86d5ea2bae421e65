/*
 * IOException signalling that there is no connectivity, copying its code and message from an ERROR
 * entry. ExceptionHandler always maps it to NETWORK_ERROR.
 */
package com.ixsaria.network.error

import java.io.IOException

class NoNetWorkException(error: ERROR, e: Throwable? = null) : IOException(e) {
    var errCode: Int = error.code
    var errMsg: String = error.errMsg
}
