/*
 * Exposes a pet ranking list and like and follow actions to the UI as five shared flows, one per
 * method. Each method launches a coroutine in viewModelScope and runs one repository call through
 * safeApiCall. The error block emits Result.Error, and a non-null return emits Result.Success. The
 * flows keep no replay or buffer, so a result emitted while nothing collects is dropped, and emit
 * suspends until current collectors receive it.
 */
package com.ixsaria.main.ui.health.rink

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.HealthRepository
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.LikeEntity
import com.ixsaria.network.model.PetTopListBean
import com.ixsaria.network.model.PetTopListEntity
import com.ixsaria.network.model.Result
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class RinkViewModel : BaseViewModel() {
    /**
     * Created on the first call and shared by all five methods.
     */
    private val healthRepository by lazy { HealthRepository() }
    /**
     * Default settings: no replay, so the screen must collect before getRinkList finishes or it
     * misses the list.
     */
    private val _rinkListResult = MutableSharedFlow<Result<PetTopListBean>>()
    val rinkListResult: SharedFlow<Result<PetTopListBean>> = _rinkListResult

    private val _addLikeResult = MutableSharedFlow<Result<Any>>()
    val addLikeResult: SharedFlow<Result<Any>> = _addLikeResult

    private val _deleteLikeResult = MutableSharedFlow<Result<Any>>()
    val deleteLikeResult: SharedFlow<Result<Any>> = _deleteLikeResult

    private val _addFollowResult = MutableSharedFlow<Result<Any>>()
    val addFollowResult: SharedFlow<Result<Any>> = _addFollowResult

    private val _deleteFollowResult = MutableSharedFlow<Result<Any>>()
    val deleteFollowResult: SharedFlow<Result<Any>> = _deleteFollowResult
    fun getRinkList(petTopListEntity: PetTopListEntity){
        viewModelScope.launch {
            // A null message from the error block becomes the literal "error", so collectors
            // always get a non-null message.
            safeApiCall(onError = {code,msg ->
                _rinkListResult.emit(Result.Error(code,msg ?: "error"))
            }){
                // Success is emitted only when safeApiCall returns non-null; a null return emits
                // nothing from this path.
                healthRepository.getRinkTopList(petTopListEntity)
            }?.let {
                _rinkListResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Each tap launches its own coroutine, so rapid taps can emit results in any order.
     */
    fun addPostLike(entity: LikeEntity){
        viewModelScope.launch {
            safeApiCall(onError = {code,msg ->
                _addLikeResult.emit(Result.Error(code,msg ?: "error"))
            }){
                healthRepository.addPostLike(entity)
            }?.let {
                _addLikeResult.emit(Result.Success(it))
            }
        }
    }

    fun deletePostLike(entity: LikeEntity){
        viewModelScope.launch {
            safeApiCall(onError = {code,msg ->
                _deleteLikeResult.emit(Result.Error(code,msg ?: "error"))
            }){
                healthRepository.deletePostLike(entity)
            }?.let {
                _deleteLikeResult.emit(Result.Success(it))
            }
        }
    }

    fun addFollow(entity: FollowEntity){
        viewModelScope.launch {
            safeApiCall(onError = {code,msg ->
                _addFollowResult.emit(Result.Error(code,msg ?: "error"))
            }){
                healthRepository.addFollow(entity)
            }?.let {
                _addFollowResult.emit(Result.Success(it))
            }
        }
    }

    /**
     * Uses its own flow, so follow and unfollow results never mix on one stream.
     */
    fun deleteFollow(entity: FollowEntity){
        viewModelScope.launch {
            safeApiCall(onError = {code,msg ->
                _deleteFollowResult.emit(Result.Error(code,msg ?: "error"))
            }){
                healthRepository.deleteFollow(entity)
            }?.let {
                _deleteFollowResult.emit(Result.Success(it))
            }
        }
    }
}
