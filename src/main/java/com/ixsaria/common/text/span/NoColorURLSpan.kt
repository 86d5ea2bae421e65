/*
 * Link span that keeps the text's existing colour and sets only the underline. It blocks clicks on
 * URLs not starting with "http" unless a click listener is set.
 */
package com.ixsaria.common.text.span

import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import com.ixsaria.html.html.spans.UrlSpan

class NoColorURLSpan @JvmOverloads constructor(
    url: String,
    private var isUnderlineText: Boolean = false
) : UrlSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = isUnderlineText
    }

    override fun onClick(widget: View) {
        // With a listener set, every click goes to super, whatever the URL.
        if (onClickListener == null) {
            val url = url
            //如果不是 http 链接，则拦截点击
            if (!TextUtils.isEmpty(url) && url.startsWith("http").not()) {
                widget.context
                return
            }
        }
        super.onClick(widget)
    }
}
