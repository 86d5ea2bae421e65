/*
 * Second home tab: a fragment bound to FragmentHome2Binding and HomeViewModel whose initView sets
 * up no views.
 */
package com.ixsaria.main.ui.home

import android.os.Bundle
import android.view.View
import com.ixsaria.framework.base.BaseMvvmFragment
import com.ixsaria.main.databinding.FragmentHome2Binding
import com.ixsaria.main.ui.home.viewmodel.HomeViewModel

class HomeTabFragment2 : BaseMvvmFragment<FragmentHome2Binding, HomeViewModel>() {
    override fun initView(view: View, savedInstanceState: Bundle?) {
    }
}
