/*
 * Builds an about screen that shows a localized version label followed by the app's version name.
 * A back image closes the screen, and a link opens a web page through RouteUtils.toWebView with a
 * localized title. The static start method launches it from any Context.
 */
package com.ixsaria.main.ui.mine.set.about_us

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixsaria.common.utils.RouteUtils
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.utils.DeviceInfoUtils
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityAboutUsBinding

class AboutUsActivity : BaseDataBindActivity<ActivityAboutUsBinding>() {
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        // The label string and the version name are joined directly, with no separator added here.
        mBinding.versionTv.text =
            getString(R.string.version_text) + DeviceInfoUtils.getLocalVersionName(this)
    }

    override fun onResume() {
        super.onResume()
        // Click handlers are attached in onResume, so they are set again each time the screen
        // returns to the foreground.
        mBinding.aboutUsIv.onClick {
            finish()
        }
        mBinding.link.onClick {
            RouteUtils.toWebView(this, "https://www.official-site.example", getString(R.string.official_website), false)
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AboutUsActivity::class.java)
            context.startActivity(intent)
        }
    }

}
