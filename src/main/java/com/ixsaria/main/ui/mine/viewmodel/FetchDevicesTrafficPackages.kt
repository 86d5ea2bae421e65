/*
 * Delegates to mineRepository for the traffic packages matching the given entity and returns the
 * repository's bean unchanged.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.DevicesTrafficPackagesBean
import com.ixsaria.network.model.DevicesTrafficPackagesEntity

suspend fun MineViewModel.fetchDevicesTrafficPackages(entity: DevicesTrafficPackagesEntity): DevicesTrafficPackagesBean {
    return mineRepository.getDevicesTrafficPackages(entity)
}
