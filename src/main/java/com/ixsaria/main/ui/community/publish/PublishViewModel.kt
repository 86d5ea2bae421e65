/*
 * Backs the community publish screen by uploading an attachment, fetching a user's pets and
 * posting a new dynamic, each through CommunityRepository inside viewModelScope. Every call runs
 * through safeApiCall, and each operation reports to its own SharedFlow. Errors arrive as
 * Result.Error and a non-null response as Result.Success. These flows have no replay, so screens
 * must be collecting before a call finishes or its result is dropped.
 */
package com.ixsaria.main.ui.community.publish

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.CommunityRepository
import com.ixsaria.network.model.CommitDynamicEntity
import com.ixsaria.network.model.File
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class PublishViewModel : BaseViewModel() {
    /**
     * Created on first use.
     */
    private val communityRepository by lazy { CommunityRepository() }

    private val _petsResult = MutableSharedFlow<Result<PetsList>>()
    val petsResult: SharedFlow<Result<PetsList>> = _petsResult
    private val _loadFileResult = MutableSharedFlow<Result<File>>()
    val loadFileResult: SharedFlow<Result<File>> = _loadFileResult
    //发布 用flow
    private val _releaseResult = MutableSharedFlow<Result<Any>>()
    val releaseResult: SharedFlow<Result<Any>> = _releaseResult
    fun uploadFile(file: MultipartBody.Part) {
        viewModelScope.launch {
            // A null message becomes "error", so Result.Error always carries text.
            val response = safeApiCall({ code, msg -> _loadFileResult.emit(Result.Error(code, msg ?: "error")) }) {
                communityRepository.uploadFile(file)
            }
            // Success is emitted only for a non-null response; a null one emits nothing.
            response?.apply {
                _loadFileResult.emit(Result.Success(this))
            }
        }
    }
    //获取宠物列表
    fun getPetsList(userId:String){
        viewModelScope.launch {
            val response = safeApiCall({ code, msg -> _petsResult.emit(Result.Error(code, msg ?: "error")) }) {
                communityRepository.getPetsList(userId)
            }
            response?.apply {
                _petsResult.emit(Result.Success(this))
            }
        }
    }

    fun releaseDynamic(commitDynamicEntity: CommitDynamicEntity){
        viewModelScope.launch {
            // Collectors receive the untyped response as Result<Any>.
            val response = safeApiCall({ code, msg -> _releaseResult.emit(Result.Error(code, msg ?: "error")) }) {
                communityRepository.postDynamic(commitDynamicEntity)
            }
            response?.apply {
                _releaseResult.emit(Result.Success(this))
            }
        }
    }
}
