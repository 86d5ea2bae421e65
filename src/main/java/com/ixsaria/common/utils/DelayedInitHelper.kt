/*
 * Runs the SDK setup once per process, all on the application context: collection consent, device
 * info, crash reporting, phone verification and task scheduling. Callers may call init repeatedly
 * from any thread, because a volatile flag and a lock on the object give double-checked
 * initialization. If any step throws, the error is logged and the flag stays false, so the next
 * call reruns every step from the start.
 */
package com.ixsaria.common.utils

import android.content.Context
import android.util.Log

import cn.jiguang.api.utils.JCollectionAuth
import cn.jiguang.verifysdk.api.JVerificationInterface

import com.ixsaria.framework.task.schedulingtask.TaskLaunch
import com.ixsaria.framework.utils.DeviceInfoUtils
import com.tencent.bugly.crashreport.CrashReport

/**
 * 延迟初始化工具类
 */
object DelayedInitHelper {
    
    @Volatile
    private var isInitialized = false
    
    /**
     * 初始化所有延迟的SDK
     * @param context 上下文
     */
    fun init(context: Context) {
        if (isInitialized) {
            return
        }
        
        // The second check inside the lock stops a thread that waited here from repeating the
        // setup that another thread just finished.
        synchronized(this) {
            if (isInitialized) {
                return
            }
            
            try {
                val appContext = context.applicationContext
                
                // 极光授权设置
                JCollectionAuth.setAuth(appContext, true)
                
                // 设备信息工具初始化
                DeviceInfoUtils.init(appContext)
                
                // Bugly 崩溃上报初始化
                CrashReport.initCrashReport(
                    appContext,
                    "YOUR_BUGLY_APP_ID",
                    false
                )
                
                // JVerification 初始化
                JVerificationInterface.setDebugMode(true)
                JVerificationInterface.init(appContext) { code, _ ->
                    Log.d("DelayedInit", "JVerification init code = $code")
                }
                
                // 任务调度初始化
                TaskLaunch.getInstance().init(appContext)
                
                // Set only after the last step returns. The JVerification callback's code is only
                // logged and is not waited on.
                isInitialized = true
                Log.d("DelayedInit", "All delayed SDKs initialized successfully")
            } catch (e: Exception) {
                Log.e("DelayedInit", "Delayed initialization failed", e)
            }
        }
    }
}
