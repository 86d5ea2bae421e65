/*
 * Keeps one shared WebSocket connection open to a configured server and delivers its text frames
 * and state changes to a single listener on the main thread. connect builds a client whose
 * callbacks start a PING heartbeat and a periodic health check on one scheduled executor. Errors
 * and closes feed scheduleReconnect, which retries after a fixed delay up to a maximum count,
 * while forceReconnect tears the client down and reconnects at once, throttled to one call per 3
 * seconds. A ConnectivityManager callback registered at construction tracks validated internet
 * access in networkAvailable and drives the loss and recovery handling. Flags such as connected,
 * shouldReconnect and isManualDisconnect are read from socket, scheduler and main threads, and
 * disconnect and destroy set the manual flags before tearing down so that no path reconnects
 * afterwards.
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake


/**
 * The constructor is private, so instances come only from getInstance. Building one immediately
 * reads the ConnectivityManager and registers network monitoring.
 */
class WebSocketOldReceiver private constructor(private val context: Context) {

    companion object {
        private const val TAG = "WebSocketManager"

        @Volatile
        private var instance: WebSocketOldReceiver? = null

        @JvmStatic
        fun getInstance(context: Context): WebSocketOldReceiver {
            return instance ?: synchronized(this) {
                // The application context is stored so the singleton never holds an Activity. A
                // context passed by later callers is ignored once an instance exists.
                instance ?: WebSocketOldReceiver(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * This class posts every callback to the main Looper, including the network ones, so
     * implementers may touch the UI directly.
     */
    interface WebSocketListener {
        fun onConnected()
        fun onDisconnected()
        fun onMessageReceived(message: String)
        fun onError(error: String)
        fun onNetworkAvailable()
        fun onNetworkUnavailable()
    }

    private var webSocketClient: WebSocketClient? = null
    private var listener: WebSocketListener? = null
    private val disposables = CompositeDisposable()
    private val gson = Gson()
    /**
     * Set true only in onOpen and false in onClose, onError, disconnectInternal and
     * forceReconnect. It is a plain var shared across threads.
     */
    private var connected = false
    private var serverUrl = ""

    // 心跳相关
    private var heartbeatFuture: ScheduledFuture<*>? = null
    private var reconnectFuture: ScheduledFuture<*>? = null
    /**
     * A fixed delay with no backoff: every scheduled attempt waits the same number of
     * milliseconds.
     */
    private var reconnectInterval: Long = 5000
    /**
     * Used as both the initial delay and the period of the heartbeat, and read only when
     * startHeartbeat runs, so a change applies from the next connection.
     */
    private var heartbeatInterval: Long = 55000
    private var maxReconnectAttempts = 5
    /**
     * Incremented by scheduleReconnect and reset to 0 by onOpen, forceReconnect and the network
     * callback's onAvailable.
     */
    private var currentReconnectAttempts = 0
    private var shouldReconnect = true
    /**
     * disconnect and destroy set this true together with shouldReconnect false. Every reconnect
     * path checks both flags.
     */
    private var isManualDisconnect = false

    // 网络监听相关
    private lateinit var connectivityManager: ConnectivityManager
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Starts true, but init immediately overwrites it from the active network before any connect
     * call.
     */
    private val networkAvailable = AtomicBoolean(true)

    // 线程安全锁
    private val connectLock = Any()
    /**
     * Blocks overlapping connect calls. It is set under connectLock and cleared in connect's
     * finally block, so early returns clear it too.
     */
    private val isConnecting = AtomicBoolean(false)

    // 调度器
    private var scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    private var reconnectDisposable: Disposable? = null

    // 状态锁
    private val reconnectLock = Object()
    /**
     * True from the moment a reconnect is scheduled until its delayed task starts. It is guarded
     * by reconnectLock, and it stops onError and onClose from each scheduling their own attempt.
     */
    private var reconnectScheduled = false
    /**
     * Written only by forceReconnect, but read by both forceReconnect and scheduleReconnect. For 3
     * seconds after a forced reconnect, scheduled reconnects are therefore delayed as well.
     */
    private var lastReconnectTime = 0L
    private val MIN_RECONNECT_INTERVAL = 3000L

    // 心跳状态管理
    private val heartbeatRunning = AtomicBoolean(false)
    private var lastPingTime = 0L
    /**
     * Reset to 0 by any received PONG, by stopHeartbeat, and by a heartbeat tick that finds the
     * last PING answered.
     */
    private var missedPongs = 0
    private var lastPongTime = 0L
    private var lastSendTime = 0L
    private var lastReceiveTime = 0L

    private val MAX_MISSED_PONGS = 2
    private val MAX_IDLE_TIME = 180_000L // 3分钟无数据接收视为死连接
    private val HEALTH_CHECK_INTERVAL = 30_000L // 30秒健康检查一次

    // 心跳健康检查定时任务
    private var healthCheckFuture: ScheduledFuture<*>? = null

    // 连接统计
    private var pingCount = 0
    private var pongCount = 0

    /**
     * The network state is read before the callback is registered, so networkAvailable is correct
     * even before the first callback arrives.
     */
    init {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        initNetworkMonitoring()
    }

    fun setWebSocketListener(listener: WebSocketListener) {
        this.listener = listener
    }

    fun setServerUrl(serverUrl: String) {
        this.serverUrl = serverUrl
    }

    fun setReconnectInterval(interval: Long) {
        this.reconnectInterval = interval
    }

    /**
     * Values up to 60 000 ms keep the health check's 60 000 ms PING gap from firing between normal
     * ticks.
     */
    fun setHeartbeatInterval(interval: Long) {
        this.heartbeatInterval = interval
    }

    fun setMaxReconnectAttempts(attempts: Int) {
        this.maxReconnectAttempts = attempts
    }

    fun isNetworkAvailable(): Boolean = networkAvailable.get()

    /**
     * Returns quietly if a connect is already running or a socket is open. Otherwise it builds a
     * fresh client and starts its non-blocking handshake, and the result arrives later through the
     * client's callbacks.
     */
    fun connect() {
        synchronized(connectLock) {
            if (isConnecting.get()) {
                Log.w(TAG, "Connection already in progress")
                return
            }
            if (connected) {
                Log.w(TAG, "Already connected")
                return
            }
            // Only the state checks and flag updates run under the lock. The socket work runs
            // outside it, and the finally block below clears the flag.
            isConnecting.set(true)
            reconnectScheduled = false
        }

        try {
            // These two early returns report through onError but never schedule a reconnect.
            // Recovery then relies on the network callbacks or a caller.
            if (serverUrl.isEmpty()) {
                Log.e(TAG, "Server URL is not set")
                notifyError("Server URL is not set")
                return
            }

            if (!networkAvailable.get()) {
                Log.w(TAG, "Network unavailable, cannot connect")
                notifyError("Network unavailable")
                return
            }

            // Any previous client is closed and dropped first, so this object holds at most one
            // client at a time.
            cleanupWebSocketClient()
            isManualDisconnect = false
            shouldReconnect = true

            // URI.create throws on a malformed URL. The catch below reports that and may schedule
            // a retry.
            val uri = URI.create(serverUrl)
            // The anonymous client's callbacks run on the WebSocket library's own threads, so each
            // listener call inside is posted to the main Looper.
            webSocketClient = object : WebSocketClient(uri) {
                override fun onOpen(handshakedata: ServerHandshake?) {
                    Log.i(TAG, "WebSocket connected")
                    // Opening resets the attempt counter and statistics. Stamping lastReceiveTime
                    // makes both idle checks measure from the moment of opening.
                    connected = true
                    currentReconnectAttempts = 0
                    pingCount = 0
                    pongCount = 0
                    lastReceiveTime = System.currentTimeMillis()
                    startHeartbeat()
                    startHealthCheck()
                    listener?.let { l -> Handler(Looper.getMainLooper()).post { l.onConnected() } }
                }

                // Heartbeat frames are recognised by substring, with or without a space after the
                // colon. For example, {"message":"PONG","timestamp":1} increments pongCount and is
                // not forwarded, and a PING frame gets an automatic reply. Only other text reaches
                // the listener.
                override fun onMessage(message: String?) {
                    message?.let {
                        Log.d(TAG, "Message received: $it")
                        // Every frame, heartbeat frames included, refreshes the idle timer.
                        lastReceiveTime = System.currentTimeMillis()
                        // 检查是否是PONG消息
                        if (it.contains("\"message\":\"PONG\"") || it.contains("\"message\": \"PONG\"")) {
                            pongCount++
                            missedPongs = 0
                            lastPongTime = System.currentTimeMillis()
                            Log.d(TAG, "♥ PONG received #$pongCount")
                        } else if (it.contains("\"message\":\"PING\"") || it.contains("\"message\": \"PING\"")) {
                            // 收到服务器ping，回复pong
                            sendPongMessage()
                        } else {
                            listener?.let { l ->
                                Handler(Looper.getMainLooper()).post { l.onMessageReceived(it) }
                            }
                        }
                    }
                }

                // Timers stop before the reconnect decision. The reconnect runs only if the close
                // was not manual, the network is up and attempts remain.
                override fun onClose(code: Int, reason: String?, remote: Boolean) {
                    Log.w(TAG, "WebSocket closed: $reason")
                    connected = false
                    stopHeartbeat()
                    stopHealthCheck()
                    listener?.let { l -> Handler(Looper.getMainLooper()).post { l.onDisconnected() } }
                    if (shouldReconnect && !isManualDisconnect && networkAvailable.get() &&
                        currentReconnectAttempts < maxReconnectAttempts) {
                        scheduleReconnect()
                    }
                }

                // Uses the same reconnect condition as onClose. When both fire for one failure,
                // reconnectScheduled lets only one attempt through.
                override fun onError(ex: Exception?) {
                    Log.e(TAG, "WebSocket error: ${ex?.message}")
                    connected = false
                    ex?.message?.let { notifyError(it) } ?: notifyError("Unknown error")
                    if (shouldReconnect && !isManualDisconnect && networkAvailable.get() &&
                        currentReconnectAttempts < maxReconnectAttempts) {
                        scheduleReconnect()
                    }
                }
            }

            Log.i(TAG, "Connecting to: $serverUrl")
            // Returns at once. The library opens the socket on its own thread and reports through
            // onOpen, onError or onClose.
            webSocketClient?.connect()

        } catch (e: Exception) {
            Log.e(TAG, "Connect error: ${e.message}", e)
            notifyError(e.message ?: "Unknown error")
            if (shouldReconnect && !isManualDisconnect && networkAvailable.get() &&
                currentReconnectAttempts < maxReconnectAttempts) {
                scheduleReconnect()
            }
        } finally {
            // Runs on every path, including the early returns and exceptions, so a failed attempt
            // never leaves isConnecting stuck at true.
            synchronized(connectLock) {
                isConnecting.set(false)
            }
        }
    }

    /**
     * Runs every 30 000 ms after an initial 30 000 ms delay, separately from the heartbeat. It
     * checks that some frame arrived within 180 000 ms and that a PING was sent within the last 60
     * 000 ms.
     */
    private fun startHealthCheck() {
        stopHealthCheck()
        healthCheckFuture = scheduler.scheduleAtFixedRate({
            try {
                if (connected && networkAvailable.get()) {
                    val now = System.currentTimeMillis()
                    // 检查读空闲
                    if (now - lastReceiveTime > MAX_IDLE_TIME) {
                        Log.w(TAG, "⚠️ Health check: no data for 3 minutes, reconnecting...")
                        // The reconnect is posted to the main thread rather than run on the
                        // scheduler thread. The manual flags are checked again when the post runs.
                        Handler(Looper.getMainLooper()).post {
                            if (!isManualDisconnect && shouldReconnect) {
                                forceReconnect()
                            }
                        }
                    }
                    // 检查心跳超时
                    if (lastPingTime > 0 && now - lastPingTime > MAX_IDLE_TIME / 3) {
                        Log.w(TAG, "⚠️ Health check: PING timeout, reconnecting...")
                        Handler(Looper.getMainLooper()).post {
                            if (!isManualDisconnect && shouldReconnect) {
                                forceReconnect()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Health check error: ${e.message}", e)
            }
        }, HEALTH_CHECK_INTERVAL, HEALTH_CHECK_INTERVAL, TimeUnit.MILLISECONDS)
    }

    private fun stopHealthCheck() {
        // cancel(false) lets a tick that is already running finish instead of interrupting it.
        healthCheckFuture?.apply { if (!isDone) cancel(false) }
        healthCheckFuture = null
    }

    private fun cleanupWebSocketClient() {
        webSocketClient?.apply {
            try {
                // Code 1000 is the standard WebSocket normal-closure code. Exceptions are logged
                // so that teardown always reaches the null assignment.
                if (isOpen) closeConnection(WebSocketConstants.CLOSE_CODE_NORMAL, "Normal closure")
                close()
            } catch (e: Exception) {
                Log.e(TAG, "Error closing WebSocket: ${e.message}")
            }
        }
        webSocketClient = null
    }

    /**
     * The flags are set before teardown so that the onClose triggered by closing the client finds
     * reconnection disabled.
     */
    fun disconnect() {
        isManualDisconnect = true
        shouldReconnect = false
        disconnectInternal()
    }

    private fun disconnectInternal() {
        stopHeartbeat()
        stopHealthCheck()
        cancelPendingReconnect()

        // The composite is cleared rather than disposed, so it still accepts work. destroy
        // disposes it for good.
        if (!disposables.isDisposed) {
            disposables.clear()
        }

        cleanupWebSocketClient()
        connected = false
        Log.i(TAG, "WebSocket disconnected")
    }

    /**
     * Messages are not queued: when the socket is down, or the send throws, the message is dropped
     * and the listener gets onError.
     */
    fun sendMessage(message: String) {
        if (webSocketClient != null && connected && webSocketClient!!.isOpen) {
            try {
                webSocketClient?.send(message)
                Log.d(TAG, "Message sent: $message")
            } catch (e: Exception) {
                Log.e(TAG, "Send message error: ${e.message}")
                notifyError("Send failed: ${e.message}")
            }
        } else {
            Log.w(TAG, "WebSocket is not connected")
            notifyError("WebSocket is not connected")
        }
    }

    /**
     * All three must hold: the connected flag, network availability and the client's own open
     * state.
     */
    fun isConnected(): Boolean {
        return connected && networkAvailable.get() && webSocketClient?.isOpen == true
    }

    /**
     * 启动心跳
     */
    private fun startHeartbeat() {
        // stopHeartbeat clears heartbeatRunning first, so the compareAndSet below succeeds and
        // only one periodic task exists.
        stopHeartbeat()

        if (heartbeatRunning.compareAndSet(false, true)) {
            heartbeatFuture = scheduler.scheduleAtFixedRate({
                try {
                    if (connected && networkAvailable.get() && webSocketClient?.isOpen == true) {
                        val now = System.currentTimeMillis()

                        // 检查是否超过最大无响应时间（3分钟）
                        if (now - lastReceiveTime > MAX_IDLE_TIME) {
                            Log.w(TAG, "⚠️ No response for 3 minutes, reconnecting...")
                            Handler(Looper.getMainLooper()).post {
                                if (!isManualDisconnect && shouldReconnect) {
                                    forceReconnect()
                                }
                            }
                            return@scheduleAtFixedRate
                        }

                        // 检查PONG超时
                        if (lastPingTime > 0) {
                            // A miss is counted when no PONG has arrived since the previous PING
                            // was sent, whatever other frames arrived meanwhile.
                            if (lastPongTime < lastPingTime) {
                                missedPongs++
                                Log.w(TAG, "⚠️ Missed PONG #$missedPongs")
                                if (missedPongs >= MAX_MISSED_PONGS) {
                                    Log.w(TAG, "⚠️ Max missed PONGs, reconnecting...")
                                    Handler(Looper.getMainLooper()).post {
                                        if (!isManualDisconnect && shouldReconnect) {
                                            forceReconnect()
                                        }
                                    }
                                    // The count restarts after a reconnect is posted, so the next
                                    // two unanswered PINGs are needed before another one.
                                    missedPongs = 0
                                    return@scheduleAtFixedRate
                                }
                            } else {
                                missedPongs = 0
                            }
                        }

                        // 发送PING
                        sendPingMessage()
                        // Stamped after the send attempt, even when sendPingMessage skipped the
                        // send or caught an error.
                        lastPingTime = System.currentTimeMillis()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Heartbeat error: ${e.message}", e)
                }
            }, heartbeatInterval, heartbeatInterval, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * 停止心跳
     */
    private fun stopHeartbeat() {
        // Clearing lastPingTime to 0 disables the PING-gap checks until the first PING of the next
        // connection.
        heartbeatRunning.set(false)
        heartbeatFuture?.apply { if (!isDone) cancel(false) }
        heartbeatFuture = null
        lastPingTime = 0
        missedPongs = 0
    }

    /**
     * 发送PING消息
     */
    private fun sendPingMessage() {
        try {
            if (webSocketClient != null && connected && webSocketClient!!.isOpen) {
                // The counter increases only when a PING is actually handed to the socket.
                pingCount++
                val pingMessage = gson.toJson(mapOf(
                    "message" to "PING",
                    "timestamp" to System.currentTimeMillis()
                ))
                webSocketClient?.send(pingMessage)
                lastSendTime = System.currentTimeMillis()
                Log.d(TAG, "♥ PING sent #$pingCount")
            }
        } catch (e: Exception) {
            // A failed PING send is treated as a dead connection and forces a reconnect from the
            // main thread, unless reconnection is disabled.
            Log.e(TAG, "Failed to send PING", e)
            // 发送PING失败可能意味着连接已断开，触发重连
            if (!isManualDisconnect && shouldReconnect) {
                Handler(Looper.getMainLooper()).post {
                    if (!isManualDisconnect && shouldReconnect) {
                        forceReconnect()
                    }
                }
            }
        }
    }

    /**
     * 发送PONG消息（响应服务器PING）
     */
    private fun sendPongMessage() {
        try {
            // The reply is sent only while open. A failure is just logged, because the heartbeat
            // and health check detect dead connections.
            if (webSocketClient != null && connected && webSocketClient!!.isOpen) {
                val pongMessage = gson.toJson(mapOf(
                    "message" to "PONG",
                    "timestamp" to System.currentTimeMillis()
                ))
                webSocketClient?.send(pongMessage)
                Log.d(TAG, "♥ PONG sent (response)")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send PONG", e)
        }
    }

    /**
     * 调度重连
     */
    private fun scheduleReconnect() {
        // Under reconnectLock the throttle first lengthens the delay, then the guards run in
        // order: already scheduled, no network, disabled, attempts exhausted, already connected.
        // Any of them ends the call without scheduling.
        synchronized(reconnectLock) {
            val now = System.currentTimeMillis()
            // lastReconnectTime changes only in forceReconnect. For example, a forced reconnect at
            // t makes an attempt scheduled here wait until at least t + 3000 ms.
            val delay = maxOf(reconnectInterval, lastReconnectTime + MIN_RECONNECT_INTERVAL - now)
            if (now - lastReconnectTime < MIN_RECONNECT_INTERVAL) {
                Log.w(TAG, "Reconnect too frequent, delaying schedule")
            }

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

            if (connected) {
                Log.w(TAG, "Already connected")
                return
            }

            // The counter counts scheduled attempts. With the default maximum of 5, the sixth call
            // is refused until onOpen, forceReconnect or onAvailable resets it.
            currentReconnectAttempts++
            reconnectScheduled = true

            Log.i(TAG, "Scheduling reconnect attempt $currentReconnectAttempts after ${delay}ms")

            // Replaces any delayed task still pending, so at most one reconnect future exists.
            cancelPendingReconnect()

            reconnectFuture = scheduler.schedule({
                // The task holds reconnectLock only while it checks the flags, and calls connect
                // after releasing it, so it never waits for connectLock while holding it.
                val run = synchronized(reconnectLock) {
                    reconnectScheduled = false

                    shouldReconnect && !isManualDisconnect && networkAvailable.get() &&
                        !connected && currentReconnectAttempts <= maxReconnectAttempts
                }
                if (run) {
                    Log.i(TAG, "Executing scheduled reconnect")
                    // Clears the flag so that a stale value cannot make connect return early.
                    isConnecting.set(false)
                    connect()
                }
            }, delay, TimeUnit.MILLISECONDS)
        }
    }

    private fun cancelPendingReconnect() {
        reconnectFuture?.apply { if (!isDone) cancel(false) }
        reconnectFuture = null
        reconnectDisposable?.apply { if (!isDisposed) dispose() }
        reconnectDisposable = null
    }

    /**
     * Skips the attempt-limit and scheduling guards, resets the counters and re-enables
     * reconnection, then closes and reconnects at once. It is throttled to one call per 3000 ms.
     */
    fun forceReconnect() {
        synchronized(connectLock) {
            val now = System.currentTimeMillis()
            if (now - lastReconnectTime < MIN_RECONNECT_INTERVAL) {
                Log.w(TAG, "Reconnect too frequent, skipping")
                return
            }

            // Stamped before the teardown. This also delays scheduleReconnect past the next 3000
            // ms.
            lastReconnectTime = now
            isManualDisconnect = false
            shouldReconnect = true
            currentReconnectAttempts = 0
            reconnectScheduled = false

            cleanupWebSocketClient()
            connected = false
            isConnecting.set(false)

            // connect is called while connectLock is still held. Its own synchronized block
            // re-enters the same lock on this thread.
            connect()
        }
    }

    // ---------- 网络监听 ----------
    private fun initNetworkMonitoring() {
        checkCurrentNetworkState()
        setupNetworkCallback()
    }

    private fun setupNetworkCallback() {
        // ConnectivityManager calls these methods on its own thread, not the main thread.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Remembers the last network reported as usable, so a switch to a different network
            // can be detected.
            private var currentNetwork: Network? = null

            override fun onAvailable(network: Network) {
                Log.i(TAG, "Network available: $network")
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    networkAvailable.set(true)
                    // A connected socket on the same network is left alone. Otherwise the attempt
                    // counter resets and a delayed reconnect is started through
                    // handleNetworkRecovery.
                    if (!connected || currentNetwork != network) {
                        currentNetwork = network
                        currentReconnectAttempts = 0
                        synchronized(reconnectLock) { reconnectScheduled = false }
                        handleNetworkRecovery()
                    }
                }
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                Log.i(TAG, "Network capabilities changed: $network")
                val hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                val isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                if (hasInternet && isValidated) {
                    networkAvailable.set(true)
                    if (!connected || currentNetwork != network) {
                        currentNetwork = network
                        // The 1500 ms delay lets the network settle. The flags are checked again
                        // when the post runs, and forceReconnect's throttle still applies.
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (shouldReconnect && !connected && !isManualDisconnect) {
                                Log.i(TAG, "Network capability restored, reconnecting...")
                                forceReconnect()
                            }
                        }, 1500)
                    }
                } else {
                    // Any reported network that lacks internet or validation marks the whole
                    // manager offline, whichever network it is.
                    networkAvailable.set(false)
                    handleNetworkLoss()
                }
            }

            override fun onLost(network: Network) {
                Log.w(TAG, "Network lost: $network")
                if (connectivityManager.boundNetworkForProcess == network) {
                    connectivityManager.bindProcessToNetwork(null)
                }
                // Apart from releasing a process binding to it, a loss is ignored unless it is
                // the network last marked as current.
                if (currentNetwork == network) {
                    val hasOtherNetwork = hasAvailableNetwork()
                    if (!hasOtherNetwork) {
                        networkAvailable.set(false)
                        handleNetworkLoss()
                    } else {
                        Log.i(TAG, "Other network available, switching...")
                        // switchToAvailableNetwork may force a reconnect itself. The second forced
                        // call 2000 ms later falls inside the 3000 ms throttle when the first one
                        // ran.
                        switchToAvailableNetwork()
                        if (!connected && !isManualDisconnect && shouldReconnect) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (!connected && !isManualDisconnect && shouldReconnect) {
                                    Log.i(TAG, "Force reconnect after network switch")
                                    forceReconnect()
                                }
                            }, 2000)
                        }
                    }
                }
            }
        }

        // Callbacks then cover only networks that claim internet access and have been validated.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()

        try {
            // A registration failure is only logged. networkAvailable then keeps the value from
            // the initial check.
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback!!)
            Log.i(TAG, "Network callback registered")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register network callback: ${e.message}")
        }
    }

    private fun hasAvailableNetwork(): Boolean {
        // The first network that has both internet and validation is enough.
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
                // bindProcessToNetwork routes every new socket in the process through this
                // network, not just the WebSocket.
                connectivityManager.bindProcessToNetwork(network)
                Log.i(TAG, "Bound to new network: $network")
                break
            }
        }
        if (!connected && !isManualDisconnect) {
            forceReconnect()
        }
    }

    private fun setupLegacyNetworkMonitoring() {
        disposables.add(
            Observable.interval(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val currentState = networkAvailable.get()
                    checkCurrentNetworkState()
                    val newState = networkAvailable.get()
                    if (currentState != newState) {
                        if (newState) handleNetworkRecovery() else handleNetworkLoss()
                    }
                }, { e -> Log.e(TAG, "Network monitoring error: ${e.message}") })
        )
    }

    /**
     * The deprecated NetworkInfo API is used here, and a network that is still connecting counts
     * as available.
     */
    private fun checkCurrentNetworkState() {
        try {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            val isAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
            if (networkAvailable.get() != isAvailable) {
                Log.i(TAG, "Network state changed: ${if (isAvailable) "Available" else "Unavailable"}")
                networkAvailable.set(isAvailable)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking network state: ${e.message}")
        }
    }

    /**
     * The socket is closed on a separate thread to keep blocking work off the caller's thread. Its
     * onClose then finds the network unavailable and does not reconnect.
     */
    private fun handleNetworkLoss() {
        Log.w(TAG, "Handling network loss")
        cancelPendingReconnect()
        if (connected && webSocketClient != null) {
            Thread {
                try {
                    // The client field is read again inside the thread, because it may have been
                    // replaced or cleared since the check above.
                    if (webSocketClient?.isOpen == true) webSocketClient?.close()
                } catch (e: Exception) {
                    Log.e(TAG, "Error closing on network loss: ${e.message}")
                }
            }.start()
        }
        listener?.let { l -> Handler(Looper.getMainLooper()).post { l.onNetworkUnavailable() } }
    }

    /**
     * The listener is always notified. A reconnect is queued 3000 ms later only if the socket is
     * down and reconnection is allowed.
     */
    private fun handleNetworkRecovery() {
        Log.i(TAG, "Handling network recovery")
        listener?.let { l -> Handler(Looper.getMainLooper()).post { l.onNetworkAvailable() } }
        if (shouldReconnect && !connected && !isManualDisconnect) {
            cancelPendingReconnect()
            Handler(Looper.getMainLooper()).postDelayed({
                // All conditions are checked again after the delay, because the network or the
                // flags may have changed in the meantime.
                if (shouldReconnect && !isManualDisconnect && networkAvailable.get() && !connected) {
                    scheduleReconnect()
                }
            }, 3000)
        }
    }

    fun checkNetworkStatus() = checkCurrentNetworkState()

    private fun notifyError(error: String) {
        listener?.let { l -> Handler(Looper.getMainLooper()).post { l.onError(error) } }
    }

    fun getLastSendTime(): Long = lastSendTime
    fun getLastReceiveTime(): Long = lastReceiveTime
    fun getPingCount(): Int = pingCount
    fun getPongCount(): Int = pongCount

    /**
     * The socket must be open, and a frame must have arrived within the timeout. With the default
     * of 120, any frame in the last 120 000 ms counts as alive.
     */
    fun isConnectionAlive(timeoutSeconds: Long = 120): Boolean {
        if (!isConnected()) return false
        return System.currentTimeMillis() - lastReceiveTime < timeoutSeconds * 1000
    }

    /**
     * The order matters: the flags are set first, then the socket and timers are torn down, the
     * executor stopped, the network callback unregistered and the disposables released.
     */
    fun destroy() {
        isManualDisconnect = true
        shouldReconnect = false

        disconnectInternal()

        // shutdownNow interrupts running tasks and drops queued ones. A fresh executor is assigned
        // so that any later scheduling call on this object is not rejected.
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

        if (!disposables.isDisposed) disposables.dispose()

        // Clearing the singleton makes the next getInstance build a new manager with a new network
        // registration.
        instance = null
        Log.i(TAG, "WebSocketManager destroyed")
    }
}
