/*
 * Runs a settings screen that opens child settings screens, opens a web page chosen by the stored
 * language and service host, and lets the user pick an app language from a bottom sheet. initView
 * only tints the status bar, and onResume wires every row's click handler. The two rule rows read
 * MMKVManager's language and service URL at click time, so a language or host change made
 * elsewhere takes effect on the next tap. The language sheet is kept in one field, built on first
 * use and reused after that.
 */
package com.ixsaria.main.ui.mine.set

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixsaria.common.constant.ysCnRule_cn
import com.ixsaria.common.constant.ysCnRule_en
import com.ixsaria.common.constant.ysCnRule_us
import com.ixsaria.common.constant.ysEnRule_cn
import com.ixsaria.common.constant.ysEnRule_en
import com.ixsaria.common.constant.ysEnRule_us
import com.ixsaria.common.constant.ysJpRule_cn
import com.ixsaria.common.constant.ysJpRule_en
import com.ixsaria.common.constant.ysJpRule_us
import com.ixsaria.common.constant.yhCnRule_cn
import com.ixsaria.common.constant.yhCnRule_en
import com.ixsaria.common.constant.yhCnRule_us
import com.ixsaria.common.constant.yhEnRule_cn
import com.ixsaria.common.constant.yhEnRule_en
import com.ixsaria.common.constant.yhEnRule_us
import com.ixsaria.common.constant.yhJpRule_cn
import com.ixsaria.common.constant.yhJpRule_en
import com.ixsaria.common.constant.yhJpRule_us
import com.ixsaria.common.utils.RouteUtils
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivitySetBinding
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.ui.mine.set.about_us.AboutUsActivity
import com.ixsaria.main.ui.mine.set.message_set.MessageSetActivity
import com.ixsaria.main.ui.mine.set.permission_set.PermissionSetActivity
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.network.constant.BASE_URL_EN
import com.ixsaria.network.constant.BASE_URL_US

class SetActivity : BaseMvvmActivity<ActivitySetBinding, MineViewModel>() {

    companion object {
        /**
         * Builds an explicit intent from whatever context is passed. A non-activity context would
         * need FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SetActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
    }

    /**
     * Click handlers are attached here rather than in initView, so they are attached again each
     * time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        mBinding.backIv.onClick {
            finish()
        }
        mBinding.languageChargeRl.onClick {
            showLanguageDialog()
        }
        mBinding.permissionSetRl.onClick {
            PermissionSetActivity.start(this)
        }
        mBinding.messageSetRl.onClick {
            MessageSetActivity.start(this)
        }
        mBinding.privacyRuleRl.onClick {
            val language = MMKVManager.getLanguage()
            val host = MMKVManager.getServiceUrl()
            // The language picks the text set: "zh" gives Cn, "ja" gives Jp, and any other code,
            // including "es", "de", "fr", "it", "mn" or an empty value, falls back to En. The host
            // then picks the region suffix: BASE_URL_US gives _us, BASE_URL_EN gives _en, and any
            // other host gives _cn. For example, "fr" with BASE_URL_US yields ysEnRule_us.
            val url = if (language == "zh") {
                if (host == BASE_URL_US) {
                    ysCnRule_us
                } else if (host == BASE_URL_EN) {
                    ysCnRule_en
                } else {
                    ysCnRule_cn
                }
            } else if (language == "ja") {
                if (host == BASE_URL_US) {
                    ysJpRule_us
                } else if (host == BASE_URL_EN) {
                    ysJpRule_en
                } else {
                    ysJpRule_cn
                }
            } else {
                if (host == BASE_URL_US) {
                    ysEnRule_us
                } else if (host == BASE_URL_EN) {
                    ysEnRule_en
                } else {
                    ysEnRule_cn
                }
            }
            // The URL is opened with a fixed string resource as its title. The title does not
            // change with the chosen variant.
            RouteUtils.toWebView(this, url, getString(R.string.yszc_text_1), false)
        }
        mBinding.registerRuleRl.onClick {
            val language = MMKVManager.getLanguage()
            val host = MMKVManager.getServiceUrl()
            // This uses the same language-and-host matrix as the row above, but over the yh
            // constants. For example, "ja" with an unrecognised host yields yhJpRule_cn.
            val url = if (language == "zh") {
                if (host == BASE_URL_US) {
                    yhCnRule_us
                } else if (host == BASE_URL_EN) {
                    yhCnRule_en
                } else {
                    yhCnRule_cn
                }
            } else if (language == "ja") {
                if (host == BASE_URL_US) {
                    yhJpRule_us
                } else if (host == BASE_URL_EN) {
                    yhJpRule_en
                } else {
                    yhJpRule_cn
                }
            } else {
                if (host == BASE_URL_US) {
                    yhEnRule_us
                } else if (host == BASE_URL_EN) {
                    yhEnRule_en
                } else {
                    yhEnRule_cn
                }
            }
            // The final false argument is passed to RouteUtils.toWebView unchanged, in the same
            // way as the other rule row.
            RouteUtils.toWebView(this, url, getString(R.string.yhxy_text_1), false)
        }
        mBinding.aboutUsRl.onClick {
            AboutUsActivity.start(this)
        }
    }

    /**
     * This stays null until the first tap on the language row. After that it holds the same dialog
     * for the rest of the activity's life.
     */
    private var languageBottomSheetDialog: BottomSheetDialog? = null

    fun showLanguageDialog() {
        // 创建 BottomSheetDialog
        if (languageBottomSheetDialog == null) {
            languageBottomSheetDialog = BottomSheetDialog(this, com.ixsaria.main.R.style.BottomDialogStyle)
            val dialogView = LayoutInflater.from(this)
                .inflate(com.ixsaria.main.R.layout.language_bottom_sheet_layout, null)
            languageBottomSheetDialog?.setContentView(dialogView)
        }
        // The sheet is shown before its listeners are bound, and the listeners are set again on
        // every show.
        languageBottomSheetDialog?.let {
            it.show()

            // Maps each option view id to the language code that is posted and applied. The same
            // codes are what the rule rows later compare against "zh" and "ja".
            val setStatusIds = mapOf(
                com.ixsaria.main.R.id.cn_tv to "zh",
                com.ixsaria.main.R.id.en_tv to "en",
                com.ixsaria.main.R.id.jp_tv to "ja",
                com.ixsaria.main.R.id.es_tv to "es",
                com.ixsaria.main.R.id.de_tv to "de",
                com.ixsaria.main.R.id.fr_tv to "fr",
                com.ixsaria.main.R.id.it_tv to "it",
                com.ixsaria.main.R.id.mn_tv to "mn"
            )

            // findViewById returns null when the inflated layout lacks an id, and the safe call
            // then skips that option without failing.
            setStatusIds.forEach { (id, lang) ->
                val view = it.findViewById<View>(id)
                view?.setOnClickListener {
                    // The code is posted on the "ChangeLanguage" channel before setAppLocale runs,
                    // so observers receive the code first.
                    LiveDataBus.with("ChangeLanguage").postValue(lang)
                    setAppLocale(lang)
                    // cancel dismisses the dialog but keeps the instance, so the next
                    // showLanguageDialog call reuses it instead of inflating again.
                    languageBottomSheetDialog?.cancel()
                }
            }

            // The cancel row only closes the sheet and leaves the stored language untouched.
            val cancelView = it.findViewById<View>(com.ixsaria.main.R.id.language_cancel_tv)
            cancelView?.setOnClickListener {
                languageBottomSheetDialog?.cancel()
            }
        }
    }
}
