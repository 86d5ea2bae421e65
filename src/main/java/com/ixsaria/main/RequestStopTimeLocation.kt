/*
 * Passes deviceId to the repository's stop-time-location call and returns its result as is.
 */
package com.ixsaria.main

suspend fun MainViewModel.requestStopTimeLocation(deviceId: String) =
    mainRepository.stopTimeLocation(deviceId)
