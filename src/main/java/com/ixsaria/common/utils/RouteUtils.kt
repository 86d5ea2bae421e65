/*
 * Opens pages inside the app: the policy pages, the official site and service links.
 */
package com.ixsaria.common.utils

import android.content.Context
import android.content.Intent
import com.ixsaria.common.ui.WebViewActivity

object RouteUtils {
    /**
     * Shows url in WebViewActivity under title. Every caller passes false for flag, and the web
     * screen has no option for it to switch, so it is not read.
     */
    fun toWebView(context: Context, url: String, title: String, flag: Boolean) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra(WebViewActivity.EXTRA_URL, url)
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title)
        context.startActivity(intent)
    }
}
