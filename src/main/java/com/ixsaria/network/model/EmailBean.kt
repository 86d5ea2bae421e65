/*
 * Holds an email address with an integer type code as one read-only value.
 */
package com.ixsaria.network.model

data class EmailBean(
    val email: String,
    val type: Int,
)
