/*
 * Shows one pet's likes, friends, follows or fans as a paged list, choosing the list kind from the
 * "Type" extra passed to start(). initView reads the extras, builds the one adapter that matches
 * the type and asks the view model for page 1. initData collects three view model flows: list
 * results go to setAdapterData, and follow or unfollow results reload the list from page 1.
 * Pull-to-refresh resets page to 1, while load-more advances it before requesting, so the shared
 * page field decides whether results replace or append.
 */
package com.ixsaria.main.ui.mine.pet_info.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.main.databinding.ActivityCommonListBinding
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.FollowEntity
import com.ixsaria.network.model.PetInfoLikeBean
import com.ixsaria.network.model.Result
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.launch

class CommonListActivity : BaseMvvmActivity<ActivityCommonListBinding, MineViewModel>() ,
    OnRefreshListener,
    OnLoadMoreListener {
    private lateinit var fansListAdapter: CommonFansListAdapter
    private lateinit var followsListAdapter: CommonFollowsListAdapter
    private lateinit var friendsListAdapter: CommonFriendsListAdapter
    private lateinit var likeListAdapter: CommonLikeListAdapter
    var petId: String? = ""

    private var petColor: String? = ""

    private var petAvatar: String? = ""

    /**
     * Any value other than "1", "2" or "3" gets the fans title, but only "4" gets an adapter.
     */
    var type: String? = "1" //1 点赞 2好友 3关注 4粉丝

    private var isMyPet: Boolean = true

    private val size = 10 // 页数据量
    /**
     * Page 1 replaces the adapter contents and re-checks the empty view; later pages append. For
     * example, after two load-more gestures page is 3, and the request asks for 10 items of page
     * 3.
     */
    private var page = 1 // 当前页
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        // These keys must match the ones written in start().
        petId = intent?.getStringExtra("PetId")
        petColor = intent?.getStringExtra("PetColor")
        petAvatar = intent?.getStringExtra("PetAvatar")
        type = intent?.getStringExtra("Type")
        // The elvis fallback keeps the default true when the intent itself is null.
        isMyPet = intent?.getBooleanExtra("isMyPet", true) ?: true
        mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(petColor)
        mBinding.userIconIv.setUrlCircle(petAvatar)
        val title = when (type) {
            "1" -> getString(R.string.mine_pets_text)
            "2" -> getString(R.string.mine_friend_text)
            "3" -> getString(R.string.mine_follow_text)
            else -> getString(R.string.mine_fans_text)
        }

        // The adapter is built before the first request, so it already exists when results reach
        // setAdapterData.
        initAdapter()
        mBinding.titleTv.text = title

        // This needs the Type and PetId extras to be non-null; start() always supplies both as
        // non-null Strings.
        mViewModel.getCommonList(type!!, size, page,petId!!)
    }

    /**
     * Only the adapter for the current type is assigned, and the other three stay uninitialized
     * lateinit fields. Any code that touches an adapter must branch on the same type value.
     */
    private fun initAdapter(){
        mBinding.refreshLayout.apply {
            // 设置是否可以下拉刷新
            setEnableRefresh(true)
            // 设置是否可以上拉加载
            setEnableLoadMore(true)
            // This activity handles both gestures itself, through onRefresh and onLoadMore below.
            setOnRefreshListener(this@CommonListActivity)
            setOnLoadMoreListener(this@CommonListActivity)
        }

        val layoutManager = LinearLayoutManager(this)

        if ("4" == type) {
            fansListAdapter = CommonFansListAdapter(this,isMyPet)
            mBinding.recyclerview.layoutManager = layoutManager
            mBinding.recyclerview.adapter = fansListAdapter
            // showLoading here is matched by dismissLoading in the addFollowDataResult collector.
            // A successful follow reloads the list from page 1.
            fansListAdapter.onItemFollowClickListener = { item ->
                //关注
                showLoading()
                val followEntity = FollowEntity(MMKVManager.getUserId(),item.petInfo?.ownerUserId,petId,item.petInfo?.petId,"2")
                mViewModel.addFollow(followEntity)
            }
        }else if ("1" == type){
            likeListAdapter = CommonLikeListAdapter(this)
            mBinding.recyclerview.layoutManager = layoutManager
            mBinding.recyclerview.adapter = likeListAdapter
        }else if ("3" == type){
            followsListAdapter = CommonFollowsListAdapter(this,isMyPet)
            mBinding.recyclerview.layoutManager = layoutManager
            mBinding.recyclerview.adapter = followsListAdapter
            // Follows and friends both send the same entity shape to deleteFollow. The outcome
            // arrives through cancelFollowDataResult.
            followsListAdapter.onItemCancelFollowClickListener = { item ->
                //取消关注
                showLoading()
                val followEntity = FollowEntity(MMKVManager.getUserId(),item.petInfo?.ownerUserId,petId,item.petInfo?.petId,"2")
                mViewModel.deleteFollow(followEntity)
            }
        }else if ("2" == type){
            friendsListAdapter = CommonFriendsListAdapter(this,isMyPet)
            mBinding.recyclerview.layoutManager = layoutManager
            mBinding.recyclerview.adapter = friendsListAdapter
            friendsListAdapter.onItemCancelFriendsClickListener = { item ->
                //取消朋友
                showLoading()
                val followEntity = FollowEntity(MMKVManager.getUserId(),item.petInfo?.ownerUserId,petId,item.petInfo?.petId,"2")
                mViewModel.deleteFollow(followEntity)
            }
        }
    }

    /**
     * Each collector runs in lifecycleScope, so it stays active until the activity is destroyed.
     */
    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // A success stops the refresh animation inside setAdapterData. An error or a null
            // value stops it here, so the header never stays spinning.
            mViewModel.commonListDataResult.collect { result ->
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: ${it.data}")
                            setAdapterData(it.data)
                        }
                        is Result.Error -> {
                            // A failed later page is requested again on the next load-more.
                            if (page > 1) page--
                            closeAnimator()
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }?: closeAnimator()
            }
        }
        lifecycleScope.launch {
            mViewModel.addFollowDataResult.collect { result ->
                dismissLoading()
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: ${it.data}")
                            ToastBlackUtil.show(getString(R.string.follow_success_tips_text))
                            // Resetting to 1 makes the reload replace the list instead of
                            // appending to it.
                            page = 1
                            mViewModel.getCommonList(type!!, size, page,petId!!)
                        }
                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.cancelFollowDataResult.collect { result ->
                dismissLoading()
                result?.let {
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: ${it.data}")
                            ToastBlackUtil.show(getString(R.string.cancel_follow_success_tips_text))
                            // Same reset as after a follow, so the removed entry disappears when
                            // page 1 is reloaded.
                            page = 1
                            mViewModel.getCommonList(type!!, size, page,petId!!)
                        }
                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * The branches mirror initAdapter, because only the adapter for the current type was
     * initialized. The empty view is evaluated only on page 1. For example, a page 3 result with
     * no records leaves both the list and the empty view unchanged.
     */
    private fun setAdapterData(data: PetInfoLikeBean?){
        if ("4" == type) {
            if (1 == page){
                fansListAdapter.setData(data?.records)
                // The check reads the adapter's data after setData, not the records argument, so a
                // null records list is judged by whatever the adapter holds.
                if (fansListAdapter.data.isEmpty()){
                    mBinding.emptyRl.visibility = View.VISIBLE
                }else{
                    mBinding.emptyRl.visibility = View.GONE
                }
            }else{
                fansListAdapter.addAll(data?.records)
            }
        }else if ("1" == type){
            if (1 == page){
                likeListAdapter.setData(data?.records)
                if (likeListAdapter.data.isEmpty()){
                    mBinding.emptyRl.visibility = View.VISIBLE
                }else{
                    mBinding.emptyRl.visibility = View.GONE
                }
            }else{
                likeListAdapter.addAll(data?.records)
            }
        }else if ("3" == type){
            if (1 == page){
                followsListAdapter.setData(data?.records)
                if (followsListAdapter.data.isEmpty()){
                    mBinding.emptyRl.visibility = View.VISIBLE
                }else{
                    mBinding.emptyRl.visibility = View.GONE
                }
            }else{
                followsListAdapter.addAll(data?.records)
            }
        }else if ("2" == type){
            if (1 == page){
                friendsListAdapter.setData(data?.records)
                if (friendsListAdapter.data.isEmpty()){
                    mBinding.emptyRl.visibility = View.VISIBLE
                }else{
                    mBinding.emptyRl.visibility = View.GONE
                }
            }else{
                friendsListAdapter.addAll(data?.records)
            }
        }
        // This runs for every type and page, ending whichever gesture started the request.
        closeAnimator()
    }

    /**
     * Both calls are made because nothing records whether a refresh or a load-more is in progress.
     */
    private fun closeAnimator(){
        mBinding.refreshLayout.finishRefresh()
        mBinding.refreshLayout.finishLoadMore()
    }

    override fun onResume() {
        super.onResume()
        // The back listener is registered again on every resume, not once in initView.
        mBinding.backIv.onClick {
            this.finish()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // Load-more remains enabled after a refresh, so paging continues from page 1.
        mViewModel.getCommonList(type!!, size, page,petId!!)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is incremented before the request, and the matching result is appended
        // in setAdapterData because page is no longer 1.
        page++
        mViewModel.getCommonList(type!!, size, page,petId!!)
    }

    companion object{
        /**
         * This writes the five extras that initView reads. Every parameter is non-null, which
         * satisfies the non-null assertions on type and petId.
         */
        fun start(context: Context, petId: String, petColor: String, petAvatar: String, type: String, isMyPet:Boolean) {
            val intent = Intent(context, CommonListActivity::class.java)
            intent.putExtra("PetId", petId)
            intent.putExtra("PetColor", petColor)
            intent.putExtra("PetAvatar", petAvatar)
            intent.putExtra("Type", type)
            intent.putExtra("isMyPet", isMyPet)
            context.startActivity(intent)
        }
    }

}
