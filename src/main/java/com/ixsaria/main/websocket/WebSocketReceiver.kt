/*
 * Keeps one process-wide OkHttp WebSocket open and reports its state, parsed text messages and
 * errors through LiveData and registered ConnectionListener callbacks. A caller runs init or
 * connect, and the listener's onOpen then starts a heartbeat that sends JSON PING frames and a
 * keep-alive checker that watches lastReceiveTime. onClosed and onFailure stop both and schedule a
 * reconnect with capped exponential backoff on a dedicated HandlerThread. A ConnectivityManager
 * callback and a ProcessLifecycleOwner observer maintain isNetworkAvailable and isBackground,
 * which gate every automatic reconnect. Shared flags are atomics or volatile fields, and state
 * changes are serialized through one ReentrantLock.
 */
package com.ixsaria.main.websocket

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * WebSocket Receiver - Quản lý kết nối WebSocket ổn định trên Android
 *
 * Đặc điểm:
 * - ✅ Reconnect với exponential backoff
 * - ✅ Heartbeat để giữ kết nối alive (60s interval)
 * - ✅ Network callback để detect network changes
 * - ✅ Thread-safe
 */
class WebSocketReceiver private constructor(private val context: Context) {

    companion object {
        private const val TAG = "WebSocketReceiver"

        /**
         * Volatile so that a thread reading a non-null instance also sees its fully constructed
         * fields.
         */
        @Volatile
        private var instance: WebSocketReceiver? = null

        /**
         * Double-checked locking: the volatile read skips the monitor once an instance exists, and
         * the second null check stops two threads that both saw null from each building a receiver
         * with its own threads and network callback.
         */
        fun getInstance(context: Context): WebSocketReceiver =
            instance ?: synchronized(this) {
                // Only the application context is kept, so holding the singleton for the life of
                // the process never retains an Activity.
                instance ?: WebSocketReceiver(context.applicationContext).also {
                    instance = it
                }
            }
    }

    // ==================== CONFIG ====================
    private object Config {
        // Reconnect settings
        const val INITIAL_RECONNECT_DELAY_MS = 2000L
        /**
         * Upper bound for one backoff step before jitter; from the sixth attempt on it applies,
         * since 2000 shl 5 = 64000 exceeds it.
         */
        const val MAX_RECONNECT_DELAY_MS = 60000L
        /**
         * startReconnect increments the counter before comparing, so the 21st call posts
         * ReconnectFailed instead of scheduling; only onOpen, reconnect() and the network
         * callbacks reset the counter.
         */
        const val MAX_RECONNECT_ATTEMPTS = 20

        // Heartbeat settings
        const val HEARTBEAT_INTERVAL_FOREGROUND_MS = 60000L // 60s
        /**
         * Compared against the current time minus lastReceiveTime, and any received frame, a PONG
         * included, resets that clock.
         */
        const val MAX_IDLE_TIME_MS = 120000L               // 2 phút không nhận message = dead
        /**
         * Chosen by the keep-alive checker while isBackground is true; exceeding it there only
         * clears isConnected rather than reconnecting.
         */
        const val MAX_BACKGROUND_IDLE_TIME_MS = 60000L     // 1 phút trong background

        // Keep-alive settings
        const val KEEP_ALIVE_CHECK_INTERVAL_MS = 30000L    // Kiểm tra mỗi 30 giây

        // Connection timeout
        const val CONNECTION_TIMEOUT_MS = 15000L

        // WebSocket close code
        const val CLOSE_CODE_NORMAL = 1000

        // Message constants
        const val PING_MESSAGE = "PING"
        /**
         * onMessage does a case-insensitive substring test for these words, so any text containing
         * them is treated as heartbeat traffic and not parsed.
         */
        const val PONG_MESSAGE = "PONG"
    }

    // ==================== STATE ====================
    sealed class ConnectionState {
        object Disconnected : ConnectionState()
        object Connecting : ConnectionState()
        object Connected : ConnectionState()
        /**
         * Posted by startReconnect before waiting, carrying the 1-based attempt number and the
         * jittered delay in milliseconds.
         */
        data class Reconnecting(val attempt: Int, val delayMs: Long) : ConnectionState()
        /**
         * Posted once the attempt counter passes MAX_RECONNECT_ATTEMPTS; startReconnect schedules
         * nothing further until reconnect(), onOpen or a network callback resets the counter.
         */
        object ReconnectFailed : ConnectionState()
    }

