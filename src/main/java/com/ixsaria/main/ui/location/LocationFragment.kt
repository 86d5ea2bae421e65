/*
 * Fragment for the location screen, bound to FragmentLocationBinding through the data-binding base
 * fragment; its initView does no setup.
 */
package com.ixsaria.main.ui.location

import android.os.Bundle
import android.view.View
import com.ixsaria.framework.base.BaseDataBindFragment
import com.ixsaria.main.databinding.FragmentLocationBinding

class LocationFragment : BaseDataBindFragment<FragmentLocationBinding>() {

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }
}
