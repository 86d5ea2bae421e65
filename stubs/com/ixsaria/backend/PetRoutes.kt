// Stand-in for the app's backend: pets (trax-pet), posts (trax-post), follows (trax-follow), activity and rankings (trax-task) and walks (trax-walking-pet).
package com.ixsaria.backend

/** A post as [me] (the acting pet) sees it. */
private fun Backend.post(p: Row?, me: Any?): Row? = p?.let {
    val id = it["postId"]
    (it + mapOf("petInfo" to petInfo(pets[it["petId"]]), "userInfo" to userInfo(it["userId"]), "commentCount" to 0,
        "likeCount" to postLikes.count { l -> l["postId"] == id }, "favoriteCount" to favorites.count { f -> f["postId"] == id },
        "isLiked" to bit(postLikes.any { l -> l["postId"] == id && l["initiatorPetId"] == me }),
        "isFavorite" to bit(favorites.any { f -> f["postId"] == id && f["initiatorPetId"] == me }),
        "isFollows" to bit(follows(me, it["petId"])))).toMutableMap()
}

/** Public posts, friends-only posts of friends, and the user's own. */
private fun Backend.visible(p: Row, me: Any?, user: String?) =
    p["isVisible"] == "1" || p["userId"] == user || p["isVisible"] == "2" && friends(me, p["petId"])

/** A pet with its owner, as follow and like lists show it. */
private fun Backend.petRecord(petId: Any?, extra: Map<String, Any?> = emptyMap()) = pets[petId]?.let {
    mapOf("petId" to petId, "petInfo" to petInfo(it), "userId" to it["ownerUserId"], "userInfo" to userInfo(it["ownerUserId"])) + extra
}

private fun Backend.followers(pet: Any?) = follows.filter { it["followedPetId"] == pet }.map { it["followerPetId"] }
private fun Backend.followings(pet: Any?) = follows.filter { it["followerPetId"] == pet }.map { it["followedPetId"] }

/** Adds or removes the entry of [list] that [keys] identify. */
private fun Backend.toggle(r: Req, list: MutableList<Row>, add: Boolean, vararg keys: String): Boolean {
    val entry = r.pick(*keys)
    val found = list.any { e -> keys.all { e[it] == entry[it] } }
    if (add == found) fail(if (add) "already done" else "not found")
    if (add) list += r.pick(*keys, "userId", "likerId", "byLikerId", "followerId", "followingId", "targetPetId", "followSource")
        .apply { put("likesTime", time(now())) } else list.removeAll { e -> keys.all { e[it] == entry[it] } }
    return true
}

