/*
 * Link span whose click goes to onClickListener when one is set, and otherwise opens the URL as
 * URLSpan does.
 */
package com.ixsaria.html.html.spans

import android.text.style.URLSpan
import android.view.View

open class UrlSpan(url: String) : URLSpan(url) {
    var onClickListener: View.OnClickListener? = null

    override fun onClick(widget: View) {
        val listener = onClickListener
        if (listener != null) {
            listener.onClick(widget)
        } else {
            super.onClick(widget)
        }
    }
}
