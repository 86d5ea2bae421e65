/*
 * Receives JPush pushes. For notification messages it reads messageType and unreadNoticeCount from
 * the JSON extras, updates the launcher badge, shows an in-app top tip and posts LiveDataBus
 * events, and it clears all notifications when the app is in the foreground. Custom messages go
 * through handleCustomMessage, which parses their extras and, when the app is judged to be in the
 * background, prepares a notification channel and a MainActivity PendingIntent. Foreground state
 * comes from a static flag, with ActivityManager as the fallback.
 */
package com.ixsaria.main.receiver

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.ixsaria.main.MainActivity
import com.ixsaria.main.event.LiveDataBus
import com.ixsaria.main.utils.BroadcastTopTipManagerUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义推送消息接收器
 * 监听所有推送消息，包括通知消息和自定义消息
 */
class CustomPushMessageReceiver : JPushMessageReceiver() {
    /**
     * The flag lives in the companion, so every receiver instance reads the value last passed to
     * setAppForeground.
     */
    companion object {
        private const val TAG = "CustomPushMessageReceiver"
        private const val EXTRA_DURATION = "duration"
        private const val EXTRA_MESSAGE = "message"
        private const val ACTION_SHOW_NOTIFICATION = "com.example.ACTION_SHOW_NOTIFICATION"

        // 添加全局标记
        private var isAppForeground = false
        /**
         * 设置应用前台状态
         */
        @JvmStatic
        fun setAppForeground(foreground: Boolean) {
            isAppForeground = foreground
            Log.d(TAG, "应用前台状态更新: $foreground")
        }

        /**
         * 获取应用前台状态
         */
        @JvmStatic
        fun isAppForeground(): Boolean = isAppForeground
    }

    /**
     * 检查应用是否在前台
     */
    private fun isAppInForeground(context: Context): Boolean {
        // 首先使用全局标记，这是最准确的
        return if (isAppForeground) {
            true
        } else {
            // A false flag is not taken as final; the running-process list decides instead.
            checkAppForegroundByActivityManager(context)
        }
    }

