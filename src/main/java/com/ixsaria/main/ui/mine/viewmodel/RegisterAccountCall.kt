/*
 * Bundles an account registration entity; invoking the object suspends while the view model's
 * repository registers it and returns that result.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.RegisterAccountEntity

internal class RegisterAccountCall(private val viewModel: MineViewModel,
                                   private val registerAccountEntity: RegisterAccountEntity
) {
    suspend operator fun invoke() = viewModel.mineRepository.registerAccount(registerAccountEntity)
}
