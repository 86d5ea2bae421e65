/*
 * Opens the app's root screens from anywhere, including the application context (e.g. after a
 * failed token refresh). The screen opened starts a fresh task, so back does not return to the
 * screen that asked for it.
 */
package com.ixsaria.common.provider

import android.content.Context
import android.content.Intent
import com.ixsaria.main.MainActivity
import com.ixsaria.main.ui.SplashActivity

object MainServiceProvider {
    fun toMain(context: Context) = start(context, MainActivity::class.java)

    fun toSplash(context: Context) = start(context, SplashActivity::class.java)

    private fun start(context: Context, cls: Class<*>) {
        val intent = Intent(context, cls)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
