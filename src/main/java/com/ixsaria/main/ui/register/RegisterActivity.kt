/*
 * Runs the sign-up screen: it checks a name, an email or phone account, a captcha, a password
 * pair, an optional phone field and the agreement checkbox, then asks RegisterViewModel to
 * register. Results come back on view-model flows collected in initData, and each one starts the
 * next request. Registration success starts a login with the same credentials. Login stores the
 * user id and tokens, then either uploads the chosen avatar and updates the profile or goes
 * straight to fetching user info. User info stores the name and avatar and sets the language,
 * after which the splash screen closes and device binding opens. Picked images are compressed
 * first, and the stored country code decides whether the account field takes phone numbers.
 */
package com.ixsaria.main.ui.register

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixsaria.common.constant.*
import com.ixsaria.common.utils.RouteUtils
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.countDownCoroutines
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.ActivityManager
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.glide.setUrlCircleBorder
import com.ixsaria.glide.setUrlCircleBorderRes
import com.ixsaria.main.databinding.ActivityRegisterBinding
import com.ixsaria.main.dialog.ChoseAvatarDialog
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.ui.register.viewmodel.RegisterViewModel
import com.ixsaria.main.utils.AESUtils
import com.ixsaria.main.utils.ImageCompressor
import com.ixsaria.main.utils.PermissionManager
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.constant.*
import com.ixsaria.network.model.LoginBody
import com.ixsaria.network.model.RegisterBody
import com.ixsaria.network.model.Result
import com.ixsaria.network.model.SendPhoneCaptchaBody
import com.ixsaria.network.model.UserInfoBody
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Most state here is filled in by callbacks, not by the constructor, so initView must run before
 * any avatar pick or click handler uses the compressor or dialog fields.
 */
