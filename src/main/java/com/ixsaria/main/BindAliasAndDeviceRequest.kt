/*
 * Suspend call forwarding the stored user and registration ids to the repository's
 * bindAliasAndDevice, returning its result.
 */
package com.ixsaria.main

class BindAliasAndDeviceRequest (
    private val viewModel: MainViewModel,
    private val userId: String,
    private val registrationId: String
) {
    suspend operator fun invoke() = viewModel.mainRepository.bindAliasAndDevice(userId, registrationId)
}
