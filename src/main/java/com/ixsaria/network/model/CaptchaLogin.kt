/*
 * Verification-code login input: captcha and area required, email and mobile optional.
 */
package com.ixsaria.network.model

data class CaptchaLogin (
     val emailAddress: String?=null,
     val mobileAccount: String?=null, // 手机号
     val captcha: String, // 验证码
    val userArea: String, // 国家/地区
)
