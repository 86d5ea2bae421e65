/*
 * Tells foreground from background by counting started activities: the first start brings the app
 * to the front and the last stop sends it to the back.
 */
package com.ixsaria.framework.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

object AppFrontBack {

    fun register(app: Application, listener: AppFrontBackListener) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var started = 0

            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0) listener.onFront(activity)
            }

            override fun onActivityStopped(activity: Activity) {
                if (--started == 0) listener.onBack(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
