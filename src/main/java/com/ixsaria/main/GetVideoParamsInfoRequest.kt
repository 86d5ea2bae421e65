/*
 * Captures deviceId so the repository's getVideoParamInfo call can run later as a no-argument
 * suspend function returning an OpenStream or null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.OpenStream

class GetVideoParamsInfoRequest(private val viewModel: MainViewModel, private val deviceId: String?) : suspend () -> OpenStream? {
    override suspend fun invoke(): OpenStream? {
        return viewModel.mainRepository.getVideoParamInfo(deviceId)
    }
}
