/*
 * Pairs a one-tap login token with a user area; both are required and non-null.
 */
package com.ixsaria.network.model

data class OneTapLoginBody(val loginToken: String, val userArea: String)
