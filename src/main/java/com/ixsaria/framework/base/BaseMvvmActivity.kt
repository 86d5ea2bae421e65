package com.ixsaria.framework.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * Data-binding activity that also owns a view model of its second type argument, made through
 * ViewModelProvider on first use (at the latest in setupView or initView).
 */
abstract class BaseMvvmActivity<VB : ViewBinding, VM : ViewModel> : BaseDataBindActivity<VB>() {

    @Suppress("UNCHECKED_CAST")
    @get:JvmName("mViewModel")
    val mViewModel: VM by lazy { ViewModelProvider(this)[typeArgument(javaClass, 1) as Class<VM>] }

    fun getMViewModel(): VM = mViewModel
}
