/*
 * Keeps one app-wide WebSocket connection open through OkHttp, sends and answers a JSON PING/PONG
 * heartbeat, and reconnects after failures or network changes. connect() sets the connecting flag
 * under connectLock, starts a 15-second timeout and hands off to doConnectInternal.
 * doConnectInternal opens the socket and tags it with a new connection id; each OkHttp callback
 * compares that id with currentConnectionId, so events from sockets that have been replaced are
 * dropped. onClosed, onFailure and the timeout call scheduleReconnect, which runs connect() later
 * on the single-thread scheduler; forceReconnect resets the state at once and connects again. A
 * ConnectivityManager callback registered at construction flips networkAvailable and calls
 * handleNetworkLoss or handleNetworkRecovery, and every listener callback is posted to the main
 * looper.
 */
package com.ixsaria.main.websocket

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.ixsaria.network.interceptor.DynamicUrlInterceptor
import java.net.SocketException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString

/**
 * The constructor is private, so the only way to get an instance is getInstance. That method
 * passes the application context, so the singleton never holds an Activity.
 */
class BestOkhttpClientWebSocketManager private constructor(private val context: Context) {



    // ===== 回调接口 =====
    interface WebSocketListener {
        /**
         * Posted to the main thread from onOpen, after the health check has started and before the
         * connecting flag is released.
         */
        fun onConnected()
        /**
         * Posted after onClosed and after onFailure of the current connection.
         */
        fun onDisconnected()
        /**
         * Receives text frames and UTF-8-decoded binary frames. Heartbeat PING and PONG messages
         * are handled internally and never reach this callback.
         */
        fun onMessageReceived(message: String)
        /**
         * Every error is delivered through notifyError, so it always arrives on the main thread.
         */
        fun onError(error: String)
        /**
         * Called from handleNetworkLoss after the socket has been closed and all timers cancelled.
         */
        fun onNetworkUnavailable()
        /**
         * Called at the start of handleNetworkRecovery, before any check on whether a reconnect is
         * needed.
         */
        fun onNetworkAvailable()
        fun onTokenExpired()
    }

    // ===== 私有成员 =====
    private val gson = Gson()

    /**
     * When this is empty, doConnectInternal reports "Server URL is not set", clears the connecting
     * flag and schedules no reconnect.
     */
    private var serverUrl: String = ""

    /**
     * Delay in milliseconds for a scheduled reconnect attempt. It is also the wait before
     * scheduleReconnect retries when a connection is still in progress.
     */
    private var reconnectInterval: Long = 5000L

    /**
     * Period of the health check in milliseconds. startHealthCheck reads it only when it
     * schedules, so a change takes effect at the next onOpen.
     */
    private var heartbeatInterval: Long = 30_000L
    /**
     * scheduleReconnect refuses once currentReconnectAttempts reaches this value. The default
     * Int.MAX_VALUE means attempts are practically unbounded.
     */
    private var maxReconnectAttempts: Int = Int.MAX_VALUE

    /**
     * Cleared by disconnect() and destroy(). Set back to true by doConnectInternal and
     * forceReconnect, so any new connect re-enables automatic reconnects.
     */
    private var shouldReconnect = true

    /**
     * Together with shouldReconnect, this gates every automatic reconnect path: onClosed,
     * onFailure, the timeout, the health check and network recovery.
     */
    private var isManualDisconnect = false

    /**
     * Counts scheduled reconnect attempts. It is reset to 0 in onOpen and in forceReconnect.
     */
    private var currentReconnectAttempts = 0
    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Starts as true and is corrected by checkCurrentNetworkState at construction. It is atomic
     * because the network callback, the main looper and the scheduler thread all write it.
     */
    private val networkAvailable = AtomicBoolean(true)
    // ===== OkHttpClient 实例 =====


    private val okHttpClient: OkHttpClient by lazy {
        // A ping interval of 0 disables OkHttp's own ping frames, so liveness is judged only by
        // the JSON PING/PONG exchange in the health check.
        OkHttpClient.Builder()
            .pingInterval(0, TimeUnit.MILLISECONDS) // 禁用内置 ping，使用自定义 PING

            // The "app.server" setting (scheme://host:port), when set, replaces those of the socket URL.
            .addInterceptor(DynamicUrlInterceptor { System.getProperty("app.server") ?: "" })
            .retryOnConnectionFailure(true)
            .build()
    }
    // 连接状态锁
    private val connectLock = Any()
    /**
     * Set to true only in onOpen of the current connection. The public isConnected() also requires
     * network availability and a non-null socket.
     */
    private var isConnected = false
    /**
     * True from connect() until onOpen, onClosed, onFailure, the 15-second timeout, an early exit
     * in doConnectInternal, forceReconnect or a network loss clears it.
     */
    private val connecting = AtomicBoolean(false)
    /**
     * Only one listener is kept. Setting a new one replaces the old, and callbacks read it when
     * they run on the main thread.
     */
    private var listener: WebSocketListener? = null
    /**
     * The socket of the latest attempt. It is nulled before being replaced, so callbacks of an
     * older socket fail the identity check in onOpen.
     */
    private var webSocket: WebSocket? = null


