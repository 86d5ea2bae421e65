/*
 * Carries one pet registration as eleven nullable text fields, all defaulting to null, so an
 * instance can start empty and be filled in field by field.
 */
package com.ixsaria.common.model

/**
 * Equality, hashing, copy and toString cover all eleven properties, and weight and birth date are
 * stored as unparsed strings.
 */
data class PetRegisterEntity(
        var petColor: String? = null,
        var petName: String? = null,
        var petAvatarUrl: String? = null,
        var petBreed: String? = null,
        var petWeight: String? = null,
        var petType: String? = null,
        var petGender: String? = null,
        var ownerUserId: String? = null,
        var birthDate: String? = null,
        var deviceId: String? = null,
        var petAddress: String? = null
)
