/*
 * Entry of the scheduling-task module, one per process. init hands it the application context that
 * later tasks run with.
 */
package com.ixsaria.framework.task.schedulingtask

import android.content.Context

class TaskLaunch private constructor() {

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    companion object {
        private val instance = TaskLaunch()

        @JvmStatic
        fun getInstance(): TaskLaunch = instance
    }
}
