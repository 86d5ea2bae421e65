/*
 * Runs the password-reset screen. The user enters an email, or, when the stored country code is
 * CN, either an email or a phone number. They request a captcha and then submit a new password
 * twice. Click handlers set up in onResume check the inputs and call the view model. Observers
 * registered in initData react to its LiveData results by hiding the loading indicator, starting
 * the resend countdown or closing the screen. The isComeDown flag is shared between the countdown
 * callbacks and the captcha button to block repeat requests while a countdown runs.
 */
package com.ixsaria.main.ui.login.forget_password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.countDownCoroutines
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityForgetPasswordBinding
import com.ixsaria.main.ui.login.forget_password.viewmodel.ForgetPasswordViewModel
import com.ixsaria.main.utils.AESUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.EmailBean
import com.ixsaria.network.model.ForgetPasswordEntity
import com.ixsaria.network.model.SendPhoneCaptchaBody

class ForgetPasswordActivity :
    BaseMvvmActivity<ActivityForgetPasswordBinding, ForgetPasswordViewModel>() {
    companion object {
        /**
         * Opens this screen with a plain explicit Intent that carries no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, ForgetPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * True while the captcha countdown is ticking. The captcha button returns early while it is
     * set, and the countdown's finish callback clears it.
     */
    private var isComeDown = false

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
    }

    /**
     * The region comes from the country code stored through MMKVManager and must equal "CN"
     * exactly. Any other value, including null, counts as outside China.
     */
    private fun isInChina(): Boolean {
        return "CN" == MMKVManager.getCountryCode()
    }

    private fun updateHintByCountry() {
        // Inside China the field accepts a phone number or an email, so the hint names both;
        // elsewhere only email is accepted.
        val hint = if (isInChina()) getString(R.string.pn_phone_email) else getString(R.string.register_email_hint)
        mBinding.emailEdt.setHint(hint)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the hint follows a country code that changed since the
        // last resume.
        updateHintByCountry()

        mBinding.backIvv.onClick {
            finish()
        }
        // When checked, the password shows as clear text; when unchecked, it is masked again. The
        // confirm field below has its own separate toggle.
        mBinding.passwordCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mBinding.passwordEdt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                mBinding.passwordEdt.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        mBinding.doPasswordCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mBinding.doPasswordEdt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                mBinding.doPasswordEdt.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        mBinding.codeTv.onClick {
            if (isComeDown) return@onClick
            val accountText = mBinding.emailEdt.text.toString()
            if (accountText.isEmpty()) {
                if (isInChina()) {
                    ToastBlackUtil.show(getString(R.string.pn_phone_email))
                } else {
                    ToastBlackUtil.show(getString(R.string.register_email_hint))
                }
                return@onClick
            }

            // Both checks run on the same text. An email needs "@" and a phone match has none, so
            // at most one of the two is true.
            val isEmail = isValidEmail(accountText)
            val isPhone = accountText.isValidPhoneNumber()

            // In China either format is accepted and the matching endpoint is called. Outside
            // China phone numbers are rejected and only the email captcha is requested.
            if (isInChina()) {
                if (!isEmail && !isPhone) {
                    ToastBlackUtil.show(getString(R.string.pn_right_phone_email))
                    return@onClick
                }
                // The sendCaptchaLiveData observer in initData dismisses this indicator, whether
                // the result is null or not.
                showLoading()
                if (isEmail) mViewModel.sendCaptcha2(EmailBean(accountText, 2))
                if (isPhone) mViewModel.sendPhoneCaptcha(SendPhoneCaptchaBody(accountText, 2))
            } else {
                if (!isEmail) {
                    ToastBlackUtil.show(getString(R.string.register_right_email_hint))
                    return@onClick
                }
                showLoading()
                mViewModel.sendCaptcha2(EmailBean(accountText, 2))
            }
        }

        // Checks run in a fixed order and stop at the first failure with a toast: account, account
        // format for the region, captcha, new password, confirmation, then whether the two
        // passwords match.
        mBinding.loginTv.onClick {
            val accountText = mBinding.emailEdt.text.toString()
            val codeText = mBinding.captchaEdt.text.toString()
            val passwordText = mBinding.passwordEdt.text.toString()
            val doPasswordText = mBinding.doPasswordEdt.text.toString()

            if (accountText.isEmpty()) {
                if (isInChina()) {
                    ToastBlackUtil.show(getString(R.string.pn_phone_email))
                } else {
                    ToastBlackUtil.show(getString(R.string.register_email_hint))
                }
                return@onClick
            }

            val isEmail = isValidEmail(accountText)
            val isPhone = accountText.isValidPhoneNumber()

            if (isInChina()) {
                if (!isEmail && !isPhone) {
                    ToastBlackUtil.show(getString(R.string.pn_right_phone_email))
                    return@onClick
                }
            } else {
                if (!isEmail) {
                    ToastBlackUtil.show(getString(R.string.register_right_email_hint))
                    return@onClick
                }
            }
            // The captcha must be exactly six digits. "123456" passes, "12345a" fails the pattern
            // and "1234567" fails the length check.
            if (codeText.length != 6 || !codeText.matches(Regex("^\\d{6}$"))) {
                ToastBlackUtil.show(getString(R.string.register_captcha_hint))
                return@onClick
            }

            if (passwordText.isEmpty()) {
                ToastBlackUtil.show(getString(R.string.register_password_hint))
                return@onClick
            }

            if (!isValidPassword(passwordText)) {
                ToastBlackUtil.show(getString(R.string.reset_password_tips_text))
                return@onClick
            }

            if (doPasswordText.isEmpty()) {
                ToastBlackUtil.show(getString(R.string.register_password_hint))
                return@onClick
            }

            if (!isValidPassword(doPasswordText)) {
                ToastBlackUtil.show(getString(R.string.reset_password_tips_text))
                return@onClick
            }

            // This compare only runs after both passwords pass the format rules, so this toast
            // means each one is valid on its own.
            if (passwordText != doPasswordText) {
                ToastBlackUtil.show(getString(R.string.again_reset_password_tips_text))
                return@onClick
            }

            // Exactly one branch below runs, because the earlier checks leave exactly one of
            // isEmail and isPhone true. An email reset sends the text as emailAddress; a
            // phone reset sends it as mobileAccount. Both passwords go through
            // AESUtils().encrypt before they are placed in the entity.
            showLoading()
            if (isEmail) {
                mViewModel.forgetPassword(
                    ForgetPasswordEntity(
                        emailAddress = accountText,
                        mobileAccount = null,
                        captcha = codeText,
                        password = AESUtils().encrypt(passwordText),
                        confirmPassword = AESUtils().encrypt(doPasswordText),
                    )
                )
            }
            if (isPhone) {
                mViewModel.forgetPassword(
                    ForgetPasswordEntity(
                        emailAddress = null,
                        mobileAccount = accountText,
                        captcha = codeText,
                        password = AESUtils().encrypt(passwordText),
                        confirmPassword = AESUtils().encrypt(doPasswordText),
                    )
                )
            }
        }
    }

    /**
     * Matches 11 characters: a leading 1, a second character from the bracketed class, then nine
     * digits. "13812345678" matches; "12812345678" and "1381234567" do not.
     */
    fun String.isValidPhoneNumber(): Boolean {
        val phoneRegex = "^[1][3-9][0-9]{9}$".toRegex()
        return phoneRegex.matches(this)
    }

    override fun initData() {
        super.initData()
        // A null value only hides the loading indicator; any non-null value also starts the resend
        // countdown.
        mViewModel.sendCaptchaLiveData.observe(this) {
            dismissLoading()
            it?.also {
                startComeDown()
            }
        }
        // A non-null result shows the success toast and closes the screen. A null result leaves
        // the form open so the user can try again.
        mViewModel.forgetPasswordLiveData.observe(this) {
            dismissLoading()
            it?.also {
                ToastBlackUtil.show(getString(R.string.reset_password_success))
                finish()
            }
        }
    }

    private fun startComeDown() {
        // The countdown starts at 59 and runs on lifecycleScope, so it ends with the activity's
        // lifecycle. Each tick shows the tick value plus one with an "s" suffix and sets
        // isComeDown. When it finishes, it clears the flag and restores the button text.
        countDownCoroutines(59, lifecycleScope, onTick = {
            mBinding.codeTv.text = "${it + 1}s"
            isComeDown = true
        }, onFinish = {
            isComeDown = false
            mBinding.codeTv.text = getString(R.string.get_code_text)
        })
    }

    /**
     * Checks the whole text against Android's Patterns.EMAIL_ADDRESS. Null returns false instead
     * of reaching the matcher.
     */
    fun isValidEmail(target: CharSequence?): Boolean {
        if (target == null) {
            return false
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Accepts only 6 to 14 ASCII letters or digits. "abc123" passes, "abc12" is too short and
     * "abc_123" fails the pattern; null is rejected.
     */
    private fun isValidPassword(password: String?): Boolean {
        if (password == null || password.length < 6 || password.length > 14) {
            return false
        }
        val regex = "^[a-zA-Z0-9]+$".toRegex()
        return password.matches(regex)
    }
}
