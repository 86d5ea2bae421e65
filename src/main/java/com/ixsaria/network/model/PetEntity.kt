/*
 * Body of the pet update call: the editable pet fields, each nullable with a null default so a
 * caller sends only what it sets.
 */
package com.ixsaria.network.model

data class PetEntity(
    var petId: String? = null,
    var petColor: String? = null,
    var petName: String? = null,
    var petAvatarUrl: String? = null,
    var petBreed: String? = null,
    var petWeight: Double? = null,
    var petType: String? = null,
    var isNeutered: String? = null,
    var petGender: String? = null,
    var birthDate: String? = null,
    var petAddress: String? = null
)
