/*
 * Fetches one user's pet list by passing the stored userId to mineRepository.getPetsList.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.PetsList

private class PetsListRequest(private val viewModel: MineViewModel, private val userId: String) {
    suspend operator fun invoke(): PetsList = viewModel.mineRepository.getPetsList(userId)
}
