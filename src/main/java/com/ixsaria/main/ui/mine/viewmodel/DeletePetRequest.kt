/*
 * Captures a pet id and user id and, when invoked, asks the model's repository to delete that pet.
 */
package com.ixsaria.main.ui.mine.viewmodel

class DeletePetRequest(
    private val model: MineViewModel,
    private val petId: String,
    private val userId: String
) {
    suspend operator fun invoke() = model.mineRepository.deletePet(petId,userId)
}
