/*
 * Suspend call passing the stored device id to the repository's closeVideo.
 */
package com.ixsaria.main

class CloseVideoRequest (
    private val viewModel: MainViewModel,
    private val deviceId: String,
) {
    suspend operator fun invoke() = viewModel.mainRepository.closeVideo(deviceId)
}
