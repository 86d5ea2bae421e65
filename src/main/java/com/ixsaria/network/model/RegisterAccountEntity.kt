/*
 * A user id with a cancellation reason and remarks, all defaulting to null.
 */
package com.ixsaria.network.model

class RegisterAccountEntity(
    val userId: String? = null,
    val cancellationReason: String? = null,
    var cancellationRemarks: String? = null
)
