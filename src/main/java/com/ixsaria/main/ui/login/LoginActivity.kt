/*
 * Runs the login screen. It checks the account field and either a password or a captcha, then
 * chains several view-model requests until the user is sent to the main screen or the
 * device-binding screen. initView styles the status bar and builds the clickable agreement text.
 * initData starts one collector per view-model result flow, and onResume sets the field hint and
 * attaches every click handler. Each later request starts only after the previous flow emits
 * Success, in this order: login, user info, language, then pet list. Whether a phone number is
 * accepted besides an email depends on the stored country code being exactly "CN".
 */
package com.ixsaria.main.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixsaria.common.constant.yhCnRule_cn
import com.ixsaria.common.constant.yhCnRule_en
import com.ixsaria.common.constant.yhCnRule_us
import com.ixsaria.common.constant.yhEnRule_cn
import com.ixsaria.common.constant.yhEnRule_en
import com.ixsaria.common.constant.yhEnRule_us
import com.ixsaria.common.constant.yhJpRule_cn
import com.ixsaria.common.constant.yhJpRule_en
import com.ixsaria.common.constant.yhJpRule_us
import com.ixsaria.common.constant.ysCnRule_cn
import com.ixsaria.common.constant.ysCnRule_en
import com.ixsaria.common.constant.ysCnRule_us
import com.ixsaria.common.constant.ysEnRule_cn
import com.ixsaria.common.constant.ysEnRule_en
import com.ixsaria.common.constant.ysEnRule_us
import com.ixsaria.common.constant.ysJpRule_cn
import com.ixsaria.common.constant.ysJpRule_en
import com.ixsaria.common.constant.ysJpRule_us
import com.ixsaria.common.utils.RouteUtils
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.countDownCoroutines
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.ActivityManager
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.MainActivity
import com.ixsaria.main.databinding.ActivityLoginBinding
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.ui.login.forget_password.ForgetPasswordActivity
import com.ixsaria.main.ui.login.viewmodel.LoginViewModel
import com.ixsaria.main.ui.register.RegisterActivity
import com.ixsaria.main.utils.AESUtils
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.constant.BASE_URL_EN
import com.ixsaria.network.constant.BASE_URL_US
import com.ixsaria.network.model.CaptchaLogin
import com.ixsaria.network.model.LoginBody
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.SendPhoneCaptchaBody
import kotlinx.coroutines.launch

/**
 * The only state kept here is the login-mode flag and the countdown flag. User data goes to MMKVManager, and requests and
 * their results go through the LoginViewModel flows.
 */
class LoginActivity : BaseMvvmActivity<ActivityLoginBinding, LoginViewModel>() {

