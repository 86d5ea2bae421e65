/*
 * Presents a full-screen, swipeable sequence of guide images, with the image set chosen from the
 * stored language and the device type passed in the launching intent. initView fills the image
 * list first, then hands it to a GuidePageAdapter on the view pager, and wires two buttons. The
 * main button steps one page forward until the last page and then leaves the guide. The close
 * button leaves at once. Leaving checks whether the main screen is visible: if it is, a
 * "DeviceListChange" event is posted and this screen finishes; if not, MainActivity is started.
 */
package com.ixsaria.main.ui.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ixsaria.framework.base.BaseDataBindActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.interfaces.IApplicationStatus
import com.ixsaria.framework.manager.ActivityManager
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.MainActivity
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ActivityGuidePageBinding
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.bind_device.guide.GuideActivity
import com.ixsaria.main.utils.StatusBarNavBarUtil

class GuidePageActivity : BaseDataBindActivity<ActivityGuidePageBinding>() {

    companion object {
        /**
         * The extra key "DeviceType" must match the key that initView reads back, or the guide
         * falls back to the default image set.
         */
        fun start(context: Context, deviceType: String) {
            val intent = Intent(context, GuidePageActivity::class.java)
            intent.putExtra("DeviceType", deviceType)
            context.startActivity(intent)
        }
    }

    /**
     * Set to null when the launching intent lacks the extra; initImages then treats it as "" and
     * takes the default branch.
     */
    private var deviceType: String? = ""
    private val imgList = mutableListOf<Int>()
    private lateinit var viewPagerAdapter: GuidePageAdapter

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarNavBarUtil.setFullScreen(this)
        deviceType = this.intent?.getStringExtra("DeviceType")
        // Must run before the adapter is built, because the adapter and the button's last-page
        // test both read imgList.
        initImages()

        viewPagerAdapter = GuidePageAdapter(this, imgList)
        mBinding.viewPager.adapter = viewPagerAdapter
        mBinding.viewPager.currentItem = 0

        mBinding.btnTv.onClick {
            val currentItem = mBinding.viewPager.currentItem
            // With 7 images, a tap on index 5 moves to 6, and a tap on index 6 exits. If the list
            // were empty, size - 1 is -1, so the first tap would exit immediately.
            if (currentItem < imgList.size - 1) {
                mBinding.viewPager.setCurrentItem(currentItem + 1, true)
            } else {
                // When the main screen is visible, it is told to refresh its device list and this
                // screen closes. Otherwise MainActivity is started, and this activity is not
                // finished here.
                if (isMainActivityVisible()) {
                    LiveDataBus.with("DeviceListChange").postValue("add")
                    finish()
                } else {
                    MainActivity.start(this)
                }
            }
        }

