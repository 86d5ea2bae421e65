/*
 * Shows a feed of posts in a vertical list, with a horizontal strip of the user's pets above it,
 * and lets the user refresh, page, collect, like and follow. Taps and refresh gestures only start
 * requests on CommunityViewModel. Coroutines started in initData collect each result flow and then
 * change the adapters. The shared fields size, currentPage, petId and flag carry the paging and
 * filter state into every getDynamicList call. Per-request queues carry the tapped post from the
 * click handler to the collector that updates it.
 */
package com.ixsaria.main.ui.community.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.adapter.PetsAdapter
import com.ixsaria.main.databinding.FragmentFriendDynamicBinding
import com.ixsaria.main.ui.community.details.DynamicDetailsActivity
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
 * Implements the refresh and load-more listeners itself so that initView can register this
 * fragment directly on refreshLayout.
 */
class FriendDynamicFragment : BaseMvvmFragment<FragmentFriendDynamicBinding, CommunityViewModel>(),
    OnRefreshListener, OnLoadMoreListener {
    /**
     * Assigned in initAdapter, which initView calls, so it exists before any pets result reaches
     * setAdapterData.
     */
    private lateinit var petsAdapter: PetsAdapter
    lateinit var dynamicAdapter: DynamicAdapter

    /**
     * Page size passed unchanged as the first argument of every getDynamicList call.
     */
    private var size = 10
    /**
     * A value of 1 makes setDataToAdapter replace the list, and any higher value makes it append.
     * Refresh, pet selection and a return to visibility set it back to 1, load more raises it by
     * one, and a failed load lowers it again.
     */
    private var currentPage = 1
    /**
     * Reread from MMKVManager.petId on visibility and refresh, and set from the row
     * when a pet is tapped.
     */
    private var petId = ""
    /**
     * Passed unchanged as the last argument of every getDynamicList call.
     */
    private var flag = 2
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
     * Reused for each pets result: it is cleared and refilled, then handed to petsAdapter.
     */
    private val pets = mutableListOf<Pet>()

    override fun initView(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Skipped when the binding is null, so no listeners are attached in that case.
        mBinding?.run {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableLoadMore(true)
            refreshLayout.setOnRefreshListener(this@FriendDynamicFragment)
            refreshLayout.setOnLoadMoreListener(this@FriendDynamicFragment)
        }
        initAdapter()
    }

    /**
     * Builds both lists and wires their callbacks. Every callback here only starts a request, and
     * the visible change happens later in the matching collector in initData.
     */
    private fun initAdapter() {
        // 宠物头像Adapter
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        petsAdapter = PetsAdapter(requireContext())
        mBinding?.run {
            petRv.layoutManager = layoutManager
            petRv.adapter = petsAdapter
        }

        // Keeps exactly one pet checked. For example, tapping the third of four pets checks index
        // 2, clears the other three, and sends one page-1 request filtered by that pet.
        petsAdapter.setOnClickItemListener { pet ->
            // 更新宠物数据
            val itemPosition = petsAdapter.getItemPosition(pet)
            petsAdapter.getData().forEachIndexed { i, pet ->
                if (itemPosition == i) {
                    petsAdapter.getData()[i].isCheck = true
                    // Resetting the page makes the coming result replace the feed instead of
                    // appending to it.
                    petId = pet.petId!!
                    currentPage = 1
                    getMViewModel().getDynamicList(size, currentPage, petId, flag)
                } else {
                    petsAdapter.getData()[i].isCheck = false
                }
            }
            // A full redraw is used because the checked state changes on two rows, the old pet and
            // the new one.
            petsAdapter.notifyDataSetChanged()
        }

        // 动态list
        val linearLayoutManager = LinearLayoutManager(requireContext())
        dynamicAdapter = DynamicAdapter(requireContext())
        mBinding?.run {
            dyRv.layoutManager = linearLayoutManager
            dyRv.adapter = dynamicAdapter
        }

        // 点击了收藏
        dynamicAdapter.setOnCollectionListener { it ->
            doIndex = dynamicAdapter.getItemPosition(it)
            // The spinner is closed by the collector of whichever result flow this request feeds.
            showLoading()
            // An isFavorite value of 1 means the post is already collected, so the request removes
            // it. Any other value adds it. Both requests carry the post, its author, the current
            // user, the post's pet and the selected petId.
            (if (it.isFavorite != 1) addCollectItems else deleteCollectItems).addLast(it)
            if (it.isFavorite != 1)
                getMViewModel().addCollect(
                    FavoriteEntity(
                        it.postId,
                        it.userId,
                        MMKVManager.userId,
                        it.petId,
                        petId
                    )
                )
            else
                getMViewModel().deleteCollect(
                    FavoriteEntity(
                        it.postId,
                        it.userId,
                        MMKVManager.userId,
                        it.petId,
                        petId
                    )
                )
        }

        // 点击了点赞
        dynamicAdapter.setOnLikeListener { it ->
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(it)
            (if (it.isLiked != 1) addLikeItems else deleteLikeItems).addLast(it)
            if (it.isLiked != 1)
                getMViewModel().addPostLike(
                    FavoriteEntity(
                        it.postId,
                        it.userId,
                        MMKVManager.userId,
                        it.petId, petId
                    )
                )
            else
                getMViewModel().deletePostLike(
                    FavoriteEntity(
                        it.postId,
                        it.userId,
                        MMKVManager.userId,
                        it.petId, petId
                    )
                )
        }

        // 点击了关注
        dynamicAdapter.setOnFollowListener { it ->
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(it)
            // Follows or unfollows the post's pet and its owner on behalf of the current user and
            // the selected petId. The last argument is always "3".
            if (it.isFollows != 1) {
                addFollowItems.addLast(it)
                getMViewModel().addFollow(
                    FollowEntity(
                        MMKVManager.userId,
                        it.petInfo?.ownerUserId,
                        petId,
                        it.petInfo?.petId,
                        "3"
                    )
                )
            } else {
                deleteFollowItems.addLast(it)
                getMViewModel().deleteFollow(
                    FollowEntity(
                        MMKVManager.userId,
                        it.petInfo?.ownerUserId,
                        petId,
                        it.petInfo?.petId,
                        "3"
                    )
                )
            }
        }

        // 点击了Item
        dynamicAdapter.setOnDetailsListener {
            // Opens the detail screen for the tapped record. No request or loading state is
            // involved.
            DynamicDetailsActivity.start(requireContext(), it)
        }
    }

    /**
     * Runs on each return to visibility and reloads both the pets and the feed. The feed request
     * starts again from page 1.
     */
    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        if (isVisibleToUser) {
            // Updated before both requests so that setAdapterData compares each pet against the
            // current selection.
            petId = MMKVManager.petId
            currentPage = 1
            getMViewModel().getPetsList(MMKVManager.userId)
            getMViewModel().getDynamicList(size, currentPage, petId, flag)
        }
    }

    /**
     * Starts one collector per result flow on lifecycleScope, so each collector stops when the
     * fragment's lifecycle ends. Null values are ignored throughout.
     */
    override fun initData() {
        super.initData()

        lifecycleScope.launch {
            getMViewModel().petsResult.collect {
                val result = it ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        setAdapterData(result.data)
                    }
                    is Result.Error -> {
                        Log.d(TAG, "initData: ${result.message}")
                    }
                }
            }
        }

        lifecycleScope.launch {
            getMViewModel().dynamicListResult.collect {
                val result = it ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("1111111111111111", "initData: result=${result.data}")
                        setDataToAdapter(result.data)
                        // Called on both success and error so the refresh or load-more animation
                        // always stops.
                        closeAnimator()
                    }
                    is Result.Error -> {
                        Log.d("1111111111111111", "initData: ${result.message}")
                        if (currentPage > 1) currentPage -= 1
                        // On error the loaded posts are kept, and the empty view appears only when
                        // nothing was loaded before.
                        if (dynamicAdapter.getData().isNullOrEmpty()) {
                            mBinding?.run {
                                emptyRl.visibility = View.VISIBLE
                            }
                        } else {
                            mBinding?.emptyRl?.visibility = View.GONE
                        }
                        closeAnimator()
                    }
                }
            }
        }

        lifecycleScope.launch {
            getMViewModel().addFollowResult.collect {
                val row = addFollowItems.removeFirstOrNull() ?: return@collect
                // Closes the spinner before the null check, so even a null value hides it.
                dismissLoading()
                val result = it ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000-点击关注", "initData: result=${result.data}")
                        // Writes into the post that was tapped, even if the list changed meanwhile.
                        row.isFollows = 1
                        dynamicAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        Log.d("00000-点击关注", "initData: ${result.message}")
                    }
                }
            }
        }

        lifecycleScope.launch {
            getMViewModel().deleteFollowResult.collect {
                dismissLoading()
                val row = deleteFollowItems.removeFirstOrNull() ?: return@collect
                val result = it ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000-取消关注", "initData: result=${result.data}")
                        // Clears the follow flag on the post that was tapped after a successful
                        // unfollow.
                        row.isFollows = 0
                        dynamicAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        Log.d("00000-取消关注", "initData: ${result.message}")
                    }
                }
            }
        }

        lifecycleScope.launch {
            getMViewModel().addCollectResult.collect {
                dismissLoading()
                val row = addCollectItems.removeFirstOrNull() ?: return@collect
                val result = it ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000", "initData: result=${result.data}")
                        row.isFavorite = 1
                        // The count is adjusted locally, with no reload. For example, a
                        // favoriteCount of 4 becomes 5 and the heart shows as set.
                        row.favoriteCount += 1
                        dynamicAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }
                }
            }
        }

        lifecycleScope.launch {
            getMViewModel().deleteCollectResult.collect {
                dismissLoading()
                val row = deleteCollectItems.removeFirstOrNull() ?: return@collect
                val result = it ?: return@collect
                when (result) {
                    is Result.Success -> {
                        row.isFavorite = 0
                        // Reverses the collect: for example, a favoriteCount of 5 drops to 4 and
                        // isFavorite becomes 0.
                        row.favoriteCount -= 1
                        dynamicAdapter.notifyDataSetChanged()
                        Log.d("00000", "initData: result=${result.data}")
                    }
                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }
                }
            }
        }

        lifecycleScope.launch {
            getMViewModel().addLikeResult.collect {
                dismissLoading()
                val row = addLikeItems.removeFirstOrNull() ?: return@collect
                val result = it ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000", "initData: result=${result.data}")
                        row.isLiked = 1
                        // Same local update as for collects: for example, a likeCount of 7 becomes
                        // 8.
                        row.likeCount += 1
                        dynamicAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }
                }
            }
        }

        lifecycleScope.launch {
            getMViewModel().deleteLikeResult.collect {
                dismissLoading()
                val row = deleteLikeItems.removeFirstOrNull() ?: return@collect
                val result = it ?: return@collect
                when (result) {
                    is Result.Success -> {
                        row.isLiked = 0
                        // Reverses the like on the queued row: for example, a likeCount of 8
                        // drops back to 7.
                        row.likeCount -= 1
                        dynamicAdapter.notifyDataSetChanged()
                        Log.d("00000", "initData: result=${result.data}")
                    }
                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }
                }
            }
        }
    }

    /**
     * Copies each listed pet into a new Pet and marks it checked when its petId equals the
     * fragment's petId. At most one match is expected.
     */
    private fun setAdapterData(data: PetsList) {
        pets.clear()
        data.userPetList?.forEach {
            val check = petId == it?.petId
            pets.add(
                Pet(
                    petColor = it?.petColor,
                    petId = it?.petId,
                    petName = it?.petName,
                    deviceId = it?.deviceId,
                    petBreed = it?.petBreed,
                    petType = it?.petType,
                    isCheck = check
                )
            )
        }
        petsAdapter.setData(pets)
    }

    /**
     * Copies the page's records, then replaces the list on page 1 or appends to it on later pages.
     * For example, page 1 with 10 records shows 10, and page 2 with 10 more shows 20.
     */
    private fun setDataToAdapter(data: DynamicBean) {
        val list = mutableListOf<DynamicBean.RecordsDTO>()
        data.records?.forEach {
            list.add(it!!)
        }
        if (currentPage == 1)
            dynamicAdapter.setData(list)
        else
            dynamicAdapter.addAll(list)

        // Decides from the adapter's whole contents, not from this page, so an empty later page
        // still leaves the earlier posts showing.
        if (dynamicAdapter.getData().isNullOrEmpty()) {
            mBinding?.run {
                emptyRl.visibility = View.VISIBLE
            }
        } else mBinding?.emptyRl?.visibility = View.GONE
    }

    /**
     * Both finish calls are made because this method cannot tell whether a refresh or a load more
     * is running.
     */
    private fun closeAnimator() {
        // 结束刷新动画
        mBinding?.refreshLayout?.run {
            finishRefresh()
            finishLoadMore()
        }
    }

    /**
     * Sets the page back to 1 so the result replaces the list, and rereads the stored pet.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        petId = MMKVManager.petId
        Log.d(TAG, "onRefresh: currentPage=$currentPage")
        getMViewModel().getDynamicList(size, currentPage, petId, flag)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raises the page before requesting. For example, after page 1 this asks for page 2, and
        // setDataToAdapter then appends the result.
        currentPage += 1
        getMViewModel().getDynamicList(size, currentPage, petId, flag)
    }
}
