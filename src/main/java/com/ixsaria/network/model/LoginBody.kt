/*
 * Login credentials: an optional email address or mobile account, plus a required password and
 * user area.
 */
package com.ixsaria.network.model

class LoginBody(
    val emailAddress: String? = null,
    val mobileAccount: String? = null,
    val password: String,
    val userArea: String
){
}
