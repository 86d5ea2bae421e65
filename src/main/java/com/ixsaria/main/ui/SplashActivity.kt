/*
 * Runs the entry screen: a looping background video, language and country pickers, and login and
 * register buttons that lead into a chain of network steps. The country code stored in MMKVManager
 * decides two things. It sets the server base URL each time onResume runs. It also decides whether
 * login uses the one-tap verification page or plain LoginActivity and RegisterActivity: the
 * one-tap page is used only for "CN" with the verification SDK initialized. After a one-tap token
 * arrives, the view model's result flows run in order: login, user info, language upload and pet
 * list. The last step routes to BindDeviceActivity or MainActivity. On first launch a consent
 * dialog must be accepted before the SDKs are initialized and notification permission is
 * requested.
 */
package com.ixsaria.main.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.PrivacyBean

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixsaria.common.constant.*
import com.ixsaria.common.provider.MainServiceProvider
import com.ixsaria.common.utils.DelayedInitHelper
import com.ixsaria.common.utils.RouteUtils
import com.ixsaria.framework.R as FrameworkR
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.*
import com.ixsaria.framework.manager.ActivityManager
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.DisplayUtils
import com.ixsaria.framework.utils.StatusBarSettingHelper
import com.ixsaria.main.MainActivity
import com.ixsaria.main.R
import com.ixsaria.main.databinding.ActivitySplashBinding
import com.ixsaria.main.dialog.ChangeCountryTipsDialog
import com.ixsaria.main.dialog.ChoseCountryTipsDialog
import com.ixsaria.main.dialog.PermissionYxDialog
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.bind_device.BindDeviceActivity
import com.ixsaria.main.ui.country.CountryActivity
import com.ixsaria.main.ui.login.LoginActivity
import com.ixsaria.main.ui.login.viewmodel.LoginViewModel
import com.ixsaria.main.ui.register.RegisterActivity
import com.ixsaria.main.utils.JPushInitHelper
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.constant.*
import com.ixsaria.network.manager.HttpManager
import com.ixsaria.network.model.OneTapLoginBody
import com.ixsaria.network.model.Result

import java.util.ArrayList

import kotlinx.coroutines.launch

/**
 * mBinding, mViewModel, showLoading and dismissLoading used below come from BaseMvvmActivity,
 * typed to the splash binding and LoginViewModel.
 */
class SplashActivity : BaseMvvmActivity<ActivitySplashBinding, LoginViewModel>() {

    /**
     * Built on the first showLanguageDialog call and reused afterwards, so the inflated layout
     * lives as long as the activity.
     */
    private var languageBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Every call binds fresh click listeners on the eight language rows. Tapping a row posts its
     * code on the "ChangeLanguage" bus channel, applies the locale, refreshes the label and closes
     * the sheet.
     */
    fun showLanguageDialog() {
        if (languageBottomSheetDialog == null) {
            languageBottomSheetDialog =
                BottomSheetDialog(this, R.style.BottomDialogStyle)

            val dialogView = LayoutInflater.from(this)
                .inflate(R.layout.language_bottom_sheet_layout, null)
            languageBottomSheetDialog?.setContentView(dialogView)
        }
        languageBottomSheetDialog?.show()


        // Maps each row's view id to the code handed to LiveDataBus and setAppLocale; for example,
        // tapping jp_tv sends "ja" to both.
        val languageMap = mapOf(
            R.id.cn_tv to "zh",
            R.id.en_tv to "en",
            R.id.jp_tv to "ja",
            R.id.es_tv to "es",
            R.id.de_tv to "de",
            R.id.fr_tv to "fr",
            R.id.it_tv to "it",
            R.id.mn_tv to "mn"

        )
        // 为每个按钮添加点击事件
        languageMap.forEach { (id, lang) ->
            languageBottomSheetDialog?.findViewById<View>(id)?.setOnClickListener {
                // Observers of "ChangeLanguage" elsewhere receive the code before this screen
                // applies its own locale.
                LiveDataBus.with("ChangeLanguage").postValue(lang)
                setAppLocale(lang)
                // setLanguageText reads the language back from MMKVManager.getLanguage() rather
                // than using lang.
                setLanguageText()
                languageBottomSheetDialog?.cancel()
            }
        }

        // Only closes the sheet; the stored language and label stay as they were.
        languageBottomSheetDialog?.findViewById<View>(R.id.language_cancel_tv)?.setOnClickListener {
            languageBottomSheetDialog?.cancel()
        }
    }

