package com.ixsaria.framework.manager

import android.app.Activity

/** Told when the app comes to the foreground or goes to the background, with the activity that caused it. */
interface AppFrontBackListener {
    fun onBack(activity: Activity?)
    fun onFront(activity: Activity?)
}
