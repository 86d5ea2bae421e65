/*
 * Guides the user through getting a device online, keeping exactly one of four panels (oneLl,
 * twoRl, threeCl, fourRl) visible at a time and showing guide images chosen by language and
 * product. initView reads the device id, product id and pet name that start puts into the intent,
 * picks the first panel by service area and sets the images. onResume wires the buttons that
 * switch panels, open the tips dialog or request a top-up. initData collects the view model's two
 * top-up result flows and opens the returned URL in a web view, so each request made from toLiveTv
 * is answered on its own flow.
 */
package com.ixsaria.main.ui.bind_device.guide

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixsaria.common.utils.RouteUtils
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.R as MainR
import com.ixsaria.main.databinding.ActivityGuideBinding
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.ui.guide.GuidePageActivity
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.DeviceDataTopUpEntity
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.WuXingCardChargeEntity
import kotlinx.coroutines.launch
import java.util.Locale

class GuideActivity : BaseMvvmActivity<ActivityGuideBinding, MineViewModel>() {
    /**
     * Holds the dialog built by showTipsDialog so its own click handlers can dismiss it; each call
     * replaces it with a new dialog.
     */
    private var dialogTips: Dialog? = null
    /**
     * Filled from the "DeviceId" extra in initView and sent as the first field of both top-up
     * entities; null if the extra is absent.
     */
    private var deiceId: String? = ""
    private var productId: String? = ""
    private var petName: String? = ""


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        // These keys must match the ones written in start, or the fields stay null.
        deiceId = intent?.getStringExtra("DeviceId")
        productId = intent?.getStringExtra("ProductId")
        petName = intent?.getStringExtra("PetName")
        // The "cn" service area starts on twoRl and skips oneLl; every other area starts on oneLl.
        if ("cn" == MMKVManager.serviceArea) {
            mBinding.oneLl.visibility = View.GONE
            mBinding.twoRl.visibility = View.VISIBLE
            mBinding.threeCl.visibility = View.GONE
            mBinding.fourRl.visibility = View.GONE
        } else {
            mBinding.oneLl.visibility = View.VISIBLE
            mBinding.twoRl.visibility = View.GONE
            mBinding.threeCl.visibility = View.GONE
            mBinding.fourRl.visibility = View.GONE
        }
        // Language picks the image suffix: Chinese gives _cn, Japanese gives _jp, and anything
        // else gives _en. Product then picks the prefix: "pid_gps_lt" gives lt_, "pid_gps_xm"
        // gives xm_, and any other value, including null and "pid_gps_zx_new", gives zx_. For
        // example, Japanese with "pid_gps_xm" loads xm_video_img_jp and xm_guide_1_jp to
        // xm_guide_3_jp.
        when(MMKVManager.language){
            Locale.CHINESE.language -> {
                when(productId){
                    "pid_gps_lt" ->{
                        mBinding.videoImg.setImageResource(MainR.mipmap.lt_video_img_cn)
                        mBinding.topIv.setImageResource(MainR.mipmap.lt_guide_1_cn)
                        mBinding.topImageIv.setImageResource(MainR.mipmap.lt_guide_2_cn)
                        mBinding.middleIv.setImageResource(MainR.mipmap.lt_guide_3_cn)
                    }
                    "pid_gps_xm" ->{
                        mBinding.videoImg.setImageResource(MainR.mipmap.xm_video_img_cn)
                        mBinding.topIv.setImageResource(MainR.mipmap.xm_guide_1_cn)
                        mBinding.topImageIv.setImageResource(MainR.mipmap.xm_guide_2_cn)
                        mBinding.middleIv.setImageResource(MainR.mipmap.xm_guide_3_cn)
                    }
                    else ->{
                        mBinding.videoImg.setImageResource(MainR.mipmap.zx_video_img_cn)
                        mBinding.topIv.setImageResource(MainR.mipmap.zx_guide_1_cn)
                        mBinding.topImageIv.setImageResource(MainR.mipmap.zx_guide_2_cn)
                        mBinding.middleIv.setImageResource(MainR.mipmap.zx_guide_3_cn)
                    }
                }
            }
            Locale.JAPANESE.language -> {
                when(productId){
                    "pid_gps_lt" ->{
                        mBinding.videoImg.setImageResource(MainR.mipmap.lt_video_img_jp)
                        mBinding.topIv.setImageResource(MainR.mipmap.lt_guide_1_jp)
                        mBinding.topImageIv.setImageResource(MainR.mipmap.lt_guide_2_jp)
                        mBinding.middleIv.setImageResource(MainR.mipmap.lt_guide_3_jp)
                    }
                    "pid_gps_xm" ->{
                        mBinding.videoImg.setImageResource(MainR.mipmap.xm_video_img_jp)
                        mBinding.topIv.setImageResource(MainR.mipmap.xm_guide_1_jp)
                        mBinding.topImageIv.setImageResource(MainR.mipmap.xm_guide_2_jp)
                        mBinding.middleIv.setImageResource(MainR.mipmap.xm_guide_3_jp)
                    }
                    else ->{
                        mBinding.videoImg.setImageResource(MainR.mipmap.zx_video_img_jp)
                        mBinding.topIv.setImageResource(MainR.mipmap.zx_guide_1_jp)
                        mBinding.topImageIv.setImageResource(MainR.mipmap.zx_guide_2_jp)
                        mBinding.middleIv.setImageResource(MainR.mipmap.zx_guide_3_jp)
                    }
                }
            }
            else ->{
                when(productId){
                    "pid_gps_lt" ->{
                        mBinding.videoImg.setImageResource(MainR.mipmap.lt_video_img_en)
                        mBinding.topIv.setImageResource(MainR.mipmap.lt_guide_1_en)
                        mBinding.topImageIv.setImageResource(MainR.mipmap.lt_guide_2_en)
                        mBinding.middleIv.setImageResource(MainR.mipmap.lt_guide_3_en)
                    }
                    "pid_gps_xm" ->{
                        mBinding.videoImg.setImageResource(MainR.mipmap.xm_video_img_en)
                        mBinding.topIv.setImageResource(MainR.mipmap.xm_guide_1_en)
                        mBinding.topImageIv.setImageResource(MainR.mipmap.xm_guide_2_en)
                        mBinding.middleIv.setImageResource(MainR.mipmap.xm_guide_3_en)
                    }
                    else ->{
                        mBinding.videoImg.setImageResource(MainR.mipmap.zx_video_img_en)
                        mBinding.topIv.setImageResource(MainR.mipmap.zx_guide_1_en)
                        mBinding.topImageIv.setImageResource(MainR.mipmap.zx_guide_2_en)
                        mBinding.middleIv.setImageResource(MainR.mipmap.zx_guide_3_en)
                    }

                }
            }
        }
    }

    /**
     * Runs when the stopped activity comes back to the front. In the "cn" area it resets to twoRl
     * and raises the tips dialog; other areas keep whichever panel was showing.
     */
    override fun onRestart() {
        super.onRestart()
        if ("cn" == MMKVManager.serviceArea) {
            mBinding.oneLl.visibility = View.GONE
            mBinding.twoRl.visibility = View.VISIBLE
            mBinding.threeCl.visibility = View.GONE
            mBinding.fourRl.visibility = View.GONE
            showTipsDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Listeners are set in onResume rather than initView, so they are installed again on every
        // resume.
        mBinding.toLiveTv.onClick {
            // Only the exact id "pid_gps_zx_new" uses the WuXingCardChargeEntity request. Both
            // entities get the same five values, with countryCode passed twice.
            if (productId == "pid_gps_zx_new"){
                mViewModel.queryDeviceDataTopUpData(
                    WuXingCardChargeEntity(
                        deiceId, petName,
                        MMKVManager.currentLanguage, MMKVManager.countryCode, MMKVManager.countryCode
                    )
                )
            }else{
                mViewModel.deviceDataTopUp(
                    DeviceDataTopUpEntity(
                        deiceId, petName,
                        MMKVManager.currentLanguage, MMKVManager.countryCode, MMKVManager.countryCode
                    )
                )
            }
        }
        // btTvNext moves forward to fourRl, deviceNoLineTv opens threeCl, and noLineBack returns
        // to twoRl.
        mBinding.btTvNext.onClick {
            mBinding.oneLl.visibility = View.GONE
            mBinding.twoRl.visibility = View.GONE
            mBinding.threeCl.visibility = View.GONE
            mBinding.fourRl.visibility = View.VISIBLE
        }
        mBinding.deviceNoLineTv.onClick {
            mBinding.oneLl.visibility = View.GONE
            mBinding.twoRl.visibility = View.GONE
            mBinding.threeCl.visibility = View.VISIBLE
            mBinding.fourRl.visibility = View.GONE
        }
        mBinding.noLineBack.onClick {
            mBinding.oneLl.visibility = View.GONE
            mBinding.twoRl.visibility = View.VISIBLE
            mBinding.threeCl.visibility = View.GONE
            mBinding.fourRl.visibility = View.GONE
        }
        // Back does not close the screen; it only asks through the tips dialog.
        mBinding.backIv.onClick {
            showTipsDialog()
        }
        mBinding.welcomeTv.onClick {
            // The !! throws if the "ProductId" extra was missing.
            GuidePageActivity.start(this,productId!!)
        }

    }

    override fun initData() {
        super.initData()
        // collect suspends for as long as the flow is active, so each flow needs its own
        // coroutine. lifecycleScope cancels both when the activity is destroyed.
        lifecycleScope.launch {
            mViewModel.getQueryDeviceDataTopUpDataResult.collect {
                when (it) {
                    is Result.Success -> {
                        // The !! on the next line throws if the success carries no data or no url.
                        chargeUrlLink = it.data?.url
                        RouteUtils.toWebView(
                            this@GuideActivity,
                            chargeUrlLink!!, getString(R.string.service_tc_text), false
                        )
                    }
                    is Result.Error -> {
                        // This flow shows a toast and logs on error; the second flow only logs.
                        ToastBlackUtil.show(it.message.toString())
                        Log.d(TAG, "initData: ${it.message.toString()}")
                    }
                    // A null value means there is no result yet and is ignored.
                    null -> {}
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.deviceDataTopUpDataResult.collect {
                when (it) {
                    is Result.Success -> {
                        // Same handling as the first flow: store the url, then open it with the
                        // same title string.
                        chargeUrlLink = it.data?.url
                        RouteUtils.toWebView(
                            this@GuideActivity,
                            chargeUrlLink!!, getString(R.string.service_tc_text), false
                        )
                    }
                    is Result.Error -> {
                        Log.d(TAG, "initData: ${it.message.toString()}")
                    }
                    null -> {}
                }
            }
        }

    }
    /**
     * Holds the last URL received from either flow; it is read only right after being set.
     */
    var chargeUrlLink: String? = ""

    /**
     * Builds a non-cancelable dialog. Sure resets the screen to twoRl and dismisses the dialog;
     * cancel only dismisses it and leaves the current panel in place.
     */
    fun showTipsDialog() {
        dialogTips?.dismiss()
        dialogTips = DialogBuilder(this)
            .title(getString(R.string.notifyTitle))
            .message(getString(R.string.package_activated))
            .cancelText(getString(R.string.pets_cancel_text))
            .sureText(getString(R.string.binding_sure_text))
            .setCancelable(false)
            .setSureOnClickListener {
                mBinding.oneLl.visibility = View.GONE
                mBinding.twoRl.visibility = View.VISIBLE
                mBinding.threeCl.visibility = View.GONE
                mBinding.fourRl.visibility = View.GONE

                dialogTips?.dismiss()
            }
            .setCancelOnClickListener {
                dialogTips?.dismiss()
            }.build()
        // Safe to assert non-null because dialogTips was assigned just above.
        dialogTips!!.show()
    }

    companion object {
        /**
         * Packs the three values under the keys that initView reads; productId must be non-null
         * here, which welcomeTv relies on.
         */
        fun start(context: Context, deiceId: String,productId:String,petName: String) {
            val intent = Intent(context, GuideActivity::class.java)
            intent.putExtra("DeviceId", deiceId)
            intent.putExtra("ProductId", productId)
            intent.putExtra("PetName", petName)
            context.startActivity(intent)
        }
    }
}
