// Stand-in for the app's backend: the HTTP API under /admin/ (POST, form or JSON bodies, the {code, msg, data} envelope, "bearer" tokens, HTTP 424 for an expired session), uploaded files and the websocket at /admin/ws/info, on 127.0.0.1, with all state kept in memory for the run.
package com.ixsaria.backend

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

typealias Row = MutableMap<String, Any?>

class Fail(message: String) : Exception(message)

fun fail(message: String): Nothing = throw Fail(message)

/** One API call: the caller's user id (from the bearer token) and the form or JSON fields it sent. */
class Req(val user: String?, private val fields: Map<String, Any?>, val host: String) {
    operator fun get(key: String): String? = fields[key]?.toString()
    fun i(key: String) = this[key]?.toDoubleOrNull()?.toInt() ?: 0
    fun d(key: String) = this[key]?.toDoubleOrNull() ?: 0.0
    fun raw(key: String) = fields[key]
    fun pick(vararg keys: String): Row = keys.filter { fields[it] != null }.associateWithTo(linkedMapOf()) { fields[it] }
    val uid: String get() = user ?: fail("not logged in")
}

object Backend {
    private val LOOPBACK = InetAddress.getByName("127.0.0.1")
    /** Paths answered without a token. */
    private val OPEN = setOf("sendCaptcha2", "sendPhoneCaptcha", "passwordReset", "login", "userCaptchaLogin", "oneTapLogin",
        "register", "refreshToken").map { "trax-user/$it" }
    internal val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val routes by lazy { userRoutes + deviceRoutes + petRoutes }
    private var http: HttpServer? = null
    private var socket: Socket? = null
    internal var timer: ScheduledExecutorService? = null

    /** scheme://host:port of the running stand-in, the value for the app's "app.server" setting. */
    @JvmStatic var url = ""
        private set
    /** Seconds between the positions a live-tracking device sends. */
    @JvmStatic var liveInterval = 10L
    /** What trax-appversion/getLastVersion answers; versionCode 0 offers no update. A run names one as -Dapp.version=<versionName>:<versionCode>[:<release notes file, JSON keyed by language>]. */
    @JvmStatic val appVersion: Row = linkedMapOf("versionName" to "", "versionCode" to 0, "releaseNotes" to "{}", "isForceUpdate" to false)
    /** Hands a notice made for a user to the push service, with the registration id the user bound and the push's fields; the start sets it. */
    @JvmStatic var pusher: ((String, Map<String, Any?>) -> Unit)? = null

    internal val devices = linkedMapOf<String, Device>()
    internal val users = linkedMapOf<String, Row>()
    internal val pets = linkedMapOf<String, Row>()
    internal val shares = linkedMapOf<String, Row>()
    internal val fences = linkedMapOf<String, Row>()
    internal val wifiFences = linkedMapOf<String, Row>()
    internal val posts = linkedMapOf<String, Row>()
    internal val walks = linkedMapOf<String, Row>()
    internal val notices = linkedMapOf<String, Row>()
    internal val noticeSettings = hashMapOf<String, Row>()
    internal val passwords = hashMapOf<String, String>()
    internal val tokens = hashMapOf<String, String>()
    internal val refreshes = hashMapOf<String, String>()
    internal val captchas = linkedMapOf<String, String>()
    internal val files = hashMapOf<String, Pair<String, ByteArray>>()
    internal val follows = mutableListOf<Row>()
    internal val postLikes = mutableListOf<Row>()
    internal val favorites = mutableListOf<Row>()
    internal val activityLikes = mutableListOf<Row>()
    internal val feedback = mutableListOf<Row>()
    private var seq = 100000L

