/*
 * Lets the user share a device with another account by entering an email, or, in the China region,
 * a phone number. The companion start builds the intent whose extras initView reads. A non-empty
 * email extra fills and locks the input and hides the share button. onResume sets the region hint
 * and click handlers. The share handler validates the input, builds a DeviceShareEntity granting
 * all three permissions and passes it to the view model's addShare. initData collects the view
 * model's result stream, then either shows success and closes or shows the error message.
 */
package com.ixsaria.main.ui.device_set.device_share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrl
import com.ixsaria.main.databinding.ActivityShareBinding
import com.ixsaria.main.ui.device_set.DeviceSetViewModel
import com.ixsaria.main.utils.SetAvatarColorUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.DeviceShareEntity
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch

class ShareActivity : BaseMvvmActivity<ActivityShareBinding, DeviceSetViewModel>() {
    private var deviceId: String? = ""
    private var petColor: String? = ""
    private var petAvatarUrl: String? = ""
    private var email: String? =  ""
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        // Extra keys must match those written in start; a missing extra leaves the field null.
        deviceId = intent?.getStringExtra("deviceId")
        petColor = intent?.getStringExtra("petColor")
        petAvatarUrl = intent?.getStringExtra("petAvatar")
        email = intent?.getStringExtra("Email")
        // start defaults email to "", so a plain launch takes the editable branch; only a
        // non-empty email shows an existing share read-only with no share button.
        if(!email.isNullOrEmpty()){
            mBinding.accountNumberEdt.setText(email)
            mBinding.shareTv.visibility = View.GONE
            mBinding.accountNumberEdt.isEnabled =  false
        }else{
            mBinding.shareTv.visibility = View.VISIBLE
            mBinding.accountNumberEdt.isEnabled =  true
        }
        // A null color or avatar skips its styling and leaves the layout defaults.
        petColor?.apply {
            mBinding.userIconRl.background = SetAvatarColorUtils.getDrawableBg(this)
        }
        petAvatarUrl?.apply {
            mBinding.userIconIv.setUrl(this)
        }
    }

    /**
     * The region decision rests only on the stored country code equalling "CN"; any other code, or
     * null, counts as outside China.
     */
    private fun isInChina(): Boolean {
        val countryCode = MMKVManager.getCountryCode()
        return "CN" == countryCode
    }

    private fun updateHintByCountry() {
        val hintText = if (isInChina()) {
            getString(R.string.pn_phone_email)
        } else {
            getString(R.string.register_email_hint)
        }
        mBinding.accountNumberEdt.hint = hintText
    }

    /**
     * Running this in onResume re-reads the country code each time the screen returns, so the hint
     * and validation follow a region change made elsewhere.
     */
    override fun onResume() {
        super.onResume()
        updateHintByCountry()
        mBinding.backIv.onClick {
            finish()
        }
        mBinding.shareTv.onClick {
            val emailText = mBinding.accountNumberEdt.text.toString()
            // Empty input reuses the hint text as the toast, so the message matches what the field
            // asks for.
            if (emailText.isEmpty()) {
                if (isInChina()) {
                    ToastBlackUtil.show(getString(R.string.pn_phone_email))
                }else{
                    ToastBlackUtil.show(getString(R.string.register_email_hint))
                }
                return@onClick
            }
            val isValidEmail = isValidEmail(emailText)
            val isValidPhoneNumber = emailText.isValidPhoneNumber()

            // Outside China a valid phone number alone is rejected here, so the phone branch below
            // only runs in the China region.
            if (isInChina()) {
                // 中国地区：同时允许邮箱或手机号
                if (!isValidPhoneNumber && !isValidEmail) {
                    ToastBlackUtil.show(getString(R.string.pn_right_phone_email))
                    return@onClick
                }
            } else {
                // 其他地区：仅允许邮箱
                if (!isValidEmail) {
                    ToastBlackUtil.show(getString(R.string.register_right_email_hint))
                    return@onClick
                }
            }

            // Phone and email go into different constructor slots, and the unused slot is null.
            if(isValidPhoneNumber){
                var entity: DeviceShareEntity = DeviceShareEntity(deviceId,MMKVManager.getUserId(),
                    null, emailText,DeviceShareEntity.DevicePermissionsDTO(true,true,true))
                mViewModel.addShare(entity)
            }
            if(isValidEmail){
                var entity: DeviceShareEntity = DeviceShareEntity(deviceId,MMKVManager.getUserId(),
                    emailText, null,DeviceShareEntity.DevicePermissionsDTO(true,true,true))
                mViewModel.addShare(entity)
            }
        }
    }
    /**
     * 验证手机号是否符合中国大陆格式
     */
    fun String.isValidPhoneNumber(): Boolean {
        // 中国大陆手机号正则表达式
        val phoneRegex = Regex("^[1][3-9][0-9]{9}$")
        // Accepts 11 digits starting with 1, then a second digit from 3 to 9. "13812345678"
        // passes, "12812345678" fails on the second digit, and "1381234567" fails on length.
        return this.matches(phoneRegex)
    }
    /** 邮箱校验*/
    fun isValidEmail(target: CharSequence?): Boolean {
        // Null returns false instead of reaching the matcher.
        return if (target == null) false else android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    override fun initData() {
        super.initData()
        // Collection is tied to the activity's lifecycle scope, so it stops when the activity is
        // destroyed.
        lifecycleScope.launch {
            mViewModel.addShareDeviceResultLiveData
                .collect { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${result.data}")
                            ToastBlackUtil.show( getString(R.string.share_successful))
                            finish()
                        }
                        is Result.Error -> {
                            Log.d(TAG, "initData: ${result.message}")
                            ToastBlackUtil.show(result.message.toString())
                        }
                        // A null value, seen before any share request, is ignored.
                        null -> {}

                    }
                }
        }
    }

    companion object {
        /**
         * Default arguments of "" mean every extra is always present, though possibly empty.
         */
        fun start(context: Context, deviceId: String = "",petColor:String = "", petAvatarUrl: String ="",email: String = "") {
            context.startActivity(
                Intent(context, ShareActivity::class.java)
                    .putExtra("deviceId", deviceId)
                    .putExtra("petColor", petColor)
                    .putExtra("petAvatar", petAvatarUrl)
                .putExtra("Email", email)
            )
        }
    }
}
