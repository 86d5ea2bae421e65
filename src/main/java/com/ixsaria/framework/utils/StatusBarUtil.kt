package com.ixsaria.framework.utils

import android.app.Activity
import android.view.WindowManager

object StatusBarUtil {

    // Paints the status bar of the activity's window in the given colour
    fun setColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