internal val petRoutes: Map<String, Req.() -> Any?> = with(Backend) {
    mapOf(
        "trax-pet/getPetsByUserId" to {
            val user = this["userId"]
            mapOf("userPetList" to pets.values.filter { it["ownerUserId"] == user }.map { petInfo(it) },
                "deviceShareList" to shares.values.filter { it["recipientUserId"] == user && it["shareStatus"] == "2" }.mapNotNull { s ->
                    petInfo(pets.values.find { it["deviceId"] == s["deviceId"] })?.apply { putAll(s - "shareStatus") }
                })
        },
        "trax-pet/getPetsById" to { pet(this["petId"]).let { (it + petInfo(it)!! + counts(it["petId"] as String, true)) } },
        "trax-pet/bindDevice" to {
            val d = dev(this)
            if (petOf(d) != null) fail("device already bound")
            val id = id()
            pets[id] = pick("petColor", "petName", "petAvatarUrl", "petBreed", "petType", "petGender", "birthDate", "deviceId", "petAddress").apply {
                putAll(mapOf("petId" to id, "ownerUserId" to uid, "petWeight" to d("petWeight"), "isNeutered" to "0", "stepAdjustment" to 1.0,
                    "createTime" to time(now())))
            }
            true
        },
        "trax-pet/updatePet" to {
            pet(this["petId"]).putAll(pick("petColor", "petName", "petAvatarUrl", "petBreed", "petWeight", "petType", "isNeutered", "petGender",
                "birthDate", "petAddress") + ("updateTime" to time(now())))
            true
        },
        "trax-pet/deletePet" to { if (pet(this["petId"])["ownerUserId"] != uid) fail("not your pet"); removePet(this["petId"]); true },
        // Pets whose trackers share their location within range metres, with the trackers' positions.
        "trax-pet/findPetsAndUsersByLocation" to {
            val me = this["petId"]
            pets.values.filter { it["ownerUserId"] != uid && devices[it["deviceId"]]?.switches?.get("locationSharingSwitch") == true }.mapNotNull {
                val t = devices[it["deviceId"]]!!
                val distance = metres(d("localLatitude"), d("localLongitude"), t.latitude, t.longitude)
                if (distance > d("range")) null else mapOf("petInfo" to petInfo(it), "userInfo" to userInfo(it["ownerUserId"]), "deviceId" to t.deviceId,
                    "distance" to distance, "localLatitude" to t.latitude, "localLongitude" to t.longitude, "isFollows" to bit(follows(me, it["petId"])))
            }
        },

        // Feeds: flag 1 all, 2 friends, 3 following, 4 the pet's own; newest first.
        "trax-post/getPetPostList" to {
            val me = this["petId"]
            val flag = i("flag")
            page(posts.values.reversed().filter {
                visible(it, me, user) && when (flag) { 2 -> friends(me, it["petId"]); 3 -> follows(me, it["petId"]); 4 -> it["petId"] == me; else -> true }
            }.map { post(it, me) }, this)
        },
        "trax-post/getPostListByPetId" to {
            val me = this["petId"]
            page(posts.values.reversed().filter { it["petId"] == this["byPetId"] && visible(it, me, user) }.map { post(it, me) }, this)
        },
        // flag 1 favourites, 2 likes of the pet.
        "trax-post/getPetLikesAndFavorites" to {
            val me = this["petId"]
            page((if (i("flag") == 1) favorites else postLikes).filter { it["initiatorPetId"] == me }.reversed().mapNotNull { post(posts[it["postId"]], me) }, this)
        },
        "trax-post/addPost" to {
            val id = id()
            posts[id] = pick("userId", "petId", "postsContent", "isVisible", "mediaData", "localLongitude", "localLatitude", "locationInfo")
                .apply { putAll(mapOf("postId" to id, "userId" to uid, "createTime" to time(now()))) }
            true
        },
        "trax-post/deletePost" to {
            if ((posts[this["postId"]] ?: fail("post not found"))["userId"] != uid) fail("not your post")
            posts.remove(this["postId"])
            postLikes.removeAll { it["postId"] == this["postId"] }
            favorites.removeAll { it["postId"] == this["postId"] }
            true
        },
        "trax-post/addPostLike" to { toggle(this, postLikes, true, "postId", "initiatorPetId").also { notify(this["userId"], 0, "likeNoticeEnabled", "Your post was liked") } },
        "trax-post/deletePostLike" to { toggle(this, postLikes, false, "postId", "initiatorPetId") },
        "trax-post/addFavorite" to { toggle(this, favorites, true, "postId", "initiatorPetId").also { notify(this["userId"], 0, "favoriteNoticeEnabled", "Your post was added to favourites") } },
        "trax-post/deleteFavorite" to { toggle(this, favorites, false, "postId", "initiatorPetId") },

        "trax-follow/addFollow" to { toggle(this, follows, true, "followerPetId", "followedPetId").also { notify(this["followingId"], 0, "followNoticeEnabled", "Your pet has a new follower") } },
        "trax-follow/deleteFollow" to { toggle(this, follows, false, "followerPetId", "followedPetId") },
        "trax-follow/getPetFollowers" to { page(followers(this["petId"]).mapNotNull { petRecord(it) }, this) },
        "trax-follow/getPetFollowings" to { page(followings(this["petId"]).mapNotNull { petRecord(it) }, this) },
        "trax-follow/getPetFollowEachOther" to { page(followers(this["petId"]).filter { it in followings(this["petId"]) }.mapNotNull { petRecord(it) }, this) },
        "trax-follow/getPetLikesList" to {
            val me = this["petId"]
            page(postLikes.filter { posts[it["postId"]]?.get("petId") == me }.reversed().mapNotNull {
                petRecord(it["initiatorPetId"], mapOf("postId" to it["postId"], "likesTime" to it["likesTime"], "postInfo" to post(posts[it["postId"]], me)))
            }, this)
        },

        "trax-task/addActivitiesLike" to { toggle(this, activityLikes, true, "initiatorPetId", "targetPetId") },
        "trax-task/deleteActivitiesLike" to { toggle(this, activityLikes, false, "initiatorPetId", "targetPetId") },
        "trax-task/updateExerciseGoals" to {
            val pet = pet(this["petId"])
            pet.putAll(pick("targetStepCount", "targetCalorie", "targetExerciseTime"))
            this["stepAdjustment"]?.let { pet["stepAdjustment"] = d("stepAdjustment") }
            true
        },
        // Steps and active minutes the pet's tracker counted in the range; calories from steps and weight; walks from trax-walking-pet.
        "trax-task/getActivityData" to {
            val pet = pet(this["petId"])
            val d = devices[pet["deviceId"]]
            val from = parse(this["startTime"])
            val to = parse(this["endTime"])
            val steps = d?.steps(from, to) ?: 0
            val minutes = d?.minutes(from, to) ?: 0
            val done = walks.values.filter { it["petId"] == pet["petId"] && it["taskProgressStatus"] == "1" && (it["startTimestamp"] as Number).toLong() * 1000 in from..to }
            mapOf("exerciseTime" to minutes, "restTime" to ((minOf(to, now()) - from) / 60000 - minutes).coerceAtLeast(0),
                "caloriesBurned" to Math.round(steps * ((pet["petWeight"] as? Number)?.toDouble() ?: 0.0) * 0.005) / 10.0,
                "deviceStepCounting" to steps, "targetStepCount" to pet["targetStepCount"], "targetCalorie" to pet["targetCalorie"],
                "targetExerciseTime" to pet["targetExerciseTime"], "stepAdjustment" to pet["stepAdjustment"],
                "exerciseDistance" to done.sumOf { (it["distance"] as? Number)?.toDouble() ?: 0.0 }, "petWalksCount" to done.size)
        },
        // Active minutes per hour (flag 1) or per day (flag 2) of the range.
        "trax-task/getLastDaysActiveTime" to {
            val d = devices[pet(this["petId"])["deviceId"]]
            val step = if (i("flag") == 1) 3_600_000L else 86_400_000L
            generateSequence(parse(this["startTime"])) { it + step }.takeWhile { it <= parse(this["endTime"]) }
                .map { mapOf("time" to time(it), "activeTime" to (d?.minutes(it, it + step - 1) ?: 0)) }.toList()
        },
        // Pets ranked by the steps their trackers counted in the range: flag 1 all, 2 the pet and its friends.
        "trax-task/getPetTopList" to {
            val me = this["petId"]
            val from = parse(this["startTime"])
            val to = parse(this["endTime"])
            val top = pets.values.filter { it["deviceId"] in devices && (i("flag") != 2 || it["petId"] == me || friends(me, it["petId"])) }
                .map { it to devices[it["deviceId"]]!!.steps(from, to) }.sortedByDescending { it.second }
                .mapIndexed { n, (p, steps) ->
                    mapOf("rank" to n + 1, "petId" to p["petId"], "petInfo" to petInfo(p), "deviceStepCounting" to steps, "isMySelf" to (p["petId"] == me),
                        "isLiked" to bit(activityLikes.any { it["initiatorPetId"] == me && it["targetPetId"] == p["petId"] }), "isFollows" to bit(follows(me, p["petId"])))
                }
            mapOf("currentPetRank" to top.find { it["isMySelf"] == true }?.get("rank"), "topList" to top)
        },

        // Walks: status "0" running, "1" ended; timestamps in seconds.
        "trax-walking-pet/getUnfinishedTask" to { walks.values.lastOrNull { it["petId"] == this["petId"] && it["taskProgressStatus"] == "0" } ?: emptyMap<String, Any?>() },
        "trax-walking-pet/startWalkingPet" to {
            pet(this["petId"])
            val id = id()
            pick("userId", "petId", "startTimestamp").apply { putAll(mapOf("progressId" to id, "taskProgressStatus" to "0", "createTime" to time(now()))) }
                .also { walks[id] = it }
        },
        "trax-walking-pet/endWalkingPet" to {
            (walks[this["progressId"]] ?: fail("walk not found")).putAll(pick("endTimestamp", "distance", "calorie", "totalExerciseTime") + ("taskProgressStatus" to "1"))
            true
        },
        "trax-walking-pet/getWalkingPetLogs" to {
            val range = parse(this["startTime"])..parse(this["endTime"])
            walks.values.filter { it["petId"] == this["petId"] && it["taskProgressStatus"] == "1" && (it["startTimestamp"] as Number).toLong() * 1000 in range }
        },
    )
}
