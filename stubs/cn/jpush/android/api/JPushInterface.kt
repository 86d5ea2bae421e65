// Stand-in for JPush: init (registers this install), the launcher badge count and clearing the notifications PushService posted.
package cn.jpush.android.api

import android.app.NotificationManager
import android.content.Context
import cn.jiguang.api.JCoreInterface

object JPushInterface {
    @JvmStatic
    fun init(context: Context) {
        JCoreInterface.getRegistrationID(context)
    }

    /** The launcher badge; Android itself has no badge API. */
    @JvmStatic
    var badgeNumber = 0
        private set

    @JvmStatic
    fun setBadgeNumber(context: Context, number: Int) {
        badgeNumber = number
    }

    @JvmStatic
    fun clearAllNotifications(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }
}
