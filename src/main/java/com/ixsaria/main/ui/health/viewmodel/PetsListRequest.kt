/*
 * Fetches the pets list for the given user id through the view model's health repository.
 */
package com.ixsaria.main.ui.health.viewmodel

class PetsListRequest(private val viewModel: HealthViewModel, private val userId: String) {
    suspend operator fun invoke() = viewModel.healthRepository.getPetsList(userId)
}
