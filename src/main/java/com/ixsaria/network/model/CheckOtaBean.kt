/*
 * Immutable firmware version snapshot: both flags default to false, while the versions, file size,
 * port, ip and firmware name stay strings that default to null.
 */
package com.ixsaria.network.model

data class CheckOtaBean(
    val hasNewVersion: Boolean? = false,
    val isUpgrading: Boolean? = false,
    val currentVersion: String? = null,
    val newVersion: String? = null,
    val fileSize: String? = null,
    val port: String? = null,
    val ip: String? = null,
    val firmwareName: String? = null,
)
