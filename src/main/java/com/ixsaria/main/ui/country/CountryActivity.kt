/*
 * Shows a searchable list of countries and stores the one the user picks as the app's country.
 * initData loads the list through CountryDataLoader, hands it to CountryItemAdapter and installs
 * the item-click callback. onResume attaches a text watcher that filters the list by name as the
 * user types, and onPause detaches it. A pick is saved to MMKVManager right away unless
 * doServiceChange returns true while a token is stored; in that case ChangeCountryTipsDialog must
 * be confirmed first, and confirming also empties the token and restarts from SplashActivity.
 * onDestroy releases the callback, the adapter, both lists and Glide image loads.
 */
package com.ixsaria.main.ui.country

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityCountryBinding
import com.ixsaria.main.dialog.ChangeCountryTipsDialog
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.utils.DoServiceUrlUtils
import com.ixsaria.main.utils.ToastBlackPictureUtils

class CountryActivity : BaseDataBindActivity<ActivityCountryBinding>() {
    /**
     * Set in initView and read as a lateinit field by initData, setupRecyclerViewOptimizations and
     * onDestroy, so it has to be assigned before any of them runs.
     */
    private lateinit var country_rv: RecyclerView
    private lateinit var adapter: CountryItemAdapter
    private var parma: String? = null
    private var textWatcher: TextWatcher? = null
    /**
     * countryList is the list first handed to the adapter; filterCountryList is a separate copy
     * that filterCountry always searches, so one query's result never becomes the source for the
     * next query.
     */
    private var countryList: MutableList<Country> = mutableListOf()
    private var filterCountryList: MutableList<Country> = mutableListOf()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this@CountryActivity, resources.getColor(R.color.status_bar_color))
        mBinding.backIv.onClick {
            this@CountryActivity.finish()
        }
        // Raises the list's bottom margin by the system-bar inset so the last rows are not drawn
        // under the navigation bar; the insets are returned unconsumed for other listeners.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.countryRv) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams
            params?.bottomMargin = systemBars.bottom
            view.layoutParams = params
            insets
        }
        country_rv = mBinding.countryRv

    }

    override fun initData() {
        super.initData()
        parma = intent?.getStringExtra("Parma")
        // 优化RecyclerView性能
        val layoutManager = LinearLayoutManager(this@CountryActivity)
        country_rv.layoutManager = layoutManager
        country_rv.setHasFixedSize(true) // 固定大小，提升性能
        countryList = CountryDataLoader().loadCountries(this@CountryActivity)
        // Copied into a new ArrayList so that changes to one list do not alter the other;
        // onDestroy clears both.
        filterCountryList = ArrayList(countryList)
        adapter = CountryItemAdapter()
        adapter.setData(countryList)
        country_rv.adapter = adapter
        // 添加RecyclerView优化设置
        setupRecyclerViewOptimizations()
        // Rows with an empty code or name are ignored. For example, if doServiceChange returns
        // true and a token is stored, saving is handed to showChangeCountry; if no token is
        // stored, or doServiceChange returns false, the code and name are saved at once, a success
        // toast is shown and the screen closes.
        adapter.onItemCountryClickListener = { item ->
            this@CountryActivity.hideKeyboard()
            if (item.countryCode.isNotEmpty() && item.countryName.isNotEmpty()) {
                if (DoServiceUrlUtils().doServiceChange(item.countryCode)) {
                    if (MMKVManager.getToken().isEmpty()) {
                        MMKVManager.saveCountryCode(item.countryCode)
                        MMKVManager.saveCountryName(item.countryName)
                        ToastBlackPictureUtils.showWithIcon(this@CountryActivity, getString(R.string.change_country_success), 0)
                        this@CountryActivity.finish()
                    } else {
                        showChangeCountry(item.countryCode, item.countryName)
                    }
                } else {
                    MMKVManager.saveCountryCode(item.countryCode)
                    MMKVManager.saveCountryName(item.countryName)
                    ToastBlackPictureUtils.showWithIcon(this@CountryActivity, getString(R.string.change_country_success), 0)
                    this@CountryActivity.finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A new watcher is built on every resume and removed in onPause, so at most one watcher is
        // attached at any time and typing is not filtered twice.
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterCountry(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        }
        mBinding.searchEdt.addTextChangedListener(textWatcher)

    }

    /**
     * 过滤国家列表
     */
    private fun filterCountry(text: String) {
        // Matches any part of the name and ignores case, so "an" keeps both "Andorra" and "Japan".
        // An empty query restores the full copy. In both branches the empty-data text is shown
        // only when the list being displayed has no entries.
        if (text.isNotEmpty()) {
            val filteredList = filterCountryList.filter { item ->
                item?.countryName?.contains(text, ignoreCase = true) == true
            }
            adapter.setData(filteredList)
            mBinding.emptyDataTv.visibility = if (filteredList.isNotEmpty()) View.GONE else View.VISIBLE
        } else {
            adapter.setData(filterCountryList)
            mBinding.emptyDataTv.visibility = if (filterCountryList.isNotEmpty()) View.GONE else View.VISIBLE

        }
    }

    override fun onPause() {
        super.onPause()
        // Removing the watcher here pairs with its creation in onResume; the field is then nulled
        // so no detached watcher is kept.
        textWatcher?.let {
            mBinding.searchEdt.removeTextChangedListener(it)
        }
        textWatcher = null
    }


    /**
     * 显示切换国家提示弹窗
     */
    private fun showChangeCountry(countryCode: String, countryName: String) {
        // Nothing is saved unless onSendClick fires. On confirm, the new code and name are stored,
        // the token is emptied, SplashActivity is started and this screen finishes.
        ChangeCountryTipsDialog().setClickBtnListener(object : ChangeCountryTipsDialog.IClickBtnListener {
            override fun onSendClick() {
                MMKVManager.saveCountryCode(countryCode)
                MMKVManager.saveCountryName(countryName)
                ToastBlackPictureUtils.showWithIcon(this@CountryActivity, getString(R.string.change_country_success), 0)
                MMKVManager.saveToken("")
                SplashActivity.start(this@CountryActivity)
                this@CountryActivity.finish()
            }
        }).showPermissionDialog(supportFragmentManager, javaClass.simpleName)
    }

    /**
     * 设置RecyclerView优化配置
     */
    private fun setupRecyclerViewOptimizations() {
        // 设置ViewHolder缓存大小，减少重复绑定
        country_rv.setItemViewCacheSize(10)
        // 使用独立的回收池
        country_rv.setRecycledViewPool(RecyclerView.RecycledViewPool())
        // 启用预取，提升滚动流畅度
        if (country_rv.layoutManager is LinearLayoutManager) {
            (country_rv.layoutManager as LinearLayoutManager).initialPrefetchItemCount = 4
        }
    }

    /**
     * Callback and adapter are released before the lists are cleared, so no bind or click reaches
     * emptied data. Glide errors are caught so that super.onDestroy is always reached.
     */
    override fun onDestroy() {
        // 清理适配器回调
        adapter.onItemCountryClickListener = null
        // 清理RecyclerView
        country_rv.adapter = null
        // 清理数据
        countryList.clear()
        filterCountryList.clear()
        // 安全清理Glide资源
        try {
            // Pauses this activity's pending Glide requests before each ImageView's request is
            // cleared.
            Glide.with(this@CountryActivity).pauseRequests()
            // 清理ViewBinding中的ImageView
            clearAllImageViews()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * 清理所有ImageView资源
     */
    private fun clearAllImageViews() {
        // 递归清理所有ImageView
        val rootView = mBinding.root
        clearImageViewRecursively(rootView)
    }

    /**
     * 递归清理ImageView
     */
    private fun clearImageViewRecursively(view: View) {
        // Depth-first walk from the binding root. An ImageView is treated as a leaf; a ViewGroup
        // recurses into every child. An error on one view is swallowed so the walk goes on to the
        // rest.
        if (view is ImageView) {
            try {
                Glide.with(this@CountryActivity).clear(view)
            } catch (e: Exception) {
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                clearImageViewRecursively(view.getChildAt(i))
            }
        }
    }

    /**
     * 隐藏View所在窗口的软键盘
     */
    fun View.hideKeyboard() {
        // Uses this view's own window token, so it works even when the view does not hold focus.
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * 隐藏当前焦点所在的软键盘
     */
    fun Activity.hideKeyboard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the focused view's window token; with nothing focused, currentFocus is null and a
        // null token is passed.
        manager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    companion object {
        /**
         * Starts the screen without the "Parma" extra, so parma stays null.
         */
        fun start(context: Context) {
            val starter = Intent(context, CountryActivity::class.java)
            context.startActivity(starter)
        }
    }


}
