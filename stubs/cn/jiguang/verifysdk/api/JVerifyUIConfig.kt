// Stand-in for JVerification (Jiguang one-tap login): the look of the one-tap page; the stand-in's plain page uses its texts, agreement box, hint toast and custom views, and ignores images, colours and offsets.
package cn.jiguang.verifysdk.api

import android.view.View
import android.widget.Toast

class JVerifyUIConfig private constructor(b: Builder) {
    internal val navText = b.navText
    internal val logBtnText = b.logBtnText
    internal val privacyState = b.privacyState
    internal val privacyBeans = b.privacyBeans
    internal val hintToast = b.hintToast
    internal val customViews = b.customViews

    internal class CustomView(val view: View, val finish: Boolean, val callback: JVerifyUIClickCallback?)

    class Builder {
        internal var navText = ""
        internal var logBtnText = ""
        internal var privacyState = false
        internal var privacyBeans: List<PrivacyBean> = emptyList()
        internal var hintToast: Toast? = null
        internal val customViews = mutableListOf<CustomView>()

        fun setNavText(text: String) = apply { navText = text }
        fun setLogBtnText(text: String) = apply { logBtnText = text }
        fun setPrivacyState(checked: Boolean) = apply { privacyState = checked }
        fun setPrivacyNameAndUrlBeanList(beans: List<PrivacyBean>) = apply { privacyBeans = beans }
        fun enableHintToast(enable: Boolean, toast: Toast?) = apply { hintToast = if (enable) toast else null }
        fun addCustomView(view: View, finish: Boolean, callback: JVerifyUIClickCallback?) =
            apply { customViews += CustomView(view, finish, callback) }

        fun setAuthBGImgPath(path: String) = this
        fun setNavColor(color: Int) = this
        fun setNavTextColor(color: Int) = this
        fun setNavReturnImgPath(path: String) = this
        fun setNavTransparent(transparent: Boolean) = this
        /**
         * Sizes, hiding, boldness and transparency are ignored as well, though JVerification
         * applies each to its page.
         */
        fun setLogoWidth(width: Int) = this
        fun setLogoHeight(height: Int) = this
        fun setLogoHidden(hidden: Boolean) = this
        fun setLogoOffsetY(offset: Int) = this
        fun setLogoImgPath(path: String) = this
        fun setNumberColor(color: Int) = this
        fun setNumberSize(size: Int) = this
        fun setNumberTextBold(bold: Boolean) = this
        fun setNumFieldOffsetY(offset: Int) = this
        fun setSloganTextColor(color: Int) = this
        fun setSloganOffsetY(offset: Int) = this
        fun setLogBtnTextColor(color: Int) = this
        fun setLogBtnImgPath(path: String) = this
        fun setLogBtnHeight(height: Int) = this
        fun setLogBtnOffsetY(offset: Int) = this
        fun setUncheckedImgPath(path: String) = this
        fun setCheckedImgPath(path: String) = this
        /**
         * The agreements are not wrapped in book title marks here, whatever the flag, unlike
         * JVerification.
         */
        fun setPrivacyWithBookTitleMark(mark: Boolean) = this
        fun setPrivacyNavColor(color: Int) = this
        fun setAppPrivacyColor(baseColor: Int, linkColor: Int) = this
        fun setPrivacyMarginL(margin: Int) = this
        fun setPrivacyMarginR(margin: Int) = this
        fun setPrivacyTextSize(size: Int) = this
        fun setPrivacyCheckboxSize(size: Int) = this
        fun setPrivacyTopOffsetY(offset: Int) = this

        fun build() = JVerifyUIConfig(this)
    }
}