    // ==================== VARIABLES ====================
    private val okHttpClient: OkHttpClient by lazy {
        // Read and write timeouts of zero disable them, so a quiet socket is never cut for
        // inactivity. Liveness instead rests on OkHttp's own ping frames every 60 s, which fail
        // the socket through onFailure when no pong returns, plus the application heartbeat and
        // keep-alive checker. The pool keeps at most one idle connection for five minutes.
        OkHttpClient.Builder()
            .pingInterval(60, TimeUnit.SECONDS)
            .connectTimeout(Config.CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .writeTimeout(0, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .connectionPool(ConnectionPool(1, 5, TimeUnit.MINUTES))
            .build()
    }

    /**
     * Set in connect and cleared in closeWebSocket; the send helpers check it together with
     * isConnected before sending.
     */
    private var webSocket: WebSocket? = null
    /**
     * Together with currentUrl and deviceId, lets a repeated init with the same arguments return
     * early.
     */
    @Volatile private var isInitialized = false
    @Volatile private var isInitializing = false
    /**
     * While true, startReconnect, the reconnect runnable, onClosed, onFailure, reconnect(),
     * onAppResume and onAvailable leave the socket closed; disconnect sets it, and connect and
     * onOpen clear it.
     */
    @Volatile private var isManualDisconnect = false  // ✅ Mặc định FALSE

    /**
     * One lock serializes connect, reconnect scheduling and listener notification. It is
     * reentrant, which nested calls rely on, such as destroy calling disconnect and the reconnect
     * runnable calling connect, which calls cancelReconnect.
     */
    private val lock = ReentrantLock()
    private val isConnected = AtomicBoolean(false)
    /**
     * True from newWebSocket until onOpen, onClosed or closeWebSocket clears it, so a second
     * connect during the handshake returns early.
     */
    private val isConnecting = AtomicBoolean(false)
    /**
     * True while a reconnect runnable is pending, which keeps startReconnect from stacking a
     * second delayed attempt.
     */
    private val isReconnecting = AtomicBoolean(false)
    /**
     * 1-based count of attempts in the current backoff sequence; it sets both the delay exponent
     * and the MAX_RECONNECT_ATTEMPTS cap.
     */
    private val reconnectAttempts = AtomicInteger(0)
    /**
     * Both counters are reset to zero on each onOpen and feed only the log output.
     */
    private val pingCount = AtomicInteger(0)
    private val pongCount = AtomicInteger(0)

    // URL storage
    @Volatile var currentUrl: String = ""
        private set
    /**
     * Written by init and read by every reconnect path; while it is empty, connect logs an error
     * and returns.
     */
    @Volatile var targetUrl: String = ""
        private set
    /**
     * Kept only for init's same-arguments early-return test.
     */
    @Volatile private var deviceId: String = ""

    // Handler threads
    private val reconnectThread: HandlerThread = HandlerThread("WebSocket-Reconnect").apply { start() }
    /**
     * Each HandlerThread gives its Handler a separate looper, so delayed reconnect, heartbeat and
     * keep-alive work never runs on the main thread; destroy quits all three.
     */
    private val reconnectHandler = Handler(reconnectThread.looper)
    /**
     * Kept so that cancelReconnect can remove exactly this pending task.
     */
    private var reconnectRunnable: Runnable? = null

    private val heartbeatThread: HandlerThread = HandlerThread("WebSocket-Heartbeat").apply { start() }
    private val heartbeatHandler = Handler(heartbeatThread.looper)
    /**
     * Replaced on each startHeartbeat; stopHeartbeat removes it from the handler and nulls it.
     */
    private var heartbeatRunnable: Runnable? = null

    private val keepAliveThread: HandlerThread = HandlerThread("WebSocket-KeepAlive").apply { start() }
    private val keepAliveHandler = Handler(keepAliveThread.looper)
    private var keepAliveRunnable: Runnable? = null

    // Lifecycle tracking
    @Volatile private var lastConnectedTime: Long = 0
    /**
     * Refreshed on every received text or binary frame and seeded in onOpen; it is the single
     * liveness clock read by the heartbeat, the keep-alive checker, onAppResume, onAppForeground
     * and isConnectionAlive.
     */
    @Volatile var lastReceiveTime: Long = 0
        private set
    @Volatile private var lastSendTime: Long = 0
    /**
     * Lets a keep-alive pass that is already running stop rescheduling itself after
     * stopKeepAliveChecker, because removeCallbacks cannot cancel a run in progress.
     */
    @Volatile private var isKeepAliveRunning = false

    // Foreground handling
    @Volatile var isBackground = false
        private set
    @Volatile private var wasConnectedBeforeBackground = false

    // Gson
    private val gson = Gson()

    // LiveData
    private val _connectionState = MutableLiveData<ConnectionState>(ConnectionState.Disconnected)
    /**
     * postValue is used throughout because state changes come from OkHttp and HandlerThread
     * threads; several posts made before the main thread runs may collapse into the last one.
     */
    val connectionState: LiveData<ConnectionState> = _connectionState

    private val _receivedMessage = MutableLiveData<WebSocketMessage>()
    /**
     * Carries only messages that WebSocketMessageParser accepted; heartbeat frames and parse
     * errors never reach it.
     */
    val receivedMessage: LiveData<WebSocketMessage> = _receivedMessage

    private val _errorEvent = MutableLiveData<Throwable>()
    /**
     * Receives OkHttp failures, exceptions thrown while starting a connection and exceptions
     * thrown during message handling.
     */
    val errorEvent: LiveData<Throwable> = _errorEvent

    // Network state
    private var isNetworkAvailable = false
    /**
     * Kept so that unregisterNetworkCallback can hand the same instance back; isNetworkAvailable
     * starts false and only this callback sets it true, so connect does nothing until a validated
     * network is reported.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    // Callbacks
    private val connectionListeners = mutableListOf<ConnectionListener>()

    // ==================== PUBLIC API ====================

    /**
     * Khởi tạo kết nối WebSocket
     */
    fun init(wsUrl: String, deviceId: String = "") {
        // Holds the lock, so init, connect and reconnect are serialized against each other and
        // against the listener callbacks and the reconnect runnable, which take the same lock.
        lock.withLock {
            if (isInitializing) {
                Log.d(TAG, "Init already in progress, skipping...")
                return
            }

            // Không khởi tạo lại nếu đã khởi tạo với cùng URL
            if (isInitialized && currentUrl == wsUrl && this.deviceId == deviceId) {
                Log.d(TAG, "Already initialized with same URL, skipping...")
                return
            }

            // Reached on a first call or when the URL or deviceId differs; for example, the same
            // URL with a new deviceId skips the close below and ends in connect, which returns at
            // once if already connected to that URL.
            isInitializing = true
            try {
                Log.i(TAG, "Init: $wsUrl, deviceId: $deviceId")
                targetUrl = wsUrl
                this.deviceId = deviceId

                // Nếu đã kết nối với URL khác, disconnect trước
                if (currentUrl != targetUrl && isConnected.get()) {
                    Log.i(TAG, "URL changed, reconnecting...")
                    // isManualDisconnect is raised only while closeWebSocket runs, and the attempt
                    // counter and isReconnecting are reset so that the new URL starts its backoff
                    // at attempt 1.
                    isManualDisconnect = true
                    closeWebSocket()
                    isManualDisconnect = false
                    reconnectAttempts.set(0)
                    isReconnecting.set(false)
                }

                isInitialized = true
                // If the network is not yet available, connect returns early; the network callback
                // later calls connect(targetUrl), which is why targetUrl is stored first.
                connect(targetUrl)
            } finally {
                isInitializing = false
            }
        }
    }

    /**
     * Kết nối đến WebSocket server
     */
    fun connect(url: String) {
        // The guards run in order: empty URL, already connected to this URL, handshake in flight,
        // no network. Only after all of them pass is a pending reconnect cancelled and a new
        // socket requested.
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

            // Recovery from here is left to the network callbacks, which reset the attempt counter
            // and call connect again.
            if (!isNetworkAvailable) {
                Log.d(TAG, "Network not available, waiting...")
                _connectionState.postValue(ConnectionState.Disconnected)
                return
            }

            // Cancelling also clears isReconnecting, so a failure of this new attempt can schedule
            // the next backoff step.
            cancelReconnect()

            Log.i(TAG, "Connecting to: $url")
            _connectionState.postValue(ConnectionState.Connecting)
            isConnecting.set(true)
            // Clears any earlier manual disconnect so that the listener callbacks for this socket
            // may reconnect automatically.
            isManualDisconnect = false

            try {
                val request = Request.Builder()
                    .url(url)
                    .build()

                // newWebSocket returns at once, and the outcome arrives later on OkHttp's thread
                // through onOpen or onFailure, which is why isConnecting stays true here.
                webSocket = okHttpClient.newWebSocket(request, webSocketListener)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to connect", e)
                handleError(e)
                isConnecting.set(false)
                _connectionState.postValue(ConnectionState.Disconnected)
                // Only synchronous errors land here, such as Request.Builder rejecting a malformed
                // URL; they enter the same backoff as a failed handshake.
                startReconnect()
            }
        }
    }

    /**
     * Kết nối lại
     */
    fun reconnect() {
        // Starts a fresh backoff sequence rather than connecting at once: with the counter reset,
        // the first attempt waits between 2000 and 2400 ms.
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
     * Ngắt kết nối
     */
    fun disconnect() {
        // Takes the same lock as connect. Timers and any pending reconnect are stopped
        // before the socket is closed, so none of them can reopen it in between.
        lock.withLock {
            Log.i(TAG, "Disconnecting")
            isManualDisconnect = true

            cancelReconnect()
            stopHeartbeat()
            stopKeepAliveChecker()

            closeWebSocket()

            _connectionState.postValue(ConnectionState.Disconnected)
            // Listeners hear onDisconnected here without waiting for OkHttp's onClosed, which
            // notifies them as well if it arrives.
            notifyListeners { it.onDisconnected() }
        }
    }

    /**
     * Giải phóng tài nguyên
     */
    fun destroy() {
        // The order matters: disconnect first stops scheduled work and closes the socket, then the
        // network callback is removed so it cannot call connect, and only then are the loopers
        // quit and OkHttp's executor shut down.
        lock.withLock {
            Log.i(TAG, "Destroying")
            disconnect()

            unregisterNetworkCallback()

            connectionListeners.clear()
            reconnectHandler.removeCallbacksAndMessages(null)
            // quitSafely would still run messages already due, but removeCallbacksAndMessages just
            // above has emptied the queue.
            reconnectThread.quitSafely()

            heartbeatHandler.removeCallbacksAndMessages(null)
            heartbeatThread.quitSafely()

            keepAliveHandler.removeCallbacksAndMessages(null)
            keepAliveThread.quitSafely()

            // Shutting down the dispatcher's executor ends OkHttp's worker threads; because the
            // client is lazy, this access creates it if it was never used.
            okHttpClient.dispatcher.executorService.shutdown()
            okHttpClient.connectionPool.evictAll()

            Log.i(TAG, "✅ Destroyed")
        }
    }

    // ==================== APP LIFECYCLE API ====================

    /**
     * Gọi khi app được đưa vào foreground (từ Application hoặc Activity)
     * Kiểm tra và khôi phục kết nối nếu cần
     */
    fun onAppResume() {
        // Uses a fixed 60 s idle limit, shorter than MAX_IDLE_TIME_MS, and does nothing while
        // targetUrl is empty.
        Log.i(TAG, "onAppResume - checking connection...")

        if (targetUrl.isEmpty()) {
            Log.d(TAG, "Target URL not set, skip")
            return
        }

        // Nếu không kết nối, reconnect
        if (!isConnected.get() && !isManualDisconnect) {
            Log.w(TAG, "Connection is disconnected, reconnecting...")
            reconnect()
            return
        }

        // Nếu đang kết nối, kiểm tra trạng thái
        if (isConnected.get()) {
            val idleTime = System.currentTimeMillis() - lastReceiveTime
            // 60000 ms equals the background limit rather than the foreground one.
            if (idleTime > 60000L) {
                Log.w(TAG, "Connection idle for ${idleTime / 1000}s, reconnecting...")
                if (!isManualDisconnect) {
                    disconnect()
                    // Example: connected with the last frame 75 s ago, disconnect closes the
                    // socket and sets isManualDisconnect, then connect passes its guards because
                    // isConnected is now false, and clears that flag before opening a new socket.
                    connect(targetUrl)
                }
            } else {
                Log.d(TAG, "Connection is healthy")
                // Restart heartbeat if needed
                if (!isBackground) {
                    // startHeartbeat stops any running heartbeat first, so calling it on a healthy
                    // connection restarts the 60 s cycle and sends an immediate PING.
                    startHeartbeat()
                }
            }
        }
    }

    /**
     * Kiểm tra trạng thái kết nối
     */
    fun isConnected(): Boolean = isConnected.get()

    /**
     * Lấy trạng thái kết nối hiện tại
     */
    fun getConnectionStateValue(): ConnectionState = _connectionState.value ?: ConnectionState.Disconnected

    /**
     * Kiểm tra kết nối có alive không (không bị idle quá lâu)
     * @param maxIdleSeconds Thời gian idle tối đa (mặc định 120 giây)
     * @return true nếu còn kết nối và có activity, false nếu không alive
     */
    fun isConnectionAlive(maxIdleSeconds: Long = 120): Boolean {
        // Reads only atomics and volatile fields, so it takes no lock.
        if (!isConnected.get()) return false

        val idleTimeMs = System.currentTimeMillis() - lastReceiveTime
        // Example: with the default of 120 and the last frame 90 s ago, 90000 < 120000 returns
        // true.
        return idleTimeMs < (maxIdleSeconds * 1000)
    }

    /**
     * Thêm listener
     */
    fun addConnectionListener(listener: ConnectionListener) {
        lock.withLock {
            // Registrations are deduplicated by equality, so each listener is called once per
            // event.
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

    // ==================== APP LIFECYCLE ====================

    init {
        // Runs once per process, because the constructor is private and reached only through
        // getInstance. Both registrations happen before init sets a URL, so an early onAvailable
        // calls connect with an empty targetUrl, which returns at the empty-URL check.
        registerNetworkCallback()
        registerAppLifecycleCallbacks()
        Log.i(TAG, "WebSocketReceiver initialized (without foreground service)")
    }

    /**
     * Đăng ký callbacks cho app lifecycle (foreground/background)
     * Tự động reconnect khi app resume
     */
    private fun registerAppLifecycleCallbacks() {
        try {
            // ON_START and ON_STOP mark the first activity starting and the last one stopping, and
            // are delivered on the main thread; isBackground is set before each handler runs so
            // that their checks see the new value. If registration throws, for example when
            // getInstance is first called off the main thread, isBackground stays false.
            ProcessLifecycleOwner.get().lifecycle.addObserver(
                LifecycleEventObserver { _, event ->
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
                }
            )
            Log.i(TAG, "✅ App lifecycle callbacks registered")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register lifecycle callbacks", e)
        }
    }

    /**
     * Xử lý khi app chuyển sang foreground
     */
    private fun onAppForeground() {
        // Restarts the heartbeat if connected, then either reconnects when the socket is down, not
        // manually closed and a URL is set, or compares the idle time with 60 s.
        Log.i(TAG, "🔵 App foreground - checking connection...")

        // Khôi phục heartbeat nếu đang kết nối
        if (isConnected.get()) {
            stopHeartbeat()
            startHeartbeat()
            Log.i(TAG, "Heartbeat restored to foreground")
        }

        // Check xem có bị ngắt kết nối khi background không
        if (!isConnected.get() && !isManualDisconnect && targetUrl.isNotEmpty()) {
            Log.w(TAG, "Connection lost while in background, reconnecting now...")
            // reconnect resets the counter, so a connection that ended in background starts over
            // at attempt 1, about 2 s after the app returns.
            reconnect()
        } else if (isConnected.get()) {
            // Kiểm tra idle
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
     * Xử lý khi app chuyển sang background
     */
    private fun onAppBackground() {
        Log.i(TAG, "🔴 App background - preparing for sleep...")
        wasConnectedBeforeBackground = isConnected.get()

        // Dừng heartbeat khi app đi background
        if (isConnected.get()) {
            // Only the PING sender stops here; the keep-alive checker keeps running in background
            // with the 60 s limit.
            stopHeartbeat()
            Log.d(TAG, "Heartbeat stopped for background")
        }
    }

    // ==================== HEARTBEAT ====================

    /**
     * Gửi PING định kỳ để giữ kết nối alive
     * Chỉ chạy khi app ở foreground
     */
    private fun startHeartbeat() {
        // Stopping first keeps at most one heartbeat runnable queued on heartbeatHandler.
        stopHeartbeat()

        if (isBackground) {
            Log.d(TAG, "Skip heartbeat in background")
            return
        }

        Log.i(TAG, "💓 Starting heartbeat (interval: ${Config.HEARTBEAT_INTERVAL_FOREGROUND_MS}ms)...")

        // Gửi PING ngay lập tức
        sendPingMessage()

        // Runs on the heartbeat thread: each pass exits when disconnected, stops itself in
        // background, and otherwise sends a PING and reposts itself.
        heartbeatRunnable = object : Runnable {
            override fun run() {
                try {
                    if (!isConnected.get() || webSocket == null) {
                        Log.w(TAG, "Not connected, stopping heartbeat")
                        // Returning without reposting ends the loop; the next onOpen starts a new
                        // one.
                        return
                    }

                    // Kiểm tra app có ở background không
                    if (isBackground) {
                        Log.d(TAG, "App in background, stopping heartbeat")
                        stopHeartbeat()
                        return
                    }

                    // Example: with the last frame 130 s ago, 130000 exceeds 120000, so a PING
                    // goes out and the check repeats every 5 s; once any frame arrives, the next
                    // pass takes the other branch and returns to the 60 s cadence.
                    val timeSinceLastReceive = System.currentTimeMillis() - lastReceiveTime

                    // Nếu quá lâu không nhận được message, có thể kết nối đã chết
                    if (timeSinceLastReceive > Config.MAX_IDLE_TIME_MS) {
                        Log.w(TAG, "⚠️ Heartbeat timeout: ${timeSinceLastReceive / 1000}s")

                        // Gửi thêm PING và kiểm tra lại sau 5 giây
                        if (!isManualDisconnect) {
                            sendPingMessage()
                            heartbeatHandler.postDelayed(this, 5000)
                        }
                    } else {
                        // Kết nối vẫn OK, gửi PING
                        sendPingMessage()
                        Log.d(TAG, "♥ PING sent (last message: ${timeSinceLastReceive / 1000}s ago)")

                        lastSendTime = System.currentTimeMillis()

                        // Schedule ping tiếp theo
                        heartbeatHandler.postDelayed(this, Config.HEARTBEAT_INTERVAL_FOREGROUND_MS)
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "Heartbeat error", e)
                    // Rescheduling after an exception keeps the loop alive at the normal interval.
                    heartbeatHandler.postDelayed(this, Config.HEARTBEAT_INTERVAL_FOREGROUND_MS)
                }
            }
        }

        // Bắt đầu sau 60 giây
        heartbeatHandler.postDelayed(heartbeatRunnable!!, Config.HEARTBEAT_INTERVAL_FOREGROUND_MS)
    }

    /**
     * Removes only queued runs of the current runnable and forgets it; a pass already executing on
     * the heartbeat thread is not interrupted.
     */
    private fun stopHeartbeat() {
        heartbeatRunnable?.let {
            heartbeatHandler.removeCallbacks(it)
            heartbeatRunnable = null
        }
        Log.d(TAG, "Heartbeat stopped")
    }

    // ==================== KEEP-ALIVE CHECKER ====================

    /**
     * Kiểm tra định kỳ xem kết nối còn sống không
     * Chạy mỗi 30 giây để phát hiện kết nối dead sớm
     */
    private fun startKeepAliveChecker() {
        // Started from onOpen and, unlike the heartbeat, also while in background; the first check
        // runs 30 s after connecting.
        stopKeepAliveChecker()
        isKeepAliveRunning = true

        Log.i(TAG, "🔋 Starting keep-alive checker (interval: ${Config.KEEP_ALIVE_CHECK_INTERVAL_MS}ms)...")

        keepAliveRunnable = object : Runnable {
            override fun run() {
                try {
                    // Checked first so that a pass already dequeued when stopKeepAliveChecker ran
                    // does nothing and does not reschedule.
                    if (!isKeepAliveRunning) return

                    // Kiểm tra trạng thái kết nối
                    if (!isConnected.get()) {
                        // Keeps polling while disconnected, since only the isKeepAliveRunning flag
                        // ends the loop.
                        Log.d(TAG, "Keep-alive: not connected")
                        scheduleNextCheck()
                        return
                    }

                    // Kiểm tra idle time
                    val idleTime = System.currentTimeMillis() - lastReceiveTime
                    // Example: in background with the last frame 70 s ago, 70000 > 60000 takes the
                    // dead-connection path, while in foreground the same 70 s is under 120000 and
                    // nothing happens.
                    val maxIdle = if (isBackground) Config.MAX_BACKGROUND_IDLE_TIME_MS else Config.MAX_IDLE_TIME_MS

                    if (idleTime > maxIdle) {
                        Log.w(TAG, "⚠️ Keep-alive: no message for ${idleTime / 1000}s")

                        if (!isManualDisconnect) {
                            if (isBackground) {
                                // Trong background, chỉ đánh dấu mất kết nối, không reconnect ngay
                                Log.d(TAG, "Connection dead in background, will reconnect on foreground")
                                // Only the flag is cleared and the OkHttp socket stays open;
                                // onAppForeground then sees isConnected false and calls reconnect,
                                // whose runnable closes the old socket before connecting.
                                isConnected.set(false)
                            } else {
                                // Trong foreground, reconnect ngay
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

            // Reposting depends on the flag, so a stop issued while a pass is running still ends
            // the loop.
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
     * Gửi PING message
     */
    private fun sendPingMessage() {
        // The frame is a Gson-serialized map of the form {"message":"PING","timestamp":<millis>};
        // send only enqueues it, and its Boolean result is ignored.
        try {
            if (isConnected.get() && webSocket != null) {
                pingCount.incrementAndGet()
                val pingData = mapOf(
                    "message" to Config.PING_MESSAGE,
                    "timestamp" to System.currentTimeMillis()
                )
                val json = gson.toJson(pingData)
                webSocket?.send(json)
                Log.d(TAG, "♥ PING sent #${pingCount.get()}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send PING", e)
        }
    }

    /**
     * Gửi PONG response
     */
    private fun sendPongMessage() {
        // Answers a server PING with the same JSON shape and is skipped without logging when not
        // connected.
        try {
            if (isConnected.get() && webSocket != null) {
                val pongData = mapOf(
                    "message" to Config.PONG_MESSAGE,
                    "timestamp" to System.currentTimeMillis()
                )
                val json = gson.toJson(pongData)
                webSocket?.send(json)
                Log.d(TAG, "♥ PONG sent")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send PONG", e)
        }
    }

    /**
     * Gửi message (String)
     */
    fun sendMessage(text: String): Boolean {
        // Returns OkHttp's send result, which is false when the socket is closing or its outgoing
        // queue is full; true means enqueued, not delivered. When not connected it returns false
        // without sending.
        return if (isConnected.get() && webSocket != null) {
            try {
                webSocket?.send(text) ?: false
            } catch (e: Exception) {
                Log.e(TAG, "Failed to send message", e)
                false
            }
        } else {
            Log.w(TAG, "Cannot send message: not connected")
            false
        }
    }

    /**
     * Gửi binary data
     */
    fun sendMessage(data: ByteArray): Boolean {
        return if (isConnected.get() && webSocket != null) {
            try {
                // Wrapping the array as an okio ByteString makes OkHttp send a binary frame
                // instead of a text frame.
                webSocket?.send(data.toByteString()) ?: false
            } catch (e: Exception) {
                Log.e(TAG, "Failed to send binary", e)
                false
            }
        } else {
            Log.w(TAG, "Cannot send binary: not connected")
            false
        }
    }

    // ==================== WebSocket Listener ====================

    private val webSocketListener = object : WebSocketListener() {
        // Runs on OkHttp's thread under the lock. Resetting the counter here lets a later drop
        // start backoff again at about 2 s, and seeding lastReceiveTime keeps the idle checks from
        // treating the new socket as already dead. The keep-alive checker starts even in
        // background so that a dead background socket is still detected.
        override fun onOpen(webSocket: WebSocket, response: Response) {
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
                // currentUrl changes only here, so init's URL-change test compares against the
                // last URL that actually opened.
                currentUrl = targetUrl

                // Bắt đầu heartbeat
                if (!isBackground) {
                    startHeartbeat()
                } else {
                    Log.d(TAG, "Connected in background, heartbeat will start when app returns to foreground")
                }

                // Bắt đầu keep-alive checker
                startKeepAliveChecker()

                _connectionState.postValue(ConnectionState.Connected)
                notifyListeners { it.onConnected() }
            }
        }

        // Every text frame refreshes lastReceiveTime before it is classified, so heartbeat traffic
        // also counts as liveness.
        override fun onMessage(webSocket: WebSocket, text: String) {
            lock.withLock {
                // JSON frames are matched by substring, bare text frames only when the whole text
                // is PONG or PING in any letter case: a PONG frame is counted and dropped, a PING
                // frame is answered with a PONG, and neither reaches handleMessage.
                lastReceiveTime = System.currentTimeMillis()

                // Kiểm tra PONG response
                if (text.contains("\"message\":\"PONG\"") || text.contains("\"message\": \"PONG\"") || text.trim().equals("PONG", ignoreCase = true)) {
                    pongCount.incrementAndGet()
                    Log.d(TAG, "♥ PONG received #${pongCount.get()}")
                    return
                }

                // Kiểm tra PING request từ server
                if (text.contains("\"message\":\"PING\"") || text.contains("\"message\": \"PING\"") || text.trim().equals("PING", ignoreCase = true)) {
                    // Replies on this OkHttp thread while the lock is held; send only enqueues, so
                    // no network write happens here.
                    sendPongMessage()
                    return
                }

                Log.d(TAG, "📩 Message received: ${text.take(200)}")

                // Nhận thông báo về trạng thái thiết bị - đây cũng là tín hiệu kết nối còn sống
                if (text.contains("real_time_status_data") || text.contains("deviceStatus") || text.contains("deviceBattery")) {
                    // This check only logs; all three kinds still go on to handleMessage.
                    Log.d(TAG, "♥ Device status received, connection is alive")
                }

                // handleMessage runs inside the lock on OkHttp's reader thread, so the next frame
                // waits until parsing finishes.
                handleMessage(text)
            }
        }

        // Unlike the text handler it takes no lock; it refreshes lastReceiveTime and passes the
        // bytes on only for logging.
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            lastReceiveTime = System.currentTimeMillis()

            val bytesArray = bytes.toByteArray()
            Log.d(TAG, "📩 Binary received: ${bytesArray.size} bytes")

            handleBinaryMessage(bytesArray)
        }

        // Answers the peer's close frame with code 1000 so that OkHttp can complete the closing
        // handshake and deliver onClosed.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            lock.withLock {
                Log.w(TAG, "WebSocket closing: code=$code, reason=$reason")
                webSocket.close(Config.CLOSE_CODE_NORMAL, "Normal closure")
            }
        }

        // Clears the connection flags and stops both timers, then reconnects only for a close code
        // other than 1000 and only in foreground; for example, code 1001 in foreground starts
        // backoff, while a close in background waits for onAppForeground. A close from a socket
        // already replaced by a newer one is ignored.
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            lock.withLock {
                val current = this@WebSocketReceiver.webSocket
                if (current != null && current !== webSocket) {
                    Log.d(TAG, "Close from replaced socket ignored: code=$code")
                    return@withLock
                }
                Log.w(TAG, "WebSocket closed: code=$code, reason=$reason")
                val idleDuration = System.currentTimeMillis() - lastReceiveTime
                Log.w(TAG, "Last receive: ${idleDuration / 1000}s ago")

                isConnected.set(false)
                isConnecting.set(false)
                stopHeartbeat()
                stopKeepAliveChecker()

                _connectionState.postValue(ConnectionState.Disconnected)
                notifyListeners { it.onDisconnected() }

                // Chỉ reconnect nếu không phải disconnect thủ công
                if (!isManualDisconnect && code != Config.CLOSE_CODE_NORMAL) {
                    if (isBackground) {
                        Log.d(TAG, "Disconnected in background, will reconnect when app returns to foreground")
                    } else {
                        startReconnect()
                    }
                }
            }
        }

        // errorEvent is posted before the lock is taken, so observers hear of every failure,
        // including ones during a manual disconnect. In the not-yet-connected branch isConnecting
        // is cleared, so a later connect from the network callbacks is not taken for a handshake
        // in progress. A failure from a socket already replaced by a newer one changes nothing else.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e(TAG, "WebSocket failure", t)
            _errorEvent.postValue(t)

            lock.withLock {
                val current = this@WebSocketReceiver.webSocket
                if (current != null && current !== webSocket) {
                    Log.d(TAG, "Failure from replaced socket ignored")
                    return@withLock
                }
                if (!isConnected.get() && !isManualDisconnect) {
                    // Kết nối thất bại khi chưa kết nối xong
                    isConnecting.set(false)
                    if (isBackground) {
                        Log.d(TAG, "Failure in background, will reconnect when app returns to foreground")
                    } else {
                        startReconnect()
                    }
                } else if (isConnected.get()) {
                    // A live connection that fails gets the same teardown as onClosed, but it
                    // reconnects whatever the cause, not only for codes other than 1000.
                    isConnected.set(false)
                    isConnecting.set(false)
                    stopHeartbeat()
                    stopKeepAliveChecker()
                    _connectionState.postValue(ConnectionState.Disconnected)
                    notifyListeners { it.onDisconnected() }

                    if (!isManualDisconnect) {
                        if (isBackground) {
                            Log.d(TAG, "Failure in background, will reconnect when app returns to foreground")
                        } else {
                            startReconnect()
                        }
                    }
                }
            }
        }
    }

    // ==================== RECONNECT ====================

    private fun startReconnect() {
        // The guards run in order: attempt already pending, manual disconnect, background, no
        // network, already connected. Each returns before the counter is incremented.
        lock.withLock {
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

            // Because the increment comes before the cap test, 20 attempts are scheduled and the
            // 21st call posts ReconnectFailed.
            val attempts = reconnectAttempts.incrementAndGet()

            if (attempts > Config.MAX_RECONNECT_ATTEMPTS) {
                Log.e(TAG, "❌ Max reconnect attempts reached")
                _connectionState.postValue(ConnectionState.ReconnectFailed)
                notifyListeners { it.onReconnectFailed() }
                isReconnecting.set(false)
                return
            }

            // Removes any stale runnable; this also clears isReconnecting, which is set again
            // below once the listeners have been told.
            cancelReconnect()

            // The delay is 2000 × 2^(attempts−1) with the shift capped at 10, then capped at
            // 60000, given ±20% jitter and floored at 2000. For example, attempt 1 gives 2000 to
            // 2400 ms, attempt 3 gives 6400 to 9600 ms, and attempt 8 gives 48000 to 72000 ms.
            val baseDelay = (1L shl (attempts - 1).coerceAtMost(10)) * Config.INITIAL_RECONNECT_DELAY_MS
            val cappedDelay = baseDelay.coerceAtMost(Config.MAX_RECONNECT_DELAY_MS)
            val jitter = (cappedDelay * 0.2 * (Math.random() * 2 - 1)).toLong()
            val delay = (cappedDelay + jitter).coerceAtLeast(Config.INITIAL_RECONNECT_DELAY_MS)

            Log.i(TAG, "🔄 Reconnecting in ${delay}ms, attempt $attempts/${Config.MAX_RECONNECT_ATTEMPTS}")

            _connectionState.postValue(ConnectionState.Reconnecting(attempts, delay))
            notifyListeners { it.onReconnecting(attempts, delay) }
            isReconnecting.set(true)

            // Runs on the reconnect thread and rechecks every guard, since background, network or
            // manual state may have changed during the delay; each early exit clears
            // isReconnecting so that a later trigger can schedule again.
            reconnectRunnable = Runnable {
                lock.withLock {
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

                    Log.i(TAG, "🔄 Attempting reconnect #$attempts")
                    // closeWebSocket discards any half-open socket and clears isConnecting, which
                    // connect would otherwise treat as a handshake in progress; connect then calls
                    // cancelReconnect, which clears isReconnecting for the next failure.
                    closeWebSocket()
                    connect(targetUrl)
                }
            }

            reconnectHandler.postDelayed(reconnectRunnable!!, delay)
        }
    }

    /**
     * Called before every new attempt and by connect, reconnect, onOpen and the network callbacks;
     * it clears isReconnecting even when nothing was queued.
     */
    private fun cancelReconnect() {
        lock.withLock {
            reconnectRunnable?.let {
                reconnectHandler.removeCallbacks(it)
                reconnectRunnable = null
            }
            isReconnecting.set(false)
        }
    }

    // ==================== HELPER METHODS ====================

    private fun closeWebSocket() {
        // Drops the reference right after requesting a 1000 close; the flags are cleared outside
        // the try so that they reset even if close throws.
        try {
            webSocket?.close(Config.CLOSE_CODE_NORMAL, "Normal closure")
            webSocket = null
        } catch (e: Exception) {
            Log.e(TAG, "Error closing", e)
        }
        isConnected.set(false)
        isConnecting.set(false)
    }

    /**
     * Only ParseResult.Success reaches receivedMessage; an Error result is logged at debug level,
     * and only an exception thrown during parsing is reported on errorEvent.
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

    /**
     * Binary frames are only logged, and nothing is posted to observers.
     */
    private fun handleBinaryMessage(data: ByteArray) {
        Log.d(TAG, "Binary message: ${data.size} bytes")
    }

    private fun handleError(throwable: Throwable) {
        _errorEvent.postValue(throwable)
    }

    /**
     * The request asks for both INTERNET and VALIDATED, so onAvailable fires only once the system
     * has confirmed that the network reaches the internet. The callbacks arrive on
     * ConnectivityManager's thread without the lock held.
     */
    private fun registerNetworkCallback() {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .build()

            networkCallback = object : ConnectivityManager.NetworkCallback() {
                private val availableNetworks = mutableSetOf<Network>()

                override fun onAvailable(network: Network) {
                    Log.i(TAG, "🌐 Network available: $network")
                    availableNetworks.add(network)
                    isNetworkAvailable = true

                    if (!isConnected.get() && !isManualDisconnect) {
                        Log.i(TAG, "Network recovered, reconnecting...")
                        cancelReconnect()
                        reconnectAttempts.set(0)
                        isReconnecting.set(false)
                        // A recovered network restarts the attempt sequence and connects at once
                        // rather than waiting for backoff.
                        connect(targetUrl)
                    }
                }

                override fun onLost(network: Network) {
                    Log.i(TAG, "🌐 Network lost: $network")
                    // The flag stays set while another validated network remains; a later
                    // onAvailable or onCapabilitiesChanged sets it again.
                    availableNetworks.remove(network)
                    isNetworkAvailable = availableNetworks.isNotEmpty()
                }

                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    val hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    val hasValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

                    val wasAvailable = isNetworkAvailable
                    // Example: a network that reports INTERNET but not yet VALIDATED leaves the
                    // flag false, and when VALIDATED arrives the flag flips from false to true and
                    // connect follows.
                    isNetworkAvailable = hasInternet && hasValidated

                    if (!wasAvailable && isNetworkAvailable) {
                        Log.i(TAG, "🌐 Network validated, reconnecting...")
                        cancelReconnect()
                        reconnectAttempts.set(0)
                        isReconnecting.set(false)
                        connect(targetUrl)
                    }
                }
            }

            // The callback is stored before registering so that unregisterNetworkCallback can find
            // it.
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback!!)
            Log.d(TAG, "Network callback registered")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register network callback", e)
        }
    }

    private fun unregisterNetworkCallback() {
        // networkCallback is nulled only after a successful unregister, so a second destroy tries
        // again rather than skipping.
        networkCallback?.let {
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager.unregisterNetworkCallback(it)
                networkCallback = null
                Log.d(TAG, "Network callback unregistered")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to unregister network callback", e)
            }
        }
    }

    /**
     * Iterates the list directly; every caller in this class holds the lock that add and remove
     * also take, so listeners run on whichever thread raised the event: OkHttp's, a HandlerThread
     * or the caller's.
     */
    private fun notifyListeners(action: (ConnectionListener) -> Unit) {
        connectionListeners.forEach { action(it) }
    }

    // ==================== INTERFACES ====================

    interface ConnectionListener {
        /**
         * Called with the receiver's lock held, on the thread that raised the event.
         */
        fun onConnected()
        fun onDisconnected()
        /**
         * attempt is 1-based, and delayMs is the jittered delay actually scheduled.
         */
        fun onReconnecting(attempt: Int, delayMs: Long)
        fun onReconnectFailed()
    }
}
