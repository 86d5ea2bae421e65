/*
 * Error codes and messages for failures that happen outside the server's business codes. The HTTP
 * entries carry the HTTP status they stand for, since ExceptionHandler compares them with
 * HttpException.code().
 */
package com.ixsaria.network.error

enum class ERROR(val code: Int, val errMsg: String) {
    UNKNOWN(1000, "Unknown Error"),
    PARSE_ERROR(1002, "Parse Error"),
    NETWORK_ERROR(1003, "Network Error"),
    SSL_ERROR(1004, "Certificate Error"),
    TIMEOUT_ERROR(1005, "Connection Timeout"),
    UNKNOW_HOST(1006, "Unknown Host"),
    TIMEOUT_COROUTINE_ERROR(1007, "Request Timeout"),
    UNLOGIN(1008, "Not Logged In"),

    UNAUTHORIZED(401, "Unauthorized"),
    FORBIDDEN(403, "Forbidden"),
    NOT_FOUND(404, "Not Found"),
    REQUEST_TIMEOUT(408, "Request Timeout"),
    INTERNAL_SERVER_ERROR(500, "Internal Server Error"),
    BAD_GATEWAY(502, "Bad Gateway"),
    SERVICE_UNAVAILABLE(503, "Service Unavailable"),
    GATEWAY_TIMEOUT(504, "Gateway Timeout")
}
