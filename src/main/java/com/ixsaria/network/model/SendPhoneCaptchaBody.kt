/*
 * Request data for a phone captcha, with a required mobile account and an integer type.
 */
package com.ixsaria.network.model

data class SendPhoneCaptchaBody(
    val mobileAccount: String,
    val type: Int
)
