/*
 * Holds the fixed settings for the WebSocket connection: log and wake-lock tags, a server address
 * per region, heartbeat intervals, reconnect limits, notification channel details and the normal
 * close code. Units differ: CONNECTION_LOST_TIMEOUT is in seconds, and WAKE_LOCK_TIMEOUT derives
 * from it as 120 × 1000 = 120,000 ms. The other timing values are in milliseconds, and
 * CONNECTION_TIMEOUT is an Int rather than a Long.
 */
package com.ixsaria.main.websocket

/**
 * WebSocket 相关常量
 */
object WebSocketConstants {
    const val TAG = "WebSocketReceiver"
    const val TAG_SERVICE = "KeepAliveService"
    const val WAKE_LOCK_TAG = "WebSocketReceiver:WakeLock"

    // WebSocket 地址
    const val WEBSOCKET_EN_URL = "wss://en.tracker.example/admin/ws/info"
    /**
     * The region addresses differ only in their host, and DEFAULT_WS_URL resolves to the EN one.
     */
    const val WEBSOCKET_US_URL = "wss://us.tracker.example/admin/ws/info"
    const val WEBSOCKET_CN_URL = "wss://cn.tracker.example/admin/ws/info"

    // 默认使用EN地址
    const val DEFAULT_WS_URL = WEBSOCKET_EN_URL

    // 心跳间隔（毫秒）
    const val HEARTBEAT_INTERVAL = 60000L         // 默认60秒心跳

    // 心跳间隔（毫秒）- 前台状态
    const val HEARTBEAT_INTERVAL_FOREGROUND = 20000L

    // 心跳间隔（毫秒）- 后台状态
    const val HEARTBEAT_INTERVAL_BACKGROUND = 10000L

    // WebSocket 连接丢失的超时时间（秒）
    const val CONNECTION_LOST_TIMEOUT = 120

    // WakeLock 超时时间（毫秒）- 使用2分钟作为默认值
    const val WAKE_LOCK_TIMEOUT = CONNECTION_LOST_TIMEOUT * 1000L // 2分钟

    // 重连延迟（毫秒）
    const val RECONNECT_DELAY = 2000L // 2秒

    // 最大重连次数
    const val MAX_RECONNECT_ATTEMPTS = Int.MAX_VALUE

    // 最大延迟时间（毫秒）
    const val MAX_RECONNECT_DELAY = 60000L // 最大1分钟

    // 最大指数退避幂
    const val MAX_BACKOFF_EXPONENT = 8

    // 前台服务通知 ID
    const val FOREGROUND_SERVICE_ID = 1001

    // 通知渠道 ID
    const val NOTIFICATION_CHANNEL_ID = "keep_alive_channel"
    // 保持连接
    const val NOTIFICATION_CHANNEL_NAME = "保持连接"

    // 连接超时（毫秒）
    const val CONNECTION_TIMEOUT = 10000 // 10 秒

    // 正常关闭码
    const val CLOSE_CODE_NORMAL = 1000

    // 心跳相关的 Action
    const val ACTION_HEARTBEAT = "com.IxsaRia.app.HEARTBEAT"
}