    /**
     * Created in initVideo and released in onDestroy; null before the first initVideo call and
     * after release.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * On first launch DelayedInitHelper is not run here; showXyRuleDialog runs it once the user
     * consents. A non-empty stored token hands off to MainServiceProvider.toMain, and the rest of
     * the setup still runs afterwards.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (!MMKVManager.getFirstIntoApp()) {
            DelayedInitHelper.init(this)
        }
        if (MMKVManager.getToken().length > 0) {
            MainServiceProvider.toMain(this)
        }
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        initVideo()
        mBinding.languageLl.onClick {
            showLanguageDialog()
        }
        mBinding.countryLl.onClick {
            CountryActivity.start(this)
        }
        // With neither a country name nor a code stored, the user is asked to choose a country
        // first. Otherwise "CN" with an initialized SDK opens the one-tap page as type 1, and any
        // other code opens LoginActivity; for example, "US" goes straight to LoginActivity.
        mBinding.loginBt.onClick {
            val countryName = MMKVManager.getCountryName()
            val countryCode = MMKVManager.getCountryCode()
            if (countryName.isEmpty() && countryCode.isEmpty()) {
                setShowChoseCountryDialog()
            } else {
                if (JVerificationInterface.isInitSuccess() && "CN" == countryCode) {
                    preLogin(1)
                } else {
                    LoginActivity.start(this@SplashActivity)
                }
            }
        }

        // Same branching as the login button, but it uses type 2 and falls back to
        // RegisterActivity.
        mBinding.registerBt.onClick {
            val countryName = MMKVManager.getCountryName()
            val countryCode = MMKVManager.getCountryCode()
            if (countryName.isEmpty() && countryCode.isEmpty()) {
                setShowChoseCountryDialog()
            } else {
                if (JVerificationInterface.isInitSuccess() && "CN" == countryCode) {
                    preLogin(2)
                } else {
                    RegisterActivity.start(this@SplashActivity)
                }
            }
        }
    }

    /**
     * The dialog's button opens CountryActivity. onResume re-reads the stored country name and
     * code when this screen comes back to the front.
     */
    private fun setShowChoseCountryDialog() {
        ChoseCountryTipsDialog()
            .setClickBtnListener(object : ChangeCountryTipsDialog.IClickBtnListener {
                override fun onSendClick() {
                    CountryActivity.start(this@SplashActivity)
                }
            })
            .showPermissionDialog(supportFragmentManager, this@SplashActivity.javaClass.simpleName)
    }

    /**
     * Type 1 means login and 2 means register. The auth page is styled for that type, then opened
     * with automatic closing off and a 15 000 ms timeout. On code 6000 the callback starts
     * oneLoginRequest with the returned content and the stored country code. Any other code falls
     * back to LoginActivity or RegisterActivity, depending on the type.
     */
    private fun preLogin(type: Int) {
        if (JVerificationInterface.isInitSuccess()) {
            setUIConfig(type)
            val loginSetting = LoginSettings()
            // With automatic closing off, the page stays open until dismissLoginAuthActivity is
            // called in the callback below.
            loginSetting.autoFinish = false
            loginSetting.timeout = 15 * 1000
            loginSetting.setAuthPageEventListener(object : AuthPageEventListener() {
                // Auth page events are only logged; they do not change the flow.
                override fun onEvent(cmd: Int, msg: String) {

                    Log.d(TAG, "preLogin: cmd=$cmd,msg=$msg")
                }

            })

            JVerificationInterface.loginAuth(this, loginSetting) { code, content, operator, operatorReturn ->


                // The login token in content is not written to the log
                Log.d(
                    TAG,
                    "loginAuth: code=$code,operator=$operator,operatorReturn=$operatorReturn"
                )
                Log.d("拉起授权页面", "code=$code")
                // Dismissed before branching, so the page never remains above the screen opened
                // next.
                JVerificationInterface.dismissLoginAuthActivity()
                // Only 6000 leads to the token request; every other code goes to the manual screen
                // for the type.
                if (code == 6000) {

                    showLoading()
                    val countryCode = MMKVManager.getCountryCode()
                    // Starts the chain handled by the loginResult collector in initData. The
                    // loading indicator stays up until a step fails or the pet list arrives.
                    mViewModel.oneLoginRequest(OneTapLoginBody(content!!, countryCode))

                } else if (1 == type) {
                    LoginActivity.start(this@SplashActivity)


                } else {
                    RegisterActivity.start(this@SplashActivity)

                }

            }
        }
    }

