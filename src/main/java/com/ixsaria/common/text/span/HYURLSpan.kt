/*
 * Draws a link in a given colour or in the paint's link colour, underlined only on request. Clicks
 * pass on to URLSpan only when the URL is empty or starts with "http".
 */
package com.ixsaria.common.text.span

import android.text.TextPaint
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View

class HYURLSpan : URLSpan {
    private var color: Int = 0
    private var isUnderlineText: Boolean = false

    constructor(url: String) : super(url)

    constructor(
        url: String,
        color: Int,
        isUnderlineText: Boolean = false
    ) : super(url) {
        this.color = color
        this.isUnderlineText = isUnderlineText
    }

    override fun updateDrawState(ds: TextPaint) {
        // Zero means no colour was given, as with the one-argument constructor, so the paint's
        // link colour is used.
        if (color != 0) {
            ds.color = color
        } else {
            ds.color = ds.linkColor
        }
        ds.isUnderlineText = isUnderlineText
    }

    override fun onClick(widget: View) {
        val url = url

        //如果不是 http 链接，则拦截点击
        if (!TextUtils.isEmpty(url) && url.startsWith("http").not()) {
            widget.context
            return
        }

        super.onClick(widget)
    }
}
