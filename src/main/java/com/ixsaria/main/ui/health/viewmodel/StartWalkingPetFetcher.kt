/*
 * Wraps the start-walking request as a suspend function that sends the stored entity through the
 * health repository when invoked and returns the bean.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.WalkingPetBean
import com.ixsaria.network.model.WalkingPetEntity

internal class StartWalkingPetFetcher(
    private val model: HealthViewModel,
    private val walkingPetEntity: WalkingPetEntity
) : (suspend ()-> WalkingPetBean){

    override suspend operator fun invoke(): WalkingPetBean {
        return model.healthRepository.startWalkingPet(walkingPetEntity)
    }
}
