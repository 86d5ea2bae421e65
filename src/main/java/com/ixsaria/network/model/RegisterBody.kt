/*
 * Registration data where name, area, captcha and both passwords are required, avatar and phone
 * default to empty strings, and email and mobile account default to null.
 */
package com.ixsaria.network.model

data class RegisterBody(
    val userAvatarUrl: String? = "",
    val name: String,
    val phone: String? = "",
    val emailAddress: String? = null,
    val mobileAccount: String? = null,
    val userArea: String,
    val captcha: String,
    val password: String,
    val confirmPassword: String
)
