/*
 * Passes a version-check entity to the repository's last-version check and returns its reply.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.CheckAppVersionEntity

private suspend fun MineViewModel.requestAppVersionCheck(entity: CheckAppVersionEntity) =
    mineRepository.checkLastVersion(entity)
