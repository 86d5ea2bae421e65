// Stand-in for JVerification (Jiguang one-tap login): an agreement linked on the one-tap page.
package cn.jiguang.verifysdk.api

class PrivacyBean(name: String, val url: String, val separator: String) {
    internal var shownText = name

    fun setText(text: String) {
        shownText = text
    }
}
