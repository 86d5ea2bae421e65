/*
 * Wraps the repository's wifi fence list fetch for deviceId as a parameterless suspend function
 * that returns the list, whose entries and whole may be null.
 */
package com.ixsaria.main

import com.ixsaria.network.model.WifiFenceList

class GetWifiFenceListRequest(private val viewModel: MainViewModel, private val deviceId: String?) : suspend () -> List<WifiFenceList?>? {

    override suspend fun invoke(): List<WifiFenceList?>? {
        return viewModel.mainRepository.getWifiFenceList(deviceId)
    }
}