    /**
     * Flipped by emailPhoneChangeTv and read by loginTv. It decides which fields the login button
     * checks and whether it sends a LoginBody or a CaptchaLogin.
     */
    private var loginType = true//true 密码登录  false验证码登录
    private var isCountingDown = false
    /**
     * Runs before the click handlers are attached in onResume. It only sets up visuals and logs
     * the stored country code.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        // Needs mBinding to be ready because it writes the agreement text into xyTv.
        initXy()
        val countryCode = MMKVManager.countryCode
        Log.d(TAG, "initView: countryCode=$countryCode")
    }

    override fun initData() {
        super.initData()
        // Each result flow gets its own coroutine in lifecycleScope, so all collectors stop with
        // the activity. They must be running before a login is submitted, or the first emission of
        // the chain would not be handled.
        lifecycleScope.launch {
            // First link of the chain, fed by both loginRequest and captchaLogin, so both login
            // modes finish the same way.
            mViewModel.loginResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: result1 userId=" + result.data?.userId)
                        // userId and refreshToken are unwrapped with !!, so a Success whose data
                        // lacks them throws here instead of continuing the chain.
                        MMKVManager.saveUserId(result.data?.userId!!)
                        // The access token is stored already prefixed with the HTTP Bearer scheme,
                        // so a token "abc" is saved as "bearer abc".
                        MMKVManager.saveToken("bearer " + result.data?.accessToken)
                        MMKVManager.saveRefreshToken(result.data?.refreshToken!!)
                        // Starts the second link. The loading dialog shown on submit stays up
                        // until the pet list arrives or a link fails.
                        mViewModel.getUserInfo(result.data?.userId!!)//获取用户信息

                    }
                    is Result.Error -> {
                        // A failed login closes the loading dialog and shows the server message.
                        // The user stays on this screen and can retry.
                        dismissLoading()
                        ToastBlackUtil.show("${result.message}")
                        Log.d(TAG, "initData: ${result.message}")
                    }
                    // A null emission means no request has produced a result yet and is ignored.
                    null -> {}
                }
            }
        }

        lifecycleScope.launch {
            // Second link. It stores the profile, then pushes the device's current language to the
            // server for this user.
            mViewModel.userInfoResult.collect { result ->
                when (result) {
                    is Result.Success -> {
                        Log.d(TAG, "initData: resultaaa=" + result.data)
                        MMKVManager.saveUserName(result.data?.name)
                        MMKVManager.saveUserAvatar(result.data?.userAvatarUrl)
                        val language = MMKVManager.currentLanguage
                        Log.d(TAG, "initData: language=$language")
                        // The userId is saved again from the profile, so the pet-list step later
                        // reads the id the server returned here.
                        MMKVManager.saveUserId(result.data?.userId!!)
                        mViewModel.setLanguage(result.data?.userId!!,language)
                    }
                    is Result.Error -> {
                        // This failure only closes the loading dialog and logs the message. No
                        // toast is shown, so the chain stops without a visible message.
                        dismissLoading()
                        Log.d(TAG, "initData333: ${result.message}")
                    }
                    null -> {}
                }
            }
        }


                lifecycleScope.launch {
                    // Third link. After the language is saved, the pet list is requested with the
                    // userId read back from MMKVManager rather than from this result.
                    mViewModel.setLanguageResult.collect { result ->
                        when (result) {
                            is Result.Success -> {
                                Log.d(TAG, "initData: result1211212=" + result.data)
                                val userId = MMKVManager.userId
                                Log.d(TAG, "initData: userId=${userId}")
                                mViewModel.getPetsListRequest(MMKVManager.userId)//获取用户的宠物列表
                            }
                            is Result.Error -> {
                                dismissLoading()
                                Log.d(TAG, "initData999: ${result.message}")
                            }
                            null -> {}
                        }
                    }
                }

                lifecycleScope.launch {
                    // Final link. The loading dialog is dismissed on every emission, null
                    // included, before the result is examined.
                    mViewModel.petsListResult.collect { result ->
                        dismissLoading()
                        when (result) {
                            is Result.Success -> {
                                Log.d(TAG, "initData: aaaaaaaa000->" + result.data)
                                // The splash screen is closed before navigating, so pressing back
                                // from the next screen does not return to it.
                                ActivityManager.finishActivity(SplashActivity::class.java)
                                // Routing rule: only when both userPetList and deviceShareList are
                                // null or empty does the user go to device binding. For example,
                                // no pets but one shared device leads to MainActivity.
                                if (result.data?.userPetList.isNullOrEmpty()) {
                                    if (result.data?.deviceShareList.isNullOrEmpty()) {
                                        BindDeviceActivity.start(this@LoginActivity)
                                    } else {
                                        MainActivity.start(this@LoginActivity)
                                    }
                                }else {
                                    MainActivity.start(this@LoginActivity)
                                }
                                // Login is removed from the back stack once the next screen is
                                // started.
                                finish()

                            }
                            is Result.Error -> {
                                // On failure the user stays here with the server message shown,
                                // and the loading dialog is already closed above.
                                Log.d(TAG, "initData66666: ${result.message}")
                                ToastBlackUtil.show("${result.message}")
                            }
                            null -> {}
                        }
                    }
                }

                lifecycleScope.launch {
                    // Fed by both sendEmailCaptcha and sendPhoneCaptcha. Success starts the resend
                    // countdown on captchaTv.
                    mViewModel.sendCaptchaResult.collect { result ->
                        dismissLoading()
                        when (result) {
                            is Result.Success -> {
                                // Counts from 60 in lifecycleScope. Each tick shows the remaining
                                // seconds in the highlight colour, and the finish callback
                                // restores the grey "get code" label.
                                isCountingDown = true
                                countDownCoroutines(
                                    60, lifecycleScope,
                                    onTick = { second ->
                                        mBinding.captchaTv.setTextColor(Color.parseColor("#49E2CF"))
                                        mBinding.captchaTv.text = "${second}s"
                                    },
                                    onFinish = {
                                        isCountingDown = false
                                        mBinding.captchaTv.setTextColor(Color.parseColor("#ACACAC"))
                                        mBinding.captchaTv.text = getString(R.string.get_code_text)
                                    })

                            }
                            is Result.Error -> {
                                ToastBlackUtil.show("${result.message}")
                                Log.d(TAG, "initData66666: ${result.message}")
                            }
                            null -> {}
                        }
                    }
                }
            }

            /**
             * The hint tells China users they may enter a phone number or an email, and everyone
             * else an email only.
             */
            private fun updateHintByCountry() {
                val input = if (isInChina()) {
                    getString(R.string.pn_phone_email)
                } else {
                    getString(R.string.register_email_hint)
                }
                mBinding.emailLoginEdt.hint = input
            }

