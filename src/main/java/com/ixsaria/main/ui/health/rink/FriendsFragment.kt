/*
 * Shows a ranked list for one pet and lets the user like or follow the entries in it. Fragment
 * arguments supply the pet id and a day range. The list is requested each time the fragment
 * becomes visible, and shown when the view model's rink-list flow emits. Like and follow taps call
 * the view model. Their result flows then flip the flag on the row that was tapped and redraw the
 * list. Tapped items are queued per kind of request, so each result goes to the oldest waiting tap.
 */
package com.ixsaria.main.ui.health.rink

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.databinding.FragmentFriendsBinding
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.LikeEntity
import com.ixsaria.network.model.PetTopListBean
import com.ixsaria.network.model.PetTopListEntity
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch

class FriendsFragment : BaseMvvmFragment<FragmentFriendsBinding, RinkViewModel>() {
    companion object {
        private const val ARG_PET_ID = "petId"
        private const val ARG_START_TIME = "startTime"
        private const val ARG_END_TIME = "endTime"

        @JvmStatic
        fun newInstance(petId: String, startTime: String, endTime: String): FriendsFragment {
            val fragment = FriendsFragment()
            val args = Bundle().apply {
                putString(ARG_PET_ID, petId)
                putString(ARG_START_TIME, startTime)
                putString(ARG_END_TIME, endTime)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These default to empty strings until initView copies them from the arguments, so a fragment
     * built without newInstance sends empty values in every request.
     */
    private var petId: String = ""
    private var startTime: String = ""
    private var endTime: String = ""
    // Tapped items still awaiting their reply, one queue per kind of request, oldest first.
    private val addLikeItems = ArrayDeque<PetTopListBean.TopListDTO>()
    private val deleteLikeItems = ArrayDeque<PetTopListBean.TopListDTO>()
    private val addFollowItems = ArrayDeque<PetTopListBean.TopListDTO>()
    private val deleteFollowItems = ArrayDeque<PetTopListBean.TopListDTO>()


    /**
     * Set in initAdapter, which initView calls, so the result collectors rely on initView having
     * run before any result is emitted.
     */
    lateinit var rinkAdapter: RinkAdapter
    override fun initView(view: View, savedInstanceState: Bundle?) {
        petId = arguments?.getString(ARG_PET_ID) ?: ""
        startTime = arguments?.getString(ARG_START_TIME) ?: ""
        endTime = arguments?.getString(ARG_END_TIME) ?: ""
        initAdapter()
    }

    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        rinkAdapter = RinkAdapter(requireContext(), petId)
        mBinding?.rv?.apply {
            this.layoutManager = linearLayoutManager
            this.adapter = rinkAdapter
        }
        // isLiked equal to 1 means already liked, so the tap removes the like; any other value,
        // null included, adds one.
        rinkAdapter.onLikeListener = {
            if (1 != it.isLiked) {
                addLikeItems.addLast(it)
                mViewModel.addPostLike(
                    LikeEntity(
                        MMKVManager.getUserId(),
                        it.petInfo?.ownerUserId,
                        it.petId,
                        petId
                    )
                )
            } else {
                deleteLikeItems.addLast(it)
                mViewModel.deletePostLike(
                    LikeEntity(
                        MMKVManager.getUserId(),
                        it.petInfo?.ownerUserId,
                        it.petId,
                        petId
                    )
                )
            }
        }
        // Follow mirrors like: isFollows equal to 1 unfollows, anything else follows. The owner id
        // and pet id come from petInfo and are null when petInfo is absent.
        rinkAdapter.onFollowListener = {
            if (1 != it.isFollows) {
                addFollowItems.addLast(it)
                mViewModel.addFollow(
                    FollowEntity(
                        MMKVManager.getUserId(),
                        it.petInfo?.ownerUserId,
                        petId,
                        it.petInfo?.petId,
                        "4"
                    )
                )
            } else {
                deleteFollowItems.addLast(it)
                mViewModel.deleteFollow(
                    FollowEntity(
                        MMKVManager.getUserId(),
                        it.petInfo?.ownerUserId,
                        petId,
                        it.petInfo?.petId,
                        "4"
                    )
                )
            }
        }
    }

    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        if (isVisibleToUser) {
            // Pads the day strings into a full-day range, from the start day at 00:00:00 to the
            // end day at 23:59:59, so both end days are included. The list is fetched again on
            // every visibility change, not once.
            mViewModel.getRinkList(PetTopListEntity(petId, "$startTime 00:00:00", "$endTime 23:59:59", 2))
        }
    }

    override fun initData() {
        super.initData()
        // Each flow is collected in its own coroutine because collect suspends until the flow
        // ends; chaining them in one launch would block every collector after the first.
        lifecycleScope.launch {
            mViewModel.rinkListResult.collect {
                when (it) {
                    is Result.Success -> {
                        setAdapterData(it.data)
                    }
                    is Result.Error -> {
                        Log.d("00000-点击关注", "initData: ${it.message}")
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.addLikeResult.collect {
                when (it) {
                    is Result.Success -> {
                        Log.d("00000", "initData: result=${it.data}")
                        // Updates the row in place rather than refetching. notifyDataSetChanged
                        // redraws every row, not only the changed one.
                        addLikeItems.removeFirstOrNull()?.isLiked = 1
                        rinkAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        addLikeItems.removeFirstOrNull()
                        Log.d("00000", "initData: ${it.message}")
                    }
                }

            }
        }
        lifecycleScope.launch {
            mViewModel.deleteLikeResult.collect {
                when (it) {
                    is Result.Success -> {
                        // A successful delete marks the same stored row as not liked (0).
                        deleteLikeItems.removeFirstOrNull()?.isLiked = 0
                        rinkAdapter.notifyDataSetChanged()
                        Log.d("00000", "initData: result=${it.data}")
                    }
                    is Result.Error -> {
                        deleteLikeItems.removeFirstOrNull()
                        Log.d("00000", "initData: ${it.message}")
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.addFollowResult.collect {
                when (it) {
                    is Result.Success -> {
                        Log.d("00000-点击关注", "initData: result=${it.data}")
                        // A successful follow sets isFollows on the stored row to 1, and the
                        // adapter redraws.
                        addFollowItems.removeFirstOrNull()?.isFollows = 1
                        rinkAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        addFollowItems.removeFirstOrNull()
                        Log.d("00000-点击关注", "initData: ${it.message}")
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deleteFollowResult.collect {
                when (it) {
                    is Result.Success -> {
                        Log.d("00000-取消关注", "initData: result=${it.data}")
                        // A successful unfollow resets isFollows on the stored row to 0.
                        deleteFollowItems.removeFirstOrNull()?.isFollows = 0
                        rinkAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        deleteFollowItems.removeFirstOrNull()
                        Log.d("00000-取消关注", "initData: ${it.message}")
                    }
                }
            }
        }
    }

    fun setAdapterData(data: PetTopListBean) {
        // The cap is measured on the raw size, nulls included. Size 1 gives a cap of 4, which
        // still yields that single item. Size 5 gives a cap of 3, so three items are shown. With
        // [null, a] the cap is 3, and only a survives the null filter.
        val firstPartMax = if (data.topList?.size == 1) 4 else 3

        // 第一部分列表
        val firstPart = data.topList
            ?.filterNotNull()
            ?.take(firstPartMax)

        // A null topList becomes an empty list, so the adapter is cleared instead of keeping old
        // rows.
        val combinedList = firstPart ?: emptyList()
        rinkAdapter.setData(combinedList)
    }

}
