/*
 * Fragment whose view is the binding named by its first type argument; the binding is null outside
 * onCreateView..onDestroyView. onFragmentVisible reports showing and hiding, both through resume
 * and pause and through show/hide of the fragment. initData runs once a fragment (its collectors live as long as
 * the fragment, across new views): with lazy loading the first time the fragment is visible,
 * otherwise right after the first initView. As in
 * BaseDataBindActivity, getters are renamed on the JVM so Kotlin may use both mBinding and
 * getMBinding(), TAG and getTAG().
 */
package com.ixsaria.framework.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseDataBindFragment<VB : ViewBinding>(private val lazyLoad: Boolean = true) : Fragment() {

    @get:JvmName("TAG")
    val TAG: String
        get() = javaClass.simpleName

    @get:JvmName("mBinding")
    var mBinding: VB? = null
        private set

    private var dataLoaded = false

    private var loadingDialog: LoadingDialog? = null

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    open fun initData() {}

    open fun onFragmentVisible(isVisibleToUser: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: VB = inflateBinding(typeArgument(javaClass, 0), inflater, container)
        mBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        if (!lazyLoad) loadData()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) visible(true)
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) onFragmentVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) visible(!hidden)
    }

    override fun onDestroyView() {
        dismissLoading()
        super.onDestroyView()
        mBinding = null
    }

    private fun visible(isVisibleToUser: Boolean) {
        if (isVisibleToUser) loadData()
        onFragmentVisible(isVisibleToUser)
    }

    private fun loadData() {
        if (dataLoaded) return
        dataLoaded = true
        initData()
    }

    fun getMBinding(): VB? = mBinding

    fun getTAG(): String = TAG

    fun showLoading(msg: String? = null) {
        val dialog = loadingDialog ?: LoadingDialog(requireContext()).also { loadingDialog = it }
        dialog.show(msg)
    }

    fun dismissLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
