package com.ixsaria.main

import android.webkit.WebView
import android.widget.TextView
import com.ixsaria.common.constant.yhEnRule_cn
import com.ixsaria.common.constant.ysJpRule_us
import com.ixsaria.common.ui.WebViewActivity
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.R as FR
import com.ixsaria.main.ui.mine.set.SetActivity
import com.ixsaria.network.constant.BASE_URL_US
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The policy links of the settings screen open their page, chosen by language and region, in the web screen. */
class PolicyLinkTest : AppTest() {

    private fun opened(): Pair<String, String?> {
        val web = Robolectric.buildActivity(WebViewActivity::class.java, nextStarted()).setup().get()
        return web.findViewById<TextView>(R.id.title_tv).text.toString() to
            shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
    }

    @Test
    fun settingsPolicyLinksOpenTheirPagesInTheWebScreen() {
        val set = launch<SetActivity>()
        tap(set, R.id.register_rule_rl)
        assertEquals(set.getString(FR.string.yhxy_text_1) to yhEnRule_cn, opened())
        // The language and region are read at tap time
        MMKVManager.saveLanguage("ja")
        MMKVManager.saveServiceUrl(BASE_URL_US)
        tap(set, R.id.privacy_rule_rl)
        assertEquals(set.getString(FR.string.yszc_text_1) to ysJpRule_us, opened())
    }
}
