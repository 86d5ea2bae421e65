/*
 * Publishes a Result.Error on the bar chart list stream, passing the code through and substituting
 * "error" for a null message.
 */
package com.ixsaria.main.ui.health.viewmodel

import com.ixsaria.network.model.Result

class BarChartTimeListErrorEmitter(private val viewModel: HealthViewModel) {
    suspend operator fun invoke(code: Int?, message: String?) {
        viewModel._barChartListResult.emit(Result.Error(code, message ?: "error"))
    }
}
