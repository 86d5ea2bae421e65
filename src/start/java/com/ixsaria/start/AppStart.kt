/*
 * The start: runs the app as a person would, with Robolectric as its host. It starts the backend
 * stand-in and points the app at it (system property app.server), starts the manifest's launcher
 * activity with the app's own Application, then takes steps, one a line, from the file named as the
 * first argument or from standard input ("-"). Further arguments name what the stand-in holds:
 * "email:password" an account, "deviceId[:productId]" a tracker. After each step the main looper runs until idle.
 *   tap <id name or shown text> [n]   type <id name> [text]   back   wait <ms>   gps <lat> <lng>
 *   shot <file.png>               screen                  quit
 *   allow                         (grants the permissions the screen's open request asks for, as a tap on "Allow")
 *   tapmap <lat> <lng>            date <id name> <yyyy-MM-dd>
 *   press <id name or shown text> [ms]   (a long press, 3000 ms unless given)
 *   photo [file.png]              (answers the picture the screen asks for with that file, or an image made here)
 *   drag <id name> <dx> <dy>      (a finger moved from the middle of the view)
 *   tapat <x> <y>                 drag <x1> <y1> <x2> <y2> [<x> <y> ...]   (pixels of the screen, e.g. on a map)
 *   qr <text>                     (the QR code the person holds before the phone's camera)
 *   tracker <deviceId> at <lat> <lng> | steps <n> <minutes> | battery <n> | charge on|off | off | on
 *                                 (a held tracker moves, counts, charges, goes off or on line, and reports it as a real one does)
 * It does the host's part (taps, keys, the screen, the trackers near it) and no more.
 */
