/*
 * Holds one EndWalkingPetEntity and, when invoked, returns whatever the view model's health
 * repository gives back from endWalkingPet.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.EndWalkingPetEntity

class EndWalkingPetRequest(private val viewModel: HealthViewModel, private val entity: EndWalkingPetEntity) {
    suspend operator fun invoke() = viewModel.healthRepository.endWalkingPet(entity)
}
