// Stand-in for Tencent Bugly's CrashReport: crashes are reported to the log, then handled as before.
package com.tencent.bugly.crashreport

import android.content.Context
import android.util.Log

object CrashReport {
    @JvmStatic
    fun initCrashReport(context: Context, appId: String, isDebug: Boolean) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Log.e("CrashReport", "crash in thread ${thread.name} (app $appId)", e)
            previous?.uncaughtException(thread, e)
        }
    }
}
