/*
 * Fetches a history track list for a given request body and publishes it through one shared
 * LiveData. The request runs in viewModelScope. Its error callback sets the LiveData to null, and
 * the value requestFlow returns is then assigned to it, so observers get each update.
 */
package com.ixsaria.main.ui.history_trace

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsaria.network.flow.requestFlow
import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.HistoryTrack
import com.ixsaria.network.model.HistoryTrackBody
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class HistoryTraceViewModel : BaseViewModel() {
    val traceListResultLiveData = MutableLiveData<List<HistoryTrack>?>()

    fun getHistoryTraceRequest(body: HistoryTrackBody): LiveData<List<HistoryTrack>?>
    {
        viewModelScope.launch {
            val result = requestFlow ({ code: Int, msg: String ->
                traceListResultLiveData.value = null
            }, {
                ApiManager.api.getHistoryTrack(body)
            })

            traceListResultLiveData.value = result
        }
        // This is returned before the coroutine finishes, so callers must observe it rather than
        // read its value directly.
        return traceListResultLiveData
    }
}
