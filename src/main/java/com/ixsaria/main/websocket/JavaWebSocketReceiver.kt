/*
 * Keeps one WebSocket connection per process, using the Java-WebSocket client, open to a target
 * URL through network changes and through the app moving between foreground and background. init
 * or connect creates a client whose callbacks update shared atomic flags and timestamps, post to
 * LiveData and notify listeners. onClose and onError feed startReconnect, which schedules backoff
 * attempts on a dedicated handler thread; those attempts end by calling connect again. Two more
 * handler threads run a foreground heartbeat that sends JSON PING frames and a keep-alive checker
 * that forces a reconnect when nothing has been received for too long. A ConnectivityManager
 * callback and the process lifecycle observer gate all of this through isNetworkAvailable and
 * isBackground, and most state changes happen under one reentrant lock.
 */
package com.ixsaria.main.websocket

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake

/**
 * Instances come only from getInstance. Constructing one registers the network and lifecycle
 * observers and starts three handler threads, so a second instance would duplicate all of them.
 */
class JavaWebSocketReceiver private constructor(private val context: Context) {

    companion object {
        private const val TAG = "WebSocketReceiver"

        @Volatile
        private var instance: JavaWebSocketReceiver? = null

        /**
         * Double-checked locking on the volatile field: the unsynchronized read serves later
         * calls, and the second read inside synchronized keeps two racing first callers from each
         * building an instance. Only the application context is kept, so the singleton never holds
         * a shorter-lived context passed by the first caller.
         */
        fun getInstance(context: Context): JavaWebSocketReceiver {
            return instance ?: synchronized(this) {
                instance ?: JavaWebSocketReceiver(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    private object Config {
        const val PING_MESSAGE = "PING"
        const val PONG_MESSAGE = "PONG"

        /**
         * Backoff starts at this value, and it is also the floor after jitter is applied; see
         * startReconnect for the doubling.
         */
        const val INITIAL_RECONNECT_DELAY_MS = 2000L
        const val MAX_RECONNECT_DELAY_MS = 60000L
        const val RECONNECT_DELAY_INTERVAL_MS = 5000L
        /**
         * Once startReconnect counts past 20 attempts, it publishes ReconnectFailed and resets the
         * counter to zero, so a later trigger starts a new series.
         */
        const val MAX_RECONNECT_ATTEMPTS = 20

        const val HEARTBEAT_INTERVAL_FOREGROUND_MS = 60000L

        /**
         * Foreground idle limit. The heartbeat and the keep-alive checker both compare the time
         * since the last received frame against it, and isConnectionAlive defaults to it expressed
         * in seconds (120).
         */
        const val MAX_IDLE_TIME_MS = 120000L
        /**
         * The keep-alive checker uses this tighter limit instead while the app is in the
         * background.
         */
        const val MAX_BACKGROUND_IDLE_TIME_MS = 60000L

        const val KEEP_ALIVE_CHECK_INTERVAL_MS = 30000L
        /**
         * Passed as the connect timeout argument of the client constructor.
         */
        const val CONNECTION_TIMEOUT_S = 15000
        /**
         * Normal closure code from RFC 6455. onClose does not auto-reconnect on it, and
         * closeWebSocket always closes with it.
         */
        const val CLOSE_CODE_NORMAL = 1000
    }

    /**
     * Reentrant, so a method holding it can call others that take it again (connect calls
     * cancelReconnect, destroy calls disconnect). Client callbacks running on the library's
     * threads take it too.
     */
    private val lock = ReentrantLock()
    /**
     * Set in onOpen and cleared in onClose, in closeWebSocket and by the background branch of the
     * keep-alive checker.
     */
    private val isConnected = AtomicBoolean(false)
    /**
     * True from connect until onOpen, onClose or closeWebSocket clears it; connect refuses to
     * start a second client while it is set.
     */
    private val isConnecting = AtomicBoolean(false)
    private val isReconnecting = AtomicBoolean(false)
    private val reconnectAttempts = AtomicInteger(0)

    private val pingCount = AtomicInteger(0)
    private val pongCount = AtomicInteger(0)

    /**
     * Time the last backoff was scheduled; startReconnect drops any call within
     * MIN_RECONNECT_INTERVAL (5 s) of it.
     */
    @Volatile private var lastReconnectTime = 0L
    /**
     * True while a backoff runnable is posted and has not run yet; startReconnect refuses to
     * schedule another while it is set.
     */
    private var reconnectScheduled = false

    /**
     * Each timer gets its own looper thread. All three are quit in destroy, after which posting to
     * their handlers no longer runs anything.
     */
    private val reconnectThread = HandlerThread("WebSocket-Reconnect").apply { start() }
    private val reconnectHandler = Handler(reconnectThread.looper)
    private var reconnectRunnable: Runnable? = null

    private val heartbeatThread = HandlerThread("WebSocket-Heartbeat").apply { start() }
    private val heartbeatHandler = Handler(heartbeatThread.looper)
    private var heartbeatRunnable: Runnable? = null

    private val keepAliveThread = HandlerThread("WebSocket-KeepAlive").apply { start() }
    private val keepAliveHandler = Handler(keepAliveThread.looper)
    private var keepAliveRunnable: Runnable? = null

    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Starts false, and only the network callback sets it. A connect before the first onAvailable
     * therefore returns early, and that later onAvailable connects to targetUrl.
     */
    private var isNetworkAvailable = false
    /**
     * Mirrors process ON_START and ON_STOP; while it is true no heartbeat runs and startReconnect
     * refuses to schedule.
     */
    @Volatile private var isBackground = false
    @Volatile private var wasConnectedBeforeBackground = false
    /**
     * Set by disconnect, it suppresses every automatic reconnect path; connect clears it again.
     */
    @Volatile private var isManualDisconnect = false
    @Volatile private var lastConnectedTime = 0L
    /**
     * Time of the last received text frame, updated on every message including PONG and set on
     * open. The heartbeat, the keep-alive checker, onAppResume, onAppForeground and
     * isConnectionAlive all measure idleness from it.
     */
    @Volatile private var lastReceiveTime = 0L
    @Volatile private var lastSendTime: Long = 0L
    @Volatile private var isKeepAliveRunning = false

    /**
     * URL of the connection actually opened, copied from targetUrl in onOpen. targetUrl is the URL
     * requested by init and the one every reconnect path uses.
     */
    @Volatile private var currentUrl: String = ""
    @Volatile private var targetUrl: String = ""
    @Volatile private var deviceId: String = ""
    @Volatile private var isInitialized = false
    @Volatile private var isInitializing = false

    private val gson = Gson()

    @Volatile private var webSocketClient: WebSocketClient? = null

    /**
     * Being sealed lets a when over it be exhaustive. Reconnecting carries the attempt number and
     * the jittered delay computed in startReconnect.
     */
    sealed class ConnectionState {
        object Connected : ConnectionState()
        object Disconnected : ConnectionState()
        object Connecting : ConnectionState()
        data class Reconnecting(val attempt: Int, val delayMs: Long) : ConnectionState()
        object ReconnectFailed : ConnectionState()
    }

    /**
     * All three LiveData are updated with postValue because updates come from socket, handler and
     * network-callback threads. Observers may therefore see only the latest of several quick
     * posts.
     */
    private val _connectionState = MutableLiveData<ConnectionState>(ConnectionState.Disconnected)
    val connectionState: LiveData<ConnectionState> = _connectionState

    private val _receivedMessage = MutableLiveData<WebSocketMessage?>()
    val receivedMessage: LiveData<WebSocketMessage?> = _receivedMessage

    private val _errorEvent = MutableLiveData<Throwable?>()
    val errorEvent: LiveData<Throwable?> = _errorEvent

    interface ConnectionListener {
        fun onConnected()
        fun onDisconnected()
        fun onReconnecting(attempt: Int, delayMs: Long)
        fun onReconnectFailed()
    }

    /**
     * Add and remove guard this plain list with lock. notifyListeners iterates it without taking
     * the lock itself, and every caller in this class already holds it.
     */
    private val connectionListeners = mutableListOf<ConnectionListener>()

    init {
        registerNetworkCallback()
        registerAppLifecycleCallbacks()
        Log.i(TAG, "WebSocketReceiver initialized (Java-WebSocket)")
    }

    private fun registerAppLifecycleCallbacks() {
        try {
            // ProcessLifecycleOwner reports ON_START when the first activity starts and ON_STOP
            // shortly after the last one stops, so isBackground reflects the whole app rather than
            // one screen. The flag is set before the handler runs, so everything the handler calls
            // already sees the new state.
            ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        Log.i(TAG, "App moved to foreground")
                        isBackground = false
                        onAppForeground()
                    }
                    Lifecycle.Event.ON_STOP -> {
                        Log.i(TAG, "App moved to background")
                        isBackground = true
                        onAppBackground()
                    }
                    else -> {}
                }
            })
            Log.i(TAG, "✅ App lifecycle callbacks registered")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register lifecycle callbacks", e)
        }
    }