            /**
             * The country code is read on every call, so a change stored elsewhere takes effect
             * right away. The comparison is exact and case-sensitive, so "cn" or null count as
             * outside China.
             */
            private fun isInChina(): Boolean {
                val countryCode = MMKVManager.countryCode
                return "CN" == countryCode
            }

            /**
             * All handlers and the hint are set in onResume, so they are applied again each time
             * the screen comes back to the foreground, for example after returning from
             * registration.
             */
            override fun onResume() {
                super.onResume()
                // Refreshed here rather than in initView, so the hint follows a country code
                // changed on another screen.
                updateHintByCountry()
                //返回
                mBinding.loginBack.onClick {
                    finish()
                }

                //忘记密码
                mBinding.forgetPasswordTv.onClick {
                    ForgetPasswordActivity.start(this)
                }

                //注册
                mBinding.noTv.onClick {
                    RegisterActivity.start(this)
                }

                //明文
                mBinding.passwordCb.setOnCheckedChangeListener { compoundButton, isChecked ->
                    if (isChecked) {
                        mBinding.passwordLoginEdt.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else {
                        mBinding.passwordLoginEdt.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                }


                //密码登录与验证码登录切换
                mBinding.emailPhoneChangeTv.onClick {
                    // Switching modes swaps the password row (line2) with the captcha row
                    // (line2Hone) and relabels the switch to offer the other mode.
                    loginType = !loginType
                    if (loginType) {
                        mBinding.emailPhoneChangeTv.text = getString(R.string.pn_captcha_login)
                        mBinding.line2.visibility = View.VISIBLE
                        mBinding.line2Hone.visibility = View.GONE
                    } else {
                        mBinding.emailPhoneChangeTv.text = getString(R.string.pn_password_login)
                        mBinding.line2.visibility = View.GONE
                        mBinding.line2Hone.visibility = View.VISIBLE
                    }
                }

                //获取验证码
                mBinding.captchaTv.onClick {
                    // Sends a captcha to the entered account. The same emptiness and format rules
                    // as the login button apply, but the agreement checkbox is not checked.
                    // Taps while the countdown is running are ignored.
                    if (isCountingDown) return@onClick
                    val loginEmail = mBinding.emailLoginEdt.text.toString()
                    if (loginEmail.isEmpty()) {
                        if (isInChina()) {
                            ToastBlackUtil.show(getString(R.string.pn_phone_email))
                        } else {
                            ToastBlackUtil.show(getString(R.string.register_email_hint))
                        }
                        return@onClick
                    }

                    // At most one of these can be true, because the phone pattern allows digits
                    // only while an email needs "@". So in China exactly one of the two requests
                    // below is sent.
                    val isEmail = isValidEmail(loginEmail)
                    val isPhone = isValidPhoneNumber(loginEmail)

                    if (isInChina()) {
                        //中国
                        if (!isEmail && !isPhone) {
                            ToastBlackUtil.show(getString(R.string.pn_right_phone_email))
                            return@onClick
                        }

                        if (isEmail) {
                            showLoading()
                            mViewModel.sendEmailCaptcha(loginEmail)
                        }

                        if (isPhone) {
                            showLoading()
                            // The type value 4 is passed as is with the phone number.
                            mViewModel.sendPhoneCaptcha(
                                SendPhoneCaptchaBody(
                                    loginEmail,
                                    type = 4
                                )
                            )
                        }

                    } else {
                        //非中国
                        if (!isEmail) {
                            ToastBlackUtil.show(getString(R.string.register_right_email_hint))
                            return@onClick
                        }
                        showLoading()
                        mViewModel.sendEmailCaptcha(loginEmail)
                    }

                }

                //登录
                mBinding.loginTv.onClick {
                    // Validates in a fixed order and stops at the first failure with a toast:
                    // account empty, then the mode's own fields, then the agreement checkbox, then
                    // the account format.
                    if (loginType) {
                        //密码登录
                        val loginEmail = mBinding.emailLoginEdt.text.toString()
                        val passwordEmail = mBinding.passwordLoginEdt.text.toString()
                        if (loginEmail.isEmpty()) {
                            if (isInChina()) {
                                ToastBlackUtil.show(getString(R.string.pn_phone_email))
                            } else {
                                ToastBlackUtil.show(getString(R.string.register_email_hint))
                            }
                            return@onClick
                        }
                        // Password checks come before the agreement checkbox, so an invalid
                        // password is reported even when the box is unchecked.
                        if (passwordEmail.isEmpty()) {
                            ToastBlackUtil.show(getString(R.string.register_password_hint))
                            return@onClick
                        }
                        // Rejects passwords outside 6 to 14 characters or containing anything
                        // other than ASCII letters and digits.
                        if (!isValidPassword(passwordEmail)) {
                            ToastBlackUtil.show(getString(R.string.reset_password_tips_text))
                            return@onClick
                        }

                        // Logging in requires the agreement box to be ticked. Without it no
                        // request is sent and no loading dialog appears.
                        if (!mBinding.checkbox.isChecked) {
                            ToastBlackUtil.show(getString(R.string.login_agree_rule_text))
                            return@onClick
                        }
                        val countryCode = MMKVManager.countryCode
                        val isEmail = isValidEmail(loginEmail)
                        val isPhone = isValidPhoneNumber(loginEmail)
                        // In China the account may be an email or a mainland mobile number, and
                        // the same field fills either LoginBody.emailAddress or LoginBody.mobileAccount.
                        if (isInChina()) {
                            //中国
                            if (!isPhone && !isEmail) {
                                ToastBlackUtil.show(getString(R.string.pn_right_phone_email))
                                return@onClick
                            }
                            // Loading is shown before the request and is only closed by a
                            // collector in initData, on an error or when the pet list arrives.
                            showLoading(getString(R.string.loading_text))
                            if (isEmail) {
                                // The password is sent encrypted by AESUtils together with the
                                // stored country code, never as the typed text.
                                mViewModel.loginRequest(
                                    LoginBody(
                                        emailAddress = loginEmail,
                                        password = AESUtils().encrypt(passwordEmail)!!,
                                        userArea = countryCode
                                    )
                                )
                            }
                            if (isPhone) {
                                mViewModel.loginRequest(
                                    LoginBody(
                                        mobileAccount = loginEmail,
                                        password = AESUtils().encrypt(passwordEmail)!!,
                                        userArea = countryCode
                                    )
                                )
                            }
                        } else {
                            //非中国
                            if (!isEmail) {
                                ToastBlackUtil.show(getString(R.string.register_right_email_hint))
                                return@onClick
                            }
                            showLoading(getString(R.string.loading_text))
                            mViewModel.loginRequest(
                                LoginBody(
                                    emailAddress = loginEmail,
                                    password = AESUtils().encrypt(passwordEmail)!!,
                                    userArea = countryCode
                                )
                            )
                        }


                    } else {
                        //验证码登录
                        val loginEmail = mBinding.emailLoginEdt.text.toString()
                        // Captcha mode checks the account format before the captcha field, the
                        // reverse of password mode's order.
                        if (loginEmail.isEmpty()) {
                            if (isInChina()) {
                                ToastBlackUtil.show(getString(R.string.pn_phone_email))
                            } else {
                                ToastBlackUtil.show(getString(R.string.register_email_hint))
                            }
                            return@onClick
                        }
                        val isEmail = isValidEmail(loginEmail)
                        val isPhone = isValidPhoneNumber(loginEmail)
                        if (isInChina()) {
                            //中国
                            if (!isEmail && !isPhone) {
                                ToastBlackUtil.show(getString(R.string.pn_right_phone_email))
                                return@onClick
                            }
                        } else {
                            //非中国
                            if (!isEmail) {
                                ToastBlackUtil.show(getString(R.string.register_right_email_hint))
                                return@onClick
                            }
                        }
                        // Only emptiness is checked here. The code's length and content are left
                        // to the server.
                        val captchaEmail = mBinding.captchaLoginEdt.text.toString()
                        if (captchaEmail.isEmpty()) {
                            ToastBlackUtil.show(getString(R.string.register_captcha_hint))
                            return@onClick
                        }

                        if (!mBinding.checkbox.isChecked) {
                            ToastBlackUtil.show(getString(R.string.login_agree_rule_text))
                            return@onClick
                        }
                        val countryCode = MMKVManager.countryCode
                        // Loading is shown once for every branch below. The format checks above
                        // guarantee that exactly one captchaLogin call follows.
                        showLoading(getString(R.string.loading_text))
                        if (isInChina()) {
                            //中国
                            if (isEmail) {
                                mViewModel.captchaLogin(
                                    CaptchaLogin(
                                        emailAddress = loginEmail,
                                        captcha = captchaEmail,
                                        userArea = countryCode
                                    )
                                )
                            }
                            if (isPhone) {
                                mViewModel.captchaLogin(
                                    CaptchaLogin(
                                        mobileAccount = loginEmail,
                                        captcha = captchaEmail,
                                        userArea = countryCode
                                    )
                                )
                            }
                        } else {
                            //非中国
                            mViewModel.captchaLogin(
                                CaptchaLogin(
                                    emailAddress = loginEmail,
                                    captcha = captchaEmail,
                                    userArea = countryCode
                                )
                            )
                        }


                    }
                }
            }


            //判斷是否为手机号
            fun isValidPhoneNumber(phoneNumber: String): Boolean {
                // 中国大陆手机号码的正则表达式
                val phonePattern = "^[1][3-9][0-9]{9}$".toRegex()
                // Matches an 11-character string: "1", one character from the listed class, then
                // nine digits. For example "13812345678" matches, while "1381234567" (10 digits)
                // and "+8613812345678" do not.
                return phonePattern.matches(phoneNumber)
            }

            //判斷是否为邮箱
            fun isValidEmail(target: CharSequence?): Boolean {
                return if (target == null) {
                    false
                } else {
                    android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
                }
            }


            private fun isValidPassword(password: String?): Boolean {
                // Both ends of the length range are inclusive, so "abc123" (6) and a 14-character
                // password pass, and "abc12" (5) fails.
                if (password == null || password.length < 6 || password.length > 14) {
                    return false
                }
                // 定义正则表达式，检查密码是否仅包含字母和数字
                val passwordPattern = "^[a-zA-Z0-9]+$".toRegex()
                // The whole string must be ASCII letters or digits. For example "abc 123" or
                // "abc123!" fail.
                return password.matches(passwordPattern)
            }

            /**
             * Builds the agreement line under the checkbox, with two coloured, clickable parts
             * that open the policy pages.
             */
            private fun initXy() {
                val str0 = getString(R.string.register_rule_text0)
                val str1 = getString(R.string.register_rule_text1)
                val str2 = getString(R.string.register_rule_text2)
                val str3 = getString(R.string.register_rule_text3)
                // The four strings are joined with single spaces, and span positions are then
                // computed on this joined text.
                val str = "$str0 $str1 $str2 $str3"

                //获取需要变色的文字的起始位置
                //使用SpannableString设置变色属性
                val spannable = SpannableString(str)
                val start1 = str.indexOf(str1)
                val end1 = start1 + str1.length
                val start3 = str.indexOf(str3)
                val end3 = start3 + str3.length

                //设置文字颜色
                val foregroundSpan1 = ForegroundColorSpan(Color.parseColor("#49E2CF"))
                val foregroundSpan2 = ForegroundColorSpan(Color.parseColor("#49E2CF"))

                //      设置超链接
                val clickSpan1: ClickableSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                    }

                    override fun onClick(widget: View) {
                        jumpXyRuleActivity(1)
                    }
                }


                //      设置超链接
                val clickSpan2: ClickableSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                    }

