// Stand-in for MMKV (Tencent): the called members, storing in SharedPreferences instead of the native store.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun encode(key: String, value: String?) = prefs.edit().putString(key, value).commit()
    fun encode(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: Int) = prefs.edit().putInt(key, value).commit()
    fun encode(key: String, value: Long) = prefs.edit().putLong(key, value).commit()
    fun encode(key: String, value: Float) = prefs.edit().putFloat(key, value).commit()
    // SharedPreferences has no double: its bits are kept as a long.
    fun encode(key: String, value: Double) = prefs.edit().putLong(key, value.toRawBits()).commit()
    fun encode(key: String, value: Set<String>?) = prefs.edit().putStringSet(key, value).commit()

    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)
    fun decodeBool(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long) = prefs.getLong(key, defaultValue)
    fun decodeFloat(key: String, defaultValue: Float) = prefs.getFloat(key, defaultValue)
    fun decodeDouble(key: String, defaultValue: Double) =
        if (prefs.contains(key)) Double.fromBits(prefs.getLong(key, 0L)) else defaultValue
    fun decodeStringSet(key: String, defaultValue: Set<String>?): Set<String>? = prefs.getStringSet(key, defaultValue)

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }

    fun clearAll() {
        prefs.edit().clear().commit()
    }

    fun containsKey(key: String) = prefs.contains(key)

    fun allKeys(): Array<String>? = prefs.all.keys.toTypedArray().takeIf { it.isNotEmpty() }

    companion object {
        private var defaultInstance: MMKV? = null

        /** Opens the default store of this app; returns the directory it lives in. */
        @JvmStatic
        fun initialize(context: Context): String {
            // Returns the shared_prefs folder beside filesDir, whereas MMKV's initialize returns
            // its own root folder, the mmkv directory under filesDir.
            val app = context.applicationContext
            defaultInstance = MMKV(app.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
            return app.filesDir.parent + "/shared_prefs"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = checkNotNull(defaultInstance) { "You should Call MMKV.initialize() first." }
    }
}