    /**
     * Matches the device brand or manufacturer, ignoring case, against fixed strings; only
     * onAppForeground and onAppBackground branch on the result.
     */
    private fun isHuaweiDevice(): Boolean {
        return Build.BRAND.equals("HUAWEI", ignoreCase = true) ||
                Build.BRAND.equals("HONOR", ignoreCase = true) ||
                Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
    }

    /**
     * Runs after isBackground is cleared, so startHeartbeat and startReconnect reached from here
     * are no longer blocked by their background checks.
     */
    private fun onAppForeground() {
        Log.i(TAG, "🔵 App foreground - checking connection...")

        // 华为设备特殊处理：重置重连状态
        if (isHuaweiDevice()) {
            reconnectAttempts.set(0)
            isReconnecting.set(false)
            cancelReconnect()
        }

        // 恢复心跳
        if (isConnected.get()) {
            // Restarting rather than only starting keeps a single heartbeat runnable queued;
            // startHeartbeat also sends one PING at once.
            stopHeartbeat()
            startHeartbeat()
            Log.i(TAG, "Heartbeat restored to foreground")
        }

        // 检查连接状态
        if (!isConnected.get() && !isManualDisconnect && targetUrl.isNotEmpty()) {
            Log.w(TAG, "Connection lost while in background, reconnecting now...")
            reconnect()
        } else if (isConnected.get()) {
            // Example: a last frame received 75 s ago gives 75000 > 60000, so the connection is
            // treated as suspect.
            val idleTime = System.currentTimeMillis() - lastReceiveTime
            if (idleTime > 60000L) {
                Log.w(TAG, "Connection may be dead (${idleTime / 1000}s idle), reconnecting...")
                if (!isManualDisconnect) {
                    closeWebSocket()
                    connect(targetUrl)
                }
            } else {
                Log.d(TAG, "Connection is healthy (${idleTime / 1000}s idle)")
            }
        }
    }

