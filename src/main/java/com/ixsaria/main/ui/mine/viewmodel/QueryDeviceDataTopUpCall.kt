/*
 * Holds a top-up query entity; invoking the object as a function suspends while the view model's
 * repository queries it.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.WuXingCardChargeEntity

internal class QueryDeviceDataTopUpCall(private val viewModel: MineViewModel,
                                        private val entity: WuXingCardChargeEntity
) {
    suspend operator fun invoke() = viewModel.mineRepository.queryDeviceDataTopUp(entity)
}
