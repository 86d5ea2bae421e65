/*
 * Toggles a hidden RecyclerView. Four clicks, each within 500 ms of the previous one, reveal it;
 * once it is shown, any click after it has been visible for more than 2 seconds hides it again and
 * restarts the count. Clicks are timed with elapsedRealtime, so wall-clock changes do not affect
 * them.
 */
package com.ixsaria.main.utils

import android.os.SystemClock
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ClickController(private val recyclerView: RecyclerView) {

    companion object {
        private const val CLICK_INTERVAL = 500L    // 允许两次点击间隔 0.5 秒
        private const val MIN_HIDE_DELAY = 2000L   // 至少显示 2 秒才允许隐藏
    }

    private var lastClickTime = 0L
    private var clickCount = 0
    private var isShowing = false
    private var showTime = 0L

    init {
        recyclerView.visibility = View.GONE
    }

    fun onViewClicked() {
        val currentTime = SystemClock.elapsedRealtime()

        // Clicks while the list is shown never count toward reopening it, and clicks before the
        // 2-second mark are ignored.
        if (isShowing) {
            if (currentTime - showTime > MIN_HIDE_DELAY) {
                recyclerView.visibility = View.GONE
                isShowing = false
                resetCount()
            }
            return
        }

        // For example, clicks at 0, 300, 700 and 1100 ms give counts 1, 2, 3 and 4 and show the
        // list, while any gap over 500 ms resets the count to 1.
        if (currentTime - lastClickTime <= CLICK_INTERVAL) {
            clickCount++
        } else {
            clickCount = 1
        }

        lastClickTime = currentTime

        if (clickCount >= 4) {
            recyclerView.visibility = View.VISIBLE
            isShowing = true
            showTime = currentTime
            resetCount()
        }
    }

    private fun resetCount() {
        clickCount = 0
        lastClickTime = 0
    }
}
