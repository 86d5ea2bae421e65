/*
 * Queries traffic packages for the given WuXingCradEntity through
 * mineRepository.queryTrafficPackagesNewZhongXun and returns its DevicesTrafficPackagesBean.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.DevicesTrafficPackagesBean
import com.ixsaria.network.model.WuXingCradEntity

private class QueryTrafficPackagesRequest(private val viewModel: MineViewModel, private val entity: WuXingCradEntity) {
    /**
     * No exception is caught here, so repository failures reach the caller.
     */
    suspend operator fun invoke(): DevicesTrafficPackagesBean =
        viewModel.mineRepository.queryTrafficPackagesNewZhongXun(entity)
}
