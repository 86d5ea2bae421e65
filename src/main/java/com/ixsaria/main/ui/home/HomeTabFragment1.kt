/*
 * First home tab: shows a single-column vertical list backed by HomeItemAdapter in the fragment's
 * RecyclerView.
 */
package com.ixsaria.main.ui.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.main.databinding.FragmentHome1Binding
import com.ixsaria.main.ui.home.adapter.HomeItemAdapter
import com.ixsaria.main.ui.home.viewmodel.HomeViewModel

class HomeTabFragment1 : BaseMvvmFragment<FragmentHome1Binding, HomeViewModel>() {

    /**
     * This is lateinit and is assigned in initView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var homeItemAdapter: HomeItemAdapter

    override fun initView(view: View, savedInstanceState: Bundle?) {
        //实例化StaggeredGridLayoutManager，瀑布流主要在这里实现，第一个参数是列数，第二个是布局方向（横向/纵向）
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        //设置适配器

        homeItemAdapter = HomeItemAdapter(requireContext())
        // Because mBinding is nullable, a missing binding means the layout manager and adapter are
        // skipped without any error.
        mBinding?.recyclerView?.apply {
            layoutManager = staggeredGridLayoutManager
            adapter = homeItemAdapter
        }
    }

    /**
     * This only delegates to the base class and loads no data of its own.
     */
    override fun initData() {
        super.initData()
    }
}
