/*
 * Wraps the walking-log query as a suspend function that keeps the request entity and returns the
 * repository's list of log beans when invoked.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.WalkingPetLogsBean
import com.ixsaria.network.model.WalkingPetLogsEntity

internal class WalkingPetLogsFetcher(
    private val model: HealthViewModel,
    private val entity: WalkingPetLogsEntity
) : (suspend ()-> List<WalkingPetLogsBean>){

    override suspend operator fun invoke(): List<WalkingPetLogsBean> {
        return model.healthRepository.getWalkingPetLogs(entity)
    }
}
