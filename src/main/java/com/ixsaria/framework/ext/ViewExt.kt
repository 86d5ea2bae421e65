package com.ixsaria.framework.ext

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.ixsaria.framework.R
import com.ixsaria.glide.setUrlCircleBorder

// Taps closer together than this on one view count as a repeat and are dropped
private const val CLICK_INTERVAL = 500L

/**
 * Click listener with a repeat-tap guard. The action and the time of the last accepted tap are kept
 * as tags on the view, so binding the view again (as adapters do) only replaces the action.
 */
fun View.onClick(action: () -> Unit) {
    setTag(R.id.click_debounce_action, action)
    setOnClickListener { v ->
        val now = System.currentTimeMillis()
        val last = v.getTag(R.id.click_time_stamp) as? Long ?: 0L
        if (now - last >= CLICK_INTERVAL) {
            v.setTag(R.id.click_time_stamp, now)
            @Suppress("UNCHECKED_CAST")
            (v.getTag(R.id.click_debounce_action) as? () -> Unit)?.invoke()
        }
    }
}

/** Round avatar with a ring in the given "#RRGGBB" colour; no ring when the colour is empty or not a colour. */
fun ImageView.loadRoundImage(url: String?, color: String?) {
    val ring = runCatching { Color.parseColor(color) }.getOrNull()
    setUrlCircleBorder(url, if (ring == null) 0f else 2f, ring ?: 0)
}
