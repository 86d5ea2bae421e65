/*
 * Returns whatever mineRepository.getPetsId yields for petId, without transforming it.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.PetMessageBean

suspend fun MineViewModel.fetchPetsId(petId: String): PetMessageBean {
    return mineRepository.getPetsId(petId)
}
