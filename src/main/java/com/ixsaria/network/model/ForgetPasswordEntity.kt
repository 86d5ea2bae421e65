/*
 * Groups an email address, mobile account, captcha, password and confirmation; all default to
 * null, so any subset can be sent.
 */
package com.ixsaria.network.model

class ForgetPasswordEntity(
    val emailAddress:String?=null,
    val mobileAccount:String?=null,
    val captcha:String?=null,
    val password:String?=null,
    val confirmPassword:String?=null

) {

}
