/*
 * Passes every operation result from the device-control view model's flow straight to the
 * activity, with no filtering or null check.
 */
package com.ixsaria.main

import kotlinx.coroutines.flow.FlowCollector

/**
 * 统一操作结果收集器（独立类）
 */
class OperationResultCollector(
    private val activity: MainActivity
) : FlowCollector<DeviceControlViewModel.OperationResult> {

    override suspend fun emit(result: DeviceControlViewModel.OperationResult) {
        activity.handleOperationResult(result)
    }
}