    // 保证只有一个线程在运行，且事件顺序
    private var scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * Handle of the fixed-rate heartbeat task. stopHealthCheck cancels it without interrupting a
     * run that is in progress.
     */
    private var healthCheckFuture: ScheduledFuture<*>? = null
    /**
     * Handle of the pending delayed reconnect or deferred retry. cancelPendingReconnect clears it.
     */
    private var reconnectFuture: ScheduledFuture<*>? = null
    /**
     * Kept so that destroy() can unregister the same callback instance it registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    // 防抖和重复调用控制
    private var reconnectScheduled = false
    /**
     * Only ever incremented, so each call to doConnectInternal gets an id no earlier attempt has
     * used.
     */
    private var connectionIdCounter: Long = 0L
    /**
     * The id of the newest attempt. Each OkHttp callback captures its own id and ignores events
     * when the two differ.
     */
    private var currentConnectionId: Long = 0L
    /**
     * Serialises the checks and the scheduling inside scheduleReconnect, including the checks in
     * the delayed tasks it creates.
     */
    private val reconnectLock = Any()
    /**
     * Written only by forceReconnect. forceReconnect refuses to act within 3000 ms of it, and
     * scheduleReconnect delays its attempt past that window; for example, forceReconnect at
     * t=10000 followed by scheduleReconnect at t=12000 gives 2000 < 3000, so the reconnect waits
     * at least until t=13000.
     */
    private var lastReconnectTime = 0L
    private val MIN_RECONNECT_INTERVAL = 3000L  // 最小重连间隔 3 秒

    private var lastNetworkRecoveryTime = 0L
    private val NETWORK_RECOVERY_DEBOUNCE = 3000L
    /**
     * The delay handleNetworkRecovery waits on the main looper before calling forceReconnect.
     */
    private val NETWORK_RECOVERY_DELAY = 300L  // 网络恢复后延迟重连时间
    /**
     * Compared in checkCurrentNetworkState, so a change of network type is logged and stored even
     * when availability stays the same.
     */
    private var lastNetworkType: String = "unknown"  // 记录上一次的网络类型

    // 标记是否正在连接网络
    var isConnectingToNetwork: Boolean = false
        /**
         * Moves together with the connecting flag. handleNetworkRecovery checks both flags before
         * it starts a reconnect.
         */
        private set

    // 连接超时定时器
    private var connectTimeoutFuture: ScheduledFuture<*>? = null
    /**
     * Reset in onOpen and incremented by each PING that is actually sent.
     */
    var pingCount = 0
        private set
    /**
     * Reset in onOpen and incremented for each PONG received from the server.
     */
    var pongCount = 0
        private set
    /**
     * The time of the oldest PING still awaiting a PONG. A value of 0 means no PING is awaiting a
     * PONG, so the missed-PONG check is skipped.
     */
    private var lastPingTime = 0L
    /**
     * Cleared by any PONG that arrives and by a health-check tick that finds no timeout.
     */
    private var missedPongs = 0
    /**
     * After two consecutive missed PONG timeouts, the health check forces a reconnect.
     */
    private val MAX_MISSED_PONGS = 2


    /**
     * Updated only when a PING is sent. sendMessage does not change it.
     */
    var lastSendTime: Long = 0L
        private set
    /**
     * Updated on every incoming frame and reset in onOpen. The 3-minute idle check and
     * isConnectionAlive both measure from it.
     */
    var lastReceiveTime: Long = 0L
        private set

    init {
        // Network monitoring begins as soon as the singleton is built, and it stays registered
        // until destroy().
        initNetworkMonitoring()
    }

    // ===== Public API =====

    fun setWebSocketListener(listener: WebSocketListener) {
        this.listener = listener
    }

    fun setServerUrl(serverUrl: String) {
        this.serverUrl = serverUrl
    }

    fun setReconnectInterval(interval: Long) {
        reconnectInterval = interval
    }

    /**
     * Only affects the next startHealthCheck, because scheduleAtFixedRate fixes the period when it
     * is called.
     */
    fun setHeartbeatInterval(interval: Long) {
        heartbeatInterval = interval
    }

    /**
     * Compared with currentReconnectAttempts on every scheduleReconnect and inside the delayed
     * reconnect task.
     */
    fun setMaxReconnectAttempts(attempts: Int) {
        maxReconnectAttempts = attempts
    }

    // ==== 对外状态检查方法 ====
    fun isNetworkAvailable(): Boolean = networkAvailable.get()
    /**
     * Reports the raw in-progress flag, which stays true until a callback, the timeout or a reset
     * clears it.
     */
    fun isConnecting(): Boolean = connecting.get()

    /**
     * 连接 WebSocket
     */
    fun connect() {
        // The checks and the setting of the flag happen under one lock, so two concurrent calls
        // cannot both start an attempt. The actual work in doConnectInternal runs outside the
        // lock.
        synchronized(connectLock) {
            if (connecting.get()) {
                Log.w(TAG, "Connection already in progress")
                return
            }
            if (isConnected) {
                Log.w(TAG, "Already connected")
                return
            }
            Log.d(TAG, "connect() setting isConnecting=true, current isConnecting=${connecting.get()}")
            connecting.set(true)
            // This call is itself the attempt, so the pending-reconnect mark is cleared to let
            // later failures schedule again.
            reconnectScheduled = false
            isConnectingToNetwork = true
            // 启动连接超时定时器（15秒内必须连接成功）
            startConnectTimeout()
        }

        // Runs on the caller's thread. It may be the main thread, the scheduler thread or a thread
        // holding connectLock through forceReconnect.
        doConnectInternal()
    }

