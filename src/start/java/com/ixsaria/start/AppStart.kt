/*
 * The start: runs the app as a person would, with Robolectric as its host. It starts the backend
 * stand-in and points the app at it (system property app.server), starts the manifest's launcher
 * activity with the app's own Application, then takes steps, one a line, from the file named as the
 * first argument or from standard input ("-"). Further arguments name what the stand-in holds:
 * "email:password" an account, "deviceId[:productId]" a tracker. After each step the main looper runs until idle.
 *   tap <id name or shown text>   type <id name> <text>   back   wait <ms>
 *   shot <file.png>               screen                  quit
 * It does the host's part (taps, keys, the screen) and no more.
 */
package com.ixsaria.start

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ixsaria.backend.Backend
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.time.Duration

object AppStart {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("app.steps", args.firstOrNull() ?: "-")
        System.setProperty("app.hold", args.drop(1).joinToString(" "))
        val result = JUnitCore.runClasses(Session::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Session {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val stack = ArrayList<ActivityController<out Activity>>()

    @Test
    fun run() {
        // The host is online: Robolectric's default network lacks the internet capability that the app checks.
        app.getSystemService(ConnectivityManager::class.java).run { shadowOf(getNetworkCapabilities(activeNetwork)) }
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        System.setProperty("app.server", Backend.start(System.getProperty("backend.port", "0").toInt()))
        Backend.hold(System.getProperty("app.hold", "").split(' ').filter { it.isNotEmpty() })
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val file = System.getProperty("app.steps")
        val reader = if (file == "-") BufferedReader(InputStreamReader(System.`in`)) else File(file).bufferedReader()
        try {
            reader.lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
                .takeWhile { it != "quit" }.forEach { line ->
                    println("> $line")
                    runCatching { step(line) }.onFailure { println("  failed: $it") }
                    settle()
                }
        } finally {
            Backend.stop()
        }
    }

    private fun step(line: String) {
        val (cmd, rest) = line.split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
        when (cmd) {
            "tap" -> find(rest)?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: v.performClick() }
                ?: println("  no view '$rest'")
            "type" -> rest.split(Regex("\\s+"), 2).let { (id, text) -> (find(id) as? EditText)?.setText(text) ?: println("  no input '$id'") }
            "back" -> top().onBackPressed()
            "wait" -> repeat((rest.toLong() / 50).toInt().coerceAtLeast(1)) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
            "shot" -> shot(File(rest))
            "screen" -> screen()
            "pick" -> pick(File(rest))
            else -> println("  unknown step: $cmd")
        }
    }

    /** Answers the photo picker that the screen opened (an activity for a result) with the picture [file]. */
    private fun pick(file: File) {
        val asked = shadowOf(top()).nextStartedActivityForResult ?: return println("  no picker open")
        shadowOf(top()).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file.absoluteFile)))
    }

    private fun launch(intent: Intent) {
        stack.lastOrNull()?.pause()?.stop()
        stack += Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
    }

    private fun top(): Activity = stack.last().get()

    /** Runs the main looper until idle, then follows started and finished activities. */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(app).nextStartedActivity ?: shadowOf(top()).nextStartedActivity
            when {
                started?.component != null -> launch(started)
                stack.size > 1 && top().isFinishing -> { stack.removeAt(stack.size - 1).pause().stop().destroy(); stack.last().restart().resume() }
                else -> return
            }
        }
    }

    /** The windows on screen, bottom first: the activity's, then its dialogs, sheets and popups. */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>
        val screen = top().window.decorView
        val below = stack.map { it.get().window.decorView }
        return listOf(screen) + views.filter { it !in below && it.isShown && owner(it.context).let { a -> a == null || a === top() } }
    }

    private fun owner(context: Context?): Activity? =
        generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity } as Activity?

    private fun find(target: String): View? {
        val id = app.resources.getIdentifier(target, "id", app.packageName)
        for (root in roots().reversed()) {
            val byId = if (id != 0) root.findViewById<View>(id) else null
            if (byId != null && byId.isShown) return byId
            all(root).firstOrNull { it is TextView && it !is EditText && it.isShown && it.text?.toString()?.trim() == target }?.let { return it }
        }
        return null
    }

    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun screen() {
        println("  screen: ${top().javaClass.name}")
        roots().forEachIndexed { i, root ->
            if (i > 0) println("  -- window ${root.javaClass.simpleName}")
            all(root).filter { it.isShown }.forEach { v ->
                val name = if (v.id > 0) runCatching { app.resources.getResourceEntryName(v.id) }.getOrNull() else null
                val text = (v as? TextView)?.let { t -> t.text?.toString()?.takeIf { it.isNotBlank() } ?: (t as? EditText)?.hint?.let { "hint: $it" } }
                if (name != null || text != null) println("  ${name ?: "-"} ${v.javaClass.simpleName}${text?.let { " \"${it.replace("\n", " ")}\"" } ?: ""}")
            }
        }
        ShadowToast.getLatestToast()?.let { toast ->
            val text = ShadowToast.getTextOfLatestToast() ?: toast.view?.let { all(it).filterIsInstance<TextView>().joinToString(" ") { t -> t.text.toString() } }
            println("  toast \"$text\"")
        }
    }

    private fun shot(file: File) {
        val screen = top().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
        roots().forEach { root ->
            val lp = root.layoutParams as? WindowManager.LayoutParams
            val x = if (root === screen) 0f else (bitmap.width - root.width) / 2f
            val y = when {
                root === screen -> 0f
                lp != null && lp.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM -> (bitmap.height - root.height).toFloat()
                else -> (bitmap.height - root.height) / 2f
            }
            canvas.save(); canvas.translate(x, y); root.draw(canvas); canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  wrote ${file.absolutePath}")
    }
}
