/*
 * Shows a paged, pull-to-refresh list of posts and lets the user toggle favorite, like and follow
 * on each one. List requests go to CommunityViewModel when the fragment becomes visible, on
 * refresh and on load more. Pages come back through dynamicListResult, and setDataToAdapter
 * replaces or appends them depending on currentPage. Each toggle records the tapped row in
 * a queue per kind of request, shows a loading indicator and calls the matching ViewModel action.
 * The collectors started in initData then dismiss the indicator and, on success, patch the oldest
 * queued row in place.
 */
package com.ixsaria.main.ui.community.fragments.mine_fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.databinding.FragmentLikeBinding
import com.ixsaria.main.ui.community.details.DynamicDetailsActivity
import com.ixsaria.main.ui.community.fragments.DynamicAdapter
import com.ixsaria.main.ui.community.viewmodel.CommunityViewModel
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.FavoriteEntity
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.Result
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.launch

class LikeFragment :
    BaseMvvmFragment<FragmentLikeBinding, CommunityViewModel>(),
    OnRefreshListener, OnLoadMoreListener {
    /**
     * Every list request sends size as the page size. currentPage is 1-based: it is reset on
     * refresh and incremented on load more, and setDataToAdapter uses it to choose between
     * replacing and appending.
     */
    private var size = 10
    private var currentPage = 1
    /**
     * Position of the last tapped row, set by the tap listeners.
     */
    private var doIndex = 0
    // Tapped posts still awaiting their reply, one queue per kind of request, oldest first.
    private val addCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val addLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val addFollowItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteFollowItems = ArrayDeque<DynamicBean.RecordsDTO>()

    /**
     * Starts empty and is re-read from MMKVManager before each list request. It also fills the
     * last field of every FavoriteEntity and the third field of every FollowEntity.
     */
    private var petId = ""
    /**
     * Sent unchanged with every list request.
     */
    private var flag = 2
    private lateinit var dynamicAdapter: DynamicAdapter

    /**
     * Registers this fragment as both the refresh and the load-more listener, so the gestures
     * reach onRefresh and onLoadMore, then builds the list.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mBinding?.refreshLayout?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnRefreshListener(this@LikeFragment)
            setOnLoadMoreListener(this@LikeFragment)
        }
        initAdapter()
    }

    /**
     * The listeners only send requests. Item flags and counts change only in the initData
     * collectors, and only after a successful result.
     */
    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(requireContext())
        dynamicAdapter = DynamicAdapter(requireContext())
        mBinding?.rv?.apply {
            this.layoutManager = layoutManager
            adapter = dynamicAdapter
        }
        //点击收藏
        dynamicAdapter.setOnCollectionListener {
            doIndex = dynamicAdapter.getItemPosition(it)
            showLoading()
            // A value of 1 means the post is already favorited, so the tap removes it. Any other
            // value, including 0, adds it. The like and follow listeners below use the same rule
            // with isLiked and isFollows.
            if (1 == it.isFavorite) {
                deleteCollectItems.addLast(it)
                mViewModel.deleteCollect(
                    FavoriteEntity(it.postId, it.userId, MMKVManager.getUserId(), it.petId, petId)
                )
            } else {
                addCollectItems.addLast(it)
                mViewModel.addCollect(
                    FavoriteEntity(it.postId, it.userId, MMKVManager.getUserId(), it.petId, petId)
                )
            }
        }
        //点击点赞
        dynamicAdapter.setOnLikeListener {
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(it)
            if (1 == it.isLiked) {
                deleteLikeItems.addLast(it)
                mViewModel.deletePostLike(
                    FavoriteEntity(it.postId, it.userId, MMKVManager.getUserId(), it.petId, petId)
                )
            } else {
                addLikeItems.addLast(it)
                mViewModel.addPostLike(
                    FavoriteEntity(it.postId, it.userId, MMKVManager.getUserId(), it.petId, petId)
                )
            }
        }
        //点击关注
        dynamicAdapter.setOnFollowListener {
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(it)
            // The followed owner and pet come from petInfo, so both ids are null when the item has
            // no petInfo.
            if (1 == it.isFollows) {
                deleteFollowItems.addLast(it)
                mViewModel.deleteFollow(
                    FollowEntity(MMKVManager.getUserId(), it.petInfo?.ownerUserId, petId, it.petInfo?.petId, "3")
                )
            } else {
                addFollowItems.addLast(it)
                mViewModel.addFollow(
                    FollowEntity(MMKVManager.getUserId(), it.petInfo?.ownerUserId, petId, it.petInfo?.petId, "3")
                )
            }
        }
        // Opening details sends no request and leaves doIndex untouched.
        dynamicAdapter.setOnDetailsListener {
            DynamicDetailsActivity.start(requireContext(), it)
        }
    }

    /**
     * Each time the fragment becomes visible, it re-reads petId, resets currentPage to 1 and
     * requests that page, so the result replaces the list.
     */
    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        if (isVisibleToUser) {
            currentPage = 1
            petId = MMKVManager.getPetId()
            mViewModel.getMyCollectOrLikeDynamicList(size, currentPage, petId, flag)
        }
    }

    override fun initData() {
        super.initData()
        // A successful result fills the adapter. An error shows the empty view only when the
        // adapter holds no items. Both outcomes stop the refresh and load-more animations.
        lifecycleScope.launch {
            mViewModel.dynamicListResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d("1111111111111111", "initData: result=" + result.data)
                        setDataToAdapter(result.data)
                        closeAnimator()
                    }
                    is Result.Error -> {
                        Log.d("1111111111111111", "initData: " + result.message)
                        if (currentPage > 1) {
                            currentPage--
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
        lifecycleScope.launch {
            mViewModel.addFollowResult.collect { result ->
                dismissLoading()
                val row = addFollowItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000-点击关注", "initData: result=" + result.data)
                        // notifyDataSetChanged rebinds every visible row, not just the changed
                        // one.
                        row.isFollows = 1
                        dynamicAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        Log.d("00000-点击关注", "initData: " + result.message)
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deleteFollowResult.collect { result ->
                dismissLoading()
                val row = deleteFollowItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000-取消关注", "initData: result=" + result.data)
                        row.isFollows = 0
                        dynamicAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        Log.d("00000-取消关注", "initData: " + result.message)
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.addCollectResult.collect { result ->
                dismissLoading()
                val row = addCollectItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000", "initData: result=" + result.data)
                        row.isFavorite = 1
                        // For example, a post with favoriteCount 4 and isFavorite 0 becomes 5 and
                        // 1 after a successful add.
                        row.favoriteCount = row.favoriteCount + 1
                        dynamicAdapter.notifyDataSetChanged()
                    }

                    is Result.Error -> {
                        Log.d("00000", "initData: " + result.message)
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deleteCollectResult.collect { result ->
                dismissLoading()
                val row = deleteCollectItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        row.isFavorite = 0
                        // This mirrors the add collector, so the same post goes from 5 back to 4
                        // with isFavorite 0.
                        row.favoriteCount = row.favoriteCount - 1
                        dynamicAdapter.notifyDataSetChanged()
                        Log.d("00000", "initData: result=" + result.data)
                    }

                    is Result.Error -> {
                        Log.d("00000", "initData: " + result.message)
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.addLikeResult.collect { result ->
                dismissLoading()
                val row = addLikeItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000", "initData: result=" + result.data)
                        row.isLiked = 1
                        // The like counters follow the same pattern: likeCount 7 becomes 8 on a
                        // successful add, and the delete collector below turns it back into 7.
                        row.likeCount = row.likeCount + 1
                        dynamicAdapter.notifyDataSetChanged()
                    }

                    is Result.Error -> {
                        Log.d("00000", "initData: " + result.message)
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deleteLikeResult.collect { result ->
                dismissLoading()
                val row = deleteLikeItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        row.isLiked = 0
                        row.likeCount = row.likeCount - 1
                        dynamicAdapter.notifyDataSetChanged()
                        Log.d("00000", "initData: result=" + result.data)
                    }

                    is Result.Error -> {
                        Log.d("00000", "initData: " + result.message)
                    }
                }
            }
        }
    }

    /**
     * Copies the page records into a new list. A null records list yields an empty list, which
     * clears the adapter on page 1 and adds nothing on later pages.
     */
    private fun setDataToAdapter(data: DynamicBean) {
        val arrayList = ArrayList<DynamicBean.RecordsDTO>()
        data.records?.forEach {
            arrayList.add(it!!)
        }
        // Example: after a refresh currentPage is 1, so the page replaces the list. After one load
        // more it is 2, so the next 10 records are appended to the first 10.
        if (1 == currentPage) {
            dynamicAdapter.setData(arrayList)
        } else {
            dynamicAdapter.addAll(arrayList)
        }
        // The empty view reflects the whole adapter, not just the page that just arrived.
        if (dynamicAdapter.data.isEmpty()) {
            mBinding?.emptyRl?.visibility = View.VISIBLE
        } else {
            mBinding?.emptyRl?.visibility = View.GONE
        }
    }

    /**
     * 关闭动画
     */
    private fun closeAnimator() {
        // Refresh and load more share the same result path, so both animations are finished
        // whichever gesture started the request.
        mBinding?.refreshLayout?.finishRefresh()
        mBinding?.refreshLayout?.finishLoadMore()
    }

    /**
     * Resetting to page 1 makes setDataToAdapter replace the list. Like onFragmentVisible, this
     * path calls getMyCollectOrLikeDynamicList with the same size, petId and flag.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        petId = MMKVManager.getPetId()
        Log.d(TAG, "onRefresh: currentPage=" + currentPage)
        mViewModel.getMyCollectOrLikeDynamicList(size, currentPage, petId, flag)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number advances before the request is sent, and the dynamicListResult error
        // branch moves it back when the request fails.
        currentPage++
        petId = MMKVManager.getPetId()
        mViewModel.getMyCollectOrLikeDynamicList(size, currentPage, petId, flag)
    }
}
