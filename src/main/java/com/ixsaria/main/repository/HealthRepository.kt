/*
 * Exposes pet, activity, ranking, like, follow, exercise-goal and dog-walk server calls as suspend
 * functions. Each method passes its arguments unchanged to one ApiManager.api call inside
 * requestResponse, inherited from BaseRepository, and returns that call's result as the declared
 * type. The repository keeps no state, so its methods can be called in any order and from any
 * coroutine.
 */
package com.ixsaria.main.repository

import com.ixsaria.network.manager.ApiManager
import com.ixsaria.network.model.ActiveTimeBean
import com.ixsaria.network.model.ActiveTimeEntity
import com.ixsaria.network.model.ActivityDataBean
import com.ixsaria.network.model.ActivityDataEntity
import com.ixsaria.network.model.EndWalkingPetEntity
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.LikeEntity
import com.ixsaria.network.model.PetTopListBean
import com.ixsaria.network.model.PetTopListEntity
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.UnfinishedTaskBean
import com.ixsaria.network.model.UpdateExerciseGoalsEntity
import com.ixsaria.network.model.UpdateExerciseGoalsNewEntity
import com.ixsaria.network.model.WalkingPetBean
import com.ixsaria.network.model.WalkingPetEntity
import com.ixsaria.network.model.WalkingPetLogsBean
import com.ixsaria.network.model.WalkingPetLogsEntity
import com.ixsaria.network.repository.BaseRepository

/**
 * Stateless, so several instances behave the same; callers must invoke every method from a
 * coroutine because each one suspends.
 */
class HealthRepository : BaseRepository() {

    suspend fun getPetsList(
        userId: String,
    ): PetsList {
        // The result type of requestResponse is taken from this method's declared return type,
        // here PetsList.
        return requestResponse {
            ApiManager.api.getPetsList(userId)
        }
    }

    suspend fun getActiveTimeList(
        activeTimeEntity: ActiveTimeEntity,
    ): List<ActiveTimeBean> {
        // Returns a list for one ActiveTimeEntity query.
        return requestResponse {
            ApiManager.api.getActiveTimeList(activeTimeEntity)
        }
    }

    suspend fun getActivityData(
        activityDataEntity: ActivityDataEntity,
    ): ActivityDataBean {
        return requestResponse {
            ApiManager.api.getActivityData(activityDataEntity)
        }
    }

    /**
     * Forwards to getPetTopList, so searches for the endpoint should use that name rather than
     * this method's name.
     */
    suspend fun getRinkTopList(
        petTopListEntity: PetTopListEntity,
    ): PetTopListBean {
        return requestResponse {
            ApiManager.api.getPetTopList(petTopListEntity)
        }
    }

    /**
     * Declared as Any because callers use no payload from this call.
     */
    suspend fun addPostLike(likeEntity: LikeEntity) : Any {
        return requestResponse { ApiManager.api.addLike(likeEntity) }
    }

    /**
     * Maps to cancelLike and sends the same LikeEntity shape that addPostLike sends.
     */
    suspend fun deletePostLike(likeEntity: LikeEntity) : Any {
        return requestResponse { ApiManager.api.cancelLike(likeEntity) }
    }
    suspend fun addFollow(followEntity: FollowEntity) : Any {
        return requestResponse { ApiManager.api.addFollow(followEntity) }
    }
    /**
     * Pairs with addFollow by sending the same FollowEntity to cancelFollow.
     */
    suspend fun deleteFollow(followEntity: FollowEntity) : Any {
        return requestResponse { ApiManager.api.cancelFollow(followEntity) }
    }

    suspend fun updateExerciseGoals(entity: UpdateExerciseGoalsEntity): Any {
        return requestResponse { ApiManager.api.updateExerciseGoals(entity) }
    }

    /**
     * Calls a separate endpoint from updateExerciseGoals and takes its own entity type.
     */
    suspend fun updateExerciseGoalsNew(entity: UpdateExerciseGoalsNewEntity): Any {
        return requestResponse { ApiManager.api.updateExerciseGoalsNew(entity) }
    }

    suspend fun getUnfinishedTask(userId: String, petId: String): UnfinishedTaskBean {
        // Passes userId then petId in this order, so swapping the arguments would send each id in
        // the other's place.
        return requestResponse { ApiManager.api.getUnfinishedTask(userId,petId) }
    }

    /**
     * Returns a WalkingPetBean built from the server reply.
     */
    suspend fun startWalkingPet(walkingPetEntity: WalkingPetEntity): WalkingPetBean {
        return requestResponse { ApiManager.api.startWalkingPet(walkingPetEntity) }
    }

    suspend fun endWalkingPet(endWalkingPetEntity: EndWalkingPetEntity): Any {
        return requestResponse { ApiManager.api.endWalkingPet(endWalkingPetEntity) }
    }

    /**
     * Returns a list of WalkingPetLogsBean for the given query.
     */
    suspend fun getWalkingPetLogs(entity: WalkingPetLogsEntity): List<WalkingPetLogsBean> {
        return requestResponse { ApiManager.api.getWalkingPetLogs(entity) }
    }
}
