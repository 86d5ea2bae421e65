/*
 * Loads one pet's details by id directly from the repository.
 */
package com.ixsaria.main

import com.ixsaria.network.model.PetMessageBean

private suspend fun MainViewModel.fetchPetInfo(petId: String): PetMessageBean {
    return mainRepository.getPetsId(petId)
}
