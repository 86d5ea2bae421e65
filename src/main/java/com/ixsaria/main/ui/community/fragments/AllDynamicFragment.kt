/*
 * Shows a paged feed of community posts in a pull-to-refresh list and lets the user favorite, like
 * or follow from each row. A tap in the adapter queues the row's record for its kind of request,
 * shows a loading indicator and calls the matching view model request. A separate coroutine started
 * in initData collects each result flow, dismisses the indicator, takes the oldest queued record
 * and, on success, updates its flag and count before redrawing the list. Feed pages are requested when the
 * fragment becomes visible, on refresh and on load more, and all three share currentPage, size,
 * petId and flag. The list result either replaces or appends rows, depending on currentPage.
 */
package com.ixsaria.main.ui.community.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.databinding.FragmentAllDynamicBinding
import com.ixsaria.main.ui.community.details.DynamicDetailsActivity
import com.ixsaria.main.ui.community.viewmodel.CommunityViewModel
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.FavoriteEntity
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.Result
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.launch

class AllDynamicFragment : BaseMvvmFragment<FragmentAllDynamicBinding, CommunityViewModel>(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Set only in initAdapter; every result collector reads and edits its data list by position.
     */
    private lateinit var dynamicAdapter: DynamicAdapter

    /**
     * Page size sent with every list request.
     */
    private var size = 10
    /**
     * One-based page counter; the value 1 makes setDataToAdapter replace the rows instead of
     * appending.
     */
    private var currentPage = 1
    /**
     * Re-read from MMKVManager before each list request, and passed into every favorite, like and
     * follow entity.
     */
    private var petId = ""
    /**
     * Passed unchanged into every list request.
     */
    private var flag = 1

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
     * Registers this fragment for both gestures, so pulling down calls onRefresh and pulling up
     * calls onLoadMore.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mBinding?.refreshLayout?.let {
            it.setEnableRefresh(true)
            it.setEnableLoadMore(true)
            it.setOnRefreshListener(this)
            it.setOnLoadMoreListener(this)
        }
        initAdapter()
    }

    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        dynamicAdapter = DynamicAdapter(requireContext())
        mBinding?.rv?.let {
            it.layoutManager = linearLayoutManager
            it.adapter = dynamicAdapter
        }

        // An isFavorite of 1 means the post is already favorited, so the tap removes it; any other
        // value adds it. Both calls send the post's postId, userId and petId plus the logged-in
        // user id and this fragment's petId.
        dynamicAdapter.setOnCollectionListener {
            //收藏 取消收藏
            // 请求添加收藏 取消收藏
            doIndex = dynamicAdapter.getItemPosition(it)
            // The indicator stays up until the matching result collector calls dismissLoading.
            showLoading()
            if (it.isFavorite == 1) {
                deleteCollectItems.addLast(it)
                mViewModel.deleteCollect(
                    FavoriteEntity(
                        it.postId,
                        it.userId,
                        MMKVManager.getUserId(),
                        it.petId,
                        petId
                    )
                )
            } else {
                addCollectItems.addLast(it)
                mViewModel.addCollect(
                    FavoriteEntity(
                        it.postId,
                        it.userId,
                        MMKVManager.getUserId(),
                        it.petId,
                        petId
                    )
                )
            }
        }

        // Same toggle pattern as favorites, driven by isLiked and using the same entity layout.
        dynamicAdapter.setOnLikeListener {
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(it)
            if (it.isLiked == 1) {
                deleteLikeItems.addLast(it)
                mViewModel.deletePostLike(
                    FavoriteEntity(
                        it.postId,
                        it.userId,
                        MMKVManager.getUserId(),
                        it.petId,
                        petId
                    )
                )
            } else {
                addLikeItems.addLast(it)
                mViewModel.addPostLike(
                    FavoriteEntity(
                        it.postId,
                        it.userId,
                        MMKVManager.getUserId(),
                        it.petId,
                        petId
                    )
                )
            }

        }

        // Follow targets the post's pet owner and pet from petInfo; a null petInfo sends nulls for
        // both.
        dynamicAdapter.setOnFollowListener {
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(it)
            if (it.isFollows == 1) {
                deleteFollowItems.addLast(it)
                mViewModel.deleteFollow(
                    FollowEntity(
                        MMKVManager.getUserId(),
                        it.petInfo?.ownerUserId,
                        petId,
                        it.petInfo?.petId,
                        "3"
                    )
                )
            } else {
                addFollowItems.addLast(it)
                mViewModel.addFollow(
                    FollowEntity(
                        MMKVManager.getUserId(),
                        it.petInfo?.ownerUserId,
                        petId,
                        it.petInfo?.petId,
                        "3"
                    )
                )
            }
        }

        // Opens the details screen for the tapped record; no state here changes.
        dynamicAdapter.setOnDetailsListener {
            DynamicDetailsActivity.start(requireContext(), it)
        }
    }

    /**
     * Reloads from page 1, with a fresh petId, each time the fragment becomes
     * visible.
     */
    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        if (isVisibleToUser) {
            currentPage = 1
            petId = MMKVManager.getPetId()
            mViewModel.getDynamicList(size, currentPage, petId,flag)
        }
    }

    /**
     * Each launch collects one result flow for as long as the fragment's lifecycleScope lives.
     */
    override fun initData() {
        super.initData()

        lifecycleScope.launch {
            mViewModel.addFollowResult.collect { result ->
                dismissLoading()
                val row = addFollowItems.removeFirstOrNull() ?: return@collect
                // A null result changes nothing in the list, though the indicator was already
                // dismissed above.
                when (result) {
                    is Result.Success -> {
                        Log.d("00000-点击关注", "initData: result=${result.data}")
                        row.isFollows = 1
                        // Redraws every row because only the tapped record was edited in place.
                        dynamicAdapter.notifyDataSetChanged()
                    }

                    is Result.Error -> {
                        Log.d("00000-点击关注", "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }

        // Mirror of the follow collector: success sets isFollows back to 0.
        lifecycleScope.launch {
            mViewModel.deleteFollowResult.collect { result ->
                dismissLoading()
                val row = deleteFollowItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000-取消关注", "initData: result=${result.data}")
                        row.isFollows = 0
                        dynamicAdapter.notifyDataSetChanged()
                    }

                    is Result.Error -> {
                        Log.d("00000-取消关注", "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }

        // On success the record is marked favorited and its count goes up by one, for example 4 to
        // 5.
        lifecycleScope.launch {
            mViewModel.addCollectResult.collect { result ->
                dismissLoading()
                val row = addCollectItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000", "initData: result=${result.data}")
                        row.isFavorite = 1 // 收藏状态
                        row.favoriteCount += 1
                        dynamicAdapter.notifyDataSetChanged()
                    }

                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }

        // Reverses the favorite collector, for example moving favoriteCount from 5 back to 4.
        lifecycleScope.launch {
            mViewModel.deleteCollectResult.collect { result ->
                dismissLoading()
                val row = deleteCollectItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        row.isFavorite = 0 // 收藏状态
                        row.favoriteCount -= 1
                        dynamicAdapter.notifyDataSetChanged()
                        Log.d("00000", "initData: result=${result.data}")
                    }

                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }

        // On success the record is marked liked and likeCount goes up by one, for example 7 to 8.
        lifecycleScope.launch {
            mViewModel.addLikeResult.collect { result ->
                dismissLoading()
                val row = addLikeItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        Log.d("00000", "initData: result=${result.data}")
                        row.isLiked = 1 // 点赞状态
                        row.likeCount += 1
                        dynamicAdapter.notifyDataSetChanged()
                    }

                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }

        // Reverses the like collector, moving likeCount down by one.
        lifecycleScope.launch {
            mViewModel.deleteLikeResult.collect { result ->
                dismissLoading()
                val row = deleteLikeItems.removeFirstOrNull() ?: return@collect
                when (result) {
                    is Result.Success -> {
                        row.isLiked = 0 // 点赞状态
                        row.likeCount -= 1
                        dynamicAdapter.notifyDataSetChanged()
                        Log.d("00000", "initData: result=${result.data}")
                    }

                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }

        // This collector never calls dismissLoading; instead, both branches stop the refresh and
        // load-more animations.
        lifecycleScope.launch {
            mViewModel.dynamicListResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d("1111111111111111", "initData: result=${result.data}")
                        setDataToAdapter(result.data)
                        closeAnimator()
                    }

                    is Result.Error -> {
                        Log.d("1111111111111111", "initData: ${result.message}")
                        if (currentPage > 1) currentPage--
                        // After a failed load the empty view appears only when no rows remain from
                        // earlier pages.
                        if (dynamicAdapter.data.isEmpty()) {
                            mBinding?.emptyRl?.visibility = View.VISIBLE
                        } else {
                            mBinding?.emptyRl?.visibility = View.GONE
                        }
                        closeAnimator()
                    }

                    null -> {}
                }
            }

        }
    }

    /**
     * Copies the records into a new list, so null records yields an empty list. Page 1 replaces
     * all rows, which is how a refresh drops stale posts; any later page appends, for example ten
     * more rows after the first ten.
     */
    private fun setDataToAdapter(data: DynamicBean) {
        val list = mutableListOf<DynamicBean.RecordsDTO>()
        data.records?.forEach {
            list.add(it)
        }
        if (1 == currentPage) {
            dynamicAdapter.data = list
        } else {
            dynamicAdapter.addAll(list)
        }
        // Toggles the empty placeholder against the adapter's full data, not just this page.
        if (dynamicAdapter.data.isEmpty()) {
            mBinding?.emptyRl?.visibility = View.VISIBLE
        } else {
            mBinding?.emptyRl?.visibility = View.GONE
        }
    }

    /**
     * Finishes both gestures, because the same result answers either a refresh or a load-more.
     */
    private fun closeAnimator() {
        mBinding?.refreshLayout?.finishRefresh()
        mBinding?.refreshLayout?.finishLoadMore()
    }

    /**
     * Resetting to page 1 makes the next list result replace the current rows.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        petId = MMKVManager.getPetId()
        Log.d(TAG, "onRefresh: currentPage=$currentPage")
        mViewModel.getDynamicList(size, currentPage, petId,flag)
    }

    /**
     * The page number is raised before the request, for example from 2 to 3, so the response is
     * appended after the existing rows.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        petId = MMKVManager.getPetId()
        mViewModel.getDynamicList(size, currentPage, petId,flag)
    }

}
