/*
 * Shows the user's fences in a list, reloads them from the view model each time the fragment
 * becomes visible, and lets the user open, delete or create fences. The view model exposes two
 * flows. fencesResult refills the local fences list and the adapter. deleteFenceResult hides the
 * loading indicator and, on success, asks for the list again, so the deleted row disappears
 * through the same refill path. Creation is refused once the loaded list holds five fences, so
 * that limit depends on the latest fencesResult having arrived.
 */
package com.ixsaria.main.ui.fence

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.adapter.FenceAdapter
import com.ixsaria.main.databinding.FragmentFenceBinding
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.ui.fence.create_fence.CreateFenceActivity
import com.ixsaria.main.ui.fence.create_fence.circle.CircleFenceActivity
import com.ixsaria.main.ui.fence.create_fence.hand_drawn.HandDrawnActivity
import com.ixsaria.main.ui.fence.create_fence.polygon.PolygonActivity
import com.ixsaria.main.ui.fence.fence_map.FenceMapActivity
import com.ixsaria.main.ui.fence.viewmodel.FenceViewModel
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.FenceBean
import com.ixsaria.network.model.Result

import kotlinx.coroutines.launch

class FenceFragment : BaseMvvmFragment<FragmentFenceBinding, FenceViewModel>() {

    /**
     * Assigned in initAdapter; the fencesResult collector calls setData on it, so it must be
     * assigned before the first successful result arrives or access throws.
     */
    private lateinit var fenceAdapter: FenceAdapter
    /**
     * Holds the last successful list; the creation limit in onResume reads its size.
     */
    private val fences = mutableListOf<FenceBean>()

    override fun onFragmentVisible(isVisibleToUser: Boolean) {
        super.onFragmentVisible(isVisibleToUser)
        Log.d(TAG, "onFragmentVisible: isVisibleToUser:$isVisibleToUser")
        if (isVisibleToUser) {
            // Fetches again for the stored user id on every visibility change to true, so changes
            // made in the fence screens show when the user returns.
            mViewModel.getFenceList(MMKVManager.getUserId())
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initAdapter()
    }

    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(requireContext())
        fenceAdapter = FenceAdapter(requireContext())
        mBinding?.rv?.apply {
            this.layoutManager = layoutManager
            adapter = fenceAdapter
        }

        fenceAdapter.apply {
            // fenceType chooses the editor: "1" opens the circle screen, "2" the polygon screen,
            // and any other value, null included, the hand-drawn screen.
            onItemDetailsListener = { fenceBean ->
                when (fenceBean.fenceType) {
                    "1" -> {
                        CircleFenceActivity.start(requireContext(), fenceBean)
                    }
                    "2" -> {
                        PolygonActivity.start(requireContext(), fenceBean)
                    }
                    else -> {
                        HandDrawnActivity.start(requireContext(), fenceBean)
                    }
                }
            }

            onItemDeleteListener = { fenceBean ->
                DialogBuilder(requireContext()).title(getString(R.string.notifyTitle))
                    .message(getString(R.string.delete_fence_tips_text))
                    .cancelText(getString(R.string.cancel))
                    .sureText(getString(R.string.delete_text)).setCancelable(false)
                    .setSureOnClickListener {
                        // The indicator stays up until the deleteFenceResult collector dismisses
                        // it.
                        showLoading()
                        fenceBean.fenceId?.run {
                            mViewModel.deleteFence(this)
                        }
                    }.build().show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mBinding?.backIv?.onClick { FenceMapActivity.start(requireContext()) }
        mBinding?.addRl?.onClick {
            // Example: with five fences loaded, tapping add shows the fence_end toast and returns
            // without opening CreateFenceActivity; with four loaded, the creation screen opens.
            if (fences.size == 5) {
                ToastBlackUtil.show(getString(R.string.fence_end))
                return@onClick
            }
            CreateFenceActivity.start(requireContext())
        }
        mBinding?.addIv?.onClick {
            if (fences.size == 5) {
                ToastBlackUtil.show(getString(R.string.fence_end))
                return@onClick
            }
            CreateFenceActivity.start(requireContext())
        }
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            mViewModel.fencesResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        // Cleared first so that the list mirrors the latest response instead of
                        // growing across reloads.
                        fences.clear()
                        result.data?.forEach {
                            fences.add(it!!)
                        }
                        // The empty placeholder shows only when the response gave no fences, which
                        // includes a null data list.
                        if (fences.isEmpty()) {
                            mBinding?.emptyRl?.visibility = View.VISIBLE
                        } else {
                            mBinding?.emptyRl?.visibility = View.GONE
                        }
                        fenceAdapter.setData(fences)
                    }

                    is Result.Error -> {
                        Log.d(TAG, "initData: ${result.message}")
                    }

                    // A null result leaves the list and the placeholder unchanged.
                    null -> {}
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.deleteFenceResult.collect { result ->
                dismissLoading()
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result=${result.data}")
                        // The server list has changed, so it is fetched again, and the
                        // fencesResult collector redraws the rows and the empty state.
                        mViewModel.getFenceList(MMKVManager.getUserId())
                    }

                    is Result.Error -> {
                        // On failure the list stays as it was and only a log line is written.
                        Log.d(TAG, "initData: ${result.message}")
                    }

                    null -> {}
                }
            }
        }
    }
}
