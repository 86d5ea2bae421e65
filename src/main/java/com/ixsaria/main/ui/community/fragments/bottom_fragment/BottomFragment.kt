/*
 * Shows a paged list of community posts in a bottom sheet and lets the user favorite, like and
 * follow each one. onViewCreated reads the pet id and flag from the arguments. It then builds the
 * adapter, whose tap listeners send add or delete requests to the activity-scoped
 * CommunityViewModel, and initData requests the first page and starts one collector per result
 * flow. Each tap queues the tapped item for its kind of request, and each successful result writes
 * the new state into the oldest queued item. currentPage holds the paging state:
 * onRefresh resets it and onLoadMore advances it, and setDataToAdapter reads it to decide between
 * replacing and appending.
 */
package com.ixsaria.main.ui.community.fragments.bottom_fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.R
import com.ixsaria.main.ui.community.details.DynamicDetailsActivity
import com.ixsaria.main.ui.community.fragments.DynamicAdapter
import com.ixsaria.main.ui.community.viewmodel.CommunityViewModel
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.FavoriteEntity
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.Result
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.launch

class BottomFragment : BottomSheetDialogFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Page size sent with every list request.
     */
    private var size: Int = 10
    /**
     * One-based page number that setDataToAdapter reads when a result arrives: page 1 replaces the
     * adapter contents and any later page appends.
     */
    private var currentPage: Int = 1
    /**
     * Starts as the value from the arguments; onRefresh and onLoadMore overwrite it with
     * MMKVManager.getPetId(), and the entities built in the tap listeners read whichever value is
     * current.
     */
    private var petId: String = ""
    /**
     * Passed unchanged to every getDynamicList call.
     */
    private var flag: Int = 1
    // 定义静态常量作为参数键名
    companion object {
        /**
         * The same keys are written by newInstance and read in onViewCreated, so both sides must
         * use these constants.
         */
        private const val ARG_PET_ID = "petId"
        private const val ARG_FLAG = "flag"

        // 定义静态工厂方法创建实例
        fun newInstance(petId: String, flag: Int): BottomFragment {
            // Values travel in the arguments bundle because the system recreates fragments through
            // the no-argument constructor and restores only the bundle.
            val fragment = BottomFragment()
            val args = Bundle().apply {
                putString(ARG_PET_ID, petId)
                putInt(ARG_FLAG, flag)
            }
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Scoped to the host activity, so this sheet shares the view model and its result flows with
     * anything else in that activity.
     */
    private val viewModel: CommunityViewModel by activityViewModels()
    private lateinit var recyclerview: RecyclerView

    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Visible whenever the adapter holds no items after a load or a failed load.
     */
    lateinit var emptyRl: RelativeLayout

    //适配器
    lateinit var dynamicAdapter: DynamicAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog adds the returned view itself.
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An absent key yields an empty string.
        petId = arguments?.getString(ARG_PET_ID) ?: ""
        // getInt returns 0 when the bundle exists but lacks the key, so the fallback of 1 applies
        // only when there are no arguments at all.
        flag = arguments?.getInt(ARG_FLAG) ?: 1

        val closeIv = view.findViewById<ImageView>(R.id.close_iv)
        closeIv.setOnClickListener {
            dismiss()
        }

        recyclerview = view.findViewById(R.id.recyclerview)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        emptyRl = view.findViewById(R.id.empty_rl)
        // initAdapter must run before initData, because the collectors touch the lateinit
        // dynamicAdapter and would throw if it were uninitialized.
        initAdapter()
        initData()
    }

    /**
     * Position of the last tapped row, set by the tap listeners.
     */
    private var doIndex: Int = 0
    // Tapped posts still awaiting their reply, one queue per kind of request, oldest first.
    private val addCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteCollectItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val addLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteLikeItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val addFollowItems = ArrayDeque<DynamicBean.RecordsDTO>()
    private val deleteFollowItems = ArrayDeque<DynamicBean.RecordsDTO>()

    /**
     * 初始化话列表适配器
     */
    private fun initAdapter() {

        val layoutManager = LinearLayoutManager(requireContext())
        dynamicAdapter = DynamicAdapter(requireContext())
        recyclerview.layoutManager = layoutManager
        recyclerview.adapter = dynamicAdapter
        // Any isFavorite value other than 1 counts as not favorited, so 0 sends addCollect and 1
        // sends deleteCollect.
        dynamicAdapter.setOnCollectionListener { record ->
            doIndex = dynamicAdapter.getItemPosition(record)
            if (record.isFavorite != 1) {
                // The last, positional argument is this sheet's petId, the pet performing the
                // action; targetPetId is the post's own pet.
                addCollectItems.addLast(record)
                viewModel.addCollect(
                    FavoriteEntity(
                        postId = record.postId,  //收藏帖子id
                        userId = record.userId, //帖子发布者userId
                        likerId = MMKVManager.getUserId(), //点赞者userId
                        targetPetId = record.petId,
                        petId
                    )
                )
            } else {
                deleteCollectItems.addLast(record)
                viewModel.deleteCollect(
                    FavoriteEntity(
                        postId = record.postId,  //收藏帖子id
                        userId = record.userId, //帖子发布者userId
                        likerId = MMKVManager.getUserId(), //点赞者userId
                        targetPetId = record.petId,
                        petId
                    )
                )
            }
        }

        // Likes follow the same toggle rule on isLiked: 1 sends deletePostLike, anything else
        // sends addPostLike.
        dynamicAdapter.setOnLikeListener { record ->
            doIndex = dynamicAdapter.getItemPosition(record)
            if (record.isLiked != 1) {
                addLikeItems.addLast(record)
                viewModel.addPostLike(
                    FavoriteEntity(
                        postId = record.postId,  //收藏帖子id
                        userId = record.userId, //帖子发布者userId
                        likerId = MMKVManager.getUserId(), //点赞者userId
                        targetPetId = record.petId,
                        petId
                    )
                )
            } else {
                deleteLikeItems.addLast(record)
                viewModel.deletePostLike(
                    FavoriteEntity(
                        postId = record.postId,  //收藏帖子id
                        userId = record.userId, //帖子发布者userId
                        likerId = MMKVManager.getUserId(), //点赞者userId
                        targetPetId = record.petId,
                        petId
                    )
                )
            }
        }

        // Follow targets come from petInfo, so a post without petInfo sends null followingId and
        // followedPetId; followType "3" marks following a post.
        dynamicAdapter.setOnFollowListener { record ->
            doIndex = dynamicAdapter.getItemPosition(record)
            if (record.isFollows != 1) {
                addFollowItems.addLast(record)
                viewModel.addFollow(
                    FollowEntity(
                        followerId = MMKVManager.getUserId(), //关注人发起关注操作使用
                        followingId = record.petInfo?.ownerUserId,//内容发布者的userId
                        followerPetId = petId,
                        followedPetId = record.petInfo?.petId,
                        followSource = "3", //1关注用户,2粉丝关注用户,3关注帖子
                    )
                )
            } else {
                deleteFollowItems.addLast(record)
                viewModel.deleteFollow(
                    FollowEntity(
                        followerId = MMKVManager.getUserId(), //关注人发起关注操作使用
                        followingId = record.petInfo?.ownerUserId,//内容发布者的userId
                        followerPetId = petId,
                        followedPetId = record.petInfo?.petId,
                        followSource = "3", //1关注用户,2粉丝关注用户,3关注帖子
                    )
                )
            }
        }

        // Only opens the details screen and changes no list state.
        dynamicAdapter.setOnDetailsListener { record ->
            DynamicDetailsActivity.start(requireContext(), record)//跳转话题详情页
        }
    }

    /**
     * 接收数据结果
     */

    private fun initData() {
        // The request is sent before the collectors start, and its result reaches the first
        // collector through dynamicListResult.
        viewModel.getDynamicList(size, currentPage, petId, flag)
        // collect suspends for as long as the flow stays active, so each flow needs its own
        // launch; all of them stop when the fragment's lifecycleScope is cancelled.
        lifecycleScope.launch {
            viewModel.dynamicListResult.collect {
                // Null emissions are ignored, so only real Success or Error values reach the list.
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d("1111111111111111", "initData: result=" + result.data)
                            setDataToAdapter(result.data)
                            // Called on both success and error so the refresh or load-more
                            // indicator always stops.
                            closeAnimator()
                        }

                        is Result.Error -> {
                            Log.d("1111111111111111", "initData: " + result.message)
                            if (currentPage > 1) {
                                currentPage -= 1
                            }
                            // On error the items already loaded stay, and the empty view appears
                            // only if nothing has been loaded.
                            if (dynamicAdapter.data.isEmpty()) {
                                emptyRl.visibility = View.VISIBLE
                            } else {
                                emptyRl.visibility = View.GONE
                            }
                            closeAnimator()
                        }
                    }
                }
            }
        }
        //添加关注
        lifecycleScope.launch {
            viewModel.addFollowResult.collect {
                val row = addFollowItems.removeFirstOrNull() ?: return@collect
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d("00000-点击关注", "initData: result=" + result.data)
                            // The server is not asked for fresh data; only the local flag flips,
                            // and notifyDataSetChanged rebinds every visible row.
                            row.isFollows = 1
                            dynamicAdapter.notifyDataSetChanged()
                        }

                        is Result.Error -> {
                            Log.d("00000-点击关注", "initData: " + result.message)
                        }
                    }
                }
            }
        }
        //删除关注
        lifecycleScope.launch {
            viewModel.deleteFollowResult.collect {
                val row = deleteFollowItems.removeFirstOrNull() ?: return@collect
                it?.let { result ->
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
        }
        //添加收藏
        lifecycleScope.launch {
            viewModel.addCollectResult.collect {
                val row = addCollectItems.removeFirstOrNull() ?: return@collect
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d("00000", "initData: result=" + result.data)
                            // The count is adjusted locally rather than reloaded, so a post with
                            // favoriteCount 5 shows 6.
                            row.isFavorite = 1
                            row.let {
                                it.favoriteCount += 1
                            }
                            dynamicAdapter.notifyDataSetChanged()
                        }

                        is Result.Error -> {
                            Log.d("00000", "initData: " + result.message)
                        }
                    }
                }
            }
        }
        //删除收藏
        lifecycleScope.launch {
            viewModel.deleteCollectResult.collect {
                val row = deleteCollectItems.removeFirstOrNull() ?: return@collect
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            // Mirrors the add case: favoriteCount 6 becomes 5 and isFavorite
                            // returns to 0.
                            row.isFavorite = 0
                            row.let {
                                it.favoriteCount -= 1
                            }
                            dynamicAdapter.notifyDataSetChanged()
                            Log.d("00000", "initData: result=" + result.data)
                        }

                        is Result.Error -> {
                            //提示可能取消收藏失败
                            Log.d("00000", "initData: " + result.message)
                        }
                    }
                }
            }
        }
        //添加点赞
        lifecycleScope.launch {
            viewModel.addLikeResult.collect {
                val row = addLikeItems.removeFirstOrNull() ?: return@collect
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d("00000", "initData: result=" + result.data)
                            // A post with likeCount 12 shows 13 after a successful like.
                            row.isLiked = 1
                            row.let {
                                it.likeCount += 1
                            }

                            dynamicAdapter.notifyDataSetChanged()
                        }

                        is Result.Error -> {
                            Log.d("00000", "initData: " + result.message)
                        }
                    }
                }
            }
        }
        //删除点赞
        lifecycleScope.launch {
            viewModel.deleteLikeResult.collect {
                val row = deleteLikeItems.removeFirstOrNull() ?: return@collect
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            // Reverses the like locally, so likeCount 13 becomes 12.
                            row.isLiked = 0
                            row.let {
                                it.likeCount -= 1
                            }
                            dynamicAdapter.notifyDataSetChanged()
                            Log.d("00000", "initData: result=" + result.data)
                        }

                        is Result.Error -> {
                            //提示可能取消点赞失败
                            Log.d("00000", "initData: " + result.message)
                        }
                    }
                }
            }
        }
    }


    /**
     * 设置数据到 adapter
     */
    fun setDataToAdapter(data: DynamicBean) {
        // The records are copied into a fresh list, and a null records field produces an empty
        // list; on page 1 that clears the adapter and shows the empty view.
        val list: MutableList<DynamicBean.RecordsDTO> = ArrayList<DynamicBean.RecordsDTO>()
        data.records?.forEach {
            list.add(it!!)
        }

        // With size 10, page 1 sets 10 items and page 2 appends its 10 for a total of 20.
        if (1 == currentPage) {
            //当前第一页
            dynamicAdapter.setData(list)
        } else {
            //不是第一页
            dynamicAdapter.addAll(list)
        }

        // Checked after every load so the empty view reflects the whole list, not just the latest
        // page.
        if (dynamicAdapter.data.isEmpty()) {
            emptyRl.visibility = View.VISIBLE
        } else {
            emptyRl.visibility = View.GONE
        }
    }

    /**
     * 下拉刷新 上拉加载 关闭动画
     */
    fun closeAnimator() {
        //关闭动画
        refreshLayout.finishRefresh()
        // Both finish calls are made because one method handles results from refresh and load more
        // alike, and the caller does not know which started the request.
        refreshLayout.finishLoadMore()
    }

    /**
     * 第一次刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        //得到宠物id
        currentPage = 1
        // currentPage is reset before the request so the result replaces the list instead of
        // appending to it.
        petId = MMKVManager.getPetId()
        viewModel.getDynamicList(size, currentPage, petId, flag)
    }

    /**
     * 加载更多
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page advances before the request is sent, so when the result arrives currentPage is
        // above 1 and setDataToAdapter appends.
        currentPage += 1
        petId = MMKVManager.getPetId()
        viewModel.getDynamicList(size, currentPage, petId, flag)
    }
}
