/*
 * Carries a single mutable, nullable url that starts as null.
 */
package com.ixsaria.network.model

data class WuXingCardChargeBean(
    var url: String? = null
)
