/*
 * Captures a ShareStatusEntity and, when invoked, returns the result of the repository's
 * setSharingStatus for it.
 */
package com.ixsaria.main

import com.ixsaria.network.model.ShareStatusEntity

class SetSharingStatusCall(
    private val viewModel: MainViewModel,
    private val shareStatus: ShareStatusEntity
) {
    suspend fun invoke() = viewModel.mainRepository.setSharingStatus(shareStatus)
}
