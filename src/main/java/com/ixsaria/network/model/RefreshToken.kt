/*
 * The new token pair returned by the refresh-token call.
 */
package com.ixsaria.network.model

data class RefreshToken(
    var accessToken: String,
    var refreshToken: String)
