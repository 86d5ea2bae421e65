/*
 * Wraps one nullable app type string that defaults to null.
 */
package com.ixsaria.network.model

data class CheckAppVersionEntity(
    var appType: String? = null
)
