/*
 * Describes a device share between an owner user and a recipient user, with its status.
 */
package com.ixsaria.network.model

data class ShareStatusEntity(
    val shareId: String? = null,
    val deviceId: String? = null,
    val ownerUserId: String? = null,
    val recipientUserId: String? = null,
    val shareStatus: String? = null,
)
