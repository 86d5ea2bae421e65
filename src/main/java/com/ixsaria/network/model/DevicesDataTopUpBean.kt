/*
 * Carries a single nullable url, null when built without arguments.
 */
package com.ixsaria.network.model

data class DevicesDataTopUpBean(
    var url: String? = null,
)
