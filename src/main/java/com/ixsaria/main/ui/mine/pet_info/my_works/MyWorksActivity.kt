/*
 * Shows one pet's posts as a paged list with pull-to-refresh and load-more. start packs the pet
 * id, color, avatar and owner id into the Intent, and initView reads them back, draws the header,
 * wires the refresh layout and adapter, and requests page 1. initData collects the view model's
 * dynamicListResult flow. Each result either replaces or appends rows depending on currentPage,
 * and then both refresh and load-more animations are stopped. onRefresh and onLoadMore set
 * currentPage before they request, so the page value at the time a result arrives decides how it
 * is applied.
 */
package com.ixsaria.main.ui.mine.pet_info.my_works

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrlCircle
import com.ixsaria.main.databinding.ActivityMyWorksBinding
import com.ixsaria.main.ui.community.details.DynamicDetailsActivity
import com.ixsaria.main.ui.community.fragments.DynamicAdapter
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.network.model.DynamicBean
import com.ixsaria.network.model.Result
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.launch

class MyWorksActivity :
    BaseMvvmActivity<ActivityMyWorksBinding, MineViewModel>(), OnRefreshListener,
    OnLoadMoreListener {


    /**
     * These start as empty strings but end up holding whatever getStringExtra returns, which is
     * null when an extra is absent.
     */
    private var petId: String? = ""
    private var petColor: String? = ""
    private var petAvatar: String? = ""
    private var ownUserId: String? = ""
    lateinit var dynamicAdapter: DynamicAdapter
    /**
     * Page size sent with every request; currentPage counts from 1.
     */
    private var size = 10
    private var currentPage = 1

    companion object {
        /**
         * The extra keys written here must match the keys read in initView.
         */
        fun start(context: Context, petId: String, petColor: String, petAvatar: String, ownUserId: String,) {
            val intent = Intent(context, MyWorksActivity::class.java)
            intent.putExtra("PetId", petId)
            intent.putExtra("PetColor", petColor)
            intent.putExtra("OwnUserId", ownUserId)
            intent.putExtra("PetAvatar", petAvatar)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(
            this,
            resources.getColor(com.ixsaria.framework.R.color.status_bar_color)
        )
        this.petId = intent?.getStringExtra("PetId")
        this.petColor = intent?.getStringExtra("PetColor")
        petAvatar = intent?.getStringExtra("PetAvatar")
        ownUserId = intent?.getStringExtra("OwnUserId")
        mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(petColor)
        mBinding.userIconIv.setUrlCircle(petAvatar)
        val refreshLayout = mBinding.refreshLayout
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        initAdapter()
        // petId is passed twice, alongside the signed-in user id from MMKVManager. The !!
        // operators throw if the Intent had no PetId or OwnUserId.
        mViewModel.getDynamicToPetList(size, currentPage, this.petId!!, MMKVManager.getUserId(),this.petId!!,ownUserId!!)
    }

    private fun initAdapter() {
        val manager = LinearLayoutManager(this)
        dynamicAdapter = DynamicAdapter(this)
        val recyclerView = mBinding.recyclerview
        recyclerView.layoutManager = manager
        recyclerView.adapter = dynamicAdapter
        // Tapping a post opens the detail screen with the value the adapter hands back.
        dynamicAdapter.setOnDetailsListener {
            DynamicDetailsActivity.start(this,it)
        }
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // collect suspends for the life of lifecycleScope, so this one coroutine receives
            // every later page result.
            mViewModel.dynamicListResult.collect {
                when(it){
                    is Result.Success ->{
                        Log.d("1111111111111111", "initData: result=${it.data}")
                        setDataToAdapter(it.data)
                        closeAnimator()
                    }
                    is Result.Error ->{
                        Log.d("1111111111111111", "initData: ${it.message}")
                        // A failed later page is requested again on the next load-more.
                        if (currentPage > 1) currentPage--
                        // On an error the existing rows stay; the empty view appears only when
                        // nothing has been loaded yet.
                        if (dynamicAdapter.data.isEmpty()){
                            mBinding.emptyRl.visibility = View.VISIBLE
                        }else{
                            mBinding.emptyRl.visibility = View.GONE
                        }
                        closeAnimator()
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The back button click is registered again on every resume.
        mBinding.backIv.onClick {
            finish()
        }
    }


    fun setDataToAdapter(data: DynamicBean) {
        val list = mutableListOf<DynamicBean.RecordsDTO>()
        // A null records list yields an empty page, while a null entry inside it throws through
        // !!.
        data.records?.forEach {
            list.add(it!!)
        }
        // Page 1 replaces all rows, so a refresh drops the old posts; any later page is appended.
        if (1 == currentPage){
            dynamicAdapter.setData(list)
        }else{
            dynamicAdapter.addAll(list)
        }
        if (dynamicAdapter.data.isEmpty()){
            mBinding.emptyRl.visibility = View.VISIBLE
        }else{
            mBinding.emptyRl.visibility = View.GONE
        }
    }

    fun closeAnimator() {
        // Both animations are finished because the result does not say which gesture triggered the
        // request.
        mBinding.refreshLayout.finishRefresh()
        mBinding.refreshLayout.finishLoadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the next result replace the whole list.
        currentPage = 1
        mViewModel.getDynamicToPetList(size, currentPage, petId!!, MMKVManager.getUserId(),petId!!,ownUserId!!)
    }

    /**
     * The page number is raised before the request, for example from 2 to 3, so the page 3 result
     * is appended.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        mViewModel.getDynamicToPetList(size, currentPage, petId!!, MMKVManager.getUserId(),petId!!,ownUserId!!)
    }
}
