/*
 * Binds deviceId and status to the repository's searchDevice, exposing it as a no-argument suspend
 * function.
 */
package com.ixsaria.main

class SearchDeviceRequest(private val viewModel: MainViewModel, private val deviceId: String, private val status: Int) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        return viewModel.mainRepository.searchDevice(deviceId, status)
    }
}
