// Stand-in for JCore (Jiguang): this install's push registration id, made once and kept in SharedPreferences.
package cn.jiguang.api

import android.content.Context
import java.util.UUID

object JCoreInterface {
    @JvmStatic
    fun getRegistrationID(context: Context): String {
        val prefs = context.getSharedPreferences("jcore", Context.MODE_PRIVATE)
        return prefs.getString("registration_id", null)
            ?: UUID.randomUUID().toString().replace("-", "").take(19).also { prefs.edit().putString("registration_id", it).commit() }
    }
}
