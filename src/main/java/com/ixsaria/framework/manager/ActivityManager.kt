/*
 * Keeps the live activities in creation order, fed by the application's lifecycle callbacks, so that
 * any code can reach the top one or close every screen of one class.
 */
package com.ixsaria.framework.manager

import android.app.Activity

object ActivityManager {

    private val activities = mutableListOf<Activity>()

    fun push(activity: Activity) {
        activities.add(activity)
    }

    fun pop(activity: Activity) {
        activities.remove(activity)
    }

    // The most recently created activity that is still alive, or null when none is
    fun top(): Activity? = activities.lastOrNull()

    // Finishes every live instance of the class; each leaves the list through pop when destroyed
    fun finishActivity(clazz: Class<*>) {
        activities.filter { it.javaClass == clazz }.forEach { it.finish() }
    }
}
