package com.ixsaria.main

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.ixsaria.backend.Backend
import com.ixsaria.framework.manager.MMKVManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Base of the job tests: the app against the backend stand-in, with its stored state cleared. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The screens launched by this test, closed after it. */
    val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun startBackend() {
        MMKVManager.clear()
        // Robolectric's default network lacks the internet capability that the app checks before each request
        app.getSystemService(ConnectivityManager::class.java).run { shadowOf(getNetworkCapabilities(activeNetwork)) }
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        System.setProperty("app.server", Backend.start(0))
    }

    @After
    fun stopBackend() {
        screens.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        Backend.stop()
    }

    /** Runs the main looper, letting background requests to the stand-in finish, until [done] holds (20 s at most, for slow machines). */
    fun waitFor(done: () -> Boolean = { false }): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().also { screens += it }.get()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun tap(activity: Activity, id: Int) { activity.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()
}
