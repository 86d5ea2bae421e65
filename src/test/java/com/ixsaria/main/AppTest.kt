package com.ixsaria.main

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ixsaria.backend.Backend
import com.ixsaria.backend.Device
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.main.websocket.BestOkhttpClientWebSocketManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Base of the job tests: the app against the backend stand-in, with its stored state cleared. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The screens launched by this test, closed after it. */
    val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun startBackend() {
        MMKVManager.clear()
        // The app's websocket manager is a process-wide singleton: each test starts with none, as a new process does
        BestOkhttpClientWebSocketManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // PictureSelector drops an opening within 600 ms of the last one on the looper's clock, which restarts with each test
        com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        // Robolectric's default network lacks the internet capability that the app checks before each request
        app.getSystemService(ConnectivityManager::class.java).run { shadowOf(getNetworkCapabilities(activeNetwork)) }
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        System.setProperty("app.server", Backend.start(0))
    }

    @After
    fun stopBackend() {
        closeScreens()
        BestOkhttpClientWebSocketManager.getInstance(app).destroy()
        Backend.stop()
    }

    /** Closes the screens launched so far, the latest first. */
    fun closeScreens() {
        screens.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        screens.clear()
    }

    /** An account named Ann that the stand-in holds, logging in with [email] and "abc123"; returns its user id. */
    fun account(email: String = "ann@example.com"): String =
        Backend.account(email, "abc123").also { synchronized(Backend) { Backend.users[it]!!["name"] = "Ann" } }

    /** A pet of [uid] wearing the tracker [deviceId], as binding makes it; returns the pet id. */
    fun pet(uid: String, deviceId: String = "860000000000009", name: String = "Rex"): String = synchronized(Backend) {
        Backend.id().also { Backend.pets[it] = linkedMapOf("petId" to it, "ownerUserId" to uid, "deviceId" to Backend.device(deviceId).deviceId,
            "petName" to name, "petColor" to "#24E459", "petAvatarUrl" to "", "petType" to "1", "petGender" to "1", "petBreed" to "Beagle",
            "petWeight" to 10.0, "birthDate" to "2020-01-01", "isNeutered" to "0", "stepAdjustment" to 1.0) }
    }

    /** [uid] logged in, as a log-in in [country] leaves the stored state (the map runs through AMap in "CN"). */
    fun signIn(uid: String, country: String = "CN") {
        val tokens = synchronized(Backend) { Backend.issue(uid) }
        MMKVManager.saveFirstIntoApp(false)
        MMKVManager.saveCountryCode(country)
        MMKVManager.saveUserId(uid)
        MMKVManager.saveToken("bearer ${tokens["accessToken"]}")
        MMKVManager.saveRefreshToken(tokens["refreshToken"] as String)
    }

    /** Waits for [done] while the stand-in pushes the tracker's state as [type] again each second (a push sent while the app's socket reconnects is lost). */
    fun pushing(d: Device, type: String, done: () -> Boolean): Boolean {
        var polls = 0
        return waitFor { if (polls++ % 20 == 19) synchronized(Backend) { Backend.changed(d, type) }; done() }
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

    /** The screen of type [T] that the app started, launched with its intent. */
    inline fun <reified T : Activity> reach(): T {
        var found: Intent? = null
        assertTrue("${T::class.simpleName} not started", waitFor { generateSequence { nextStarted() }.firstOrNull { it.component?.className == T::class.java.name }?.also { found = it } != null })
        return launch(found)
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun tap(activity: Activity, id: Int) = activity.findViewById<View>(id).tap()

    /** A finger's tap: the view must be shown with a size on screen, once scrolled into sight as a person scrolls to it. */
    fun View.tap() {
        if (isLayoutRequested) idle(20)
        val name = runCatching { resources.getResourceEntryName(id) }.getOrDefault(javaClass.simpleName)
        assertTrue("$name is not on screen (${width}x$height, shown $isShown)", isShown && width > 0 && height > 0 &&
            requestRectangleOnScreen(Rect(0, 0, width, height), true).let { getGlobalVisibleRect(Rect()) })
        performClick(); idle()
    }

    /** The row at [position] of a list, as the screen lays it out once scrolled to it. */
    fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        idle(20)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A finger drawn from right to left across the row at [position], as a person opens its menu. */
    fun RecyclerView.swipe(position: Int): View {
        val row = row(position)
        val (x, y) = row.left + row.width * 0.8f to row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..5) dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, MotionEvent.ACTION_MOVE, x - row.width * 0.1f * i, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - row.width * 0.5f, y, 0))
        idle(300)
        return row
    }

    /** A second tap on a view, half a second after the first, as the app's repeat-tap guard (on the wall clock) wants. */
    fun again(view: View) { Thread.sleep(500); view.tap() }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()
}
