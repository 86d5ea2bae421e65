/*
 * Holds one pet record with sharing, owner and device links; every field but isCheck is nullable
 * with a default, so partial data still builds an object.
 */
package com.ixsaria.network.model

/**
 * Only isCheck is a var, so it alone can change after construction.
 */
data class Pet(
    val recipientUserId: String? = "",
    val shareId: String? = "",
    val petId: String? = "",
    val petColor: String? = "",
    val petName: String? = "",
    val petAvatarUrl: String? = "",
    val petBreed: String? = "",
    val petAge: Int? = 0,               // Default 0
    val petWeight: Double? = 0.0,       // Default 0.0
    val petType: String? = "",
    val isNeutered: String? = "",
    val petGender: String? = "",
    val ownerUserId: String? = "",
    val birthDate: String? = "",
    val deviceId: String? = "",
    val petAddress: String? = "",
    val stepAdjustment: Double? = 0.0,  // Default 0.0
    var isCheck: Boolean = false
)
