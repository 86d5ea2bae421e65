/*
 * Lets a signed-in user change their password through three masked input fields, each with its own
 * show/hide checkbox. Input filters limit the fields to ASCII letters and digits, up to 14
 * characters. Pressing the modify button validates the three values locally, shows a loading state
 * and hands a ModifyPasswordEntity to MineViewModel. The collector started in initData listens to
 * modifyPasswordResult, clears the loading state, and either finishes the screen or shows the
 * error text.
 */
package com.ixsaria.main.ui.mine.user_info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityModifyPasswordBinding
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.ModifyPasswordEntity
import com.ixsaria.network.model.Result
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ModifyPasswordActivity : BaseMvvmActivity<ActivityModifyPasswordBinding,MineViewModel>() {


    companion object {
        /**
         * The intent carries no extras, so the screen always starts with empty fields.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ModifyPasswordActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
    }

    /**
     * Each setter replaces the previous listener or filter array, so running this again on every
     * resume does not stack handlers.
     */
    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick { finish() }
        // Checked shows the typed text and unchecked masks it again; each checkbox only affects
        // its own field.
        mBinding.passwordCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mBinding.oldEdt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                mBinding.oldEdt.transformationMethod = PasswordTransformationMethod.getInstance()

            }
        }
        mBinding.passwordCb1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mBinding.newEdt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                mBinding.newEdt.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        mBinding.passwordCb2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mBinding.againNewEdt.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                mBinding.againNewEdt.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
        //设置edt只能输入大小写和数字
        val allowedCharacters =
            InputFilter { source, start, end, dest, dstart, dend ->
                val filteredBuilder = StringBuilder()
                // Only the inserted range source[start, end) is examined, not the text already in
                // dest.
                for (i in start until end) {
                    val char = source[i]
                    if (char in 'a'..'z' || char in 'A'..'Z' || char in '0'..'9') {
                        filteredBuilder.append(char)
                    }
                }
                // If nothing was dropped, returning null keeps the source as typed. For example,
                // pasting "ab-1" keeps 3 of 4 characters, so "ab1" is inserted instead.
                if (filteredBuilder.length == end - start) {
                    // 没有任何字符被过滤掉,接受输入
                    null
                } else {
                    // 有些字符被过滤掉了,返回过滤后的字符串
                    filteredBuilder.toString()
                }
            }
        // 设置新的 InputFilter 到 EditText 上
        mBinding.oldEdt.filters = arrayOf(InputFilter.LengthFilter(14), allowedCharacters)
        // The 14 limit matches the upper bound that isValidPassword checks.
        mBinding.newEdt.filters = arrayOf(InputFilter.LengthFilter(14), allowedCharacters)
        mBinding.againNewEdt.filters = arrayOf(InputFilter.LengthFilter(14), allowedCharacters)
        mBinding.modifyBtn.onClick {
            val oldPassword = mBinding.oldEdt.text.toString()
            val password = mBinding.newEdt.text.toString()
            val oncePassword = mBinding.againNewEdt.text.toString()
            // The fields are checked in order old, new, repeat, and the first one that fails shows
            // the shared tip and stops.
            if (!isValidPassword(oldPassword)) {
                ToastBlackUtil.show(getString(R.string.reset_password_tips_text))
                return@onClick
            }
            if (!isValidPassword(password)) {
                ToastBlackUtil.show(getString(R.string.reset_password_tips_text))
                return@onClick
            }
            if (!isValidPassword(oncePassword)) {
                ToastBlackUtil.show(getString(R.string.reset_password_tips_text))
                return@onClick
            }
            // Only reached when all three values are well formed; the old password is not compared
            // with the new one.
            if (password != oncePassword) {
                ToastBlackUtil.show(getString(R.string.again_reset_password_tips_text))
                return@onClick
            }
            // The loading state is cleared only by the collector in initData when a result is
            // emitted.
            showLoading()
            // The user id is read from MMKVManager at click time, and both the new password and
            // its repeat are sent.
            mViewModel.modifyPassword(
                ModifyPasswordEntity(
                    MMKVManager.userId,
                    oldPassword,
                    password,
                    oncePassword
                )
            )
        }
    }

    override fun initData() {
        super.initData()
        // The collector runs in lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            mViewModel.modifyPasswordResult.collect {
                dismissLoading()
                // A null emission still clears the loading state but shows nothing.
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${result.data}")
                            ToastBlackUtil.show(getString(R.string.modify_success_text))
                            // The screen closes only on success.
                            finish()
                        }
                        is Result.Error -> {
                            // On error the screen stays open with the entered values, so the user
                            // can retry.
                            ToastBlackUtil.show(result.message.toString())
                            Log.d(TAG, "initData: ${result.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * A null input returns false. "abc12" fails because it is too short, and "abc_123" fails the
     * pattern. "Abc123" passes.
     */
    private fun isValidPassword(password: String?): Boolean {
        // 检查密码是否只包含字母和数字,且长度在6到14之间
        return password != null && password.length >= 6 && password.length <= 14 && password.matches(Regex("^[a-zA-Z0-9]+$"))
    }

}
