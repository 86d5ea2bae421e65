/*
 * Extension functions for posting a community dynamic: one forwards the entity to the repository,
 * the other emits an error Result to the view model's post-result flow.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.CommitDynamicEntity
import com.ixsaria.network.model.Result

/**
 * Emits a failed post result, falling back to "error" when no message is given.
 */
internal suspend fun CommunityViewModel.emitPostDynamicResult(
        code: Int?,
        message: String?
) {
    _postDynamicResult.emit(Result.Error(code, message ?: "error"))
}

internal suspend fun CommunityViewModel.requestPostDynamic(entity: CommitDynamicEntity) =
        communityRepository.postDynamic(entity)
