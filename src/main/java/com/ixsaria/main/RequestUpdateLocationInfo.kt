/*
 * Passes deviceId to the repository's update-location-info call and returns its result as is.
 */
package com.ixsaria.main

suspend fun MainViewModel.requestUpdateLocationInfo(deviceId: String) =
    mainRepository.updateLocationInfo(deviceId)