    /**
     * 通过ActivityManager检查应用前台状态（备用方案）
     */
    private fun checkAppForegroundByActivityManager(context: Context): Boolean {
        return try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                    ?: return false

            // runningAppProcesses can be null; a missing list or a missing system service counts
            // as background.
            val appProcesses = activityManager.runningAppProcesses ?: return false
            val packageName = context.packageName

            // Foreground means a process whose name equals this package name exactly and has
            // IMPORTANCE_FOREGROUND; a secondary process with a different name does not match.
            appProcesses.any { process ->
                process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName == packageName
            }
        } catch (e: Exception) {
            Log.e(TAG, "通过ActivityManager判断前台状态失败", e)
            false
        }
    }

    /**
     * 收到自定义消息
     */
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        super.onMessage(context, customMessage)
        Log.d(TAG, "=== 收到自定义消息 ===")
        Log.d(TAG, "消息ID: ${customMessage.messageId}")
        Log.d(TAG, "消息内容: ${customMessage.message}")
        Log.d(TAG, "附加字段: ${customMessage.extra}")
        Log.d(TAG, "标题: ${customMessage.title}")

        // 处理自定义消息
        handleCustomMessage(context, customMessage)
    }

    /**
     * 收到通知消息
     */
    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        Log.d(TAG, "=== 收到通知消息 ===${safelyParseExtras(message.toString())}")
        Log.d(TAG, "消息ID: ${message.msgId}")
        Log.d(TAG, "通知标题: ${message.notificationTitle}")
        Log.d(TAG, "通知内容: ${message.notificationContent}")
        Log.d(TAG, "附加字段: ${message.notificationExtras}")
        // Missing or malformed extras become an empty JSONObject, so getInt then throws
        // JSONException, which is caught below.
        var extras = safelyParseExtras(message.notificationExtras);
        var messageType: Int = 0;
        // If messageType is missing, the exception also skips reading unreadNoticeCount and
        // setting the badge; messageType stays 0 and falls to the else branch.
        try {
            messageType = extras.getInt("messageType")
            var unReadCount = extras.getInt("unreadNoticeCount")
            JPushInterface.setBadgeNumber(context, unReadCount)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Only a messageType of -1 skips the tips, events and foreground handling; super still
        // runs afterwards.
        if (-1 != messageType) {
            when (messageType) {
                // Type 1 only posts an event and shows no tip.
                1 -> {
                    LiveDataBus.with("share_pet_notice").postValue("add")
                }

                // Types 9, 3 and 4 show both the notification title and its content; the duration
                // values here and below are passed unchanged to BroadcastTopTipManagerUtils.
                9, 3, 4 -> {
                    //文本通知展示
                    BroadcastTopTipManagerUtils.getInstance().showFromBroadcast(
                        context, message.notificationTitle,
                        message.notificationContent, 6000000L
                    )
                    if (4 == messageType) {
                        LiveDataBus.with("received_jiguang_message").postValue("message")
                    }
                }

                // Type 13 shows the content without a title and tells observers that a share was
                // cancelled.
                13 -> {
                    //文本通知展示
                    BroadcastTopTipManagerUtils.getInstance()
                        .showFromBroadcast(context, "", message.notificationContent, 1800 * 1);
                    LiveDataBus.with("cancel_share_pet_notice").postValue("cancel")
                }
                else -> {
                    //文本通知展示
                    BroadcastTopTipManagerUtils.getInstance()
                        .showFromBroadcast(context, "", message.notificationContent, 1800 * 1);
                }
            }
            // 如果获取到应用在前台，需要清除掉通知
            if (isAppInForeground(context)) {
                // Every notification shown by JPush is cleared here, not only the one that just
                // arrived.
                LiveDataBus.with("received_jiguang_message").postValue("message")
                JPushInterface.clearAllNotifications(context)
            }

        }
        Log.d(TAG, "显示通知，消息ID: ${message.msgId}")
        super.onNotifyMessageArrived(context, message)
    }


    /**
     * 处理自定义消息 - 这里是获取附加字段的重要位置
     */
    private fun handleCustomMessage(context: Context, customMessage: CustomMessage) {
        // A null message body throws NullPointerException at the !! in either branch, and the
        // JSONException handler does not catch it.
        val message = customMessage.message
        val extras = customMessage.extra

        try {
            // 解析附加字段JSON
            val extrasJson = JSONObject(extras)

            // 处理消息
            handleMessageByAppState(context, message!!, extrasJson, "custom")

        } catch (e: JSONException) {
            // Extras that are not valid JSON still deliver the message, with null extras.
            Log.e(TAG, "解析自定义消息附加字段失败", e)
            // 如果解析失败，提供默认处理
            handleMessageByAppState(context, message!!, null, "custom")
        }
    }

    /**
     * 根据应用前台/后台状态处理消息
     */
    private fun handleMessageByAppState(
        context: Context,
        message: String,
        extras: JSONObject?,
        messageSource: String
    ) {
        val isForeground = isAppInForeground(context)

        Log.d(TAG, "处理消息 - 来源: $messageSource, 应用在前台: $isForeground, 消息: $message")

        if (isForeground) {
            Handler(Looper.getMainLooper()).post {

            }

        } else {
            // 应用在后台：发出普通通知
            createNormalNotification(
                context,
                message,
                extras
            )
        }
    }



    /**
     * 创建普通通知
     */
    private fun createNormalNotification(
        context: Context,
        message: String,
        extras: JSONObject?
    ) {
        // The two wrappers differ only in priority, which createNotification maps to a channel
        // importance.
        createNotification(context, message, extras, NotificationCompat.PRIORITY_DEFAULT)
    }

    /**
     * 创建高优先级通知
     */
    private fun createHighPriorityNotification(
        context: Context,
        message: String,
        extras: JSONObject?
    ) {
        createNotification(context, message, extras, NotificationCompat.PRIORITY_HIGH)
    }

    /**
     * 通用通知创建方法
     */
    private fun createNotification(context: Context, message: String, extras: JSONObject?, priority: Int) {
        try {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // 创建通知渠道
            val channelId = "normal_channel"
            val channelName = "通知"
            // PRIORITY_HIGH maps to IMPORTANCE_HIGH, and any other priority gets
            // IMPORTANCE_DEFAULT; because the channel id is fixed, the importance used on first
            // creation stays in effect.
            val importance = if (priority == NotificationCompat.PRIORITY_HIGH) {
                NotificationManager.IMPORTANCE_HIGH
            } else {
                NotificationManager.IMPORTANCE_DEFAULT
            }
            createNotificationChannel(notificationManager, channelId, channelName, importance)

            // 创建通知
            val notificationIntent = createNotificationIntent(context, message, extras)
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent
            // whose extras are replaced by the newest message; FLAG_IMMUTABLE is required for
            // PendingIntents on Android 12 and later.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            Log.d(TAG, "通知创建成功，优先级: $priority")

        } catch (e: Exception) {
            // Any failure, including a failed cast of the system service, is only logged.
            Log.e(TAG, "创建通知失败", e)
        }
    }


    /**
     * 安全解析JSONObject - 避免崩溃
     */
    private fun safelyParseExtras(extras: String): JSONObject {
        // Null and empty strings give an empty object without a parse attempt; e.g. "" gives {},
        // and "abc" gives {} plus a warning.
        if (TextUtils.isEmpty(extras)) {
            return JSONObject()
        }

        return try {
            JSONObject(extras)
        } catch (e: JSONException) {
            Log.w(TAG, "JSON解析失败，返回空对象")
            JSONObject()
        }
    }

    /**
     * 取消通知
     */
    private fun cancelNotification(context: Context, msgId: Int) {
        try {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // A null manager makes this a no-op; msgId must be the id the notification was posted
            // with.
            notificationManager?.cancel(msgId)
        } catch (e: Exception) {
            Log.e(TAG, "取消通知失败", e)
        }
    }

    /**
     * 创建通知渠道
     */
    private fun createNotificationChannel(
        nm: NotificationManager,
        channelId: String,
        channelName: String,
        importance: Int
    ) {
        // Notification channels exist only from API 26, so nothing is created on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = nm.getNotificationChannel(channelId)
            // An existing channel is left untouched, so any later name or importance is ignored.
            if (channel == null) {
                val newChannel =
                    NotificationChannel(channelId, channelName, importance).apply {
                        description = "推送消息通知"
                    }
                nm.createNotificationChannel(newChannel)
            }
        }
    }

    /**
     * 创建通知Intent
     */
    private fun createNotificationIntent(context: Context, message: String, extras: JSONObject?): Intent {
        // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP clears any
        // activities above an existing MainActivity in its task.
        return Intent(context, MainActivity::class.java).apply {
            putExtra("from_notification", true)
            putExtra(EXTRA_MESSAGE, message)
            // Extras travel as their JSON string and are absent when parsing failed.
            extras?.let { putExtra("extras", it.toString()) }
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }

    /**
     * 从附加字段中获取对话框标题
     */
    private fun getDialogTitle(extras: JSONObject?): String {
        // The default is used both when extras is null and when the key is absent.
        return if (extras?.has("dialog_title") == true) {
            extras.optString("dialog_title", "提示")
        } else {
            "提示"
        }
    }

    /**
     * 从附加字段中获取通知标题
     */
    private fun getNotificationTitle(extras: JSONObject?): String {
        // Uses the same fallback rule as getDialogTitle, with its own default text.
        return if (extras?.has("notification_title") == true) {
            extras.optString("notification_title", "新消息")
        } else {
            "新消息"
        }
    }

    // 生成通知ID（示例）
    private fun generateNotificationId(): Int {
        // toInt keeps only the low 32 bits of the millisecond clock, so ids can be negative and
        // repeat about every 49.7 days.
        return System.currentTimeMillis().toInt()
    }
}
