package com.ixsaria.framework.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * Data-binding fragment that also owns a view model of its second type argument, scoped to the
 * fragment and made through ViewModelProvider on first use.
 */
abstract class BaseMvvmFragment<VB : ViewBinding, VM : ViewModel>(lazyLoad: Boolean = true) :
    BaseDataBindFragment<VB>(lazyLoad) {

    @Suppress("UNCHECKED_CAST")
    @get:JvmName("mViewModel")
    val mViewModel: VM by lazy { ViewModelProvider(this)[typeArgument(javaClass, 1) as Class<VM>] }

    fun getMViewModel(): VM = mViewModel
}