    /** Starts on 127.0.0.1 at [port] (0 = any free port) with empty state; returns [url]. */
    @JvmStatic
    fun start(port: Int): String {
        stop()
        synchronized(this) {
            // All records live only in these in-memory collections, so each start, including the
            // one main makes, begins with no accounts, devices, tokens or files.
            listOf(devices, users, pets, shares, fences, wifiFences, posts, walks, notices, noticeSettings, passwords, tokens,
                refreshes, captchas, files).forEach { it.clear() }
            listOf(follows, postLikes, favorites, activityLikes, feedback).forEach { it.clear() }
            appVersion.putAll(mapOf("versionName" to "", "versionCode" to 0, "releaseNotes" to "{}", "isForceUpdate" to false))
            // For example -Dapp.version=2.1.0:21:notes.json sets versionName 2.1.0, versionCode 21
            // and the file's text as releaseNotes; isForceUpdate keeps false here.
            System.getProperty("app.version")?.split(':', limit = 3)?.let { v -> appVersion.putAll(mapOf("versionName" to v[0], "versionCode" to v[1].toInt()))
                v.getOrNull(2)?.let { appVersion["releaseNotes"] = File(it).readText() } }
        }
        timer = Executors.newSingleThreadScheduledExecutor()
        socket = Socket().apply { isReuseAddr = true; start(); ready.await() }
        http = HttpServer.create(InetSocketAddress(LOOPBACK, port), 0).apply { createContext("/") { handle(it) }; start() }
        url = "http://127.0.0.1:${http!!.address.port}"
        return url
    }

    @JvmStatic
    fun stop() {
        http?.stop(0)
        socket?.stop()
        timer?.shutdownNow()
        http = null
        socket = null
        timer = null
    }

    /** The simulated tracker with this id, made on first use; only such ids can be bound. */
    @JvmStatic @Synchronized
    fun device(id: String): Device = devices.getOrPut(id) { Device(id) }

    /** The last captcha issued for an email address or mobile number. */
    @JvmStatic @Synchronized
    fun captcha(account: String): String? = captchas.entries.lastOrNull { it.key.startsWith("$account|") }?.value

    /** An account that logs in with [email] and [password], as registering makes it; returns its user id. */
    @JvmStatic @Synchronized
    fun account(email: String, password: String): String =
        id().also { users[it] = linkedMapOf("userId" to it, "name" to email.substringBefore('@'), "nickname" to email.substringBefore('@'), "emailAddress" to email); passwords[it] = password }

    /** Holds what a run names: "email:password" an account, else a tracker "deviceId" or "deviceId:productId". */
    @JvmStatic
    fun hold(args: List<String>) {
        for (arg in args) if ('@' in arg) account(arg.substringBefore(':'), arg.substringAfter(':'))
            else device(arg.substringBefore(':')).apply { if (':' in arg) productId = arg.substringAfter(':') }
        println("Backend stand-in at $url (run the app with -Dapp.server=$url); accounts: ${users.values.map { it["emailAddress"] }}; " +
            "devices: ${devices.values.map { "${it.deviceId}:${it.productId}" }}")
    }