package com.ixsaria.start

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.Canvas
import android.graphics.Color
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.MotionEvent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import cn.jiguang.api.JCoreInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.PushService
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
import java.time.LocalDate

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
    private val xm = HashMap<String, XmTracker>()
    /** The permission request each screen holds open (the system's screen it started); a second one made meanwhile the system cancels. */
    private val asked = HashMap<Activity, Intent>()
    /** The phone's latest location fix (the gps step). */
    private var fix: Location? = null

    @Test
    fun run() {
        // The host is online: Robolectric's default network lacks the internet capability that the app checks.
        app.getSystemService(ConnectivityManager::class.java).run { shadowOf(getNetworkCapabilities(activeNetwork)) }
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        System.setProperty("app.server", Backend.start(System.getProperty("backend.port", "0").toInt()))
        Backend.hold(System.getProperty("app.hold", "").split(' ').filter { it.isNotEmpty() })
        // A notice the backend makes reaches this install as a push when its user bound this install's registration id.
        Backend.pusher = { id, push -> android.os.Handler(Looper.getMainLooper()).post { if (id == JCoreInterface.getRegistrationID(app)) PushService.deliver(app,
            NotificationMessage().apply { msgId = "${push["msgId"]}"; notificationTitle = "${push["title"]}"; notificationContent = "${push["content"]}"; notificationExtras = "${push["extras"]}" }) } }
        // An XM tracker named is near the host, whose Bluetooth and GPS are on and which has allowed the app Bluetooth; an LT one, the microphone.
        Backend.devices.values.filter { it.productId == "pid_gps_xm" }.forEach {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            @Suppress("DEPRECATION") listOf(app.getSystemService(BluetoothManager::class.java).adapter, BluetoothAdapter.getDefaultAdapter()).forEach { a -> a.enable() }
            XmTracker(it.deviceId).also { t -> xm[t.deviceId] = t }.inRange(app)
        }
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // The host's other apps, as on a phone in China: a browser and three map apps, each viewing its own links.
        install("org.example.browser", "http", "https")
        install("com.autonavi.minimap", "amapuri")
        install("com.baidu.BaiduMap", "baidumap")
        install("com.tencent.map", "qqmap")
        if (Backend.devices.values.any { it.productId == "pid_gps_lt" }) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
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
            "tap" -> Regex("(.+?)(?:\\s+(\\d+))?").matchEntire(rest)!!.destructured.let { (target, n) -> find(target, n.toIntOrNull() ?: 1) }?.let { v -> (generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: v).let { it.isPressed = true; it.performClick(); it.isPressed = false } }
                ?: println("  no view '$rest'")
            "drag" -> rest.split(Regex("\\s+")).let { args -> if (args[0].toFloatOrNull() != null) finger(args.map { it.toFloat() }.chunked(2).map { (x, y) -> x to y })
                else find(args[0])?.let { drag(it, args[1].toFloat(), args[2].toFloat()) } ?: println("  no view '${args[0]}'") }
            "type" -> rest.split(Regex("\\s+"), 2).let { (find(it[0]) as? EditText)?.setText(it.getOrElse(1) { "" }) ?: println("  no input '${it[0]}'") }
            "back" -> top().onBackPressed()
            "wait" -> repeat((rest.toLong() / 50).toInt().coerceAtLeast(1)) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
            "tapmap" -> rest.split(Regex("\\s+")).let { (lat, lng) -> tapMap(LatLng(lat.toDouble(), lng.toDouble())) }
            "date" -> rest.split(Regex("\\s+"), 2).let { (id, day) ->
                LocalDate.parse(day).let { d -> (find(id) as? DatePicker)?.updateDate(d.year, d.monthValue - 1, d.dayOfMonth) ?: println("  no date picker '$id'") }
            }
            "press" -> rest.split(Regex("\\s+")).let { args -> find(args[0])?.let { press(it, args.getOrNull(1)?.toLong() ?: 3000) } ?: println("  no view '${args[0]}'") }
            "photo" -> shadowOf(top()).nextStartedActivityForResult?.let { shadowOf(top()).receiveResult(it.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(if (rest.isEmpty()) photo() else File(rest).absoluteFile))) }
                ?: println("  no picture asked for")
            "shot" -> shot(File(rest))
            "tapat" -> finger(rest.split(Regex("\\s+")).map { it.toFloat() }.chunked(2).map { (x, y) -> x to y })
            "screen" -> screen()
            "gps" -> rest.split(Regex("\\s+")).let { (lat, lng) ->
                fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat.toDouble(); longitude = lng.toDouble(); accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() }
                (listOf<Context>(app) + stack.map { it.get() }).forEach { locate(it) }
            }
            "qr" -> System.setProperty("camera.qr", rest)
            "tracker" -> tracker(rest.split(Regex("\\s+")))
            "allow" -> asked.remove(top())?.let { println("  allowed ${allow(top(), it).joinToString()}") } ?: println("  no permission asked")
            else -> println("  unknown step: $cmd")
        }
    }

    /** Installs an app [pkg] on the host whose one screen views links of these [schemes]. */
    private fun install(pkg: String, vararg schemes: String) = shadowOf(app.packageManager).run {
        val screen = ComponentName(pkg, "$pkg.View")
        installPackage(PackageInfo().apply { packageName = pkg })
        addActivityIfNotPresent(screen)
        addIntentFilterForActivity(screen, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); schemes.forEach { addDataScheme(it) } })
    }

    /** A held tracker does what a real one reports, through the backend stand-in's tracker; an XM one linked to the phone also sends its frames. */
    private fun tracker(args: List<String>) {
        val d = Backend.devices[args[0]] ?: return println("  no tracker '${args[0]}'")
        val t = xm[d.deviceId]
        synchronized(Backend) { when (args.getOrNull(1)) {
            "at" -> { d.moveTo(args[2].toDouble(), args[3].toDouble()); t?.checkZone() }
            "steps" -> { d.activity(args[2].toInt(), args[3].toInt()); Backend.changed(d, "real_time_status_data")
                t?.apply { steps += args[2].toInt(); exerciseMinutes += args[3].toInt(); sendStatus() } }
            "battery" -> { d.battery = args[2].toInt(); t?.apply { battery = args[2].toInt(); sendStatus() } }
            "charge" -> { d.charging = args[2] == "on"; t?.charge(args[2] == "on") }
            "off", "on" -> { d.online = args[1] == "on"; if (d.online) Backend.report(d) }
            else -> println("  unknown tracker step: ${args.drop(1).joinToString(" ")}")
        } }
    }

    /** Holds a finger on [v] for [ms] of the looper's time. */
    private fun press(v: View, ms: Long) {
        val t = android.os.SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.width / 2f, v.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, v.width / 2f, v.height / 2f, 0))
    }


    /** A finger put down in the middle of [v], moved by [dx], [dy] pixels in steps, and lifted. */
    private fun drag(v: View, dx: Float, dy: Float) {
        val (x, y) = v.width / 2f to v.height / 2f
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..5) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    }

    private fun launch(intent: Intent) {
        stack.lastOrNull()?.pause()?.stop()
        stack += Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
            .also { locate(it.get()) }
    }

    /** Each screen asks its own LocationManager; the phone's latest fix reaches them all, and a new screen finds it as the last known one. */
    private fun locate(context: Context) = fix?.let { shadowOf(context.getSystemService(LocationManager::class.java)).run {
        setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        simulateLocation(Location(it))
    } }

    private fun top(): Activity = stack.last().get()

    /** A finger on the screen: pressed at the first point, moved through the others, lifted at the last (one point: a tap), on the topmost window under it. */
    private fun finger(points: List<Pair<Float, Float>>) {
        val path = if (points.size == 1) points + points else points
        val start = android.os.SystemClock.uptimeMillis()
        val (x0, y0) = path[0]
        val window = roots().reversed().first { w -> origin(w).let { (x, y) -> x0 >= x && y0 >= y && x0 < x + w.width && y0 < y + w.height } }
        val (dx, dy) = origin(window)
        path.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; path.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 300L, action, x - dx, y - dy, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Runs the main looper until idle and draws a frame, then follows started and finished activities. */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            frame()
            val started = shadowOf(app).nextStartedActivity ?: stack.firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity }
            val finished = if (stack.size > 1) stack.lastOrNull { it.get().isFinishing } else null
            when {
                started?.component?.packageName == app.packageName -> launch(started)
                started?.action == PackageManager.ACTION_REQUEST_PERMISSIONS -> asked[top()] = started
                started != null -> println("  intent to another app: ${started.action} ${started.dataString ?: ""} ${started.`package` ?: started.component?.packageName ?: ""}".trimEnd())
                finished === stack.last() -> { stack.removeAt(stack.size - 1).pause().stop().destroy(); stack.last().restart().resume() }
                finished != null -> { stack.remove(finished); finished.destroy() }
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

    /** The [n]-th view shown on screen with this id name or shown text, the topmost window's first. */
    private fun find(target: String, n: Int = 1): View? {
        val id = app.resources.getIdentifier(target, "id", app.packageName)
        return roots().reversed().asSequence().flatMap { all(it) }
            .filter { (id != 0 && it.id == id || it is TextView && it !is EditText && it.text?.toString()?.trim() == target) && onScreen(it) }.drop(n - 1).firstOrNull()
    }

    /** Shown with a size, some of it within the screen once scrolled into sight, as a person scrolls to it, and not under
     *  another control of its window (a finger can reach it). */
    private fun onScreen(v: View) = v.isShown && v.width > 0 && v.height > 0 &&
        v.requestRectangleOnScreen(android.graphics.Rect(0, 0, v.width, v.height), true).let { v.getGlobalVisibleRect(android.graphics.Rect()) } &&
        IntArray(2).also { v.getLocationInWindow(it) }.let { (x, y) -> hit(v.rootView, x + v.width / 2f, y + v.height / 2f) }
            .let { top -> top == null || generateSequence(top) { it.parent as? View }.any { it === v } || generateSequence(v) { it.parent as? View }.any { it === top } }

    /** The topmost clickable view of [v] at its point [x], [y], as a touch finds it. */
    private fun hit(v: View, x: Float, y: Float): View? {
        if (!v.isShown || x < 0 || y < 0 || x >= v.width || y >= v.height) return null
        (v as? ViewGroup)?.let { g -> for (i in g.childCount - 1 downTo 0) g.getChildAt(i).let { c ->
            hit(c, x + g.scrollX - c.left - c.translationX, y + g.scrollY - c.top - c.translationY)?.let { return it } } }
        return v.takeIf { it.isClickable }
    }

    /** A tap on the shown map (the AMap stand-in) where it draws this point, in the map's own coordinates. */
    private fun tapMap(at: LatLng) {
        val map = roots().reversed().flatMap { all(it) }.firstOrNull { it is MapView && it.isShown } as MapView? ?: return println("  no map")
        val p = map.map.projection.toScreenLocation(at)
        val t = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat(), 0))
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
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

    /** Where a window stands on the screen: the activity's fills it, a dialog is centred or at the bottom, a popup at its given place. */
    private fun origin(root: View): Pair<Float, Float> {
        val screen = top().window.decorView
        val lp = root.layoutParams as? WindowManager.LayoutParams
        if (root === screen || lp == null) return 0f to 0f
        val x = if (lp.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.LEFT) lp.x.toFloat() else (screen.width - root.width) / 2f
        val y = when (lp.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.BOTTOM -> (screen.height - root.height).toFloat()
            Gravity.TOP -> lp.y.toFloat()
            else -> (screen.height - root.height) / 2f
        }
        return x to y
    }

    /** Draws the screen, as the phone draws a frame after each change: a scroll or animation that goes on as it is drawn
     *  (a pager moving to the tab tapped) goes on. */
    private fun frame(): Bitmap {
        val screen = top().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
        roots().forEach { root ->
            val (x, y) = origin(root)
            canvas.save(); canvas.translate(x, y); root.draw(canvas); canvas.restore()
        }
        return bitmap
    }

    private fun shot(file: File) {
        val bitmap = frame()
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  wrote ${file.absolutePath}")
    }
}

