/*
 * Sends the UpDateWifiStatusEntity body to the repository's Wi-Fi fence status update and returns
 * its result as is.
 */
package com.ixsaria.main

import com.ixsaria.network.model.UpDateWifiStatusEntity

suspend fun MainViewModel.requestUpdateWifiFenceStatus(body: UpDateWifiStatusEntity) =
    mainRepository.updateWifiFenceStatus(body)
