/*
 * Captures a device id and status, and passes both to the repository's LED update when invoked.
 */
package com.ixsaria.main

class SetDeviceLedStatusCall(
    private val viewModel: MainViewModel,
    private val deviceId: String,
    private val status: Int
) {
    suspend fun invoke() = viewModel.mainRepository.setDeviceLedStatus(deviceId, status)
}
