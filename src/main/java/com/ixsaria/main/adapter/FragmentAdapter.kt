/*
 * Pager adapter backed by two parallel lists filled by addFragment. Position n returns the n-th
 * added fragment and title, so the two lists must always stay the same length.
 */
package com.ixsaria.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的 Fragment 适配器；只有当前页会走到 onResume，配合 Fragment 的懒加载
 */
class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    /**
     * Every fragment is appended together with its title, which keeps the indexes used by getItem
     * and getPageTitle in step.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
