/*
 * Passes the recipient id and share status unchanged to the repository and returns its share list.
 */
package com.ixsaria.main

import com.ixsaria.network.model.ShareDeviceBean

private suspend fun MainViewModel.fetchRecipientShareList(
    recipientUserId: String,
    shareStatus: String
): List<ShareDeviceBean> {
    return mainRepository.getRecipientShareList(recipientUserId, shareStatus)
}