        // Skips any remaining pages and uses the same exit rule as the last page of the main
        // button.
        mBinding.btnClose.onClick {
            if (isMainActivityVisible()) {
                LiveDataBus.with("DeviceListChange").postValue("add")
                finish()
            } else {
                MainActivity.start(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a GuideActivity still on the stack is closed whenever this
        // screen returns to the foreground.
        ActivityManager.finishActivity(GuideActivity::class.java)
    }

    // Asks the application's status provider, looked up by reflection; false if unavailable.
    private fun isMainActivityVisible(): Boolean {
        // getStatusProvider is invoked with a null receiver, so it must be static. A missing class
        // or method, a provider that is not an IApplicationStatus, or any thrown exception all
        // yield false, which sends the buttons down the start-MainActivity path.
        return try {
            val clazz = Class.forName("com.ixsaria.app.MyApplication")
            val method = clazz.getMethod("getStatusProvider")
            val provider = method.invoke(null)
            val status = (provider as? IApplicationStatus)
            status?.isMainActivityVisible ?: false
        } catch (e: Exception) {
            false
        }
    }

    private fun initImages() {
        // Clearing first keeps repeated calls from appending a second copy of the pages.
        imgList.clear()
        val language = MMKVManager.getLanguage()
        val current = deviceType ?: ""
        // Only "zh" and "ja" have their own images. Any other language value, including one that
        // is not set, gets the en set.
        if (language == "zh") {
            // Each language uses the same device split: "pid_gps_lt" has 7 pages, "pid_gps_xm" has
            // 8, and any other type gets 7 zx pages. For example, ja with pid_gps_xm gives 8
            // pages, and the last index is 7.
            if (current == "pid_gps_lt") {
                imgList.add(R.mipmap.lt_cn_1)
                imgList.add(R.mipmap.lt_cn_2)
                imgList.add(R.mipmap.lt_cn_3)
                imgList.add(R.mipmap.lt_cn_4)
                imgList.add(R.mipmap.lt_cn_5)
                imgList.add(R.mipmap.lt_cn_6)
                imgList.add(R.mipmap.lt_cn_7)
            } else if (current == "pid_gps_xm") {
                imgList.add(R.mipmap.xm_cn_1)
                imgList.add(R.mipmap.xm_cn_2)
                imgList.add(R.mipmap.xm_cn_3)
                imgList.add(R.mipmap.xm_cn_4)
                imgList.add(R.mipmap.xm_cn_5)
                imgList.add(R.mipmap.xm_cn_6)
                imgList.add(R.mipmap.xm_cn_7)
                imgList.add(R.mipmap.xm_cn_8)
            } else {
                imgList.add(R.mipmap.zx_cn_1)
                imgList.add(R.mipmap.zx_cn_2)
                imgList.add(R.mipmap.zx_cn_3)
                imgList.add(R.mipmap.zx_cn_4)
                imgList.add(R.mipmap.zx_cn_5)
                imgList.add(R.mipmap.zx_cn_6)
                imgList.add(R.mipmap.zx_cn_7)
            }
        } else if (language == "ja") {
            if (current == "pid_gps_lt") {
                imgList.add(R.mipmap.lt_jp_1)
                imgList.add(R.mipmap.lt_jp_2)
                imgList.add(R.mipmap.lt_jp_3)
                imgList.add(R.mipmap.lt_jp_4)
                imgList.add(R.mipmap.lt_jp_5)
                imgList.add(R.mipmap.lt_jp_6)
                imgList.add(R.mipmap.lt_jp_7)
            } else if (current == "pid_gps_xm") {
                imgList.add(R.mipmap.xm_jp_1)
                imgList.add(R.mipmap.xm_jp_2)
                imgList.add(R.mipmap.xm_jp_3)
                imgList.add(R.mipmap.xm_jp_4)
                imgList.add(R.mipmap.xm_jp_5)
                imgList.add(R.mipmap.xm_jp_6)
                imgList.add(R.mipmap.xm_jp_7)
                imgList.add(R.mipmap.xm_jp_8)
            } else {
                imgList.add(R.mipmap.zx_jp_1)
                imgList.add(R.mipmap.zx_jp_2)
                imgList.add(R.mipmap.zx_jp_3)
                imgList.add(R.mipmap.zx_jp_4)
                imgList.add(R.mipmap.zx_jp_5)
                imgList.add(R.mipmap.zx_jp_6)
                imgList.add(R.mipmap.zx_jp_7)
            }
        } else {
            if (current == "pid_gps_lt") {
                imgList.add(R.mipmap.lt_en_1)
                imgList.add(R.mipmap.lt_en_2)
                imgList.add(R.mipmap.lt_en_3)
                imgList.add(R.mipmap.lt_en_4)
                imgList.add(R.mipmap.lt_en_5)
                imgList.add(R.mipmap.lt_en_6)
                imgList.add(R.mipmap.lt_en_7)
            } else if (current == "pid_gps_xm") {
                imgList.add(R.mipmap.xm_en_1)
                imgList.add(R.mipmap.xm_en_2)
                imgList.add(R.mipmap.xm_en_3)
                imgList.add(R.mipmap.xm_en_4)
                imgList.add(R.mipmap.xm_en_5)
                imgList.add(R.mipmap.xm_en_6)
                imgList.add(R.mipmap.xm_en_7)
                imgList.add(R.mipmap.xm_en_8)
            } else {
                imgList.add(R.mipmap.zx_en_1)
                imgList.add(R.mipmap.zx_en_2)
                imgList.add(R.mipmap.zx_en_3)
                imgList.add(R.mipmap.zx_en_4)
                imgList.add(R.mipmap.zx_en_5)
                imgList.add(R.mipmap.zx_en_6)
                imgList.add(R.mipmap.zx_en_7)
            }
        }
    }
}
