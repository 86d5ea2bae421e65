/*
 * Wraps one password-change entity, so calling the object hands it to the view model's repository
 * and returns its result.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.ModifyPasswordEntity

internal class ModifyPasswordCall(private val viewModel: MineViewModel,
                                  private val modifyPasswordEntity: ModifyPasswordEntity
) {
    suspend operator fun invoke() = viewModel.mineRepository.modifyPassword(modifyPasswordEntity)
}
