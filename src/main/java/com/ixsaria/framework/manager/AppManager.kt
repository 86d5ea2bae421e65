/*
 * Holds the application for screen measurements needed outside an activity, such as dialog widths.
 */
package com.ixsaria.framework.manager

import android.app.Application

object AppManager {

    private lateinit var app: Application

    fun init(app: Application) {
        this.app = app
    }

    // Current screen width in pixels, read on each call so a rotation is seen
    val screenWidthPx: Int
        get() = app.resources.displayMetrics.widthPixels
}
