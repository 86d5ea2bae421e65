/*
 * Shows a paged list of posts for the pet id stored in MMKVManager, loaded through
 * CommunityViewModel with a page size of 10 and a flag of 4. Pull-to-refresh resets to page 1 and
 * load-more moves to the next page. Both re-read the pet id and call getDynamicList, whose result
 * flow is collected in initData to replace or append adapter rows and stop the refresh animations.
 * Tapping favorite or like on a row queues that row and sends an add or delete request chosen by
 * the row's current state. Four result collectors then update the flag and count of the oldest
 * row queued for their request.
 */
package com.ixsaria.main.ui.community.fragments.mine_fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.databinding.FragmentWorksBinding
import com.ixsaria.main.ui.community.details.DynamicDetailsActivity
import com.ixsaria.main.ui.community.fragments.DynamicAdapter
import com.ixsaria.main.ui.community.viewmodel.CommunityViewModel
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.FavoriteEntity
import com.ixsaria.network.model.Result
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.launch

class WorksFragment : BaseMvvmFragment<FragmentWorksBinding, CommunityViewModel>(),
    OnRefreshListener, OnLoadMoreListener {

    /**
     * Built in initAdapter, which initView calls; reading it before then throws
     * UninitializedPropertyAccessException, and every result collector in initData reads it.
     */
    lateinit var dynamicAdapter: DynamicAdapter
    /**
     * Page size, passed unchanged to every getDynamicList call.
     */
    private var size = 10
    /**
     * Pages start at 1. When a result arrives, page 1 replaces the adapter data and any other page
     * is appended to it.
     */
    private var currentPage = 1
    private var petId= ""
    /**
     * Position of the last tapped row, set by the tap listeners.
     */
    private var doIndex=0
    // Tapped posts still awaiting their reply, one queue per kind of request, oldest first.
    private val addCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val addLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    /**
     * Passed unchanged as the last argument of every list request.
     */
    private var flag= 4

    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        if (isVisibleToUser) {
            petId= MMKVManager.getPetId()
            // Resets currentPage to 1, so becoming visible requests the first page and
            // setDataToAdapter replaces the list rather than appending to it.
            currentPage = 1
            mViewModel.getDynamicList(size, currentPage, petId,flag)
        }
    }

    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        dynamicAdapter = DynamicAdapter(requireContext())
        mBinding?.rv?.apply {
            layoutManager = linearLayoutManager
            adapter = dynamicAdapter
        }

        dynamicAdapter.setOnCollectionListener {
            doIndex=dynamicAdapter.getItemPosition(it)

            showLoading()
            // A value of 1 means the post is already collected, so the tap removes it; any other
            // value adds it. The entity carries the post's ids, the logged-in user id, the post's
            // pet id and the fragment's current pet id.
            if (1 == it.isFavorite) {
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

        dynamicAdapter.setOnLikeListener {
            showLoading()
            // Unlike the favorite handler, loading is shown before the position is stored.
            doIndex=dynamicAdapter.getItemPosition(it)
            // isLiked of 1 sends an unlike request; any other value sends a like request.
            if (1 == it.isLiked) {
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

        dynamicAdapter.setOnDetailsListener {
            // Opens the details screen for the tapped post.
            DynamicDetailsActivity.start(
                requireContext(),
                it
            )
        }
    }

    override fun initData() {
        super.initData()
        // collect suspends for as long as the flow keeps emitting, so each result flow is
        // collected in its own launch on lifecycleScope.
        lifecycleScope.launch {
            mViewModel.dynamicListResult
            .collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d("1111111111111111", "initData: result=${result.data}")
                        setDataToAdapter(result.data)
                        closeAnimator()
                    }

                    is Result.Error ->{
                        Log.d("1111111111111111", "initData: ${result.message}")
                        if (currentPage > 1) currentPage--
                        // When a page fails to load, the empty view is shown only if no rows were
                        // loaded earlier.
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
            mViewModel.addCollectResult.collect{
                    result ->
                dismissLoading()
                val row = addCollectItems.removeFirstOrNull() ?: return@collect
                when (result) {

                    is Result.Success -> {
                        Log.d("00000", "initData: result=${result.data}")
                        // Changes the row in place, without reloading the list. For example, a
                        // favoriteCount of 5 becomes 6, and notifyDataSetChanged then redraws
                        // every visible row.
                        row.isFavorite=1
                        row.favoriteCount = row.favoriteCount+1
                        dynamicAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }

                }

            }
        }

        lifecycleScope.launch {
            mViewModel.deleteCollectResult.collect{
                    result ->
                dismissLoading()
                val row = deleteCollectItems.removeFirstOrNull() ?: return@collect
                when (result) {

                    is Result.Success -> {
                        // Reverses the add case: the flag goes to 0 and a favoriteCount of 6 drops
                        // back to 5.
                        row.isFavorite=0
                        row.favoriteCount = row.favoriteCount-1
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
            mViewModel.addLikeResult.collect{
                    result ->
                dismissLoading()
                val row = addLikeItems.removeFirstOrNull() ?: return@collect
                when (result) {

                    is Result.Success -> {
                        Log.d("00000", "initData: result=${result.data}")
                        // Same update as the favorite case, applied to isLiked and likeCount.
                        row.isLiked=1
                        row.likeCount = row.likeCount+1
                        dynamicAdapter.notifyDataSetChanged()
                    }
                    is Result.Error -> {
                        Log.d("00000", "initData: ${result.message}")
                    }

                }

            }
        }

        lifecycleScope.launch {
            mViewModel.deleteLikeResult.collect{
                    result ->
                dismissLoading()
                val row = deleteLikeItems.removeFirstOrNull() ?: return@collect
                when (result) {

                    is Result.Success -> {
                        // Clears the like and lowers likeCount by one for the queued row.
                        row.isLiked=0
                        row.likeCount = row.likeCount-1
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
     * 设置适配器列表数据
     */
    private fun setDataToAdapter(data: DynamicBean) {
        // A null records list gives an empty list. A null element inside records makes the !!
        // throw NullPointerException.
        val list = ArrayList<DynamicBean.RecordsDTO>()
        data.records?.forEach {
            list.add(it!!)
        }
        // currentPage was already set by onRefresh, onLoadMore or the page in use on becoming
        // visible, so this choice follows whichever request was last sent.
        if (1 == currentPage) {
            dynamicAdapter.setData(list)
        } else {
            dynamicAdapter.addAll(list)
        }
        // The empty view tracks the whole adapter list, not just this page.
        if (dynamicAdapter.data.isEmpty()) {
            mBinding?.emptyRl?.visibility = View.VISIBLE
        } else {
            mBinding?.emptyRl?.visibility = View.GONE
        }
    }

    private fun closeAnimator() {
        mBinding?.refreshLayout?.apply {
            // Both are called because the result does not say whether a refresh or a load-more
            // started the request.
            finishRefresh()
            finishLoadMore()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mBinding?.refreshLayout?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnRefreshListener(this@WorksFragment)
            setOnLoadMoreListener(this@WorksFragment)
        }
        initAdapter()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page 1 makes setDataToAdapter replace the list instead of appending to it.
        currentPage = 1
        petId= MMKVManager.getPetId()
        Log.d(TAG, "onRefresh: currentPage="+currentPage)
        mViewModel.getDynamicList(size, currentPage, petId,flag)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is advanced before the request, so the result handler treats it as a
        // later page and appends it.
        currentPage++
        petId= MMKVManager.getPetId()
        mViewModel.getDynamicList(size, currentPage, petId,flag)
    }

}
