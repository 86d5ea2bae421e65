// Stand-in for JPush's push service: deliver(context, message) posts a notification message to the status bar and broadcasts the message to the app's receiver (action RECEIVER_MESSAGE), as the service does when a push arrives.
package cn.jpush.android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import java.io.Serializable

object PushService {
    const val ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE"
    const val EXTRA_MESSAGE = "cn.jpush.android.MESSAGE"
    private const val CHANNEL = "jpush"

    @JvmStatic
    fun deliver(context: Context, message: CustomMessage) = broadcast(context, message)

    @JvmStatic
    fun deliver(context: Context, message: NotificationMessage) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL) == null)
            nm.createNotificationChannel(NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT))
        nm.notify(message.msgId?.hashCode() ?: 0, NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(message.notificationTitle)
            .setContentText(message.notificationContent)
            .build())
        broadcast(context, message)
    }

    private fun broadcast(context: Context, message: Serializable) {
        context.sendBroadcast(Intent(ACTION_RECEIVER_MESSAGE).setPackage(context.packageName).putExtra(EXTRA_MESSAGE, message))
    }
}
