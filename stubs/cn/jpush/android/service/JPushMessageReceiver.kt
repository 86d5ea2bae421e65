// Stand-in for JPush: the receiver base class; it hands each message that PushService broadcasts to its callback.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (val message = intent.getSerializableExtra(PushService.EXTRA_MESSAGE)) {
            is CustomMessage -> onMessage(context, message)
            is NotificationMessage -> onNotifyMessageArrived(context, message)
        }
    }

    open fun onMessage(context: Context, customMessage: CustomMessage) {}

    open fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {}
}
