/*
 * Loads a user's pets list directly from the main repository.
 */
package com.ixsaria.main

import com.ixsaria.network.model.PetsList

private suspend fun MainViewModel.fetchPetsList(userId: String): PetsList {

    return mainRepository.getPetsList(userId)

}
