/*
 * Passes userId, then postId, to the repository's deleteDynamic and returns its result.
 */
package com.ixsaria.main.ui.community.viewmodel

internal suspend fun CommunityViewModel.requestDeleteDynamic(userId: String, postId: String) =
    communityRepository.deleteDynamic(userId, postId)
