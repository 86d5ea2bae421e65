/*
 * Reads each response body once as text, extracts the integer "code" field from it as JSON, and
 * returns a copy of the response with a fresh body built from that same text, so later readers can
 * still consume it.
 */
package com.ixsaria.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class BusinessCodeInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.proceed(chain.request())
        val body = original.body!!

        // string() drains the body stream, so the original body cannot be read again and must be
        // replaced below.
        val source = body.string() // 읽기만 1번

        // 1) JSON에서 code 추출 (파싱 실패해도 -1로 처리)
        val code = try {
            // optInt yields 0 when "code" is absent, while malformed JSON falls to -1.
            JSONObject(source).optInt("code")
        } catch (e: Exception) {
            -1
        }

        // 2) 어떤 경우에도 "새 ResponseBody"로 교체해서 리턴
        return if (code != 0) {
            val newBody = ResponseBody.create(body.contentType(), source)
            original.newBuilder().body(newBody).build()
        } else {
            val newBody = ResponseBody.create(body.contentType(), source)
            original.newBuilder().body(newBody).build()
        }
    }
}
