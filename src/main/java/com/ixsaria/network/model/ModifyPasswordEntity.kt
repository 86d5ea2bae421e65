/*
 * Holds the current, new and repeated password for changing a user's password.
 */
package com.ixsaria.network.model

data class ModifyPasswordEntity(
    val userId: String? = null,
    val password: String? = null,
    val newPassword: String? = null,
    val confirmPassword: String? = null
)
