/*
 * Holds the application and the debug flag given once at start-up, for code that has no context.
 */
package com.ixsaria.framework.helper

import android.app.Application

object AppHelper {

    // Kotlin callers read the property and also call getApplication(); the getter is renamed on
    // the JVM so both forms can exist.
    @get:JvmName("application")
    lateinit var application: Application
        private set

    private var debug = false

    fun init(app: Application, isDebug: Boolean) {
        application = app
        debug = isDebug
    }

    fun getApplication(): Application = application

    fun isDebug(): Boolean = debug
}
