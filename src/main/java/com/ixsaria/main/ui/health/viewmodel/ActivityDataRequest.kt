/*
 * Holds one ActivityDataEntity and, when invoked, returns the health repository's getActivityData
 * result for that entity, unchanged.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.ActivityDataEntity

class ActivityDataRequest(private val viewModel: HealthViewModel, private val entity: ActivityDataEntity) {
    suspend operator fun invoke() = viewModel.healthRepository.getActivityData(entity)
}
