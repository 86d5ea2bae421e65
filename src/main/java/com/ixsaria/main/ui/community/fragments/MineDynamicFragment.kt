/*
 * Builds a three-page tab screen: a ViewPager holding the works, collect and like child fragments,
 * with a MagicIndicator tab strip above it. onCreateView inflates the layout and calls init, which
 * fills the pager and then builds the tab navigator. ViewPagerHelper.bind keeps the selected tab
 * and the pager's scroll position in step. Tab labels live in strTitle, which both the navigator
 * adapter and onResume use; onResume reloads the labels from resources and asks the navigator to
 * redraw.
 */
package com.ixsaria.main.ui.community.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ixsaria.framework.utils.DisplayUtils
import com.ixsaria.main.R
import com.ixsaria.main.adapter.NewFragmentAdapter
import com.ixsaria.main.ui.community.fragments.mine_fragments.CollectFragment
import com.ixsaria.main.ui.community.fragments.mine_fragments.LikeFragment
import com.ixsaria.main.ui.community.fragments.mine_fragments.WorksFragment
import com.ixsaria.main.widget.SelectBig16Or14PagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class MineDynamicFragment : Fragment() {
    private var view: View? = null
    private var magicIndicator: MagicIndicator? = null
    private var viewpager: ViewPager? = null
    /**
     * There is one slot per page, and getCount returns its size, so the tab count must match the
     * number of fragments added in init.
     */
    private val strTitle = arrayOfNulls<String>(3)
    private var commonNavigator: CommonNavigator? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_mine_dynamic, container, false)
        init()
        return view
    }


    /**
     * This must run after view is inflated, because both lookups go through view. The pager
     * adapter is set before initMagicIndicatorLayout so that the binding starts with a populated
     * pager.
     */
    private fun init() {
        magicIndicator = view?.findViewById(R.id.magicIndicator)
        viewpager = view?.findViewById(R.id.viewpager)
        val adapter = NewFragmentAdapter(childFragmentManager)
        // The titles given to the pager adapter are empty; the visible labels come from strTitle
        // through the navigator adapter instead.
        adapter.addFragment(WorksFragment(), "")
        adapter.addFragment(CollectFragment(), "")
        adapter.addFragment(LikeFragment(), "")
        viewpager!!.adapter = adapter
        initMagicIndicatorLayout()
    }


    /**
     * The guard skips the refresh while no navigator or navigator adapter exists. Otherwise the
     * labels are re-read from resources, so the tabs show current string values each time the
     * fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        if (commonNavigator == null || commonNavigator!!.adapter == null)
            return
        strTitle[0] = getString(com.ixsaria.framework.R.string.mine_works_text)
        strTitle[1] = getString(com.ixsaria.framework.R.string.collect_fence_text)
        strTitle[2] = getString(com.ixsaria.framework.R.string.mine_like_text)
        // This makes the navigator call getTitleView again, rebuilding every tab from the new
        // strTitle entries.
        commonNavigator!!.adapter!!.notifyDataSetChanged()
    }

    private fun initMagicIndicatorLayout() {
        strTitle[0] = getString(com.ixsaria.framework.R.string.mine_works_text)
        strTitle[1] = getString(com.ixsaria.framework.R.string.collect_fence_text)
        strTitle[2] = getString(com.ixsaria.framework.R.string.mine_like_text)
        commonNavigator = CommonNavigator(activity)
        commonNavigator!!.scrollPivotX = 0.8f
        // In adjust mode, the tabs share the strip's width evenly instead of scrolling.
        commonNavigator!!.isAdjustMode = true
        commonNavigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SelectBig16Or14PagerTitleView(activity)
                // The normal and selected colours are both black, so text colour never marks the
                // selected tab; the indicator line and the title view itself must show it.
                simplePagerTitleView.normalColor = resources.getColor(R.color.black)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.black)
                simplePagerTitleView.text = strTitle[index]
                simplePagerTitleView.textSize = 13f
                // A tap moves the pager to that page, and the pager's scroll then reaches the
                // indicator through the ViewPagerHelper binding.
                simplePagerTitleView.setOnClickListener { viewpager?.currentItem = index }
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return strTitle.size
            }


            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.lineWidth = DisplayUtils.dpToPx(context, 20.0f).toFloat()
                indicator.lineHeight = DisplayUtils.dpToPx(context, 2.0f).toFloat()
                indicator.setColors(resources.getColor(R.color.black))
                indicator.roundRadius = DisplayUtils.dpToPx(context, 2.0f).toFloat()
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        // The navigator has to be attached before bind so that page events forwarded by the helper
        // reach a configured navigator.
        magicIndicator?.setNavigator(commonNavigator)
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // The screen always opens on the works page.
        viewpager!!.currentItem = 0
    }
}
