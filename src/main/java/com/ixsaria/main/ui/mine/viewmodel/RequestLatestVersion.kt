/*
 * Asks the repository for the latest version for the given device id and returns the CheckOtaBean
 * it gives back.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.CheckOtaBean

private suspend fun MineViewModel.requestLatestVersion(
    deviceId: String,
): CheckOtaBean = mineRepository.checkLatestVersion(deviceId)
