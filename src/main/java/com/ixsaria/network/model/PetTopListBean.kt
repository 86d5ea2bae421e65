/*
 * Holds a pet ranking: the current pet's rank and a list of entries, each nesting a pet profile;
 * every property has a default, so each class builds with no arguments.
 */
package com.ixsaria.network.model

data class PetTopListBean(
        var currentPetRank: Int? = null,
        var topList: List<TopListDTO>? = null
) {
    /**
     * isLiked and isFollows are Ints defaulting to 0, and this petId is held apart from
     * petInfo.petId with nothing keeping the two equal.
     */
    data class TopListDTO(
            var rank: Int? = 0,
            var petId: String? = null,
            var petInfo: PetInfoDTO? = null,
            var deviceStepCounting: Int? = 0,
            var isLiked: Int? = 0,
            var isFollows: Int? = 0,
            var isMySelf: Boolean = false
    ) {
        /**
         * Only petWeight is non-null, defaulting to 0.0.
         */
        data class PetInfoDTO(
                var petId: String? = null,
                var petColor: String? = null,
                var petName: String? = null,
                var petAvatarUrl: String? = null,
                var petBreed: String? = null,
                var petAge: Int? = null,
                var petWeight: Double = 0.0,
                var petType: String? = null,
                var isNeutered: String? = null,
                var petGender: String? = null,
                var ownerUserId: String? = null,
                var birthDate: String? = null,
                var deviceId: String? = null,
                var petAddress: String? = null
        )
    }
}