    /**
     * Builds the look of the one-tap page and installs it with setCustomUIWithConfig. preLogin
     * calls this just before loginAuth, so the page shows the texts for the current type.
     */
    private fun setUIConfig(type: Int) {
        // Two links built from the yhxy and yszc strings, pointing at yhCnRule_cn and ysCnRule_cn.
        // The _cn pages match because this page is only reached with country code "CN".
        val privacyBeans = ArrayList<PrivacyBean>()
        val privacyBean = PrivacyBean(
            getString(FrameworkR.string.yhxy_text_1),
            yhCnRule_cn, ""
        )
        // Replaces the shown text with the same name prefixed by "、", so consecutive names read as
        // a separated series.
        privacyBean.setText("、" + getString(FrameworkR.string.yhxy_text_1))

        val privacyBean2 = PrivacyBean(
            getString(FrameworkR.string.yszc_text_1),
            ysCnRule_cn, ""
        )
        privacyBean2.setText("、" + getString(FrameworkR.string.yszc_text_1))

        privacyBeans.add(privacyBean)
        privacyBeans.add(privacyBean2)

        // Extra button placed 450 dp from the top, 40 dp tall, with 30 dp side margins. Its text
        // depends on type: other_type_login for 1, other_type_login_register otherwise.
        val otherLoginView = TextView(this).apply {
            // 可以设置文本或其他属性
            text =
                if (1 == type) getString(FrameworkR.string.other_type_login) else getString(FrameworkR.string.other_type_login_register)
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(this@SplashActivity, 40f)
            ).apply {
                setMargins(
                    DisplayUtils.dpToPx(this@SplashActivity, 30f),
                    DisplayUtils.dpToPx(this@SplashActivity, 450f),
                    DisplayUtils.dpToPx(this@SplashActivity, 30f),
                    0
                )
            }
            setTextColor(Color.BLACK)  // 设置文本颜色
            gravity = Gravity.CENTER   // 设置文本居中对齐
            background = getDrawable(R.drawable.other_login_bg_shape)  // 设置背景
        }

        // Vertical offsets stack the page: logo at 130, number at 280, slogan at 320, button at
        // 390 and privacy text at 505. The custom view at 450 dp falls between the button and the
        // privacy text. setPrivacyState(false) starts with the agreement box unticked, and the
        // toast given to enableHintToast carries the login_agree_rule_text message.
        val jVerifyUIConfig = JVerifyUIConfig.Builder()
            .setAuthBGImgPath("white_bg")
            .setNavColor(Color.BLACK)
            .setNavText(getString(if (1 == type) FrameworkR.string.login_text else FrameworkR.string.register_text))
            .setNavTextColor(Color.WHITE)
            .setNavReturnImgPath("umcsdk_return_bg")
            .setLogoWidth(80)
            .setLogoHeight(80)
            .setLogoHidden(false)
            .setNumberColor(0xFF333333.toInt())
            .setLogBtnText(
                getString(
                    if (1 == type) FrameworkR.string.pn_one_tap_login
                    else FrameworkR.string.one_login_register
                )
            )
            .setLogBtnTextColor(Color.BLACK)
            .setLogBtnImgPath("login_bg_shape")
            .setLogBtnHeight(45)
            .setUncheckedImgPath("agreement_default")
            .setCheckedImgPath("agreement_select")
            .setSloganTextColor(0xFF999999.toInt())
            .setLogoOffsetY(130)
            .setLogoImgPath("ic_app_logo_launcher")
            .setNumFieldOffsetY(280)
            .setSloganOffsetY(320)
            .setLogBtnOffsetY(390)
            .setNumberSize(26)
            .setNumberTextBold(true)
            .setPrivacyState(false)
            .setNavTransparent(false)
            .setPrivacyNameAndUrlBeanList(privacyBeans)
            .setPrivacyWithBookTitleMark(false)
            .setPrivacyNavColor(Color.BLACK)
            .setAppPrivacyColor(0xFF4F5356.toInt(), 0xFF49E2CF.toInt())
            .setPrivacyMarginL(20)
            .setPrivacyMarginR(20)
            .setPrivacyTextSize(12)
            .setPrivacyCheckboxSize(24)
            .setPrivacyTopOffsetY(505)
            .enableHintToast(
                true, Toast.makeText(
                    applicationContext,
                    getString(FrameworkR.string.login_agree_rule_text), Toast.LENGTH_SHORT
                )
            )
            .addCustomView(otherLoginView, true) { context, view ->
            }
            .build()