class RegisterActivity : BaseMvvmActivity<ActivityRegisterBinding, RegisterViewModel>() {
    private var permissionManager: PermissionManager? = null
    private var dialog: Dialog? = null
    var downTimer: CountDownTimer? = null
    private var imageCompressor: ImageCompressor? = null
    private var countryName = ""
    private var countryCode = ""
    /**
     * True while the captcha countdown is running; the captcha click handler returns at once when
     * it is set, so a second code cannot be requested until onFinish clears it.
     */
    private var isComeDown = false
    var slideDialog: ChoseAvatarDialog? = null
    /**
     * Local path of the last compressed avatar image. When it is non-empty after login, the file
     * at this path is uploaded before user info is fetched.
     */
    var localPathAvatarImg = ""
    /**
     * Set only in the upload-success handler, then sent as the avatar URL in the profile update.
     * It is also passed as the first RegisterBody argument.
     */
    var upLoadSuccessImgUrl = ""
    /**
     * Prepares the compressor, which caps images at 512 by 512 with quality 80, and the avatar
     * chooser. It loads country values from MMKVManager, builds the agreement text and shows the
     * default avatar until the user picks an image.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
        permissionManager = PermissionManager.getInstance()
        imageCompressor =
            ImageCompressor.Builder(this)
                .setMaxWidth(512) // 最大宽度
                .setMaxHeight(512) // 最大高度
                .setQuality(80) // 压缩质量
                .build()
        slideDialog = ChoseAvatarDialog()
        countryName = MMKVManager.countryName
        countryCode = MMKVManager.countryCode
        initXy()
        setUrlCircleBorderRes(mBinding.userIconIv, com.ixsaria.main.R.mipmap.default_user_icon, 0f, 0)
    }

    /**
     * Builds the agreement line from four strings joined by single spaces and makes the second and
     * fourth strings clickable and coloured.
     */
    private fun initXy() {
        var content0 =
            getString(R.string.register_rule_text0) + " " + getString(R.string.register_rule_text1) + " " + getString(
                R.string.register_rule_text2
            ) + " " + getString(
                R.string.register_rule_text3
            )
        val ss: SpannableString = SpannableString(content0)
        // indexOf finds the first occurrence, so the span covers the right words only if that
        // string does not also appear earlier in the joined text. For example, with a 5-character
        // text0 the text1 span starts at 6, and a 5-character text1 ends it at 11.
        val ysStrIndex0 = content0.indexOf(getString(R.string.register_rule_text1))
        val ysStrIndex1 = ysStrIndex0 + getString(R.string.register_rule_text1).length
        val ysClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The text1 span opens type 2, which picks from the yh* URL constants.
                jumpXyRuleActivity(2)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
            }
        }
        val ysColorSpan = ForegroundColorSpan(Color.parseColor("#49E2CF"))//这个是设置字体颜色的
        // Each string must occur in the joined text. Otherwise indexOf gives -1 and the later
        // setSpan calls get a negative start.
        val yhStrIndex0 = content0.indexOf(getString(R.string.register_rule_text3))
        val yhStrIndex1 = yhStrIndex0 + getString(R.string.register_rule_text3).length
        val yhClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The text3 span opens type 1, which picks from the ys* URL constants.
                jumpXyRuleActivity(1)//type=1 隐私夏离 type=2 用户协议
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
            }
        }
        val yhColorSpan = ForegroundColorSpan(Color.parseColor("#49E2CF"))//这个是设置字体颜色的
        // Each word gets two spans over the same range: one handles the click and one sets the
        // colour. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside both spans.
        ss.setSpan(ysClickableSpan, ysStrIndex0, ysStrIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ysColorSpan, ysStrIndex0, ysStrIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(yhClickableSpan, yhStrIndex0, yhStrIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(yhColorSpan, yhStrIndex0, yhStrIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.btTv.setText(ss)
        //链接事件生效
        mBinding.btTv.setMovementMethod(LinkMovementMethod.getInstance())
    }

    /**
     * Starts one coroutine per view-model flow. Null values are skipped by the let blocks, and
     * each success starts the next request in the sign-up chain.
     */
    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // Result of the email captcha request. Success starts the 60-second label countdown,
            // and failure shows the server message.
            mViewModel.captchaResult.collect {
                dismissLoading()
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            startComeDown()
                        }

                        is Result.Error -> {
                            ToastBlackUtil.show(result.message.toString())
                            Log.d(TAG, "initData: 验证码发送失败" + result.message)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Phone captcha result, handled the same way as the email captcha so both paths share
            // the countdown.
            mViewModel.captchaPhoneResult.collect {
                dismissLoading()
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            startComeDown()
                        }

                        is Result.Error -> {
                            ToastBlackUtil.show(result.message.toString())
                            Log.d(TAG, "initData: 验证码发送失败" + result.message)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // On success the loading indicator stays up, because login follows straight away with
            // the account and password still in the form. The password is encrypted with AESUtils,
            // and encrypt must not return null because of the non-null assertion.
            mViewModel.registerResult.collect {
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${result.data}")
                            val email = mBinding.emailEdt.text.toString()
                            val mPw = mBinding.passwordEdt.text.toString()
                            val countryCode = MMKVManager.countryCode
                            // An account matching the phone pattern goes in the second LoginBody
                            // argument with the first set to null. Any other account goes in the
                            // first, with the second null.
                            if (email.isValidPhoneNumber()) {
                                mViewModel.loginRequest(
                                    LoginBody(
                                        null,
                                        email,
                                        AESUtils().encrypt(mPw)!!,
                                        countryCode
                                    )
                                )
                            } else {
                                mViewModel.loginRequest(
                                    LoginBody(
                                        email,
                                        null, AESUtils().encrypt(mPw)!!, countryCode
                                    )
                                )
                            }
                        }

                        is Result.Error -> {
                            dismissLoading()
                            ToastBlackUtil.show(result.message ?: "error")
                            Log.d(TAG, "initData: 注册失败:" + result.message)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Login success stores the session for later requests. The token is saved with a
            // "bearer " prefix in front of the access token.
            mViewModel.loginResult.collect {
                it?.let { result ->
                    when (result) {

                        is Result.Success -> {
                            Log.d(TAG, "initData: login success")
                            MMKVManager.saveUserId(result.data.userId)
                            MMKVManager.saveToken("bearer ${result.data.accessToken}")
                            MMKVManager.saveRefreshToken(result.data.refreshToken)
                            // With a picked avatar, the compressed file is sent as a multipart
                            // part named "file" under its own file name. Without one, the flow
                            // goes straight to fetching user info.
                            if (localPathAvatarImg.isNotEmpty()) {
                                val file = File(localPathAvatarImg)
                                val requestFile = RequestBody.create(
                                    "multipart/form-data".toMediaTypeOrNull(),
                                    file
                                )
                                val body = MultipartBody.Part.createFormData(
                                    "file", file.name, requestFile
                                )
                                mViewModel.uploadFile(body)
                            } else {
                                mViewModel.getUserInfo(MMKVManager.userId)
                            }
                        }

                        is Result.Error -> {
                            dismissLoading()
                            ToastBlackUtil.show(result.message.toString())
                            Log.d(TAG, "initData: " + result.message)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Upload success stores the returned URL and writes it to the profile. An upload error
            // still moves on to fetching user info, so a failed avatar never blocks sign-up.
            mViewModel.loadFileResult.collect {
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            upLoadSuccessImgUrl = result.data.url
                            mViewModel.updateUserInfo(
                                UserInfoBody(
                                    userId = MMKVManager.userId,
                                    userAvatarUrl = upLoadSuccessImgUrl
                                )
                            )
                        }

                        is Result.Error -> {
                            mViewModel.getUserInfo(MMKVManager.userId)
                            Log.d(TAG, "initData: " + result.message)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Success and failure of the profile update both lead to fetching user info, so the
            // chain always reaches the language step from here.
            mViewModel.updateUserInfoResult.collect {
                it?.let { result ->
                    when (result) {

                        is Result.Success -> {
                            mViewModel.getUserInfo(MMKVManager.userId)
                        }

                        is Result.Error -> {
                            mViewModel.getUserInfo(MMKVManager.userId)
                            Log.d(TAG, "initData: " + result.message)
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Stores the server's name and avatar URL, then sends the locally saved language for
            // this user id. userId must be non-null because of the assertion.
            mViewModel.userInfoResult.collect {
                it?.let { result ->
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result=${result.data}")
                            MMKVManager.saveUserName(result.data.name)
                            MMKVManager.saveUserAvatar(result.data.userAvatarUrl)
                            val currentLanguage = MMKVManager.currentLanguage
                            mViewModel.setLanguage(result.data.userId!!, currentLanguage)
                        }

                        is Result.Error -> {
                            dismissLoading()
                            ToastBlackUtil.show(result.message ?: "error")
                            Log.d(TAG, "initData: " + result.message)
                            ActivityManager.finishActivity(SplashActivity::class.java)
                            BindDeviceActivity.start(this@RegisterActivity)
                            finish()
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Any non-null language result, success or error, closes SplashActivity, opens
            // BindDeviceActivity and finishes this screen, ending the chain.
            mViewModel.setLanguageResult.collect {
                dismissLoading()
                it?.let { result ->
                    ActivityManager.finishActivity(SplashActivity::class.java)
                    BindDeviceActivity.start(this@RegisterActivity)
                    finish()
                }
            }
        }
    }

    //判断邮箱格式
    fun isValidEmail(target: CharSequence?): Boolean {
        // A null input is rejected without matching. Any other input must fully match Android's
        // EMAIL_ADDRESS pattern.
        return if (target == null) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    /**
     * Accepts only 6 to 14 ASCII letters or digits. For example, "abc123" passes, while "abc12" is
     * too short and "abc 123" fails on the space.
     */
    private fun isValidPassword(password: String?): Boolean {
        if (password == null || password.length < 6 || password.length > 14) {
            return false
        }
        // 使用正则表达式检查是否只包含字母和数字
        val regex = "^[a-zA-Z0-9]+$".toRegex()
        return regex.matches(password)
    }

    /**
     * Requires exactly 11 characters: a leading 1, one character from the bracket set, then nine
     * digits. So "13812345678" matches, but "+8613812345678" does not.
     */
    fun String.isValidPhoneNumber(): Boolean {
        val regex = "^[1][3-9][0-9]{9}$"
        return Regex(regex).matches(this)
    }

    /**
     * Handlers and filters are attached here, not in initView, and the hint and phone row are
     * refreshed first, so a changed stored country code shows up whenever the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        updateHintByCountry()
        mBinding.returnIv.onClick { finish() }
        // Keeps only ASCII letters and digits from the inserted text. Returning null accepts the
        // input unchanged, and a string replaces it. Pasting "ab c!" (5 chars) leaves "abc" (3
        // chars), so "abc" is inserted.
        val noSpaceFilter = InputFilter { source, start, end, _, _, _ ->
            val sb = StringBuilder()
            for (i in start until end) {
                val c = source[i]
                when {
                    c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' -> {
                        sb.append(c)
                    }
                    // 忽略其他字符
                }
            }

            // 没有字符被过滤时保留原始输入
            if (sb.length == end - start) {
                null // 接受原始输入
            } else {
                sb.toString() // 返回过滤后的内容
            }
        }
        // Checking the box removes the transformation so the password shows as plain text.
        // Unchecking puts masking back.
        mBinding.passwordCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 当复选框被勾选时，设置为显示密码
                mBinding.passwordEdt.transformationMethod = null
            } else {
                // 当复选框被取消勾选时，设置为隐藏密码
                mBinding.passwordEdt.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        mBinding.doPasswordCb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 当复选框被勾选时，设置为显示密码
                mBinding.doPasswordEdt.transformationMethod = null
            } else {
                // 当复选框被取消勾选时，设置为隐藏密码
                mBinding.doPasswordEdt.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        // Filters run in array order, so the 14-character limit applies first and then
        // non-alphanumeric characters are dropped. The same pair guards the confirm field.
        mBinding.passwordEdt.filters = arrayOf(
            InputFilter.LengthFilter(14),
            noSpaceFilter
        )
        mBinding.doPasswordEdt.filters = arrayOf(
            InputFilter.LengthFilter(14),
            noSpaceFilter
        )
        // Requests a captcha for the account field. Phones are accepted only when the stored
        // country code is CN, and elsewhere only emails are. Loading is shown just before a
        // request and dismissed by the matching collector.
        mBinding.captchaTv.onClick {
            if (isComeDown) {
                return@onClick
            }
            val email = mBinding.emailEdt.text.toString()
            if (email.isEmpty()) {
                if (isInChina()) {
                    ToastBlackUtil.show(getString(R.string.pn_phone_email))
                } else {
                    ToastBlackUtil.show(getString(R.string.register_email_hint))
                }
                return@onClick

            }
            val isPhone = email.isValidPhoneNumber()
            val isEmail = isValidEmail(email)
            if (isInChina()) {
                if (isPhone || isEmail) {
                    showLoading(getString(R.string.loading_text))
                    if (isPhone) {
                        // captchaType 1 is passed as-is with the phone number.
                        mViewModel.sendPhoneCaptcha(SendPhoneCaptchaBody(email, type = 1))
                    } else {
                        mViewModel.sendCaptchaRequest(email)
                    }
                } else {
                    ToastBlackUtil.show(getString(R.string.pn_right_phone_email))
                    return@onClick

                }
            } else {
                if (isEmail) {
                    showLoading(getString(R.string.loading_text))
                    mViewModel.sendCaptchaRequest(email)
                } else {
                    ToastBlackUtil.show(getString(R.string.register_right_email_hint))
                    return@onClick

                }
            }
        }
        mBinding.userIconRl.onClick {
            showPhotoDialog()
        }
        // Checks the fields in a fixed order and stops at the first failure with a toast: name,
        // account, captcha, password, confirm password, password rules, match, optional phone,
        // agreement. Only then does it register.
        mBinding.commitTv.onClick {
            val ming = mBinding.mingEdt.text.toString()
            if (ming.isEmpty()) {
                ToastBlackUtil.show(getString(R.string.register_ming_hint))
                return@onClick

            }
            val email = mBinding.emailEdt.text.toString()
            val countryCode = MMKVManager.countryCode
            if (email.isEmpty()) {
                if (isInChina()) {
                    ToastBlackUtil.show(getString(R.string.pn_phone_email))
                } else {
                    ToastBlackUtil.show(getString(R.string.register_email_hint))
                }
                    return@onClick

            }
            val isEmail = isValidEmail(email)
            val isPhone = email.isValidPhoneNumber()
            if (isInChina()) {
                if (isPhone || isEmail) {

                } else {
                    ToastBlackUtil.show(getString(R.string.pn_right_phone_email))
                    return@onClick
                }
            } else {
                if (isEmail) {

                } else {
                    ToastBlackUtil.show(getString(R.string.register_right_email_hint))
                    return@onClick
                }
            }
            val captcha = mBinding.captchaEdt.text.toString()
            
            if (captcha.isEmpty()) {
                ToastBlackUtil.show(getString(R.string.register_captcha_hint))
                return@onClick

            }
            val passWord = mBinding.passwordEdt.text.toString()
            if (passWord.isEmpty()) {
                ToastBlackUtil.show(getString(R.string.register_password_hint))
                return@onClick

            }
            // The length check comes before the character check, so a 5-character password shows
            // the length tip even if it also holds symbols.
            if (passWord.length in 6..14) {

            } else {
                ToastBlackUtil.show(getString(R.string.reset_password_tips_text))
                return@onClick
            }
            val doPassWord = mBinding.doPasswordEdt.text.toString()
            if (doPassWord.isEmpty()) {
                ToastBlackUtil.show(getString(R.string.register_password_hint))
                return@onClick

            }
            if (doPassWord.length in 6..14) {

            } else {
                ToastBlackUtil.show(getString(R.string.reset_password_tips_text))
                return@onClick
            }
            if (isValidPassword(passWord)) {

            } else {
                ToastBlackUtil.show(getString(R.string.reset_password_tips_text))
                return@onClick
            }
            if (passWord == doPassWord) {

            } else {
                ToastBlackUtil.show(getString(R.string.again_reset_password_tips_text))
                return@onClick
            }
            val phone = mBinding.phoneEdt.text.toString()
            // The separate phone field is optional. When filled, its length must be 7 to 20, and
            // its characters are not checked.
            if (phone.isNotEmpty()) {
                if (phone.length in 7..20) {

                } else {
                    ToastBlackUtil.show(getString(R.string.please_enter_right_phone_number_tips_text))
                    return@onClick
                }
            }
            if (!mBinding.checkbox.isChecked) {
                ToastBlackUtil.show(getString(R.string.login_agree_rule_text))
                return@onClick

            }
            showLoading(getString(R.string.loading_text))
            // The account text goes into the fifth RegisterBody argument, with the fourth null,
            // when it matches the phone pattern. Otherwise it goes into the fourth, with the fifth
            // null. The phone field, country code, captcha and both encrypted passwords are sent
            // either way.
            if (isPhone) {
                mViewModel.registerRequest(
                    RegisterBody(
                        upLoadSuccessImgUrl,
                        ming,
                        phone,
                        null,
                        email,
                        countryCode,
                        captcha,
                        AESUtils().encrypt(passWord)!!,
                        AESUtils().encrypt(doPassWord)!!
                    )
                )
            } else {
                mViewModel.registerRequest(
                    RegisterBody(
                        upLoadSuccessImgUrl,
                        ming,
                        phone,
                        email,
                        null,
                        countryCode,
                        captcha,
                        AESUtils().encrypt(passWord)!!,
                        AESUtils().encrypt(doPassWord)!!
                    )
                )
            }
        }
    }

    /**
     * Compares the stored country code with "CN" each time it is called, so it reflects the latest
     * saved value.
     */
    private fun isInChina(): Boolean {
        return "CN" == MMKVManager.countryCode
    }

    /**
     * For CN the account field hints at phone or email and the separate phone row is hidden.
     * Otherwise the hint asks for email and the phone row is shown.
     */
    private fun updateHintByCountry() {
        val newHint = when {
            isInChina() -> getString(R.string.pn_phone_email)
            else -> getString(R.string.register_email_hint)
        }
        mBinding.emailEdt.hint = newHint

        if (isInChina()) {
            mBinding.phoneLl.visibility = View.GONE

        } else {
            mBinding.phoneLl.visibility = View.VISIBLE
        }
    }

    /**
     * Tag 1 asks for the camera permission group (request code 1003) before taking a photo. Tag 2
     * opens the photo picker without a permission request. Other tags do nothing and leave the
     * dialog open.
     */
    fun showPhotoDialog() {
        if (slideDialog == null) {
            slideDialog = ChoseAvatarDialog()
        }
        slideDialog?.showDialog(supportFragmentManager) { choseTag ->
            when (choseTag) {
                1 -> {
                    permissionManager?.requestPermission(
                        this@RegisterActivity,
                        1003,
                        object : PermissionManager.PermissionCallback {
                            override fun onPermissionGranted(permissionGroup: Int) {
                                slideDialog?.dismiss()
                                takePhoto()
                            }

                            override fun onPermissionDenied(
                                permissionGroup: Int,
                                permanentlyDenied: Boolean
                            ) {
                                slideDialog?.dismiss()
                                // A permanent denial shows the settings dialog, since asking again
                                // would not prompt. A plain denial only shows a toast.
                                if (permanentlyDenied) {
                                    showPermissionDeniedDialog(getString(R.string.camera))
                                } else {
                                    ToastBlackUtil.show(getString(R.string.camera_denied))
                                }
                            }
                        })
                }

                2 -> {
                    slideDialog!!.dismiss()
                    openAlbum()
                }

                else -> {

                }
            }
        }
    }

    /**
     * Opens the camera for one image. Only the first result is used, and its realPath is turned
     * into a file Uri for compression. Cancelling does nothing.
     */
    fun takePhoto() {
        PictureSelector.create(this@RegisterActivity)
            .openCamera(SelectMimeType.ofImage())
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    if (!result.isNullOrEmpty()) {
                        val media = result[0]!!
                        val realPath = media.realPath
                        compressSingleImage(Uri.fromFile(File(realPath)))
                    }
                }

                override fun onCancel() {

                }

            })
    }

    /**
     * Uses the compressor built in initView, which the non-null assertion requires. Each result
     * overwrites the avatar path and preview, so the last one wins. On error the failure is logged
     * and shown, and the previous avatar stays.
     */
    private fun compressSingleImage(uri: Uri) {
        imageCompressor!!.compressSingleImage(uri, object : ImageCompressor.OnCompressListener {
            override fun onSuccess(results: List<ImageCompressor.CompressedResult>) {
                for (result in results) {
                    Log.d("Compress", "压缩后路径: ${result.filePath}")
                    Log.d("Compress", "文件大小: ${result.fileSizeString}")
                    localPathAvatarImg = result.filePath
                    setUrlCircleBorder(mBinding.userIconIv, localPathAvatarImg, 0f, 0)
                }
            }

            override fun onError(error: String) {
                Log.d("compressSingleImage", "onError: ")
                ToastBlackUtil.show(getString(R.string.operation_failed_tips))
            }

        })
    }

    /**
     * Registered as a property initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires. A null Uri means the picker was closed without a choice.
     */
    var pickMedia: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            if (uri != null) {
                Log.d("PhotoPicker", "Selected URI: $uri")
                compressSingleImage(uri)
            } else {
                Log.d("PhotoPicker", "No media selected")
            }
        }

    /**
     * Limits the system photo picker to images. The result arrives in the pickMedia callback.
     */
    fun openAlbum() {
        pickMedia.launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
        )
    }

    /**
     * Returns early while the dialog is showing so two copies never stack. The dialog is built on
     * the first call and reused afterwards. Its confirm button opens the app settings page, and it
     * cannot be cancelled by tapping outside.
     */
    fun showPermissionDeniedDialog(permissionName: String) {
        if (dialog != null && dialog!!.isShowing) {
            return
        }

        if (dialog == null) {
            dialog = DialogBuilder(this)
                .title(getString(R.string.permission_forver_denied))
                .message(permissionName + getString(R.string.permission_shuo_ming))
                .cancelText(getString(R.string.pets_cancel_text))
                .sureText(getString(R.string.go_settings))
                .setCancelable(false)
                .setSureOnClickListener {
                    permissionManager?.navigateToAppSettings(this@RegisterActivity)
                }
                .setCancelOnClickListener {
                    dialog?.dismiss()
                }.build()
        }
        dialog?.show()
    }

    /**
     * Runs the countdown in lifecycleScope, so it stops with the activity. Each tick shows the
     * tick value plus one (a tick of 0 shows "1s") and marks the countdown as active. The finish
     * callback clears the flag and restores the button text.
     */
    fun startComeDown() {
        countDownCoroutines(59,
            lifecycleScope,
            onTick = { second ->
                mBinding.captchaTv.setText("${second + 1}s")
                isComeDown = true
            },
            onFinish = {
                isComeDown = false
                mBinding.captchaTv.setText(getString(R.string.get_code_text))
            }
        )
    }
    /**
     * Picks a rule page by type, language and service URL. Language "zh" or "ja" selects that set,
     * and any other language uses the En set. BASE_URL_US or BASE_URL_EN select the matching
     * suffix, and any other URL uses _cn. For example, type 1, "ja" and BASE_URL_EN give
     * ysJpRule_en.
     */
    private fun jumpXyRuleActivity(type: Int) {
        val lang = MMKVManager.language
        val url = MMKVManager.serviceUrl
        when (type) {
            1 -> {
                val xyUrl = when (lang) {
                    "zh" -> {
                        when (url) {
                            BASE_URL_US -> ysCnRule_us
                            BASE_URL_EN -> ysCnRule_en
                            else -> ysCnRule_cn
                        }

                    }
                    "ja" -> {
                        when (url) {
                            BASE_URL_US -> ysJpRule_us
                            BASE_URL_EN -> ysJpRule_en
                            else -> ysJpRule_cn
                        }
                    }
                    else -> {
                        when (url) {
                            BASE_URL_US -> ysEnRule_us
                            BASE_URL_EN -> ysEnRule_en
                            else -> ysEnRule_cn
                        }
                    }
                }
                // Opens the chosen URL in the app web view titled with yszc_text_1. Type 2 does
                // the same with yhxy_text_1.
                RouteUtils.toWebView(this@RegisterActivity, xyUrl, getString(R.string.yszc_text_1), false)
            }
            2 -> {
                val xyUrl = when (lang) {
                    "zh" -> {
                        when (url) {
                            BASE_URL_US -> yhCnRule_us
                            BASE_URL_EN -> yhCnRule_en
                            else -> yhCnRule_cn
                        }
                    }
                    "ja" -> {
                        when (url) {
                            BASE_URL_US -> yhJpRule_us
                            BASE_URL_EN -> yhJpRule_en
                            else -> yhJpRule_cn
                        }
                    }
                    else -> {
                        when (url) {
                            BASE_URL_US -> yhEnRule_us
                            BASE_URL_EN -> yhEnRule_en
                            else -> yhEnRule_cn
                        }
                    }
                }
                RouteUtils.toWebView(this@RegisterActivity, xyUrl, getString(R.string.yhxy_text_1), false)
            }
        }
    }
    companion object {
        /**
         * Starts this screen from any Context using a plain explicit intent with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }
}
