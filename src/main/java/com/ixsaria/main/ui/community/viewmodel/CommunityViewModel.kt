/*
 * Connects community screens to CommunityRepository: each public method launches a coroutine in
 * viewModelScope, runs one repository call through safeApiCall from BaseViewModel, and emits any
 * non-null response wrapped in Result.Success on its paired flow. A screen calls a method and
 * collects the matching read-only flow to get the outcome. Each flow is a MutableSharedFlow with
 * no replay, so a screen must be collecting before the response arrives or it will not receive it.
 * Calls run concurrently, so results arrive in the order they finish, not the order they were
 * made.
 */
package com.ixsaria.main.ui.community.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixsaria.main.repository.CommunityRepository
import com.ixsaria.network.model.CommitDynamicEntity
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.FavoriteEntity
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.ixsaria.network.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class CommunityViewModel : BaseViewModel() {

    /**
     * 使用委托懒加载仓库
     */
    internal val communityRepository: CommunityRepository by lazy {
        // Built on the first call to any request method, then reused for the life of this view
        // model.
        CommunityRepository()
    }
    //拉取绑定宠物
    internal val _petsResult = MutableSharedFlow<Result<PetsList>>()
    /**
     * Exposed as a read-only SharedFlow so only this class can emit on it. Collectors only ever
     * receive Success values from this class.
     */
    val petsResult: SharedFlow<Result<PetsList>> = _petsResult

    //拉取动态列表
    internal val _dynamicListResult = MutableSharedFlow<Result<DynamicBean>>()
    /**
     * Fed by both getDynamicList and getMyCollectOrLikeDynamicList, so a collector cannot tell
     * from a DynamicBean alone which request produced it.
     */
    val dynamicListResult: SharedFlow<Result<DynamicBean>> = _dynamicListResult

    //添加收藏到动态
    internal val _addCollectResult = MutableSharedFlow<Result<Any>>()
    val addCollectResult: SharedFlow<Result<Any>> = _addCollectResult

    //取消收藏
    internal val _deleteCollectResult = MutableSharedFlow<Result<Any>>()
    val deleteCollectResult: SharedFlow<Result<Any>> = _deleteCollectResult

    //添加点赞到动态
    internal val _addLikeResult = MutableSharedFlow<Result<Any>>()
    val addLikeResult: SharedFlow<Result<Any>> = _addLikeResult

    //取消点赞
    internal val _deleteLikeResult = MutableSharedFlow<Result<Any>>()
    val deleteLikeResult: SharedFlow<Result<Any>> = _deleteLikeResult

    //添加关注
    internal val _addFollowResult = MutableSharedFlow<Result<Any>>()
    val addFollowResult: SharedFlow<Result<Any>> = _addFollowResult

    //取消关注
    internal val _deleteFollowResult = MutableSharedFlow<Result<Any>>()
    val deleteFollowResult: SharedFlow<Result<Any>> = _deleteFollowResult

    //发布一只动态
    internal val _postDynamicResult = MutableSharedFlow<Result<Any>>()
    val postDynamicResult: SharedFlow<Result<Any>> = _postDynamicResult

    //删除已发布动态
    internal val _deleteDynamicResult = MutableSharedFlow<Result<Any>>()
    val deleteDynamicResult: SharedFlow<Result<Any>> = _deleteDynamicResult

    /**
     * 拉取绑定宠物
     */
    fun getPetsList(userId: String) {
        viewModelScope.launch {
            // The error handler passed here ignores both of its arguments, so this method adds no
            // failure handling of its own.
            val result = safeApiCall({ _, _ -> }, {
                communityRepository.getPetsList(userId)
            })
            // A null result is dropped, so the collector gets nothing for that call; every method
            // below follows the same rule.
            if (result != null) {
                // With no buffer, emit suspends this coroutine until current collectors take the
                // value, but the caller is not blocked because the work runs inside launch.
                _petsResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 拉取动态列表
     */
    fun getDynamicList(size: Int, current: Int, petId: String, flag: Int) {
        viewModelScope.launch {
            val result = safeApiCall(DynamicListFailure(this@CommunityViewModel), {
                // size, current, petId and flag go to the repository unchanged; how paging and
                // flag are interpreted is decided there.
                communityRepository.getDynamicList(size, current, petId, flag)
            })
            if (result != null) {
                _dynamicListResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 拉取我的宠物动态收藏，点赞列表
     */
    fun getMyCollectOrLikeDynamicList(size: Int, current: Int, petId: String, flag: Int) {
        viewModelScope.launch {
            val result = safeApiCall(MyCollectOrLikeListFailure(this@CommunityViewModel), {
                communityRepository.getMyCollectOrLikeList(size, current, petId, flag)
            })
            if (result != null) {
                // Emits on the same flow as getDynamicList, so a screen that issues both must
                // track which request it is waiting for.
                _dynamicListResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 添加宠物动态收藏
     */
    fun addCollect(entity: FavoriteEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ code, msg -> emitAddCollectError(code, msg) }, {
                // Collecting and liking both take a FavoriteEntity, but each reports on its own
                // flow.
                communityRepository.addCollect(entity)
            })
            if (result != null) {
                _addCollectResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 取消宠物动态收藏
     */
    fun deleteCollect(entity: FavoriteEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ code, msg -> emitDeleteCollectError(code, msg) }, {
                communityRepository.deleteCollect(entity)
            })
            if (result != null) {
                _deleteCollectResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 添加宠物动态点赞
     */
    fun addPostLike(entity: FavoriteEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ code, msg -> emitAddPostLikeError(code, msg) }, {
                communityRepository.addPostLike(entity)
            })
            if (result != null) {
                _addLikeResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 取消宠物动态点赞
     */
    fun deletePostLike(entity: FavoriteEntity) {
        viewModelScope.launch {
            val result = safeApiCall(DeletePostLikeFailure(this@CommunityViewModel), {
                communityRepository.deletePostLike(entity)
            })
            if (result != null) {
                _deleteLikeResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 添加主人关注
     */
    fun addFollow(entity: FollowEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ code, msg -> emitAddFollowError(code, msg) }, {
                // Follow requests use FollowEntity, and add and delete results go to separate
                // flows.
                communityRepository.addFollow(entity)
            })
            if (result != null) {
                _addFollowResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 取消关注主人
     */
    fun deleteFollow(entity: FollowEntity) {
        viewModelScope.launch {
            val result = safeApiCall(DeleteFollowFailure(this@CommunityViewModel), {
                communityRepository.deleteFollow(entity)
            })
            if (result != null) {
                _deleteFollowResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 发布宠物动态
     */
    fun postDynamic(commitDynamicEntity: CommitDynamicEntity) {
        viewModelScope.launch {
            val result = safeApiCall({ _, _ -> }, {
                // The CommitDynamicEntity is passed to the repository unchanged.
                communityRepository.postDynamic(commitDynamicEntity)
            })
            if (result != null) {
                _postDynamicResult.emit(Result.Success(result))
            }
        }
    }

    /**
     * 删除已发布宠物动态
     */
    fun deleteDynamic(userId: String, postId: String) {
        viewModelScope.launch {
            val result = safeApiCall({ _, _ -> }, {
                // Unlike the other write methods, this one takes the user and post ids directly
                // rather than a request entity.
                communityRepository.deleteDynamic(userId, postId)
            })
            if (result != null) {
                _deleteDynamicResult.emit(Result.Success(result))
            }
        }
    }
}
