/*
 * Passes a feedback entity to the repository and returns its reply unchanged.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.AddFeedbackEntity

private suspend fun MineViewModel.requestAddFeedback(entity: AddFeedbackEntity) =
    mineRepository.addFeedback(entity)
