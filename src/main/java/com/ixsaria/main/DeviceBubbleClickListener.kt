/*
 * Handles taps on map device bubbles by toggling follow state for the pet whose device ID equals
 * the tapped marker ID. It finds that pet in the activity's findPets list, sends a delete-follow
 * or add-follow request through the activity's view model, then flips the local isFollows flag and
 * asks the activity to redraw the bubble. The flag changes as soon as the request is sent, not
 * when a result comes back.
 */
package com.ixsaria.main

import android.util.Log
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.map.IMapWrapper
import com.ixsaria.network.model.FollowEntity

/**
 * 设备气泡点击监听器（独立类）
 */
class DeviceBubbleClickListener(
    private val activity: MainActivity
) : IMapWrapper.OnBubbleClickListener {

    override fun onBubbleClick(markerId: String, action: String, data: Int?) {
        Log.d(activity.TAG, "========== ✅ onBubbleClick 被回调 ==========")
        Log.d(activity.TAG, "onBubbleClick: action=$action, markerId=$markerId, data=$data")

        // Only the action bubble_click is acted on; any other action is logged and ignored.
        when (action) {
            "bubble_click" -> {
                val item = activity.findPets.find {
                    it.petInfo?.deviceId == markerId
                }
                // If no pet matches markerId, item is null and both checks fail, so nothing
                // happens; isFollows values other than 0 and 1 are also ignored.
                if (item?.isFollows == 1) {
                    // 取消关注

                    activity.mViewModel.deleteFollow(
                        FollowEntity(
                            followerId = MMKVManager.getUserId(),
                            followingId = item?.petInfo?.ownerUserId,
                            followerPetId = activity.currentTab?.petId,
                            followedPetId = item?.petInfo?.petId,
                            followSource = "1"
                        )
                    )
                    // The same predicate finds the same item again; setting 0 makes the next tap
                    // take the add branch.
                    activity.findPets.find {
                        it.petInfo?.deviceId == markerId
                    }?.isFollows = 0
                    activity.updateDeviceBubble(markerId)

                }else if(item?.isFollows == 0){
                    // 添加关注
                    activity.mViewModel.addFollow(
                        FollowEntity(
                            followerId = MMKVManager.getUserId(),
                            followingId = item?.petInfo?.ownerUserId,
                            followerPetId = activity.currentTab?.petId,
                            followedPetId = item?.petInfo?.petId,
                            followSource = "1"
                        )
                    )
                    // Setting 1 makes the next tap on this bubble take the unfollow branch.
                    activity.findPets.find {
                        it.petInfo?.deviceId == markerId
                    }?.isFollows = 1
                    activity.updateDeviceBubble(markerId)
                }
            }
        }
    }
}
