/*
 * Loads a user's fences and deletes single fences through FenceRepository, running each request in
 * viewModelScope and publishing each outcome as a Result on one of two shared flows that the UI
 * collects.
 */
package com.ixsaria.main.ui.fence.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.FenceRepository
import com.ixsaria.network.model.FenceBean
import com.ixsaria.network.model.Result
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class FenceViewModel : BaseViewModel() {
    /**
     * Created on first use, so the repository is built only once a request is made.
     */
    private val fenceRepository by lazy { FenceRepository() }

    /**
     * The last result is replayed, as the fence map asks in initView before initData collects.
     */
    private val _fencesResult = MutableSharedFlow<Result<List<FenceBean>>>(replay = 1)
    val fencesResult: SharedFlow<Result<List<FenceBean>>> = _fencesResult

    private val _deleteFenceResult = MutableSharedFlow<Result<Any>>()
    val deleteFenceResult: SharedFlow<Result<Any>> = _deleteFenceResult

    fun getFenceList(userId: String) {
        viewModelScope.launch {
            val result = safeApiCall(
                onError = { code, msg -> _fencesResult.emit(Result.Error(code, msg ?: "error")) },
                call = { fenceRepository.getFencesList(userId) }
            )
            // Success is emitted only for a non-null result; a null return emits nothing here.
            result?.let { _fencesResult.emit(Result.Success(it)) }
        }
    }

    fun deleteFence(fenceId: String) {
        viewModelScope.launch {
            safeApiCall(
                onError = { code, msg ->
                    _deleteFenceResult.emit(
                        Result.Error(
                            code,
                            msg ?: "error"
                        )
                    )
                },
                call = { fenceRepository.deleteFence(fenceId) }
            )?.let { _deleteFenceResult.emit(Result.Success(it)) }
        }
    }

}