    /** Args: [port] then what [hold] takes. */
    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toIntOrNull() ?: 0)
        hold(args.drop(1))
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        try {
            when {
                path.startsWith("/files/") -> files[path.split("/")[2]]?.let { send(ex, 200, it.second, it.first) } ?: send(ex, 404, ByteArray(0))
                // No payment is taken: /pay/ only answers a plain-text notice with the device id
                // from the path's last segment.
                path.startsWith("/pay/") -> send(ex, 200, "Unpaid: no payment was made and no data plan was activated for device ${path.substringAfterLast('/')}."
                    .toByteArray(), "text/plain; charset=utf-8")
                path == "/admin/ws/info" -> {
                    // The websocket runs on its own port; this path just redirects there with 307,
                    // keeping the query that carries access_token.
                    ex.responseHeaders.set("Location", "http://127.0.0.1:${socket!!.port}${ex.requestURI}")
                    send(ex, 307, ByteArray(0))
                }
                else -> api(ex, path.removePrefix("/admin/"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, ByteArray(0))
        }
    }

    private fun api(ex: HttpExchange, name: String) {
        val route = routes[name] ?: return send(ex, 404, envelope(404, "no such endpoint: $name", null))
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        @Suppress("UNCHECKED_CAST")
        val fields: Map<String, Any?> = when {
            type.startsWith("application/json") -> gson.fromJson(String(body, Charsets.UTF_8), Map::class.java) as Map<String, Any?>? ?: emptyMap()
            type.startsWith("multipart/") -> multipart(body, type.substringAfter("boundary="))
            else -> String(body, Charsets.UTF_8).split('&').filter { it.isNotEmpty() }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        }
        synchronized(this) {
            val user = tokens[ex.requestHeaders.getFirst("Authorization")?.substringAfter("bearer ")]
            // Past this check every answer goes out as HTTP 200; a failed route shows only as code
            // 500 and its message in the envelope, and only non-Fail exceptions print a trace.
            if (user == null && name !in OPEN) return send(ex, 424, envelope(424, "login expired", null))
            val answer = try {
                envelope(0, "success", Req(user, fields, ex.requestHeaders.getFirst("Host") ?: url.substringAfter("//")).route())
            } catch (e: Exception) {
                if (e !is Fail) e.printStackTrace()
                envelope(500, e.message ?: e.toString(), null)
            }
            send(ex, 200, answer)
        }
    }

    /** The part named "file" of a multipart body, stored and described as {name, type, id}. */
    private fun multipart(body: ByteArray, boundary: String): Map<String, Any?> {
        // Only the first part named file is kept; ISO-8859-1 maps each byte to one char and back,
        // so the file's bytes survive the String round trip.
        val part = String(body, Charsets.ISO_8859_1).split("--$boundary").first { "name=\"file\"" in it }
        val head = part.substringBefore("\r\n\r\n")
        val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "file"
        val id = id()
        files[id] = (URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream") to
            part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        return mapOf("id" to id, "name" to name)
    }

    private fun envelope(code: Int, msg: String, data: Any?) = gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data)).toByteArray()

    private fun send(ex: HttpExchange, code: Int, body: ByteArray, type: String = "application/json; charset=utf-8") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    // ---- helpers the routes share ----

    internal fun id() = (++seq).toString()
    internal fun now() = System.currentTimeMillis()
    internal fun bit(b: Boolean) = if (b) 1 else 0
    internal fun token() = UUID.randomUUID().toString().replace("-", "")
    internal fun time(ms: Long, zone: TimeZone = TimeZone.getDefault()): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = zone }.format(Date(ms))
    internal fun parse(s: String?, zone: TimeZone = TimeZone.getDefault()): Long =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = zone }.parse(s ?: fail("time missing")).time
    internal fun midnight() = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    internal fun dev(r: Req) = devices[r["deviceId"]] ?: fail("device not found")
    /** A device that must be online to take a command. */
    internal fun cmd(r: Req) = dev(r).also { if (!it.online || it.poweredOff) fail("device offline") }
    internal fun pet(id: String?) = pets[id] ?: fail("pet not found")
    internal fun petOf(d: Device) = pets.values.find { it["deviceId"] == d.deviceId }
    internal fun userBy(email: String?, mobile: String?) =
        users.values.find { email != null && email.equals(it["emailAddress"] as String?, true) || mobile != null && it["mobileAccount"] == mobile }

    private val PET = listOf("petId", "petColor", "petName", "petAvatarUrl", "petBreed", "petWeight", "petType", "isNeutered", "petGender",
        "ownerUserId", "birthDate", "deviceId", "petAddress", "stepAdjustment")
    internal fun petInfo(p: Row?): Row? = p?.filterKeys { it in PET }?.toMutableMap()
        ?.apply { put("petAge", (p["birthDate"] as String?)?.take(4)?.toIntOrNull()?.let { Calendar.getInstance().get(Calendar.YEAR) - it }) }

    internal fun userInfo(uid: Any?): Row? = users[uid]?.let {
        val unread = notices.values.count { n -> n["userId"] == uid && n["messageStatus"] == "0" }
        (it + counts(uid as String, false) + ("unreadNoticeCount" to unread)).toMutableMap()
    }

    /** Likes, favourites and follows of a pet ([pet]) or a user. */
    internal fun counts(id: String, pet: Boolean): Row {
        val (own, into, from) = if (pet) Triple("petId", "followedPetId", "followerPetId") else Triple("userId", "followingId", "followerId")
        val mine = posts.values.filter { it[own] == id }.map { it["postId"] }
        val followers = follows.filter { it[into] == id }.map { it[from] }
        val following = follows.filter { it[from] == id }.map { it[into] }
        return linkedMapOf("likesCount" to postLikes.count { it["postId"] in mine } + (if (pet) activityLikes.count { it["targetPetId"] == id } else 0),
            "favoriteCount" to favorites.count { it["postId"] in mine }, "followerCount" to followers.size,
            "followingCount" to following.size, "mutualFollowCount" to followers.count { it in following })
    }

    internal fun follows(from: Any?, to: Any?) = follows.any { it["followerPetId"] == from && it["followedPetId"] == to }
    internal fun friends(a: Any?, b: Any?) = follows(a, b) && follows(b, a)

    internal fun page(list: List<Any?>, r: Req): Row {
        val size = r.i("size").coerceAtLeast(1)
        val current = r.i("current").coerceAtLeast(1)
        return linkedMapOf("records" to list.drop((current - 1) * size).take(size), "total" to list.size, "size" to size,
            "current" to current, "pages" to (list.size + size - 1) / size)
    }

    /** A message-centre entry, kept when the user's [setting] allows it, and pushed to the registration id the user bound. */
    internal fun notify(uid: Any?, type: Int, setting: String, title: String, deviceId: Any? = null, content: String = title) {
        if (uid == null || noticeSettings[uid]?.get(setting) == false) return
        val id = id()
        val text = gson.toJson(mapOf("i18n" to mapOf("en-US" to title)))
        notices[id] = linkedMapOf("id" to id, "userId" to uid, "messageType" to type, "messageStatus" to "0", "messageTitle" to text,
            "messageContent" to gson.toJson(mapOf("i18n" to mapOf("en-US" to content))), "deviceId" to deviceId, "createTime" to time(now()))
        val unread = notices.values.count { it["userId"] == uid && it["messageStatus"] == "0" }
        (users[uid]?.get("registrationId") as String?)?.let { pusher?.invoke(it, mapOf("msgId" to id, "title" to title, "content" to content,
            "extras" to gson.toJson(mapOf("messageType" to type, "unreadNoticeCount" to unread)))) }
    }

    /** Issues a token pair; the account's earlier sessions end and their websockets get otherLogin. */
    internal fun login(uid: String): Row {
        // Logging in ends every earlier access and refresh token of the account and sends
        // otherLogin to the websockets opened with those tokens.
        val old = tokens.filterValues { it == uid }.keys
        socket?.connections?.filter { it.getAttachment<String>() in old }
            ?.forEach { it.send(gson.toJson(mapOf("messageType" to "otherLogin", "deviceId" to ""))) }
        tokens.keys.removeAll(old)
        refreshes.values.removeAll { it == uid }
        return issue(uid)
    }

    internal fun issue(uid: String): Row {
        val access = token()
        val refresh = token()
        tokens[access] = uid
        refreshes[refresh] = uid
        return linkedMapOf("userId" to uid, "accessToken" to access, "refreshToken" to refresh)
    }

    internal fun removePet(id: Any?) {
        val pet = pets.remove(id) ?: return
        shares.values.removeAll { it["deviceId"] == pet["deviceId"] }
        fences.values.forEach { (it["petId"] as? MutableList<*>)?.remove(id) }
    }

    // ---- the tracker's side ----

    internal fun info(d: Device): Row {
        val pet = petOf(d)
        val day = midnight()
        val live = (d.liveUntil - now()).coerceAtLeast(0) / 1000
        return linkedMapOf("deviceId" to d.deviceId, "imei" to d.deviceId, "deviceIccId" to d.iccid, "productId" to d.productId,
            "deviceName" to pet?.get("petName"), "ownerUserId" to pet?.get("ownerUserId"), "petColor" to pet?.get("petColor"),
            "deviceLatitude" to d.latitude, "deviceLongitude" to d.longitude, "gpsReportType" to d.gpsReportType,
            "deviceBattery" to d.battery, "deviceChargingStatus" to "${bit(d.charging)}", "deviceStatus" to "${bit(d.online)}",
            "deviceOffTrue" to "${bit(d.poweredOff)}", "deviceSignal" to d.signal, "satelliteCount" to d.satellites, "gpsSpeed" to d.speed,
            "deviceAltitude" to d.altitude, "deviceHeartRate" to d.heartRate, "deviceTemperature" to d.temperature,
            "deviceIsMoving" to bit(d.speed > 0), "deviceStepCounting" to d.steps(day, Long.MAX_VALUE), "deviceExerciseTime" to d.minutes(day, Long.MAX_VALUE),
            "safetyFenceAlertStatus" to d.safetyAlert, "dangerousFenceAlertStatus" to d.dangerAlert,
            "wifiFenceAlertStatus" to d.wifiFenceAlertStatus, "wifiMacAddress" to d.wifiMacAddress,
            "devicePositioningType" to d.positioningType, "devicePositioningTypeDevStatus" to if (d.online) d.positioningType else 0,
            "programVersion" to d.programVersion, "timeZone" to TimeZone.getDefault().id,
            "statusUploadIntervar" to d.mode["timeInterval"], "statusUploadInterval" to d.mode["timeInterval"],
            "locateUpdateTime" to time(d.locateTime), "statusUpdateTime" to time(d.statusTime), "openFindPetStatus" to d.findPet,
            "openLightStatus" to d.light, "openLiveStatus" to bit(live > 0), "remainSeconds" to live)
    }

    /** Pushes a device's state, as [type], to the sockets of its owner and of the users it is shared with. */
    @Synchronized
    internal fun changed(d: Device, type: String, extra: Map<String, Any?> = emptyMap()) {
        d.statusTime = now()
        val pet = petOf(d) ?: return
        val users = shares.values.filter { it["deviceId"] == d.deviceId && it["shareStatus"] == "2" }.map { it["recipientUserId"] } + pet["ownerUserId"]
        val text = gson.toJson(info(d) + extra + mapOf("messageType" to type, "timestamp" to now()))
        socket?.connections?.filter { tokens[it.getAttachment<String>()] in users }?.forEach { it.send(text) }
    }

    /** The device sends its position: kept in its track and pushed as a location message. */
    @Synchronized
    internal fun report(d: Device, flag: Int = mapOf("1" to 1, "2" to 0).getOrDefault(d.gpsReportType, 2)) {
        d.locateTime = now()
        // With the default flag, gpsReportType "1" gives 1, "2" gives 0 and anything else, such as
        // "3", gives 2.
        d.track += linkedMapOf("time" to d.locateTime, "deviceLatitude" to d.latitude, "deviceLongitude" to d.longitude, "flag" to flag,
            "satelliteCount" to d.satellites, "gpsReportType" to (d.gpsReportType.toIntOrNull() ?: 0), "heading" to 0.0, "gpsSpeed" to d.speed)
        changed(d, if (d.gpsReportType == "1") "online_gps_data" else "online_lbs_wifi_data")
    }

    /** Live tracking: a position now and every [liveInterval] seconds until [seconds] have passed. */
    internal fun live(d: Device, seconds: Int) {
        d.live?.cancel(false)
        d.liveUntil = now() + seconds * 1000L
        // The first report is sent at once, then one every liveInterval seconds; the task cancels
        // itself after liveUntil or when the device is offline, and seconds of 0 or less only
        // stops live tracking.
        d.live = if (seconds <= 0) null else timer?.scheduleAtFixedRate({
            synchronized(this) { if (now() < d.liveUntil && d.online) report(d) else d.live?.cancel(false) }
        }, 0, liveInterval, TimeUnit.SECONDS)
    }

    /** Recomputes the fence alerts of the device's pet (outside a safe fence, inside a danger one) and pushes a change. */
    @Synchronized
    internal fun fenceAlerts(d: Device) {
        val petId = petOf(d)?.get("petId")
        val mine = fences.values.filter { it["fenceStatus"] == "1" && petId in (it["petId"] as? List<*>).orEmpty() }
        val safety = "${bit(mine.any { it["fenceAlertType"] == "1" && !inside(it, d) })}"
        val danger = "${bit(mine.any { it["fenceAlertType"] == "2" && inside(it, d) })}"
        if (safety == d.safetyAlert && danger == d.dangerAlert) return
        val pet = petOf(d)
        val name = pet?.get("petName") ?: d.deviceId
        if (safety != d.safetyAlert) notify(pet?.get("ownerUserId"), 3, "fenceNoticeEnabled", "Fence alert", d.deviceId,
            if (safety == "1") "$name left its safe fence" else "$name is back inside its safe fence")
        if (danger != d.dangerAlert) notify(pet?.get("ownerUserId"), 3, "fenceNoticeEnabled", "Fence alert", d.deviceId,
            if (danger == "1") "$name entered a danger fence" else "$name left the danger fence")
        d.safetyAlert = safety
        d.dangerAlert = danger
        changed(d, "fence_alert_status")
    }

    private fun inside(fence: Row, d: Device): Boolean {
        val points = (fence["fencePointData"] as? List<*>).orEmpty().map { p -> (p as Map<*, *>).let { (it["latitude"] as Number).toDouble() to (it["longitude"] as Number).toDouble() } }
        // Fence type "1" is a circle around its first point with fenceRadius in metres; any other
        // type is a polygon tested by ray casting, each edge crossed flipping inside.
        if (fence["fenceType"] == "1") return points.isNotEmpty() && metres(points[0].first, points[0].second, d.latitude, d.longitude) <= ((fence["fenceRadius"] as? Number)?.toDouble() ?: 0.0)
        var inside = false
        for (i in points.indices) {
            val (lat1, lng1) = points[i]
            val (lat2, lng2) = points[(i + 1) % points.size]
            if ((lat1 > d.latitude) != (lat2 > d.latitude) && d.longitude < (lng2 - lng1) * (d.latitude - lat1) / (lat2 - lat1) + lng1) inside = !inside
        }
        return inside
    }

    internal fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val rad = Math.PI / 180
        val h = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
        return 2 * 6371000 * asin(sqrt(h))
    }

    /** The websocket: accepts a valid access_token, answers the PING heartbeat with PONG. */
    private class Socket : WebSocketServer(InetSocketAddress(LOOPBACK, 0)) {
        val ready = CountDownLatch(1)
        override fun onStart() = ready.countDown()
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            // A socket without a current access_token is closed with 4001; otherwise the token
            // stays attached, which is how changed and login find a user's sockets.
            val token = handshake.resourceDescriptor.substringAfter("access_token=", "").substringBefore('&')
            synchronized(Backend) { if (token in tokens) conn.setAttachment(token) else conn.close(4001, "token expired") }
        }
        override fun onMessage(conn: WebSocket, message: String) {
            // Only text matching "message":"PING", with or without a space after the colon, gets
            // PONG with the current time; anything else goes unanswered.
            if (Regex("\"message\": ?\"PING\"") in message) conn.send("{\"message\":\"PONG\",\"timestamp\":${System.currentTimeMillis()}}")
        }
        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
        override fun onError(conn: WebSocket?, ex: Exception) {}
    }
}
