/*
 * Displays the email and mobile account passed in by the caller, with a back button that closes
 * the screen. start puts both values into the Intent under the keys "Email" and "MobileAccount",
 * and initView reads them back under the same keys. Renaming a key on one side only leaves the
 * screen blank.
 */
package com.ixsaria.main.ui.mine.user_info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityAccountNumberBinding

class AccountNumberActivity : BaseDataBindActivity<ActivityAccountNumberBinding>() {

    companion object {
        fun start(context: Context, email: String, mobileAccount: String) {
            val starter = Intent(context, AccountNumberActivity::class.java)
            starter.putExtra("Email", email)
            starter.putExtra("MobileAccount", mobileAccount)
            context.startActivity(starter)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBar()
        val email = intent?.getStringExtra("Email")
        val mobileAccount = intent?.getStringExtra("MobileAccount")

        // A null or empty value leaves the view with whatever text the layout gives it, so a
        // missing extra shows no error.
        if (!email.isNullOrEmpty()) {
            mBinding.emailTv.text = email
        }
        if (!mobileAccount.isNullOrEmpty()) {
            mBinding.mobileTv.text = mobileAccount
        }
    }

    private fun setStatusBar() {
        StatusBarUtil.setColor(this,
            this.resources.getColor(R.color.status_bar_color))
    }

    /**
     * The back handler is set on every resume, and each call replaces the previous one.
     */
    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            this@AccountNumberActivity.finish()
        }
    }
}
