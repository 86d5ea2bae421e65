/*
 * Shows a two-tab pager topped by a line indicator and feeds view-model results into the screen.
 * Tapping a tab title and swiping the pager both set currentRankIndex: tab 0 gives 1 and tab 1
 * gives 2. initData starts one lifecycle coroutine for each view-model flow and hands each a
 * collector built around this fragment. closeAnimator ends a running pull-to-refresh and resets
 * refreshProgress.
 */
package com.ixsaria.main.ui.health

import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.framework.utils.DisplayUtils
import com.ixsaria.main.R
import com.ixsaria.main.databinding.FragmentHealthBinding
import com.ixsaria.main.ui.health.viewmodel.HealthViewModel
import com.ixsaria.main.widget.SelectMineListPagerTitleView
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class HealthFragment : BaseMvvmFragment<FragmentHealthBinding, HealthViewModel>() {

    /**
     * Holds the two tab labels, which are filled in only once the fragment is attached; its fixed
     * size of 2 is the tab count the adapter reports.
     */
    private val strTitle = arrayOfNulls<String>(2)

    private var commonNavigator: CommonNavigator? = null

    /**
     * Starts at 0 and becomes 1 or 2 only after a tab click or a page selection.
     */
    private var currentRankIndex = 0
    
    /**
     * Set back to 0 by closeAnimator, and only when a running refresh is actually finished.
     */
    internal var refreshProgress = 0

    /**
     * Both guards log and return early, leaving commonNavigator null and the indicator unbound for
     * that call.
     */
    private fun initMagicIndicatorLayout() {
        // Check if Fragment is attached to a context
        if (!isAdded || context == null) {
            Log.w(TAG, "initMagicIndicatorLayout: Fragment not attached to context")
            return
        }

        // Check if mBinding is available
        if (mBinding == null) {
            Log.w(TAG, "initMagicIndicatorLayout: binding is null")
            return
        }
        
        // The labels are read here rather than at construction because getString needs the
        // attached context checked above.
        strTitle[0] = getString(com.ixsaria.framework.R.string.community_all_text)
        strTitle[1] = getString(com.ixsaria.framework.R.string.community_friends_text)

        commonNavigator = CommonNavigator(requireContext())
        commonNavigator!!.setScrollPivotX(0.8f)
        commonNavigator!!.setAdjustMode(true)

        val adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return strTitle.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Every title gets the same colours and size; only the label at index differs, so
                // the index must stay below strTitle's size.
                val pagerTitleView = SelectMineListPagerTitleView(requireContext())
                pagerTitleView.setNormalColor(Color.parseColor("#333333"))
                pagerTitleView.setSelectedColor(resources.getColor(R.color.black))
                pagerTitleView.text = strTitle[index]
                pagerTitleView.textSize = 13f
                // Moving the pager also fires onPageSelected, which sets the same rank index
                // again, so taps and swipes stay consistent.
                pagerTitleView.setOnClickListener {
                    mBinding?.viewpager?.currentItem = index
                    // Map the selected tab to the rank index: 0->1, 1->2
                    currentRankIndex = if (index == 0) 1 else 2
                }
                return pagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.lineWidth = DisplayUtils.dpToPx(requireContext(), 20f).toFloat()
                indicator.lineHeight = DisplayUtils.dpToPx(requireContext(), 2f).toFloat()
                indicator.setColors(resources.getColor(R.color.main_color))
                indicator.roundRadius = DisplayUtils.dpToPx(requireContext(), 2f).toFloat()
                // In exact mode the line keeps its fixed 20 dp width instead of stretching to the
                // width of the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                return indicator
            }
        }
        commonNavigator!!.adapter = adapter

        // The indicator is attached only when both views exist in the binding;
        // ViewPagerHelper.bind forwards the pager's scroll and selection events to it.
        mBinding?.viewpager?.let { viewPager ->
            mBinding?.magicIndicator?.let { magicIndicator ->
                magicIndicator.navigator = commonNavigator
                ViewPagerHelper.bind(magicIndicator, viewPager)
                // A separate listener is needed so that swipes, not only title clicks, update
                // currentRankIndex.
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Map the selected page to the rank index: 0->1, 1->2
                        currentRankIndex = if (position == 0) 1 else 2
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
            }
        }
    }

    /**
     * Each flow gets its own coroutine because collect suspends for as long as its flow runs, so a
     * later collect placed after it in the same coroutine would never start.
     */
    override fun initData() {
        super.initData()
        
        lifecycleScope.launch {
            // Every collector receives this fragment, so its updates reach the screen through the
            // fragment's own members.
            mViewModel.petsResult.collect(petsCollector( this@HealthFragment))
        }
        
        // Monitor active time list result in real-time
        lifecycleScope.launch {
            mViewModel.activeTimeListResult.collect(activeTimeListCollector(this@HealthFragment))
        }
        
        // Monitor bar chart list result in real-time
        lifecycleScope.launch {
            mViewModel.barChartListResult.collect(barChartCollector(this@HealthFragment))
        }
        
        // Monitor activity data result in real-time
        lifecycleScope.launch {
            mViewModel.activityDataResult.collect(activityDataCollector(this@HealthFragment))
        }

        lifecycleScope.launch {
            mViewModel.sportTargetDataResult.collect(sportTargetCollector(this@HealthFragment))
        }
        
        // Monitor unfinished task data result in real-time
        lifecycleScope.launch {
            mViewModel.unfinishedTaskDataResult.collect(unfinishedTaskCollector(this@HealthFragment))
        }
        
        // Monitor start walking pet data result in real-time
        lifecycleScope.launch {
            mViewModel.startWalkingPetDataResult.collect(startWalkingPetCollector(this@HealthFragment))
        }
        
        // Monitor end walking pet data result in real-time
        lifecycleScope.launch {
            mViewModel.endWalkingPetDataResult.collect(endWalkingPetCollector(this@HealthFragment))
        }
        
    }

    /**
     * Does nothing when the binding is null or no refresh is in progress, so it can be called
     * after every result.
     */
    internal fun closeAnimator() {
        mBinding?.refresh?.let {
            if (it.isRefreshing) {
                it.finishRefresh()
                refreshProgress = 0
            }
        }
    }
}
