package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.PetEntity

/**
 * Invoking this wrapper sends its pet to the repository's update call and returns that call's
 * result.
 */
internal class UpdatePetCall(private val viewModel: MineViewModel,
                             private val pet: PetEntity
) {
    suspend operator fun invoke() = viewModel.mineRepository.updatePet(pet)
}
