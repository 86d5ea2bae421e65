/*
 * Passes deviceId to the repository's start-time-location call and returns its result as is.
 */
package com.ixsaria.main

suspend fun MainViewModel.requestStartTimeLocation(deviceId: String) = mainRepository.startTimeLocation(deviceId)
