/*
 * Wraps the community endpoints of ApiManager.api in suspend functions: pet lists, post feeds,
 * likes, favourites, follows and file uploads. Each method builds a lambda that calls one API
 * method with its arguments passed through unchanged. It hands that lambda to requestResponse,
 * inherited from BaseRepository, and returns the result as the declared type. The class has no
 * fields of its own, so its methods can be called in any order from a coroutine.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.CommitDynamicEntity
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.FavoriteEntity
import com.ixsaria.network.model.File
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.repository.BaseRepository

import okhttp3.MultipartBody

class CommunityRepository : BaseRepository() {

    suspend fun getPetsList(userId: String): PetsList {
        return requestResponse {
            ApiManager.api.getPetsList(userId)
        }
    }

    /**
     * 获取动态列表
     */
    suspend fun getDynamicList(
        size: Int = 10, current: Int, petId: String, flag: Int
    ): DynamicBean {
        // size defaults to 10, so callers usually pass only current, petId and flag. Paging is
        // driven entirely by the caller's current value.
        return requestResponse {
            ApiManager.api.getPetPostList(size, current, petId, flag)
        }
    }

    /**
     * 我的收藏或者点赞列表
     */
    suspend fun getMyCollectOrLikeList(
        size: Int = 10, current: Int, petId: String, flag: Int
    ): DynamicBean {
        // Same parameter shape as getDynamicList but calls getPetLikesAndFavorites. Which list
        // comes back depends on the flag the caller gives.
        return requestResponse {
            ApiManager.api.getPetLikesAndFavorites(size, current, petId, flag)
        }
    }

    /**
     * 添加收藏
     */
    suspend fun addCollect(entity: FavoriteEntity): Any {
        // FavoriteEntity is also the input to the like calls below. Only the API method chosen
        // differs between these four operations.
        return requestResponse {
            ApiManager.api.addFavorite(entity)
        }
    }

    /**
     * 取消收藏
     */
    suspend fun deleteCollect(entity: FavoriteEntity): Any {
        return requestResponse {
            ApiManager.api.deleteFavorite(entity)
        }
    }


    /**
     * 发布一条社区动态
     */
    suspend fun postDynamic(commitDynamicEntity: CommitDynamicEntity): Any {
        return requestResponse {
            ApiManager.api.addPost(commitDynamicEntity)
        }
    }

    /**
     * 删除一条动态
     */
    suspend fun deleteDynamic(userId: String, postId: String): Any {
        return requestResponse {
            // userId is passed first and postId second, matching this method's parameter order.
            ApiManager.api.deletePostDynamic(userId, postId)
        }
    }

    /**
     * 点赞
     */
    suspend fun addPostLike(favoriteEntity: FavoriteEntity): Any {
        return requestResponse {
            ApiManager.api.addPostLike(favoriteEntity)
        }
    }

    /**
     * 取消点赞
     */
    suspend fun deletePostLike(favoriteEntity: FavoriteEntity): Any {
        return requestResponse {
            ApiManager.api.deletePostLike(favoriteEntity)
        }
    }

    /**
     * 上传文件
     */
    suspend fun uploadFile(file: MultipartBody.Part): File {
        // The caller builds the MultipartBody.Part. The File model returned describes the uploaded
        // result.
        return requestResponse {
            ApiManager.api.uploadFile(file)
        }
    }

    /**
     * 关注
     */
    suspend fun addFollow(followEntity: FollowEntity): Any {
        return requestResponse {
            ApiManager.api.addFollow(followEntity)
        }
    }

    /**
     * 取消关注
     */
    suspend fun deleteFollow(followEntity: FollowEntity): Any {
        return requestResponse {
            // Calls cancelFollow, the counterpart of addFollow, with the same FollowEntity shape.
            ApiManager.api.cancelFollow(followEntity)
        }
    }

}
