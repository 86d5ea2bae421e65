/*
 * Carries six required, non-null string values used to open a stream.
 */
package com.ixsaria.network.model

data class OpenStream(
    val iotcAuthKey: String,
    val avAccount: String,
    val avPassword: String,
    val avIdentity: String,
    val avToken: String,
    val uid: String
)
