/*
 * Holds a user id with its access and refresh tokens, all non-null and reassignable.
 */
package com.ixsaria.network.model

data class Login(
    var userId: String,
    var accessToken: String,
    var refreshToken: String) {

}
