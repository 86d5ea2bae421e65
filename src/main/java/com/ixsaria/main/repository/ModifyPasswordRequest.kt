/*
 * Suspending call that forwards a ModifyPasswordEntity to ApiManager.api.updatePassword; the
 * result type is inferred from that call.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.ModifyPasswordEntity

suspend fun modifyPasswordRequest(modifyPasswordEntity: ModifyPasswordEntity) =
    ApiManager.api.updatePassword(modifyPasswordEntity)