    /**
     * Only timers are stopped here. The socket stays open, and the keep-alive checker keeps
     * running with the 60 s background idle limit.
     */
    private fun onAppBackground() {
        Log.i(TAG, "🔴 App background - preparing for sleep...")
        wasConnectedBeforeBackground = isConnected.get()

        // 华为设备特殊处理：取消所有重连和心跳
        if (isHuaweiDevice()) {
            // 后台时不启动重连
            cancelReconnect()
            stopHeartbeat()
        }

        // 停止前台心跳
        if (isConnected.get()) {
            // The heartbeat also checks isBackground on each tick, but stopping it now removes the
            // queued tick right away.
            stopHeartbeat()
            Log.d(TAG, "Heartbeat stopped for background")
        }
    }

    private fun createWebSocketClient(uri: URI): WebSocketClient {
        val draft = Draft_6455()
        // A new client object is built for every connection. Its callbacks run on the library's
        // own threads, which is why each one takes the lock.
        return object : WebSocketClient(uri, draft, null, Config.CONNECTION_TIMEOUT_S) {
            override fun onOpen(handshake: ServerHandshake) {
                // Clears every reconnect and connecting flag and zeroes the counters, so a later
                // drop starts backoff from attempt 1. The timestamps are set so that idle checks
                // measure from the moment of opening.
                lock.withLock {
                    cancelReconnect()
                    reconnectAttempts.set(0)
                    isReconnecting.set(false)
                    isConnecting.set(false)
                    Log.i(TAG, "✅ WebSocket connected to: $targetUrl")
                    isConnected.set(true)
                    isManualDisconnect = false
                    pingCount.set(0)
                    pongCount.set(0)
                    lastReceiveTime = System.currentTimeMillis()
                    lastConnectedTime = System.currentTimeMillis()
                    currentUrl = targetUrl

                    // 前台才启动心跳，后台等 onAppForeground() 再启动
                    if (!isBackground) {
                        startHeartbeat()
                    } else {
                        Log.d(TAG, "Connected in background, heartbeat will start when app returns to foreground")
                    }
                    // Unlike the heartbeat, the keep-alive checker starts in both foreground and
                    // background.
                    startKeepAliveChecker()

                    _connectionState.postValue(ConnectionState.Connected)
                    notifyListeners { it.onConnected() }
                }
            }

            override fun onMessage(message: String) {
                if (message.isNotEmpty()) {
                    lock.withLock {
                        lastReceiveTime = System.currentTimeMillis()

                        // JSON frames are matched by substring, bare text frames only when the
                        // whole text is PONG or PING in any letter case, and the PONG test comes
                        // first. A PONG frame only bumps the counter, a PING frame only triggers
                        // a PONG reply, and neither reaches handleMessage.
                        if (message.contains("\"message\":\"PONG\"") ||
                            message.contains("\"message\": \"PONG\"") ||
                            message.trim().equals("PONG", ignoreCase = true)) {
                            pongCount.incrementAndGet()
                            Log.d(TAG, "♥ PONG received #${pongCount.get()}")
                        } else if (message.contains("\"message\":\"PING\"") ||
                            message.contains("\"message\": \"PING\"") ||
                            message.trim().equals("PING", ignoreCase = true)) {
                            sendPongMessage()
                        } else {
                            Log.d(TAG, "📩 Message received: ${message.take(200)}")
                            // 收到任何消息都认为连接健康
                            if (message.contains("real_time_status_data") ||
                                message.contains("deviceStatus") ||
                                message.contains("deviceBattery")) {
                                // 设备状态消息也是活动信号
                                Log.d(TAG, "♥ Device status received, connection is alive")
                            }
                            // Everything else goes through handleMessage, which parses it and
                            // publishes the result on receivedMessage.
                            handleMessage(message)
                        }
                    }
                }
            }

            // Runs both for remote drops and for closes started locally. For the current client it
            // clears webSocketClient and stops both timers before deciding whether to reconnect;
            // a close from a client already replaced by a newer one is ignored.
            override fun onClose(code: Int, reason: String, remote: Boolean) {
                lock.withLock {
                    val current = webSocketClient
                    if (current != null && current !== this) {
                        Log.d(TAG, "Close from replaced client ignored: code=$code")
                        return@withLock
                    }
                    Log.w(TAG, "WebSocket closed: code=$code, reason=$reason, remote=$remote")
                    Log.w(TAG, "Last receive: ${(System.currentTimeMillis() - lastReceiveTime) / 1000}s ago")
                    isConnected.set(false)
                    isConnecting.set(false)

                    stopHeartbeat()
                    stopKeepAliveChecker()
                    webSocketClient = null

                    _connectionState.postValue(ConnectionState.Disconnected)
                    notifyListeners { it.onDisconnected() }

                    // Codes 1000 (normal) and 1001 (going away) are the RFC 6455 orderly closes.
                    // Any other code reconnects after 2 s in the foreground, while in the
                    // background nothing is scheduled and onAppForeground picks it up later.
                    // Example: code 1006 from a dropped link in the foreground calls
                    // startReconnect 2000 ms later.
                    if (!isManualDisconnect && code != Config.CLOSE_CODE_NORMAL && code != 1001) {
                        if (!isBackground) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                startReconnect()
                            }, Config.INITIAL_RECONNECT_DELAY_MS)
                        } else {
                            Log.d(TAG, "Disconnected in background, will reconnect when app returns to foreground")
                        }
                    } else if (code == 1001) {
                        Log.d(TAG, "Remote endpoint closed, will reconnect after delay")
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (!isManualDisconnect && !isBackground) {
                                startReconnect()
                            }
                        }, 3000)
                    }
                }
            }

            // When the failure left no open socket, startReconnect is tried 1 s later in the
            // foreground. The 5 s throttle and the reconnectScheduled flag in startReconnect
            // absorb the case where onClose asks as well.
            override fun onError(ex: Exception) {
                Log.e(TAG, "WebSocket error", ex)
                _errorEvent.postValue(ex)

                lock.withLock {
                    if (!isConnected.get() && !isManualDisconnect) {
                        if (!isBackground) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                startReconnect()
                            }, 1000)
                        } else {
                            Log.d(TAG, "Error in background, will reconnect when app returns to foreground")
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one PING immediately and then re-checks every 60 s on the heartbeat thread. Each tick
     * requires an open client. If nothing was received for over 120 s, it pings every 5 s instead.
     * Example: a tick at 130 s idle sends a PING and runs again 5 s later; once a frame arrives,
     * idleTime drops below 120 s and the 60 s rhythm resumes.
     */
    private fun startHeartbeat() {
        // Stopping first ensures at most one heartbeat runnable is queued on the handler.
        stopHeartbeat()

        // 后台不发心跳
        if (isBackground) {
            Log.d(TAG, "Skip heartbeat in background")
            return
        }

        Log.i(TAG, "💓 Starting heartbeat (interval: ${Config.HEARTBEAT_INTERVAL_FOREGROUND_MS}ms)...")
        sendPingMessage()

        heartbeatRunnable = object : Runnable {
            override fun run() {
                try {
                    val client = webSocketClient
                    if (isConnected.get() && client != null && !client.isClosed) {
                        // 检查是否在后台
                        if (isBackground) {
                            Log.d(TAG, "App in background, stopping heartbeat")
                            stopHeartbeat()
                            return
                        }

                        val idleTime = System.currentTimeMillis() - lastReceiveTime
                        if (idleTime > Config.MAX_IDLE_TIME_MS) {
                            Log.w(TAG, "⚠️ Heartbeat timeout: ${idleTime / 1000}s")
                            // After a manual disconnect, neither branch reposts, so the loop ends
                            // here.
                            if (!isManualDisconnect) {
                                sendPingMessage()
                                heartbeatHandler.postDelayed(this, 5000)
                                return
                            }
                        } else {
                            sendPingMessage()
                            Log.d(TAG, "♥ PING sent (last message: ${idleTime / 1000}s ago)")
                            lastSendTime = System.currentTimeMillis()
                            heartbeatHandler.postDelayed(this, Config.HEARTBEAT_INTERVAL_FOREGROUND_MS)
                        }
                    } else {
                        Log.w(TAG, "Not connected, stopping heartbeat")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Heartbeat error", e)
                    heartbeatHandler.postDelayed(this, Config.HEARTBEAT_INTERVAL_FOREGROUND_MS)
                }
            }
        }
        heartbeatHandler.postDelayed(heartbeatRunnable!!, Config.HEARTBEAT_INTERVAL_FOREGROUND_MS)
    }

    private fun stopHeartbeat() {
        heartbeatRunnable?.let {
            heartbeatHandler.removeCallbacks(it)
            heartbeatRunnable = null
        }
        Log.d(TAG, "Heartbeat stopped")
    }

    /**
     * Polls every 30 s while isKeepAliveRunning is true, even when disconnected. Example: in the
     * foreground, with the last frame 130 s ago, 130000 > 120000 closes the client and connects to
     * targetUrl anew. In the background, silence past 60 s only clears isConnected, so
     * onAppForeground reconnects later.
     */
    private fun startKeepAliveChecker() {
        stopKeepAliveChecker()
        isKeepAliveRunning = true
        Log.i(TAG, "🔋 Starting keep-alive checker (interval: ${Config.KEEP_ALIVE_CHECK_INTERVAL_MS}ms)...")

        keepAliveRunnable = object : Runnable {
            override fun run() {
                try {
                    // stopKeepAliveChecker clears this flag first, so a run already in progress on
                    // the thread does not repost itself.
                    if (!isKeepAliveRunning) return
                    if (!isConnected.get()) {
                        Log.d(TAG, "Keep-alive: not connected")
                        scheduleNextCheck()
                        return
                    }

                    val idleTime = System.currentTimeMillis() - lastReceiveTime
                    val maxIdleTime = if (isBackground) Config.MAX_BACKGROUND_IDLE_TIME_MS else Config.MAX_IDLE_TIME_MS

                    if (idleTime > maxIdleTime) {
                        Log.w(TAG, "⚠️ Keep-alive: no message for ${idleTime / 1000}s")
                        if (!isManualDisconnect) {
                            // 后台时不重连，前台时立即重连
                            if (isBackground) {
                                Log.d(TAG, "Connection dead in background, will reconnect on foreground")
                                isConnected.set(false)
                            } else {
                                // connect skips while isConnected is true, so closeWebSocket first
                                // clears that flag and drops the old client.
                                closeWebSocket()
                                connect(targetUrl)
                            }
                        }
                    }
                    scheduleNextCheck()
                } catch (e: Exception) {
                    Log.e(TAG, "Keep-alive check error", e)
                    scheduleNextCheck()
                }
            }

            private fun scheduleNextCheck() {
                if (isKeepAliveRunning) {
                    keepAliveHandler.postDelayed(this, Config.KEEP_ALIVE_CHECK_INTERVAL_MS)
                }
            }
        }
        keepAliveHandler.postDelayed(keepAliveRunnable!!, Config.KEEP_ALIVE_CHECK_INTERVAL_MS)
    }

    private fun stopKeepAliveChecker() {
        isKeepAliveRunning = false
        keepAliveRunnable?.let {
            keepAliveHandler.removeCallbacks(it)
            keepAliveRunnable = null
        }
        Log.d(TAG, "Keep-alive checker stopped")
    }

    /**
     * PING and PONG are sent as JSON objects holding a message field and a millisecond timestamp,
     * the same message field onMessage looks for in incoming frames.
     */
    private fun sendPingMessage() {
        try {
            val client = webSocketClient
            if (isConnected.get() && client != null && !client.isClosed) {
                pingCount.incrementAndGet()
                val data = mapOf("message" to Config.PING_MESSAGE, "timestamp" to System.currentTimeMillis())
                client.send(gson.toJson(data))
                Log.d(TAG, "♥ PING sent #${pingCount.get()}")
                // 发送后不更新 lastReceiveTime，发送操作不影响接收超时判断
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send PING", e)
        }
    }

    private fun sendPongMessage() {
        try {
            val client = webSocketClient
            if (isConnected.get() && client != null && !client.isClosed) {
                val data = mapOf("message" to Config.PONG_MESSAGE, "timestamp" to System.currentTimeMillis())
                client.send(gson.toJson(data))
                Log.d(TAG, "♥ PONG sent")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send PONG", e)
        }
    }

    /**
     * Returns false instead of throwing when no open client exists or the send fails; nothing is
     * queued for later delivery.
     */
    fun sendMessage(text: String): Boolean {
        return try {
            val client = webSocketClient
            if (isConnected.get() && client != null && !client.isClosed) {
                client.send(text)
                true
            } else {
                Log.w(TAG, "Cannot send message: not connected")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send message", e)
            false
        }
    }

    fun sendMessage(data: ByteArray): Boolean {
        return try {
            val client = webSocketClient
            if (isConnected.get() && client != null && !client.isClosed) {
                client.send(data)
                true
            } else {
                Log.w(TAG, "Cannot send binary: not connected")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send binary", e)
            false
        }
    }

    /**
     * Skips when an init is already running or when the same URL and deviceId are already set.
     * Otherwise it stores the new target, closes an open connection to a different URL with fresh
     * reconnect counters, and calls connect. isInitializing is cleared in finally, so a throwing
     * connect does not block later inits.
     */
    fun init(wsUrl: String, deviceId: String = "") {
        lock.withLock {
            if (isInitializing) {
                Log.d(TAG, "Init already in progress, skipping...")
                return
            }
            // currentUrl is only set once a connection opens, so before then a repeated call with
            // the same URL still reaches connect, whose own guards stop duplicate attempts.
            if (isInitialized && currentUrl == wsUrl && this.deviceId == deviceId) {
                Log.d(TAG, "Already initialized with same URL, skipping...")
                return
            }

            isInitializing = true
            try {
                Log.i(TAG, "Init: $wsUrl, deviceId: $deviceId")
                targetUrl = wsUrl
                this.deviceId = deviceId

                if (currentUrl != targetUrl && isConnected.get()) {
                    Log.i(TAG, "URL changed, reconnecting...")
                    isManualDisconnect = true
                    closeWebSocket()
                    isManualDisconnect = false
                    reconnectAttempts.set(0)
                    isReconnecting.set(false)
                }

                isInitialized = true
                connect(targetUrl)
            } finally {
                isInitializing = false
            }
        }
    }

    /**
     * Guards run in order: empty URL, already open to this URL, attempt in progress, no network.
     * Only then does it reset backoff state, post Connecting and start a new client. The outcome
     * arrives later through onOpen, onError or onClose. On a synchronous failure, it reports the
     * error and asks startReconnect again after 2 s.
     */
    fun connect(url: String) {
        lock.withLock {
            if (url.isEmpty()) {
                Log.e(TAG, "URL is empty")
                return
            }

            if (isConnected.get() && currentUrl == url) {
                Log.d(TAG, "Already connected")
                return
            }

            if (isConnecting.get()) {
                Log.d(TAG, "Already connecting, skipping...")
                return
            }

            if (!isNetworkAvailable) {
                Log.d(TAG, "Network not available, waiting...")
                _connectionState.postValue(ConnectionState.Disconnected)
                return
            }

            cancelReconnect()
            isReconnecting.set(false)

            Log.i(TAG, "Connecting to: $url")

            _connectionState.postValue(ConnectionState.Connecting)
            isConnecting.set(true)
            isManualDisconnect = false

            try {
                val uri = URI(url)
                // Parsing first means an invalid URL fails before the existing client is closed.
                closeWebSocket()

                val client = createWebSocketClient(uri)
                // The client's connect does not block; the handshake finishes on its own thread,
                // so isConnecting stays true until a callback or closeWebSocket clears it.
                client.connect()
                webSocketClient = client
            } catch (e: URISyntaxException) {
                Log.e(TAG, "Invalid URL", e)
                handleError(e)
                isConnecting.set(false)
                _connectionState.postValue(ConnectionState.Disconnected)
                Handler(Looper.getMainLooper()).postDelayed({ startReconnect() }, 2000)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to connect", e)
                handleError(e)
                isConnecting.set(false)
                _connectionState.postValue(ConnectionState.Disconnected)
                Handler(Looper.getMainLooper()).postDelayed({ startReconnect() }, 2000)
            }
        }
    }

    /**
     * Entry point for a fresh backoff series: it resets the attempt count so the first delay is
     * the initial 2 s, then defers to startReconnect and all its guards.
     */
    fun reconnect() {
        lock.withLock {
            if (isConnected.get()) {
                Log.d(TAG, "Already connected")
                return
            }
            if (isManualDisconnect) {
                Log.d(TAG, "Manual disconnect")
                return
            }

            cancelReconnect()
            reconnectAttempts.set(0)
            isReconnecting.set(false)
            startReconnect()
        }
    }

    /**
     * Sets the manual flag before closing, so the close and error callbacks, the heartbeat and the
     * keep-alive checker all see it and schedule nothing. Listeners get onDisconnected here
     * directly.
     */
    fun disconnect() {
        lock.withLock {
            Log.i(TAG, "Disconnecting")
            isManualDisconnect = true
            cancelReconnect()
            stopHeartbeat()
            stopKeepAliveChecker()
            closeWebSocket()
            _connectionState.postValue(ConnectionState.Disconnected)
            notifyListeners { it.onDisconnected() }
        }
    }

    /**
     * After the handler threads quit, timers and backoff attempts no longer run, and getInstance
     * keeps returning this same instance.
     */
    fun destroy() {
        lock.withLock {
            Log.i(TAG, "Destroying")
            disconnect()
            unregisterNetworkCallback()
            connectionListeners.clear()
            reconnectHandler.removeCallbacksAndMessages(null)
            reconnectThread.quitSafely()
            heartbeatHandler.removeCallbacksAndMessages(null)
            heartbeatThread.quitSafely()
            keepAliveHandler.removeCallbacksAndMessages(null)
            keepAliveThread.quitSafely()
            webSocketClient = null
            Log.i(TAG, "✅ Destroyed")
        }
    }

    /**
     * Public counterpart of onAppForeground for callers that track resume themselves. It always
     * zeroes the attempt count. A closed link reconnects, a link silent for over 60 s is torn down
     * and reopened, and a healthy link in the foreground gets its heartbeat restarted.
     */
    fun onAppResume() {
        Log.i(TAG, "onAppResume - checking connection...")

        if (targetUrl.isEmpty()) {
            Log.d(TAG, "Target URL not set, skip")
            return
        }

        reconnectAttempts.set(0)
        isReconnecting.set(false)

        if (!isConnected.get() && !isManualDisconnect) {
            Log.w(TAG, "Connection is disconnected, reconnecting...")
            reconnect()
        } else if (isConnected.get()) {
            val idleTime = System.currentTimeMillis() - lastReceiveTime
            if (idleTime > 60000L) {
                Log.w(TAG, "Connection idle for ${idleTime / 1000}s, reconnecting...")
                if (!isManualDisconnect) {
                    // disconnect sets the manual flag and connect clears it again, so the reopen
                    // is not blocked by it.
                    disconnect()
                    connect(targetUrl)
                }
            } else {
                Log.d(TAG, "Connection is healthy")
                if (!isBackground) {
                    startHeartbeat()
                }
            }
        }
    }

    /**
     * Throttle for startReconnect: a call within 5 s of the last scheduled attempt is retried when
     * the window ends, and reconnectScheduled keeps the delayed calls from onClose and onError
     * from scheduling two attempts for one drop.
     */
    private val MIN_RECONNECT_INTERVAL = 5000L

    /**
     * Schedules one backoff attempt if every guard passes. The delay doubles per attempt from 2 s,
     * is capped at 60 s before jitter, then gets plus or minus 20% jitter and is raised to at
     * least 2 s. Examples: attempt 1 gives 2000 ms, jittered to 1600–2400 and raised to at least
     * 2000; attempt 3 gives 8000, so 6400–9600; attempt 6 gives 64000, capped to 60000, so
     * 48000–72000.
     */
    private fun startReconnect() {
        lock.withLock {
            val now = System.currentTimeMillis()
            if (now - lastReconnectTime < MIN_RECONNECT_INTERVAL) {
                Log.d(TAG, "Reconnect too frequently, retry when the window ends")
                reconnectHandler.postDelayed({ startReconnect() }, MIN_RECONNECT_INTERVAL - (now - lastReconnectTime))
                return
            }

            if (isReconnecting.get()) {
                Log.d(TAG, "Already reconnecting, skipping...")
                return
            }
            if (isManualDisconnect) {
                Log.d(TAG, "Manual disconnect, stop reconnecting")
                return
            }
            if (isBackground) {
                Log.d(TAG, "App is in background, will reconnect when app returns to foreground")
                return
            }
            if (!isNetworkAvailable) {
                Log.d(TAG, "Network not available, waiting...")
                return
            }
            if (isConnected.get()) {
                Log.d(TAG, "Already connected, skipping reconnect")
                return
            }
            if (reconnectScheduled) {
                Log.d(TAG, "Reconnect already scheduled, skip")
                return
            }

            // The counter is bumped before the limit check, so attempt 21 reports failure and the
            // counter returns to zero.
            val attempt = reconnectAttempts.incrementAndGet()
            if (attempt > Config.MAX_RECONNECT_ATTEMPTS) {
                Log.e(TAG, "❌ Max reconnect attempts reached")
                _connectionState.postValue(ConnectionState.ReconnectFailed)
                notifyListeners { it.onReconnectFailed() }
                isReconnecting.set(false)
                reconnectAttempts.set(0)
                return
            }

            cancelReconnect()

            // The shift stops at 6, so every attempt from 7 on stays at the 60 s cap.
            val baseDelay = (Config.INITIAL_RECONNECT_DELAY_MS * (1L shl (attempt - 1).coerceAtMost(6)))
                .coerceAtMost(Config.MAX_RECONNECT_DELAY_MS)
            val jitter = (baseDelay * 0.2 * (Math.random() * 2 - 1)).toLong()
            val delay = (baseDelay + jitter).coerceAtLeast(Config.INITIAL_RECONNECT_DELAY_MS)

            Log.i(TAG, "🔄 Reconnecting in ${delay}ms, attempt $attempt/${Config.MAX_RECONNECT_ATTEMPTS}")
            _connectionState.postValue(ConnectionState.Reconnecting(attempt, delay))
            notifyListeners { it.onReconnecting(attempt, delay) }
            isReconnecting.set(true)
            reconnectScheduled = true
            lastReconnectTime = now


            // When the delay expires, the runnable re-checks state, since the app or network may
            // have changed meanwhile. It then closes any half-open client and hands connect to the
            // main thread 300 ms later.
            reconnectRunnable = Runnable {
                lock.withLock {
                    reconnectScheduled = false

                    if (isBackground) {
                        Log.d(TAG, "App in background, skip reconnect")
                        isReconnecting.set(false)
                        return@Runnable
                    }

                    if (isConnected.get()) {
                        Log.d(TAG, "Already connected, skip reconnect")
                        isReconnecting.set(false)
                        return@Runnable
                    }

                    if (!isNetworkAvailable) {
                        Log.d(TAG, "Network not available, waiting...")
                        isReconnecting.set(false)
                        return@Runnable
                    }
                    if (isManualDisconnect) {
                        Log.d(TAG, "Manual disconnect, stop")
                        isReconnecting.set(false)
                        return@Runnable
                    }
                    Log.i(TAG, "🔄 Attempting reconnect #$attempt")
                    closeWebSocket()
                    Handler(Looper.getMainLooper()).postDelayed({
                        connect(targetUrl)
                    }, 300)
                }
            }
            reconnectHandler.postDelayed(reconnectRunnable!!, delay)
        }
    }

    /**
     * Removes only the posted backoff runnable. Delayed startReconnect calls that onClose, onError
     * and connect posted to the main looper are not removed; they still pass through the guards in
     * startReconnect.
     */
    private fun cancelReconnect() {
        lock.withLock {
            reconnectRunnable?.let {
                reconnectHandler.removeCallbacks(it)
                reconnectRunnable = null
            }
            reconnectScheduled = false
            isReconnecting.set(false)
        }
    }

    /**
     * Always leaves webSocketClient null and both flags false, even when close throws, so the next
     * connect gets past its already-connected and connecting guards.
     */
    private fun closeWebSocket() {
        try {
            val client = webSocketClient
            if (client != null && !client.isClosed) {
                client.close(Config.CLOSE_CODE_NORMAL, "Normal closure")
            }
            webSocketClient = null
        } catch (e: Exception) {
            Log.e(TAG, "Error closing", e)
            webSocketClient = null
        }
        isConnected.set(false)
        isConnecting.set(false)
    }

    /**
     * Besides cancelling, this also zeroes the attempt count, so the next backoff starts from the
     * initial delay.
     */
    fun resetReconnectState() {
        lock.withLock {
            reconnectAttempts.set(0)
            isReconnecting.set(false)
            reconnectScheduled = false
            cancelReconnect()
            Log.d(TAG, "Reconnect state reset")
        }
    }

    /**
     * Only frames that WebSocketMessageParser accepts are published. Rejected ones are logged and
     * dropped, and a thrown exception goes to errorEvent instead.
     */
    private fun handleMessage(text: String) {
        try {
            when (val result = WebSocketMessageParser.parseAndValidate(text)) {
                is WebSocketMessageParser.ParseResult.Success -> {
                    val message = result.message
                    Log.d(TAG, "Parsed message: type=${message.messageType}")
                    _receivedMessage.postValue(message)
                }
                is WebSocketMessageParser.ParseResult.Error -> {
                    Log.d(TAG, "Unknown message: ${result.reason}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Handle message error", e)
            _errorEvent.postValue(e)
        }
    }

    private fun handleBinaryMessage(data: String) {
        Log.d(TAG, "Binary message: $data bytes")
    }

    private fun handleError(throwable: Throwable) {
        _errorEvent.postValue(throwable)
    }

    /**
     * Listens only for networks with validated internet access. onAvailable, and the capability
     * change that first validates a network, both reset backoff and call connect directly. They
     * share one 10 s debounce, so a burst of callbacks opens at most one attempt. onLost clears
     * availability once no validated network remains, which makes connect and startReconnect wait.
     */
    private fun registerNetworkCallback() {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .build()

            networkCallback = object : ConnectivityManager.NetworkCallback() {
                private var lastReconnectTriggerTime = 0L
                private val RECONNECT_DEBOUNCE_MS = 10000L
                private val availableNetworks = mutableSetOf<Network>()

                override fun onAvailable(network: Network) {
                    Log.i(TAG, "🌐 Network available: $network")
                    availableNetworks.add(network)
                    isNetworkAvailable = true
                    val now = System.currentTimeMillis()
                    if (now - lastReconnectTriggerTime > RECONNECT_DEBOUNCE_MS) {
                        lastReconnectTriggerTime = now
                        if (!isConnected.get() && !isManualDisconnect) {
                            Log.i(TAG, "Network recovered, reconnecting...")
                            cancelReconnect()
                            reconnectAttempts.set(0)
                            isReconnecting.set(false)
                            connect(targetUrl)
                        }
                    }
                }

                override fun onLost(network: Network) {
                    Log.i(TAG, "🌐 Network lost: $network")
                    availableNetworks.remove(network)
                    isNetworkAvailable = availableNetworks.isNotEmpty()
                    if (!isNetworkAvailable) {
                        cancelReconnect()
                    }
                }

                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    val hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    val hasValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    val wasAvailable = isNetworkAvailable
                    // A network can be present but not yet validated. Availability is recomputed
                    // from both capabilities, and a reconnect happens only on the false-to-true
                    // transition.
                    isNetworkAvailable = hasInternet && hasValidated

                    if (!wasAvailable && isNetworkAvailable) {
                        Log.i(TAG, "🌐 Network validated, reconnecting...")
                        val now = System.currentTimeMillis()
                        if (now - lastReconnectTriggerTime > RECONNECT_DEBOUNCE_MS) {
                            lastReconnectTriggerTime = now
                            cancelReconnect()
                            reconnectAttempts.set(0)
                            isReconnecting.set(false)
                            connect(targetUrl)
                        }
                    }
                }
            }

            connectivityManager.registerNetworkCallback(networkRequest, networkCallback!!)
            Log.d(TAG, "Network callback registered")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register network callback", e)
        }
    }

    private fun unregisterNetworkCallback() {
        networkCallback?.let {
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                        as ConnectivityManager
                connectivityManager.unregisterNetworkCallback(it)
                networkCallback = null
                Log.d(TAG, "Network callback unregistered")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to unregister network callback", e)
            }
        }
    }

    /**
     * Duplicates are ignored, so a listener added twice is notified once.
     */
    fun addConnectionListener(listener: ConnectionListener) {
        lock.withLock {
            if (!connectionListeners.contains(listener)) {
                connectionListeners.add(listener)
            }
        }
    }

    fun removeConnectionListener(listener: ConnectionListener) {
        lock.withLock {
            connectionListeners.remove(listener)
        }
    }

    private fun notifyListeners(action: (ConnectionListener) -> Unit) {
        connectionListeners.forEach { action(it) }
    }

    fun isConnected(): Boolean = isConnected.get()
    fun isBackground(): Boolean = isBackground

    /**
     * Reads the LiveData value, which lags behind a postValue from another thread until the main
     * thread applies it.
     */
    fun getConnectionStateValue(): ConnectionState = _connectionState.value ?: ConnectionState.Disconnected

    /**
     * The parameter is in seconds and defaults to 120. Example: with 90 s since the last frame,
     * the default returns true and isConnectionAlive(60) returns false.
     */
    fun isConnectionAlive(timeoutSeconds: Long = Config.MAX_IDLE_TIME_MS / 1000): Boolean {
        if (!isConnected.get()) return false
        val idleTime = System.currentTimeMillis() - lastReceiveTime
        return idleTime < timeoutSeconds * 1000
    }

    fun getLastReceiveTime(): Long = lastReceiveTime

    fun getCurrentUrl(): String = currentUrl

    fun getTargetUrl(): String = targetUrl

}
