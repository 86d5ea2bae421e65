/*
 * Passes a location-based find-pets query straight to the main repository, adding no error
 * handling.
 */
package com.ixsaria.main

import com.ixsaria.network.model.FindPetsAndUsersByLocationBody
import com.ixsaria.network.model.FindPetsList

private suspend fun MainViewModel.fetchFindPetsList(body: FindPetsAndUsersByLocationBody): List<FindPetsList> {
    return mainRepository.getFindPetsList(body)
}
