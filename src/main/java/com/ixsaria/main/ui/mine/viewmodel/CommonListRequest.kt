/*
 * Chooses one of four paged pet list queries by a type code and returns the repository's result.
 */
package com.ixsaria.main.ui.mine.viewmodel

import com.ixsaria.network.model.PetInfoLikeBean

class CommonListRequest(
    private val model: MineViewModel,
    private val type:String,
    private val size:Int,
    private val current: Int,
    private val petId: String
) {
    suspend operator fun invoke(): PetInfoLikeBean {
    // Type "1" fetches likes, "2" friends and "3" follows; any other value, such as "4", falls
    // back to the fans list. Size, current and pet id pass through unchanged.
    return when(type){
        "1"-> ( model.mineRepository.getPetLikesList(size,current, petId))
        "2"-> ( model.mineRepository.getPetFriendsList(size,current, petId))
        "3"-> ( model.mineRepository.getPetFollowsList(size,current, petId))
        else-> ( model.mineRepository.getPetFansList(size,current, petId))
    }
        }
}
