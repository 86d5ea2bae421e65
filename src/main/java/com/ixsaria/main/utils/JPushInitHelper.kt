package com.ixsaria.main.utils

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushInterface

/**
 * 极光推送初始化：每个进程只初始化一次，失败只记日志，不影响启动
 */
object JPushInitHelper {
    @Volatile
    private var initialized = false

    fun isJPushInitialized(context: Context): Boolean = initialized

    fun initJPushSafely(context: Context) {
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            try {
                JPushInterface.init(context.applicationContext)
                initialized = true
            } catch (e: Exception) {
                Log.e("JPushInitHelper", "JPush init failed", e)
            }
        }
    }
}
