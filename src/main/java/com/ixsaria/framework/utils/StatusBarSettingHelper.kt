/*
 * Makes an activity's status bar transparent and lays the content out beneath it, so the screen's
 * own views show through.
 */
package com.ixsaria.framework.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarSettingHelper {

    // Lets the content draw under a fully transparent status bar
    fun setStatusBarTranslucent(activity: Activity) {
        val window = activity.window
        // Cleared because the translucent flag would otherwise tint the bar over the colour set
        // below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // LAYOUT_FULLSCREEN lets the views lie under the bar; LAYOUT_STABLE keeps their insets
        // steady.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
