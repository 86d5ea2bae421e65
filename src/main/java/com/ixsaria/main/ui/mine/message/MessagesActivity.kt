/*
 * Shows the current user's messages as a paged list with pull-to-refresh and load-more. Every
 * request goes through the view model's getMessagePage with pageSize, page and the user id from
 * MMKVManager. Results come back on getMessagePageResult, which initData collects for the life of
 * the activity. The page field is state shared between the two gesture listeners and that
 * collector. When a result arrives, the collector reads page to decide whether to replace the rows
 * or append them, and then stops both refresh animations.
 */
package com.ixsaria.main.ui.mine.message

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
import com.ixsaria.main.databinding.ActivityMessagesBinding
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.network.model.Result
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.launch

class MessagesActivity : BaseMvvmActivity<ActivityMessagesBinding, MineViewModel>(),
    OnRefreshListener, OnLoadMoreListener {

    /**
     * Page numbers start at 1. Refresh sets this back to 1 and load-more adds one, and the
     * collector reads it to choose between replacing and appending.
     */
    private var page: Int = 1
    private var pageSize: Int = 10
    lateinit var messagesAdapter: MessagesAdapter

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(com.ixsaria.framework.R.color.status_bar_color))
        mBinding.refreshLayout.setEnableRefresh(true)
        mBinding.refreshLayout.setEnableLoadMore(true) //是否开启加载更多功能
        mBinding.refreshLayout.setOnRefreshListener(this)
        mBinding.refreshLayout.setOnLoadMoreListener(this)
        initAdapter()
        // The first fetch runs after initAdapter, because the collector writes into
        // messagesAdapter, which is lateinit.
        mViewModel.getMessagePage(pageSize, page, MMKVManager.getUserId())

    }

    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(this@MessagesActivity)
        messagesAdapter = MessagesAdapter(this)
        mBinding.rv.layoutManager = linearLayoutManager
        mBinding.rv.adapter = messagesAdapter

    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            mViewModel.getMessagePageResult.collect { result ->
                dismissLoading()
                // A null result only stops the spinners. The success and error branches also call
                // closeAnimator, so every emission ends the refresh or load-more state.
                result?.let {
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData00000000000: result=" + result.data?.records)

                            // On page 1, for example after a pull-to-refresh, the rows are
                            // replaced. On a later page, such as page 3 after two load-mores, the
                            // records are appended.
                            if (page == 1) {
                                messagesAdapter.data = result.data?.records
                            } else {
                                messagesAdapter.addAll(result.data?.records)
                            }
                            closeAnimator()
                            // This checks the adapter's whole list after the update, not just this
                            // page. The empty view appears only when no rows are held at all.
                            if (messagesAdapter.data.isEmpty()) {
                                mBinding.emptyRl.visibility = View.VISIBLE
                            } else {
                                mBinding.emptyRl.visibility = View.GONE
                            }
                        }
                        is Result.Error -> {
                            // Errors are logged, a failed later page is asked for again on the
                            // next load-more, and the list keeps the rows it already had.
                            Log.d(TAG, "initData: ${result.message}")
                            if (page > 1) page--
                            closeAnimator()
                        }
                    }
                } ?: closeAnimator()
            }
        }
    }

    /**
     * Both finish calls are made because the same collector answers both the refresh gesture and
     * the load-more gesture.
     */
    fun closeAnimator() {
        mBinding.refreshLayout.finishRefresh()
        mBinding.refreshLayout.finishLoadMore()
    }

    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mViewModel.getMessagePage(pageSize, page, MMKVManager.getUserId())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Moves to the next page, for example from 2 to 3, before requesting it. The collector
        // then sees page greater than 1 and appends.
        page++
        mViewModel.getMessagePage(pageSize, page, MMKVManager.getUserId())
    }

    companion object {
        /**
         * Passes no extras, because the activity reads the user id from MMKVManager itself.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    MessagesActivity::class.java
                )
            )
        }
    }
}
