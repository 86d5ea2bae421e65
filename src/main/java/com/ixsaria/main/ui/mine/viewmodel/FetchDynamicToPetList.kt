/*
 * Passes the paging values size and current and the four pet and user ids straight to
 * mineRepository, returning its DynamicBean as is.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.DynamicBean

suspend fun MineViewModel.fetchDynamicToPetList(
    size: Int,
    current: Int,
    petId: String,
    userId: String,
    byPetId: String,
    byUserId: String
): DynamicBean {
    return mineRepository.getDynamicListAllToPet(size, current, petId, userId, byPetId, byUserId)
}