    /**
     * 内部方法：实际执行连接逻辑
     */
    private fun doConnectInternal() {

        // Checked again because the timeout, forceReconnect or a network loss may have cleared the
        // flag since connect() released the lock.
        if (!connecting.get() || isConnected) {
            Log.d(TAG, "Connection cancelled or already connected, skip doConnectInternal")
            return
        }
        try {
            // Early exits clear the connecting flags and cancel the timeout but schedule no
            // reconnect, because nothing will change until the caller acts.
            if (serverUrl.isEmpty()) {
                Log.e(TAG, "Server URL is not set")
                notifyError("Server URL is not set")

                synchronized(connectLock) {
                    connecting.set(false)
                    isConnectingToNetwork = false
                }
                cancelConnectTimeout()
                return
            }

            // Reconnecting here is left to handleNetworkRecovery once the network callback reports
            // a usable network again.
            if (!networkAvailable.get()) {
                Log.w(TAG, "Network unavailable, cannot connect")
                notifyError("Network unavailable")

                synchronized(connectLock) {
                    connecting.set(false)
                    isConnectingToNetwork = false
                }
                cancelConnectTimeout()
                return
            }

            // 【关键】清理旧的 WebSocket
            closeWebSocket(NORMAL_CLOSURE_CODE, "New connection")

            // 重置标志
            isManualDisconnect = false
            // Setting this means calling connect() re-enables automatic reconnects even after an
            // earlier disconnect().
            shouldReconnect = true

            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse; the
            // catch block at the end then reports it and may schedule a reconnect.
            val request = Request.Builder()
                .url(serverUrl)
                .build()

            // 增加连接 ID，用于标识连接
            val connectionId = connectionIdCounter + 1L
            // For example, a counter of 4 gives this attempt id 5. Callbacks still arriving from
            // attempt 4 then see 5 != 4 and return.
            connectionIdCounter = connectionId
            currentConnectionId = connectionId
            Log.i(TAG, "Connecting to: $serverUrl (connectionId: $connectionId)")

            // 【重要】在 newWebSocket 之前先清空 webSocket 引用
            webSocket = null

            // newWebSocket returns at once, and the listener below is called later on OkHttp's
            // threads.
            webSocket = okHttpClient.newWebSocket(request, object : okhttp3.WebSocketListener() {

                override fun onOpen(webSocket: WebSocket, response: Response) {
                    // The id check catches any newer attempt. The identity check also catches
                    // forceReconnect, which nulls the field before connecting. A stale socket that
                    // opens anyway is closed so it does not stay open.
                    if (currentConnectionId != connectionId || this@BestOkhttpClientWebSocketManager.webSocket != webSocket) {
                        Log.w(TAG, "onOpen from stale connection, ignoring (connectionId: $connectionId)")
                        webSocket.close(NORMAL_CLOSURE_CODE, "Stale connection")
                        return
                    }
                    Log.i(TAG, "WebSocket connected (connectionId: $connectionId)")
                    isConnected = true
                    currentReconnectAttempts = 0
                    //重置心跳统计
                    pingCount = 0
                    pongCount = 0
                    missedPongs = 0
                    // Starting the idle clock at open stops the 3-minute check from firing on a
                    // value left over from an earlier connection.
                    lastReceiveTime = System.currentTimeMillis()
                    lastPingTime = 0L              // 重置 lastPingTime

                    // 立即取消连接超时定时器
                    cancelConnectTimeout()

                    // The first PING goes out immediately, because the health check has an initial
                    // delay of 0.
                    startHealthCheck()
                    Handler(Looper.getMainLooper()).post {
                        listener?.onConnected()
                    }
                    // The connecting flag is released last, so a concurrent connect() keeps being
                    // rejected until setup is complete.
                    synchronized(connectLock) {
                        Log.d(TAG, "onOpen releasing isConnecting")
                        connecting.set(false)
                        isConnectingToNetwork = false
                    }
                }


                override fun onMessage(webSocket: WebSocket, text: String) {
                    // Any frame counts as activity for the idle check, not only PONG messages.
                    lastReceiveTime = System.currentTimeMillis()   // 记录接收活动
                    handleMessage(text)
                }

                // Binary frames are decoded as UTF-8 and go through the same heartbeat filter as
                // text. A decoding failure is logged and the frame is dropped.
                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    lastReceiveTime = System.currentTimeMillis()   // 记录接收活动
                    try {
                        val text = bytes.string(Charsets.UTF_8)
                        handleMessage(text)
                    } catch (e: Exception) {
                        Log.w(TAG, "Failed to parse binary message: ${e.message}")
                    }
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    Log.i(TAG, "WebSocket closing: code=$code, reason=$reason, connectionId=$connectionId")
                    // Answering the server's close with code 1000 completes the closing handshake,
                    // after which OkHttp calls onClosed.
                    webSocket.close(NORMAL_CLOSURE_CODE, null)
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    // Only the id is compared here. Sockets closed by closeWebSocket during a new
                    // attempt carry an old id and are ignored.
                    if (currentConnectionId != connectionId) {
                        Log.d(TAG, "Stale connection closed, ignoring (connectionId: $connectionId)")
                        return
                    }
                    Log.i(TAG, "WebSocket closed: code=$code, reason=$reason, connectionId=$connectionId")
                    // Clears all timers and flags before notifying, so a reconnect scheduled below
                    // starts from a clean state.
                    isConnected = false
                    stopHealthCheck()
                    cancelConnectTimeout()
                    cancelNetworkStableCheck()
                    synchronized(connectLock) {

                        Log.d(TAG, "onClosed resetting isConnecting, was ${connecting.get()}")
                        connecting.set(false)
                        isConnectingToNetwork = false
                    }

                    Handler(Looper.getMainLooper()).post {
                        listener?.onDisconnected()
                    }

                    // 决定是否重连
                    if (shouldReconnect && !isManualDisconnect && networkAvailable.get()) {
                        scheduleReconnect()
                    }
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    if (currentConnectionId != connectionId) {
                        Log.d(TAG, "Stale connection failure, ignoring (connectionId: $connectionId)")
                        return
                    }
                    // Handles handshake failures, I/O errors and exceptions thrown inside this
                    // listener, and runs the same cleanup as onClosed.
                    Log.e(TAG, "WebSocket error: ${t.message}, connectionId: $connectionId", t)
                    isConnected = false
                    stopHealthCheck()
                    cancelConnectTimeout()
                    cancelNetworkStableCheck()
                    synchronized(connectLock) {

                        Log.d(TAG, "onFailure resetting isConnecting, was ${connecting.get()}")
                        connecting.set(false)
                        isConnectingToNetwork = false
                    }

                    // For these socket messages the method skips notifyError, but still reports
                    // the disconnect and schedules a reconnect while the network is available.
                    if (t is SocketException) {
                        val errorMsg = t.message ?: ""
                        if (errorMsg.contains("Broken pipe", ignoreCase = true) ||
                            errorMsg.contains("Software caused connection abort", true) ||
                            errorMsg.contains("Connection reset", true) ||
                            errorMsg.contains("Socket closed", true) ||
                            errorMsg.contains("Network is unreachable", true)
                        ) {
                            Log.d(TAG, "Socket error: $errorMsg, waiting for network recovery")
                            Handler(Looper.getMainLooper()).post {
                                listener?.onDisconnected()
                            }
                            if (shouldReconnect && !isManualDisconnect && networkAvailable.get()) {
                                scheduleReconnect()
                            }
                            return
                        }
                    }

                    // Every other failure is reported as an error first and then as a disconnect,
                    // both on the main thread.
                    notifyError(t.message ?: "Unknown error")

                    Handler(Looper.getMainLooper()).post {
                        listener?.onDisconnected()
                    }

                    if (shouldReconnect && !isManualDisconnect && networkAvailable.get()) {
                        scheduleReconnect()
                    }
                }
            })
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously while building the request or creating the
            // socket, not later connection failures, which arrive in onFailure.
            Log.e(TAG, "Connect error: ${e.message}", e)
            notifyError(e.message ?: "Unknown error")
            isConnectingToNetwork = false
            cancelConnectTimeout()
            synchronized(connectLock) {
                connecting.set(false)
            }
            if (shouldReconnect && !isManualDisconnect && networkAvailable.get()) {
                scheduleReconnect()
            }
        }
    }

    /**
     * 启动连接超时定时器
     */
    private fun startConnectTimeout() {
        // Cancelling first keeps at most one timeout pending.
        cancelConnectTimeout()
        // Runs on the scheduler thread after 15 s. When onOpen has already set isConnected or a
        // callback has cleared the flag, it does nothing.
        connectTimeoutFuture = scheduler.schedule(Runnable {
            if (connecting.get() && !isConnected) {
                Log.w(TAG, "⚠️ Connect timeout after 15s, resetting state")
                synchronized(connectLock) {
                    connecting.set(false)
                    isConnectingToNetwork = false
                }
                if (shouldReconnect && !isManualDisconnect && networkAvailable.get()) {
                    scheduleReconnect()
                }
            }
        }, 15, TimeUnit.SECONDS)
    }

    /**
     * 取消连接超时定时器
     */
    private fun cancelConnectTimeout() {
        // cancel(false) does not interrupt a task that is already running; it only prevents runs
        // that have not started.
        connectTimeoutFuture?.let {
            if (!it.isDone) {
                it.cancel(false)
            }
        }
        connectTimeoutFuture = null
    }

    /**
     * 取消网络稳定性检查定时器
     */
    private fun cancelNetworkStableCheck() {
        networkStableFuture?.let {
            if (!it.isDone) {
                it.cancel(false)
            }
        }
        networkStableFuture = null
    }

    private var networkStableFuture: ScheduledFuture<*>? = null

    /**
     * Uses substring matching, not JSON parsing. Both "message":"PING" and "message": "PING"
     * match, while any other spacing passes through to the listener as a normal message.
     */
    private fun handleMessage(text: String) {
        // 检查是否为 PING
        if (text.contains("\"message\":\"PING\"") || text.contains("\"message\": \"PING\"")) {
            // A server PING such as {"message":"PING","timestamp":1} is answered with a PONG and
            // not forwarded to the listener.
            sendPongMessage()
            return
        }

        // 检查是否为 PONG（服务器响应）
        if (text.contains("\"message\":\"PONG\"") || text.contains("\"message\": \"PONG\"")) {
            // A PONG clears missedPongs, which resets the timeout counter used by the health
            // check.
            pongCount++
            missedPongs = 0  // 收到 PONG，清零
            lastPingTime = 0L
            lastReceiveTime = System.currentTimeMillis()
            Log.d(TAG, "♥ PONG received #$pongCount")
            return
        }
        // Everything that is not a heartbeat goes to the listener on the main thread, in arrival
        // order.
        Handler(Looper.getMainLooper()).post {
            listener?.onMessageReceived(text)
        }
    }


    /**
     * 关闭 WebSocket 连接
     * @param code 关闭码，默认 1000（正常关闭）
     * @param reason 关闭原因（可选）
     */
    private fun closeWebSocket(code: Int = NORMAL_CLOSURE_CODE, reason: String? = null) {
        // The field is cleared before closing, so callbacks from this socket fail the identity
        // check. isConnected ends false whether or not close throws.
        val currentWebSocket = webSocket
        webSocket = null

        if (currentWebSocket == null) {
            isConnected = false
            return
        }

        try {
            currentWebSocket.close(code, reason)
        } catch (e: Exception) {
            if (e is SocketException) {
                Log.d(TAG, "Socket exception during close: ${e.message}")
            } else {
                Log.e(TAG, "Error closing WebSocket: ${e.message}")
            }
        } finally {
            isConnected = false
        }
    }

    /**
     * 主动断开连接
     */
    fun disconnect() {
        // The flags are set before closing, so onClosed for this socket, which still has the
        // current id, does not schedule a reconnect.
        isManualDisconnect = true
        shouldReconnect = false
        disconnectInternal()
    }

    /**
     * Stops every timer first so nothing can reopen the connection while it is being closed.
     */
    private fun disconnectInternal() {
        stopHealthCheck()
        cancelPendingReconnect()
        cancelNetworkStableCheck()
        cancelConnectTimeout()
        closeWebSocket(NORMAL_CLOSURE_CODE, "Manual disconnect")
        Log.i(TAG, "WebSocket disconnected")
    }

    /**
     * 发送消息（必须已连接）
     */
    fun sendMessage(message: String) {
        // Reads the field once into a local, because other threads may null it between the check
        // and the send.
        val ws = webSocket
        if (ws == null) {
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
            // OkHttp's send queues the frame for its writer thread; any delivery error surfaces
            // later in onFailure.
            ws.send(message)
            Log.d(TAG, "Message sent: $message")
        } catch (e: Exception) {
            Log.e(TAG, "Send message error: ${e.message}")
            notifyError("Send failed: ${e.message}")
        }
    }

    // ===== 健康检查（含 PING 心跳） =====
    private fun startHealthCheck() {
        // Stops any previous task, so at most one heartbeat runs on the scheduler at a time.
        stopHealthCheck()  // 先停止旧的
        healthCheckFuture = scheduler.scheduleAtFixedRate({
            try {
                // The task keeps running while disconnected and skips only that tick;
                // stopHealthCheck ends it.
                if (!isConnected || !networkAvailable.get()) return@scheduleAtFixedRate

                val now = System.currentTimeMillis()

                // 1. 如果超过 3 分钟都没收到任何数据，强制重连
                if (now - lastReceiveTime > 180_000) {
                    Log.w(TAG, "⚠️ Health check: no data for 3 minutes, reconnecting...")
                    Handler(Looper.getMainLooper()).post {
                        if (!isManualDisconnect && shouldReconnect && !connecting.get()) {
                            forceReconnect()
                        }
                    }
                    return@scheduleAtFixedRate
                }

                // 2. 检查是否发送了 PING 但没收到 PONG
                if (lastPingTime > 0) {
                    // The counter advances only when the gap since the oldest unanswered PING exceeds
                    // heartbeatInterval + 30000 ms. With the default of 30000 ms, the gap must
                    // exceed 60000 ms.
                    if (now - lastPingTime > (heartbeatInterval + 30_000)) {
                        // 最后一次 PING 发出后超过心跳间隔 + 30 秒仍未收到 PONG
                        missedPongs++
                        Log.w(TAG, "⚠️ Missed PONG #$missedPongs")

                        // After two misses, forceReconnect is posted to the main thread and the
                        // counter is reset, so the next connection starts from zero.
                        if (missedPongs >= MAX_MISSED_PONGS) {
                            Log.w(TAG, "⚠️ Max missed PONGs, reconnecting...")
                            Handler(Looper.getMainLooper()).post {
                                if (!isManualDisconnect && shouldReconnect && !connecting.get()) {
                                    forceReconnect()
                                }
                            }
                            missedPongs = 0
                            return@scheduleAtFixedRate
                        }
                    } else {
                        // 没有超时，重置 missedPongs
                        missedPongs = 0
                    }
                }

                // 3. 发送 PING（每次健康检查发一次）
                sendPingMessage()
                // Set after sendPingMessage returns when no earlier PING awaits a PONG, even
                // when that method skipped the send because the socket was gone.
                if (lastPingTime == 0L) lastPingTime = System.currentTimeMillis()

            } catch (e: Exception) {
                Log.e(TAG, "Health check error: ${e.message}", e)
            }
        }, 0, heartbeatInterval, TimeUnit.MILLISECONDS)
    }

    /**
     * Called before every new start and on close, failure, network loss and disconnect.
     */
    private fun stopHealthCheck() {
        healthCheckFuture?.let {
            if (!it.isDone) {
                it.cancel(false)
            }
        }
        healthCheckFuture = null
    }
    // 发送 PING
    private fun sendPingMessage() {
        // Serialises a map with Gson, such as {"message":"PING","timestamp":...}. If sending
        // throws, forceReconnect is posted unless reconnects are disabled.
        try {
            val ws = webSocket
            if (ws == null || !isConnected) return

            pingCount++
            val ping = mapOf(
                "message" to "PING",
                "timestamp" to System.currentTimeMillis()
            )
            val json = gson.toJson(ping)
            ws.send(json)
            lastSendTime = System.currentTimeMillis()
            Log.d(TAG, "♥ PING sent #$pingCount")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send PING", e)
            if (!isManualDisconnect && shouldReconnect) {
                Handler(Looper.getMainLooper()).post {
                    if (!isManualDisconnect && shouldReconnect) forceReconnect()
                }
            }
        }
    }

    // 服务器主动 PING 时回复 PONG
    private fun sendPongMessage() {
        // The reply echoes the PING's JSON shape with "PONG". Failures are only logged and never
        // trigger a reconnect.
        try {
            val ws = webSocket
            if (ws == null || !isConnected) return

            val pong = mapOf(
                "message" to "PONG",
                "timestamp" to System.currentTimeMillis()
            )
            val json = gson.toJson(pong)
            ws.send(json)
            Log.d(TAG, "♥ PONG sent (response)")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send PONG", e)
        }
    }

    // ===== 重连机制 =====

    companion object {
        /**
         * 1000 is the normal-closure status code defined by the WebSocket protocol (RFC 6455).
         */
        private const val NORMAL_CLOSURE_CODE = 1000
        private const val TAG = "BestOkhttpClientWebSocketManager"
        /**
         * Volatile so the unlocked first read in getInstance sees an instance that is fully
         * constructed.
         */
        @Volatile
        private var instance: BestOkhttpClientWebSocketManager? = null

        @JvmStatic
        fun getInstance(context: Context): BestOkhttpClientWebSocketManager {
            // Double-checked locking ensures only one manager is created even when first calls
            // race.
            return instance ?: synchronized(this) {
                instance ?: BestOkhttpClientWebSocketManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }


    /**
     * Within 3000 ms of a forced reconnect the attempt is delayed past that window. The guards
     * then run in order: already scheduled, network, reconnect disabled, attempt limit,
     * connected, in progress. The first guard that matches returns.
     */
    private fun scheduleReconnect() {
        synchronized(reconnectLock) {
            // 防抖：限制重连频率
            val now = System.currentTimeMillis()
            var reconnectDelay = reconnectInterval
            if (now - lastReconnectTime < MIN_RECONNECT_INTERVAL) {
                Log.d(TAG, "Reconnect too frequent, delaying schedule")
                reconnectDelay = maxOf(reconnectDelay, MIN_RECONNECT_INTERVAL - (now - lastReconnectTime))
            }

            // 如果已经安排了重连，不再重复安排
            if (reconnectScheduled) {
                Log.d(TAG, "Reconnect already scheduled, skipping")
                return
            }

            if (!networkAvailable.get()) {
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

            // While an attempt is running, the method re-enters itself after reconnectInterval,
            // but only if that attempt ended without connecting.
            if (connecting.get()) {
                Log.d(TAG, "Connection in progress, will retry later")
                // 延迟重试，而不是立即返回
                reconnectFuture = scheduler.schedule({
                    synchronized(reconnectLock) {
                        if (shouldReconnect && !isManualDisconnect &&
                            !isConnected && !connecting.get()) {
                            scheduleReconnect()
                        }
                    }
                }, reconnectInterval, TimeUnit.MILLISECONDS)
                return
            }

            // For example, with maxReconnectAttempts 3, attempts 1 to 3 are scheduled; the fourth
            // call finds 3 >= 3 and stops. onOpen or forceReconnect resets the count.
            currentReconnectAttempts++
            reconnectScheduled = true

            Log.i(TAG, "Scheduling reconnect attempt $currentReconnectAttempts after ${reconnectDelay}ms")

            // Drops any earlier pending task so that only this reconnect remains queued.
            cancelPendingReconnect()

            reconnectFuture = scheduler.schedule({
                val readyToConnect = synchronized(reconnectLock) {
                    // Cleared first, so a failure of the connect() below can schedule the next
                    // attempt.
                    reconnectScheduled = false
                    // 再次检查条件
                    shouldReconnect && !isManualDisconnect &&
                        networkAvailable.get() && !isConnected && !connecting.get() &&
                        currentReconnectAttempts <= maxReconnectAttempts
                }
                if (readyToConnect) {
                    Log.i(TAG, "Executing scheduled reconnect")
                    // connect() is called on the scheduler thread after reconnectLock is released.
                    connect()
                }
            }, reconnectDelay, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Cancelling without interrupting leaves a task that is already running to finish.
     */
    private fun cancelPendingReconnect() {
        reconnectFuture?.let {
            if (!it.isDone) {
                it.cancel(false)
            }
        }
        reconnectFuture = null
    }

    /**
     * The whole reset and the new connect run under connectLock. connect() takes the same lock
     * again, which JVM monitors allow on the same thread.
     */
    fun forceReconnect() {
        synchronized(connectLock) {
            // 【限流】防止频繁重连
            val now = System.currentTimeMillis()
            if (now - lastReconnectTime < MIN_RECONNECT_INTERVAL) {
                Log.w(TAG, "Reconnect too frequent, skipping")
                return
            }
            // Recorded before the reset, so scheduleReconnect also waits out the next 3000
            // ms.
            lastReconnectTime = now

            // 取消网络稳定性检查、连接超时和待处理的重连
            cancelNetworkStableCheck()
            cancelConnectTimeout()
            cancelPendingReconnect()

            isManualDisconnect = false
            shouldReconnect = true
            // A forced reconnect starts a fresh attempt budget.
            currentReconnectAttempts = 0
            reconnectScheduled = false

            // 【关键】先保存旧的 WebSocket 引用，然后立即清空，防止 onClosed 回调时清除新连接
            val oldWebSocket = webSocket

            // 【重要】立即清空 webSocket 引用，防止 onClosed 回调时清除新连接
            webSocket = null
            // Clearing both flags here lets connect() pass its checks even if the old socket had
            // not finished its attempt.
            isConnected = false

            // 【重要】立即重置状态，允许新连接
            connecting.set(false)
            isConnectingToNetwork = false

            // 停止相关定时器
            stopHealthCheck()
            cancelConnectTimeout()

            // 在后台关闭旧连接，避免阻塞新连接
            if (oldWebSocket != null) {

                // Closing on the scheduler means the old socket's later callbacks carry an older
                // id than the one connect() assigns below, so they are ignored.
                scheduler.execute {
                    try {
                        oldWebSocket.close(NORMAL_CLOSURE_CODE, "Force reconnect")
                    } catch (e: Exception) {
                        Log.d(TAG, "Error closing old WebSocket during force reconnect: ${e.message}")
                    }
                }
            }
            // 立即调用 connect() 建立新连接
            Log.i(TAG, "Force reconnect, creating new connection...")
            // Every forced reconnect ends here, so it inherits connect()'s rules: no URL or no
            // network means an error and no attempt.
            connect()
        }
    }
    /**
     * Seeds networkAvailable from the current state before registering, because the callback
     * reports only later changes and matches.
     */
    private fun initNetworkMonitoring() {
        // 先检查当前网络状态
        checkCurrentNetworkState()

        setupNetworkCallback()
    }

    private fun setupNetworkCallback() {
        // Callbacks arrive on a ConnectivityManager thread, while the recovery and loss handlers
        // post their listener calls to the main looper.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            private var currentNetwork: Network? = null

            // Acts only on a change from unavailable to available. A second network appearing
            // while one is already usable is only logged.
            override fun onAvailable(network: Network) {
                Log.i(TAG, "Network available: $network")
                // 检查网络是否真的可用（可以访问互联网）
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    if (!networkAvailable.get()) {
                        networkAvailable.set(true)
                        handleNetworkRecovery()
                    } else {
                        // 网络已经可用，可能是网络切换（如WiFi到移动数据）
                        Log.d(TAG, "Network already available, skip")
                    }
                }
            }

            // Requires both INTERNET and VALIDATED. Each change in either direction runs the
            // recovery or loss handler once, and repeated reports of the same state are ignored.
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                Log.i(TAG, "Network capabilities changed: $network")
                // 检查是否有互联网访问能力和验证能力（NET_CAPABILITY_VALIDATED）
                val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                val isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                
                if (hasInternet && isValidated) {
                    // 网络可用且已验证（可以真正访问互联网）
                    if (!networkAvailable.get()) {
                        networkAvailable.set(true)
                        handleNetworkRecovery()
                    } else {
                        // 最终状态仍为可用，不触发重连
                        Log.d(TAG, "Network already available, skip")
                    }
                } else {
                    // 网络不可用或无法访问互联网
                    if (networkAvailable.get()) {
                        networkAvailable.set(false)
                        handleNetworkLoss()
                    }
                }
            }

            override fun onLost(network: Network) {
                Log.w(TAG, "Network lost: $network")
                
                // 延迟检查其他网络，给系统时间切换网络
                if (currentNetwork == network || currentNetwork == null) {
                    // The flag is cleared at once so reconnect paths stop. After 1500 ms on the
                    // main looper, all networks are checked before choosing recovery or loss.
                    networkAvailable.set(false)
                    
                    // 延迟1.5秒检查是否有其他网络可用
                    Handler(Looper.getMainLooper()).postDelayed({
                        // 检查是否有其他网络可用
                        val hasOtherNetwork = hasAvailableNetwork()
                        if (hasOtherNetwork) {
                            Log.d(TAG, "Other network available, trigger recovery")
                            networkAvailable.set(true)
                            handleNetworkRecovery()
                        } else {
                            Log.d(TAG, "No network available")
                            handleNetworkLoss()
                        }
                    }, 1500)  // 延迟1.5秒，给系统时间切换网络
                }
            }
        }

        // Only networks that offer internet and have passed validation are reported to this
        // callback.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()

        try {
            // If registration throws, the error is logged and networkAvailable keeps the value
            // seeded by checkCurrentNetworkState.
            connectivityManager.registerNetworkCallback(request, networkCallback!!)
            Log.i(TAG, "Network callback registered")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register network callback: ${e.message}")
        }
    }
    
    /**
     * 检查是否有可用的网络（任何网络）
     * 只返回可以访问互联网的网络
     */
    private fun hasAvailableNetwork(): Boolean {
        // Returns true on the first network that has both INTERNET and VALIDATED, and false when
        // no networks are listed.
        for (network in connectivityManager.allNetworks) {
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return true
            }
        }
        return false
    }

    /**
     * Polls every 10 s on the scheduler and calls the loss or recovery handler only when a check
     * changes the flag.
     */
    private fun setupLegacyNetworkMonitoring() {
        // 定时检查网络状态
        scheduler.scheduleAtFixedRate({
            val previousState = networkAvailable.get()
            checkCurrentNetworkState()
            val currentState = networkAvailable.get()

            if (previousState != currentState) {
                if (currentState) {
                    handleNetworkRecovery()
                } else {
                    handleNetworkLoss()
                }
            }
        }, 0, 10, TimeUnit.SECONDS)
    }

    /**
     * Reads the deprecated activeNetworkInfo and writes the flag only when availability or type
     * changed. It never calls the loss or recovery handlers itself.
     */
    private fun checkCurrentNetworkState() {
        try {
            val activeNetwork = connectivityManager.activeNetworkInfo
            val wasAvailable = networkAvailable.get()
            // isConnectedOrConnecting counts a network that is still connecting as available. This
            // local shadows the isConnected field.
            val isConnected = activeNetwork?.isConnectedOrConnecting == true
            val newType = activeNetwork?.typeName ?: "unknown"

            if (wasAvailable != isConnected || lastNetworkType != newType) {
                Log.i(
                    TAG,
                    "Network state changed: ${if (isConnected) "Available" else "Unavailable"}, type: $newType"
                )
                lastNetworkType = newType
                networkAvailable.set(isConnected)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking network state: ${e.message}")
        }
    }

    /**
     * Schedules no reconnect; a later recovery event is what brings the connection back.
     */
    private fun handleNetworkLoss() {
        Log.w(TAG, "Handling network loss")

        cancelPendingReconnect()
        reconnectScheduled = false
        cancelNetworkStableCheck()
        stopHealthCheck()
        cancelConnectTimeout()

        // The field is cleared before closing, so the socket's callbacks fail the identity check
        // in onOpen.
        val oldWebSocket = webSocket
        webSocket = null
        if (oldWebSocket != null) {
            try {
                oldWebSocket.close(NORMAL_CLOSURE_CODE, "Network lost")
            } catch (e: Exception) {
                // 忽略
            }
        }
        // Resetting every flag here lets the recovery path pass its in-progress checks later.
        isConnected = false
        synchronized(connectLock) {
            connecting.set(false)
            isConnectingToNetwork = false
        }

        // 通知网络丢失
        Handler(Looper.getMainLooper()).post {
            listener?.onNetworkUnavailable()
        }
    }
    
    /**
     * 处理网络恢复（WiFi、移动数据、VPN等）
     * 只在真正需要重连时才触发，避免频繁重连
     */
    private fun handleNetworkRecovery() {
        // The listener is told about recovery before any checks. A reconnect follows only when
        // there is no usable socket, no attempt in progress and none already scheduled.
        Log.i(TAG, "Handling network recovery")


        // 通知网络恢复
        Handler(Looper.getMainLooper()).post {
            listener?.onNetworkAvailable()
        }
        
        // 关键检查：如果已经连接（WebSocket 实例存在且连接状态为 true），直接跳过
        // 注意：需要同时检查 isConnected 和 webSocket 是否为 null，确保状态一致
        Log.d(TAG, "handleNetworkRecovery: isConnected=$isConnected, isConnecting=${connecting.get()}, isConnectingToNetwork=$isConnectingToNetwork, webSocket=${if (webSocket != null) "exists" else "null"}")
        // An open socket that survived the network switch is kept as it is.
        if (isConnected && webSocket != null) {
            Log.d(TAG, "Already connected and WebSocket exists, skip network recovery")
            return
        }
        
        // 如果 isConnected 为 true 但 webSocket 为 null，说明状态不一致，需要修正
        if (isConnected && webSocket == null) {
            // Corrects the flag so that the checks below and connect() can proceed.
            Log.w(TAG, "isConnected is true but webSocket is null, fixing state")
            isConnected = false
            // 继续执行后续逻辑，允许重连
        }
        
        // 防止正在连接时重复触发
        if (connecting.get() || isConnectingToNetwork) {
            // A running attempt will end in onOpen, onClosed, onFailure or the timeout, so no
            // second attempt is started.
            Log.d(TAG, "Connection in progress, skip network recovery")
            return
        }

        // 已安排重连时跳过
        if (reconnectScheduled) {
            Log.d(TAG, "Reconnect already scheduled, skip")
            return
        }

        // 取消之前的重连任务和延迟任务
        cancelPendingReconnect()
        // Clears queued work so that only the delayed forceReconnect below remains.
        cancelNetworkStableCheck()

        if (shouldReconnect && !isManualDisconnect && networkAvailable.get()) {
            // 延迟一段时间后重连，给系统时间完全切换网络
            Handler(Looper.getMainLooper()).postDelayed({
                // Rechecked after the 300 ms delay, because the network or the connection may have
                // changed meanwhile.
                if (shouldReconnect && !isManualDisconnect && networkAvailable.get() && 
                    !isConnected && !connecting.get()) {
                    Log.i(TAG, "Network recovered, reconnecting immediately...")
                    // Still subject to forceReconnect's 3000 ms limit, so recoveries within 3 s of
                    // a previous forced reconnect do nothing.
                    forceReconnect()
                }
            }, NETWORK_RECOVERY_DELAY)
        }
    }

    /**
     * 手动检查网络状态（供外部调用，如页面显示时）
     */
    fun checkNetworkStatus() {
        // Only refreshes the availability flag and type; it neither reconnects nor notifies the
        // listener.
        checkCurrentNetworkState()
    }

    private fun notifyError(error: String) {
        // Posting to the main thread means errors raised on OkHttp or scheduler threads reach the
        // listener on the UI thread.
        Handler(Looper.getMainLooper()).post {
            listener?.onError(error)
        }
    }

    /**
     * 检查连接是否可能假死（无数据接收时间过长）
     */
    fun isConnectionAlive(timeoutSeconds: Long = 180): Boolean {
        // Uses the combined public check, so a lost network also counts as not alive.
        if (!isConnected()) return false
        if (webSocket == null) return false
        val idleTime = System.currentTimeMillis() - lastReceiveTime
        // For example, with the default of 180 s, an idle time of 200000 ms fails the check
        // because it is not below 180000 ms.
        return idleTime < timeoutSeconds * 1000
    }

    /**
     * True only when the socket opened, the network is marked available and a socket reference
     * exists.
     */
    fun isConnected(): Boolean = isConnected && networkAvailable.get() && webSocket != null

    // ===== 资源清理 =====
    fun destroy() {
        // The flags are set first so that the close below, and any callbacks it triggers, schedule
        // nothing.
        isManualDisconnect = true
        shouldReconnect = false

        disconnectInternal()

        // 取消所有定时任务
        cancelNetworkStableCheck()
        cancelConnectTimeout()

        // 立即关闭 scheduler，强制舍弃所有排队任务
        scheduler.shutdownNow()

        // 创建新的 scheduler 实例（如果后续又要连接）
        scheduler = Executors.newSingleThreadScheduledExecutor()

        // After this no network events arrive, so nothing will reconnect this instance on its own.
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                Log.e(TAG, "Error unregistering network callback: ${e.message}")
            }
            networkCallback = null
        }

        // 立即断开 WebSocket
        val ws = webSocket
        webSocket = null
        if (ws != null) {
            try {
                ws.close(NORMAL_CLOSURE_CODE, "Destroy")
            } catch (e: Exception) {
                // 忽略
            }
        }

        // 清理 OkHttpClient
        okHttpClient.dispatcher.executorService.shutdown()

        // Clearing the singleton means the next getInstance builds a new manager with its own
        // client and network callback.
        instance = null
        Log.i(TAG, "WebSocketManager destroyed")
    }

    // 获取当前连接状态
    enum class WebSocketState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
    }


    /**
     * In-progress is checked first, so an attempt started while a socket is still marked open
     * reports CONNECTING.
     */
    fun getWebSocketState(): WebSocketState {
        return when {
            connecting.get() -> WebSocketState.CONNECTING
            isConnected -> WebSocketState.CONNECTED
            else -> WebSocketState.DISCONNECTED
        }
    }
}
