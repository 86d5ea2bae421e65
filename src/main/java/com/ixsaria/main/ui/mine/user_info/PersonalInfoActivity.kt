/*
 * Shows the signed-in user's profile and saves the user's edits to it through MineViewModel.
 * initView asks for the profile, and initData collects the two result flows: one fills the form,
 * the other reports whether a save succeeded. A country code is shown by finding its index in
 * countryCodesArr and reading the same index from a names array for the app language, so every
 * names array must list countries in the same order. After the user returns from CountryActivity,
 * onRestart shows the country code stored in MMKVManager, and the save button sends that stored
 * code.
 */
package com.ixsaria.main.ui.mine.user_info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ActivityPersonalInfoBinding
import com.ixsaria.main.ui.country.CountryActivity
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.UserInfo
import com.ixsaria.network.model.UserInfoBody
import kotlinx.coroutines.launch
import com.ixsaria.framework.R as FrameworkR

class PersonalInfoActivity : BaseMvvmActivity<ActivityPersonalInfoBinding, MineViewModel>() {
    private var userCountryCode: String? = null
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(FrameworkR.color.status_bar_color))
        // The profile does not come back from this call; it arrives later through userInfoResult,
        // which initData collects.
        mViewModel.getUserInfo(MMKVManager.getUserId())
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            mViewModel.userInfoResult.collect {
                // Null emissions are skipped, so nothing is shown until a Success or Error
                // arrives.
                if (null != it)
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            setInfoMessage(it.data)
                        }
                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
            }
        }
        lifecycleScope.launch {
            mViewModel.updateUserInfoResult.collect {
                // Loading is dismissed before the null check, so every emission, null included,
                // hides the indicator that the save click showed.
                dismissLoading()
                if (null != it)
                    when (it) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${it.data}")
                            // Only Success shows a toast; an Error is only logged, so the user
                            // gets no message when a save fails.
                            ToastBlackUtil.show(getString(FrameworkR.string.modify_success_text))
                        }
                        is Result.Error -> {
                            Log.d(TAG, "initData: ${it.message}")
                        }
                    }
            }
        }
    }

    private fun setInfoMessage(data: UserInfo) {
        userCountryCode=data.userArea
        // The index of the user's area code in countryCodesArr becomes the position read from the
        // names array.
        val countryIndex = findIndexInStringArray(R.array.countryCodesArr, data.userArea!!)
        Log.d(TAG, "setInfoMessage: $data")
        val countryName = findCountryName(countryIndex)
        mBinding.kindTv.text = countryName
        mBinding.userNameEdt.setText(data.name)
        mBinding.phoneEdt.setText(data.phone)
        mBinding.addressEdt.setText(data.userAddress)
    }

    override fun onRestart() {
        super.onRestart()
        // The stored country code, not the one loaded with the profile, decides which name is
        // shown after the activity restarts.
        val countryCode=MMKVManager.getCountryCode()
        //根据国家码查找对应国家位置
        val countryCodeIndex = findIndexInStringArray(R.array.countryCodesArr, countryCode)
        //根据当前APP语言查询对应语言
        val countryName = findCountryName(countryCodeIndex)
        Log.d(TAG, "onRestart: countryName=$countryName,countryCode=$countryCode")
        mBinding.kindTv.text=countryName
    }

    override fun onResume() {
        super.onResume()
        // The listeners are set again on every resume rather than once in initView.
        mBinding.backIv.onClick { finish() }
        mBinding.kindTv.onClick {
            CountryActivity.start(this)
        }
        mBinding.saveTv.onClick {
            // The country saved is the code stored in MMKVManager, which may differ from the
            // userArea loaded with the profile.
            val newCountryCode =MMKVManager.getCountryCode()
            val userName = mBinding.userNameEdt.text.toString()
            // An empty name stops the save before showLoading runs, so no indicator is left to
            // dismiss. Phone and address may be empty.
            if (userName.isEmpty()) {
                ToastBlackUtil.show(getString(FrameworkR.string.register_ming_hint1))
                return@onClick
            }
            val phone = mBinding.phoneEdt.text.toString()
            val address = mBinding.addressEdt.text.toString()
            showLoading()
            // Only the user id, name, country code, phone and address are filled in; the other
            // positional fields are null. The reply comes back through updateUserInfoResult.
            mViewModel.updateUserInfo(
                UserInfoBody(
                    MMKVManager.getUserId(),
                    null,
                    null,
                    userName,
                    null,
                    null,
                    newCountryCode,
                    null,
                    phone,
                    null,
                    address
                )
            )
        }
    }

    /**
     * 根据传入的字符串数组id和要查找的字符串，获取其在数组中的位置。如果没有找到，返回-1。
     *
     * @param arrayResId 字符串数组的资源ID
     * @param target 要查找的字符串
     * @return 字符串在数组中的位置，若未找到则返回-1
     */
    fun findIndexInStringArray(arrayResId: Int, target: String): Int {
        val array = resources.getStringArray(arrayResId)
        return array.indexOf(target)
    }

    /**
     * Picks the names array for the language stored in MMKVManager. For example, "ja" reads
     * countryNamesJPArr, and any code not listed here, such as "ko", falls back to
     * countryNamesENArr.
     */
    fun findCountryName(languageCountryCodeIndex: Int): String{
        val language = MMKVManager.getLanguage()
        return when (language) {
            "zh" -> getCountryNameString(R.array.countryNamesCNArr, languageCountryCodeIndex)
            "ja" -> getCountryNameString(R.array.countryNamesJPArr, languageCountryCodeIndex)
            "mn" -> getCountryNameString(R.array.countryNamesMNArr, languageCountryCodeIndex)
            "es" -> getCountryNameString(R.array.countryNamesESArr, languageCountryCodeIndex)
            "it" -> getCountryNameString(R.array.countryNamesITArr, languageCountryCodeIndex)
            "fr" -> getCountryNameString(R.array.countryNamesFRArr, languageCountryCodeIndex)
            "de" -> getCountryNameString(R.array.countryNamesDEArr, languageCountryCodeIndex)
            else -> getCountryNameString(R.array.countryNamesENArr, languageCountryCodeIndex)
        }
    }

    fun getCountryNameString(arrayResId: Int, position: Int) :String {
        // The position must be a valid index in the chosen array. A -1 from findIndexInStringArray
        // makes this access throw instead of returning a name.
        return resources.getStringArray(arrayResId)[position]
    }

    companion object {
        /**
         * Starts the screen with a plain Intent that carries no extras, because the screen reads
         * the user id and country from MMKVManager.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonalInfoActivity::class.java))
        }
    }
}