/** The user's "Allow" on the permission [request] that [activity] holds open (the system screen it started), answered as
 *  the system does: as that screen's result, which ends the request. Returns the permissions granted. */
fun allow(activity: Activity, request: Intent): Array<String> {
    val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(*names)
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size)))
    return names
}

/** A 640x480 PNG of one solid colour, written to a temporary file. */
private fun photo(color: Int = Color.rgb(90, 160, 220)): File = File.createTempFile("photo", ".png").also { file ->
    val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** The host's gallery (MediaStore): three pictures of plain colours, listed by any query and opened by id; it has made no thumbnails. */
class Gallery : ContentProvider() {
    private val pictures = listOf(Color.rgb(90, 160, 220), Color.rgb(230, 140, 60), Color.rgb(110, 190, 100)).map { photo(it) }

    override fun query(uri: Uri, projection: Array<String>?, args: Bundle?, signal: CancellationSignal?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE)
        if (uri.pathSegments.contains("thumbnails")) return MatrixCursor(columns)
        // A page is asked for as SQL: "<limit> offset <offset>".
        val (limit, offset) = args?.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)?.let { Regex("(\\d+)(?:\\s+offset\\s+(\\d+))?").find(it) }
            ?.destructured?.let { (n, o) -> n.toInt() to (o.toIntOrNull() ?: 0) } ?: (pictures.size to 0)
        return MatrixCursor(columns).apply {
            pictures.withIndex().drop(offset).take(limit).forEach { (i, file) ->
                addRow(columns.map { column ->
                    when {
                        column == MediaStore.MediaColumns._ID -> i + 1L
                        column == MediaStore.MediaColumns.DATA -> file.absolutePath
                        column == MediaStore.MediaColumns.MIME_TYPE -> "image/png"
                        column == MediaStore.Files.FileColumns.MEDIA_TYPE -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        column == MediaStore.MediaColumns.WIDTH -> 640
                        column == MediaStore.MediaColumns.HEIGHT -> 480
                        column == MediaStore.MediaColumns.SIZE -> file.length()
                        column == MediaStore.MediaColumns.DISPLAY_NAME -> file.name
                        column == MediaStore.MediaColumns.BUCKET_ID -> 1L
                        column == MediaStore.MediaColumns.BUCKET_DISPLAY_NAME -> "Camera"
                        column == MediaStore.MediaColumns.DATE_ADDED || column == MediaStore.MediaColumns.DATE_MODIFIED -> file.lastModified() / 1000
                        column.endsWith("count", true) -> pictures.size
                        else -> null
                    }
                })
            }
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        query(uri, projection, null, null)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(pictures[uri.lastPathSegment!!.toInt() - 1], ParcelFileDescriptor.MODE_READ_ONLY)

    override fun onCreate() = true
    override fun getType(uri: Uri) = "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
