/*
 * Defers one dynamic-list page request by keeping size, current, petId and flag until invoked. It
 * then hands them, unchanged and in that order, to the repository and returns its DynamicBean.
 */
package com.ixsaria.main.ui.community.viewmodel

import com.ixsaria.network.model.DynamicBean

class DynamicListCall(
    private val viewModel: CommunityViewModel,
    private val size: Int,
    private val current: Int,
    private val petId: String,
    private val flag: Int
) : suspend () -> DynamicBean {
    override suspend operator fun invoke(): DynamicBean {
        return viewModel.communityRepository.getDynamicList(size, current, petId, flag)
    }
}
