/*
 * Keeps a userId until invoked, then loads that user's pets list through the view model's
 * repository and returns the PetsList.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.PetsList

class PetsListCall(private val viewModel: CommunityViewModel, private val userId: String) :
    suspend () -> PetsList {
    override suspend operator fun invoke(): PetsList {
        return viewModel.communityRepository.getPetsList(userId)
    }
}
