/*
 * Holds one ActiveTimeEntity and, when invoked, returns the health repository's getActiveTimeList
 * result for it, unchanged.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.ActiveTimeEntity

class ActiveTimeListRequest(private val viewModel: HealthViewModel, private val entity: ActiveTimeEntity) {
    suspend operator fun invoke() = viewModel.healthRepository.getActiveTimeList(entity)
}
