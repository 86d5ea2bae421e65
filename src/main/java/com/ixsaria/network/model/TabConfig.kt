/*
 * Settings for one pet's tab: order, color, avatar and checked state can change, but the
 * identifiers cannot.
 */
package com.ixsaria.network.model

data class TabConfig(
    var position: Int = 0,
    val petId: String,
    var petColor: String,
    var petAvatarUrl: String,
    val petType: String,
    val ownerUserId: String,
    val deviceId: String,
    var isChecked: Boolean = false
)
