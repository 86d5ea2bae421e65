/*
 * Maintains one long-lived WebSocket connection through OkHttp and drives reconnection from
 * connection failures, a connect timeout, an inactivity check and platform network callbacks.
 * connect() claims the isConnecting flag under connectLock and starts a 30-second timeout.
 * doConnectInternal() then opens the socket, and the OkHttp callbacks clear the flags and either
 * start the health check or hand off to scheduleReconnect(). Network loss tears the socket down,
 * and network recovery waits briefly and goes through forceReconnect(). Every listener callback is
 * posted to the main looper, while timers run on the single-thread scheduler, so connection state
 * is read and written from OkHttp, scheduler, callback and main threads.
 */
package com.ixsaria.main.websocket

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import java.net.SocketException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Charsets
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString

/**
 * WebSocket 管理器 - 全生命周期 + 断网恢复 + 自动重连
 */
class OkhttpClientWebSocketManager private constructor(
    private val context: Context
) {
    companion object {
        private const val TAG = "OkhttpClientWebSocketManager"
        private const val NORMAL_CLOSURE_CODE = 1000

        /**
         * Volatile so the unlocked first read in getInstance sees an instance that another thread
         * has fully published.
         */
        @Volatile
        private var instance: OkhttpClientWebSocketManager? = null

        /**
         * Double-checked locking: the first call builds the manager with the application context,
         * so the singleton does not keep a shorter-lived context alive. Later calls ignore their
         * context argument. After destroy() clears the instance, the next call builds a fresh
         * manager.
         */
        @JvmStatic
        fun getInstance(context: Context): OkhttpClientWebSocketManager {
            return instance ?: synchronized(this) {
                instance ?: OkhttpClientWebSocketManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    // 状态相关
    enum class WebSocketState {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    // 配置参数
    private var serverUrl: String = ""
    /**
     * Milliseconds between a failure and the next scheduled connect() attempt. The same delay is
     * used for the deferred retry taken when a connection is already in progress.
     */
    private var reconnectInterval: Long = 5000
    /**
     * Read only when the lazy okHttpClient is first built, so a value set after the first connect
     * no longer changes OkHttp's ping frame interval.
     */
    private var heartbeatInterval: Long = 60000
    /**
     * The default leaves the attempt count effectively unbounded. forceReconnect() and a
     * successful onOpen reset the counter to zero.
     */
    private var maxReconnectAttempts: Int = Int.MAX_VALUE

    // 内部状态
    private var webSocket: WebSocket? = null
    private var isConnected = false
    private val gson = Gson()

    // 连接锁和标志
    private val connectLock = Any()
    /**
     * True from the moment connect() claims an attempt until onOpen, onFailure, the timeout,
     * network loss or an early exit in doConnectInternal clears it. While it is set, further
     * connect() calls return at once.
     */
    private val isConnecting = AtomicBoolean(false)
    private var isConnectingToNetwork = false

    // 监听器
    private var listener: WebSocketListener? = null
    /**
     * pingCount is zeroed on each open. pongCount counts application-level PONG text messages, not
     * OkHttp's protocol pong frames.
     */
    var pingCount: Int = 0
        private set
    var pongCount: Int = 0
        private set

    // 调度器和重连
    private var scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Counts attempts that scheduleReconnect() actually scheduled; deferred retries taken while a
     * connection was in progress are not counted.
     */
    private var currentReconnectAttempts = 0
    private var reconnectFuture: ScheduledFuture<*>? = null
    private var healthCheckFuture: ScheduledFuture<*>? = null
    private val reconnectLock = Any()
    /**
     * Set while a counted reconnect task is pending on the scheduler. It suppresses duplicate
     * scheduling and network-triggered recovery until the task runs or connect() clears it.
     */
    private var reconnectScheduled = false
    private var lastReconnectTime = 0L
    /**
     * Throttle window checked by both forceReconnect() and scheduleReconnect() against
     * lastReconnectTime. Only forceReconnect() updates it, so for 3 s after a forced reconnect,
     * failure-driven scheduling is deferred until the window ends. For example, a failure 2 s
     * after a force is re-checked 1 s later.
     */
    private val MIN_RECONNECT_INTERVAL = 3000L

    // 网络监控
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Starts as true and is corrected by checkCurrentNetworkState() during construction. connect,
     * reconnect and recovery paths all refuse to proceed while it is false.
     */
    private val isNetworkAvailable = AtomicBoolean(true)

    // 心跳配置
    private val heartbeatRunning = AtomicBoolean(false)
    /**
     * Updated only when a text or binary message arrives, and set to the open time in onOpen.
     * OkHttp's ping and pong frames never reach the listener, so they do not refresh it.
     */
    var lastReceiveTime: Long = 0
        private set
    var lastSendTime: Long = 0
        private set

    private var lastPingTime: Long = 0
    private var missedPongs = 0
    private val MAX_MISSED_PONGS = 2

    // 手动断开控制
    private var isManualDisconnect = false
    /**
     * isManualDisconnect and shouldReconnect together gate every automatic reconnect path.
     * disconnect() and destroy() turn reconnection off, while doConnectInternal() and
     * forceReconnect() turn it back on.
     */
    private var shouldReconnect = true

    // 网络切换防抖
    private var lastNetworkChangeTime = 0L
    private val NETWORK_STABLE_DELAY = 2000L
    private var networkStableFuture: ScheduledFuture<*>? = null
    private var connectTimeoutFuture: ScheduledFuture<*>? = null

    /**
     * pingInterval makes OkHttp send WebSocket ping frames at heartbeatInterval on its own
     * threads. This is separate from the JSON PING/PONG exchange handled in handleMessage.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .pingInterval(heartbeatInterval, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * Network state is sampled and the callback registered at construction, so isNetworkAvailable
     * reflects reality before the first connect().
     */
    init {
        initNetworkMonitoring()
    }

    // WebSocket 监听器接口
    interface WebSocketListener {
        /**
         * Every callback below is invoked through a main-looper Handler post, so implementations
         * run on the main thread and after the state change that triggered them.
         */
        fun onConnected()
        fun onDisconnected()
        fun onMessageReceived(message: String)
        fun onError(error: String)
        fun onNetworkAvailable()
        fun onNetworkUnavailable()
        fun onTokenExpired()
    }

    fun setWebSocketListener(listener: WebSocketListener) {
        this.listener = listener
    }

    fun setServerUrl(serverUrl: String) {
        this.serverUrl = serverUrl
    }

    fun setReconnectInterval(interval: Long) {
        reconnectInterval = interval
    }

    fun setHeartbeatInterval(interval: Long) {
        heartbeatInterval = interval
    }

    fun setMaxReconnectAttempts(attempts: Int) {
        maxReconnectAttempts = attempts
    }

    fun isNetworkAvailable(): Boolean = isNetworkAvailable.get()

    /**
     * 连接 WebSocket
     */
    fun connect() {
        // The first locked block rejects an attempt in progress or an existing connection, then
        // claims the attempt by setting isConnecting and starts the 30-second timeout. Clearing
        // reconnectScheduled here lets later failures schedule again.
        synchronized(connectLock) {
            if (isConnecting.get()) {
                Log.w(TAG, "Connection already in progress")
                return
            }

            if (isConnected) {
                Log.w(TAG, "Already connected")
                return
            }

            isConnecting.set(true)
            reconnectScheduled = false
            isConnectingToNetwork = true

            startConnectTimeout()
        }

            // ✅ 在同步块外创建连接，避免死锁
            // 但需要确保在同步块内检查连接状态
        synchronized(connectLock) {
            if (isConnected) {
                Log.w(TAG, "Already connected (double check)")
                isConnecting.set(false)
                isConnectingToNetwork = false
                cancelConnectTimeout()
                return
            }
        }

            // The flag is read again outside the lock because network loss or the timeout may have
            // cleared it in the meantime; doConnectInternal then makes the same check itself.
            if (isConnecting.get()) {
                doConnectInternal()
            } else {
                Log.d(TAG, "Connection cancelled, skip")
            }
    }

    /**
     * 检查是否正在连接中
     */
    fun isConnecting(): Boolean = isConnecting.get()

    fun isConnectingToNetwork(): Boolean = isConnectingToNetwork

    /**
     * ✅ 实际的连接逻辑
     */
    private fun doConnectInternal() {

            // Every early exit below clears isConnecting and isConnectingToNetwork and cancels the
            // timeout. Otherwise later connect() calls would be rejected until the 30-second
            // timeout fired.
            if (!isConnecting.get() || isConnected) {
                Log.d(TAG, "Connection cancelled or already connected, skip doConnectInternal")
                return
            }
        try {
            if (serverUrl.isEmpty()) {
                Log.e(TAG, "Server URL is not set")
                notifyError("Server URL is not set")
                synchronized(connectLock) {
                    isConnecting.set(false)
                    isConnectingToNetwork = false
                }
                cancelConnectTimeout()
                return
            }

            if (!isNetworkAvailable.get()) {
                Log.w(TAG, "Network unavailable, cannot connect")
                notifyError("Network unavailable")
                synchronized(connectLock) {
                    isConnecting.set(false)
                    isConnectingToNetwork = false
                }
                cancelConnectTimeout()
                return
            }

            synchronized(connectLock) {
                if (isConnected) {
                    Log.w(TAG, "Already connected (double check in doConnectInternal)")
                    isConnecting.set(false)
                    isConnectingToNetwork = false
                    cancelConnectTimeout()
                    return
                }
            }

            // Any previous socket is closed and the stored reference cleared first, so an onOpen
            // still arriving from it is treated as stale. Resetting the two flags re-enables
            // automatic reconnection after a manual disconnect.
            closeWebSocket(NORMAL_CLOSURE_CODE, "New connection")
            isManualDisconnect = false
            shouldReconnect = true

            val request = Request.Builder()
                .url(serverUrl)
                .build()

            // A concurrent network loss or timeout may have cancelled the attempt while the
            // request was being built; the flags are already false in that case.
            if (!isConnecting.get()) {
                Log.w(TAG, "isConnecting became false before newWebSocket, aborting")
                return
            }

            Log.i(TAG, "Connecting to: $serverUrl")

            webSocket = null  // ✅ 先清空旧的

            // newWebSocket returns at once and connects in the background, so the callbacks below
            // run later on OkHttp threads. The returned socket is stored so onOpen can tell the
            // current connection from stale ones by identity.
            webSocket = okHttpClient.newWebSocket(request, object : okhttp3.WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    // ✅ 检查是否是当前连接
                    if (this@OkhttpClientWebSocketManager.webSocket != webSocket) {
                        Log.w(TAG, "onOpen from stale connection, ignoring")
                        webSocket.close(NORMAL_CLOSURE_CODE, "Stale connection")
                        return
                    }

                    // Opening resets the attempt counter and the ping/pong counters. Setting
                    // lastReceiveTime to now gives the health check a full 3-minute window
                    // starting from the open.
                    Log.i(TAG, "WebSocket connected")
                    isConnected = true
                    currentReconnectAttempts = 0
                    pingCount = 0
                    pongCount = 0
                    lastReceiveTime = System.currentTimeMillis()

                    cancelConnectTimeout()
                    startHealthCheck()

                    Handler(Looper.getMainLooper()).post {
                        listener?.onConnected()
                    }

                    // ✅ 使用同步块更新状态
                    synchronized(connectLock) {
                        isConnecting.set(false)
                        isConnectingToNetwork = false
                    }
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    Log.d(TAG, "Message received: $text")
                    lastReceiveTime = System.currentTimeMillis()
                    handleMessage(text)
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    Log.d(TAG, "Binary message received: ${bytes.size} bytes")
                    lastReceiveTime = System.currentTimeMillis()
                    try {
                        // Binary frames are decoded as UTF-8 and handled like text, so a JSON PING
                        // sent as binary is still answered. A decoding exception is only logged.
                        val text = bytes.string(Charsets.UTF_8)
                        handleMessage(text)
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to parse binary message: ${e.message}")
                    }
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    Log.i(TAG, "WebSocket closing: code=$code, reason=$reason")
                    // Replies to the peer's close with a normal closure, which completes the
                    // closing handshake and leads to onClosed.
                    webSocket.close(NORMAL_CLOSURE_CODE, null)
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    Log.i(TAG, "WebSocket closed: code=$code, reason=$reason")
                    val current = this@OkhttpClientWebSocketManager.webSocket
                    if (current != null && current != webSocket) {
                        Log.w(TAG, "onClosed from stale connection, ignoring")
                        return
                    }
                    isConnected = false
                    stopHealthCheck()

                    // Code 1008 is the standard policy-violation close, and 4001 lies in the
                    // application-defined range. These codes, or a reason mentioning "token" in
                    // any case, are reported as token expiry and skip both onDisconnected and any
                    // reconnect. Re-authenticating and connecting again is left to the listener.
                    if (code == 4001 || code == 1008 || reason.contains("token", ignoreCase = true)) {
                        Log.w(TAG, "Token expired, notify listener")
                        Handler(Looper.getMainLooper()).post {
                            listener?.onTokenExpired()
                        }
                        return
                    }

                    Handler(Looper.getMainLooper()).post {
                        listener?.onDisconnected()
                    }

                    // An ordinary close reconnects only when reconnection is enabled and the
                    // network is up. Closes that follow disconnect() or network loss therefore
                    // stay closed.
                    if (shouldReconnect && !isManualDisconnect && isNetworkAvailable.get()) {
                        scheduleReconnect()
                    }
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    Log.e(TAG, "WebSocket error: ${t.message}", t)
                    val current = this@OkhttpClientWebSocketManager.webSocket
                    if (current != null && current != webSocket) {
                        Log.w(TAG, "onFailure from stale connection, ignoring")
                        return
                    }
                    isConnected = false
                    stopHealthCheck()
                    cancelConnectTimeout()

                    // ✅ 使用同步块更新状态
                    synchronized(connectLock) {
                        isConnecting.set(false)
                        isConnectingToNetwork = false
                    }

                    if (!isNetworkAvailable.get()) when {
                        // These four SocketException messages typically follow a dropped link.
                        // While the network is down they return without onError, onDisconnected
                        // or a scheduled reconnect, leaving recovery to the network callbacks and
                        // forceReconnect().
                        t is SocketException && t.message?.contains("Broken pipe") == true -> {
                            Log.d(TAG, "Broken pipe, waiting for network recovery")
                            return
                        }
                        t is SocketException && t.message?.contains("Software caused connection abort") == true -> {
                            Log.d(TAG, "Connection aborted by software, waiting for network recovery")
                            return
                        }
                        t is SocketException && t.message?.contains("Connection reset") == true -> {
                            Log.d(TAG, "Connection reset, waiting for network recovery")
                            return
                        }
                        t is SocketException && t.message?.contains("Socket closed") == true -> {
                            Log.d(TAG, "Socket closed, waiting for network recovery")
                            return
                        }
                    }

                    // Any other failure, including a failed handshake, is reported as an error
                    // plus a disconnect, then scheduled for reconnect under the same gates as
                    // onClosed.
                    notifyError(t.message ?: "Unknown error")

                    Handler(Looper.getMainLooper()).post {
                        listener?.onDisconnected()
                    }

                    if (shouldReconnect && !isManualDisconnect && isNetworkAvailable.get()) {
                        scheduleReconnect()
                    }
                }
            })

        } catch (e: Exception) {
            // Reached when building the request or starting the socket throws, for example when
            // OkHttp rejects a malformed serverUrl. The attempt is released and retried like a
            // failure.
            Log.e(TAG, "Connect error: ${e.message}", e)
            notifyError(e.message ?: "Unknown error")
            isConnectingToNetwork = false
            cancelConnectTimeout()
            // ✅ 使用同步块更新状态
            synchronized(connectLock) {
                isConnecting.set(false)
            }
            if (shouldReconnect && !isManualDisconnect && isNetworkAvailable.get()) {
                scheduleReconnect()
            }
        }
        }


    private fun cancelNetworkStableCheck() {
        networkStableFuture?.cancel(false)
        networkStableFuture = null
    }

    /**
     * 启动连接超时保护
     */
    private fun startConnectTimeout() {
        cancelConnectTimeout()
        // If neither onOpen nor a failure path has cancelled this within 30 s, the stuck attempt
        // is released and a reconnect is scheduled. The socket that is still pending is not closed
        // here.
        connectTimeoutFuture = scheduler.schedule({
            // 如果 30 秒后还在连接中，强制重置
            if (isConnecting.get() && !isConnected) {
                Log.w(TAG, "⚠️ Connect timeout after 30s, resetting state")
                synchronized(connectLock) {
                    isConnecting.set(false)
                    isConnectingToNetwork = false
                }
                // 尝试下一次重连
                if (shouldReconnect && !isManualDisconnect && isNetworkAvailable.get()) {
                    scheduleReconnect()
                }
            }
        }, 30, TimeUnit.SECONDS)
    }

    /**
     * 取消连接超时保护
     */
    private fun cancelConnectTimeout() {
        connectTimeoutFuture?.cancel(false)
        connectTimeoutFuture = null
    }
    private fun handleMessage(text: String) {
        // Matching is a substring test on the raw text, accepting a space after the colon or not.
        // For example, {"message":"PING","timestamp":1} is answered with a PONG and never reaches
        // the listener.
        if (text.contains("\"message\":\"PING\"") || text.contains("\"message\": \"PING\"")) {
            sendPongMessage()
        } else if (text.contains("\"message\":\"PONG\"") || text.contains("\"message\": \"PONG\"")) {
            // A PONG only updates counters. Every other message, including malformed JSON, is
            // forwarded to the listener unchanged.
            pongCount++
            missedPongs = 0
        } else {
            Handler(Looper.getMainLooper()).post {
                listener?.onMessageReceived(text)
            }
        }
    }

    private fun closeWebSocket(code: Int = NORMAL_CLOSURE_CODE, reason: String? = null) {
        // The field is cleared before close() is called, so callbacks from this socket no longer
        // match the stored reference. Exceptions from close() are logged only, and isConnected
        // ends false either way.
        val ws = webSocket
        webSocket = null

        ws?.let {
            try {
                it.close(code, reason)
            } catch (e: Exception) {
                if (e is SocketException) {
                    Log.d(TAG, "Socket exception during close: ${e.message}")
                } else {
                    Log.e(TAG, "Error closing WebSocket: ${e.message}")
                }
            }
        }
        isConnected = false
    }

    fun disconnect() {
        // Flags are set before teardown so that the onClosed or onFailure caused by this close
        // does not schedule a reconnect.
        isManualDisconnect = true
        shouldReconnect = false
        disconnectInternal()
    }

    private fun disconnectInternal() {
        stopHealthCheck()
        cancelPendingReconnect()
        cancelNetworkStableCheck()
        cancelConnectTimeout()
        closeWebSocket(NORMAL_CLOSURE_CODE, "Manual disconnect")
        Log.i(TAG, "WebSocket disconnected")
    }

    fun sendMessage(message: String) {
        // A missing socket and a socket that is not yet open produce the same "not connected"
        // error through the listener rather than an exception.
        if (webSocket == null) {
            Log.w(TAG, "WebSocket is null")
            notifyError("WebSocket is not connected")
            return
        }
        if (!isConnected) {
            Log.w(TAG, "WebSocket is not connected")
            notifyError("WebSocket is not connected")
            return
        }
        try {
            webSocket?.send(message)
            Log.d(TAG, "Message sent: $message")
        } catch (e: Exception) {
            Log.e(TAG, "Send message error: ${e.message}")
            notifyError("Send failed: ${e.message}")
        }
    }

    /**
     * All three must hold. During a network outage this reports false even though the socket
     * object may still exist.
     */
    fun isConnected(): Boolean = isConnected && isNetworkAvailable.get() && webSocket != null

    private fun startHealthCheck() {
        stopHealthCheck()
        // Runs every 30 s, with the first run after 30 s, and only while connected with the
        // network up. If nothing has arrived for over 180 000 ms, a forced reconnect is posted.
        // For example, 181 s of silence triggers one, while 179 s does not.
        healthCheckFuture = scheduler.scheduleAtFixedRate({
            try {
                if (isConnected && isNetworkAvailable.get()) {
                    val timeSinceLastData = System.currentTimeMillis() - lastReceiveTime
                    if (timeSinceLastData > 180_000) {
                        Log.w(TAG, "⚠️ Health check: no data for 3 minutes, reconnecting...")
                        // The reconnect is decided on the main thread, and skipped if an attempt
                        // is already running or reconnection was turned off after the check.
                        Handler(Looper.getMainLooper()).post {
                            if (!isManualDisconnect && shouldReconnect) {
                                if (isConnecting.get()) {
                                    Log.d(TAG, "Already connecting, skip health check reconnect")
                                } else {
                                    // ✅ 使用 forceReconnect 强制重建连接
                                    forceReconnect()
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Health check error: ${e.message}", e)
            }
        }, 30, 30, TimeUnit.SECONDS)
    }

    private fun stopHealthCheck() {
        healthCheckFuture?.cancel(false)
        healthCheckFuture = null
    }

    private fun sendPingMessage() {
        try {
            if (webSocket == null || !isConnected) return
            pingCount++
            val pingMessage = gson.toJson(mapOf("message" to "PING", "timestamp" to System.currentTimeMillis()))
            webSocket?.send(pingMessage)
            lastSendTime = System.currentTimeMillis()
            Log.d(TAG, "♥ PING sent #$pingCount")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send PING", e)
            if (!isManualDisconnect && shouldReconnect) {
                Handler(Looper.getMainLooper()).post {
                    forceReconnect()
                }
            }
        }
    }

    private fun sendPongMessage() {
        try {
            if (webSocket == null || !isConnected) return
            val pongMessage = gson.toJson(mapOf("message" to "PONG", "timestamp" to System.currentTimeMillis()))
            webSocket?.send(pongMessage)
            Log.d(TAG, "♥ PONG sent (response)")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send PONG", e)
        }
    }

    /**
     * All checks run under reconnectLock. In order, it defers a throttled case to the end of the
     * window and skips a duplicate, offline, disabled, exhausted or already-connected case. If an
     * attempt is in progress, it defers a
     * re-check by reconnectInterval without counting it. Otherwise it counts the attempt and
     * schedules connect().
     */
    private fun scheduleReconnect() {
        synchronized(reconnectLock) {
            val now = System.currentTimeMillis()
            // Compares against the time of the last forced reconnect only. For example, with
            // lastReconnectTime 1 000 ms ago and a window of 3 000 ms, the re-check runs 2 000 ms later.
            if (now - lastReconnectTime < MIN_RECONNECT_INTERVAL) {
                Log.w(TAG, "Reconnect too frequent, deferring schedule")
                cancelPendingReconnect()
                reconnectFuture = scheduler.schedule({
                    synchronized(reconnectLock) {
                        if (shouldReconnect && !isManualDisconnect && !isConnected) {
                            scheduleReconnect()
                        }
                    }
                }, MIN_RECONNECT_INTERVAL - (now - lastReconnectTime), TimeUnit.MILLISECONDS)
                return
            }

            if (reconnectScheduled) {
                Log.d(TAG, "Reconnect already scheduled, skipping")
                return
            }

            if (!isNetworkAvailable.get()) {
                Log.w(TAG, "Network unavailable, cancelling reconnect")
                return
            }

            if (!shouldReconnect || isManualDisconnect) {
                Log.w(TAG, "Reconnect disabled")
                return
            }

            if (currentReconnectAttempts >= maxReconnectAttempts) {
                Log.w(TAG, "Max reconnect attempts reached")
                return
            }

            if (isConnected) {
                Log.w(TAG, "Already connected")
                return
            }

            // ✅ 如果正在连接中，稍后再调度重连
            if (isConnecting.get()) {
                Log.d(TAG, "Connection in progress, will retry later")
                // 延迟后重试
                reconnectFuture = scheduler.schedule({
                    synchronized(reconnectLock) {
                        if (shouldReconnect && !isManualDisconnect && !isConnected) {
                            scheduleReconnect()
                        }
                    }
                }, reconnectInterval, TimeUnit.MILLISECONDS)
                return
            }

            // Counted before the delay, so with maxReconnectAttempts 3 the third scheduled attempt
            // still runs because the task checks <=, and a fourth is refused.
            currentReconnectAttempts++
            reconnectScheduled = true

            Log.i(TAG, "Scheduling reconnect attempt $currentReconnectAttempts after ${reconnectInterval}ms")

            cancelPendingReconnect()

            reconnectFuture = scheduler.schedule({
                // connect() is called after reconnectLock is released, so this thread never waits
                // for connectLock while holding it.
                val readyToConnect = synchronized(reconnectLock) {
                    reconnectScheduled = false
                    shouldReconnect && !isManualDisconnect && isNetworkAvailable.get() &&
                        !isConnected && currentReconnectAttempts <= maxReconnectAttempts
                }
                if (readyToConnect) {
                    // isConnecting is cleared so that connect() does not treat a leftover flag
                    // as an attempt in progress. connect() also clears reconnectScheduled.
                    Log.i(TAG, "Executing scheduled reconnect")
                    // ✅ 强制重置 isConnecting 为 false，允许新的连接
                    isConnecting.set(false)
                    connect()
                }
            }, reconnectInterval, TimeUnit.MILLISECONDS)
        }
    }

    private fun cancelPendingReconnect() {
        reconnectFuture?.cancel(false)
        reconnectFuture = null
    }

    fun forceReconnect() {
        // ✅ 使用同步块，避免竞态条件
        synchronized(connectLock) {
            // Calls less than 3 000 ms apart are dropped without any effect. For example, the
            // health check and network recovery firing within 2 s of each other cause one
            // reconnect.
            val now = System.currentTimeMillis()
            if (now - lastReconnectTime < MIN_RECONNECT_INTERVAL) {
                Log.w(TAG, "Reconnect too frequent, skipping")
                return
            }

            // The timestamp and the counter and flag resets are applied even when the in-progress
            // check below then returns without reconnecting.
            lastReconnectTime = now

            cancelNetworkStableCheck()
            cancelConnectTimeout()
            cancelPendingReconnect()

            isManualDisconnect = false
            shouldReconnect = true
            currentReconnectAttempts = 0
            reconnectScheduled = false

            // 如果正在连接，跳过
            if (isConnecting.get()) {
                Log.d(TAG, "Already connecting, skip forceReconnect")
                return
            }

            // The old socket is detached at once so its callbacks no longer match the stored
            // reference. Its close runs on the scheduler, away from the caller's thread, which is
            // usually the main thread.
            val oldWebSocket = webSocket
            webSocket = null
            isConnected = false

            // ✅ 重置状态，为新连接做准备
            isConnecting.set(false)
            isConnectingToNetwork = false

            stopHealthCheck()
            cancelConnectTimeout()

            if (oldWebSocket != null) {
                scheduler.execute {
                    try {
                        oldWebSocket.close(NORMAL_CLOSURE_CODE, "Force reconnect")
                    } catch (e: Exception) {
                        Log.d(TAG, "Error closing old WebSocket during force reconnect: ${e.message}")
                    }
                }
            }

            Log.i(TAG, "Force reconnect, creating new connection...")
            // connect() re-enters connectLock on the same thread, which synchronized allows, and
            // starts the new attempt.
            connect()
        }
    }

    private fun initNetworkMonitoring() {
        checkCurrentNetworkState()
        setupNetworkCallback()
    }

    private fun setupNetworkCallback() {
        // Registered for networks that have both internet and validated capabilities. The
        // callbacks update isNetworkAvailable and route changes into handleNetworkRecovery() or
        // handleNetworkLoss().
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            private var currentNetwork: Network? = null
            private var isNetworkValid = false

            override fun onAvailable(network: Network) {
                Log.i(TAG, "Network available: $network")
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                // Only the internet capability is checked here, so recovery can start before
                // validation. The later onCapabilitiesChanged then sees the flag already true and
                // skips.
                if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    isNetworkAvailable.set(true)
                    handleNetworkRecovery()
                }
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                Log.i(TAG, "Network capabilities changed: $network")

                // Acts only on transitions: a validated network while the flag is false triggers
                // recovery, and losing either capability while the flag is true triggers the loss
                // path.
                val hasValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                val isValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

                if (hasValidated && isValidated) {
                    if (!isNetworkAvailable.get()) {
                        isNetworkAvailable.set(true)
                        handleNetworkRecovery()
                    } else {
                        Log.d(TAG, "Network already available, skip")
                    }
                } else {
                    if (isNetworkAvailable.get()) {
                        isNetworkAvailable.set(false)
                        handleNetworkLoss()
                    }
                }
            }

            override fun onLost(network: Network) {
                Log.w(TAG, "Network lost: $network")
                // The flag drops at once, and 1 500 ms later, on the main thread, the code checks
                // whether any other network is validated for internet. If one is, the loss is
                // treated as a switch and recovery runs.
                if (currentNetwork == network || currentNetwork == null) {
                    isNetworkAvailable.set(false)

                    Handler(Looper.getMainLooper()).postDelayed({
                        if (hasAvailableNetwork()) {
                            Log.d(TAG, "Other network available, trigger recovery")
                            isNetworkAvailable.set(true)
                            handleNetworkRecovery()
                        } else {
                            Log.d(TAG, "No network available")
                            handleNetworkLoss()
                        }
                    }, 1500)
                }
            }
        }

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()

        try {
            // A registration failure is only logged. After that, isNetworkAvailable changes only
            // through checkNetworkStatus() and the flag updates made by the connection code
            // itself.
            connectivityManager.registerNetworkCallback(request, networkCallback!!)
            Log.i(TAG, "Network callback registered")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register network callback: ${e.message}")
        }
    }

    private fun hasAvailableNetwork(): Boolean {
        val networks = connectivityManager.allNetworks
        for (network in networks) {
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return true
            }
        }
        return false
    }

    private fun switchToAvailableNetwork() {
        val networks = connectivityManager.allNetworks
        for (network in networks) {
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                connectivityManager.bindProcessToNetwork(network)
                Log.i(TAG, "Bound to new network: $network")
                return
            }
        }
    }

    private fun setupLegacyNetworkMonitoring() {
        scheduler.scheduleAtFixedRate({
            val wasAvailable = isNetworkAvailable.get()
            checkCurrentNetworkState()
            val isNowAvailable = isNetworkAvailable.get()

            if (wasAvailable != isNowAvailable) {
                if (isNowAvailable) {
                    handleNetworkRecovery()
                } else {
                    handleNetworkLoss()
                }
            }
        }, 0, 10, TimeUnit.SECONDS)
    }

    private fun checkCurrentNetworkState() {
        try {
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            // Uses the older active-network query, where a network that is still connecting
            // already counts as available.
            val available = networkInfo?.isConnectedOrConnecting == true
            if (isNetworkAvailable.get() != available) {
                Log.i(TAG, "Network state changed: ${if (available) "Available" else "Unavailable"}")
                isNetworkAvailable.set(available)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking network state: ${e.message}")
        }
    }

    private fun handleNetworkLoss() {
        Log.w(TAG, "Handling network loss")

        cancelNetworkStableCheck()
        cancelPendingReconnect()
        reconnectScheduled = false
        stopHealthCheck()
        cancelConnectTimeout()

        // The socket reference is detached before closing. Because isNetworkAvailable is already
        // false on the callback paths, the onClosed or onFailure that follows does not schedule a
        // reconnect.
        val oldWebSocket = webSocket
        webSocket = null

        if (oldWebSocket != null) {
            try {
                oldWebSocket.close(NORMAL_CLOSURE_CODE, "Network lost")
            } catch (e: Exception) {
                // ignore
            }
        }
        isConnected = false

        // Clearing the connect flags under the lock releases any attempt in progress, so recovery
        // can start a fresh one.
        synchronized(connectLock) {
            isConnecting.set(false)
            isConnectingToNetwork = false
        }

        Handler(Looper.getMainLooper()).post {
            listener?.onNetworkUnavailable()
        }
    }

    private fun handleNetworkRecovery() {
        Log.i(TAG, "Handling network recovery")

        Handler(Looper.getMainLooper()).post {
            listener?.onNetworkAvailable()
        }

        // The listener always hears about recovery first. The reconnect itself is skipped when an
        // attempt, a connection or a scheduled reconnect already exists.
        if (isConnecting.get() || isConnectingToNetwork) {
            Log.d(TAG, "Connection in progress, skip network recovery")
            return
        }

        if (isConnected) {
            Log.d(TAG, "Already connected, skip network recovery")
            return
        }

        if (reconnectScheduled) {
            Log.d(TAG, "Reconnect already scheduled, skip")
            return
        }

        cancelPendingReconnect()
        cancelNetworkStableCheck()

        if (!shouldReconnect || isConnected || isManualDisconnect || !isNetworkAvailable.get()) return

        // ✅ 短暂延迟后重连
        Handler(Looper.getMainLooper()).postDelayed({
            // After 500 ms every condition is checked again, since the network or the connection
            // may have changed during the delay. forceReconnect() still applies its own 3-second
            // throttle.
            if (shouldReconnect && !isManualDisconnect && isNetworkAvailable.get()
                && !isConnected && !isConnecting.get()) {
                Log.i(TAG, "Network recovered, reconnecting immediately...")
                forceReconnect()
            } else {
                Log.d(TAG, "Reconnect cancelled during delay: connected=$isConnected, connecting=${isConnecting.get()}")
            }
        }, 500) // 只等 500ms 让网络稳定
    }

    fun checkNetworkStatus() {
        checkCurrentNetworkState()
    }

    private fun notifyError(error: String) {
        Handler(Looper.getMainLooper()).post {
            listener?.onError(error)
        }
    }

    fun isConnectionAlive(timeoutSeconds: Long = 180): Boolean {
        if (!isConnected()) return false
        if (webSocket == null) return false
        // The timeout is in seconds, so the default of 180 means the last message must be under
        // 180 000 ms old.
        return System.currentTimeMillis() - lastReceiveTime < timeoutSeconds * 1000
    }

    fun destroy() {
        isManualDisconnect = true
        shouldReconnect = false
        disconnectInternal()
        cancelNetworkStableCheck()
        cancelConnectTimeout()

        // shutdownNow() cancels every pending timer. A fresh executor replaces it so that later
        // schedule calls on this object are not rejected by a terminated executor.
        scheduler.shutdownNow()
        scheduler = Executors.newSingleThreadScheduledExecutor()

        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                Log.e(TAG, "Error unregistering network callback: ${e.message}")
            }
            networkCallback = null
        }

        val ws = webSocket
        webSocket = null
        if (ws != null) {
            try {
                ws.close(NORMAL_CLOSURE_CODE, "Destroy")
            } catch (e: Exception) {
                // ignore
            }
        }

        // Shutting down the dispatcher's executor leaves this client unable to start new calls.
        // Clearing the instance makes getInstance build a new manager with its own client.
        okHttpClient.dispatcher.executorService.shutdown()
        instance = null
        Log.i(TAG, "WebSocketManager destroyed")
    }

    fun getWebSocketState(): WebSocketState {
        // Connecting is checked first, so it is reported even during the brief window in onOpen
        // where isConnected is already true.
        return when {
            isConnecting.get() -> WebSocketState.CONNECTING
            isConnected -> WebSocketState.CONNECTED
            else -> WebSocketState.DISCONNECTED
        }
    }
}
