/*
 * Shows a horizontal row of the user's pets above a vertical, paged list of posts fetched with
 * flag 3, and lets the user like, collect or follow each post. Pull-to-refresh and load-more call
 * onRefresh and onLoadMore, which ask CommunityViewModel for a page, and initData collects the
 * view model's result flows to fill or patch the adapters. Each tap on like, collect or follow
 * queues the tapped row, shows the loading view and sends a request. The matching result
 * collector then dismisses the loading view and edits the oldest queued row in place.
 */
package com.ixsaria.main.ui.community.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.adapter.PetsAdapter
import com.ixsaria.main.databinding.FragmentFollowDynamicBinding
import com.ixsaria.main.ui.community.details.DynamicDetailsActivity
import com.ixsaria.main.ui.community.fragments.bottom_fragment.BottomFragment
import com.ixsaria.main.ui.community.viewmodel.CommunityViewModel
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.FavoriteEntity
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.Pet
import com.ixsaria.network.model.PetsList
import com.ixsaria.network.model.Result
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.launch

/**
 * Follow 动态
 */
class FollowDynamicFragment : BaseMvvmFragment<FragmentFollowDynamicBinding, CommunityViewModel>(), OnRefreshListener,
    OnLoadMoreListener {
    /**
     * Bound to petRv in initAdapter and filled by setAdapterData; its items' check flags mark the
     * selected pet.
     */
    private lateinit var petsAdapter: PetsAdapter
    /**
     * Created in initAdapter, so the collectors in initData and the load callbacks rely on
     * initView having run first.
     */
    lateinit var dynamicAdapter: DynamicAdapter
    /**
     * Page size sent with every dynamic list request.
     */
    private var size = 10
    /**
     * One-based page number: onRefresh resets it to 1 and onLoadMore increments it, and
     * setDataToAdapter reads it to choose between replacing and appending.
     */
    private var currentPage = 1
    /**
     * Current pet id, re-read from MMKVManager before every list request and sent as currentPetId
     * in every like, collect and follow entity.
     */
    private var petId = ""
    /**
     * Sent as the flag argument to both getDynamicList and BottomFragment.newInstance.
     */
    private var flag = 3


    /**
     * Builds the refresh layout before the adapters, and both must exist before any data arrives.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initRefreshView()
        initAdapter()
    }

    /**
     * The fragment itself is the listener for both gestures, which route to onRefresh and
     * onLoadMore.
     */
    private fun initRefreshView() {
        mBinding?.refreshLayout?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnRefreshListener(this@FollowDynamicFragment)
            setOnLoadMoreListener(this@FollowDynamicFragment)
        }
    }

    /**
     * Passes the fragment's petId field from MMKVManager, not the id of the tapped pet.
     */
    private fun showBottomDialog() {
        val dialog = BottomFragment.newInstance(petId, flag)
        // Showing the dialog needs an attached fragment, because requireActivity throws otherwise.
        if (isAdded) {
            dialog.show(requireActivity().supportFragmentManager, "DeleteConfirmDialog")
        }
    }

    /**
     * Reusable backing list that setAdapterData clears and refills on each pets result.
     */
    private val pets = mutableListOf<Pet>()
    /**
     * Position of the last tapped row, set by the tap listeners.
     */
    var doIndex = 0
    // Tapped posts still awaiting their reply, one queue per kind of request, oldest first.
    private val addCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val addLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val addFollowItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteFollowItems = ArrayDeque<DynamicBean.RecordsDTO>()

    /**
     * Sets up both lists and wires each post action to its view-model request, and the replies are
     * handled in initData.
     */
    private fun initAdapter() {

        val manager = LinearLayoutManager(requireContext())
        // Pets scroll sideways, while the post list keeps the vertical default.
        manager.orientation = RecyclerView.HORIZONTAL
        petsAdapter = PetsAdapter(requireContext())

        mBinding?.petRv?.apply {
            layoutManager = manager
            adapter = petsAdapter
        }

        // Marks only the tapped pet as checked and opens the bottom dialog once for it. For
        // example, tapping the third of four pets leaves check true only at index 2.
        petsAdapter.setOnClickItemListener {
            val position = petsAdapter.getItemPosition(it)
            petsAdapter.data.forEachIndexed { index, pet ->
                if (position == index) {
                    petsAdapter.data[index].isCheck = true
                    showBottomDialog()
                } else {
                    petsAdapter.data[index].isCheck = false
                }
            }
            // Redraws all rows, because the check flag can change on any of them.
            petsAdapter.notifyDataSetChanged()
        }

        val layoutManager = LinearLayoutManager(requireContext())
        dynamicAdapter = DynamicAdapter(requireContext())

        mBinding?.dyRv?.apply {
            this.layoutManager = layoutManager
            adapter = dynamicAdapter
        }

        // 收藏
        dynamicAdapter.setOnCollectionListener {
            doIndex = dynamicAdapter.getItemPosition(it)
            showLoading()
            // A value of 1 means the post is already collected, so the tap removes it; any other
            // value adds it.
            if (it.isFavorite == 1) {
                //cancel
                deleteCollectItems.addLast(it)
                mViewModel.deleteCollect(FavoriteEntity(postId = it.postId, userId = it.userId, likerId = MMKVManager.getUserId(), targetPetId = it.petId, initiatorPetId = petId))
            } else {
                //add
                addCollectItems.addLast(it)
                mViewModel.addCollect(FavoriteEntity(postId = it.postId, userId = it.userId, likerId = MMKVManager.getUserId(), targetPetId = it.petId, initiatorPetId = petId))
            }
        }


        // 点赞
        dynamicAdapter.setOnLikeListener {
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(it)
            if (it.isLiked == 1) {
                //cancel
                deleteLikeItems.addLast(it)
                mViewModel.deletePostLike(FavoriteEntity(postId = it.postId, userId = it.userId, likerId = MMKVManager.getUserId(), targetPetId = it.petId, initiatorPetId = petId))
            } else {
                //add
                addLikeItems.addLast(it)
                mViewModel.addPostLike(FavoriteEntity(postId = it.postId, userId = it.userId, likerId = MMKVManager.getUserId(), targetPetId = it.petId, initiatorPetId = petId))
            }
        }


        // 关注
        dynamicAdapter.setOnFollowListener {
            // Follow state lives on the post, and the follow targets the owner of the post's pet,
            // sent with followType "3".
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(it)
            if (it.isFollows == 1) {
                // cancel
                deleteFollowItems.addLast(it)
                mViewModel.deleteFollow(FollowEntity(followerId = MMKVManager.getUserId(), followingId = it.petInfo?.ownerUserId, followerPetId = petId, followedPetId = it.petInfo?.petId, followSource = "3"))
            } else {
                //add
                addFollowItems.addLast(it)
                mViewModel.addFollow(FollowEntity(followerId = MMKVManager.getUserId(), followingId = it.petInfo?.ownerUserId, followerPetId = petId, followedPetId = it.petInfo?.petId, followSource = "3"))
            }
        }


        // Opening details sends no request and does not touch doIndex.
        dynamicAdapter.setOnDetailsListener {
            DynamicDetailsActivity.start(requireContext(), it)
        }
    }


    /**
     * Each time the page becomes visible it reloads the pets and the first page of posts.
     * currentPage is reset to 1 here.
     */
    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        if (isVisibleToUser) {
            // Read before the two requests so the list query and the pets' check flags use the
            // same current pet.
            petId = MMKVManager.getPetId()
            currentPage = 1
            mViewModel.getPetsList(MMKVManager.getUserId())
            mViewModel.getDynamicList(size, currentPage, petId, flag)

        }
    }


    /**
     * Starts one collector per view-model flow in lifecycleScope. Each collector runs until the
     * fragment's lifecycle is destroyed, and null emissions are skipped.
     */
    override fun initData() {
        super.initData()
        //请求为我的宠物数据
        lifecycleScope.launch {
            mViewModel.petsResult.collect {
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            // Replaces the whole pet row with the new result.
                            setAdapterData(it.data!!)
                        }

                        is Result.Error -> Log.d(TAG, "initData: ${it.message}")
                    }
                }
            }
        }


        //请求动态列
        lifecycleScope.launch {
            // Covers both refresh and load-more replies, so closeAnimator stops both gestures'
            // animations whichever one started the request.
            mViewModel.dynamicListResult.collect {
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d("1111111111111111", "initData: result=${it.data}")
                            setDataToAdapter(it.data!!)
                            closeAnimator()
                        }

                        is Result.Error -> {
                            Log.d("1111111111111111", "initData: ${it.message}")
                            // On failure the list keeps what it already shows, and the empty view
                            // appears only when nothing is loaded. After a failed load-more,
                            // currentPage steps back so the same page is asked for again.
                            if (currentPage > 1) {
                                --currentPage
                            }
                            if (dynamicAdapter.data.isEmpty()) {
                                mBinding?.emptyRl?.visibility = View.VISIBLE
                            } else {
                                mBinding?.emptyRl?.visibility = View.GONE
                            }
                            closeAnimator()
                        }
                    }
                }
            }
        }


        // ------------------关注------------------
        //请求添加关注
        lifecycleScope.launch {
            // Receives replies to addFollow sent from the follow listener.
            mViewModel.addFollowResult.collect {
                val row = addFollowItems.removeFirstOrNull() ?: return@collect
                // Runs before the null check, so any emission clears the loading view that the tap
                // showed.
                dismissLoading()
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d("00000-点击关注", "initData: result=${it.data}")
                            // Only the follow flag changes and no follower count is adjusted.
                            row.isFollows = 1
                            dynamicAdapter.notifyDataSetChanged()
                        }

                        is Result.Error -> Log.d("00000-点击关注", "initData: ${it.message}")
                    }
                }
            }
        }

        //请求取消关注
        lifecycleScope.launch {
            mViewModel.deleteFollowResult.collect {
                dismissLoading()
                val row = deleteFollowItems.removeFirstOrNull() ?: return@collect
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d("00000-取消关注", "initData: result=${it.data}")
                            row.isFollows = 0
                            dynamicAdapter.notifyDataSetChanged()
                        }

                        is Result.Error -> Log.d("00000-取消关注", "initData: ${it.message}")
                    }
                }
            }
        }


        // ------------------收藏 start------------------
        //请求添加收藏
        lifecycleScope.launch {
            // On success the row becomes collected and its count goes up by one, so a post showing
            // 4 collections then shows 5 with no reload.
            mViewModel.addCollectResult.collect {
                dismissLoading()
                val row = addCollectItems.removeFirstOrNull() ?: return@collect
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d("00000", "initData: result=${it.data}")
                            row.isFavorite = 1
                            // Count is changed locally from the last known value and is not
                            // re-read from the server.
                            row.favoriteCount = row.favoriteCount + 1
                            dynamicAdapter.notifyDataSetChanged()
                        }

                        is Result.Error -> Log.d("00000", "initData: ${it.message}")
                    }
                }
            }
        }

        //请求取消收藏
        lifecycleScope.launch {
            mViewModel.deleteCollectResult.collect {
                dismissLoading()
                val row = deleteCollectItems.removeFirstOrNull() ?: return@collect
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            // Reverses the add path, so 5 collections become 4 and the flag drops
                            // to 0.
                            row.apply {
                                isFavorite = 0
                                favoriteCount = row.favoriteCount - 1
                            }
                            dynamicAdapter.notifyDataSetChanged()
                            Log.d("00000", "initData: result=${it.data}")
                        }

                        is Result.Error -> Log.d("00000", "initData: ${it.message}")
                    }
                }
            }
        }
        // -------------------收藏 end-------------------


        // ------------------点赞 start------------------
        //请求添加点赞
        lifecycleScope.launch {
            // Like replies mirror collect replies. Success sets isLiked to 1 and adds one to
            // likeCount.
            mViewModel.addLikeResult.collect {
                dismissLoading()
                val row = addLikeItems.removeFirstOrNull() ?: return@collect
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d("00000", "initData: result=${it.data}")
                            row.isLiked = 1
                            row.likeCount = row.likeCount + 1
                            dynamicAdapter.notifyDataSetChanged()
                        }

                        is Result.Error -> Log.d("00000", "initData: ${it.message}")
                    }
                }
            }
        }

        //请求取消点赞
        lifecycleScope.launch {
            // Sets isLiked to 0 and takes one off likeCount for the oldest queued row.
            mViewModel.deleteLikeResult.collect {
                dismissLoading()
                val row = deleteLikeItems.removeFirstOrNull() ?: return@collect
                it?.let {
                    when (it) {
                        is Result.Success -> {
                            row.apply {
                                isLiked = 0
                                likeCount = row.likeCount - 1
                            }
                            dynamicAdapter.notifyDataSetChanged()
                            Log.d("00000", "initData: result=${it.data}")
                        }

                        is Result.Error -> Log.d("00000", "initData: ${it.message}")
                    }
                }
            }
        }
        // -------------------点赞 end-------------------
    }


    // 设置宠物数据到 adapter
    fun setAdapterData(data: PetsList) {
        // Clears the list first, so each call replaces the previous pets rather than appending to
        // them.
        pets.clear()
        data.userPetList?.forEach {
            val petId = it?.petId
            val deviceId = it?.deviceId
            val petType = it?.petType
            val petName = it?.petName
            val petBreed = it?.petBreed
            val petColor = it?.petColor
            // Compares with the fragment's petId field, not the local petId above. With a stored
            // id of 7 and pets 5, 7 and 9, only the second pet is checked.
            val check = this.petId == it?.petId
            pets.add(Pet(petName = petName, deviceId = deviceId, petColor = petColor, petBreed = petBreed, petId = petId, petType = petType, isCheck = check))
        }
        petsAdapter.setData(pets)
    }


    //设置数据到 adapter
    fun setDataToAdapter(data: DynamicBean) {
        // Copies the records into a new list, and a null records list gives an empty page.
        val dynamicBeans = mutableListOf<DynamicBean.RecordsDTO>()
        data.records?.forEach {
            dynamicBeans.add(it!!)
        }
        // Page 1 replaces what is shown, as after a refresh, and later pages are added to the end.
        // For example, page 3 with 10 records grows 20 rows to 30.
        if (currentPage == 1) {
            dynamicAdapter.setData(dynamicBeans)
        } else {
            dynamicAdapter.addAll(dynamicBeans)
        }
        // Checked after the merge, so an empty later page still leaves earlier rows visible and
        // keeps the empty view hidden.
        if (dynamicAdapter.data.isEmpty()) {
            mBinding?.emptyRl?.visibility = View.VISIBLE
        } else {
            mBinding?.emptyRl?.visibility = View.GONE
        }
    }


    //关闭刷新动画
    fun closeAnimator() {
        // Finishing both is harmless when only one gesture is in progress.
        mBinding?.refreshLayout?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }


    /**
     * Starts again from the first page so setDataToAdapter replaces the list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        petId = MMKVManager.getPetId()
        Log.d(TAG, "onRefresh: currentPage=${currentPage}")
        mViewModel.getDynamicList(size, currentPage, petId, flag)
    }

    /**
     * Advances the page before requesting it, so pages 2, 3 and so on are asked for in order.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        ++currentPage
        petId = MMKVManager.getPetId()
        mViewModel.getDynamicList(size, currentPage, petId, flag)
    }

}