        // Applies to the auth page opened next by loginAuth.
        JVerificationInterface.setCustomUIWithConfig(jVerifyUIConfig)
    }


    /**
     * On first launch only the consent dialog is shown here. Otherwise DelayedInitHelper runs,
     * JPush is initialized only if it is not already, and notification permission is requested.
     * Four collectors then run for the activity's lifetime and form the login chain. Each success
     * triggers the next view model call, and each error ends the chain with dismissLoading.
     */
    override fun initData() {
        super.initData()
        // Closes any BindDeviceActivity still tracked by ActivityManager, so it does not sit
        // behind this screen.
        ActivityManager.finishActivity(BindDeviceActivity::class.java)
        if (MMKVManager.getFirstIntoApp()) {
            showXyRuleDialog()
        } else {
            DelayedInitHelper.init(this)
            if (!JPushInitHelper.isJPushInitialized(this)) {
                // 如果未初始化，则进行JPush的初始化操作
                JPushInitHelper.initJPushSafely(this)
            }
            checkAndRequestNotificationPermission()
        }
        lifecycleScope.launch {
            // Null emissions are skipped by the let below; only Success and Error values act.
            mViewModel.loginResult.collect { result ->

                result?.let {
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result1=${result.data}")
                            // The !! operators require userId and refreshToken in a successful
                            // response; a missing value throws inside this collector.
                            MMKVManager.saveUserId(result.data?.userId!!)
                            // Stored with a "bearer " prefix, so the token checks in initView and
                            // onResume treat the user as logged in from now on.
                            MMKVManager.saveToken("bearer ${result.data?.accessToken}")
                            MMKVManager.saveRefreshToken(result.data?.refreshToken!!)
                            // Success here feeds the userInfoResult collector below.
                            mViewModel.getUserInfo(result.data?.userId!!)
                        }

                        is Result.Error -> {
                            dismissLoading()
                            // Shows the server message; the chain stops here and the user stays on
                            // this screen.
                            ToastBlackUtil.show(result.message.toString())
                            Log.d(TAG, "initData: ${result.message}")

                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.userInfoResult.collect { result ->

                result?.let {
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: resultaaa=${result.data}")
                            MMKVManager.saveUserName(result.data?.name)
                            MMKVManager.saveUserAvatar(result.data?.userAvatarUrl)
                            // Sends the locally stored language for this user; success continues
                            // with the pet-list request.
                            val language = MMKVManager.getCurrentLanguage()
                            Log.d(TAG, "initData: language=$language")
                            // Saves the userId again, from the user info response, before it is
                            // used for the language call.
                            MMKVManager.saveUserId(result.data?.userId!!)
                            mViewModel.setLanguage(result.data?.userId!!, language)

                        }

                        is Result.Error -> {
                            // Errors from user info and from the language upload only log and hide
                            // the loading indicator; no toast is shown.
                            dismissLoading()
                            Log.d(TAG, "initData333: ${result.message}")

                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.setLanguageResult.collect { result ->

                result?.let {
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: result1211212=${result.data}")
                            // Uses the userId saved by the earlier steps rather than anything in
                            // this result.
                            mViewModel.getPetsListRequest(MMKVManager.getUserId())
                        }

                        is Result.Error -> {
                            dismissLoading()
                            Log.d(TAG, "initData999: ${result.message}")

                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            // dismissLoading runs for every emission, so the indicator raised in preLogin ends
            // here on both success and error.
            mViewModel.petsListResult.collect { result ->
                dismissLoading()
                result?.let {
                    when (result) {
                        is Result.Success -> {
                            Log.d(TAG, "initData: aaaaaaaa000->${result.data}")
                            // Closes SplashActivity instances tracked by ActivityManager; the
                            // finish() below ends this instance in any case.
                            ActivityManager.finishActivity(SplashActivity::class.java)
                            // An account with no pets of its own and no shared devices goes to
                            // BindDeviceActivity. For example, an empty userPetList with one
                            // deviceShareList entry opens MainActivity.
                            if (result.data?.userPetList.isNullOrEmpty() && result.data?.deviceShareList.isNullOrEmpty()
                            ) {
                                BindDeviceActivity.start(this@SplashActivity)
                            } else {
                                MainActivity.start(this@SplashActivity)
                            }
                            finish()
                        }

                        is Result.Error -> {
                            // A failed pet-list request only logs; the user stays on this screen
                            // with the tokens already saved.
                            Log.d(TAG, "initData66666: ${result.message}")

                        }
                    }
                }
            }
        }
    }

    /**
     * Any previous player is paused and dropped before a new one is built. The raw splish_video
     * resource is played through an android.resource URI, zoomed to fill the view and repeated
     * without end; onDestroy releases the player.
     */
    private fun initVideo() {
        player?.pause()
        player = null

        player = SimpleExoPlayer.Builder(this).build()
        mBinding.video.player = player
        mBinding.video.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        val mediaItem =
            MediaItem.fromUri("android.resource://${packageName}/${R.raw.splish_video}")
        player?.setMediaItem(mediaItem)
        player?.repeatMode = Player.REPEAT_MODE_ALL // 循环播放
        player?.prepare()
        player?.play()
    }

    /**
     * Turns the stored language code into the label shown on the picker. Any code not listed,
     * including empty, shows "English". The cases must stay in step with languageMap and
     * getSystemLanguage.
     */
    private fun setLanguageText() {
        when (MMKVManager.getLanguage()) {
            "es" -> {
                mBinding.languageTv.text = "Español"
            }

            "it" -> {
                mBinding.languageTv.text = "Italian"
            }

            "de" -> {
                mBinding.languageTv.text = "Deutsch"
            }

            "fr" -> {
                mBinding.languageTv.text = "French"
            }

            "ja" -> {
                mBinding.languageTv.text = "日本語"
            }

            "mn" -> {
                mBinding.languageTv.text = "Монгол"
            }

            "zh" -> {
                mBinding.languageTv.text = "简体中文"
            }

            else -> {
                mBinding.languageTv.text = "English"
            }
        }
    }

    /**
     * Country codes routed by onResume to BASE_URL_US and service area "us".
     */
    private val usCodeArrays =
        arrayOf("AR", "BO", "BR", "CA", "CL", "CO", "CR", "EC", "MX", "PE", "US", "UY")

    /**
     * Runs each time the screen returns, for example after CountryActivity, so the country label
     * and server URL follow the latest stored country. Without a token, the registration id is
     * cleared and any MainActivity is closed.
     */
    override fun onResume() {
        super.onResume()
        if (MMKVManager.getToken().isEmpty()) {
            MMKVManager.saveRegistrationId("")
            ActivityManager.finishActivity(MainActivity::class.java)
        }
        val countryName = MMKVManager.getCountryName()
        val countryCode = MMKVManager.getCountryCode()
        // An empty stored language means no choice has been made yet, so the device locale is
        // applied. Otherwise only the label is refreshed.
        if (MMKVManager.getLanguage().isEmpty()) {
            getSystemLanguage()
        } else {
            setLanguageText()
        }
        // Both empty shows the zone_tips prompt. If only one of the two is set, neither branch
        // runs and the label keeps its previous text.
        if (countryName.isEmpty() && countryCode.isEmpty()) {
            mBinding.countryTv.text = getString(FrameworkR.string.zone_tips)
        }
        if (countryName.isNotEmpty() && countryCode.isNotEmpty()) {
            mBinding.countryTv.text = countryName
            MMKVManager.saveCountryName(countryName)
        }
        // A code in usCodeArrays selects "us" and BASE_URL_US, "CN" selects "cn" and BASE_URL_CN,
        // and anything else, including empty, selects "en" and BASE_URL_EN. For example, "MX" goes
        // to the US server and "FR" goes to the EN server. HttpManager uses this base for the
        // login requests that follow.
        val newUrl = if (usCodeArrays.toList().contains(countryCode)) {
            MMKVManager.saveServiceArea("us")
            BASE_URL_US
        } else if ("CN" == countryCode) {
            MMKVManager.saveServiceArea("cn")
            BASE_URL_CN
        } else {
            MMKVManager.saveServiceArea("en")
            BASE_URL_EN
        }
        HttpManager.setBaseUrl(newUrl)
        Log.d(
            TAG,
            "onResume: countryName=" + countryName + ",countryCode=" + countryCode + ",newUrl=" + newUrl
        )
    }

    /**
     * First-launch consent dialog, handled by button type. Type 1 opens the ys page, type 2 opens
     * the yh page, and type 3 exits the process. Any other type accepts: it initializes the SDKs,
     * clears the first-launch flag and requests notification permission. Language and service URL
     * are read once when the dialog is built, so both links keep those values while it is open.
     */
    private fun showXyRuleDialog() {
        val language = MMKVManager.getLanguage()
        val currentServiceArea = MMKVManager.getServiceUrl()
        PermissionYxDialog()
            .setClickBtnListener(object : PermissionYxDialog.IClickBtnListener {
                override fun onSendClick(type: Int) {
                    if (type == 1) {
                        // The page is chosen by language (zh, ja, or the En set for anything else)
                        // and by service URL (US, EN, or Cn for anything else). For example, "ja"
                        // with BASE_URL_EN opens ysJpRule_en, and "fr" with BASE_URL_CN opens
                        // ysEnRule_cn.
                        val webUrl = when (language) {
                            "zh" -> {
                                if (currentServiceArea == BASE_URL_US) {
                                    ysCnRule_us
                                } else if (currentServiceArea == BASE_URL_EN) {
                                    ysCnRule_en
                                } else {
                                    ysCnRule_cn
                                }
                            }


                            "ja" -> {

                                if (currentServiceArea == BASE_URL_US) {
                                    ysJpRule_us
                                } else if (currentServiceArea == BASE_URL_EN) {
                                    ysJpRule_en
                                } else {
                                    ysJpRule_cn
                                }
                            }

                            else -> {

                                if (currentServiceArea == BASE_URL_US) {
                                    ysEnRule_us
                                } else if (currentServiceArea == BASE_URL_EN) {
                                    ysEnRule_en
                                } else {
                                    ysEnRule_cn
                                }
                            }
                        }
                        RouteUtils.toWebView(
                            this@SplashActivity,
                            webUrl,
                            getString(FrameworkR.string.yszc_text_1),
                            false
                        )
                    } else if (type == 2) {
                        // Same language and service-URL selection as type 1, using the yh pages.
                        val webUrl = when (language) {
                            "zh" -> {
                                if (currentServiceArea == BASE_URL_US) {
                                    yhCnRule_us
                                } else if (currentServiceArea == BASE_URL_EN) {
                                    yhCnRule_en
                                } else {
                                    yhCnRule_cn
                                }
                            }

                            "ja" -> {
                                if (currentServiceArea == BASE_URL_US) {
                                    yhJpRule_us
                                } else if (currentServiceArea == BASE_URL_EN) {
                                    yhJpRule_en
                                } else {
                                    yhJpRule_cn
                                }
                            }

                            else -> {
                                if (currentServiceArea == BASE_URL_US) {
                                    yhEnRule_us
                                } else if (currentServiceArea == BASE_URL_EN) {
                                    yhEnRule_en
                                } else {
                                    yhEnRule_cn
                                }
                            }
                        }


                        RouteUtils.toWebView(
                            this@SplashActivity,
                            webUrl,
                            getString(FrameworkR.string.yhxy_text_1),
                            false
                        )

                    } else if (type == 3) {
                        // Ends the process without clearing the flag, so the consent dialog
                        // appears again on the next launch.
                        System.exit(0)
                    } else {
                        DelayedInitHelper.init(this@SplashActivity)
                        JPushInitHelper.initJPushSafely(this@SplashActivity)
                        // Cleared only on this path, so initData skips the dialog and runs the SDK
                        // setup on later launches.
                        MMKVManager.saveFirstIntoApp(false)
                        checkAndRequestNotificationPermission()
                    }

                }
            })
            .showPermissionDialog(supportFragmentManager, this@SplashActivity.javaClass.simpleName)
    }


    /**
     * Reads the device's first preferred locale from Resources.getSystem(), which is independent
     * of any locale the app has applied. It then applies the matching supported code and label,
     * with every unsupported language falling back to "en". Locale.language holds only the
     * language part, for example "zh" for a zh-CN device.
     */
    private fun getSystemLanguage() {
        // 获取系统 Locale
        val locale = Resources.getSystem().configuration.locales[0]
        Log.d("LocaleDebug", "  language: ${locale.language}")
        when (locale.language) {
            "zh", "zh-CN" -> {
                setAppLocale("zh")
                mBinding.languageTv.text = "简体中文"
            }

            "ja", "ja-JP" -> {
                setAppLocale("ja")
                mBinding.languageTv.text = "日本語"

            }

            "de", "de-DE" -> {
                setAppLocale("de")
                mBinding.languageTv.text = "Deutsch"
            }

            "fr", "fr-FR" -> {
                setAppLocale("fr")
                mBinding.languageTv.text = "French"
            }

            "it", "it-IT" -> {
                setAppLocale("it")
                mBinding.languageTv.text = "Italian"
            }

            "es", "es-ES" -> {
                setAppLocale("es")
                mBinding.languageTv.text = "Español"

            }

            "mn", "mn-MN" -> {
                setAppLocale("mn")
                mBinding.languageTv.text = "Монгол"

            }

            else -> {
                setAppLocale("en")
                mBinding.languageTv.text = "English"

            }
        }


    }


    /**
     * Picks the country-name array for the stored language and returns the entry at the given
     * index, with English arrays for any other code. The same index must name the same country in
     * every array.
     */
    fun findCountryName(languageCountryCodeIndex: Int): String {
        return when (MMKVManager.getLanguage()) {
            "zh" -> {
                getCountryNameString(R.array.countryNamesCNArr, languageCountryCodeIndex)

            }

            "es" -> {
                getCountryNameString(R.array.countryNamesESArr, languageCountryCodeIndex)

            }

            "it" -> {
                getCountryNameString(R.array.countryNamesITArr, languageCountryCodeIndex)


            }

            "de" -> {
                getCountryNameString(R.array.countryNamesDEArr, languageCountryCodeIndex)


            }

            "fr" -> {
                getCountryNameString(R.array.countryNamesFRArr, languageCountryCodeIndex)

            }

            "ja" -> {
                getCountryNameString(R.array.countryNamesJPArr, languageCountryCodeIndex)

            }

            "mn" -> {

                getCountryNameString(R.array.countryNamesMNArr, languageCountryCodeIndex)

            }

            else -> {
                getCountryNameString(R.array.countryNamesENArr, languageCountryCodeIndex)

            }
        }


    }

    /**
     * Returns the first index equal to target, or -1 when it is absent.
     */
    fun findIndexInStringArray(arrayResId: Int, target: String): Int {
        val stringArray = resources.getStringArray(arrayResId)
        return stringArray.indexOf(target)

    }


    /**
     * Throws ArrayIndexOutOfBoundsException when position is outside the array, including a -1
     * taken from findIndexInStringArray.
     */
    fun getCountryNameString(arrayResId: Int, position: Int): String {
        val stringArray = resources.getStringArray(arrayResId)
        return stringArray[position]
    }


    // 注册 ActivityResultLauncher
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->

    }

    // 检测和请求通知权限的函数
    fun checkAndRequestNotificationPermission() {

        // 检查是否已经有通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13及以上，使用新的权限机制
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // 如果没有权限，申请通知权限
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }


    companion object {
        /**
         * Each call opens a new instance; no flag here clears existing activities, so other
         * screens remain on the stack.
         */
        fun start(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            if (context !is Activity) {
                // 如果是Application类型，则自动添加new_task标识符
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Releases the player built in initVideo before the base teardown; setting it to null turns
     * later player?. calls into no-ops.
     */
    override fun onDestroy() {
        player?.release()  // 释放资源
        player = null
        super.onDestroy()
    }
}
