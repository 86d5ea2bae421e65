/*
 * Lets the user type a device ID by hand and checks it with the server before storing it. Tapping
 * the confirm button shows a loading state and passes the text to HandInputViewModel. The result
 * comes back through the view model's LiveData, which initData observes. That observer ends the
 * loading state and then either saves the ID through MMKVManager and closes, or shows a toast.
 * MMKVManager is the same store that ScanActivity writes to after a confirmed scan.
 */
package com.ixsaria.main.ui.bind_device.scan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityHandInputBinding
import com.ixsaria.main.utils.ToastBlackUtil

class HandInputActivity:BaseMvvmActivity<ActivityHandInputBinding,HandInputViewModel>() {

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, HandInputActivity::class.java))
        }
    }

    private var deviceWatcher: TextWatcher? = null

    override fun initData() {
        super.initData()
        // Every emission dismisses loading, including the null that the view model posts on a
        // request error, so a failed request also clears the spinner. Only a non-null result with
        // validity true saves the ID and closes.
        mViewModel.deviceCheckValidResultLiveData.observe(this){ vData->
            dismissLoading()
            vData?.let {
                if (it.validity) {
                    MMKVManager.saveScanOrInputDeviceId(it.deviceId!!)
                    finish()
                } else {
                    ToastBlackUtil.show(getString(R.string.device_qr_code_nothing_tips_text))
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this,resources.getColor(R.color.status_bar_color))
    }

    override fun onResume() {
        super.onResume()
        //返回
        mBinding.backIv.onClick {
            finish()
        }
        //InputEditText的文本监听事件
        deviceWatcher?.let { mBinding.deviceEdt.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // This only restyles the button. At 15 or more characters it is highlighted with
                // black text, and below that it uses the default shape with white text. Clicking
                // is not gated by length.
                if (s.toString().length >= 15) {
                    //输入满15位则高亮按钮样式
                    mBinding.sureTv.background = getDrawable(com.ixsaria.main.R.drawable.next_btn_select_shape)
                    mBinding.sureTv.setTextColor(getColor(R.color.black))
                } else {
                    mBinding.sureTv.background = getDrawable(com.ixsaria.main.R.drawable.next_btn_default_shape)
                    mBinding.sureTv.setTextColor(getColor(R.color.white))
                }
            }
        }
        deviceWatcher = watcher
        mBinding.deviceEdt.addTextChangedListener(watcher)
        //下一步按钮
        mBinding.sureTv.onClick {
            val deviceStr = mBinding.deviceEdt.text.toString()
            // An empty field only shows a hint toast. Any non-empty text, even one shorter than 15
            // characters, is sent for checking.
            if(deviceStr.isEmpty()){
                ToastBlackUtil.show(getString(R.string.device_code_hint_text))
            }else{
                showLoading()
                mViewModel.deviceCheckValid(deviceStr)
            }
        }
    }

}
