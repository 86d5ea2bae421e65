/*
 * Shows a paged, pull-to-refresh list of posts for the current pet and lets the user toggle
 * favorite, like and follow on each row. Becoming visible, refresh and load-more all send list
 * requests to CommunityViewModel, and a collector on dynamicListResult either replaces or appends
 * the adapter data depending on currentPage. Each toggle queues the tapped row for its kind of
 * request, shows a loading indicator, and calls the matching add or delete method. A separate
 * collector per result flow then dismisses loading and, on success, updates the oldest queued
 * row's flag and counter in place.
 */
package com.ixsaria.main.ui.community.fragments.mine_fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.databinding.FragmentCollectBinding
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

/**
 * Acts as the refresh layout's refresh and load-more listener, so paging state lives in this
 * fragment and not in the ViewModel.
 */
class CollectFragment : BaseMvvmFragment<FragmentCollectBinding, CommunityViewModel>(), OnRefreshListener,
    OnLoadMoreListener {
    private var size = 10//页面大小
    /**
     * One-based page number; the value 1 is what makes setDataToAdapter replace the list instead
     * of appending to it.
     */
    private var currentPage = 1//当前页码
    /**
     * Read again from MMKVManager before every list request; the toggle callbacks send whatever
     * value it holds at that moment.
     */
    private var petId = ""//宠物id
    /**
     * Passed unchanged as the last argument of every list request and never modified here.
     */
    private var flag = 1
    /**
     * Created in initAdapter; reading it before that call runs throws
     * UninitializedPropertyAccessException, and every result collector reads it.
     */
    lateinit var dynamicAdapter: DynamicAdapter

    /**
     * Sets up the RecyclerView and registers the four row callbacks; initView calls it after the
     * refresh listeners are attached.
     */
    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        dynamicAdapter= DynamicAdapter(requireContext())
       mBinding?.rv?.layoutManager = linearLayoutManager
       mBinding?.rv?.adapter = dynamicAdapter
        dynamicAdapter.setOnCollectionListener { data: DynamicBean.RecordsDTO ->
            doIndex = dynamicAdapter.getItemPosition(data)
            showLoading()
            // 对favorite进行非空安全检查
            val isNotFav = 1 != (data.isFavorite ?: 0)
            if (isNotFav) {
                addCollectItems.addLast(data)
                mViewModel.addCollect(FavoriteEntity(data.postId, data.userId, MMKVManager.userId, data.petId, petId))
            } else {
                deleteCollectItems.addLast(data)
                mViewModel.deleteCollect(FavoriteEntity(data.postId, data.userId, MMKVManager.userId, data.petId, petId))
            }
        }
        //点赞
        dynamicAdapter.setOnLikeListener { data: DynamicBean.RecordsDTO ->
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(data)
            val isNotLike = 1 != (data.isLiked ?: 0) // isLiked 为空时视为未点赞
            if (isNotLike) {
                addLikeItems.addLast(data)
                mViewModel.addPostLike(FavoriteEntity(data.postId, data.userId, MMKVManager.userId, data.petId, petId))

            }else{
                deleteLikeItems.addLast(data)
                mViewModel.deletePostLike(FavoriteEntity(data.postId, data.userId, MMKVManager.userId, data.petId, petId))
            }
        }
        //关注
        dynamicAdapter.setOnFollowListener { data: DynamicBean.RecordsDTO ->
            showLoading()
            doIndex = dynamicAdapter.getItemPosition(data)
            val isNotFollow = 1 != (data.isFollows ?: 0) // isFollows 为空时视为未关注
            if (isNotFollow) {
                addFollowItems.addLast(data)
                // Ownership and pet ids come from petInfo, so both are null when petInfo is null.
                mViewModel.addFollow( FollowEntity(MMKVManager.userId,data.petInfo?.ownerUserId, petId,data.petInfo?.petId,"3"))
            }else{
                deleteFollowItems.addLast(data)
                mViewModel.deleteFollow( FollowEntity(MMKVManager.userId,data.petInfo?.ownerUserId, petId,data.petInfo?.petId,"3"))
            }
        }
        //item点击详情
        dynamicAdapter.setOnDetailsListener { data: DynamicBean.RecordsDTO ->
            DynamicDetailsActivity.start(requireContext(), data)
        }
    }

    /**
     * Turns on both refresh and load-more and routes both gestures to this fragment.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mBinding?.refreshLayout?.let { refreshLayout ->
            refreshLayout.setEnableRefresh(true) // 确保刷新启用
            refreshLayout.setEnableLoadMore(true) // 确保加载更多启用
            refreshLayout.setOnRefreshListener(this)
            refreshLayout.setOnLoadMoreListener(this)
        }
        initAdapter()


    }

    /**
     * Runs on every visibility change; currentPage is reset to 1 here, so the request reloads the
     * first page and its result replaces the list.
     */
    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        if (isVisibleToUser){
            currentPage = 1
            petId = MMKVManager.getPetId()
            mViewModel.getMyCollectOrLikeDynamicList(size,currentPage,petId,flag)
        }
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // Success fills the adapter, while Error updates the empty view, keeps existing rows
            // and steps a load-more page back; both branches stop the refresh animations.
            mViewModel.dynamicListResult.collect { state ->
                state?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d("1111111111111111", "initData: result=${result.data}")
                            this@CollectFragment.setDataToAdapter(result.data)
                            closeAnimator()
                        }
                        is Result.Error -> {
                            Log.d("1111111111111111", "initData: ${result.message}")
                            if (currentPage > 1) currentPage--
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
        //关注
        lifecycleScope.launch {
            mViewModel.addFollowResult.collect { state ->
                dismissLoading()
                val row = addFollowItems.removeFirstOrNull() ?: return@collect
                state?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d("00000-点击关注", "initData: result=${result.data}")
                            // Only a Success marks the tapped post as followed.
                            row.isFollows=1
                            // Rebinds every visible row, not only the changed one.
                            dynamicAdapter.notifyDataSetChanged()
                        }
                        is Result.Error -> Log.d("00000-点击关注", "initData: ${result.message}")
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deleteFollowResult.collect { state ->
                dismissLoading()
                val row = deleteFollowItems.removeFirstOrNull() ?: return@collect
                state?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d("00000-取消关注", "initData: result=${result.data}")
                            row.isFollows=0
                            dynamicAdapter.notifyDataSetChanged()
                        }
                        is Result.Error -> Log.d("00000-取消关注", "initData: ${result.message}")
                    }
                }
            }
        }

        //收藏
        lifecycleScope.launch {
            mViewModel.addCollectResult.collect { state ->
                dismissLoading()
                val row = addCollectItems.removeFirstOrNull() ?: return@collect
                state?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d("00000", "initData: result=${result.data}")
                            row.isFavorite=1
                            // The count is adjusted locally instead of reloading the list, for
                            // example 4 becomes 5.
                            row.favoriteCount+=1
                            dynamicAdapter.notifyDataSetChanged()
                        }
                        is Result.Error -> Log.d("00000", "initData: ${result.message}")
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deleteCollectResult.collect { state ->
                dismissLoading()
                val row = deleteCollectItems.removeFirstOrNull() ?: return@collect
                state?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            row.isFavorite=0
                            // Mirrors the add path, for example 5 becomes 4; nothing prevents the
                            // count from going below zero.
                            row.favoriteCount-=1
                            dynamicAdapter.notifyDataSetChanged()
                            Log.d("00000", "initData: result=${result.data}")
                        }
                        is Result.Error -> Log.d("00000", "initData: ${result.message}")
                    }
                }
            }
        }
        //点赞
        lifecycleScope.launch {
            mViewModel.addLikeResult.collect { state ->
                dismissLoading()
                val row = addLikeItems.removeFirstOrNull() ?: return@collect
                state?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d("00000", "initData: result=${result.data}")
                            // The like flag and like count are updated together so the row stays
                            // consistent until the next reload.
                            row.isLiked=1
                            row.likeCount+=1
                            dynamicAdapter.notifyDataSetChanged()
                        }
                        is Result.Error -> Log.d("00000", "initData: ${result.message}")
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deleteLikeResult.collect { state ->
                dismissLoading()
                val row = deleteLikeItems.removeFirstOrNull() ?: return@collect
                state?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            row.isLiked=0
                            row.likeCount-=1
                            dynamicAdapter.notifyDataSetChanged()
                            Log.d("00000", "initData: result=${result.data}")
                        }
                        is Result.Error -> Log.d("00000", "initData: ${result.message}")
                    }
                }
            }
        }
    }
    /**
     * Copies the page's records into a new list; a null element throws at the !!, and null records
     * leave the list empty.
     */
    fun setDataToAdapter(data: DynamicBean) {
        val recordsDTOList = mutableListOf<DynamicBean.RecordsDTO?>()

        data.records?.forEach { record ->
            recordsDTOList.add(record!!)
        }
        // After onRefresh currentPage is 1, so setData replaces the rows; after two load-mores it
        // is 3, so addAll appends.
        if (1 == currentPage) {
            dynamicAdapter.setData(recordsDTOList)
        } else {
            dynamicAdapter.addAll(recordsDTOList)
        }
        // Checked after the merge, so an empty later page still hides the empty view when earlier
        // rows remain.
        if (dynamicAdapter.data.isEmpty()) {
            mBinding?.emptyRl?.visibility = View.VISIBLE
        } else {
            mBinding?.emptyRl?.visibility = View.GONE
        }
    }
    /**
     * Finishes both animations because the result flow does not say whether it came from a refresh
     * or a load-more.
     */
    fun closeAnimator() {
        mBinding?.refreshLayout?.let { refreshLayout ->
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }
    /**
     * Written by the adapter callbacks and read by all six toggle collectors; a second tap before
     * a result arrives overwrites it.
     */
    var doIndex=0
    // Tapped posts still awaiting their reply, one queue per kind of request, oldest first.
    private val addCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val addLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val addFollowItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteFollowItems = ArrayDeque<DynamicBean.RecordsDTO>()
    /**
     * Resets to page 1 so the next Success replaces the list; like the first load it calls
     * getMyCollectOrLikeDynamicList.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage=1
        petId = MMKVManager.getPetId()
        Log.d(getTAG(), "onRefresh: currentPage=${currentPage}")
        mViewModel.getMyCollectOrLikeDynamicList(size,currentPage,petId,flag)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request and rolled back on Error, so the next load-more asks
        // for the same page again.
        currentPage++
        petId = MMKVManager.getPetId()
        mViewModel.getMyCollectOrLikeDynamicList(size,currentPage,petId,flag)
    }
}
