/*
 * Carries a sharing status entity and, when invoked, forwards it to the repository's
 * sharing-status setter.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.ShareStatusEntity

internal class SetSharingStatusCall(private val viewModel: MineViewModel,
                                    private val shareStatus: ShareStatusEntity
) {
    suspend operator fun invoke() = viewModel.mineRepository.setSharingStatus(shareStatus)
}