                    override fun onClick(widget: View) {
                        jumpXyRuleActivity(2)
                    }
                }
                // str1 gets the click span that opens type 2, and its colour span covers the same
                // range. EXCLUSIVE_EXCLUSIVE keeps the spans from growing if text is inserted at
                // their edges.
                spannable.setSpan(clickSpan2, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    foregroundSpan1,
                    start1,
                    end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // str3 gets the click span that opens type 1, together with its own colour span
                // over the same range.
                spannable.setSpan(clickSpan1, start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    foregroundSpan2,
                    start3,
                    end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                mBinding.xyTv.text = spannable
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpans, so neither link would open.
                mBinding.xyTv.movementMethod = LinkMovementMethod.getInstance() //设置可以点击超链接
            }


            /**
             * 跳转协议与隐私
             * @param type 1 隐私政策  2用户协议
             */
            private fun jumpXyRuleActivity(type: Int) {
                // Picks one of nine URLs per type: the language picks the Cn, Jp or En set, and
                // the service URL picks the _us, _en or _cn variant.
                val languageState = MMKVManager.language
                val serviceUrl = MMKVManager.serviceUrl
                // Only 1 and 2 are handled. Any other value does nothing.
                when (type) {
                    1 -> {
                        //隐私政策
                        val url = when (languageState) {
                            "zh" -> {
                                // Any service URL other than BASE_URL_US or BASE_URL_EN, null
                                // included, falls back to the _cn variant. For example, language
                                // "zh" with BASE_URL_EN gives ysCnRule_en.
                                if (serviceUrl == BASE_URL_US) ysCnRule_us else if (serviceUrl == BASE_URL_EN) ysCnRule_en else ysCnRule_cn
                            }
                            "ja" -> {
                                if (serviceUrl == BASE_URL_US) ysJpRule_us else if (serviceUrl == BASE_URL_EN) ysJpRule_en else ysJpRule_cn
                            }
                            else -> {
                                // Any language other than "zh" or "ja", null included, uses the
                                // English set. For example, "fr" with BASE_URL_US gives
                                // ysEnRule_us.
                                if (serviceUrl == BASE_URL_US) ysEnRule_us else if (serviceUrl == BASE_URL_EN) ysEnRule_en else ysEnRule_cn
                            }
                        }
                        // Opens the chosen URL with the localized page title and the boolean flag
                        // set to false.
                        RouteUtils.toWebView(
                            this,
                            url,
                            getString(R.string.yszc_text_1),
                            false
                        )
                    }
                    2 -> {
                        //用户协议
                        val url = when (languageState) {
                            "zh" -> {
                                if (serviceUrl == BASE_URL_US) yhCnRule_us else if (serviceUrl == BASE_URL_EN) yhCnRule_en else yhCnRule_cn
                            }
                            "ja" -> {
                                if (serviceUrl == BASE_URL_US) yhJpRule_us else if (serviceUrl == BASE_URL_EN) yhJpRule_en else yhJpRule_cn
                            }
                            else -> {
                                if (serviceUrl == BASE_URL_US) yhEnRule_us else if (serviceUrl == BASE_URL_EN) yhEnRule_en else yhEnRule_cn
                            }
                        }
                        RouteUtils.toWebView(
                            this,
                            url,
                            getString(R.string.yhxy_text_1),
                            false
                        )
                    }
                }
            }

            companion object {
                /**
                 * Starts this screen from any Context without extras. The screen reads everything
                 * it needs from MMKVManager.
                 */
                fun start(context: Context) {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }
        }
