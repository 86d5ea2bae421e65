/*
 * Wraps the unfinished-task request as a suspend function that keeps the user and pet IDs until a
 * caller invokes it through the health repository.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.UnfinishedTaskBean

internal class UnfinishedTaskFetcher(
    private val model: HealthViewModel,
    private val userId: String,
    private val petId: String
) : (suspend ()-> UnfinishedTaskBean){

    override suspend operator fun invoke(): UnfinishedTaskBean {
        return model.healthRepository.getUnfinishedTask(
            userId,
            petId
        )
    }
}
