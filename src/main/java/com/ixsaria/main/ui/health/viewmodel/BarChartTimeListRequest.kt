/*
 * Calls the same getActiveTimeList repository method as ActiveTimeListRequest, so only the entity
 * the caller supplies shapes the bar chart data.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.ActiveTimeEntity

class BarChartTimeListRequest(private val viewModel: HealthViewModel, private val entity: ActiveTimeEntity) {
    suspend operator fun invoke() = viewModel.healthRepository.getActiveTimeList(entity)
}
