// Stand-in for JVerification (Jiguang one-tap login): init answers 8000; loginAuth shows a plain one-tap page for the phone number in the system property "jverification.phone" and answers 6000 with the token "jverify:<phone>:<issued millis>"; without a number it answers 6001.
package cn.jiguang.verifysdk.api

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

object JVerificationInterface {
    const val PHONE_PROPERTY = "jverification.phone"
    private var initSuccess = false
    private var config: JVerifyUIConfig? = null
    private var page: Dialog? = null

    /**
     * Does nothing here; JVerification switches its debug logging.
     */
    @JvmStatic
    fun setDebugMode(debug: Boolean) {}

    @JvmStatic
    fun init(context: Context, callback: RequestCallback<String>) {
        // Succeeds at once, with no network request; JVerification checks with its server first.
        initSuccess = true
        callback.onResult(8000, "init success")
    }

    @JvmStatic
    fun isInitSuccess() = initSuccess

    @JvmStatic
    fun setCustomUIWithConfig(config: JVerifyUIConfig) {
        this.config = config
    }

    @JvmStatic
    fun dismissLoginAuthActivity() {
        page?.dismiss()
        page = null
    }

    @JvmStatic
    fun loginAuth(context: Context, settings: LoginSettings, listener: VerifyListener) {
        val phone = System.getProperty(PHONE_PROPERTY)
        if (phone.isNullOrEmpty()) {
            listener.onResult(6001, "no mobile number for one-tap login", null, null)
            return
        }
        val c = config ?: JVerifyUIConfig.Builder().build()
        val agree = CheckBox(context).apply {
            isChecked = c.privacyState
            // Only each agreement's text is shown, with no separator or link to its url, where
            // JVerification shows each agreement as a link.
            text = c.privacyBeans.joinToString("") { it.shownText }
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = c.navText })
            addView(TextView(context).apply { text = phone.take(3) + "****" + phone.takeLast(4) })
            addView(Button(context).apply {
                text = c.logBtnText
                setOnClickListener {
                    if (!agree.isChecked) c.hintToast?.show()
                    else {
                        listener.onResult(6000, "jverify:$phone:${System.currentTimeMillis()}", null, null)
                        if (settings.autoFinish) dismissLoginAuthActivity()
                    }
                }
            })
            addView(agree)
        }
        val dialog = Dialog(context)
        for (custom in c.customViews) {
            (custom.view.parent as? ViewGroup)?.removeView(custom.view)
            layout.addView(custom.view)
            custom.view.setOnClickListener {
                custom.callback?.onClicked(context, it)
                if (custom.finish) dialog.cancel()
            }
        }
        dialog.setContentView(layout)
        dialog.setOnCancelListener {
            page = null
            settings.eventListener?.onEvent(1, "auth page closed")
            listener.onResult(6002, "user cancelled", null, null)
        }
        page = dialog
        dialog.show()
        settings.eventListener?.onEvent(2, "auth page shown")
    }
}
